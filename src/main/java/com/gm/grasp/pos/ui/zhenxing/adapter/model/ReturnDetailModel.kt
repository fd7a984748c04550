/*
 * Immutable per-material return line that sets the sold quantity beside the returned quantity.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter.model

data class ReturnDetailModel(
//    物料名称
    val materialName: String,
//    计量单位
    val unitName: String,
//    销售数量
    val buyNum: Double,
//    退货数量
    val retrunNum: Double
)
