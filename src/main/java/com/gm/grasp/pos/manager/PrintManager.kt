/*
 * Turns finished orders into print jobs for customer bills, kitchen tickets, takeout delivery
 * slips and product labels, and hands each job to the matching print controller. The bill and slip
 * methods build a model and print on whatever thread calls them. The kitchen entry points submit
 * their work to a newly created cached thread pool, so database reads, printer calls and sleeps
 * run off the caller. The build methods turn one order line from each source (uploaded bill lines,
 * cart rows, pay rows, WeChat lines, Eleme or Meituan items) into PrintDbScProduct entries,
 * splitting a bundle into one entry per department of its children. The printKit and
 * printTakeOutKit methods ask KitchenPrintController for per-printer models and send them one by
 * one, pausing 300 ms before printers whose type is 2, and the dine-in and Ps label methods skip
 * refunds.
 */
package com.gm.grasp.pos.manager

import android.util.Log
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbPayWay
import com.gm.grasp.pos.db.entity.DbPrintSettingDetail
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.db.entity.DbTakeOut
import com.gm.grasp.pos.net.http.entity.ElemeOrderInfo
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.entity.WeChatOrderInfo
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.print.controller.BillPrintController
import com.gm.grasp.pos.print.controller.KitchenPrintController
import com.gm.grasp.pos.print.controller.LabelPrintController
import com.gm.grasp.pos.print.controller.PsBillPrintController
import com.gm.grasp.pos.print.controller.TakeOutTransferPrintController
import com.gm.grasp.pos.print.model.DepartmentPrintModel
import com.gm.grasp.pos.print.model.PrintDbScProduct
import com.gm.grasp.pos.ui.pay.paydata.PayScProduct
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.google.gson.Gson
import java.util.Date
import java.util.concurrent.Executors

/**
 * 打印管理器，分发多种打印后的打印任务
 */

object PrintManager {

    /**
     * 平食打印小票
     */
    fun printPsBill(
            isRefund: Boolean,//是否是退单
            billNum: String,//单号
            cardNum: String,//台号
            vip: Vip,//会员信息
            payTotalAmount: Double,//实付金额
            retailTotalAmount: Double,//零售价金额
            qrCode: String,//二维码
            productInfoList: List<UploadBillParam.BillProductInfo>,//商品
            diningMode: Int,
            couponMap: HashMap<String, String>,
            remark: String,
            payList: List<UploadBillParam.BillPayInfo>//支付方式
    ) {
        // When SettingsManager.printableBillCode() is false, the QR code is blanked before the
        // model is built, so one call path serves both settings. The payment list is not part of
        // the model.
        val billPrintModel = PsBillPrintController.createBillPrintModel(
                isRefund,
                billNum,
                cardNum,
                vip,
                payTotalAmount,
                retailTotalAmount,
                if (!SettingsManager.printableBillCode()) "" else qrCode,
                productInfoList,
                diningMode,
                couponMap,
                remark)

        // Payments go to the controller next to the model rather than inside it, so the model can
        // be built before payments are known.
        PsBillPrintController.getInstance().doPrintBill(billPrintModel,payList)
    }

    /**
     * 平食厨房打印
     *
     * @param isRefund        订单是否是退单
     * @param cardNum         订单台号
     * @param billNum         订单单号
     * @param productInfoList 商品
     * @param remark          整单备注
     */
    fun printPsKitchen(
            isRefund: Boolean,
            cardNum: String,
            billNum: String,
            productInfoList: List<UploadBillParam.BillProductInfo>,
            remark: String
    ) {
        val executor = Executors.newCachedThreadPool()
        // Runs on a pooled thread so database reads and printer waits stay off the caller's
        // thread. Inside, the steps run in order: kitchen tickets, then labels. Each department's
        // products print on the printers of that department's print settings.
        executor.execute {
            // run() is called directly on this pool thread rather than started on a thread of its
            // own. That is what keeps labels behind the kitchen tickets, and an exception thrown
            // inside it ends the task before any label prints.
            PrintPsKitchenRunnable(productInfoList, isRefund, cardNum, billNum, remark).run()
            psLablePrint(isRefund, cardNum, productInfoList)
        }
    }

    /**
     * 平食标签打印
     */
    fun psLablePrint(
            isRefund: Boolean,
            cardNum: String,
            productInfoList: List<UploadBillParam.BillProductInfo>
    ) {
        // A refund prints no labels: the method returns without reading the store or the clock.
        if (!isRefund) {
            // The time is read once, so every label from this call shows the same timestamp.
            val curentTime = DateTimeUtil.getFormatMillisecondDateTime(Date())

            val store = DataManager.store

            // store!! throws when DataManager.store has not been loaded, so the store must be set
            // before label printing. The controller returns the label models as a list and each
            // one becomes one printLabel call.
            val lablePrintModels = LabelPrintController.createPsLabelPrintModelList(40,
                    30, store!!.storeName,
                    cardNum, curentTime, productInfoList)

            // Labels here go out back to back with no pause, unlike LablePrint further down, which
            // sleeps 300 ms after each one.
            if (!arrayIsEmpty(lablePrintModels)) {
                for (label in lablePrintModels) {
                    LabelPrintController.getInstance().printLabel(label)
                }
            }
        }
    }

