/*
 * Product row whose checked flag is its only mutable field.
 */
package com.gm.grasp.pos.adapter.model

data class PsProductModel(
        val productGuid: String,
        val productName: String,
        val productTotal: Double,
        val productQty: Double,
        var isChecked: Boolean
)
