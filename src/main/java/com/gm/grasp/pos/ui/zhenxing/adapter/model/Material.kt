/*
 * Holds one material and its categoryId; mutating isSelected changes equals and hashCode.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter.model

data class Material(
    val materialId: Long,
    val materialName: String,
    val categoryId: Long,
    var isSelected: Boolean
)
