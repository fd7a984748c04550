/*
 * Describes one product entry in a table's detail view, with quantity, total price and flags.
 */
package com.gm.grasp.pos.adapter.model

import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.db.entity.DbSCProduct

/**
 * makeWays and tastes are nullable, so readers must handle null as well as empty lists.
 */
data class TableDetailChild(
    var id: Long,
    var product: DbSCProduct,
    var isChecked: Boolean,
    var isGift: Boolean,
    var qty: Double,
    var isSpecial: Boolean,
    var isDiscount: Boolean,
    var totalPrice: Double,
    var makeWays: List<DbSCProdMakeWay>?,
    var tastes: List<DbSCProdTaste>?
)
