/*
 * Drives the table detail screen of a point-of-sale client by turning view actions into calls on
 * TableInfoRepository and BusinessRepository and reporting each outcome back through
 * TableDetailContract.View. Order edits such as adding dishes, refunds, gifts, price and discount
 * changes, and wait/call/urge states first change the caller's PcServerOrderInfoParam and its
 * BillProductInfo list in place. They then recompute quantities and prices with the pcserver
 * calculation functions and send either a DishChangeParam or a cloned order. Marketing plans are
 * read from the local database and filtered by member type and time window before reaching the
 * view. parseProductList groups a bill's lines by category for an expandable list and sums their
 * price.
 */
package com.gm.grasp.pos.ui.tabledetail

import android.content.Context
import android.text.TextUtils

import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.algorithm.pcserver.calBillPrice
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoCount
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoPrice
import com.gm.grasp.pos.base.BaseExListViewAdapter.ExDataModel
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.datasource.TableInfoRepository
import com.gm.grasp.pos.net.http.entity.StartTableInfo
import com.gm.grasp.pos.net.http.entity.Table
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.DishChangeParam
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.common.StringUtil
import com.gm.grasp.pos.utils.helper.PsScProductDataHelper

import java.util.ArrayList
import java.util.Date
import java.util.UUID

/**
 * Holds no state besides the context, the view and two repositories. Every result reaches the
 * screen only through callbacks on mTableDetailView, and every request is given
 * mTableDetailView.bindLifecycle().
 */
