/*
 * Holds a category id and name with a mutable isSelected flag.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter.model

data class MaterialCategory(
    val categoryId: Long,
    val categoryName: String,
    var isSelected: Boolean
)
