package com.gm.grasp.pos.adapter.model

//购买商品所赠送的商品
data class BuyGiftProduct(
    var productName: String,
    var productStandardName: String,
    var productId: Long,
    var productStandardId: Long,
    var projectId: Long,
    var count: Double
)
