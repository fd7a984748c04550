/*
 * Holds one bottom-menu entry: a label, a drawable resource id and an action string.
 */
package com.gm.grasp.pos.adapter.model

data class BillDetailBottomMenu(
    val name: String,
    val drawableId: Int,
    val action: String
)