class TableDetailPresenter(
        private var mContext: Context,
        private var mTableDetailView: TableDetailContract.View,
        private val mTableInfoRepository: TableInfoRepository,
        private val mBusinessRepository: BusinessRepository
) : TableDetailContract.Presenter {

    /**
     * Appends one zero-priced gift line to uploadBill for the given product and standard, tagged
     * with projectId as its marketing plan.
     */
    override fun addGiftToShoppingCart(uploadBill: UploadBillParam,
                                       product: DbProduct,
                                       count: Double,
                                       standard: DbProdStandard,
                                       projectId: Long) {
        // buildGiftProductInfo adds to billProductInfo without a null check, so the list must
        // exist first.
        if (uploadBill.billProductInfo == null) {
            uploadBill.billProductInfo = ArrayList()
        }
        buildGiftProductInfo(product, count, standard, uploadBill, projectId)
    }

    /**
     * 构建赠送商品数据对象
     *
     * @param product    要赠送的商品 DbProduct
     * @param giftCount  赠送商品数量
     * @param standard   赠送商品的规格
     * @param marketPlanId 促销方案ID
     */
    private fun buildGiftProductInfo(product: DbProduct,
                                     giftCount: Double,
                                     standard: DbProdStandard,
                                     shoppingCart: UploadBillParam,
                                     marketPlanId: Long): UploadBillParam.BillProductInfo {
        // The line is appended before rowId is set, so rowId equals the new list size: a cart
        // already holding two lines gives this gift rowId 3.
        val productInfo = UploadBillParam.BillProductInfo()
        shoppingCart.billProductInfo.add(productInfo)
        productInfo.rowId = shoppingCart.billProductInfo.size.toLong()
        productInfo.productId = product.id
        // A fresh random GUID keeps this line distinct from any other line of the same product.
        productInfo.productGUID = UUID.randomUUID().toString()
        productInfo.productName = product.name
        productInfo.standardId = standard.id
        productInfo.standardName = standard.standard
        productInfo.categoryId = product.productCategoryId
        productInfo.categoryName = product.productCategoryName
        productInfo.productCode = product.code
        productInfo.marketingProjectId = marketPlanId
        productInfo.qty = giftCount
        // originalPrice keeps the standard's retail price, so the given-away value stays on the
        // line while price and total are zero.
        productInfo.originalPrice = standard.retailPrice
        // This is the same figure exchangeProductDiscount stores in handChangeValue when called
        // with a 100 percent discount.
        productInfo.handChangeValue = 100.0
        productInfo.discountPrice = 0.0
        productInfo.price = 0.0                            // 赠送，单价为0
        productInfo.additionalTotal = 0.0
        productInfo.total = CalculateUtil.mul(productInfo.price, giftCount)                    // 赠送，总价为0
        productInfo.oldOrderDetailId = product.id
        productInfo.isPresen = true                              // 赠送
        productInfo.isBundle = product.isBundle
        productInfo.temp = product.isTemp
        // STATE_NEW is the state addProduct looks for when collecting lines to submit.
        productInfo.productState = PosConstants.PsProductState.STATE_NEW
        productInfo.productSource = PosConstants.PsProductSource.SOURCE_ANDROID_SNACK
        productInfo.printLabel = product.isPrintLabel
        productInfo.departmentId = product.departmentId
        // getUser() is asserted non-null with !!, so building a gift with no current user throws
        // NullPointerException.
        val user = DataManager.getUser()
        productInfo.waiterId = user!!.userId

        // These flags are copied from the product, so the gift line carries the same discount,
        // member-discount, promotion, gift and bargaining eligibility.
        productInfo.discount = product.isDiscount
        productInfo.memberDiscount = product.isMemberDiscount
        productInfo.promotion = product.isPromotion
        productInfo.gift = product.isGift
        productInfo.bargaining = product.isBargaining

        // makeWayInfo and tasteInfo start as empty lists, not null.
        productInfo.makeWayInfo = ArrayList()
        productInfo.tasteInfo = ArrayList()

        return productInfo
    }


    /**
     * 加载营销方案
     * @param vip 会员信息，为 null 则表示非会员，属于散客
     */
    override fun loadMarketingPlanList(vip: Vip?) {
        // Loads every DbMark, then removes in place each one that fails any check, and always
        // passes the remaining list, possibly empty, to setMarkPlanList. A plan survives only if
        // it is a BASIC_BUY_GIFT plan and matches the member type rule. Today must also fall
        // inside its date range and its time-of-day range, and weekly or monthly plans also need
        // today among their listed days.
        val list = DbHelper.loadDbMarkList() as ArrayList<DbMark>
        // The database session is cleared right after loading; everything after this works only on
        // the returned list.
        DbHelper.clearDbSession()
        // Removal goes through the iterator, so entries can be dropped while walking the list.
        val iterator = list.iterator()
        if (!arrayIsEmpty(list)) {
            while (iterator.hasNext()) {
                val marketing = iterator.next()
                // Only buy-gift plans stay; every other projectType is dropped before any date
                // work.
                if (marketing.projectType != PosConstants.PrefWay.BASIC_BUY_GIFT) {
                    iterator.remove()
                    continue
                }
                // A memberTypeIdStr of "All" skips both member checks, so the plan applies to
                // members and non-members alike.
                if (!TextUtils.equals(marketing.memberTypeIdStr, "All")) {
                    if (!TextUtils.isEmpty(marketing.memberTypeIdStr)) {
                        if (vip == null) {
                            iterator.remove()
                            continue
                        } else {
                            // memberTypeIdStr is split on commas, and the customer's memberTypeId
                            // must be one of the parts. For example, with "3,5" a member of type 5
                            // keeps the plan and a member of type 4 loses it.
                            val flag = StringUtil.strToArray(marketing.memberTypeIdStr, ",")
                                    .contains(vip.memberTypeId)
                            if (!flag) {
                                iterator.remove()
                                continue
                            }
                        }
                    }
                    // An empty memberTypeIdStr keeps the plan only for a non-member (vip null);
                    // any member drops it.
                    if (TextUtils.isEmpty(marketing.memberTypeIdStr) && vip != null) {
                        iterator.remove()
                        continue
                    }
                }
                // Dates are compared in whole seconds: the start of today against beginDate and
                // endDate, both parsed and divided by 1000, with both ends inclusive.
                val currentDate = Date()
                val currentDayTime = DateTimeUtil.getDayStartTimestamp(currentDate) / 1000


                val currentTime = DateTimeUtil.getTimeString(currentDate)
                val beginDate = DateTimeUtil.parseSecTime(marketing.beginDate).time / 1000
                val endDate = DateTimeUtil.parseSecTime(marketing.endDate).time / 1000
                // Time of day is checked separately from the date range, so a plan can be inside
                // its dates yet filtered out for being outside its daily hours; both range ends
                // are inclusive.
                val beginTime = DateTimeUtil.parseStringTime(marketing.beginTime)
                val endTime = DateTimeUtil.parseStringTime(marketing.endTime)


                // Weekly plans also need today's weekday, as a string, in the comma-separated
                // periodDay list. An empty periodDay list removes the plan outright.
                if (PosConstants.PrefPeriod.WEEK == marketing.period) {
                    val todayOfWeek = DateTimeUtil.getToDayOfWeek()

                    val weekDayList = StringUtil.strToArray(marketing.periodDay, ",")
                    if (arrayIsEmpty(weekDayList)) {
                        iterator.remove()
                    } else if (!(currentDayTime in beginDate..endDate
                                    && currentTime in beginTime..endTime
                                    && weekDayList.contains(todayOfWeek.toString()))) {
                        iterator.remove()
                    }

                } else if (PosConstants.PrefPeriod.MONTH == marketing.period) {
                    // Monthly plans work the same way with the day of month. A periodDay of "1,15"
                    // keeps the plan only when getTodayOfMonth() yields 1 or 15, and only within
                    // its dates and hours.
                    val todayOfMonth = DateTimeUtil.getTodayOfMonth()
                    val monthDayList = StringUtil.strToArray(marketing.periodDay, ",")
                    if (arrayIsEmpty(monthDayList)) {
                        iterator.remove()
                    } else if (!(currentDayTime in beginDate..endDate
                                    && currentTime in beginTime..endTime
                                    && monthDayList.contains(todayOfMonth.toString()))) {
                        iterator.remove()
                    }
                } else {
                    // Any other period needs only the date range and the daily hours.
                    if (!(currentDayTime in beginDate..endDate
                                    && currentTime in beginTime..endTime)) {
                        iterator.remove()
                    }
                }
            }
        }
        // Called even when every plan was removed, so the view always receives a list.
        mTableDetailView.setMarkPlanList(list)

    }

    /**
     * The type argument is not sent to the server. It is handed back to kitchenPrintSuccess so the
     * view knows which print finished; failures are ignored.
     */
    override fun kitchenPrintByTableGuid(tableGuids: String, type: Int) {
        mBusinessRepository.kitchenPrintByTableGuid(tableGuids,
                mTableDetailView.bindLifecycle(),
                object : LoadingObserver<Any>(mContext) {
                    override fun onFail(errorCode: Int, message: String?) {
                    }

                    override fun onSuccess(result: HttpResult<Any>?) {
                        mTableDetailView.kitchenPrintSuccess(type)
                    }
                })
    }

    override fun getStoreUsers() {
        // getStore() is asserted non-null, so calling this without a current store throws before
        // any request. Only success reaches the view.
        mTableInfoRepository.getStoreUsers(DataManager.getStore()!!.storeId,
                mTableDetailView.bindLifecycle(),
                object : HttpResultObserver<List<User>>() {
                    override fun onStart() {
                    }

                    override fun onEnd() {
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                    }

                    override fun onSuccess(result: HttpResult<List<User>>?) {
                        // result is asserted non-null; its data goes to the view as is.
                        mTableDetailView.setUserList(result!!.data)
                    }
                })
    }

    /**
     * On success the same tableGuids string is echoed to contactOrderSuccess; on failure the
     * server's message is shown.
     */
    override fun contactOrder(tableGuids: String) {
        mTableInfoRepository.contactOrder(tableGuids,
                mTableDetailView.bindLifecycle(),
                object : LoadingObserver<Any>(mContext) {
                    override fun onSuccess(result: HttpResult<Any>?) {
                        mTableDetailView.contactOrderSuccess(tableGuids)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableDetailView.showToast(message)
                    }
                })
    }

    override fun getTableList() {
        // Queries the current store's table usage with occupyState 1; only success or a fixed
        // failure toast reaches the view.
        mTableInfoRepository.queryTableUsage(
                ParamMap.create()
                        .putParam("storeId", DataManager.getStore()!!.storeId)
                        .putParam("occupyState", 1)
                        .putParam("date", ""),
                mTableDetailView.bindLifecycle(),
                object : HttpResultObserver<List<Table>>() {
                    override fun onStart() {
                    }

                    override fun onEnd() {
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableDetailView.showToast("更新桌台信息失败")
                    }

                    override fun onSuccess(result: HttpResult<List<Table>>?) {
                        // A null result is skipped, but a present result with null data throws at
                        // !!.
                        result?.let { mTableDetailView.getTableList(it.data!!) }
                    }
                })
    }

    override fun updateCanPay(tableGuid: String, type: Int) {
        // The fixed third argument 1 is sent with every call, and type is echoed back to
        // updateCanPaySuccess.
        mTableInfoRepository.updateCanPay(tableGuid,
                type,
                1,
                mTableDetailView.bindLifecycle(),
                object : LoadingObserver<Any>(mContext) {
                    override fun onSuccess(result: HttpResult<Any>?) {
                        mTableDetailView.updateCanPaySuccess(type)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableDetailView.showToast(message)
                    }
                })
    }

    /**
     * Sends the whole order to the kitchen print endpoint; neither success nor failure is reported
     * to the view.
     */
    override fun kitchenPrint(param: PcServerOrderInfoParam) {
        mTableInfoRepository.kitchenPrint(param,
                mTableDetailView.bindLifecycle(),
                object : HttpResultObserver<Any?>() {
                    override fun onStart() {
                    }

                    override fun onEnd() {
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                    }

                    override fun onSuccess(result: HttpResult<Any?>?) {
                    }
                })
    }

    /**
     * Looks up the pledge for billNumber and passes the returned string to setPledge. Failures
     * leave the view untouched.
     */
    override fun getPledge(billNumber: String) {
        mBusinessRepository.getPledgeByBillnumber(billNumber,
                mTableDetailView.bindLifecycle(),
                object : HttpResultObserver<String>() {
                    override fun onSuccess(result: HttpResult<String>?) {
                        mTableDetailView.setPledge(result!!.data)
                    }

                    override fun onStart() {
                    }

                    override fun onEnd() {
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                    }

                })
    }

    /**
     * Goes through mBusinessRepository with no view callbacks. The refund, gift, price and
     * discount actions below call productChange4Table on mTableInfoRepository with their own
     * callbacks.
     */
    override fun productChange4Table(orderInfo: DishChangeParam) {
        mBusinessRepository.productChange4Table(orderInfo,
                mTableDetailView.bindLifecycle(),
                object : HttpResultObserver<Any?>() {
                    override fun onStart() {
                    }

                    override fun onEnd() {
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                    }

                    override fun onSuccess(result: HttpResult<Any?>?) {
                    }
                })
    }

    /**
     * Both outcomes call setVip, and a failure passes null, which loadMarketingPlanList treats as
     * no member.
     */
    override fun getVip(memberCardId: String) {
        mTableInfoRepository.getVipInfo(memberCardId,
                mTableDetailView.bindLifecycle(),
                object : HttpResultObserver<Vip>() {
                    override fun onSuccess(result: HttpResult<Vip>?) {
                        mTableDetailView.setVip(result?.data)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableDetailView.setVip(null)
                    }

                    override fun onStart() {
                    }

                    override fun onEnd() {
                    }
                })
    }

    /**
     * Sends the new head count and order type for the table; the returned StartTableInfo goes to
     * onUpdateTableInfoSuccess.
     */
    override fun updateTableInfo(tableGuid: String, personNum: Int, orderType: Int) {
        mTableInfoRepository.updateTableInfo(tableGuid,
                personNum,
                orderType,
                mTableDetailView.bindLifecycle(),
                object : LoadingObserver<StartTableInfo>(mContext) {
                    override fun onSuccess(result: HttpResult<StartTableInfo>?) {
                        mTableDetailView.onUpdateTableInfoSuccess(result!!.data)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableDetailView.showToast("修改桌台信息失败")
                    }
                })

    }

    /**
     * onFail dismisses the loading dialog itself before showing the toast.
     */
    override fun getTableInfoByGuid(tableGuid: String) {
        mTableInfoRepository.queryTableUsageByGUID(tableGuid,
                mTableDetailView.bindLifecycle(),
                object : LoadingObserver<StartTableInfo>(mContext) {
                    override fun onSuccess(result: HttpResult<StartTableInfo>?) {
                        mTableDetailView.onGetTableInfoSuccess(result!!.data)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableDetailView.dismissLoadingDialog()
                        mTableDetailView.showToast("获取桌台信息失败")
                    }
                })
    }

    /**
     * Ends dining on the table; the view only learns of success or sees a failure toast.
     */
    override fun endTable(tableGuid: String) {
        mTableInfoRepository.endEating(tableGuid,
                mTableDetailView.bindLifecycle(),
                object : LoadingObserver<Any?>(mContext) {
                    override fun onSuccess(result: HttpResult<Any?>?) {
                        mTableDetailView.onEndTableSuccess()
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableDetailView.showToast("撤台失败")
                    }
                })
    }

    override fun getStorageOrderByGUID(tableGuid: String) {
        mTableInfoRepository.getStorageOrderByGUID(tableGuid,
                mTableDetailView.bindLifecycle(),
                object : LoadingObserver<PcServerOrderInfoParam>(mContext) {
                    override fun onSuccess(result: HttpResult<PcServerOrderInfoParam>?) {
                        mTableDetailView.dismissLoadingDialog()
                        // The is-check also rejects a null data, so a success without an order
                        // only dismisses the dialog.
                        if (result!!.data is PcServerOrderInfoParam) {
                            mTableDetailView.onGetPcServerBillSuccess(result.data!!)
                        }
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableDetailView.dismissLoadingDialog()
                        mTableDetailView.showToast("获取桌台订单失败")
                    }
                })
    }


    /**
     * Builds one expandable group per categoryId, in the order categories first appear, with each
     * bill line as a child. Group count sums qty and the grand total sums child prices. Example:
     * category 7 holding a line with qty 1, total 10 and additionalTotal 2 plus a gift line with
     * qty 2 gives one group with count 3 and a total of 12.0.
     */
    override fun parseProductList(productInfoList: List<UploadBillParam.BillProductInfo>) {
        // An empty or missing list still notifies the view, with 0.0 and no groups.
        if (arrayIsEmpty(productInfoList)) {
            mTableDetailView.setCategoryModelList(0.0, ArrayList())
            return
        }
        var dataList = ArrayList<ExDataModel<PcServerGroupCategory, PcServerChildProduct>>()
        var totalPrice = 0.0
        for (productInfo in productInfoList) {
            val groupModel = getGroupModel(productInfo.categoryId, dataList)
            if (groupModel == null) {
                val exDataModel = ExDataModel<PcServerGroupCategory, PcServerChildProduct>()
                exDataModel.group = PcServerGroupCategory(productInfo.categoryId, productInfo.categoryName, 0.0)
                exDataModel.childList = ArrayList()
                // Gift lines (isPresen) count toward quantity but add 0.0 to price; other lines
                // add total plus additionalTotal.
                val childProduct = PcServerChildProduct(productInfo.productId,
                        productInfo.isPresen,
                        if (productInfo.isPresen) 0.0 else productInfo.total + productInfo.additionalTotal,
                        false,
                        productInfo)
                exDataModel.childList!!.add(childProduct)
                exDataModel.group!!.count = exDataModel.group!!.count + productInfo.qty
                dataList.add(exDataModel)
                totalPrice = CalculateUtil.add(totalPrice, childProduct.totalPrice)

            } else {
                // The child is built the same way as in the new-group branch; only the target
                // group differs.
                val childProduct = PcServerChildProduct(productInfo.productId,
                        productInfo.isPresen,
                        if (productInfo.isPresen) 0.0 else productInfo.total + productInfo.additionalTotal,
                        false,
                        productInfo)
                groupModel.childList!!.add(childProduct)
                groupModel.group!!.count = groupModel.group!!.count + productInfo.qty
                totalPrice = CalculateUtil.add(totalPrice, childProduct.totalPrice)
            }
        }
        mTableDetailView.setCategoryModelList(totalPrice,dataList)
    }

    /**
     * Linear search by categoryId. It returns null when no group has that id yet, which makes
     * parseProductList create one; each model's group must be non-null.
     */
    private fun getGroupModel(
            groupId: Long,
            modelList: ArrayList<ExDataModel<PcServerGroupCategory, PcServerChildProduct>>): ExDataModel<PcServerGroupCategory, PcServerChildProduct>? {
        for (model in modelList) {
            if (groupId == model.group!!.categoryId) {
                return model
            }
        }
        return null
    }


    /**
     * 增加菜品
     * 找到 orderInfoParam 中的新增菜品，组合成DishChangeParam，调用增加菜品接口
     * @param orderInfoParam PcServerOrderInfoParam
     */
    override fun addProduct(orderInfoParam: PcServerOrderInfoParam) {
        // Only STATE_NEW lines are submitted; lines already staged or confirmed stay out of the
        // request.
        val newProductList: MutableList<UploadBillParam.BillProductInfo> = ArrayList()
        if (!arrayIsEmpty(orderInfoParam.billInfo.billProductInfo)) {
            orderInfoParam.billInfo.billProductInfo.forEach {
                if (it.productState == PosConstants.PsProductState.STATE_NEW) {
                    newProductList.add(it)
                }
            }
        }
        // With nothing new the call still ends in operationSuccess, without any request.
        if (arrayIsEmpty(newProductList as List<UploadBillParam.BillProductInfo>)) {
            mTableDetailView.operationSuccess()
            return
        }

        // The request carries a clone of the order whose product list is replaced by the new lines
        // only.
        val param = orderInfoParam.clone()
        param.billInfo.billProductInfo = newProductList
        // newProductList holds the same objects as the order's own list, so moving them to
        // STATE_STAGING also marks them in orderInfoParam. A second addProduct before the reply
        // therefore finds nothing new.
        newProductList.forEach {
            it.productState = PosConstants.PsProductState.STATE_STAGING      // 待提交 -- > 暂存
        }

        // Prices are recomputed on the clone's billInfo, which now holds only the new lines.
        calBillPrice(param.billInfo)

        mTableInfoRepository.addDish(param,
                mTableDetailView.bindLifecycle(),
                object : LoadingObserver<String?>(mContext) {
                    override fun onSuccess(result: HttpResult<String?>?) {
                        mTableDetailView.showToast("点菜成功")
                        mTableDetailView.operationSuccess()
                        // addProductSuccess receives the original order, whose submitted lines are
                        // now staged.
                        mTableDetailView.addProductSuccess(orderInfoParam)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableDetailView.showToast("点菜失败")                        // 上传失败，菜品状态还原
                        // On failure the lines go back to STATE_NEW, so a retry collects them
                        // again.
                        setProductState(param.billInfo.billProductInfo, PosConstants.PsProductState.STATE_NEW)
                    }
                })
    }

    /**
     * 设置商品状态
     * @param productInfoList 商品列表
     * @param state 待设置的状态
     */
    internal fun setProductState(productInfoList: List<UploadBillParam.BillProductInfo>, state:Int) {
        // Does nothing for an empty list; otherwise it overwrites the state of every line.
        if (!arrayIsEmpty(productInfoList)) {
            productInfoList.forEach {
                it.productState = state
            }
        }
    }


    /**
     * 退菜
     * 已确认的商品退菜时同时打印退菜单，否则提交退菜变更
     * @param orderInfoParam 订单数据
     * @param productIndex 商品
     * @param refundCount 退菜数量
     */
    override fun refundProduct(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, refundCount: Double) {
        // productIndex must be a valid index into the order's lines. The branch taken depends on
        // whether that line is already confirmed.
        val product = orderInfoParam.billInfo.billProductInfo[productIndex]

        if (product.productState == PosConstants.PsProductState.STATE_DECIDE) {             // 点菜已确认，需要打印退菜单
            // Confirmed lines go out as a kitchen-print request built from a clone whose line list
            // holds only the refund lines.
            val param = orderInfoParam.clone()
            param.designName = PosConstants.PsPrintModel.PRINTMODE_KITCHEN                  //打印模板，厨房
            param.billInfo.billProductInfo = ArrayList()                                    //只设置退菜
            param.billInfo.memberCardId = orderInfoParam.billInfo.memberCardId

            // A refundCount at or above qty refunds the whole line in place.
            if(refundCount >= product.qty) {                                                // 全退
                product.isRefund = true
                PsScProductDataHelper.dealProductRefund(product)
                param.billInfo.billProductInfo.add(product)
            }else {                                                                             // 部分退，数据处理
                // For a partial refund the original drops to qty minus refundCount first, and only
                // then is cloned, so the clone starts at the reduced quantity. Example: qty 3 with
                // refund 1 leaves the original at 2, and the clone is taken at 2 and counted down
                // to 1.
                calProductInfoCount(product, product.qty, CalculateUtil.sub(product.qty, refundCount).toDouble())
                calProductInfoPrice(product)
                val refundProduct = product.clone()
                refundProduct.productGUID = UUID.randomUUID().toString()
                refundProduct.isRefund = true
                // The refund clone is inserted right after its source in the caller's order, so
                // every line past productIndex shifts by one.
                orderInfoParam.billInfo.billProductInfo.add(productIndex + 1, refundProduct)        // 增加一个退部分的商品
                calProductInfoCount(refundProduct,refundProduct.qty, refundCount.toDouble())
                PsScProductDataHelper.dealProductRefund(refundProduct)
                // Both the reduced original and the refund line are sent.
                param.billInfo.billProductInfo.add(product)                                      // 退部分 数据处理
                param.billInfo.billProductInfo.add(refundProduct)
            }
            mTableInfoRepository.productChangeStateAndPrint4Table(param,
                    mTableDetailView.bindLifecycle(),
                    object : LoadingObserver<String?>(mContext) {
                        override fun onSuccess(result: HttpResult<String?>?) {
                            mTableDetailView.showToast("退菜成功")
                            mTableDetailView.operationSuccess()
                        }
                        override fun onFail(errorCode: Int, message: String?) {
                            mTableDetailView.showToast("退菜失败")
                        }
                    }
            )
        }
        else {                                                                             // 点菜未确认
            // Unconfirmed lines go through a REFUND_DISH change. billProduct holds the order's own
            // product object, so the edits made below are what the request sends.
            val param = DishChangeParam()
            param.type = PosConstants.PsDishChangeType.REFUND_DISH
            param.billProduct = arrayListOf(product)
            param.orderGUID = orderInfoParam.orderGUID
            param.memberCardId = orderInfoParam.billInfo.memberCardId

            // The clone is taken before the original is edited and counted from the original qty
            // down to refundCount. Its quantities are the ones passed to
            // EstimatedManager.updateProductCount on success.
            val refundProduct = product.clone()
            calProductInfoCount(refundProduct,refundProduct.qty, refundCount.toDouble())

            if(refundCount >= product.qty) {                                                 // 全退
                // A full refund marks the line with qty -1.0 instead of removing it from the
                // order.
                product.qty = -1.0
            }else {                                                                             // 部分退
                calProductInfoCount(product, product.qty, CalculateUtil.sub(product.qty, refundCount).toDouble())
                calProductInfoPrice(product)
            }

            mTableInfoRepository.productChange4Table(param,
                    mTableDetailView.bindLifecycle(),
                    object : LoadingObserver<String?>(mContext) {
                        override fun onSuccess(result: HttpResult<String?>?) {
                            try {
                                // Bundles update the count for each bundle detail's product and
                                // standard; other lines update their own. Any exception is printed
                                // and does not stop the success toast.
                                if (refundProduct.isBundle) {
                                    if (!arrayIsEmpty(refundProduct.bundleProductDetails)) {
                                        refundProduct.bundleProductDetails.forEach {
                                            EstimatedManager.updateProductCount(it.productId,
                                                    it.standardId, it.qty)
                                        }
                                    }
                                } else {
                                    EstimatedManager.updateProductCount(refundProduct.productId,
                                            refundProduct.standardId, refundProduct.qty)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            mTableDetailView.showToast("退菜成功")
                            mTableDetailView.operationSuccess()
                        }

                        override fun onFail(errorCode: Int, message: String?) {
                            // Error code 5002 gets its own message saying the product's state
                            // changed on the server, and it still calls operationSuccess. Other
                            // codes only show a failure toast.
                            if (errorCode == 5002) {
                                mTableDetailView.operationSuccess()
                                mTableDetailView.showToast("服务器端商品状态发生改变，请重新操作")
                            }else {
                                mTableDetailView.showToast("退菜失败")
                            }
                        }
                    }
            )
        }
    }

    /**
     * 赠送
     * @param orderInfoParam 订单数据
     * @param productIndex 商品
     * @param giftCount 赠送数量，必须 <= product.qty
     */
    override fun giftProduct(orderInfoParam: PcServerOrderInfoParam, productIndex: Int, giftCount: Double) {
        // 赠送后通知
        val param = DishChangeParam()
        // The order is edited locally before the request, and onFail only shows a toast. A full
        // gift needs giftCount exactly equal to qty; any other amount takes the partial path.
        param.type = PosConstants.PsDishChangeType.GIFT_DISH
        param.orderGUID = orderInfoParam.orderGUID
        param.giftProductGUID = ""
        param.billProduct = ArrayList()
        param.memberCardId = orderInfoParam.billInfo.memberCardId

        val product = orderInfoParam.billInfo.billProductInfo[productIndex]
        // For a full gift the line keeps its quantity, is flagged as a gift, and a clone is sent
        // after the bill is recomputed.
        if(giftCount == product.qty) {               // 全赠
            product.isPresen = true
            calBillPrice(orderInfoParam.billInfo)
            param.billProduct.add(product.clone())
        }
        else {                                          // 部分赠送
            // For a partial gift the clone is made before the original is reduced, so it is
            // counted down from the full qty to giftCount. Example: qty 5 with gift 2 inserts a
            // gift line of 2 at productIndex + 1 and leaves the original at 3.
            val presentProduct = product.clone()
            presentProduct.productGUID = UUID.randomUUID().toString()
            presentProduct.isPresen = true
            orderInfoParam.billInfo.billProductInfo.add(productIndex + 1, presentProduct)   // 增加一个赠送的商品
            calProductInfoCount(presentProduct, presentProduct.qty, giftCount)
            calProductInfoPrice(presentProduct)

            calProductInfoCount(product, product.qty, CalculateUtil.sub(product.qty, giftCount).toDouble())
            calProductInfoPrice(product)
            // Bill totals are recomputed once both lines hold their new counts and prices.
            calBillPrice(orderInfoParam.billInfo)

            // Clones of the gift line and then of the reduced original are sent, in that order.
            param.billProduct.add(presentProduct.clone())
            param.billProduct.add(product.clone())
        }

        mTableInfoRepository.productChange4Table(param,
                mTableDetailView.bindLifecycle(),
                object : LoadingObserver<String?>(mContext) {
                    override fun onSuccess(result: HttpResult<String?>?) {
                        mTableDetailView.showToast("赠送成功")
                        mTableDetailView.operationSuccess()
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableDetailView.showToast("赠送失败")
                    }
                }
        )
    }


    /**
     * 取消赠送
     * @param orderInfoParam 订单数据
     * @param productIndex 商品
     *
     */
    override fun cancelGiftProduct(orderInfoParam: PcServerOrderInfoParam, productIndex: Int) {

        // Only the gift flag changes before the bill is recomputed; quantities stay as they are
        // and the line object itself is sent.
        val product = orderInfoParam.billInfo.billProductInfo[productIndex]
        product.isPresen = false
        calBillPrice(orderInfoParam.billInfo)

        val param = DishChangeParam()
        param.type = PosConstants.PsDishChangeType.CANCEL_GIFT_DISH
        param.orderGUID = orderInfoParam.orderGUID
        param.billProduct = arrayListOf(product)
        param.memberCardId = orderInfoParam.billInfo.memberCardId

        mTableInfoRepository.productChange4Table(param,
                mTableDetailView.bindLifecycle(),
                object : LoadingObserver<String?>(mContext) {
                    override fun onSuccess(result: HttpResult<String?>?) {
                        mTableDetailView.showToast("取消赠送成功")
                        mTableDetailView.operationSuccess()
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableDetailView.showToast("取消赠送失败")
                    }
                }
        )
    }


    /**
     * 改价
     * @param orderInfoParam 订单数据
     * @param productIndex 商品
     * @param inputPrice 改后价格
     */
    override fun exchangeProductPrice(orderInfoParam: PcServerOrderInfoParam,
                                      productIndex: Int,
                                      inputPrice: Double) {

        // This runs locally only (isUpload false): it recalculates the line and the bill at a 100
        // percent factor and sets HANDLE_DISCOUNT. Its handChangeValue and marketingProjectId are
        // then overwritten below.
        exchangeProductDiscount(orderInfoParam, productIndex, 100.0, false)               // 先将折扣改为100%, 处理 product 中的数据

        val product = orderInfoParam.billInfo.billProductInfo[productIndex]
        product.originalPrice = inputPrice                              // 手动改价，原价即单价
        product.discountPrice = 0.0                                     // 手动改价，不考虑折扣，折扣钱数为0
        product.price = inputPrice                                      // 手动改价，单价即原价
        // Precise multiplication. Example: qty 2 at 12.5 gives 25.0.
        product.total = CalculateUtil.mul(product.qty, product.price)
        // handChangeValue now holds the entered price instead of a percentage.
        product.handChangeValue = inputPrice
        product.marketingProjectId = PosConstants.MarketingProjectId.HANDLE_SPECIAL    // 手动改价，营销方案设为  特
        val param = DishChangeParam()
        // Sent as HANDLE_PRICE with the edited line object.
        param.type = PosConstants.PsDishChangeType.HANDLE_PRICE
        param.orderGUID = orderInfoParam.orderGUID
        param.billProduct = arrayListOf(product)
        param.memberCardId = orderInfoParam.billInfo.memberCardId

        mTableInfoRepository.productChange4Table(param,
                mTableDetailView.bindLifecycle(),
                object : LoadingObserver<String?>(mContext) {
                    override fun onSuccess(result: HttpResult<String?>?) {
                        mTableDetailView.showToast("改价成功")
                        mTableDetailView.operationSuccess()
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mTableDetailView.showToast("改价失败")
                    }
                }
        )
    }

    /**
     * 打折
     * @param orderInfoParam 订单数据
     * @param productIndex 商品
     * @param inputDiscount 折扣
     * @param isUpload 是否提交到服务端
     */
    override fun exchangeProductDiscount(orderInfoParam: PcServerOrderInfoParam,
                                         productIndex: Int,
                                         inputDiscount: Double, isUpload : Boolean) {

        // inputDiscount is a percentage. 0.01 * inputDiscount is rounded by numberRound into the
        // factor calProductInfoPrice receives, so 85 gives 0.85 and 100 gives 1.0.
        val billInfo = orderInfoParam.billInfo
        val result = NumFormatUtil.numberRound(0.01*inputDiscount)
        val product = billInfo.billProductInfo[productIndex]

        calProductInfoPrice(product, result)
        // The raw percentage, not the factor, is stored as handChangeValue.
        product.handChangeValue = inputDiscount
        product.marketingProjectId = PosConstants.MarketingProjectId.HANDLE_DISCOUNT

        calBillPrice(billInfo)

        // With isUpload false only the local order changes; exchangeProductPrice relies on this.
        if(isUpload) {
            val param = DishChangeParam()
            param.type = PosConstants.PsDishChangeType.HANDLE_DISCOUNT
            param.orderGUID = orderInfoParam.orderGUID
            param.billProduct = arrayListOf(product)
            param.memberCardId = orderInfoParam.billInfo.memberCardId

            mTableInfoRepository.productChange4Table(param,
                    mTableDetailView.bindLifecycle(),
                    object : LoadingObserver<String?>(mContext) {
                        override fun onSuccess(result: HttpResult<String?>?) {
                            mTableDetailView.showToast("打折成功")
                            mTableDetailView.operationSuccess()
                        }

                        override fun onFail(errorCode: Int, message: String?) {
                            mTableDetailView.showToast("打折失败")
                        }
                    }
            )
        }
    }


    /**
     * 商品加急叫起等待
     */
    override fun changeProductAttachState(type: String, orderInfoParam: PcServerOrderInfoParam) {
        // WAIT_CALL sends every line of the order as a WAIT_CALL change. CALL_UP and DISH_URGENT
        // pick a print template and send the whole order for state change and printing, and any
        // other type does nothing.
        if (type == PosConstants.BillDetailMenuAction.WAIT_CALL) {          // 等叫
            val param = DishChangeParam()
            param.type = PosConstants.PsDishChangeType.WAIT_CALL
            param.orderGUID = orderInfoParam.orderGUID
            param.billProduct = orderInfoParam.billInfo.billProductInfo
            param.memberCardId = orderInfoParam.billInfo.memberCardId

            mTableInfoRepository.productChange4Table(param,
                    mTableDetailView.bindLifecycle(),
                    object : LoadingObserver<String?>(mContext) {
                        override fun onSuccess(result: HttpResult<String?>?) {
                            mTableDetailView.showToast("等叫成功")
                            mTableDetailView.operationSuccess()
                        }

                        override fun onFail(errorCode: Int, message: String?) {
                            mTableDetailView.showToast("等叫失败")
                        }

                    }
            )
        } else if (type == PosConstants.BillDetailMenuAction.CALL_UP
                || type == PosConstants.BillDetailMenuAction.DISH_URGENT) {     // 叫起， 催菜

            if (type == PosConstants.BillDetailMenuAction.CALL_UP) {            //叫起
                // designName is set on the caller's order itself, so it stays set after this call.
                orderInfoParam.designName = PosConstants.PsPrintModel.PRINTMODE_CALLPRINT
            } else if (type == PosConstants.BillDetailMenuAction.DISH_URGENT) { //催菜
                orderInfoParam.designName = PosConstants.PsPrintModel.PRINTMODE_URGENTPRINT
            }
            mTableInfoRepository.productChangeStateAndPrint4Table(orderInfoParam,
                    mTableDetailView.bindLifecycle(),
                    object : LoadingObserver<String?>(mContext) {
                        override fun onSuccess(result: HttpResult<String?>?) {
                            // type is compared again inside the callbacks to pick the call-up or
                            // the urge message.
                            mTableDetailView.showToast(if (TextUtils.equals(type, PosConstants.BillDetailMenuAction.CALL_UP)) "叫起成功" else "催菜成功")
                            mTableDetailView.operationSuccess()
                        }

                        override fun onFail(errorCode: Int, message: String?) {
                            mTableDetailView.showToast(if (TextUtils.equals(type, PosConstants.BillDetailMenuAction.CALL_UP)) "叫起失败" else "催菜失败")
                        }
                    }
            )
        }
    }


}
