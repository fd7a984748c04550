/*
 * Links a make-way option to a product id, with an extra fee and an integer fee type.
 */
package com.gm.grasp.pos.adapter.model

data class ChooseMakeWay(
    var makeWayId: Long,
    var makeWayName: String,
    var extraType: Int,
    var extraFee: Double,
    var productId: Long
)
