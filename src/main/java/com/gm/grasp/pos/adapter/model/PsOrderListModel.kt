/*
 * Immutable order row: guid, card number, user name and price.
 */
package com.gm.grasp.pos.adapter.model

data class PsOrderListModel(val orderGuid: String, val cardNum: String, val userName: String, val price: Double)
