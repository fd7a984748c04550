/*
 * Holds the two trade number strings, outTradeNo and tradeNo, together.
 */
package com.gm.grasp.pos.adapter.model

data class GraspModel(
    var outTradeNo: String,
    var tradeNo: String
)
