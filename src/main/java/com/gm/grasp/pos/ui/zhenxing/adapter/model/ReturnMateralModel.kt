/*
 * Immutable order summary row with every field read-only and amount stored as Double.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter.model

data class ReturnMateralModel(
//    订货单位
    val orderName: String,
//    采购单位
    val buyUnit: String,
//    下单时间
    val dateTime: String,
//    订货金额
    val amount: Double
)
