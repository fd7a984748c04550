/*
 * Immutable bill summary with a type code, number, original, discount, refund and actual totals,
 * and creation time.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter.model

data class PayDetailModel(
    val billType: Int,
    val billNumber: String,
    val originTotal: Double,
    val discountTotal: Double,
    val refundTotal: Double,
    val actualTotal: Double,
    val createTime: String
)
