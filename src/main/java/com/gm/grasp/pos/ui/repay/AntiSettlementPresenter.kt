/*
 * Edits the product lines of a bill that has already been placed, which the view passes in as an
 * `UploadBillParam`, and reports the results back to the view through `setVip` and
 * `setCategoryModelList`. `addProduct` turns an item of the existing bill into a new upload line
 * through `buildBillProductInfo`. The refund, gift, price and discount methods change the shared
 * `billProductInfo` list in place, splitting a line when only part of its quantity is affected,
 * and then call `calBillPrice` to update the bill totals. `parseProductList` groups the lines by
 * category for display. `doNewProductPrint` sends every line still in `STATE_NEW` to the kitchen
 * and label printers, then moves all lines to `STATE_DECIDE` so that a second call prints nothing.
 */
package com.gm.grasp.pos.ui.repay

import android.content.Context
import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.algorithm.MarkAlgorithm
import com.gm.grasp.pos.algorithm.pcserver.calBillPrice
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoCount
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoPrice
import com.gm.grasp.pos.base.BaseExListViewAdapter.ExDataModel
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.PosConstants.PsProductSource
import com.gm.grasp.pos.manager.PosConstants.PsProductState
import com.gm.grasp.pos.manager.PrintManager
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.helper.PsScProductDataHelper
import java.util.ArrayList
import java.util.UUID

/**
 * Keeps no bill state of its own: every method works on the `UploadBillParam` or list it is given,
 * so the caller owns that data and sees each change at once.
 */
class AntiSettlementPresenter(private val mContext: Context, private val mBusinessRepository: BusinessRepository, private val mAntiSettlementView: AntiSettlementContract.View) : AntiSettlementContract.Presenter {

    override fun getVip(memberCardId: String) {
        mBusinessRepository.getVipInfo(memberCardId, mAntiSettlementView.bindLifecycle(), object : LoadingObserver<Vip>(mContext) {
            override fun onSuccess(result: HttpResult<Vip>?) {
                mAntiSettlementView.setVip(result?.data)
            }

            // A failed lookup still calls `setVip`, with null, so the view drops any member it was
            // showing instead of keeping a stale one.
            override fun onFail(errorCode: Int, message: String?) {
                mAntiSettlementView.setVip(null)
            }
        })
    }

    /**
     * The price comes from the local standard's retail price and falls back to the bill item's
     * original price only when that standard is not stored locally. That price feeds
     * `MarkAlgorithm` to get the basic marketing triple. The new line takes the item's full `qty`,
     * is appended, and is then passed with the vip to `mergeAndSplit`.
     */
    override fun addProduct(uploadBill : UploadBillParam, billInfoItem: Bill.BillInfoItems, vip: Vip?) {
        // The list can be null on a fresh bill, so it is created before the `add` below.
        if (uploadBill.billProductInfo == null) {
            uploadBill.billProductInfo = arrayListOf()
        }
        val standardModel = DbHelper.getDbProdStandardById(billInfoItem.standardId)
        val productPrice = standardModel?.retailPrice ?: billInfoItem.originalPrice
        val basicMark = MarkAlgorithm.getProductBasicMark(billInfoItem.productId, billInfoItem.standardId, productPrice)
        val billProductInfo = buildBillProductInfo(false, billInfoItem, billInfoItem.qty, basicMark)
        // A product missing from the local DB counts as not temporary.
        billProductInfo.isTemp = DbHelper.getProductById(billInfoItem.productId)?.isTemp ?: false
        uploadBill.billProductInfo.add(billProductInfo)
        PsScProductDataHelper.mergeAndSplit(billProductInfo, uploadBill, vip)
    }

