/*
 * Holds one table area's numeric id, code and display name.
 */
package com.gm.grasp.pos.adapter.model

data class TableAreaModel(
    var tableAreaId: Long,
    var tableAreaCode: String,
    var name: String)
