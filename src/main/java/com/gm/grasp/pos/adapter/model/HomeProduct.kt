/*
 * Wraps a DbProduct with its own productId and a count; the count is a Double, so it can hold
 * fractional quantities.
 */
package com.gm.grasp.pos.adapter.model

import com.gm.grasp.pos.db.entity.DbProduct

data class HomeProduct(
    var productId: Long,
    var count: Double,
    var product: DbProduct
)