    /**
     * @param markInfo: <营销实际价格, 整单直接调价/折扣比, 底层营销方案Id, 底层营销属性>
     */
    private fun buildBillProductInfo(isSecondProduct: Boolean, billProduct: Bill.BillInfoItems, bindCount: Double, markInfo: Triple<Double, Double, Pair<Long, Int>>?): UploadBillParam.BillProductInfo {
        // With a null `markInfo`, `handChangeValue` is 100.0 and `price` equals `originalPrice`.
        // Otherwise the ratio is scaled to a percentage and the marketing price is used: a triple
        // of (8.5, 0.85, (12, x)) gives `price` 8.5, `handChangeValue` 85.0 and
        // `marketingProjectId` 12.
        val productInfo = UploadBillParam.BillProductInfo()
        val standard = DbHelper.getDbProdStandardById(billProduct.standardId)
        val product = DbHelper.getProductById(billProduct.productId)
        productInfo.run {
            productId = billProduct.productId
            // Each build gets a fresh GUID, so adding the same bill item twice yields two separate
            // lines.
            productGUID = UUID.randomUUID().toString()
            productName = billProduct.productName
            standardId = billProduct.standardId
            standardName = billProduct.standardName
            categoryId = billProduct.categoryId
            categoryName = billProduct.categoryName
            productCode = billProduct.productCode
            marketingProjectId = if (markInfo == null) 0L else markInfo.third.first
            qty = bindCount
            originalPrice = standard?.retailPrice ?: billProduct.originalPrice
            handChangeValue = if (markInfo == null) 100.0 else 100.0 * markInfo.second
            price = if (markInfo == null) (standard?.retailPrice ?: billProduct.originalPrice) else markInfo.first
            // Keeps the link to the detail row of the order this item came from.
            oldOrderDetailId = billProduct.orderDetailId
            isPresen = billProduct.isPresen
            bundle = billProduct.isBundle
            isSecondDiscount = isSecondProduct
            // `STATE_NEW` is what `doNewProductPrint` looks for when it picks lines to send to the
            // kitchen.
            productState = PsProductState.STATE_NEW
            productSource = PsProductSource.SOURCE_ANDROID_SNACK
            waiterId = billProduct.waiterId
            // The product must exist in the local DB; a missing product throws here on `!!`.
            this.discount = product!!.isDiscount
            memberDiscount = product.isMemberDiscount
            promotion = product.isPromotion
            gift = product.isGift
            bargaining = product.isBargaining
        }

        // 标签打印及部门属性
        val soldOutProduct = DbHelper.getProductById(billProduct.productId)
        // When the product is not found, the print-label flag and department keep their defaults.
        soldOutProduct?.let {
            productInfo.printLabel = it.isPrintLabel
            productInfo.departmentId = it.departmentId
        }

        // 加工做法列表
        productInfo.makeWayInfo = arrayListOf()
        // Each make-way fee is taken first from the product-specific record, then from the public
        // make-way, and last from the bill's own price. The same fee is written to both
        // `originalPrice` and `makeWayPrice`.
        if (!billProduct.makeWayList.arrayIsEmpty()) {
            for (makeWay in billProduct.makeWayList) {
                val makeWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                val prodMakeWay = DbHelper.getDbProdMakeWayById(makeWay.makeWayId, productInfo.productId!!)
                val publicMakeWay = DbHelper.getDbPublicMakeWayById(makeWay.makeWayId)
                var extraFee = prodMakeWay?.extraFee ?: publicMakeWay?.extraFee ?: makeWay.originalPrice
                makeWayInfo.run {
                    makeWayId = makeWay.makeWayId
                    makeWayQty = makeWay.makeWayQty
                    makeWayName = makeWay.makeWayName
                    originalPrice = extraFee
                    makeWayPrice = extraFee
                    productInfo.makeWayInfo.add(this)
                }
            }
        }

        // 加工口味列表
        productInfo.tasteInfo = arrayListOf()
        // Tastes follow the same fallback chain as make-ways: product-specific fee, then the
        // public taste, then the bill's price.
        if (!billProduct.tasteList.arrayIsEmpty()) {
            for (taste in billProduct.tasteList) {
                val tasteRes = UploadBillParam.BillProductInfo.TasteInfo()
                val prodTaste = DbHelper.getDbProdTasteById(taste.tasteId, productInfo.productId!!)
                val publicTaste = DbHelper.getDbPublicTasteById(taste.tasteId)
                var tasteExtraFee: Double = prodTaste?.extraFee ?: publicTaste?.extraFee
                ?: taste.originalPrice
                tasteRes.run {
                    tasteId = taste.tasteId
                    tasteQty = taste.tasteQty
                    tasteName = taste.tasteName
                    originalPrice = tasteExtraFee
                    tastePrice = tasteExtraFee
                    productInfo.tasteInfo.add(this)
                }
            }
        }

        // 套餐列表
        productInfo.bundleProductDetails = arrayListOf()
        // Bundle children are built only when the item is a bundle and has details. Each child
        // takes the parent's `bindCount` as its quantity and the parent's waiter.
        if (billProduct.isBundle && !billProduct.bundleDetail.arrayIsEmpty()) {
            for (bundle in billProduct.bundleDetail) {
                val bundleProduct = UploadBillParam.BillProductInfo()
                productInfo.bundleProductDetails.add(bundleProduct)
                val bundleProdMark = DbHelper.getBundleProductById(bundle.productId)
                bundleProduct.run {
                    productId = bundle.productId
                    productName = bundle.productName
                    standardId = bundle.standardId
                    standardName = bundle.standardName
                    // 设置所属分类Id和分类名称
                    categoryId = bundle.categoryId
                    categoryName = bundle.categoryName
                    productCode = bundle.productCode
                    this.bundle = bundle.isBundle
                    waiterId = productInfo.waiterId
                    qty = bindCount
                    // The bundle-product record's `bundlePrice` wins over the price stored on the
                    // bill.
                    originalPrice = bundleProdMark?.bundlePrice ?: bundle.originalPrice
                    price = bundleProdMark?.bundlePrice ?: bundle.originalPrice
                    oldOrderDetailId = bundle.orderDetailId
                }

                // 标签打印及部门属性
                val product = DbHelper.getProductById(bundle.productId)
                product?.let {
                    bundleProduct.printLabel = it.isPrintLabel
                    bundleProduct.departmentId = it.departmentId
                }

                // 加工做法列表
                bundleProduct.makeWayInfo = arrayListOf()
                // Bundle children resolve make-way fees by the same three-step fallback, keyed by
                // the child's product id.
                if (!bundle.makeWayList.arrayIsEmpty()) {
                    for (makeWay in bundle.makeWayList) {
                        val makeWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                        val prodMakeWay = DbHelper.getDbProdMakeWayById(makeWay.makeWayId, bundleProduct.productId!!)
                        val publicMakeWay = DbHelper.getDbPublicMakeWayById(makeWay.makeWayId)
                        var extraFee = prodMakeWay?.extraFee ?: publicMakeWay?.extraFee ?: makeWay.originalPrice
                        makeWayInfo.run {
                            makeWayId = makeWay.makeWayId
                            makeWayQty = makeWay.makeWayQty
                            makeWayName = makeWay.makeWayName
                            originalPrice = extraFee
                            makeWayPrice = extraFee
                            bundleProduct.makeWayInfo.add(this)
                        }
                    }
                }

                // 加工口味列表
                bundleProduct.tasteInfo = arrayListOf()
                // Bundle children resolve taste fees the same way, keyed by the child's product
                // id.
                if (!bundle.tasteList.arrayIsEmpty()) {
                    for (bundleTaste in bundle.tasteList) {
                        var tasteRes = UploadBillParam.BillProductInfo.TasteInfo()
                        val prodTaste = DbHelper.getDbProdTasteById(bundleTaste.tasteId, bundleProduct.productId!!)
                        val publicTaste = DbHelper.getDbPublicTasteById(bundleTaste.tasteId)
                        var tasteExtraFee = prodTaste?.extraFee ?: publicTaste?.extraFee
                        ?: bundleTaste.originalPrice
                        tasteRes.run {
                            tasteId = bundleTaste.tasteId
                            tasteQty = bundleTaste.tasteQty
                            tasteName = bundleTaste.tasteName
                            originalPrice = tasteExtraFee
                            tastePrice = tasteExtraFee
                            bundleProduct.tasteInfo.add(this)
                        }
                    }
                }
            }
        }
        // Runs only after the make-way, taste and bundle entries are attached, so the price
        // calculation sees the complete line.
        calProductInfoPrice(productInfo)
        return productInfo
    }

