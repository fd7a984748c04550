package com.gm.grasp.pos.adapter.model

import com.gm.grasp.pos.net.http.entity.ReserveInfo

/**
 * model of a table
 *
 * @property tableId id of table
 * @property tableAreaId area Id
 * @property tableCode table code
 * @property tableName table name
 * @property seatNum capacity of seats
 * @property onTime time value of the table
 * @property money money of the table
 * @property tableGUID unique Global Identifier
 */
data class TableModel(

    var tableId: Long,
    var tableAreaId: Long,
    var tableName: String,
    var tableCode: String,
    var seatNum: Int,
    var onTime: String,
    var money: Double,
    var usedState: Int,
    var reserveInfo: ReserveInfo?,
    var tableGUID: String?,
    var personNum: Int,
    var orderType: Int,
    var pledge: Double,
    var isCanPay: Int,
    var contactInfo: String
)
