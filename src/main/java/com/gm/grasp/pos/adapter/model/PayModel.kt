/*
 * Pairs a DbPayment with a checked flag and paid amount; graspModel defaults to null.
 */
package com.gm.grasp.pos.adapter.model

import com.gm.grasp.pos.db.entity.DbPayment

data class PayModel(
    var checked: Boolean,
    var payPrice: Double,
    var payment: DbPayment,
    var graspModel: GraspModel? = null
)