    /**
     * An empty list still reaches the view, as a zero total with no groups.
     */
    override fun parseProductList(productInfoList: List<UploadBillParam.BillProductInfo>) {
        if (productInfoList.arrayIsEmpty()) {
            mAntiSettlementView.setCategoryModelList(0.0, arrayListOf())
            return
        }
        // Groups keep the order in which each category first appears. A line's shown total is
        // `total` plus `additionalTotal`, or 0.0 for a gift. Example: a line of qty 2 with total
        // 20 and additional 3, plus a gift line of qty 1 in the same category, gives that group
        // count 3 and adds 23 to `productTotal`.
        val modelList = arrayListOf<ExDataModel<PcServerGroupCategory, PcServerChildProduct>>()
        var productTotal = 0.0
        for (udProduct in productInfoList) {
            // `categoryId` and `categoryName` must be non-null; `!!` throws otherwise.
            val groupModel = getGroupModel(udProduct.categoryId!!, modelList)
            if (groupModel == null) {
                ExDataModel<PcServerGroupCategory, PcServerChildProduct>().apply {
                    group = PcServerGroupCategory(udProduct.categoryId!!, udProduct.categoryName!!, 0.0)
                    childList = arrayListOf()

                    val product = PcServerChildProduct(udProduct.productId?: 0, udProduct.isPresen, if (udProduct.isPresen) 0.0 else udProduct.total.plus(udProduct.additionalTotal), false, udProduct)
                    childList!!.add(product)
                    // Gift quantities still count toward the group count even though their price
                    // is 0.0.
                    group!!.count = group!!.count.plus(udProduct.qty)
                    modelList.add(this@apply)
                    productTotal = CalculateUtil.add(productTotal, product.totalPrice)
                }
            } else {
                val product = PcServerChildProduct(udProduct.productId?: 0, udProduct.isPresen, if (udProduct.isPresen) 0.0 else udProduct.total.plus(udProduct.additionalTotal), false, udProduct)
                groupModel.childList!!.add(product)
                groupModel.group!!.count = groupModel.group!!.count.plus(udProduct.qty)
                productTotal = CalculateUtil.add(productTotal, product.totalPrice)
            }
        }
        mAntiSettlementView.setCategoryModelList(productTotal, modelList)
    }

