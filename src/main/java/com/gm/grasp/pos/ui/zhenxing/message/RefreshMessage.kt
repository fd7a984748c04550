/*
 * An empty marker type with no fields; receivers can tell it apart only by its class.
 */
package com.gm.grasp.pos.ui.zhenxing.message

class RefreshMessage {
}
