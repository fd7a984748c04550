/*
 * Mutable category id, name and count; count is Double, allowing fractions.
 */
package com.gm.grasp.pos.adapter.model

data class PcServerGroupCategory(
        var categoryId: Long,
        var categoryName: String,
        var count: Double
)
