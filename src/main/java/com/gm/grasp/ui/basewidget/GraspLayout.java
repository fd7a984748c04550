/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.gm.grasp.ui.basewidget;

public class GraspLayout{
}
