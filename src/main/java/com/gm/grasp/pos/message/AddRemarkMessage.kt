/*
 * Immutable value carrying a single remark string; data class equality compares the text.
 */
package com.gm.grasp.pos.message

data class AddRemarkMessage(val remark: String)
