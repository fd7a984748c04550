/*
 * Holds a product category's id and name with a Double field named conut.
 */
package com.gm.grasp.pos.adapter.model

data class BillProdType(
    var categoryId: Long,
    var categoryName: String,
    var conut: Double) {
}
