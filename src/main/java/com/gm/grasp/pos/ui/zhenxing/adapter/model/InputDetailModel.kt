package com.gm.grasp.pos.ui.zhenxing.adapter.model

/**
 * 入库明细
 */
data class InputDetailModel(/** 名称 */
                            val materialName: String,
                            /** 单位 */
                            val unit: String,
                            /** 数量 */
                            val number: Double,
                            /** 价格 */
                            val price: Double,
                            /** 总价 */
                            val total: Double)
