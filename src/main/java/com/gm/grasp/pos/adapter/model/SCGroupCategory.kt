/*
 * Holds a type's id, name and quantity as mutable fields.
 */
package com.gm.grasp.pos.adapter.model

data class SCGroupCategory(
    var typeId: Long,
    var typeName: String,
    var qty: Double
)
