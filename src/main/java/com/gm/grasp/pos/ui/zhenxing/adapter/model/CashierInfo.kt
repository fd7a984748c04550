package com.gm.grasp.pos.ui.zhenxing.adapter.model

/**
 * 支付方式信息
 */
data class CashierInfo(/** 支付方式关联商品 ID*/
                        var payWayId: Long,
                        /** 支付方式名称*/
                        var payWayName: String,
                        /** 支付方式关联商品 使用的钱*/
                        var payMoney: Double
)
