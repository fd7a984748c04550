/*
 * Pairs a DbSCProduct with its id, total price and checked flag.
 */
package com.gm.grasp.pos.adapter.model

import com.gm.grasp.pos.db.entity.DbSCProduct

data class SCChildProduct(
    var id: Long,
    var totalPrice: Double,
    var isChecked: Boolean,
    var scProduct: DbSCProduct
)
