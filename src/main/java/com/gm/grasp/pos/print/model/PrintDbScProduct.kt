/*
 * Mutable data holder describing one product line to be printed, with nested types for its taste
 * and make-way options. A bundle's sub-products carry their own prices and the same two option
 * lists.
 */
package com.gm.grasp.pos.print.model

class PrintDbScProduct {

    /***
     * 商品的做法属性
     */
    data class PrintDbSCProdMakeWay(
        //做法名称
        var makeWayName: String,
        var discountFee: Double,
        var extraType: Int //0是普通做法,1是加料
    )

    /***
     * 商品的口味属性
     */
    data class PrintDbSCProdTaste(
        //口味名称
        var tasteName: String,
        var discountFee: Double,
        var extraType: Int //0是普通口味,1是加料
    )

    /***
     * 组成套餐的子商品
     */
    class PrintDbSCBundleProduct {
        //子商品名称
        var name: String? = null
        /**
         * Non-null and empty by default, unlike name above, which starts as null.
         */
        var standardName = ""
        var retailPrice = 0.0 //零售价
        var vipPrice = 0.0 //会员价
        /**
         * bundlePrice and bundleQty give the sub-product's price and quantity inside the bundle,
         * separate from its retail and member prices.
         */
        var bundlePrice = 0.0
        var bundleQty = 0.0

        /***
         * 商品的做法属性
         */
        var makeWays: List<PrintDbSCProdMakeWay>? = null

        /***
         * 商品的口味属性
         */
        var tastes: List<PrintDbSCProdTaste>? = null
    }

    var name = "" //商品名称
    var standardName = "" //商品别名
    var retailPrice = 0.0 //零售价
    var vipPrice = 0.0 //会员价
    /**
     * count is the only nullable number here, so readers must handle null as well as zero.
     */
    var count //商品数量
            : Double? = null
    var useDiscount = 0.0
    var usePrice = 0.0 //开单使用价
    var isGift = false //是否赠送
    var isRefund = false //是否退菜
    var productPrintId = 0 //打印机打印样式Id
    /**
     * Defaults to true, so it must be set to false explicitly for products that are not bundle
     * sub-products.
     */
    var isBundle = true //是否是套餐子商品
    var printLabel = false //是否打印副联

    /**
     * 部门id
     */
    var departmentId: Long = 0

    /***
     * 商品的口味属性
     */
    var tastes: List<PrintDbSCProdTaste>? = null
    /***
     * 商品的做法属性
     */
    var makeWays: List<PrintDbSCProdMakeWay>? = null
    /**
     * Null by default. Code that walks the sub-products must handle both null and an empty list.
     */
    var dbSCBundleProducts: List<PrintDbSCBundleProduct>? = null
}
