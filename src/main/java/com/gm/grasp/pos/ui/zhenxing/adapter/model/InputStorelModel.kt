package com.gm.grasp.pos.ui.zhenxing.adapter.model

/** 入库单Model*/
data class InputStorelModel(/** 单号 */
                            val orderName: String,
                            /** 时间 */
                            val dateTime: String,
                            /** 金额 */
                            val amount: Double)
