/*
 * Keeps the retail home shopping cart in step with its view. Cart edits such as gifting,
 * cancelling gifts and changing price or discount change the caller's UploadBillParam in place.
 * After each change they rerun the pcserver line and bill calculations and let
 * PsScProductDataHelper merge or split lines. Marketing plans are filtered from the local
 * database, and cart lines are grouped by category for display. Kitchen printing, member lookup
 * and staged orders go through BusinessRepository, and every result is handed back through
 * PsHomeScContract.View callbacks.
 */
package com.gm.grasp.pos.ui.pshomeshoppingcart

import android.content.Context
import android.text.TextUtils

import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.algorithm.pcserver.calBillPrice
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoCount
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoPrice
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.common.StringUtil
import com.gm.grasp.pos.utils.helper.PsScProductDataHelper

import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.UUID

/**
 * PsHomeScPresenter
 * 零售首页购物车
 */
class PsHomeScPresenter constructor(private val mContext: Context,
                                    private val mPsHomeScView: PsHomeScContract.View,
                                    val mBusinessRepository: BusinessRepository)
    : LoadDataPresenter(), PsHomeScContract.Presenter {

    /**
     * 厨房打印单据
     * @param param 订单相关信息
     */
    override fun printKitchen(param: UploadBillParam) {
        // A successful request calls kitchenPrintSuccess on the view; a failed one shows the error
        // text it returned as a toast and changes nothing else.
        mBusinessRepository.kitchenPrintByBillInfo(param, mPsHomeScView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onSuccess(result: HttpResult<Any>?) {
                mPsHomeScView.kitchenPrintSuccess()
            }

            override fun onFail(code: Int, error: String?) {
                mPsHomeScView.showToast(error)
            }
        })
    }

    /**
     * 加到赠品到购物车
     * @param uploadBill 订单信息
     * @param product    要赠送的商品
     * @param standard   要赠送的商品规格
     * @param projectId  项目Id
     */
    override fun addGiftToShoppingCart(uploadBill: UploadBillParam, product: DbProduct, count: Double, standard: DbProdStandard, projectId: Long) {
        // The product list is created here if absent, because buildGiftProductInfo adds to it
        // straight away.
        if (uploadBill.getBillProductInfo() == null) {
            uploadBill.setBillProductInfo(ArrayList())
        }
        buildGiftProductInfo(product, count, standard, uploadBill, projectId)
    }

    /**
     * 创建赠品信息
     */
    private fun buildGiftProductInfo(product: DbProduct, count: Double, standard: DbProdStandard, uploadBill: UploadBillParam, projectId: Long): UploadBillParam.BillProductInfo {
        // The line is added to the list before its row id is set, so the row id is the new list
        // size: with two lines already present, the gift gets row id 3.
        val addProduct = UploadBillParam.BillProductInfo()
        uploadBill.getBillProductInfo().add(addProduct)
        addProduct.setRowId(uploadBill.getBillProductInfo().size.toLong())
        addProduct.setProductId(product.getId())
        addProduct.setProductGUID(UUID.randomUUID().toString())
        addProduct.setProductName(product.getName())
        addProduct.setStandardId(standard.getId())
        addProduct.setStandardName(standard.getStandard())
        addProduct.setCategoryId(product.getProductCategoryId())
        addProduct.setCategoryName(product.getProductCategoryName())
        addProduct.setProductCode(product.getCode())
        addProduct.setMarketingProjectId(projectId)
        // The gift keeps the retail price as its original price, but its price, discount price and
        // total are all zero, so it adds nothing to the bill. For example, 2 × 0.0 gives a total
        // of 0.0.
        addProduct.setQty(count)
        addProduct.setOriginalPrice(standard.getRetailPrice())
        // 100.0 is the same hand-change value that exchangeProductDiscount stores for a 100
        // percent discount.
        addProduct.setHandChangeValue(100.0)
        addProduct.setDiscountPrice(0.0)
        addProduct.setPrice(0.0)
        addProduct.setAdditionalTotal(0.0)
        addProduct.setTotal(CalculateUtil.mul(addProduct.getPrice(), count))
        addProduct.setOldOrderDetailId(product.getId())
        addProduct.setPresen(true)
        addProduct.setBundle(product.isBundle)
        addProduct.setTemp(product.isTemp)
        addProduct.setProductState(PosConstants.PsProductState.STATE_NEW)
        addProduct.setProductSource(PosConstants.PsProductSource.SOURCE_ANDROID_SNACK)
        addProduct.setPrintLabel(product.isPrintLabel)
        addProduct.setDepartmentId(product.getDepartmentId())
        // This throws if DataManager has no current user, so a gift can only be built while a user
        // is logged in.
        addProduct.setWaiterId(DataManager.getUser()!!.getUserId())
        addProduct.setDiscount(product.isDiscount)
        addProduct.setMemberDiscount(product.isMemberDiscount)
        addProduct.setPromotion(product.isPromotion)
        addProduct.setGift(product.isGift)
        addProduct.setBargaining(product.isBargaining)
        // Make-way and taste lists are set to empty lists rather than left unset.
        val makeWayInfoList = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
        addProduct.setMakeWayInfo(makeWayInfoList)
        val tasteInfoList = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
        addProduct.setTasteInfo(tasteInfoList)
        return addProduct
    }

    /**
     * 获取营销活动信息列表
     */
    override fun loadMarketingPlanList(vip: Vip?) {
        // 获取营销规则列表,进行筛选
        val markList = DbHelper.loadDbMarkList() as ArrayList<DbMark>
        // The marks are loaded first, and the DB session is cleared only after the list is in
        // hand.
        DbHelper.clearDbSession()
        // Every mark is checked in turn, and any filter that fails removes it through the
        // iterator, so markList itself is narrowed in place.
        if (!arrayIsEmpty(markList)) {
            val iterator = markList.iterator()
            while (iterator.hasNext()) {
                val mark = iterator.next()
                // 只显示基本设置中的买赠类型
                if (mark.getProjectType() != PosConstants.PrefWay.BASIC_BUY_GIFT) {
                    iterator.remove()
                    continue
                }
                // "All" keeps the plan for every customer. A non-empty id string needs a member
                // whose type id is listed in it. An empty or null string keeps the plan only
                // when there is no member.
                if (!TextUtils.equals(mark.getMemberTypeIdStr(), "All")) {
                    if (!TextUtils.isEmpty(mark.getMemberTypeIdStr())) {
                        if (vip == null) {
                            iterator.remove()
                            continue
                        }
                        // The member's type id must appear in the comma-split list. For example,
                        // "3,7" keeps the plan for a member of type 7 but not for one of type 4.
                        if (!StringUtil.strToArray(mark.getMemberTypeIdStr(), ",").contains(vip.getMemberTypeId())) {
                            iterator.remove()
                            continue
                        }
                    }
                    if (TextUtils.isEmpty(mark.getMemberTypeIdStr()) && vip != null) {
                        iterator.remove()
                        continue
                    }
                }
                // The day start and the plan's begin and end dates are all converted to seconds,
                // so the date check compares whole days. The time of day is checked against the
                // begin and end times, and both bounds are inclusive.
                val nowDate = Date()
                val today = DateTimeUtil.getDayStartTimestamp(nowDate) / 1000
                val nowTime = DateTimeUtil.getTimeString(nowDate)
                val beginDate = DateTimeUtil.parseSecTime(mark.getBeginDate()).getTime() / 1000
                val endDate = DateTimeUtil.parseSecTime(mark.getEndDate()).getTime() / 1000
                val beginTime = DateTimeUtil.parseStringTime(mark.getBeginTime())
                val endTime = DateTimeUtil.parseStringTime(mark.getEndTime())
                // Weekly plans also need today's weekday number in the comma-separated period
                // days. A plan whose period day list is empty is removed outright.
                if (PosConstants.PrefPeriod.WEEK == mark.getPeriod()) {
                    val todayOfWeek = DateTimeUtil.getToDayOfWeek()
                    val issueDates = StringUtil.strToArray(mark.getPeriodDay(), ",")
                    if (!arrayIsEmpty(issueDates)) {
                        // For example, a plan running all month from 09:00 to 21:00 on days "1,3"
                        // is removed at 08:30, or on any weekday number other than 1 or 3.
                        if (today < beginDate || today > endDate || nowTime < beginTime || nowTime > endTime || !issueDates.contains(todayOfWeek.toString())) {
                            iterator.remove()
                        }
                    } else {
                        iterator.remove()
                        continue
                    }
                } else if (PosConstants.PrefPeriod.MONTH == mark.getPeriod()) {
                    // Monthly plans work the same way, but match today's day of the month, such as
                    // "15", against the period days.
                    val todayOfMonth = DateTimeUtil.getTodayOfMonth()
                    // 判断是否存在list，
                    val issueDates = StringUtil.strToArray(mark.getPeriodDay(), ",")
                    if (!arrayIsEmpty(issueDates)) {
                        if (today < beginDate || today > endDate || nowTime < beginTime || nowTime > endTime || !issueDates.contains(todayOfMonth.toString())) {
                            iterator.remove()
                        }
                    } else {
                        iterator.remove()
                        continue
                    }
                } else {
                    // Any other period uses only the date range and the daily time window.
                    if (today < beginDate || today > endDate || nowTime < beginTime || nowTime > endTime) {
                        iterator.remove()
                    }
                }
            }
        }
        // 最终筛选之后剩下的，给view
        mPsHomeScView.setMarkPlanList(markList)
    }

    /**
     * 获取会员信息
     * @param memberCardId  会员卡号
     */
    override fun getVip(memberCardId: String) {
        mBusinessRepository.getVipInfo(memberCardId, mPsHomeScView.bindLifecycle(), object : LoadingObserver<Vip>(mContext) {
            override fun onSuccess(result: HttpResult<Vip>?) {
                // A success with no data body passes null, the same value a failure passes.
                mPsHomeScView.setVip(result?.data)
            }

            override fun onFail(code: Int, error: String?) {
                // A failed lookup is reported as no member, so the view cannot tell it apart from
                // a card that has no member.
                mPsHomeScView.setVip(null)
            }
        })
    }

    /**
     * 清空购物车
     */
    override fun clearShoppingCartData() {
        // The background step only emits one placeholder item. The real work runs in onSuccess on
        // the main thread: it clears the DB session, shows a toast, then finishes the view.
        RxUtil.asyncExecute(mPsHomeScView.bindLifecycle(), Schedulers.io(), AndroidSchedulers.mainThread(), object : RxUtil.AsyncExeCallback<Any>() {
            override fun onAsyncRun(e: ObservableEmitter<Any>) {
                e.onNext(Any())
                e.onComplete()
            }

            override fun onSuccess(`object`: Any) {
                DbHelper.clearDbSession()
                mPsHomeScView.showToast("清空购物车完成")
                mPsHomeScView.doFinish()
            }

            override fun onFail(msg: String) {

            }
        })

    }

    /**
     * 解析商品列表
     * @param productInfoList  购物车商品列表数据
     */
    override fun parseProductList(productInfoList: List<UploadBillParam.BillProductInfo>) {

        // An empty list returns without calling the view, so the view keeps whatever it showed
        // last.
        if (arrayIsEmpty(productInfoList)) {
            return
        }

        // Lines are grouped by category id, and groups appear in the order their category first
        // shows up. Gift lines add 0 to the money total, but their quantity still counts toward
        // the group.
        val categoryModelList = ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>()
        // For example, two lines in one category, a paid 2 with total 20 and additional total 3
        // plus a gift of 1, give a group count of 3 and a totalPrice of 23.
        var totalPrice = 0.00 //合计
        for (addProduct in productInfoList) {
            var categoryModel = getGroupModel(addProduct.categoryId, categoryModelList)
            if (categoryModel == null) {
                categoryModel = BaseExListViewAdapter.ExDataModel()
                categoryModel.group = PcServerGroupCategory(addProduct.categoryId,
                    addProduct.categoryName,// 分类名称
                    0.0)
                categoryModel.childList = ArrayList()
                val childProduct = PcServerChildProduct(addProduct.productId, // 商品id(唯一标识)
                    addProduct.isPresen, // 是否是赠品
                    (if (addProduct.isPresen) 0.0 else addProduct.total + addProduct.additionalTotal),//总价
                    false, // 是否选中
                    addProduct)// 订单商品
                categoryModel.childList!!.add(childProduct)
                categoryModel.group!!.count += addProduct.qty
                categoryModelList.add(categoryModel)
                // Totals are added with CalculateUtil.add rather than plain + so each line's value
                // is summed the same way.
                totalPrice = CalculateUtil.add(totalPrice, childProduct.totalPrice)
            } else {
                val childProduct = PcServerChildProduct(addProduct.productId, // 商品id(唯一标识)
                    addProduct.isPresen, // 是否是赠品
                    (if (addProduct.isPresen) 0.0 else addProduct.total + addProduct.additionalTotal),//总价
                    false, // 是否选中
                    addProduct)// 订单商品
                categoryModel.childList!!.add(childProduct)
                categoryModel.group!!.count += addProduct.qty
                totalPrice = CalculateUtil.add(totalPrice, childProduct.totalPrice)
            }
        }

        mPsHomeScView.setCategoryModelList(totalPrice, categoryModelList)
    }

    /**
     * This is a linear search that returns the first group with a matching category id, or null
     * when none matches.
     */
    private fun getGroupModel(categoryId: Long, categoryModelList: ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>): BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>? {
        for (categoryModel in categoryModelList) {
            if (categoryId == categoryModel.group!!.categoryId) {
                return categoryModel
            }
        }
        return null
    }

    /**
     * 赠送商品
     */
    override fun giftProduct(uploadBill: UploadBillParam, productIndex: Int, giftCount: Double, vip: Vip?) {
        // productIndex must be a valid index into the bill's product list. The full-gift branch
        // runs only when giftCount exactly equals the line's quantity as a Double.
        val addProduct = uploadBill.billProductInfo[productIndex]
        if (giftCount == addProduct.qty) {
            // 全部赠送时直接变成赠品
            addProduct.isPresen = true
            // 判断是否存在相关的信息(规则限制)
            val correlationProd = PsScProductDataHelper.findCorrelationProd(addProduct.productGUID, uploadBill)
            // When a related line exists for this GUID, it is replaced by a non-gift clone of this
            // line. The clone's count is reset from its own quantity to the removed line's
            // quantity, and the clone is inserted just after the gifted line.
            if (correlationProd != null) {
                // 删除原有
                uploadBill.billProductInfo.remove(correlationProd)
                // 创建一个相同的
                val prod = addProduct.clone()
                prod.isPresen = false
                calProductInfoCount(prod, prod.qty, correlationProd.qty)
                calProductInfoPrice(prod)
                uploadBill.billProductInfo.add(productIndex + 1, prod)
            }
            // 总额重新计算
            calBillPrice(uploadBill)
            PsScProductDataHelper.mergeProduct(addProduct, uploadBill)
        } else {
            // 创建赠品
            val gift = addProduct.clone()
            gift.isPresen = true
            // A fresh GUID keeps the gift line from sharing the original line's GUID, which
            // findCorrelationProd looks lines up by.
            gift.productGUID = UUID.randomUUID().toString()
            uploadBill.billProductInfo.add(productIndex + 1, gift)
            calProductInfoCount(gift, gift.qty, giftCount)
            calProductInfoPrice(gift)
            // 合并赠品
            PsScProductDataHelper.mergeProduct(gift, uploadBill)

            // 减少原有数量
            calProductInfoCount(addProduct, addProduct.qty, CalculateUtil.sub(addProduct.qty, giftCount))
            calProductInfoPrice(addProduct)
            // 合计重新计算
            calBillPrice(uploadBill)

            // 合并和拆分商品
            PsScProductDataHelper.mergeAndSplit(addProduct, uploadBill, vip)
        }
    }

    /**
     * 取消赠品
     */
    override fun cancelGiftProduct(uploadBill: UploadBillParam, productIndex: Int, vip: Vip?) {
        // 这里直接转成非礼物
        val addProduct = uploadBill.billProductInfo[productIndex]
        // Totals are adjusted step by step here rather than through calBillPrice. The line's total
        // plus additional total comes off discountTotal and goes onto total: a line of 12 + 3
        // moves 15.
        addProduct.isPresen = false
        // 总优惠重新计算
        uploadBill.discountTotal = CalculateUtil.sub(uploadBill.discountTotal,
            CalculateUtil.add(addProduct.total, addProduct.additionalTotal))
        uploadBill.total = uploadBill.total + (addProduct.total + addProduct.additionalTotal)
        // 合并和拆分商品
        PsScProductDataHelper.mergeAndSplit(addProduct, uploadBill, vip)
    }


    /**
     * 改变价格
     */
    override fun exchangeProductPrice(uploadBill: UploadBillParam, productIndex: Int, inputPrice: Double, vip: Vip?) {
        // Running the 100 percent discount first clears any hand discount on the line, then the
        // fields below overwrite what that call set. That includes the marketing project id, which
        // goes from HANDLE_DISCOUNT to NONE.
        exchangeProductDiscount(uploadBill, productIndex, 100.0)
        val addProduct = uploadBill.billProductInfo[productIndex]
        addProduct.originalPrice = inputPrice
        addProduct.price = inputPrice
        addProduct.discountPrice = 0.0
        // handChangeValue here holds the entered price, whereas exchangeProductDiscount stores a
        // percentage in it.
        addProduct.handChangeValue = inputPrice
        addProduct.marketingProjectId = PosConstants.MarketingProjectId.NONE
        // 重新计算金额(从原生的重新计算算起)
        calProductInfoPrice(addProduct)
        // 总额重新计算
        calBillPrice(uploadBill)
        // 合并和拆分商品
        PsScProductDataHelper.mergeAndSplit(addProduct, uploadBill, vip)
    }

    /**
     * 更改商品折扣
     */
    override fun exchangeProductDiscount(uploadBill: UploadBillParam, productIndex: Int, inputDiscount: Double) {
        // The input is a percentage turned into a rounded factor: 85 becomes 0.85, and 100 becomes
        // 1.0, which leaves the price unchanged.
        val discount = NumFormatUtil.numberRound(inputDiscount * 0.01)
        val addProduct = uploadBill.billProductInfo[productIndex]
        addProduct.handChangeValue = inputDiscount
        // The line is tagged as hand-discounted, so its marketing project id no longer points to a
        // plan.
        addProduct.marketingProjectId = PosConstants.MarketingProjectId.HANDLE_DISCOUNT
        // 重新计算金额
        calProductInfoPrice(addProduct, discount)
        // 总额的重新计算
        calBillPrice(uploadBill)
        // 合并商品
        PsScProductDataHelper.mergeProduct(addProduct, uploadBill)
    }

    /**
     * 获取挂单列表
     */
    override fun getStorageOrders(cardNum: Int, type: Int) {
        // The card number is free (true) only if no staged order has a card number equal to
        // cardNum as text. For example, 8 matches "8" but not "08". The first match reports false
        // and stops; type is passed back unchanged.
        mBusinessRepository.getStorageOrders(mPsHomeScView.bindLifecycle(), object : LoadingObserver<List<PcServerOrderInfoParam>>(mContext) {
            override fun onSuccess(result: HttpResult<List<PcServerOrderInfoParam>>?) {
                // result is unwrapped with !!, so a success with no result object throws here.
                if (!arrayIsEmpty(result!!.data)) {
                    for (orderInfo in result.data) {
                        if (TextUtils.equals(orderInfo.billInfo.cardNo, cardNum.toString())) {
                            mPsHomeScView.contrastCardNum(false, cardNum, type)
                            return
                        }
                    }
                    mPsHomeScView.contrastCardNum(true, cardNum, type)
                } else {
                    mPsHomeScView.contrastCardNum(true, cardNum, type)
                }
            }

            override fun onFail(code: Int, error: String?) {
                // On failure contrastCardNum is never called, so the view only gets the toast.
                mPsHomeScView.showToast("牌号校验失败,请重试")
            }
        })
    }

    /**
     * 挂单
     */
    override fun setStorageOrder(orderInfoParam: PcServerOrderInfoParam) {
        // 改变商品的状态为暂存
        val productList = orderInfoParam.billInfo.billProductInfo
        // Every line is marked as staging before the request is sent, so the uploaded order
        // carries that state.
        setProductState(productList, PosConstants.PsProductState.STATE_STAGING)
        mBusinessRepository.setStorageOrder(orderInfoParam, mPsHomeScView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onSuccess(result: HttpResult<Any>?) {
                mPsHomeScView.onSetStorageOrderSuccess()
            }

            override fun onFail(code: Int, error: String?) {
                // A failed request only shows a toast; onSetStorageOrderSuccess is called only on
                // success.
                mPsHomeScView.showToast("下单失败")
            }
        })
    }

    /**
     * This sets the given state on every line in the list; an empty list is skipped.
     */
    private fun setProductState(productInfoList: List<UploadBillParam.BillProductInfo>, stagingProduct: Int) {
        if (!arrayIsEmpty(productInfoList)) {
            for (prod in productInfoList) {
                prod.productState = stagingProduct
            }
        }
    }
}
