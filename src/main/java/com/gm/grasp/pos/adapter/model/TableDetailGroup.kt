/*
 * Holds a category id, its name and an integer count, all mutable.
 */
package com.gm.grasp.pos.adapter.model

data class TableDetailGroup(
    var categoryId: Long,
    var categoryName: String,
    var count: Int
    )
