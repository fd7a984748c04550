package com.gm.grasp.pos.ui.zhenxing.adapter.model

/** 商品实体*/
data class InventoryMaterial(/** 唯一ID */
                             val id: Long,
                             /** 名称 */
                             val name: String,
                             /** 单位 */
                             val unit: String,
                             /** 原始数量 */
                             val originalQty: Double,
                             /** 输入数量 */
                             var inputQty: Double)