    //单品
    internal fun buildPrintScProduct(productInfo: UploadBillParam.BillProductInfo): ArrayList<PrintDbScProduct> {
        // Returns one entry for a plain line, or one entry per distinct child department for a
        // bundle. For example, a bundle whose burger and fries belong to department 1 and whose
        // cola belongs to department 2 gives two entries: one lists burger and fries, the other
        // lists the cola. Both carry the bundle's own name, quantity and price.
        val printDbScProducts = ArrayList<PrintDbScProduct>()
        // A line flagged as a bundle but with no child details falls to the else branch and prints
        // as one plain entry under the line's own department.
        if (productInfo.isBundle && !arrayIsEmpty(productInfo.bundleProductDetails)) {
            //套餐按部门拆分
            val departBundleMap = HashMap<Long, ArrayList<PrintDbScProduct.PrintDbSCBundleProduct>>()
            for (bundleChildProduct in productInfo.bundleProductDetails) {
                // The local product is read only to learn the child's department. Names, standards
                // and prices come from the uploaded child line.
                val dbProduct = DbHelper.getProductById(bundleChildProduct.productId)
                val printDbSCBundleProduct = PrintDbScProduct.PrintDbSCBundleProduct()
                printDbSCBundleProduct.name = bundleChildProduct.productName
                printDbSCBundleProduct.standardName = bundleChildProduct.standardName
                printDbSCBundleProduct.retailPrice = bundleChildProduct.originalPrice
                printDbSCBundleProduct.bundleQty = bundleChildProduct.qty
                val childDepartmentId = dbProduct?.departmentId ?: productInfo.departmentId

                //放入map集合
                if (departBundleMap.containsKey(childDepartmentId)) {
                    val printDbSCBundleProducts = departBundleMap[childDepartmentId]
                    printDbSCBundleProducts?.add(printDbSCBundleProduct)
                } else {
                    val printDbSCBundleProductList = ArrayList<PrintDbScProduct.PrintDbSCBundleProduct>()
                    printDbSCBundleProductList.add(printDbSCBundleProduct)
                    // A bundle child whose product is not in the local table is grouped under
                    // the bundle's own department.
                    departBundleMap.put(childDepartmentId, printDbSCBundleProductList)
                }

                // Make ways print with a fee of 0.00 whatever the order charged. Only the extra
                // type comes from the local table, and it falls back to FIXED when no make way
                // with that id is found for this child product.
                if (!arrayIsEmpty(bundleChildProduct.makeWayInfo)) {
                    val printDbSCProdMakeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                    bundleChildProduct.makeWayInfo.forEach {
                        val makeWay = DbHelper.getDbProdMakeWayById(it.makeWayId, bundleChildProduct.productId)
                        printDbSCProdMakeWays.add(PrintDbScProduct.PrintDbSCProdMakeWay(it.makeWayName, 0.00, makeWay?.extraType ?: PosConstants.AddPriceType.FIXED))
                    }
                    printDbSCBundleProduct.makeWays = printDbSCProdMakeWays
                }
                // Tastes follow the same rule as make ways: a zero fee, and the local extra type
                // or FIXED.
                if (!arrayIsEmpty(bundleChildProduct.tasteInfo)) {
                    val printDbSCProdTastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                    bundleChildProduct.tasteInfo.forEach {
                        val tastInfo = DbHelper.getDbProdTasteById(it.tasteId, bundleChildProduct.productId)
                        printDbSCProdTastes.add(PrintDbScProduct.PrintDbSCProdTaste(it.tasteName, 0.00, tastInfo?.extraType
                                ?: PosConstants.AddPriceType.FIXED))
                    }
                    printDbSCBundleProduct.tastes = printDbSCProdTastes
                }
            }
            //contain多个打印信息
            for ((departmentId, printDbSCBundleProducts) in departBundleMap) {
                // Every department entry repeats the whole bundle's name, quantity, price and
                // discount. A bundle of quantity 2 split over two departments therefore gives two
                // entries of count 2, not one each. Because departBundleMap is a HashMap, the
                // entries do not come out in the order of the children.
                val printDbScProduct = PrintDbScProduct()
                printDbScProduct.name = productInfo.productName
                printDbScProduct.standardName = productInfo.standardName
                printDbScProduct.retailPrice = productInfo.originalPrice
                printDbScProduct.printLabel = productInfo.isPrintLabel
                printDbScProduct.departmentId = departmentId
                printDbScProduct.isBundle = productInfo.isBundle
                printDbScProduct.count = productInfo.qty
                printDbScProduct.isRefund = productInfo.isRefund
                printDbScProduct.isGift = productInfo.isPresen

                printDbScProduct.usePrice = productInfo.price
                // useDiscount is price over originalPrice through CalculateUtil.div, with 2 as the
                // last argument. For a price of 8.0 and an originalPrice of 10.0 the quotient is
                // 0.8.
                printDbScProduct.useDiscount = CalculateUtil.div(productInfo.price, productInfo.originalPrice, 2)
                // The parent entry gets empty make way and taste lists, so in a split bundle only
                // the children show modifiers. The parent line's own makeWayInfo and tasteInfo are
                // not read in this branch.
                printDbScProduct.makeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                printDbScProduct.tastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                printDbScProduct.dbSCBundleProducts = printDbSCBundleProducts
                printDbScProducts.add(printDbScProduct)
            }
        } else {
            // Plain line: a single entry under the line's own department, with the same discount
            // calculation as the bundle entries.
            val printDbScProduct = PrintDbScProduct()
            printDbScProduct.name = productInfo.productName
            printDbScProduct.standardName = productInfo.standardName
            printDbScProduct.retailPrice = productInfo.originalPrice
            printDbScProduct.printLabel = productInfo.isPrintLabel
            printDbScProduct.departmentId = productInfo.departmentId
            printDbScProduct.isRefund = productInfo.isRefund
            printDbScProduct.isBundle = productInfo.isBundle
            printDbScProduct.count = productInfo.qty
            printDbScProduct.isGift = productInfo.isPresen

            printDbScProduct.usePrice = productInfo.price
            printDbScProduct.useDiscount = CalculateUtil.div(productInfo.price, productInfo.originalPrice, 2)
            // Make ways and tastes are assigned only when the line has some. Otherwise the entry
            // keeps whatever PrintDbScProduct holds by default.
            if (!arrayIsEmpty(productInfo.makeWayInfo)) {
                val printDbSCProdMakeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                productInfo.makeWayInfo.forEach {
                    val makeWay = DbHelper.getDbProdMakeWayById(it.makeWayId, productInfo.productId)
                    printDbSCProdMakeWays.add(PrintDbScProduct.PrintDbSCProdMakeWay(it.makeWayName, 0.00, makeWay?.extraType ?: PosConstants.AddPriceType.FIXED))
                }
                printDbScProduct.makeWays = printDbSCProdMakeWays
            }
            if (!arrayIsEmpty(productInfo.tasteInfo)) {
                val printDbSCProdTastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                productInfo.tasteInfo.forEach {
                    val tastInfo = DbHelper.getDbProdTasteById(it.tasteId, productInfo.productId)
                    printDbSCProdTastes.add(PrintDbScProduct.PrintDbSCProdTaste(it.tasteName, 0.00, tastInfo?.extraType
                            ?: PosConstants.AddPriceType.FIXED))
                }
                printDbScProduct.tastes = printDbSCProdTastes
            }

            printDbScProducts.add(printDbScProduct)
        }
        // Every path adds at least one entry, because the bundle branch is taken only when there
        // are children and each child lands in some department group.
        return printDbScProducts
    }


