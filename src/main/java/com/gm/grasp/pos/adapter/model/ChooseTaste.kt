/*
 * Has the same shape as ChooseMakeWay, but for a taste option: id, name, fee, fee type and product
 * id.
 */
package com.gm.grasp.pos.adapter.model

data class ChooseTaste(
    var tasteId: Long,
    var tasteName: String,
    var extraType: Int,
    var extraFee: Double,
    var productId: Long
)