    /**
     * Linear scan that returns the first group whose `categoryId` matches, or null so the caller
     * creates a new group.
     */
    private fun getGroupModel(id: Long, modelList: ArrayList<ExDataModel<PcServerGroupCategory, PcServerChildProduct>>): ExDataModel<PcServerGroupCategory, PcServerChildProduct>? {
        for (model in modelList) {
            if (id == model.group!!.categoryId) {
                return model
            }
        }
        return null
    }

    /**
     * Returns silently when the index is at or beyond the list size.
     */
    override fun refundProduct(uploadBillParam: UploadBillParam, productIndex: Int, refundCount: Double) {
        // 判断下标
        if (uploadBillParam.billProductInfo.size <= productIndex) return
        // 原商品
        val fatherProduct = uploadBillParam.billProductInfo[productIndex]
        // 创建新商品
        val newProduct = fatherProduct.clone().apply {
            isRefund = true
        }
        // On a full refund the father line itself is marked as refunded and no line is inserted.
        // The clone, with the same quantity, is still used for the kitchen ticket below.
        if (fatherProduct.qty == refundCount) {
            // 都为退菜
            PsScProductDataHelper.dealProductRefund(fatherProduct)
        } else {
            // 部分退菜，原商品改变成剩余的数量
            calProductInfoCount(fatherProduct, fatherProduct.qty, CalculateUtil.sub(fatherProduct.qty, refundCount))
            calProductInfoPrice(fatherProduct)

            // 新商品数量改为退菜的数量
            calProductInfoCount(newProduct, newProduct.qty, refundCount)
            PsScProductDataHelper.dealProductRefund(newProduct)
            uploadBillParam.billProductInfo.add(productIndex + 1, newProduct)
        }

        // 赠送商品不参与合计
        if (!fatherProduct.isPresen) {
            // 重新计算价格
            calBillPrice(uploadBillParam)
        }

        // 打一份退菜信息给厨房
        PrintManager.printPsKitchen(true, uploadBillParam.cardNo, uploadBillParam.billNumber, arrayListOf(newProduct.clone()), if (uploadBillParam.remark.isNullOrEmpty()) "" else uploadBillParam.remark)
    }