    /**
     * 堂食打印小票
     *
     * @param isRefund          订单是否退单
     * @param billNum           订单号
     * @param cardNum           订单台号
     * @param payTotalAmount    实付金额
     * @param retailTotalAmount 零售价金额
     * @param dbSCProducts      商品信息
     * @param payWayList        支付方式
     * @param remark            备注信息
     */
    fun printBill(
            isRefund: Boolean,
            billNum: String,
            cardNum: String,
            vip: Vip,
            payTotalAmount: Double,
            retailTotalAmount: Double,
            qrCode: String,
            dbSCProducts: List<PayScProduct>,
            payWayList: List<DbPayWay>,
            remark: String,
            couponMap:HashMap<String,String>
    ) {
        // Uses the same QR blanking as printPsBill. This path takes cart rows (PayScProduct) and
        // stored DbPayWay payments instead of upload structures, and the coupon map is passed last
        // here.
        val billPrintModel = BillPrintController.createBillPrintModel(
                isRefund,
                billNum,
                cardNum,
                vip,
                payTotalAmount,
                retailTotalAmount,
                if (!SettingsManager.printableBillCode()) "" else qrCode,
                dbSCProducts,
                remark,couponMap)
        BillPrintController.getInstance().doPrintBill(billPrintModel, payWayList)
    }


    /**
     * 外卖打印小票
     */
    fun printTakeOutBill(dbTakeOut: DbTakeOut) {
        // A takeout bill is built from the stored takeout record alone, and null goes in place of
        // the payment list.
        val billPrintModel = BillPrintController.createTakeOutBillPrintModel(dbTakeOut)
        BillPrintController.getInstance().doPrintBill(billPrintModel, null)
    }


    /**
     * 外卖打印配送单
     */
    fun printTransfer(dbTakeOut: DbTakeOut) {
        // Runs synchronously on the calling thread. When printAll calls it, that thread is
        // printAll's pool thread.
        val printModel = TakeOutTransferPrintController.createTransferModel(dbTakeOut)
        TakeOutTransferPrintController.getInstance().doPrintTakeOutTransfer(printModel)
    }

