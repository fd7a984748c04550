/*
 * Holds a category id and name plus a mutable selected flag; data-class equality compares all
 * three.
 */
package com.gm.grasp.pos.adapter.model

data class CategoryChild(
    var typeId: Long,
    var typeName: String,
    var isSelected: Boolean
)
