/*
 * Holds one bill product line for display: counts, prices, totals and gift count, plus optional
 * bundle, make-way and taste lists from Bill's nested types.
 */
package com.gm.grasp.pos.adapter.model

import com.gm.grasp.pos.net.http.entity.Bill

data class BillProdInfo (
    var name: String,
    var productId: Long,
    var count: Double,
    var price: Double,
    var total: Double,
    var additionalTotal: Double,
    var standardName: String,
    var isBundle: Boolean,
    var bundleDetailList: List<Bill.BillInfoItems.BundleDetail>?,
    var makeWays: List<Bill.BillInfoItems.MakeWay>?,
    var tastes: List<Bill.BillInfoItems.Taste>?,
    var giftCount: Int
)