    fun printTakeOutLable(dbTakeOut: DbTakeOut) {
        // Any exception from building or printing labels is caught, and only its stack trace is
        // printed, so the caller carries on. A failure partway through the loop leaves the
        // remaining labels unprinted.
        try {
            val lablePrintModels = LabelPrintController.createTakeOutLabelPrintModel(40,
                    30, dbTakeOut)
            // isNullOrEmpty treats a null result the same as an empty list, so neither one prints
            // anything.
            if (!lablePrintModels.isNullOrEmpty()) {
                for (label in lablePrintModels) {
                    LabelPrintController.getInstance().printLabel(label)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    //TakeOut To Kitchen And Transfer And Lable
    fun printAll(dbTakeOut: DbTakeOut) {
        val executor = Executors.newCachedThreadPool()
        executor.execute {
            // printTakeOutKitchen submits its own task to yet another new pool and returns at
            // once. Kitchen tickets therefore print on a separate thread, in parallel with the
            // transfer slip and labels below, and their order on paper is not fixed.
            printTakeOutKitchen(dbTakeOut)
            // printTransfer has no try block around it, so an exception there ends this task
            // before printTakeOutLable runs.
            printTransfer(dbTakeOut)
            printTakeOutLable(dbTakeOut)
        }
    }

    /**
     * 堂食打印厨房清单
     *
     * @param isRefund        订单是否是退单
     * @param cardNum         订单台号
     * @param billNum         订单单号
     * @param scProductList   商品
     * @param remark          备注
     */
    fun printKitchen(
            isRefund: Boolean,
            cardNum: Int,
            billNum: String,
            scProductList: List<DbSCProduct>,
            remark: String
    ) {
        //新开线程分别打印部门和总单
        val executor = Executors.newCachedThreadPool()
        // Runs on a pooled thread so database reads and printer waits stay off the caller's
        // thread. Inside, the steps run in order: kitchen tickets, then labels. Each department's
        // products print on the printers of that department's print settings.
        executor.execute {
            // The runnable's run() executes on this pool thread, so LablePrint starts only after
            // it returns. An exception thrown inside it skips the labels.
            PrintKitchenRunnable(scProductList, isRefund, cardNum, billNum, remark).run()
            LablePrint(isRefund, cardNum, scProductList)
        }

    }

    /**
     * 热敏标签打印
     */
    fun LablePrint(
            isRefund: Boolean,
            cardNum: Int,
            scProductList: List<DbSCProduct>
    ) {
        // Refunds print no labels, and the store and clock are not read.
        if (!isRefund) {
            // One timestamp is shared by every label of this order.
            val curentTime = DateTimeUtil.getFormatMillisecondDateTime(Date())

            val store = DataManager.store

            // The table number goes in as its decimal string, so table 12 prints as "12". store!!
            // throws when no store has been loaded.
            val lablePrintModels = LabelPrintController.createLabelPrintModelList(40,
                    30, store!!.storeName,
                    cardNum.toString(), curentTime, scProductList)

            if (!arrayIsEmpty(lablePrintModels)) {
                for (label in lablePrintModels) {
                    LabelPrintController.getInstance().printLabel(label)

                    Log.e("ThreadName", Thread.currentThread().name)
                    // Each label is followed by a 300 ms sleep on this thread, so n labels keep
                    // the thread busy for at least n × 300 ms.
                    Thread.sleep(300)
                }
            }
        }

    }

    /**
     * Splits a cart row the same way as the upload version. Here the retail, VIP and bundle
     * prices, the make way and taste fees, and the extra types are copied from the row instead of
     * being zeroed or looked up, and useDiscount is taken as stored rather than computed.
     */
    internal fun buildPrintScProduct(dbSCProduct: DbSCProduct): ArrayList<PrintDbScProduct> {
        val printDbScProducts = ArrayList<PrintDbScProduct>()
        // A bundle row with no children falls to the plain branch under the row's own department.
        if (dbSCProduct.isBundle && !arrayIsEmpty(dbSCProduct.bundleProducts)) {
            val departBundleMap = HashMap<Long, ArrayList<PrintDbScProduct.PrintDbSCBundleProduct>>()
            for (bundleChildProduct in dbSCProduct.bundleProducts) {
                // The local product is used only for the child's department. When it is missing,
                // the child falls back to the bundle's department.
                val dbProduct = DbHelper.getProductById(bundleChildProduct.productId)
                val printDbSCBundleProduct = PrintDbScProduct.PrintDbSCBundleProduct()
                printDbSCBundleProduct.name = bundleChildProduct.name
                printDbSCBundleProduct.standardName = bundleChildProduct.standardName
                printDbSCBundleProduct.retailPrice = bundleChildProduct.retailPrice
                printDbSCBundleProduct.vipPrice = bundleChildProduct.vipPrice
                printDbSCBundleProduct.bundlePrice = bundleChildProduct.bundlePrice
                printDbSCBundleProduct.bundleQty = bundleChildProduct.qty
                val childDepartmentId = dbProduct?.departmentId ?: dbSCProduct.departmentId

                //放入map集合
                if (departBundleMap.containsKey(childDepartmentId)) {
                    val printDbSCBundleProducts = departBundleMap[childDepartmentId]
                    printDbSCBundleProducts?.add(printDbSCBundleProduct)
                } else {
                    val printDbSCBundleProductList = ArrayList<PrintDbScProduct.PrintDbSCBundleProduct>()
                    printDbSCBundleProductList.add(printDbSCBundleProduct)
                    // A bundle child whose product is not in the local table is grouped under
                    // the bundle's own department.
                    departBundleMap.put(childDepartmentId, printDbSCBundleProductList)
                }

                // Child make ways keep the fee and extra type recorded on the cart row.
                if (!arrayIsEmpty(bundleChildProduct.makeWays)) {
                    val printDbSCProdMakeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                    for (makeWay in bundleChildProduct.makeWays) {
                        printDbSCProdMakeWays.add(PrintDbScProduct.PrintDbSCProdMakeWay(makeWay.makeWayName, makeWay.discountFee, makeWay.extraType))
                    }
                    printDbSCBundleProduct.makeWays = printDbSCProdMakeWays
                }
                if (!arrayIsEmpty(bundleChildProduct.tastes)) {
                    val printDbSCProdTastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                    for (taste in bundleChildProduct.tastes) {
                        printDbSCProdTastes.add(PrintDbScProduct.PrintDbSCProdTaste(taste.tasteName, taste.discountFee, taste.extraType))
                    }
                    printDbSCBundleProduct.tastes = printDbSCProdTastes
                }
            }
            //contain多个打印信息
            for ((departmentId, printDbSCBundleProducts) in departBundleMap) {
                // Each department entry repeats the bundle's count, prices, discount, gift flag
                // and refund flag. Only departmentId and the child list differ between entries.
                val printDbScProduct = PrintDbScProduct()
                printDbScProduct.name = dbSCProduct.name
                printDbScProduct.standardName = dbSCProduct.standardName
                printDbScProduct.retailPrice = dbSCProduct.retailPrice
                printDbScProduct.vipPrice = dbSCProduct.vipPrice
                printDbScProduct.printLabel = dbSCProduct.isPrintLabel
                printDbScProduct.departmentId = departmentId
                printDbScProduct.isBundle = dbSCProduct.isBundle
                printDbScProduct.count = dbSCProduct.qty
                printDbScProduct.isGift = dbSCProduct.isGift
                printDbScProduct.usePrice = dbSCProduct.usePrice
                printDbScProduct.useDiscount = dbSCProduct.useDiscount
                printDbScProduct.isRefund = dbSCProduct.isRefund
                // Modifier lists at bundle level are empty, because the modifiers travel on the
                // children.
                printDbScProduct.makeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                printDbScProduct.tastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                printDbScProduct.dbSCBundleProducts = printDbSCBundleProducts
                printDbScProducts.add(printDbScProduct)
            }
        } else {
            // Plain row: one entry that copies the row's department, prices and flags.
            val printDbScProduct = PrintDbScProduct()
            printDbScProduct.name = dbSCProduct.name
            printDbScProduct.standardName = dbSCProduct.standardName
            printDbScProduct.retailPrice = dbSCProduct.retailPrice
            printDbScProduct.vipPrice = dbSCProduct.vipPrice
            printDbScProduct.printLabel = dbSCProduct.isPrintLabel
            printDbScProduct.departmentId = dbSCProduct.departmentId
            printDbScProduct.isRefund = dbSCProduct.isRefund
            printDbScProduct.isBundle = dbSCProduct.isBundle
            printDbScProduct.count = dbSCProduct.qty
            printDbScProduct.isGift = dbSCProduct.isGift
            printDbScProduct.usePrice = dbSCProduct.usePrice
            printDbScProduct.useDiscount = dbSCProduct.useDiscount
            // Make ways and tastes are set only when the row has some, so an empty row leaves them
            // at their defaults.
            if (!arrayIsEmpty(dbSCProduct.makeWays)) {
                val printDbSCProdMakeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                for (makeWay in dbSCProduct.makeWays) {
                    printDbSCProdMakeWays.add(PrintDbScProduct.PrintDbSCProdMakeWay(makeWay.makeWayName, makeWay.discountFee, makeWay.extraType))
                }
                printDbScProduct.makeWays = printDbSCProdMakeWays
            }
            if (!arrayIsEmpty(dbSCProduct.tastes)) {
                val printDbSCProdTastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                for (taste in dbSCProduct.tastes) {
                    printDbSCProdTastes.add(PrintDbScProduct.PrintDbSCProdTaste(taste.tasteName, taste.discountFee, taste.extraType))
                }
                printDbScProduct.tastes = printDbSCProdTastes
            }

            printDbScProducts.add(printDbScProduct)
        }
        // At least one entry is returned for any row.
        return printDbScProducts
    }

    /**
     * 堂食打印厨房总单
     *
     * @param isRefund          订单是否是退单
     * @param cardNum           订单台号
     * @param billNum           订单号
     * @param departmentPrintModel  部门打印实体类
     */
    internal fun printKitTotal(
            isPassOrder: Boolean,
            isRefund: Boolean,
            cardNum: String,
            billNum: String,
            departmentPrintModel: DepartmentPrintModel,
            printSettingDetail: DbPrintSettingDetail?,
            remarks: String
    ) {
        //获取到打印任务列表，如果打印任务列表不为空，则打印
        val kitchenPrintModels = KitchenPrintController.createKitTotalPrintModel(
                isPassOrder,
                isRefund,
                cardNum,
                billNum,
                departmentPrintModel,
                printSettingDetail,
                remarks)
        // When the controller returns no models, nothing prints.
        if (!arrayIsEmpty(kitchenPrintModels)) {

            // Models print in list order on the calling thread, with one printKitchen call each.
            for (kitchenPrintModel in kitchenPrintModels) {
                // The printer row is read only to check its type. A model whose printer id has no
                // row still prints, just without the pause.
                val printer = DbHelper.loadDbPrinterById(kitchenPrintModel.printerId)
                if (printer != null) {
                    if (printer.type == 2) {
                        // Sleeps 300 ms before each job bound for a printer whose type is 2.
                        // Consecutive jobs to such printers are then at least 300 ms apart, and
                        // the calling thread is blocked for that time.
                        Thread.sleep(300)
                    }
                }
                KitchenPrintController.getInstance().printKitchen(kitchenPrintModel)
            }
        }
    }

    /**
     * 外卖打印厨房总单
     *
     * @param isRefund          订单是否是退单
     * @param cardNum           订单台号
     * @param billNum           订单号
     * @param departmentPrintModel  部门打印实体类
     */
    internal fun printTakeOutKitTotal(
            isPassOrder: Boolean,
            isRefund: Boolean,
            cardNum: String,
            billNum: String,
            departmentPrintModel: DepartmentPrintModel,
            printSettingDetail: DbPrintSettingDetail?,
            dbTakeOut: DbTakeOut
    ) {
        //获取到打印任务列表，如果打印任务列表不为空，则打印
        val kitchenPrintModels = KitchenPrintController.createTakeOutKitTotalPrintModel(
                isPassOrder,
                isRefund,
                cardNum,
                billNum,
                departmentPrintModel,
                printSettingDetail,
                dbTakeOut)
        // Uses the same send loop as printKitTotal, but the models come from the takeout record
        // instead of a remark string.
        if (!arrayIsEmpty(kitchenPrintModels)) {

            for (kitchenPrintModel in kitchenPrintModels) {
                val printer = DbHelper.loadDbPrinterById(kitchenPrintModel.printerId)
                if (printer != null) {
                    if (printer.type == 2) {
                        // The same 300 ms pause applies ahead of type-2 printers, and a printer id
                        // with no row prints without the pause.
                        Thread.sleep(300)
                    }
                }
                KitchenPrintController.getInstance().printKitchen(kitchenPrintModel)
            }
        }
    }

    /**
     * 堂食打印厨房清单每单一份
     *
     * @param isRefund        订单是否是退单
     * @param cardNum         订单台号
     * @param billNum         订单号
     * @param departmentPrintModel 部门打印实体类
     * @param remark          备注
     */
    internal fun printKitOnce(
            isPassOrder: Boolean,
            isRefund: Boolean,
            cardNum: String,
            billNum: String,
            departmentPrintModel: DepartmentPrintModel,
            printSettingDetail: DbPrintSettingDetail?,
            remark: String
    ) {
        // Builds per-printer models for the one-copy-per-order layout, then sends them with the
        // same loop as printKitTotal.
        val kitchenPrintModels = KitchenPrintController.createKitOncePrintModel(
                isPassOrder,
                isRefund,
                cardNum,
                billNum, "",
                departmentPrintModel,
                printSettingDetail,
                remark)
        if (!arrayIsEmpty(kitchenPrintModels)) {
            for (kitchenPrintModel in kitchenPrintModels) {
                val printer = DbHelper.loadDbPrinterById(kitchenPrintModel.printerId)
                if (printer != null) {
                    if (printer.type == 2) {
                        // Blocks the calling thread for 300 ms before each job sent to a type-2
                        // printer.
                        Thread.sleep(300)
                    }
                }
                KitchenPrintController.getInstance().printKitchen(kitchenPrintModel)
            }
        }
    }

    /**
     * 外卖打印厨房清单每单一份
     *
     * @param isRefund        订单是否是退单
     * @param cardNum         订单台号
     * @param billNum         订单号
     * @param departmentPrintModel 部门打印实体类
     */
    internal fun printTakeOutKitOnce(
            isPassOrder: Boolean,
            isRefund: Boolean,
            cardNum: String,
            billNum: String,
            departmentPrintModel: DepartmentPrintModel,
            printSettingDetail: DbPrintSettingDetail?,
            dbTakeOut: DbTakeOut
    ) {
        // This call passes dbTakeOut before printSettingDetail, which is the reverse of
        // printTakeOutKitTotal's call. Keep that order in step with the controller's signature.
        val kitchenPrintModels = KitchenPrintController.createTakeOutKitOncePrintModel(
                isPassOrder,
                isRefund,
                cardNum,
                billNum, "",
                departmentPrintModel,
                dbTakeOut,
                printSettingDetail
        )
        if (!arrayIsEmpty(kitchenPrintModels)) {
            for (kitchenPrintModel in kitchenPrintModels) {
                val printer = DbHelper.loadDbPrinterById(kitchenPrintModel.printerId)
                if (printer != null) {
                    if (printer.type == 2) {
                        // Blocks the calling thread for 300 ms before each job bound for a type-2
                        // printer, as in the other kitchen loops.
                        Thread.sleep(300)
                    }
                }
                KitchenPrintController.getInstance().printKitchen(kitchenPrintModel)
            }
        }
    }

    /**
     * 外卖打印厨房
     *
     * @param dbTakeOut 外卖订单
     */
    fun printTakeOutKitchen(dbTakeOut: DbTakeOut) {
        // Returns immediately, and the printing happens later on a pool thread.
        val executor = Executors.newCachedThreadPool()
        // Each department's items print on the printers of that department's print settings for
        // the order's platform.
        executor.execute(TakeOutKitchenPrintTask(dbTakeOut))
    }

    /**
     * Converts one WeChat order line. Display names come from the local product table, so a line
     * whose product is missing locally produces no entry, and isGift is always false.
     */
    internal fun buildWechatPrint(orderDetailBean: WeChatOrderInfo.BillEntityBean.OrderDetailBean): ArrayList<PrintDbScProduct> {

        val printDbScProducts = ArrayList<PrintDbScProduct>()
        // A line flagged as a bundle but with no child details falls to the plain branch.
        if (orderDetailBean.isIsBundle && !arrayIsEmpty(orderDetailBean.bundleRetailOrderDetail)) {
            val departBundleMap = HashMap<Long, ArrayList<PrintDbScProduct.PrintDbSCBundleProduct>>()
            orderDetailBean.bundleRetailOrderDetail.forEach {
                val dbProduct = DbHelper.getProductById(it.productId) ?: return@forEach
                val printDbSCBundleProduct = PrintDbScProduct.PrintDbSCBundleProduct()
                // The child name is the local product name with the ordered standard in brackets,
                // for example "Cola(Large)". A child missing locally is left off the tickets.
                printDbSCBundleProduct.name = "${dbProduct.name}(${it.standardName})"
                printDbSCBundleProduct.standardName = it.standardName
                printDbSCBundleProduct.bundleQty = it.qty

                //放入map集合
                if (departBundleMap.containsKey(dbProduct.departmentId)) {
                    val printDbSCBundleProducts = departBundleMap[dbProduct.departmentId]
                    printDbSCBundleProducts?.add(printDbSCBundleProduct)
                } else {
                    val printDbSCBundleProductList = ArrayList<PrintDbScProduct.PrintDbSCBundleProduct>()
                    printDbSCBundleProductList.add(printDbSCBundleProduct)
                    departBundleMap.put(dbProduct.departmentId, printDbSCBundleProductList)
                }

                val printDbSCProdMakeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                val printDbSCProdTastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                it.makeWayList.forEach {
                    // Make way and taste prices are rounded with NumFormatUtil.numberRound and
                    // given extra type -1. The dine-in builders instead copy a stored type.
                    printDbSCProdMakeWays.add(PrintDbScProduct.PrintDbSCProdMakeWay(it.makeWayName, NumFormatUtil.numberRound(it.makeWayPrice), -1))
                }
                it.tasteList.forEach {
                    printDbSCProdTastes.add(PrintDbScProduct.PrintDbSCProdTaste(it.tasteName, NumFormatUtil.numberRound(it.tastePrice), -1))
                }
                printDbSCBundleProduct.makeWays = printDbSCProdMakeWays
                printDbSCBundleProduct.tastes = printDbSCProdTastes
            }
            //contain多个打印信息
            for ((departmentId, printDbSCBundleProducts) in departBundleMap) {
                val printDbScProduct = PrintDbScProduct()
                // The parent is looked up again for every department group. If it is missing
                // locally, none of the groups are added, even though the children were already
                // grouped.
                val dbProduct = DbHelper.getProductById(orderDetailBean.productId)
                if (dbProduct != null) {
                    printDbScProduct.name = dbProduct.name
                    printDbScProduct.standardName = orderDetailBean.standardName
                    printDbScProduct.printLabel = dbProduct.isPrintLabel
                    printDbScProduct.departmentId = departmentId
                    printDbScProduct.isBundle = orderDetailBean.isIsBundle
                    printDbScProduct.count = orderDetailBean.qty
                    printDbScProduct.isGift = false
                    printDbScProduct.usePrice = orderDetailBean.price
                    printDbScProduct.retailPrice = orderDetailBean.originalPrice
                    // useDiscount is usePrice over retailPrice through CalculateUtil.div with 2 as
                    // the last argument. For example, 12.0 over 15.0 gives 0.8.
                    printDbScProduct.useDiscount = CalculateUtil.div(printDbScProduct.usePrice, printDbScProduct.retailPrice, 2)
                    printDbScProduct.makeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                    printDbScProduct.tastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                    printDbScProduct.dbSCBundleProducts = printDbSCBundleProducts
                    printDbScProducts.add(printDbScProduct)
                }
            }
        } else {
            val printDbScProduct = PrintDbScProduct()
            // Plain line: without a local product the method returns an empty list.
            val dbProduct = DbHelper.getProductById(orderDetailBean.productId)
            if (dbProduct != null) {
                printDbScProduct.name = dbProduct.name
                printDbScProduct.standardName = orderDetailBean.standardName

                printDbScProduct.printLabel = dbProduct.isPrintLabel
                printDbScProduct.departmentId = dbProduct.departmentId
                printDbScProduct.retailPrice = orderDetailBean.originalPrice
                printDbScProduct.useDiscount = CalculateUtil.div(orderDetailBean.price, printDbScProduct.retailPrice, 2)
                printDbScProduct.isBundle = orderDetailBean.isIsBundle
                printDbScProduct.count = orderDetailBean.qty
                printDbScProduct.isGift = false
                printDbScProduct.usePrice = orderDetailBean.price

                val printDbSCProdMakeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                val printDbSCProdTastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()

                // Modifier lists are always assigned. They stay empty when the order line has no
                // make ways or tastes.
                orderDetailBean.makeWayList.forEach { printDbSCProdMakeWays.add(PrintDbScProduct.PrintDbSCProdMakeWay(it.makeWayName, NumFormatUtil.numberRound(it.makeWayPrice), -1)) }
                orderDetailBean.tasteList.forEach { printDbSCProdTastes.add(PrintDbScProduct.PrintDbSCProdTaste(it.tasteName, NumFormatUtil.numberRound(it.tastePrice), -1)) }

                printDbScProduct.makeWays = printDbSCProdMakeWays
                printDbScProduct.tastes = printDbSCProdTastes

                printDbScProducts.add(printDbScProduct)
            }
        }
        return printDbScProducts
    }

    /**
     * Converts one Eleme or Meituan item through the local dish mapping. The platform string
     * decides which mapping table is searched, and the result may be empty.
     */
    internal fun buildElemePrint(platform: String, orderDetailBean: ElemeOrderInfo.ProductDetailItemsBean): ArrayList<PrintDbScProduct>{
        val printDbScProducts = ArrayList<PrintDbScProduct>()
        // Eleme items match on vfoodId as text together with foodId. Any other platform value
        // matches on skuId in the Meituan table.
        val elemeDishMap = if (platform == PosConstants.TakeOutType.ELEME_ORDER)
            DbHelper.getElemeDishMapByDishId(orderDetailBean.vfoodId.toString(), orderDetailBean.foodId, platform)
        else
            DbHelper.getMeituanDishMapByDishId(orderDetailBean.skuId, platform)

        // With no mapping, or no local product for the mapped id, the result is empty and the item
        // prints nothing.
        val dbProduct = if (elemeDishMap != null) DbHelper.getProductById(elemeDishMap.productId) else null
        if (dbProduct != null){
            // Bundle children come from the local product's bundle definition, not from the order,
            // so every group of every bundle definition is listed.
            if (dbProduct.isBundle&&!arrayIsEmpty(dbProduct.bundleDetails)){
                val departBundleMap = HashMap<Long, ArrayList<PrintDbScProduct.PrintDbSCBundleProduct>>()
                dbProduct.bundleDetails.forEach {
                    if (!arrayIsEmpty(it.bundleProductList)){
                        it.bundleProductList.forEach {
                            val printDbSCBundleProduct = PrintDbScProduct.PrintDbSCBundleProduct()
                            printDbSCBundleProduct.name = it.name
                            printDbSCBundleProduct.standardName = it.standard.standard
                            // Each child is listed with quantity 1.0 whatever the order says. Its
                            // make way and taste lists are set empty below.
                            printDbSCBundleProduct.bundleQty = 1.0

                            val childDepartmentId = it.product?.departmentId ?: dbProduct.departmentId
                            //放入map集合
                            if (departBundleMap.containsKey(childDepartmentId)) {
                                val printDbSCBundleProducts = departBundleMap[childDepartmentId]
                                printDbSCBundleProducts?.add(printDbSCBundleProduct)
                            } else {
                                val printDbSCBundleProductList = ArrayList<PrintDbScProduct.PrintDbSCBundleProduct>()
                                printDbSCBundleProductList.add(printDbSCBundleProduct)
                                // A bundle child whose product is not in the local table is
                                // grouped under the bundle's own department.
                                departBundleMap.put(childDepartmentId, printDbSCBundleProductList)
                            }

                            val printDbSCProdMakeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                            val printDbSCProdTastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                            printDbSCBundleProduct.makeWays = printDbSCProdMakeWays
                            printDbSCBundleProduct.tastes = printDbSCProdTastes
                        }
                    }
                }
                //contain多个打印信息
                for ((departmentId, printDbSCBundleProducts) in departBundleMap) {
                    val printDbScProduct = PrintDbScProduct()
                    printDbScProduct.name = dbProduct.name
                    // elemeDishMap is non-null here, because dbProduct is only non-null when a
                    // mapping was found.
                    printDbScProduct.standardName = elemeDishMap!!.productStandardName
                    printDbScProduct.printLabel = dbProduct.isPrintLabel
                    printDbScProduct.departmentId = departmentId
                    printDbScProduct.isBundle = true
                    // Pricing for these entries: usePrice is the platform price, useDiscount is
                    // fixed at 1.0, and the retail and VIP prices are left unset.
                    printDbScProduct.count = orderDetailBean.quantity
                    printDbScProduct.isGift = false
                    printDbScProduct.usePrice = orderDetailBean.price
                    printDbScProduct.makeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                    printDbScProduct.tastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                    printDbScProduct.useDiscount = 1.0
                    printDbScProduct.dbSCBundleProducts = printDbSCBundleProducts
                    printDbScProducts.add(printDbScProduct)
                }
            }else{
                val printDbScProduct = PrintDbScProduct()
                printDbScProduct.name = dbProduct.name
                printDbScProduct.standardName = elemeDishMap!!.productStandardName

                printDbScProduct.printLabel = dbProduct.isPrintLabel
                printDbScProduct.departmentId = dbProduct.departmentId
                printDbScProduct.isBundle = dbProduct.isBundle
                printDbScProduct.count = orderDetailBean.quantity
                printDbScProduct.isGift = false
                printDbScProduct.useDiscount = 1.0
                printDbScProduct.usePrice = orderDetailBean.price

                val printDbSCProdMakeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()

                // Only Meituan items carry modifiers. attributes is parsed by Gson as a JSON array
                // of Specs, and each element's value becomes a make way with fee 0.0 and type 0,
                // so a two-element array gives two make ways.
                if (platform == PosConstants.TakeOutType.MEITUAN_ORDER){
                    val speArray = Gson().fromJson<Array<ElemeOrderInfo.Specs>>(orderDetailBean.attributes,
                            Array<ElemeOrderInfo.Specs>::class.java)
                    speArray.forEach { printDbSCProdMakeWays.add(PrintDbScProduct.PrintDbSCProdMakeWay(it.value,0.0,0)) }
                }

                // Tastes are always empty for these platforms.
                val printDbSCProdTastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()

                printDbScProduct.makeWays = printDbSCProdMakeWays
                printDbScProduct.tastes = printDbSCProdTastes

                printDbScProducts.add(printDbScProduct)
            }
        }

        return printDbScProducts
    }

    /**
     * 堂食消费打印厨房清单
     *
     * @param isRefund        订单是否是退单
     * @param cardNum         订单台号
     * @param billNum         订单单号
     * @param scProductList   商品
     * @param remark          备注
     */
    fun printPayKitchen(
            isRefund: Boolean,
            cardNum: Int,
            billNum: String,
            scProductList: List<PayScProduct>,
            remark: String
    ) {
        //新开线程分别打印部门和总单
        val executor = Executors.newCachedThreadPool()
        // Runs on a pooled thread like printKitchen: each department's products print on that
        // department's printers, then labels for a sale.
        executor.execute(PrintPayKitchenRunnable(scProductList.toMutableList(), isRefund, cardNum, billNum, remark))

    }


    /**
     * Mirrors the cart-row builder for pay rows. Prices, modifier fees and extra types are copied
     * from the row, and useDiscount is taken as stored.
     */
    internal fun buildPayPrintScProduct(dbSCProduct: PayScProduct): ArrayList<PrintDbScProduct> {
        val printDbScProducts = ArrayList<PrintDbScProduct>()
        // A bundle is split by child department, and a bundle row without children prints as one
        // plain entry.
        if (dbSCProduct.isBundle && !arrayIsEmpty(dbSCProduct.bundleProducts)) {
            val departBundleMap = HashMap<Long, ArrayList<PrintDbScProduct.PrintDbSCBundleProduct>>()
            for (bundleChildProduct in dbSCProduct.bundleProducts) {
                // The local product serves only to find the child's department. When it is
                // missing, the child falls back to the row's department.
                val dbProduct = DbHelper.getProductById(bundleChildProduct.productId)
                val printDbSCBundleProduct = PrintDbScProduct.PrintDbSCBundleProduct()
                printDbSCBundleProduct.name = bundleChildProduct.name
                printDbSCBundleProduct.standardName = bundleChildProduct.standardName
                printDbSCBundleProduct.retailPrice = bundleChildProduct.retailPrice
                printDbSCBundleProduct.vipPrice = bundleChildProduct.vipPrice
                printDbSCBundleProduct.bundlePrice = bundleChildProduct.bundlePrice
                printDbSCBundleProduct.bundleQty = bundleChildProduct.qty
                val childDepartmentId = dbProduct?.departmentId ?: dbSCProduct.departmentId

                //放入map集合
                if (departBundleMap.containsKey(childDepartmentId)) {
                    val printDbSCBundleProducts = departBundleMap[childDepartmentId]
                    printDbSCBundleProducts?.add(printDbSCBundleProduct)
                } else {
                    val printDbSCBundleProductList = ArrayList<PrintDbScProduct.PrintDbSCBundleProduct>()
                    printDbSCBundleProductList.add(printDbSCBundleProduct)
                    // A bundle child whose product is not in the local table is grouped under
                    // the bundle's own department.
                    departBundleMap.put(childDepartmentId, printDbSCBundleProductList)
                }

                if (!arrayIsEmpty(bundleChildProduct.makeWays)) {
                    val printDbSCProdMakeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                    for (makeWay in bundleChildProduct.makeWays) {
                        printDbSCProdMakeWays.add(PrintDbScProduct.PrintDbSCProdMakeWay(makeWay.makeWayName, makeWay.discountFee, makeWay.extraType))
                    }
                    printDbSCBundleProduct.makeWays = printDbSCProdMakeWays
                }
                if (!arrayIsEmpty(bundleChildProduct.tastes)) {
                    val printDbSCProdTastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                    for (taste in bundleChildProduct.tastes) {
                        printDbSCProdTastes.add(PrintDbScProduct.PrintDbSCProdTaste(taste.tasteName, taste.discountFee, taste.extraType))
                    }
                    printDbSCBundleProduct.tastes = printDbSCProdTastes
                }
            }
            //contain多个打印信息
            for ((departmentId, printDbSCBundleProducts) in departBundleMap) {
                // Each department entry repeats the bundle's name, count, prices and discount.
                // Only departmentId and the grouped children differ.
                val printDbScProduct = PrintDbScProduct()
                printDbScProduct.name = dbSCProduct.name
                printDbScProduct.standardName = dbSCProduct.standardName
                printDbScProduct.retailPrice = dbSCProduct.retailPrice
                printDbScProduct.vipPrice = dbSCProduct.vipPrice
                printDbScProduct.printLabel = dbSCProduct.isPrintLabel
                printDbScProduct.departmentId = departmentId
                printDbScProduct.isBundle = dbSCProduct.isBundle
                printDbScProduct.count = dbSCProduct.qty
                printDbScProduct.isGift = dbSCProduct.isGift
                printDbScProduct.usePrice = dbSCProduct.usePrice
                printDbScProduct.useDiscount = dbSCProduct.useDiscount
                // Bundle-level modifier lists are empty, because modifiers print on the children.
                printDbScProduct.makeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                printDbScProduct.tastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                printDbScProduct.dbSCBundleProducts = printDbSCBundleProducts
                printDbScProducts.add(printDbScProduct)
            }
        } else {
            // Plain row: one entry under the row's own department.
            val printDbScProduct = PrintDbScProduct()
            printDbScProduct.name = dbSCProduct.name
            printDbScProduct.standardName = dbSCProduct.standardName
            printDbScProduct.retailPrice = dbSCProduct.retailPrice
            printDbScProduct.vipPrice = dbSCProduct.vipPrice
            printDbScProduct.printLabel = dbSCProduct.isPrintLabel
            printDbScProduct.departmentId = dbSCProduct.departmentId
            printDbScProduct.isBundle = dbSCProduct.isBundle
            printDbScProduct.count = dbSCProduct.qty
            printDbScProduct.isGift = dbSCProduct.isGift
            printDbScProduct.usePrice = dbSCProduct.usePrice
            printDbScProduct.useDiscount = dbSCProduct.useDiscount
            // Make ways and tastes are set only when present, keeping each fee and extra type from
            // the row.
            if (!arrayIsEmpty(dbSCProduct.makeWays)) {
                val printDbSCProdMakeWays = ArrayList<PrintDbScProduct.PrintDbSCProdMakeWay>()
                for (makeWay in dbSCProduct.makeWays) {
                    printDbSCProdMakeWays.add(PrintDbScProduct.PrintDbSCProdMakeWay(makeWay.makeWayName, makeWay.discountFee, makeWay.extraType))
                }
                printDbScProduct.makeWays = printDbSCProdMakeWays
            }
            if (!arrayIsEmpty(dbSCProduct.tastes)) {
                val printDbSCProdTastes = ArrayList<PrintDbScProduct.PrintDbSCProdTaste>()
                for (taste in dbSCProduct.tastes) {
                    printDbSCProdTastes.add(PrintDbScProduct.PrintDbSCProdTaste(taste.tasteName, taste.discountFee, taste.extraType))
                }
                printDbScProduct.tastes = printDbSCProdTastes
            }

            printDbScProducts.add(printDbScProduct)
        }
        // At least one entry is returned for every row.
        return printDbScProducts
    }

}
