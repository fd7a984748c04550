package com.gm.grasp.pos.adapter.model

/**
 * 支付方式
 * @param payWayId 支付方式ID
 * @param payWayName 支付方式名
 * @param payAmount 支付金额
 * @param timeStamp 时间戳
 * @param isPayWay 是否为支付类
 */
data class PayWayModel(
    @get:JvmName("payWayIdProp") var payWayId: Long,
    @get:JvmName("payWayNameProp") var payWayName: String,
    var payAmount: Double,
    var timeStamp: Long,
    var isPayWay: Boolean
) {
    fun getPayWayId() = payWayId

    fun getPayWayName() = payWayName
}
