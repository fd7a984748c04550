/*
 * Holds only a category id and name, without CategoryChild's selected flag.
 */
package com.gm.grasp.pos.adapter.model

data class CategoryGroup(
    var typeId: Long,
    var typeName: String
)
