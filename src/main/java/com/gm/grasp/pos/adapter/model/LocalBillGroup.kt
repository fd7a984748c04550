/*
 * Mutable holder pairing a category id and name with a fractional count.
 */
package com.gm.grasp.pos.adapter.model

data class LocalBillGroup(
        var categoryId: Long,
        var categoryName: String,
        var count: Double
)
