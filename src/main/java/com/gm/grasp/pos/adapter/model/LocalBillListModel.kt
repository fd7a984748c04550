/*
 * Wraps a DbSCBill entity with an integer card number, a name and a price.
 */
package com.gm.grasp.pos.adapter.model

import com.gm.grasp.pos.db.entity.DbSCBill

data class LocalBillListModel(
        var scBill: DbSCBill,
        var cardNum: Int,
        var name: String,
        var price: Double
)
