/*
 * An empty marker type with no fields; only its class carries meaning.
 */
package com.gm.grasp.pos.ui.zhenxing.message

class FinishActivityMessage{
}
