/*
 * Holds a unit's name, id and conversionQty, plus an editable inputQty.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter.model

data class MaterialUnitModel(
    val unitName: String,
    val unitId: Long,
    val conversionQty: Double,
    var inputQty: Double
)
