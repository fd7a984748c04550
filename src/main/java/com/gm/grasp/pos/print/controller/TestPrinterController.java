/*
 * Declares an empty public class TestPrinterController with no fields or methods.
 */
package com.gm.grasp.pos.print.controller;

public class TestPrinterController {

}
