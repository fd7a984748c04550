/*
 * Immutable printer record: id, code, display name and integer type.
 */
package com.gm.grasp.pos.adapter.model

data class PrinterModel(
        val printId: Long,
        val code: String,
        val name: String,
        val type: Int
)
