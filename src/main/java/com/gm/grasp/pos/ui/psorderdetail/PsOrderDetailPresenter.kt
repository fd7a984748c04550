/*
 * Loads a POS order and a member's info for a detail screen, groups the order's bill lines by
 * category for display, and adds, refunds, gives away, un-gifts, reprices or discounts single
 * lines. Each line operation edits the caller's PcServerOrderInfoParam in place, recalculates line
 * and bill prices with the pcserver algorithm functions, builds a request, and sends it through
 * BusinessRepository tied to the view's lifecycle. The view gets results as toasts,
 * operationSuccess, or data callbacks. Local edits happen before the request, and only addProduct
 * rolls anything back when the request fails. Callers must pass a productIndex that is valid in
 * billInfo.billProductInfo.
 */
package com.gm.grasp.pos.ui.psorderdetail

import android.content.Context

import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.algorithm.pcserver.calBillPrice
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoCount
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoPrice
import com.gm.grasp.pos.base.BaseExListViewAdapter.ExDataModel
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.DishChangeParam
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.helper.PsScProductDataHelper

import java.util.UUID

/**
 * Keeps no order state of its own: every operation works on the order object passed in, so the
 * view owns that object and must refresh from it after operationSuccess.
 */
class PsOrderDetailPresenter(
        private val mContext: Context,
        internal val mOrderDetailView: PsOrderDetailContract.View,
        private val mBusinessRepository: BusinessRepository
) : PsOrderDetailContract.Presenter {

    override fun getVip(memberCardId: String) {
        // On failure the view gets setVip(null), so it can clear any member shown before rather
        // than keep a stale one.
        mBusinessRepository.getVipInfo(memberCardId, mOrderDetailView.bindLifecycle(), object : LoadingObserver<Vip>(mContext) {
            override fun onFail(errorCode: Int, message: String?) {
                mOrderDetailView.setVip(null)
            }

            override fun onSuccess(result: HttpResult<Vip>?) {
                mOrderDetailView.setVip(result?.data)
            }
        })
    }

    override fun getStorageOrderByGUID(orderGuid: String) {
        // Pushes the loaded order to the view only when data is present, and shows a toast
        // otherwise. refundProduct also calls this to resync after a server-side conflict.
        mBusinessRepository.getStorageOrderByGUID(orderGuid, mOrderDetailView.bindLifecycle(), object : LoadingObserver<PcServerOrderInfoParam>(mContext) {
            override fun onFail(errorCode: Int, message: String?) {
                mOrderDetailView.showToast("\u83b7\u53d6\u8ba2\u5355\u5931\u8d25")
            }

            override fun onSuccess(result: HttpResult<PcServerOrderInfoParam>?) {
                if (result == null) {
                    throw NullPointerException()
                }
                if (result.data != null && result.data is PcServerOrderInfoParam) {
                    mOrderDetailView.onGetOrderSuccess(result.data as PcServerOrderInfoParam)
                } else {
                    mOrderDetailView.showToast("\u83b7\u53d6\u8ba2\u5355\u5931\u8d25")
                }

            }

        })

    }

    /**
     * Builds one group per distinct categoryId, in order of first appearance, each holding its
     * lines. The group count sums qty and the grand total sums each line's display price. Example:
     * A (cat 7, qty 2, total 20, additionalTotal 3) and B (cat 7, qty 1, presented) give one group
     * with count 3 and a total of 23.
     */
    override fun parseProductList(productInfoList: List<UploadBillParam.BillProductInfo>) {
        if (productInfoList.arrayIsEmpty()) {
            // An empty list still calls the view, with a zero total, so the screen clears instead
            // of keeping old rows.
            mOrderDetailView.setCategoryModelList(0.0, arrayListOf<ExDataModel<PcServerGroupCategory, PcServerChildProduct>>())
            return
        }

        var totalAmount: Double = 0.0
        val exDataModelList = arrayListOf<ExDataModel<PcServerGroupCategory, PcServerChildProduct>>()
        productInfoList.forEach {
            var groupModel = getGroupModel(it.categoryId, exDataModelList)
            if (groupModel == null) {
                groupModel = ExDataModel()
                val groupCategory = PcServerGroupCategory(
                        categoryId = it.categoryId,
                        categoryName = it.categoryName,
                        count = 0.0
                )
                groupModel.group = groupCategory
                groupModel.childList = arrayListOf()
                exDataModelList.add(groupModel)
            }
            val product = PcServerChildProduct(
                    it.productId,
                    it.isPresen,
                    if (it.isPresen) 0.0 else it.total + it.additionalTotal,
                    false,
                    it
            )
            groupModel.childList!!.add(product)
            groupModel.group!!.count += it.qty
            // CalculateUtil.add is used instead of plain + when accumulating the Double total.
            totalAmount = CalculateUtil.add(totalAmount, product.totalPrice)
        }
        mOrderDetailView.setCategoryModelList(totalAmount, exDataModelList)
    }

    /**
     * Scans linearly and returns the first group with a matching categoryId, or null so the caller
     * creates one. Every group here must already have its group set, or this throws.
     */
    private fun getGroupModel(groupId: Long, modelList: ArrayList<ExDataModel<PcServerGroupCategory, PcServerChildProduct>>): ExDataModel<PcServerGroupCategory, PcServerChildProduct>? {
        modelList.forEach { model ->
            if (model.group == null) {
                throw NullPointerException()
            }
            if (groupId == model.group!!.categoryId) {
                return model
            }

        }
        return null
    }

    /**
     * Sends only lines still in STATE_NEW. When there are none, it reports success right away with
     * no request.
     */
    override fun addProduct(orderInfoParam: PcServerOrderInfoParam) {
        val products = arrayListOf<UploadBillParam.BillProductInfo>()
        if (!orderInfoParam.billInfo.billProductInfo.arrayIsEmpty()) {
            orderInfoParam.billInfo.billProductInfo.forEach {
                if (it.productState == PosConstants.PsProductState.STATE_NEW) {
                    // These are the same line objects held by orderInfoParam, so the state changes
                    // below also show up in the caller's order.
                    products.add(it)
                }
            }
        }
        if (products.arrayIsEmpty()) {
            mOrderDetailView.operationSuccess()
            return
        }
        // Works on a clone so that swapping the product list does not replace the caller's list.
        // The lines inside are still the shared objects collected above.
        val param = orderInfoParam.clone()
        //设置购物车的商品
        param.billInfo.billProductInfo = products
        //设置商品为暂存状态
        products.forEach {
            it.productState = PosConstants.PsProductState.STATE_STAGING
        }
        // Prices the bill using only the new lines, so the amounts sent cover just this addition.
        calBillPrice(param.billInfo)
        mBusinessRepository.addDish(param, mOrderDetailView.bindLifecycle(), object : LoadingObserver<String>(mContext) {
            override fun onFail(errorCode: Int, message: String?) {
                mOrderDetailView.showToast("\u70b9\u83dc\u5931\u8d25")
                // On failure, the shared lines go back to STATE_NEW so a later addProduct picks
                // them up again.
                setProductState(param.billInfo.billProductInfo, PosConstants.PsProductState.STATE_NEW)
            }

            override fun onSuccess(result: HttpResult<String>?) {
                mOrderDetailView.showToast("\u70b9\u83dc\u6210\u529f")
                mOrderDetailView.operationSuccess()
            }
        })

    }

    /**
     * Sets the same state on every line. A null or empty list is ignored.
     */
    internal fun setProductState(productInfoList: List<UploadBillParam.BillProductInfo>?, state: Int) {
        if (!productInfoList.arrayIsEmpty()) {
            productInfoList!!.forEach { product ->
                product.productState = state
            }
        }
    }

    /**
     * Decided lines go out with a kitchen print design through productChangeAndPrint4Fast. Other
     * lines go through productChange4Fast. In both paths, a refundCount of at least qty refunds
     * the whole line, and anything less splits it.
     */
    override fun refundProduct(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, refundCount: Double) {
        val billProduct = orderInfoParam.billInfo.billProductInfo[productIndex]

        //已确定的商品：退菜并打印厨房单
        if (billProduct.productState == PosConstants.PsProductState.STATE_DECIDE) {
            // The clone carries only the affected lines in the request. The display order in
            // orderInfoParam is edited directly.
            val param = orderInfoParam.clone()
            param.designName = PosConstants.PsPrintModel.PRINTMODE_KITCHEN
            //设置购物车的商品
            param.billInfo.billProductInfo = arrayListOf()
            val billInfo = orderInfoParam.billInfo
            if (refundCount >= billProduct.qty) {
                //全退该商品
                billProduct.isRefund = true
                //更新前台显示的订单字段
                PsScProductDataHelper.dealProductRefund(billProduct)
                //更新购物车的商品
                param.billInfo.billProductInfo.add(billProduct)
            } else {
                //部分退该商品
                calProductInfoCount(billProduct, billProduct.qty, CalculateUtil.sub(billProduct.qty, refundCount))
                calProductInfoPrice(billProduct)

                //更新前台显示的订单，一退多的商品增加新的一项
                val newRefundProduct = billProduct.clone()
                newRefundProduct.productGUID = UUID.randomUUID().toString()

                //设置退菜的商品
                newRefundProduct.isRefund = true
                // The refunded part is inserted right after the original, so the display shows the
                // kept part followed by the refunded part.
                billInfo.billProductInfo.add(productIndex + 1, newRefundProduct)
                // In the example, this moves the clone from 3 to 2, the refunded count.
                calProductInfoCount(newRefundProduct, newRefundProduct.qty, refundCount)
                PsScProductDataHelper.dealProductRefund(newRefundProduct)
                //更新购物车的商品
                //退菜数量,一分为二
                param.billInfo.billProductInfo.add(billProduct)
                param.billInfo.billProductInfo.add(newRefundProduct)
            }
            if (!billProduct.isPresen) {
                // The bill total is recalculated only when the line is not presented.
                calBillPrice(billInfo)
            }
            mBusinessRepository.productChangeAndPrint4Fast(param, mOrderDetailView.bindLifecycle(), object : LoadingObserver<String>(mContext) {
                override fun onSuccess(result: HttpResult<String>?) {
                    mOrderDetailView.showToast("\u9000\u83dc\u6210\u529f")
                    mOrderDetailView.operationSuccess()
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mOrderDetailView.showToast("\u9000\u83dc\u5931\u8d25")
                }
            })
        } else {
            //构建退菜请求参数
            val param = DishChangeParam()
            param.type = PosConstants.PsDishChangeType.REFUND_DISH
            // This list holds the billProduct object itself, so the qty changes made below, before
            // the request is sent, are what the server receives.
            param.billProduct = arrayListOf(billProduct)
            param.memberCardId = orderInfoParam.billInfo.memberCardId
            param.orderGUID = orderInfoParam.orderGUID

            //拷贝需要退菜的部分
            val refundPart = billProduct.clone()
            calProductInfoCount(refundPart, refundPart.qty, refundCount)
            //退的数量不小于点的数量则全退，否则减去退菜数量并重新计算价格
            if (refundCount >= billProduct.qty) {
                //全退
                billProduct.qty = -1.0
            } else {
                calProductInfoCount(billProduct, billProduct.qty, CalculateUtil.sub(billProduct.qty, refundCount))
                calProductInfoPrice(billProduct)
            }

            mBusinessRepository.productChange4Fast(param, mOrderDetailView.bindLifecycle(), object : LoadingObserver<String>(mContext) {
                override fun onSuccess(result: HttpResult<String>?) {
                    //同步估清信息
                    try {
                        //退菜成功,更新估清商品数量,套餐商品需要遍历同步
                        if (refundPart.isBundle) {
                            if (!refundPart.bundleProductDetails.arrayIsEmpty()) {
                                refundPart.bundleProductDetails.forEach {
                                    EstimatedManager.updateProductCount(
                                            productId = it.productId,
                                            standardId = it.standardId,
                                            updateCount = it.qty
                                    )
                                }
                            }
                        } else {
                            EstimatedManager.updateProductCount(
                                    productId = refundPart.productId,
                                    standardId = refundPart.standardId,
                                    updateCount = refundPart.qty
                            )
                        }
                    } catch (e: Exception) {
                        // Errors while syncing are printed and swallowed, so the toast and
                        // operationSuccess below still run.
                        e.printStackTrace()
                    }
                    mOrderDetailView.showToast("\u9000\u83dc\u6210\u529f")
                    mOrderDetailView.operationSuccess()
                }

                override fun onFail(errorCode: Int, message: String?) {
                    // On error code 5002 the order is reloaded from the server so the view can
                    // refresh, and a toast is shown. Any other code shows a toast only.
                    if (errorCode == 5002) {
                        //获取服务器端的订单信息，更新界面
                        getStorageOrderByGUID(param.orderGUID)
                        mOrderDetailView.showToast("\u670d\u52a1\u5668\u7aef\u5546\u54c1\u72b6\u6001\u53d1\u751f\u6539\u53d8\uff0c\u8bf7\u91cd\u65b0\u64cd\u4f5c")
                    } else {
                        mOrderDetailView.showToast("\u9000\u83dc\u5931\u8d25")
                    }
                }
            })
        }


    }

    /**
     * The split logic matches refundProduct's partial path, but here the split happens whether or
     * not the line is decided, and the request carries clones of the lines.
     */
    override fun giftProduct(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, giftCount: Double) {
        val param = DishChangeParam()
        param.type = PosConstants.PsDishChangeType.GIFT_DISH
        param.orderGUID = orderInfoParam.orderGUID
        //参数代表其中一个赠送的商品，这里赠送的商品已经在购物车了，所以给空字符串
        param.giftProductGUID = ""
        param.memberCardId = orderInfoParam.billInfo.memberCardId
        param.billProduct = arrayListOf()

        //更新BillInfo对应的项
        val billInfo = orderInfoParam.billInfo
        val giftOrigin = billInfo.billProductInfo[productIndex]
        // Only an exact match with qty marks the whole line presented. Any other count takes the
        // split path.
        if (giftCount == giftOrigin.qty) {
            //商品全部赠送
            giftOrigin.isPresen = true
            //计算总价
            calBillPrice(billInfo)
            //更新购物车的商品
            param.billProduct.add(giftOrigin.clone())
        } else {
            //赠送部分
            val giftSplit = giftOrigin.clone()
            giftSplit.productGUID = UUID.randomUUID().toString()
            giftSplit.isPresen = true
            //更新前台显示的订单项，一赠多的商品增加新的一项
            billInfo.billProductInfo.add(productIndex + 1, giftSplit)
            calProductInfoCount(giftSplit, giftSplit.qty, giftCount)
            calProductInfoPrice(giftSplit)
            //更新购物车的商品,订单项减去赠送数量
            calProductInfoCount(giftOrigin, giftOrigin.qty, CalculateUtil.sub(giftOrigin.qty, giftCount))
            calProductInfoPrice(giftOrigin)
            //计算总价
            calBillPrice(billInfo)
            param.billProduct.add(giftOrigin.clone())
            param.billProduct.add(giftSplit.clone())
        }
        mBusinessRepository.productChange4Fast(param, mOrderDetailView.bindLifecycle(), object : LoadingObserver<String>(mContext) {
            override fun onSuccess(result: HttpResult<String>?) {
                mOrderDetailView.showToast("\u8d60\u9001\u6210\u529f")
                mOrderDetailView.operationSuccess()
            }

            override fun onFail(errorCode: Int, message: String?) {
                mOrderDetailView.showToast("\u8d60\u9001\u5931\u8d25")
            }
        })
    }

    /**
     * Clears the presented flag on that line in place and recalculates the bill before sending it.
     * The line is not merged back into any line it was split from.
     */
    override fun cancelGiftProduct(orderInfoParam: PcServerOrderInfoParam, productIndex: Int) {
        val billInfo = orderInfoParam.billInfo
        val giftProduct = billInfo.billProductInfo[productIndex]
        giftProduct.isPresen = false
        //计算总价
        calBillPrice(billInfo)
        val param = DishChangeParam()
        param.type = PosConstants.PsDishChangeType.CANCEL_GIFT_DISH
        param.orderGUID = orderInfoParam.orderGUID
        param.memberCardId = orderInfoParam.billInfo.memberCardId
        param.billProduct = arrayListOf(giftProduct)
        mBusinessRepository.productChange4Fast(param, mOrderDetailView.bindLifecycle(), object : LoadingObserver<String>(mContext) {
            override fun onSuccess(result: HttpResult<String>?) {
                mOrderDetailView.showToast("\u53d6\u6d88\u8d60\u9001\u6210\u529f")
                mOrderDetailView.operationSuccess()
            }

            override fun onFail(errorCode: Int, message: String?) {
                mOrderDetailView.showToast("\u53d6\u6d88\u8d60\u9001\u5931\u8d25")
            }

        })
    }

    /**
     * The line ends with its original price and price both set to inputPrice, no discount, and
     * total = qty × inputPrice. It is marked as a manual price with handChangeValue holding that
     * price.
     */
    override fun exchangeProductPrice(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, inputPrice: Double) {
        // This resets the line to 100% without uploading, so the price below starts from an
        // undiscounted line. The bill total is recalculated again once the new price is set.
        exchangeProductDiscount(orderInfoParam, productIndex, 100.0, false)
        val billInfo = orderInfoParam.billInfo
        val product = billInfo.billProductInfo[productIndex]
        product.originalPrice = inputPrice //商品的原价即时价格
        product.discountPrice = 0.0 //折扣金额
        product.price = inputPrice //最终的价格
        // This uses plain Double multiplication, unlike the CalculateUtil calls used elsewhere.
        product.total = product.qty * product.price //最终的价格乘以数量得到总价
        product.handChangeValue = inputPrice //手动改价的数值
        product.marketingProjectId = PosConstants.MarketingProjectId.HANDLE_SPECIAL //改为手动改价
        calBillPrice(billInfo)
        //构建改价请求参数
        val param = DishChangeParam()
        param.type = PosConstants.PsDishChangeType.HANDLE_PRICE
        param.orderGUID = orderInfoParam.orderGUID
        param.memberCardId = orderInfoParam.billInfo.memberCardId
        param.billProduct = arrayListOf(product)
        mBusinessRepository.productChange4Fast(param, mOrderDetailView.bindLifecycle(), object : LoadingObserver<String>(mContext) {
            override fun onSuccess(result: HttpResult<String>?) {
                mOrderDetailView.showToast("\u6539\u4ef7\u6210\u529f")
                mOrderDetailView.operationSuccess()
            }

            override fun onFail(errorCode: Int, message: String?) {
                mOrderDetailView.showToast("\u6539\u4ef7\u5931\u8d25")
            }
        })

    }

    /**
     * inputDiscount is a percentage, so 85 becomes numberRound(0.85) for calProductInfoPrice and
     * stays 85 in handChangeValue. With isUpload false, only the local line and bill change, which
     * is how exchangeProductPrice resets a line to 100 first.
     */
    override fun exchangeProductDiscount(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, inputDiscount: Double, isUpload: Boolean) {
        val billInfo = orderInfoParam.billInfo
        //入参是百分比，实际参与计算的时候要除以100的
        val realDiscount = NumFormatUtil.numberRound(0.01 * inputDiscount)
        val billProductInfo = billInfo.billProductInfo[productIndex]
        calProductInfoPrice(billProductInfo, realDiscount)
        //手动改折的数值，也就是改折后的百分比
        billProductInfo.handChangeValue = inputDiscount
        //商品参与的营销活动改为手动改折
        billProductInfo.marketingProjectId = PosConstants.MarketingProjectId.HANDLE_DISCOUNT
        //计算订单总价格
        calBillPrice(billInfo)
        if (isUpload) {
            //就地操作需要请求接口
            //构建打折请求参数
            val param = DishChangeParam()
            param.type = PosConstants.PsDishChangeType.HANDLE_DISCOUNT
            param.orderGUID = orderInfoParam.orderGUID
            param.memberCardId = orderInfoParam.billInfo.memberCardId
            param.billProduct = arrayListOf(billProductInfo)
            mBusinessRepository.productChange4Fast(param, mOrderDetailView.bindLifecycle(), object : LoadingObserver<String>(mContext) {
                override fun onSuccess(result: HttpResult<String>?) {
                    mOrderDetailView.showToast("\u6253\u6298\u6210\u529f")
                    mOrderDetailView.operationSuccess()
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mOrderDetailView.showToast("\u6253\u6298\u5931\u8d25")
                }
            })
        }
    }
}
