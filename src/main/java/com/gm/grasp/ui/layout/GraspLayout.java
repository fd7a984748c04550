/*
 * Declares GraspLayout, an interface with no members, so implementing it adds no behaviour.
 */
package com.gm.grasp.ui.layout;

public interface GraspLayout {
}
