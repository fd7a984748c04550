package com.gm.grasp.pos.ui.pay

import android.text.TextUtils
import com.gm.grasp.pos.algorithm.PayAlgorithm
import com.gm.grasp.pos.algorithm.PaySpecialAlgorithm
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.db.entity.DbMarkPlanDetail
import com.gm.grasp.pos.db.entity.DbPayWay
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.PosConstants.PayConst
import com.gm.grasp.pos.manager.PosConstants.PrefWay
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.ui.pay.paydata.PayScBill
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.device.DevicesUtil
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Presenter for the pay screen. It turns a finished cash bill into an upload request.
 */
class PayPresenter : LoadDataPresenter(), PayContract.Presenter {

    /**
     * Builds product rows for refund, gift and normal lines, then actual payment rows net of
     * change, then one pay row per kind of discount. Finally it shares out the discounts and hands
     * everything to uploadAndPrint.
     */
    override fun uploadBill(mScBill: PayScBill,//收银单
                            totalPrice: Double,//菜品原价合计
                            paymentPrice: Double,//应收金额
                            marketPlan: DbMarkPlan?,//营销计划
                            marketPlanDetail: DbMarkPlanDetail?,//营销计划详情
                            marketAmount: Double,//营销优惠
                            coupon: HashMap<String, Coupon>?,//优惠卷列表
                            productCoupon: HashMap<String, Coupon>?,//商品卷列表
                            couponAmount: Double,//优惠卷金额
                            billReduceAmount: Double,//整单减免
                            billDiscountAmount: Double,//整单折扣
                            vip: Vip?,//会员信息
                            payWayList: List<DbPayWay>,//支付方式
                            cardNum: String,//第三方刷卡单号
                            changePrice: Double,//找零
                            scrubMoney: Double,//抹零
                            payDetailIdMap: HashMap<String, Long>,//支付详情id集合
                            productCouponPriceMap: HashMap<Long, Double>//每个商品占用的商品券的金额
    ) {
        // Every row takes isCalStock from this flag, so stock is counted for every state except a
        // suspended bill.
        val billCheckState = mScBill.state != PosConstants.LocalBillState.SUSPEND
        // This is a working copy of the change, used up by the payment loop as it is taken off
        // cash-like payments.
        var changeMoneyCount = changePrice
        val date = Date()
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val uploadBillParam = UploadBillParam()
        // The store and the user must already be loaded, or !! throws here or below.
        uploadBillParam.storeId = DataManager.store!!.storeId//门店id
        uploadBillParam.channelType = 0//渠道类型 0门店默认类型
        uploadBillParam.billNumber = mScBill.billNumber//单号
        uploadBillParam.serialNumber = "" + DataManager.serialNumber //POS流水编号
        uploadBillParam.state = 0//0正常结账单，1挂账，2暂存
        uploadBillParam.personCount = 1//用餐人数
        uploadBillParam.originalTotal = totalPrice//原始总额
        // Example: an original total of 100 with 85 receivable gives a discount of 15.
        uploadBillParam.discountTotal = CalculateUtil.sub(totalPrice, paymentPrice)//优惠总额
        uploadBillParam.total = paymentPrice//实付总额
        uploadBillParam.memberCardId = vip?.memberCardId ?: 0//会员卡id,为空时传0
        uploadBillParam.memberName = vip?.name ?: ""//会员名称
        uploadBillParam.creater = "" + DataManager.user!!.userId//创建人
        uploadBillParam.createrName = "" + DataManager.user!!.name//创建人名称
        // Milliseconds divided by 1000, so the creation time is in whole seconds.
        uploadBillParam.createrTime = "" + date.time / 1000//创建时间
        uploadBillParam.machineName = DevicesUtil.getDeviceName()//机器名称
        uploadBillParam.date = "" + DataManager.user?.dailySettleEndDate//业务时间;
        uploadBillParam.openTableTime = format.format(date)//开桌时间
        // A null shiftKey is sent as an empty string rather than the text "null".
        uploadBillParam.shiftKey = "" + if (DataManager.user!!.shiftKey == null) "" else DataManager.user!!.shiftKey//交班KEY

        uploadBillParam.cardNo = cardNum//NFC卡NO
        uploadBillParam.diningMode = 0//就餐方式,0堂食，1外卖，2快餐
        uploadBillParam.prepaymentNumber = ""//预支款单号
        uploadBillParam.deliveryAddrId = ""//配送地址Id外卖有效
        uploadBillParam.deliveryTime = ""//配送时间外卖使用
        uploadBillParam.model = 1//结账单模式
        uploadBillParam.tableId = 0L//餐桌id
        uploadBillParam.remark = mScBill.remark//收银备注



        val presenList = ArrayList<UploadBillParam.BillProductInfo>()
        uploadBillParam.billProductInfo = presenList
        // Top-level row ids start at 1 and go up only for rows actually added, so skipped lines
        // leave no gaps.
        var productRowId: Long = 0//商品是第几行
        var presenMoenyCount = 0.0//赠单金额
        for (index in 0 until mScBill.getScProducts().size) {
            val scProduct = mScBill.getScProducts()[index]
            if (scProduct.isRefund) {//该商品是否是退货
                // Refund lines with qty 0 or less produce no row. Refund rows carry qty and
                // identity, with all prices at 0.
                if (scProduct.qty > 0) {//数量为正不更新数量
                    val product = UploadBillParam.BillProductInfo()
                    presenList.add(product)
                    productRowId++
                    product.rowId = productRowId//第几行
                    product.productId = scProduct.productId//商品Id
                    product.productName = scProduct.name
                    product.standardId = scProduct.standardId//规格ID
                    product.standardName = scProduct.standardName//规格名称
                    product.categoryId = scProduct.categoryId//类别ID
                    product.categoryName = scProduct.categoryName//类别名称
                    product.productCode = scProduct.code//商品代码
                    product.marketingProjectId = 0L//营销projectId
                    product.qty = scProduct.qty//商品数量
                    product.originalPrice = 0.0//商品售价
                    product.discountPrice = 0.0//业务员折扣价，原价的折扣
                    product.price = 0.0//折后价售价 currPrice
                    product.additionalTotal = 0.0//加料的总优惠额
                    product.discountAdditionalTotal = 0.0
                    product.total = 0.0//折后总额
                    product.oldOrderDetailId = 0//原单号退货使用，和item关联
                    product.isPresen = false//是否赠送
                    product.isRefund = true//是否退货
                    product.isBundle = scProduct.isBundle//是否套餐
                    product.isCalStock = billCheckState//是否剔库
                    product.waiterId = scProduct.waiterId

                    //营销
                    product.isDiscount = scProduct.isDiscount
                    product.isMemberDiscount = scProduct.isMemberDiscount
                    product.isPromotion = scProduct.isPromotion
                    product.isGift = scProduct.isAllowGift
                    product.isBargaining = scProduct.isBargaining


                    //套餐明细
                    if (scProduct.isBundle && !arrayIsEmpty(scProduct.bundleProducts)) {
                        val list = ArrayList<UploadBillParam.BillProductInfo>()
                        product.bundleProductDetails = list
                        // Refunded bundle children are numbered from 1 within each bundle. Gift
                        // and normal bundle children all get rowId 1.
                        var bundleRowId: Long = 0//套餐商品是第几行
                        for (bundleProduct in scProduct.bundleProducts) {
                            val bundleProductInfo = UploadBillParam.BillProductInfo()
                            list.add(bundleProductInfo)
                            bundleRowId++
                            bundleProductInfo.rowId = bundleRowId//第几行
                            bundleProductInfo.productId = bundleProduct.productId//商品Id
                            bundleProductInfo.productName = bundleProduct.name
                            bundleProductInfo.standardId = bundleProduct.standardId//规格ID
                            bundleProductInfo.standardName = bundleProduct.standardName//规格名称
                            bundleProductInfo.marketingProjectId = 0L//营销ID
                            bundleProductInfo.qty = bundleProduct.qty//数量
                            bundleProductInfo.originalPrice = 0.0//原价
                            bundleProductInfo.discountPrice = 0.0//优惠额，退货传0，其他原价-现价
                            bundleProductInfo.price = 0.0//现价
                            bundleProductInfo.additionalTotal = 0.0//加料的总优惠额
                            bundleProductInfo.total = 0.0//总价
                            bundleProductInfo.oldOrderDetailId = 0//原单号退货使用，和item关联
                            bundleProductInfo.isPresen = false//是否赠送
                            bundleProductInfo.isBundle = true//是否套餐
                            bundleProductInfo.isRefund = true//是否退货
                            bundleProductInfo.isCalStock = billCheckState//是否剔库
                            bundleProductInfo.waiterId = product.waiterId

                            //套餐做法
                            val bundleMakeWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
                            bundleProductInfo.makeWayInfo = bundleMakeWayInfoList
                            if (!arrayIsEmpty(bundleProduct.makeWays)) {
                                for (bundleMakeWay in bundleProduct.makeWays) {
                                    val bundleMakeWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                                    bundleMakeWayInfo.makeWayId = bundleMakeWay.makeWayId//做法ID
                                    bundleMakeWayInfo.makeWayName = bundleMakeWay.makeWayName//做法Name
                                    // A FIXED extra counts once per line whatever the qty. Any
                                    // other type scales with the qty, so qty 3 gives 3.
                                    bundleMakeWayInfo.makeWayQty = if (bundleMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else bundleProduct.qty//自动为1，手动则为商品数量
                                    bundleMakeWayInfo.originalPrice = 0.0//原价
                                    bundleMakeWayInfo.makeWayPrice = 0.0//现价
                                    bundleMakeWayInfo.makeWayTotal = 0.0//折后总额
                                    bundleMakeWayInfo.discountTotal = 0.0//优惠额，退货传0，其他原价-现价
                                    bundleMakeWayInfoList.add(bundleMakeWayInfo)
                                }
                            }
                            //套餐口味
                            val bundleTasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
                            bundleProductInfo.tasteInfo = bundleTasteInfoList
                            if (!arrayIsEmpty(bundleProduct.tastes)) {
                                for (bundleTaste in bundleProduct.tastes) {
                                    val bundleTasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                                    bundleTasteInfo.tasteId = bundleTaste.tasteId//口味ID
                                    bundleTasteInfo.tasteName = bundleTaste.tasteName//口味Name
                                    bundleTasteInfo.tasteQty = if (bundleTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else bundleProduct.qty//自动为1，手动则为商品数量
                                    bundleTasteInfo.originalPrice = 0.0//原价
                                    bundleTasteInfo.tastePrice = 0.0//现价
                                    bundleTasteInfo.tasteTotal = 0.0//折后总额
                                    bundleTasteInfo.discountTotal = 0.0//优惠额，退货传0，其他原价-现价
                                    bundleTasteInfoList.add(bundleTasteInfo)
                                }
                            }
                        }
                    }

                    //做法
                    val makWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
                    product.makeWayInfo = makWayInfoList
                    if (!arrayIsEmpty(scProduct.makeWays)) {//做法处理
                        for (scProductMakeWay in scProduct.makeWays) {
                            val makWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                            makWayInfo.makeWayId = scProductMakeWay.makeWayId//做法ID
                            makWayInfo.makeWayName = scProductMakeWay.makeWayName//做法Name
                            makWayInfo.makeWayQty = if (scProductMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                            makWayInfo.originalPrice = 0.0//原价
                            makWayInfo.makeWayPrice = 0.0//现价
                            makWayInfo.makeWayTotal = 0.0//总价
                            makWayInfo.discountTotal = 0.0//优惠额，退货传0，其他原价-现价
                            makWayInfoList.add(makWayInfo)
                        }
                    }
                    //口味
                    val tasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
                    product.tasteInfo = tasteInfoList
                    if (!arrayIsEmpty(scProduct.tastes)) {
                        for (scProductTaste in scProduct.tastes) {
                            val tasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                            tasteInfo.tasteId = scProductTaste.tasteId//口味ID
                            tasteInfo.tasteName = scProductTaste.tasteName//口味Name
                            tasteInfo.tasteQty = if (scProductTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                            tasteInfo.originalPrice = 0.0//原价
                            tasteInfo.tastePrice = 0.0//现价
                            tasteInfo.tasteTotal = 0.0//总价
                            tasteInfo.discountTotal = 0.0//优惠额，退货传0，其他原价-现价
                            tasteInfoList.add(tasteInfo)
                        }
                    }
                }

            } else if (scProduct.isGift) {//是否是赠送的商品
                //赠送的商品
                //todo 赠送商品金额 分摊使用
                //todo 赠送商品需要处理套餐分摊数据
                //todo 赠送商品需要分摊做法和口味
                //todo 赠送商品实际金额还不计算到最终的金额里面去，最后打印的时候把金额处理加进去


                //分摊原价
                val makeWayTotal: Double = if (!scProduct.isBundle) {
                    //做法赠送金额
                    NumFormatUtil.numberRound(PaySpecialAlgorithm.calMakeWayTotalPrice(scProduct.makeWays, scProduct.qty))
                } else {
                    NumFormatUtil.numberRound(PaySpecialAlgorithm.calBundleMakeWaysPrice(scProduct))
                }

                val tasteTotal: Double = if (!scProduct.isBundle) {
                    //口味价格计算
                    NumFormatUtil.numberRound(PaySpecialAlgorithm.calTasteTotalPrice(scProduct.tastes, scProduct.qty))
                } else {
                    //套餐口味计算
                    NumFormatUtil.numberRound(PaySpecialAlgorithm.calBundleTastesPrice(scProduct))
                }
                //做法口味算上，因为营销有时候也会计算做法口味
                val totalPrices = CalculateUtil.add(makeWayTotal, tasteTotal)


                val product = UploadBillParam.BillProductInfo()
                presenList.add(product)//添加赠送商品
                productRowId++
                product.rowId = productRowId//第几行
                product.productId = scProduct.productId//商品Id
                product.productName = scProduct.name
                product.standardId = scProduct.standardId//规格ID
                product.standardName = scProduct.standardName//规格名称
                product.categoryId = scProduct.categoryId//类别ID
                product.categoryName = scProduct.categoryName//类别名称
                product.productCode = scProduct.code//商品代码
                product.marketingProjectId = marketPlan?.projectId ?: 0L//营销projectId
                product.qty = scProduct.qty//商品数量
                product.originalPrice = scProduct.retailPrice//商品售价
                // On a gift the whole retail price is recorded as the discount and the price is 0.
                product.discountPrice = scProduct.retailPrice//业务员折扣价，原价的折扣
                product.price = 0.0//折后价售价 currPrice
                product.additionalTotal = 0.0//加料的总优惠额
                product.total = 0.0//折后总额
                product.oldOrderDetailId = 0//原单号退货使用，和item关联
                product.isPresen = true//是否赠送
                product.isBundle = scProduct.isBundle//是否套餐
                product.isCalStock = billCheckState//是否剔库
                product.waiterId = scProduct.waiterId

                //营销
                product.isDiscount = scProduct.isDiscount
                product.isMemberDiscount = scProduct.isMemberDiscount
                product.isPromotion = scProduct.isPromotion
                product.isGift = scProduct.isAllowGift
                product.isBargaining = scProduct.isBargaining

                //赠送的金额
                presenMoenyCount = CalculateUtil.add(presenMoenyCount, CalculateUtil.mul(scProduct.retailPrice, scProduct.qty))//商品原价*商品数量
                presenMoenyCount = CalculateUtil.add(presenMoenyCount, totalPrices)//+做法，+口味
                //套餐明细
                if (scProduct.isBundle && !arrayIsEmpty(scProduct.bundleProducts)) {
                    val list = ArrayList<UploadBillParam.BillProductInfo>()
                    product.bundleProductDetails = list
                    for (bundleProPosition in 0 until scProduct.bundleProducts.size) {
                        val bundleProduct = scProduct.bundleProducts[bundleProPosition]//遍历套餐里的商品
                        val bundleOriginalPrice = bundleProduct.bundlePrice//套餐价格
                        val bundleProductInfo = UploadBillParam.BillProductInfo()
                        list.add(bundleProductInfo)
                        bundleProductInfo.rowId = 1//第几行
                        bundleProductInfo.productId = bundleProduct.productId//商品Id
                        bundleProductInfo.productName = bundleProduct.name
                        bundleProductInfo.standardId = bundleProduct.standardId//规格ID
                        bundleProductInfo.standardName = bundleProduct.standardName//规格名称
                        bundleProductInfo.marketingProjectId = marketPlan?.projectId ?: 0L//营销ID
                        bundleProductInfo.qty = bundleProduct.qty//数量
                        bundleProductInfo.originalPrice = bundleOriginalPrice//原价
                        bundleProductInfo.discountPrice = bundleOriginalPrice//业务员折扣价，原价的折扣
                        bundleProductInfo.price = 0.0//现价
                        bundleProductInfo.additionalTotal = 0.0//加料的总优惠额
                        bundleProductInfo.total = 0.0//总价
                        bundleProductInfo.oldOrderDetailId = 0//原单号退货使用，和item关联
                        bundleProductInfo.isPresen = true//是否赠送
                        bundleProductInfo.isBundle = true//是否套餐
                        bundleProductInfo.isCalStock = billCheckState//是否剔库
                        bundleProductInfo.waiterId = product.waiterId

                        //套餐做法
                        val bundleMakeWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
                        bundleProductInfo.makeWayInfo = bundleMakeWayInfoList
                        if (!arrayIsEmpty(bundleProduct.makeWays)) {
                            for (bundleMakeWay in bundleProduct.makeWays) {
                                val bundleMakeWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                                bundleMakeWayInfo.makeWayId = bundleMakeWay.makeWayId//做法ID
                                bundleMakeWayInfo.makeWayName = bundleMakeWay.makeWayName//做法Name
                                // In this gift branch, non-fixed extras on bundle children scale
                                // by the parent line's qty.
                                bundleMakeWayInfo.makeWayQty = if (bundleMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                                bundleMakeWayInfo.makeWayPrice = bundleMakeWay.discountFee//现价
                                bundleMakeWayInfo.makeWayTotal = 0.0//总价
                                bundleMakeWayInfo.originalPrice = bundleMakeWay.extraFee//原价
                                // For a gift the extra is fully waived: the total is 0 and the
                                // discount is the original fee x quantity.
                                bundleMakeWayInfo.discountTotal = CalculateUtil.mul(bundleMakeWayInfo.originalPrice, bundleMakeWayInfo.makeWayQty)//优惠额
                                bundleMakeWayInfoList.add(bundleMakeWayInfo)
                            }
                        }
                        //套餐口味
                        val bundleTasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
                        bundleProductInfo.tasteInfo = bundleTasteInfoList
                        if (!arrayIsEmpty(bundleProduct.tastes)) {
                            for (bundleTaste in bundleProduct.tastes) {
                                val bundleTasteInfo = UploadBillParam.BillProductInfo.TasteInfo()

                                bundleTasteInfo.tasteId = bundleTaste.tasteId//口味ID
                                bundleTasteInfo.tasteName = bundleTaste.tasteName//口味Name
                                bundleTasteInfo.tasteQty = if (bundleTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                                bundleTasteInfo.tastePrice = bundleTaste.discountFee//现价
                                bundleTasteInfo.tasteTotal = 0.0//总价
                                bundleTasteInfo.originalPrice = bundleTaste.extraFee//原价
                                bundleTasteInfo.discountTotal = CalculateUtil.mul(bundleTasteInfo.originalPrice, bundleTasteInfo.tasteQty)//优惠额

                                bundleTasteInfoList.add(bundleTasteInfo)
                            }
                        }
                    }
                }
                //做法
                val makWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
                product.makeWayInfo = makWayInfoList
                if (arrayIsEmpty(scProduct.makeWays)) {
                } else {//做法处理
                    for (scProductMakeWay in scProduct.makeWays) {
                        val makWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                        makWayInfo.makeWayId = scProductMakeWay.makeWayId//做法ID
                        makWayInfo.makeWayName = scProductMakeWay.makeWayName//做法Name
                        makWayInfo.makeWayQty = if (scProductMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                        makWayInfo.makeWayPrice = scProductMakeWay.discountFee//现价
                        makWayInfo.makeWayTotal = 0.0//总价
                        makWayInfo.originalPrice = scProductMakeWay.extraFee//原价
                        makWayInfo.discountTotal = CalculateUtil.mul(makWayInfo.originalPrice, makWayInfo.makeWayQty)//优惠额
                        makWayInfoList.add(makWayInfo)
                    }
                }
                //口味
                val tasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
                product.tasteInfo = tasteInfoList
                if (arrayIsEmpty(scProduct.tastes)) {
                } else {
                    for (scProductTaste in scProduct.tastes) {
                        val tasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                        tasteInfo.tasteId = scProductTaste.tasteId//口味ID
                        tasteInfo.tasteName = scProductTaste.tasteName//口味Name
                        tasteInfo.tasteQty = if (scProductTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                        tasteInfo.tastePrice = scProductTaste.discountFee//现价
                        tasteInfo.tasteTotal = 0.0//总价
                        tasteInfo.originalPrice = scProductTaste.extraFee//原价
                        tasteInfo.discountTotal = CalculateUtil.mul(tasteInfo.originalPrice, tasteInfo.tasteQty)
                        tasteInfoList.add(tasteInfo)
                    }
                }
            } else {//正单商品


                //todo 正单商品处理分摊优惠
                //todo 正单商品需要分摊做法和口味


                //判断是否营销特价，是否营销折扣，是否营销第n价
                //营销特价，营销折扣，营销第n价：存营销ID，营销特价修改名称为原售价-现价=营销优惠，
                //营销折扣，营销第n价：传原售价，取营销里面的描述为名称
                //判断是否会员特价，是否会员折扣
                //特价：存营销ID，营销特价修改名称为原售价-现价=营销优惠
                //折扣，修改名称为（1-现价/原售价）折扣
                var qty = scProduct.qty//数量
                //会员的价格，不是会员的时候为空
                val preferentialPriceVip: Triple<Double, Double, Int>? = if (vip != null) {//判断是否是会员，取出会员的价格
                    PaySpecialAlgorithm.calVipUnitPrice(scProduct, vip)
                } else {
                    null
                }
                var originalPrice = scProduct.retailPrice//商品原价
                // A member price, when present, replaces usePrice as the unit price. Only the
                // first value of the triple is used here.
                var currPrice = if (preferentialPriceVip == null) scProduct.usePrice else preferentialPriceVip.first//商品现价
                // Normal lines with qty 0 or less produce no row and use no row id.
                if (qty > 0) {
                    val product = UploadBillParam.BillProductInfo()
                    presenList.add(product)
                    productRowId++
                    product.rowId = productRowId//第几行
                    product.productId = scProduct.productId//商品Id
                    product.productName = scProduct.name
                    product.standardId = scProduct.standardId//规格ID
                    product.standardName = scProduct.standardName//规格名称
                    product.categoryId = scProduct.categoryId//类别ID
                    product.categoryName = scProduct.categoryName//类别名称
                    product.productCode = scProduct.code//商品代码
                    product.marketingProjectId = scProduct.markProjectId//营销projectId
                    product.qty = qty//商品数量
                    product.originalPrice = originalPrice//商品售价
                    // discountPrice here is the per-unit difference, not a price. Example:
                    // original 20, current 16 gives 4.
                    product.discountPrice = CalculateUtil.sub(originalPrice, currPrice)//业务员折扣价，原价的折扣
                    product.price = currPrice//折后价售价 currPrice
                    product.additionalTotal = 0.0//加料的总优惠额
                    product.discountAdditionalTotal = 0.0
                    // The line total is the current price x qty only. Make-way and taste charges
                    // go into additionalTotal.
                    product.total = CalculateUtil.mul(currPrice, qty)//折后总额
                    product.oldOrderDetailId = 0//原单号退货使用，和item关联
                    product.isPresen = false//是否赠送
                    product.isBundle = scProduct.isBundle//是否套餐
                    product.isCalStock = billCheckState//是否剔库
                    product.waiterId = scProduct.waiterId

                    //营销
                    product.isDiscount = scProduct.isDiscount
                    product.isMemberDiscount = scProduct.isMemberDiscount
                    product.isPromotion = scProduct.isPromotion
                    product.isGift = scProduct.isAllowGift
                    product.isBargaining = scProduct.isBargaining


                    //套餐明细
                    if (scProduct.isBundle && !arrayIsEmpty(scProduct.bundleProducts)) {
                        val list = ArrayList<UploadBillParam.BillProductInfo>()
                        product.bundleProductDetails = list

                        //todo 分摊套餐的做法
                        var amountRetail = CalculateUtil.mul(originalPrice, product.qty)

                        // This is the denominator for every child's ratio: the rounded sum of the
                        // children's bundle retail prices, not the parent's retail price.
                        val bordereauOriginAmount = NumFormatUtil.numberRound(PaySpecialAlgorithm.calBundleProRetailTotalPrice(scProduct))

                        // flatMark is the part of the parent's discounted total not yet handed to
                        // a child. Each child subtracts its share, and the last child takes the
                        // rest.
                        var flatMark = product.total

                        for (bundleProCount in 0 until scProduct.bundleProducts.size) {
                            // isLast picks the child that absorbs the remainders of both flatMark
                            // and amountRetail.
                            val isLast = scProduct.bundleProducts.indexOf(scProduct.bundleProducts[bundleProCount]) == scProduct.bundleProducts.size - 1

                            //计算单品原售总额占单品原售总额总和的百分比 = 小计原售总额 / 单品原售总额的总和
                            val bundleRo: Double = CalculateUtil.div(CalculateUtil.mul(scProduct.bundleProducts[bundleProCount].bundlePrice, scProduct.bundleProducts[bundleProCount].qty), bordereauOriginAmount, 4)

                            //计算单品分摊金额
                            //if 当前是最后一个套餐明细，则 小计分摊金额 = 主订单项的分摊金额 - 已有的所有单品小计分摊金额的总和
                            //else 小计分摊实际金额 = 主订单项分摊实际金额 * 百分比
                            val bordereauApportionAmount = if (isLast) flatMark else CalculateUtil.mul(product.total, bundleRo)

                            flatMark = CalculateUtil.sub(flatMark, bordereauApportionAmount)

                            //单品分摊金额
                            val bordereauApportionPrice = CalculateUtil.div(bordereauApportionAmount, scProduct.bundleProducts[bundleProCount].qty, 4)

                            //计算单品的实际金额 = 单品单价 * 数量
                            val bordereauActualAmount = if (isLast) amountRetail else CalculateUtil.mul(CalculateUtil.mul(originalPrice, product.qty), bundleRo)

                            amountRetail = CalculateUtil.sub(amountRetail, bordereauActualAmount)

                            //单品的单价 = 单品的实际金额 / 单品数量（保留四位小数）
                            var bordereauOriginPrice = CalculateUtil.div(bordereauActualAmount, scProduct.bundleProducts[bundleProCount].qty, 4)


                            //套餐明细数据处理
                            val bundleProduct = scProduct.bundleProducts[bundleProCount]//遍历套餐里的商品
                            val bundleProductInfo = UploadBillParam.BillProductInfo()
                            list.add(bundleProductInfo)
                            bundleProductInfo.rowId = 1//第几行
                            bundleProductInfo.productId = bundleProduct.productId//商品Id
                            bundleProductInfo.productName = bundleProduct.name
                            bundleProductInfo.standardId = bundleProduct.standardId//规格ID
                            bundleProductInfo.standardName = bundleProduct.standardName//规格名称
                            bundleProductInfo.marketingProjectId = marketPlan?.projectId ?: 0L//营销ID
                            bundleProductInfo.qty = bundleProduct.qty//数量
                            bundleProductInfo.originalPrice = bordereauOriginPrice//原价
                            bundleProductInfo.discountPrice = CalculateUtil.sub(bordereauOriginPrice, bordereauApportionPrice)//业务员折扣价，原价的折扣
                            bundleProductInfo.price = bordereauApportionPrice//现价
                            bundleProductInfo.additionalTotal = 0.0//加料的总优惠额
                            // This total comes from the rounded unit price. Example: 20 / 3 =
                            // 6.6667, times 3 = 20.0001.
                            bundleProductInfo.total = CalculateUtil.mul(bundleProductInfo.qty, bundleProductInfo.price)//总价
                            bundleProductInfo.oldOrderDetailId = 0//原单号退货使用，和item关联
                            bundleProductInfo.isPresen = false//是否赠送
                            bundleProductInfo.isBundle = true//是否套餐
                            bundleProductInfo.isCalStock = billCheckState//是否剔库
                            bundleProductInfo.waiterId = product.waiterId

                            //套餐做法
                            val bundleMakeWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
                            bundleProductInfo.makeWayInfo = bundleMakeWayInfoList
                            if (!arrayIsEmpty(bundleProduct.makeWays)) {
                                for (bundleMakeWay in bundleProduct.makeWays) {
                                    val bundleMakeWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                                    bundleMakeWayInfo.makeWayId = bundleMakeWay.makeWayId//做法ID
                                    bundleMakeWayInfo.makeWayName = bundleMakeWay.makeWayName//做法Name
                                    bundleMakeWayInfo.makeWayQty = if (bundleMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else bundleProduct.qty//自动为1，手动则为商品数量
                                    bundleMakeWayInfo.makeWayPrice = bundleMakeWay.discountFee//现价
                                    bundleMakeWayInfo.makeWayTotal = CalculateUtil.mul(bundleMakeWayInfo.makeWayPrice, bundleMakeWayInfo.makeWayQty)//总价
                                    bundleMakeWayInfo.originalPrice = bundleMakeWay.extraFee//原价
                                    // Discount is original fee x qty minus the charged total.
                                    // Example: extraFee 3, discountFee 2, qty 2 gives 6 - 4 = 2.
                                    bundleMakeWayInfo.discountTotal = CalculateUtil.sub(CalculateUtil.mul(bundleMakeWayInfo.originalPrice, bundleMakeWayInfo.makeWayQty), bundleMakeWayInfo.makeWayTotal)//优惠额

                                    //优惠金额，和优惠总额,计算总和
                                    bundleProductInfo.additionalTotal = CalculateUtil.add(bundleProductInfo.additionalTotal, bundleMakeWayInfo.makeWayTotal)
                                    bundleProductInfo.discountAdditionalTotal = CalculateUtil.add(bundleProductInfo.discountAdditionalTotal, bundleMakeWayInfo.discountTotal)

                                    bundleMakeWayInfoList.add(bundleMakeWayInfo)
                                }
                            }
                            //套餐口味
                            val bundleTasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
                            bundleProductInfo.tasteInfo = bundleTasteInfoList
                            if (!arrayIsEmpty(bundleProduct.tastes)) {
                                for (bundleTaste in bundleProduct.tastes) {
                                    val bundleTasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                                    bundleTasteInfo.tasteId = bundleTaste.tasteId//口味ID
                                    bundleTasteInfo.tasteName = bundleTaste.tasteName//口味Name
                                    bundleTasteInfo.tasteQty = if (bundleTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else bundleProduct.qty//自动为1，手动则为商品数量
                                    bundleTasteInfo.tastePrice = bundleTaste.discountFee//现价
                                    bundleTasteInfo.tasteTotal = CalculateUtil.mul(bundleTasteInfo.tastePrice, bundleTasteInfo.tasteQty)//总价
                                    bundleTasteInfo.originalPrice = bundleTaste.extraFee//原价
                                    bundleTasteInfo.discountTotal = CalculateUtil.sub(CalculateUtil.mul(bundleTasteInfo.originalPrice, bundleTasteInfo.tasteQty), bundleTasteInfo.tasteTotal)//优惠额

                                    //优惠金额，和优惠总额,计算总和
                                    bundleProductInfo.additionalTotal = CalculateUtil.add(bundleProductInfo.additionalTotal, bundleTasteInfo.tasteTotal)
                                    bundleProductInfo.discountAdditionalTotal = CalculateUtil.add(bundleProductInfo.discountAdditionalTotal, bundleTasteInfo.discountTotal)

                                    bundleTasteInfoList.add(bundleTasteInfo)
                                }
                            }

                            //单品的的优惠总额 = 单品的优惠总额 + 加料的优惠总额
                            product.additionalTotal = CalculateUtil.add(product.additionalTotal, bundleProductInfo.additionalTotal)
                            product.discountAdditionalTotal = CalculateUtil.add(product.discountAdditionalTotal, bundleProductInfo.discountAdditionalTotal)

                        }
                    }


                    //做法
                    val makWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
                    product.makeWayInfo = makWayInfoList
                    if (arrayIsEmpty(scProduct.makeWays)) {
                    } else {//做法处理
                        for (scProductMakeWay in scProduct.makeWays) {
                            val makWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                            makWayInfo.makeWayId = scProductMakeWay.makeWayId//做法ID
                            makWayInfo.makeWayName = scProductMakeWay.makeWayName//做法Name
                            makWayInfo.makeWayQty = if (scProductMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                            makWayInfo.makeWayPrice = scProductMakeWay.discountFee//现价
                            makWayInfo.makeWayTotal = CalculateUtil.mul(makWayInfo.makeWayPrice, makWayInfo.makeWayQty)//总价
                            makWayInfo.originalPrice = scProductMakeWay.extraFee//原价
                            makWayInfo.discountTotal = CalculateUtil.sub(CalculateUtil.mul(makWayInfo.originalPrice, makWayInfo.makeWayQty), makWayInfo.makeWayTotal)//优惠额

                            //优惠金额，和优惠总额,计算总和
                            product.additionalTotal = CalculateUtil.add(product.additionalTotal, makWayInfo.makeWayTotal)
                            product.discountAdditionalTotal = CalculateUtil.add(product.discountAdditionalTotal, makWayInfo.discountTotal)

                            makWayInfoList.add(makWayInfo)
                        }
                    }
                    //口味
                    val tasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
                    product.tasteInfo = tasteInfoList
                    if (arrayIsEmpty(scProduct.tastes)) {
                    } else {
                        for (scProductTaste in scProduct.tastes) {
                            val tasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                            tasteInfo.tasteId = scProductTaste.tasteId//口味ID
                            tasteInfo.tasteName = scProductTaste.tasteName//口味Name
                            tasteInfo.tasteQty = if (scProductTaste.extraType == PosConstants.AddPriceType.FIXED) 1.0 else scProduct.qty//自动为1，手动则为商品数量
                            tasteInfo.tastePrice = scProductTaste.discountFee//现价
                            tasteInfo.tasteTotal = CalculateUtil.mul(tasteInfo.tastePrice, tasteInfo.tasteQty)//总价
                            tasteInfo.originalPrice = scProductTaste.extraFee//原价
                            tasteInfo.discountTotal = CalculateUtil.sub(CalculateUtil.mul(tasteInfo.originalPrice, tasteInfo.tasteQty), tasteInfo.tasteTotal)//优惠额

                            //优惠金额，和优惠总额,计算总和
                            product.additionalTotal = CalculateUtil.add(product.additionalTotal, tasteInfo.tasteTotal)
                            product.discountAdditionalTotal = CalculateUtil.add(product.discountAdditionalTotal, tasteInfo.discountTotal)

                            tasteInfoList.add(tasteInfo)
                        }
                    }
                }
            }
        }
        //上传的支付信息
        val payList = ArrayList<UploadBillParam.BillPayInfo>()
        uploadBillParam.billPayInfo = payList
        var payListRowId = 0
        //其他支付方式,目前主要用电子的
        for (dbPayWayBean in payWayList) {
            //注意，支付金额中，返回的是各支付方式的实际用户支付金额，但对象过来的金额是备注的支付方式单
            var money = NumFormatUtil.numberRound(dbPayWayBean.payAmount, 2)

            //去掉用现金所找的零
            if (changeMoneyCount > 0 && (PayConst.PayWayTypeId.RMB == dbPayWayBean.payWayType.toInt()//现金
                            || PayConst.PayWayTypeId.BANFK_CARD == dbPayWayBean.payWayType.toInt()//银行卡
                            || PayConst.PayWayTypeId.VIP == dbPayWayBean.payWayType.toInt()//会员卡
                            )) {
                //订单金额2000 ，付款1500，现金2000，所以找零500
                //银行卡付款1600，其余600为欠款
                money = NumFormatUtil.numberRound(CalculateUtil.sub(dbPayWayBean.payAmount, changeMoneyCount), 2)
                // If a payment is not larger than the change still owed, no row is sent for it and
                // the shortfall moves on to the next eligible payment. Example: change 500 against
                // cash 300 gives -200, so this row is skipped and 200 is left to deduct. A result
                // of exactly 0 is skipped too.
                if (money <= 0.00) {//如果结果小于0.00，说明当前支付方式是不够用，余款不需要用这个支付方式去支付了，
                    changeMoneyCount = -money
                    continue
                } else {//如果够用，就把余款赋值给现金的支付金额
                    // The whole remaining change fit into this payment, so later payments are sent
                    // unchanged.
                    changeMoneyCount = 0.00
                }
            }

            //订单支付方式
            val payBean = UploadBillParam.BillPayInfo()
            // Pay row ids start at 1 and go up only for rows actually added. Skipped payments use
            // no id. The discount rows below carry on the same count, so the order of the blocks
            // fixes their ids.
            payBean.rowId = ++payListRowId//行
            payBean.payAmount = money//支付金额
            payBean.paymentWayId = dbPayWayBean.paymentWayId//支付方式ID
            payBean.paymentWayName = dbPayWayBean.paymentWayName//支付方式名称
            payBean.creditCheckOutId = 0//挂账ID，在挂账还转时需要用到
            if (PayConst.PayWayId.GRASP == dbPayWayBean.paymentWayId && dbPayWayBean.graspPays.isNotEmpty()) {//如果是天真支付
                val graspPay = UploadBillParam.BillPayInfo.GraspPay()
                graspPay.businessId = DataManager.user!!.graspPayID//商家标识  graspPayID
                graspPay.payState = 0//状态
                // Both fees come from the full payAmount, not from the change-reduced money above.
                graspPay.totalFee = NumFormatUtil.numberRound(dbPayWayBean.payAmount, 2)//订单总金额
                graspPay.payFee = NumFormatUtil.numberRound(dbPayWayBean.payAmount, 2)//实付金额
                // Only the first entry of graspPays is sent. The block is skipped when the list is
                // empty.
                graspPay.outTradeNo = dbPayWayBean.graspPays[0].outTradeNo//第三方系统生成的订单号
                graspPay.tradeNo = dbPayWayBean.graspPays[0].tradeNo//天真生成的订单号,用于退款使用

                payBean.graspPay = graspPay//天真支付的数据
                payBean.payDetailId = dbPayWayBean.payDetailId
            }
            if (PayConst.PayWayId.VIP == dbPayWayBean.paymentWayId) {//如果是支付方式是会员卡支付
                // A memberCardId of 0 means no card. Then neither the card id nor the pay detail
                // id is attached.
                if (dbPayWayBean.memberCardId != 0L) {
                    payBean.memberCardId = dbPayWayBean.memberCardId//操作的会员卡
                    payBean.payDetailId = dbPayWayBean.payDetailId
                }
            }
            if (PayConst.PayWayId.MEMBERCARD_POINT == dbPayWayBean.paymentWayId) {//如果是积分
                if (dbPayWayBean.memberCardId != 0L) {
                    payBean.memberCardId = dbPayWayBean.memberCardId//操作的会员卡
                    payBean.payDetailId = dbPayWayBean.payDetailId
                    payBean.memberPointId = dbPayWayBean.memberPointId//积分流水号
                }
            }
            if (PayConst.PayWayId.GUANZHANG == dbPayWayBean.paymentWayId) {//如果是挂账
                payBean.creditCheckOutId = dbPayWayBean.creditCheckOutId
                payBean.creditUserId = dbPayWayBean.creditUserId
                payBean.payDetailId = dbPayWayBean.payDetailId
            }
            payList.add(payBean)//添加其他支付
        }


        //TODO 会员特价，会员折扣现金传类型0
        val preferentialPriceVip: HashMap<Int, Double> = PayAlgorithm.calPreferentialPrice(mScBill.getScProducts(), vip)
        // These three keys must be in the map returned by calPreferentialPrice, or !! throws
        // before any discount row is built.
        val vipSpecialPrice = preferentialPriceVip[PrefWay.VIP_PRICE]!!
        val vipDiscount = preferentialPriceVip[PrefWay.VIP_DIS]!!
        val manualDiscount = preferentialPriceVip[PrefWay.MANUAL_DISCOUNT]!!
        // The "优惠" pay way id is looked up by name once and reused for the marketing, member,
        // manual-discount and basic-marketing rows. The bill reduce and bill discount rows look it
        // up again.
        val cashId = getPaymentWayIdByName("优惠")//优惠
        //营销计划,可是不知道是否使用
        if (marketPlanDetail != null) {
            //上传等额支付方式数据问题，如果使用这个支付方式，就需要传这个
            val paymentWayBean = UploadBillParam.BillPayInfo()
            paymentWayBean.rowId = ++payListRowId//行
            paymentWayBean.payAmount = marketAmount//支付金额
            paymentWayBean.paymentWayId = cashId//支付方式ID
            paymentWayBean.paymentWayName = if (marketPlan != null) marketPlan.projectName
                    else "满减优惠"//支付方式名称，营销计划的名称
            paymentWayBean.projectId = marketPlan?.projectId ?: 0//营销计划投放id
            payList.add(paymentWayBean)
        }
        //优惠券，使用的是现金支付方式
        if (!coupon!!.isEmpty()) {
            for (counpon in coupon.entries) {
                val value = counpon.value
                val paymentWayBean = UploadBillParam.BillPayInfo()
                paymentWayBean.rowId = ++payListRowId//行
                paymentWayBean.payAmount = value.value//支付金额
                paymentWayBean.paymentWayId = PayConst.PayWayId.CASH_COUPON//支付方式ID
                paymentWayBean.paymentWayName = value.codeName ?: "优惠券"//支付方式名称，营销计划的名称
                paymentWayBean.copuerCode = value.code//优惠券
                paymentWayBean.projectId = value.projectOnlineId
                // Every coupon code must be a key in payDetailIdMap, or !! throws.
                paymentWayBean.payDetailId = payDetailIdMap[value.code]!!
                payList.add(paymentWayBean)
            }
        }
        //商品券，使用的是现金支付方式
        if (!productCoupon!!.isEmpty()) {
            for (counpon in productCoupon.entries) {
                val value = counpon.value
                val paymentWayBean = UploadBillParam.BillPayInfo()
                paymentWayBean.rowId = ++payListRowId//行
                paymentWayBean.payAmount = value.value//支付金额
                paymentWayBean.paymentWayId = PayConst.PayWayId.PRODUCT_COUPON//支付方式ID
                paymentWayBean.paymentWayName = value.codeName ?: "商品券"//支付方式名称，营销计划的名称
                paymentWayBean.copuerCode = value.code//商品券
                paymentWayBean.projectId = value.projectOnlineId
                paymentWayBean.payDetailId = payDetailIdMap[value.code]!!
                payList.add(paymentWayBean)
            }
        }
        //会员特价,取值下面
        //会员优惠,取值下面
        if (vip != null) {
            // Member rows need both a member and a positive amount. Manual discount below does not
            // depend on a member.
            if (vipSpecialPrice > 0) {
                //上传等额支付方式数据问题，如果使用这个支付方式，就需要传这个
                val paymentWayBean = UploadBillParam.BillPayInfo()
                paymentWayBean.rowId = ++payListRowId//行
                paymentWayBean.payAmount = vipSpecialPrice//支付金额
                paymentWayBean.paymentWayId = cashId//支付方式ID
                paymentWayBean.paymentWayName = "会员特价"//支付方式名称，营销计划的名称
                paymentWayBean.memberCardId = vip.memberCardId//会员卡ID
                paymentWayBean.projectId = PosConstants.MarketingProjectId.VIP_SPECIAL_PRICE//投放id
                payList.add(paymentWayBean)
            }
            if (vipDiscount > 0) {
                //上传等额支付方式数据问题，如果使用这个支付方式，就需要传这个
                val paymentWayBean = UploadBillParam.BillPayInfo()
                paymentWayBean.rowId = ++payListRowId//行
                paymentWayBean.payAmount = vipDiscount//支付金额
                paymentWayBean.paymentWayId = cashId//支付方式ID
                paymentWayBean.paymentWayName = "会员折扣"//支付方式名称，营销计划的名称
                paymentWayBean.memberCardId = vip.memberCardId//会员卡ID
                paymentWayBean.projectId = PosConstants.MarketingProjectId.VIP_DISCOUNT//投放id
                payList.add(paymentWayBean)
            }
        }
        //手动折扣
        if (manualDiscount > 0) {
            val paymentWayBean = UploadBillParam.BillPayInfo()
            paymentWayBean.rowId = ++payListRowId//行
            paymentWayBean.payAmount = manualDiscount//支付金额
            paymentWayBean.paymentWayId = cashId//支付方式ID
            paymentWayBean.paymentWayName = "手动折扣优惠"//支付方式名称，营销计划的名称
            paymentWayBean.projectId = PosConstants.MarketingProjectId.HANDLE_DISCOUNT//投放id
            payList.add(paymentWayBean)
        }
        //基础营销之基础特价，基础营销之基础折扣,基础营销之基础第n价,按原价-现价 乘以数量
        if (!arrayIsEmpty(mScBill.getScProducts())) {
            for (scProduct in mScBill.getScProducts()) {
                if (!scProduct.isGift && !scProduct.isRefund) {
                    // Only lines that are neither gift nor refund, and that carry one of the three
                    // basic marketing types, get a row here.
                    if (scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SPE_PRICE ||//营销基础特价
                            scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_DISCOUNT ||//营销基础折扣
                            scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {//营销基础供n价
                        val loadDbMarkByProjectId = DbHelper.loadDbMarkByProjectId(scProduct.markProjectId)
                        // With no stored marketing record for the line's project id, no discount
                        // row is sent for that line.
                        if (arrayIsEmpty(loadDbMarkByProjectId)) {
                            continue
                        }
                        //上传等额支付方式数据问题，如果使用这个支付方式，就需要传这个
                        val paymentWayBean = UploadBillParam.BillPayInfo()
                        paymentWayBean.rowId = ++payListRowId//行
                        // Amount is (retailPrice - usePrice) x qty. Example: (20 - 15) x 2 = 10.
                        // usePrice is used even when a member price set the line price above.
                        paymentWayBean.payAmount = CalculateUtil.mul(CalculateUtil.sub(scProduct.retailPrice, scProduct.usePrice), scProduct.qty)//支付金额
                        paymentWayBean.paymentWayId = cashId//支付方式ID
                        // The first stored record's projectName is used as the row name. If it is
                        // empty, a fixed label for the marketing type is used.
                        if (!TextUtils.isEmpty((loadDbMarkByProjectId[0] as DbMark).projectName)) {

                            paymentWayBean.paymentWayName = (loadDbMarkByProjectId[0] as DbMark).projectName//支付方式名称，营销计划的名称
                        } else {
                            if (scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SPE_PRICE) {//营销基础特价
                                paymentWayBean.paymentWayName = "基础特价优惠"
                            } else if (scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_DISCOUNT) {//营销基础折扣
                                paymentWayBean.paymentWayName = "基础折扣优惠"
                            } else if (scProduct.preferType == PosConstants.PrefWay.BASIC_MARK_SECOND_DISCOUNT) {//营销基础供n价
                                paymentWayBean.paymentWayName = "第N份折扣优惠"
                            }
                        }
                        paymentWayBean.projectId = scProduct.markProjectId//投放id
                        payList.add(paymentWayBean)
                    }
                }
            }
        }
        //抹零
        if (!TextUtils.equals(SettingsManager.getMoneyCount(), PosConstants.MoneyCountType.NO) && scrubMoney != 0.0) {
            val paymentWayBean = UploadBillParam.BillPayInfo()
            paymentWayBean.rowId = ++payListRowId//行
            paymentWayBean.payAmount = scrubMoney//支付金额
            paymentWayBean.paymentWayId = PayConst.PayWayId.MO_LING//支付方式ID
            paymentWayBean.paymentWayName = "抹零"//支付方式名称，营销计划的名称
            payList.add(paymentWayBean)
        }
        //赠品处理
        if (presenMoenyCount > 0) {
            //上传等额支付方式数据问题，如果使用这个支付方式，就需要传这个
            val paymentWayBean = UploadBillParam.BillPayInfo()
            paymentWayBean.rowId = ++payListRowId//行
            paymentWayBean.payAmount = presenMoenyCount//支付金额
            paymentWayBean.paymentWayId = getPaymentWayIdByName("赠送")//支付方式ID
            paymentWayBean.paymentWayName = "赠送优惠"//支付方式名称，营销计划的名称
            payList.add(paymentWayBean)
        }
        //整单减免
        if (billReduceAmount > 0) {
            val paymentWayBean = UploadBillParam.BillPayInfo()
            paymentWayBean.rowId = ++payListRowId//行
            paymentWayBean.payAmount = billReduceAmount//支付金额
            paymentWayBean.paymentWayId = getPaymentWayIdByName("优惠")//支付方式ID
            paymentWayBean.paymentWayName = "整单减免"//支付方式名称，营销计划的名称
            paymentWayBean.projectId = PosConstants.MarketingProjectId.BILL_REDUCE
            payList.add(paymentWayBean)
        }
        //整单折扣
        if (billDiscountAmount > 0) {
            val paymentWayBean = UploadBillParam.BillPayInfo()
            paymentWayBean.rowId = ++payListRowId//行
            paymentWayBean.payAmount = billDiscountAmount//支付金额
            paymentWayBean.paymentWayId = getPaymentWayIdByName("优惠")//支付方式ID
            paymentWayBean.paymentWayName = "整单折扣"//支付方式名称，营销计划的名称
            paymentWayBean.projectId = PosConstants.MarketingProjectId.BILL_DISCOUNT
            payList.add(paymentWayBean)
        }



        //获取全部的优惠金额信息，平摊全部的优惠
        uploadBillParam.freeTotalList = ArrayList<UploadBillParam.FreeTotalInfo>()
        //平摊一次，单菜品、所有优惠券、营销、抹零,平摊金额
        shareAlikeFree(uploadBillParam, marketPlan, marketAmount, couponAmount, billReduceAmount, billDiscountAmount, scrubMoney, productCouponPriceMap)


        // couponMap maps code to display name. A product coupon with the same code as a coupon
        // overwrites its name.
        val couponMap = HashMap<String, String>()
        if (!coupon.isEmpty()) {
            for (c in coupon.entries) {
                couponMap[c.value.code] = c.value.codeName
            }
        }
        if (!productCoupon.isEmpty()) {
            for (c in productCoupon.entries) {
                couponMap[c.value.code] = c.value.codeName
            }
        }

        // The finished parameter and the code-to-name map are handed on for upload and printing.
        uploadAndPrint(mScBill, uploadBillParam, totalPrice, paymentPrice, vip, cardNum, payWayList, couponMap)
    }

}
