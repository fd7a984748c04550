/*
 * Holds one bill line as mutable data: a product entity, its quantity and total price, and
 * checked, gift, special and discount flags.
 */
package com.gm.grasp.pos.adapter.model

import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.db.entity.DbSCProduct

/**
 * makeWays and tastes are nullable, so callers must handle null as well as an empty list.
 */
data class LocalBillChild(
        var id:Long,
        var product: DbSCProduct,
        var isChecked: Boolean,
        var isGift:Boolean,
        var qty:Double,
        var isSpecial:Boolean,
        var isDiscount:Boolean,
        var totalPrice:Double,
        var makeWays:List<DbSCProdMakeWay>?,
        var tastes:List<DbSCProdTaste>?
)