    /**
     * A whole-line gift just sets the flag. A partial gift splits the line instead: for qty 4 and
     * giftCount 1, a gift line of 1 is inserted after the father, and the father drops to 3.
     */
    override fun giftProduct(uploadBillParam: UploadBillParam, productIndex: Int, giftCount: Double) {
        // 判断下标
        if (uploadBillParam.billProductInfo.size <= productIndex) return
        // 原商品
        val fatherProduct = uploadBillParam.billProductInfo[productIndex]
        if (giftCount == fatherProduct.qty) {
            fatherProduct.isPresen = true
        } else {
            val newProduct = fatherProduct.clone().apply { isPresen = true }
            calProductInfoCount(newProduct, newProduct.qty, giftCount)
            calProductInfoPrice(newProduct)

            uploadBillParam.billProductInfo.add(productIndex + 1, newProduct)

            calProductInfoCount(fatherProduct, fatherProduct.qty, CalculateUtil.sub(fatherProduct.qty, giftCount))
            calProductInfoPrice(fatherProduct)
        }
        // 重新计算价格
        calBillPrice(uploadBillParam)
    }

    /**
     * Only clears the flag and recalculates. A line split off by `giftProduct` is not merged back
     * into its neighbour.
     */
    override fun cancelGiftProduct(uploadBillParam: UploadBillParam, productIndex: Int) {
        // 判断下标
        if (uploadBillParam.billProductInfo.size <= productIndex) return
        // 原商品
        val fatherProduct = uploadBillParam.billProductInfo[productIndex]
        fatherProduct.isPresen = false
        // 赠送菜不参与合计，取消赠送需要重算金额
        // 重新计算价格
        calBillPrice(uploadBillParam)
    }

    /**
     * Any earlier discount is first reset to 100%, which in turn sets `HANDLE_DISCOUNT` and
     * recalculates the bill. The fields below then overwrite that, so the line ends up marked
     * `HANDLE_SPECIAL` with `handChangeValue` holding the price itself rather than a percentage.
     */
    override fun exchangeProductPrice(uploadBillParam: UploadBillParam, productIndex: Int, inputPrice: Double) {
        // 判断下标
        if (uploadBillParam.billProductInfo.size <= productIndex) return
        exchangeProductDiscount(uploadBillParam, productIndex, 100.0)
        // 原商品
        // 添加营销信息
        uploadBillParam.billProductInfo[productIndex].run {
            originalPrice = inputPrice
            discountPrice = 0.0
            this.price = inputPrice
            // 将手工调价数值保存下来
            handChangeValue = inputPrice
            // 添加营销项目Id
            marketingProjectId = PosConstants.MarketingProjectId.HANDLE_SPECIAL
        }
        // 更新选中的商品价格
        uploadBillParam.billProductInfo[productIndex].let {
            // Recalculates this line before the bill total so that the total uses the new price.
            calProductInfoPrice(it)
        }
        // 重新计算价格
        calBillPrice(uploadBillParam)
    }

    /**
     * `inputDiscount` is a percentage: 85 becomes a rate of 0.85 after rounding, while
     * `handChangeValue` keeps 85.
     */
    override fun exchangeProductDiscount(uploadBillParam: UploadBillParam, productIndex: Int, inputDiscount: Double) {
        // 判断下标
        if (uploadBillParam.billProductInfo.size <= productIndex) return
        val rate = NumFormatUtil.numberRound(inputDiscount * 0.01)
        // 原商品
        uploadBillParam.billProductInfo[productIndex].run {
            calProductInfoPrice(this, rate)
            handChangeValue = inputDiscount
            // 添加营销项目Id
            marketingProjectId = PosConstants.MarketingProjectId.HANDLE_DISCOUNT
        }
        // 重新计算价格
        calBillPrice(uploadBillParam)
    }

    /**
     * Only lines still in `STATE_NEW` are cloned for printing. Every line is then set to
     * `STATE_DECIDE`, so calling this again prints nothing until new lines are added.
     */
    override fun doNewProductPrint(billParam: UploadBillParam) {
        // 只打印新加的商品
        val newProduct = arrayListOf<UploadBillParam.BillProductInfo>()
        // 刷新菜的打印标志位
        if (!billParam.billProductInfo.arrayIsEmpty()) {
            for (item in billParam.billProductInfo) {
                if (item.productState == PsProductState.STATE_NEW) {
                    newProduct.add(item.clone())
                }
                item.productState = PsProductState.STATE_DECIDE
            }
        }

        // 打印标签、厨打
        if (newProduct.size > 0) {
            PrintManager.printPsKitchen(false, billParam.cardNo, billParam.billNumber, newProduct, if (billParam.remark.isNullOrEmpty()) "" else billParam.remark)
            PrintManager.psLablePrint(false, billParam.cardNo, newProduct)
        }
    }
}
