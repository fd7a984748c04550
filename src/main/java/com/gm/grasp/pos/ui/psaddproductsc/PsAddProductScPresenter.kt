/*
 * Drives a screen that edits an UploadBillParam's product rows and shows them grouped by category.
 * addGiftToShoppingCart appends a zero-priced gift row to the bill, and parseProductList groups
 * the bill's new rows by category and totals their prices. loadMarketingPlanList keeps only the
 * buy-gift plans that fit the vip and the current date, time and period, and getVip fetches a
 * member over the network. Each method reports back through a setter on the view passed to the
 * constructor, and the presenter holds nothing beyond its constructor arguments.
 */
package com.gm.grasp.pos.ui.psaddproductsc

import android.content.Context
import android.text.TextUtils

import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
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
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.StringUtil

import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date
import java.util.UUID

class PsAddProductScPresenter(private val mContext: Context,
                              private val mBusinessRepository: BusinessRepository,
                              private val mLocalBillShoppingCartView: PsAddProductScContract.View
) : LoadDataPresenter(), PsAddProductScContract.Presenter {

    /**
     * Makes sure the bill has a row list before the new row is appended, because
     * buildGiftProductInfo dereferences that list with !!.
     */
    override fun addGiftToShoppingCart(uploadBill: UploadBillParam, product: DbProduct, count: Double, standard: DbProdStandard, projectId: Long) {
        if (null == uploadBill.billProductInfo) {
            uploadBill.billProductInfo = ArrayList()
        }

        buildGiftProductInfo(product, count, standard, uploadBill, projectId)
    }

    /**
     * 创建赠送商品的添加信息
     */
    @Suppress("DuplicatedCode")
    private fun buildGiftProductInfo(product: DbProduct, count: Double, std: DbProdStandard, uploadBill: UploadBillParam, projectId: Long): UploadBillParam.BillProductInfo {
        val productInfo = UploadBillParam.BillProductInfo()
        // The row is added before rowId is read, so rowId equals the new list size: with three
        // rows already present, the gift gets rowId 4.
        uploadBill.billProductInfo!!.add(productInfo)
        productInfo.rowId = uploadBill.billProductInfo!!.size.toLong()
        productInfo.productId = product.id
        // Each call gets a fresh random GUID, so adding the same product twice yields two distinct
        // rows.
        productInfo.productGUID = UUID.randomUUID().toString()
        productInfo.productName = product.name
        productInfo.standardId = std.id
        productInfo.standardName = std.standard
        productInfo.categoryId = product.productCategoryId
        productInfo.categoryName = product.productCategoryName
        productInfo.productCode = product.code

        // Links the row to the buy-gift plan it was added under.
        productInfo.marketingProjectId = projectId
        productInfo.qty = count
        productInfo.originalPrice = std.retailPrice
        productInfo.handChangeValue = 100.00
        productInfo.discountPrice = 0.0
        // Because price is zero, total works out to 0 × count = 0 for any quantity, while
        // originalPrice still records the standard's retail price.
        productInfo.price = 0.0
        productInfo.additionalTotal = 0.00
        productInfo.total = CalculateUtil.mul(productInfo.price, count)
        productInfo.oldOrderDetailId = product.id
        productInfo.isPresen = true
        productInfo.bundle = product.isBundle
        productInfo.temp = product.isTemp


        // parseProductList filters on STATE_NEW, so this row appears in the next grouping.
        productInfo.productState = PosConstants.PsProductState.STATE_NEW
        productInfo.productSource = PosConstants.PsProductSource.SOURCE_ANDROID_SNACK

        productInfo.printLabel = product.isPrintLabel
        productInfo.departmentId = product.departmentId
        // DataManager.getUser() must return a user here, or the !! throws.
        productInfo.waiterId = DataManager.getUser()!!.userId

        productInfo.discount = product.isDiscount
        productInfo.memberDiscount = product.isMemberDiscount
        productInfo.promotion = product.isPromotion
        productInfo.gift = product.isGift
        productInfo.bargaining = product.isBargaining
        productInfo.makeWayInfo = ArrayList()
        productInfo.tasteInfo = ArrayList()
        return productInfo
    }

    /**
     * 加载当前可以使用的营销
     */
    @Suppress("DuplicatedCode")
    override fun loadMarketingPlanList(vip: Vip?) {
        val dbList = DbHelper.loadDbMarkList()
        // The cast makes markList and permitList the same list object, so every iterator.remove
        // below also shrinks the list handed to setMarkPlanList.
        val markList = dbList as ArrayList<DbMark>
        //清空session
        DbHelper.clearDbSession()
        //保存当前符合买赠的营销方案
        val permitList = markList as List<DbMark>
        // An empty list skips the loop and is passed to the view unchanged.
        if (!arrayIsEmpty(permitList)) {
            val iterator = markList.iterator()
            while (iterator.hasNext()) {
                val mark = iterator.next()
                //只允许使用买赠
                if (mark.projectType != PosConstants.PrefWay.BASIC_BUY_GIFT) {
                    iterator.remove()
                    continue
                }
                // "All" keeps the plan for everyone. A non-empty id string needs a vip whose
                // memberTypeId is a whole element of its comma list. An empty or null string keeps the plan
                // only when there is no vip.
                if (!TextUtils.equals(mark.memberTypeIdStr, "All")) {
                    if (!mark.memberTypeIdStr.isNullOrEmpty()) {
                        if (null == vip) {
                            iterator.remove()
                            continue
                        }
                        // The id string is split on commas and matched element by element, so "12"
                        // does not match the list "1,2". memberTypeId must be non-null, or the !!
                        // throws.
                        if (!StringUtil.strToArray(mark.memberTypeIdStr!!, ",").contains(vip.memberTypeId!!)) {
                            iterator.remove()
                            continue
                        }
                    }
                    if (mark.memberTypeIdStr.isNullOrEmpty() && null != vip) {
                        iterator.remove()
                        continue
                    }
                }

                val now = Date()
                // Today's start and the plan's begin and end dates are all divided by 1000, so
                // they compare in the same unit. The date test is inclusive, so a plan is kept on
                // its begin and end days.
                val dayBeginTime = DateTimeUtil.getDayStartTimestamp(now) / 1000
                val currTime = DateTimeUtil.getTimeString(now)
                //处理开始日期
                val beginDate = DateTimeUtil.parseSecTime(mark.beginDate)
                val beginTime = beginDate.time / 1000
                //处理结束日期
                val endDate = DateTimeUtil.parseSecTime(mark.endDate)
                val endTime = endDate.time / 1000
                //如果时间不在使用区间则直接排除
                val beginStartTime = DateTimeUtil.parseStringTime(mark.beginTime)
                val endBeginTime = DateTimeUtil.parseStringTime(mark.endTime)

                // A weekly plan also needs today's weekday in the comma list periodDay. With
                // "1,3,5" it is kept only when getToDayOfWeek returns 1, 3 or 5, and an empty list
                // drops the plan.
                if (PosConstants.PrefPeriod.WEEK == mark.period) {
                    val dayOfWeek = DateTimeUtil.getToDayOfWeek()
                    val periodDays = StringUtil.strToArray(mark.periodDay, ",")
                    if (arrayIsEmpty(periodDays)) {
                        iterator.remove()
                        continue
                    }
                    if (dayBeginTime < beginTime || dayBeginTime > endTime || currTime < beginStartTime ||
                        currTime > endBeginTime ||
                        !periodDays.contains(dayOfWeek.toString())) {
                        iterator.remove()
                        continue
                    }
                } else if (PosConstants.PrefPeriod.MONTH == mark.period) {
                    val dayOfMonth = DateTimeUtil.getTodayOfMonth()
                    val periodDays = StringUtil.strToArray(mark.periodDay, ",")
                    if (arrayIsEmpty(periodDays)) {
                        iterator.remove()
                        continue
                    }
                    if (dayBeginTime < beginTime || dayBeginTime > endTime || currTime < beginStartTime ||
                        currTime > endBeginTime ||
                        !periodDays.contains(dayOfMonth.toString())) {
                        iterator.remove()
                        continue
                    }
                } else {
                    if (dayBeginTime < beginTime || dayBeginTime > endTime || currTime < beginStartTime ||
                        currTime > endBeginTime) {
                        iterator.remove()
                        continue
                    }
                }
            }
        }
        // This is also called when every plan was removed, in which case the view receives an
        // empty list.
        mLocalBillShoppingCartView.setMarkPlanList(permitList)
    }

    override fun getVip(memberCardId: String) {
        // Both the success and the failure path call setVip, so the view hears back either way.
        // Success passes null when the result carries no data, and failure always passes null.
        mBusinessRepository.getVipInfo(memberCardId, mLocalBillShoppingCartView.bindLifecycle(), object : LoadingObserver<Vip>(mContext) {
            override fun onSuccess(result: HttpResult<Vip>?) {
                mLocalBillShoppingCartView.setVip(result?.data)
            }

            override fun onFail(errorCode: Int, message: String?) {
                mLocalBillShoppingCartView.setVip(null)
            }

        })
    }

    override fun clearShoppingCartData() {
        // The background step only emits a placeholder value. The session clear, toast and finish
        // run in onSuccess on the main thread, under the view's lifecycle binding.
        RxUtil.asyncExecute(mLocalBillShoppingCartView.bindLifecycle(),
                Schedulers.io(), AndroidSchedulers.mainThread(),
                object : RxUtil.AsyncExeCallback<Any>() {
                    override fun onAsyncRun(emitter: ObservableEmitter<Any>) {
                        emitter.onNext(Any())
                        emitter.onComplete()
                    }

                    override fun onSuccess(result: Any) {
                        //清空session
                        DbHelper.clearDbSession()
                        mLocalBillShoppingCartView.showToast("清空购物车完成")
                        mLocalBillShoppingCartView.doFinish()
                    }

                    override fun onFail(msg: String) {

                    }

                })
    }

    override fun parseProductList(productInfoList: List<UploadBillParam.BillProductInfo>) {
        // An empty list returns without calling the view, so the view keeps whatever it showed
        // before.
        if (arrayIsEmpty(productInfoList)) {
            return
        }
        var totalPrice = 0.0
        val categoryModels = ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>()
        for (productInfo in productInfoList) {
            // Only rows in STATE_NEW are shown. All other rows are skipped and add nothing to the
            // total.
            if (productInfo.productState != PosConstants.PsProductState.STATE_NEW) {
                continue
            }
            // Groups are found by categoryId, so categories keep the order in which they first
            // appear.
            val modelAdapter = getGroupModel(productInfo.categoryId, categoryModels)
            if (null == modelAdapter) {
                val model = BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>()
                model.group = PcServerGroupCategory(productInfo.categoryId, productInfo.categoryName, 0.0)
                model.childList = ArrayList()
                // A gift row counts as 0 in the price, and any other row counts as total plus
                // additionalTotal. For example, a row with total 10 and additionalTotal 2 plus a
                // gift row in the same category give one group with two children. That group's
                // count is the sum of both qty values, and totalPrice grows by 12.
                val pool = PcServerChildProduct(productInfo.productId, productInfo.isPresen, if (productInfo.isPresen) {
                    0.00
                } else {
                    productInfo.total + productInfo.additionalTotal
                }, false, productInfo)
                model.childList!!.add(pool)
                model.group!!.count = model.group!!.count + productInfo.qty
                categoryModels.add(model)
                totalPrice = CalculateUtil.add(totalPrice, pool.totalPrice)
            } else {
                val pool = PcServerChildProduct(productInfo.productId, productInfo.isPresen, if (productInfo.isPresen) {
                    0.00
                } else {
                    productInfo.total + productInfo.additionalTotal
                }, false, productInfo)
                modelAdapter.childList!!.add(pool)
                modelAdapter.group!!.count = modelAdapter.group!!.count + productInfo.qty
                totalPrice = CalculateUtil.add(totalPrice, pool.totalPrice)
            }
        }
        mLocalBillShoppingCartView.setCategoryModelList(totalPrice, categoryModels)

    }

    /**
     * Returns the first model whose group has a matching categoryId, or null if none does. Every
     * model's group must be non-null, or the !! throws.
     */
    private fun getGroupModel(groupId: Long, modelList: ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>)
            : BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>? {
        modelList.forEach { model ->
            if (groupId == model.group!!.categoryId) {
                return model
            }
        }
        return null
    }

}
