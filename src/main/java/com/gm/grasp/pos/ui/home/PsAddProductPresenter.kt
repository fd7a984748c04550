/*
 * Builds bill rows for sold and gift items, filters buy-gift marketing plans for the current
 * member and moment, fetches member info, and turns the local product list into category groups
 * and per-category adapters for the view. Sold products go through addProductToShoppingCart, which
 * prices a row from the basic mark, applies the VIP mark, hands the row to PsScProductDataHelper
 * and recalculates the bill with calBillPrice. Gifts are appended at zero price without that pass.
 * Category parsing runs off the main thread and returns group models plus a map of adapters keyed
 * by category strings. Results reach the UI through the PsAddProductContract.View given in the
 * constructor.
 */
package com.gm.grasp.pos.ui.home

import android.content.Context
import android.text.TextUtils

import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.adapter.model.HomeProduct
import com.gm.grasp.pos.algorithm.AddPriceAlgorithm
import com.gm.grasp.pos.algorithm.MarkAlgorithm
import com.gm.grasp.pos.algorithm.VipMarkAlgorithm
import com.gm.grasp.pos.algorithm.pcserver.calBillPrice
import com.gm.grasp.pos.base.BaseExListViewAdapter.ExDataModel
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdMakeWay
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProdTaste
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.RxUtil.AsyncExeCallback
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
 * mContext is reused for the LoadingObserver in getVipInfo and for every HomeProductListAdapter
 * built in parseProductList.
 */
class PsAddProductPresenter(
        val mContext: Context,
        val mPcServerHomeView: PsAddProductContract.View,
        val mBusinessRepository: BusinessRepository)
    : LoadDataPresenter(), PsAddProductContract.Presenter {

    private var retryCount: Int = 0
    /**
     * isNeedShowRemindDialog reports true only while this list holds at least one entry.
     */
    private val tempProductList = ArrayList<UploadBillParam.BillProductInfo>()

    /**
     * Appends one gift row, creating the row list first if the bill has none, since
     * buildGiftProductInfo adds to it directly. Unlike addProductToShoppingCart, it runs no mark
     * algorithms, merging or calBillPrice, so the bill totals are not recomputed here.
     */
    override fun addGiftToShoppingCart(uploadBill: UploadBillParam, product: DbProduct, count: Double, standard: DbProdStandard, projectId: Long) {
        if (uploadBill.billProductInfo == null) {
            uploadBill.billProductInfo = ArrayList()
        }
        buildGiftProductInfo(product, count, standard, uploadBill, projectId)
    }

    /**
     * Fills a gift row at zero price while keeping the standard's retail price as originalPrice;
     * projectId is stored as the row's marketing project. Since total is price times count, it is
     * always 0 here, e.g. 0 × 3 = 0.
     */
    private fun buildGiftProductInfo(product: DbProduct, count: Double, standard: DbProdStandard, uploadBill: UploadBillParam, projectId: Long): UploadBillParam.BillProductInfo {
        val productInfo = UploadBillParam.BillProductInfo()
        // The row is added before rowId is set, so rowId equals the new list size, a 1-based
        // position: with two rows already present, this row gets rowId 3.
        uploadBill.billProductInfo.add(productInfo)

        productInfo.rowId = uploadBill.billProductInfo.size.toLong()
        productInfo.productId = product.id
        productInfo.productGUID = UUID.randomUUID().toString()
        productInfo.productName = product.name
        productInfo.standardId = standard.id
        productInfo.standardName = standard.standard
        productInfo.categoryId = product.productCategoryId
        productInfo.categoryName = product.productCategoryName
        productInfo.productCode = product.code
        productInfo.marketingProjectId = projectId
        productInfo.qty = count
        productInfo.originalPrice = standard.retailPrice     //赠品原价
        productInfo.handChangeValue = 100.toDouble()     //折扣率 100 表示没有折扣
        productInfo.discountPrice = 0.toDouble()     //赠品折扣后的原价为0
        productInfo.price = 0.toDouble()         //赠品的最终价格为0
        productInfo.additionalTotal = 0.toDouble() //赠品没有加料
        productInfo.total = CalculateUtil.mul(productInfo.price, count) //赠品总金额 = 赠品价格*数量

        //商品基本信息
        productInfo.oldOrderDetailId = product.id
        // presen marks the row as a gift; buildBillProductInfo sets it to false for ordinary rows.
        productInfo.presen = true
        productInfo.bundle = product.isBundle
        productInfo.temp = product.isTemp
        productInfo.productState = PosConstants.PsProductState.STATE_NEW
        productInfo.productSource = PosConstants.PsProductSource.SOURCE_ANDROID_SNACK
        productInfo.printLabel = product.isPrintLabel
        productInfo.departmentId = product.departmentId
        // If DataManager.getUser() returns null, the force unwrap throws a NullPointerException
        // and no row fields after this point are set, though the row is already in the bill.
        productInfo.waiterId = DataManager.getUser()!!.userId
        productInfo.discount = product.isDiscount
        productInfo.memberDiscount = product.isMemberDiscount
        productInfo.promotion = product.isPromotion
        productInfo.gift = product.isGift
        productInfo.bargaining = product.isBargaining

        //口味功法信息
        productInfo.tasteInfo = ArrayList<UploadBillParam.BillProductInfo.TasteInfo>()
        // Gifts carry empty taste and make-way lists rather than null, matching the zero
        // additionalTotal above.
        productInfo.makeWayInfo = ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo>()
        return productInfo
    }

    /**
     * Loads every stored mark, then removes in place each one that is not a buy-gift plan, does
     * not fit the member, or is not active right now; the view receives what remains.
     */
    override fun loadMarketingPlanList(vip: Vip?) {
        val markList = (DbHelper.loadDbMarkList() as ArrayList<DbMark>)
        // The DB session is cleared right after loading; the filtering below works only on the
        // in-memory list.
        DbHelper.clearDbSession()
        // mList is the same list object as markList, so removals through the iterator are what the
        // view receives.
        val mList: List<DbMark> = markList
        if (!arrayIsEmpty(mList)) {
            val iterator = markList.iterator()
            while (iterator.hasNext()) {
                val mark = iterator.next()
                //再次判断只显示买赠活动
                if (mark.projectType != PosConstants.PrefWay.BASIC_BUY_GIFT) {
                    iterator.remove()
                    continue
                }

                //以下为判断会员可参与的营销活动
                if (!TextUtils.equals(mark.memberTypeIdStr, "All")) {
                    // Member rule: "All" skips this block; a non-empty id list keeps the mark only
                    // for a VIP whose memberTypeId appears in it, e.g. "3, 5" keeps it for type 5
                    // after trimming and removes it when vip is null; an empty id list keeps it
                    // only when there is no VIP.
                    if (!TextUtils.isEmpty(mark.memberTypeIdStr)) {
                        if (vip == null) {
                            iterator.remove()
                            continue
                        }
                        if (!mark.memberTypeIdStr.split(",").any { it.trim() == vip.memberTypeId.toString() }) {
                            iterator.remove()
                            continue
                        }
                    }
                    if (TextUtils.isEmpty(mark.memberTypeIdStr) && null != vip) {
                        iterator.remove()
                        continue
                    }
                }

                val currentTime = Date()
                // Today's start and the mark's begin and end dates are compared in the same unit:
                // each value is divided by 1000, and Date.time is in milliseconds.
                var currentDateTimestamp = DateTimeUtil.getDayStartTimestamp(currentTime) / 1000
                // The time of day is kept as a string and compared as a string with beginTime and
                // endTime, with both bounds inclusive.
                val currentTimeString = DateTimeUtil.getTimeString(currentTime)

                //比对活动生效日期
                val markBeginDate = DateTimeUtil.parseSecTime(mark.beginDate)
                val beginStamp = markBeginDate.time / 1000
                val markEndDate = DateTimeUtil.parseSecTime(mark.endDate)
                val endStamp = markEndDate.time / 1000

                //比对活动生效时分秒
                val beginTime = DateTimeUtil.parseStringTime(mark.beginTime)
                val endTime = DateTimeUtil.parseStringTime(mark.endTime)

                // Every period uses the same inclusive date and time window. WEEK and MONTH also
                // require today's number, as text, in the comma-separated periodDay, and a mark
                // whose periodDay yields no entries is dropped. Any other period value is checked
                // as daily.
                when {
                //周
                    PosConstants.PrefPeriod.WEEK == mark.period -> {
                        val dayOfWeek = DateTimeUtil.getToDayOfWeek()
                        val dayList = StringUtil.strToArray(mark.periodDay, ",") as List<String?>?
                        //设置错周天数则跳过
                        if (arrayIsEmpty(dayList)) {
                            iterator.remove()
                            continue
                        }
                        //比对日期不在生效时间内则跳过
                        if (currentDateTimestamp < beginStamp || currentDateTimestamp > endStamp
                                || currentTimeString < beginTime || currentTimeString > endTime
                                || !dayList!!.contains(dayOfWeek.toString())) {
                            iterator.remove()
                            continue
                        }
                    }
                //月
                    PosConstants.PrefPeriod.MONTH == mark.period -> {
                        val dayOfMonth = DateTimeUtil.getTodayOfMonth()
                        val dayList = StringUtil.strToArray(mark.periodDay, ",") as List<String?>?
                        //设置错月天数则跳过
                        if (arrayIsEmpty(dayList)) {
                            iterator.remove()
                            continue
                        }
                        //比对日期不在生效时间内则跳过
                        if (currentDateTimestamp < beginStamp || currentDateTimestamp > endStamp
                                || currentTimeString < beginTime || currentTimeString > endTime
                                || !dayList!!.contains(dayOfMonth.toString())) {
                            // No continue follows, because this is the last check for the mark.
                            iterator.remove()
                        }
                    }
                //日
                    else -> //比对日期不在生效时间内则跳过
                        if (currentDateTimestamp < beginStamp || currentDateTimestamp > endStamp
                                || currentTimeString < beginTime || currentTimeString > endTime) {
                            iterator.remove()

                            continue
                        }
                }
            }
        }
        // The view gets the list even when it was empty from the start or every mark was removed.
        mPcServerHomeView.setMarkPlanList(mList)
    }

    /**
     * A failed lookup sets a null VIP, so the view is told there is no member. A success may also
     * pass null when the result is null.
     */
    override fun getVipInfo(memberCardId: String) {
        mBusinessRepository.getVipInfo(memberCardId, mPcServerHomeView.bindLifecycle(),
                object : LoadingObserver<Vip>(mContext) {
                    override fun onSuccess(result: HttpResult<Vip>?) {
                        mPcServerHomeView.setVip(result?.getData())
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mPcServerHomeView.setVip(null)
                    }

                })
    }

    override fun loadLocalProductList() {
        // Starts the base presenter's product loading, tied to the view's lifecycle.
        loadProductList(mPcServerHomeView.bindLifecycle())
    }

    /**
     * Pricing runs in a fixed order. The basic mark sets the row's price, and the VIP mark is
     * applied only when a member is present. mergeAndSplit works on the row already placed in the
     * bill, and calBillPrice recomputes the bill last so its totals reflect every earlier step.
     */
    override fun addProductToShoppingCart(uploadBill: UploadBillParam, product: DbProduct, count: Double, standard: DbProdStandard, makeWays: ArrayList<DbProdMakeWay>?, tastes: ArrayList<DbProdTaste>?, vip: Vip?) {
        // The Triple is read in buildBillProductInfo as the marked price, a discount rate, and a
        // Pair whose first value is the marketing project id; null means no basic mark applies.
        val standardMark: Triple<Double, Double, Pair<Long, Int>>? = MarkAlgorithm.getProductBasicMark(product.id, standard.id, standard.retailPrice, vip)
        val productInfo = buildBillProductInfo(product, count, buildDbScProdMakeWay(makeWays), buildDbScProdTaste(tastes), standard, standardMark, uploadBill)
        if (null != vip) {
            VipMarkAlgorithm.doVipMarkForProductPs(productInfo, vip)
        }
        PsScProductDataHelper.mergeAndSplit(productInfo, uploadBill, vip)
        calBillPrice(uploadBill)
    }

    /**
     * Copies the selected make-ways into DbSCProdMakeWay objects, passing extraFee for two
     * constructor arguments and null for the rest. Null or empty input gives an empty list; the
     * result is never null.
     */
    private fun buildDbScProdMakeWay(dbProdMakeWays: ArrayList<DbProdMakeWay>?): ArrayList<DbSCProdMakeWay> {
        val dbSCProdMakeWays = ArrayList<DbSCProdMakeWay>()
        if (!arrayIsEmpty(dbProdMakeWays)) {
            for (dbProdMakeWay in dbProdMakeWays!!) {
                dbSCProdMakeWays.add(DbSCProdMakeWay(null,
                        dbProdMakeWay.makeWayId,
                        dbProdMakeWay.makeWayName,
                        dbProdMakeWay.extraType,
                        dbProdMakeWay.extraFee,
                        dbProdMakeWay.extraFee,
                        null, null))
            }
        }
        return dbSCProdMakeWays
    }

    /**
     * The same conversion for tastes, again returning an empty, non-null list for null or empty
     * input.
     */
    private fun buildDbScProdTaste(dbProdTastes: ArrayList<DbProdTaste>?): ArrayList<DbSCProdTaste> {
        val dbSCProdTastes = ArrayList<DbSCProdTaste>()
        if (!arrayIsEmpty(dbProdTastes)) {
            for (dbProdTaste in dbProdTastes!!) {
                dbSCProdTastes.add(DbSCProdTaste(null,
                        dbProdTaste.tasteId,
                        dbProdTaste.tasteName,
                        dbProdTaste.extraType,
                        dbProdTaste.extraFee,
                        dbProdTaste.extraFee,
                        null, null))
            }
        }
        return dbSCProdTastes
    }

    /**
     * Builds and appends one sold row. The price comes from the mark when there is one, else the
     * retail price. Add-on charges go to additionalTotal, not total. Example: retail 20, mark
     * (16.0, 0.8, (5, …)) and count 2 give marketingProjectId 5, handChangeValue 80, discountPrice
     * 4, price 16 and total 32.
     */
    private fun buildBillProductInfo(dbProduct: DbProduct, count: Double, makeWays: ArrayList<DbSCProdMakeWay>?, tastes: ArrayList<DbSCProdTaste>?, dbProdStandard: DbProdStandard, standardMark: Triple<Double, Double, Pair<Long, Int>>?, uploadBill: UploadBillParam): UploadBillParam.BillProductInfo {
        val productInfo = UploadBillParam.BillProductInfo()
        // Added to the bill first, so rowId below is its 1-based position, as in
        // buildGiftProductInfo.
        uploadBill.billProductInfo.add(productInfo)

        // The make-way and taste totals are each rounded by NumFormatUtil.numberRound before being
        // summed into additionalTotal.
        val makeWayTotalPrice = NumFormatUtil.numberRound(AddPriceAlgorithm.calMakeWayTotalPrice(makeWays, count))
        val tasteTotalPrice = NumFormatUtil.numberRound(AddPriceAlgorithm.calTasteTotalPrice(tastes, count))

        productInfo.rowId = uploadBill.billProductInfo.size.toLong()
        productInfo.productId = dbProduct.id
        productInfo.productGUID = UUID.randomUUID().toString()
        productInfo.productName = dbProduct.name
        productInfo.standardId = dbProdStandard.id
        productInfo.standardName = dbProdStandard.standard
        productInfo.categoryId = dbProduct.productCategoryId
        productInfo.categoryName = dbProduct.productCategoryName
        productInfo.productCode = dbProduct.code
        // Without a mark, the project id falls back to 0.
        productInfo.marketingProjectId = standardMark?.third?.first
                ?: 0
        productInfo.qty = count
        productInfo.originalPrice = dbProdStandard.retailPrice
        productInfo.handChangeValue = (standardMark?.second?.times(100)) ?: 100.0
        // discountPrice holds the amount taken off each unit, not the resulting price; it is 0
        // without a mark.
        productInfo.discountPrice = if (null != standardMark) CalculateUtil.sub(dbProdStandard.retailPrice, standardMark.first) else 0.0
        productInfo.price = standardMark?.first ?: dbProdStandard.retailPrice
        productInfo.additionalTotal = makeWayTotalPrice + tasteTotalPrice
        productInfo.total = CalculateUtil.mul(productInfo.price, count)

        //商品基本信息
        productInfo.oldOrderDetailId = dbProduct.id
        productInfo.presen = false
        productInfo.bundle = dbProduct.isBundle
        productInfo.temp = dbProduct.isTemp
        productInfo.productState = PosConstants.PsProductState.STATE_NEW
        productInfo.productSource = PosConstants.PsProductSource.SOURCE_ANDROID_SNACK
        productInfo.printLabel = dbProduct.isPrintLabel
        productInfo.departmentId = dbProduct.departmentId
        productInfo.waiterId = DataManager.getUser()!!.userId
        productInfo.discount = dbProduct.isDiscount
        productInfo.memberDiscount = dbProduct.isMemberDiscount
        productInfo.promotion = dbProduct.isPromotion
        productInfo.gift = dbProduct.isGift
        productInfo.bargaining = dbProduct.isBargaining

        //功法
        productInfo.makeWayInfo = ArrayList()
        // A FIXED extra fee counts once per row, whatever the quantity; any other type is charged
        // per unit. Example: fee 2 with count 3 gives makeWayTotal 6 when per-unit and 2 when
        // FIXED.
        if (null != makeWays) {
            for (dbSCProdMakeWay in makeWays) {
                val makeWayInfo = UploadBillParam.BillProductInfo.MakeWayInfo()
                makeWayInfo.makeWayId = dbSCProdMakeWay.makeWayId
                makeWayInfo.makeWayName = dbSCProdMakeWay.makeWayName
                makeWayInfo.makeWayQty = if (dbSCProdMakeWay.extraType == PosConstants.AddPriceType.FIXED) 1.toDouble() else count
                makeWayInfo.makeWayPrice = dbSCProdMakeWay.extraFee
                makeWayInfo.originalPrice = dbSCProdMakeWay.extraFee
                // The product is passed through NumFormatUtil.getBigDecimal before being stored
                // back as a Double.
                makeWayInfo.makeWayTotal = NumFormatUtil.getBigDecimal(CalculateUtil.mul(makeWayInfo.makeWayPrice, makeWayInfo.makeWayQty)).toDouble()
                productInfo.makeWayInfo.add(makeWayInfo)
            }
        }

        //口味
        productInfo.tasteInfo = ArrayList()
        // Tastes follow the same FIXED versus per-unit rule as make-ways.
        if (null != tastes) {
            for (dbSCProdTaste in tastes) {
                val tasteInfo = UploadBillParam.BillProductInfo.TasteInfo()
                tasteInfo.tasteId = dbSCProdTaste.tasteId
                tasteInfo.tasteName = dbSCProdTaste.tasteName
                tasteInfo.tasteQty = if (dbSCProdTaste.extraType == PosConstants.AddPriceType.FIXED) 1.toDouble() else count
                tasteInfo.tastePrice = dbSCProdTaste.extraFee
                tasteInfo.originalPrice = dbSCProdTaste.extraFee
                tasteInfo.tasteTotal = NumFormatUtil.getBigDecimal(CalculateUtil.mul(tasteInfo.tastePrice, tasteInfo.tasteQty)).toDouble()
                productInfo.tasteInfo.add(tasteInfo)
            }
        }
        return productInfo
    }

    override fun setProductList(productList: List<DbProduct>?) {
        if (!arrayIsEmpty(productList)) {
            // Products are sorted ascending by productCategoryGroupId before parsing, so ungrouped
            // products (id ≤ 0) are visited first. A null or empty list only shows a toast.
            parseProductList(productList!!.sortedBy { it.productCategoryGroupId })
        } else {
            mPcServerHomeView.showToast("本地商品数据获取失败")
        }
    }

    private fun parseProductList(productList: List<DbProduct>) {
        // The category tree and adapters are built on the computation scheduler and delivered on
        // the main thread, bound to the view's lifecycle.
        RxUtil.asyncExecute(mPcServerHomeView.bindLifecycle(), Schedulers.computation(),
                AndroidSchedulers.mainThread(),
                object : AsyncExeCallback<Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>>() {

                    // Shared by onAsyncRun and the check helpers. Models are collected in the
                    // order they are added: grouped categories from the first pass, then
                    // standalone categories from the second.
                    private val typeModelList = ArrayList<ExDataModel<CategoryGroup, CategoryChild>>()

                    // Runs two passes. The first adds one model per group with its distinct child
                    // categories, and puts every product into two adapters. The second adds
                    // standalone categories for products that have no group.
                    override fun onAsyncRun(emitter: ObservableEmitter<Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>>) {
                        val homeProdAdapterMap = HashMap<String, HomeProductListAdapter>()
                        //遍历获取分类
                        for (product in productList) {
                            if (product.productCategoryGroupId <= 0) {
                                if (product.productCategoryId > 0 && !TextUtils.isEmpty(product.productCategoryName)
                                        && !checkGroupExist(product.productCategoryId)) {
                                    val typeModel = ExDataModel<CategoryGroup, CategoryChild>()
                                    typeModel.group = CategoryGroup(product.productCategoryId, product.productCategoryName)
                                }
                            } else {
                                // A group is added once, the first time one of its products is
                                // seen. Its children are then collected from the whole list in one
                                // inner scan, skipping categories with id ≤ 0, with no name, or
                                // already listed.
                                if (!TextUtils.isEmpty(product.productCategoryGroupName) && !checkGroupExist(product.productCategoryGroupId)) {
                                    val typeModel = ExDataModel<CategoryGroup, CategoryChild>()
                                    typeModelList.add(typeModel)
                                    typeModel.group = CategoryGroup(product.productCategoryGroupId, product.productCategoryGroupName)
                                    typeModel.childList = ArrayList<CategoryChild>()
                                    for (product2 in productList) {
                                        if (product2.productCategoryGroupId == product.productCategoryGroupId
                                                && product2.productCategoryId > 0 && !TextUtils.isEmpty(product2.productCategoryName)
                                                && !checkChildExist(product2.productCategoryGroupId, product2.productCategoryId)) {
                                            typeModel.childList!!.add(CategoryChild(product2.productCategoryId, product2.productCategoryName, false))
                                        }
                                    }
                                }
                            }
                            //创建适配器
                            val categoryProdAdapter = createCategoryProdListAdapter(homeProdAdapterMap, product.productCategoryGroupId, product.productCategoryId)
                            val categoryGroupProdAdapter = createCategoryGroupProdListAdapter(homeProdAdapterMap, product.productCategoryGroupId, product.productCategoryId)
                            //存入适配器中
                            val homeProdBean = HomeProduct(product.id, 0.0, product)
                            // The same HomeProduct object is held by both the category adapter and
                            // the group adapter.
                            categoryProdAdapter.addData(homeProdBean)
                            categoryGroupProdAdapter.addData(homeProdBean)
                        }

                        for (product in productList) {
                            // Standalone categories come from products with no group. A category
                            // is skipped if its id matches a group already listed or its name
                            // matches a group that has children; repeats of the same category are
                            // dropped by the same id check.
                            if (product.productCategoryGroupId <= 0 && product.productCategoryId > 0 && !TextUtils.isEmpty(product.productCategoryName)
                                    && !checkGroupExist(product.productCategoryId)) {
                                val typeModel = ExDataModel<CategoryGroup, CategoryChild>()
                                typeModel.group = CategoryGroup(product.productCategoryId, product.productCategoryName)
                                if (!checkGroupNameExist(product.productCategoryName) && !checkGroupExist(product.productCategoryId)) {
                                    typeModelList.add(typeModel)
                                }
                            }
                        }
                        // Exactly one result is emitted, and then the stream completes.
                        emitter.onNext(Pair(typeModelList, homeProdAdapterMap))
                        emitter.onComplete()
                    }

                    /**
                     * 检测父级是否已经存在
                     * @param groupId 父级id
                     * @return true: 存在
                     */
                    private fun checkGroupExist(groupId: Long): Boolean {
                        // Compares only against group type ids. The force unwrap holds because
                        // every model added in onAsyncRun gets its group before any later check
                        // runs.
                        for (group in typeModelList.map { it.group }) {
                            if (groupId == group!!.typeId) {
                                return true
                            }
                        }
                        return false
                    }

                    // Returns true only for a group with this name that also has at least one
                    // child; a childless group with the same name does not block a standalone
                    // category.
                    private fun checkGroupNameExist(groupName: String?): Boolean {
                        for ((group, childList) in typeModelList.map { Pair(it.group, it.childList) }) {
                            if (groupName == group!!.typeName
                                    && !(null == childList || childList.isEmpty())) {
                                return true
                            }
                        }
                        return false
                    }

                    /**
                     * 检测子级是否已经存在
                     * @param groupId 父级id
                     * @param childId 子级id
                     * @return true: 存在
                     */
                    private fun checkChildExist(groupId: Long, childId: Long): Boolean {
                        // Looks for childId only under the group with groupId; children of other
                        // groups are not checked.
                        for ((group, childList) in typeModelList.map { Pair(it.group, it.childList) }) {
                            if (groupId == group!!.typeId && !arrayIsEmpty(childList)) {
                                for ((typeId) in childList!!) {
                                    if (childId == typeId) {
                                        return true
                                    }
                                }
                            }
                        }
                        return false
                    }

                    /**
                     * 创建分类商品数据适配器
                     * @param homeProdAdapterMap 适配器集合
                     * @param categoryGroupId       分类父级id
                     * @param categoryId    分类子级id
                     * @return 适配器
                     */
                    private fun createCategoryProdListAdapter(homeProdAdapterMap: HashMap<String, HomeProductListAdapter>,
                                                              categoryGroupId: Long, categoryId: Long): HomeProductListAdapter {
                        // Group ids ≤ 0 are normalized to 0, so every ungrouped product of
                        // category 7 shares the key "0-7", while a grouped one uses, for example,
                        // "3-7".
                        val tempCategoryGroupId = if (categoryGroupId <= 0) 0L else categoryGroupId
                        val flag = "$tempCategoryGroupId-$categoryId"
                        if (homeProdAdapterMap.containsKey(flag)) {
                            return homeProdAdapterMap[flag]!!
                        }

                        val typeProductListAdapter = HomeProductListAdapter(mContext, ArrayList())
                        homeProdAdapterMap[flag] = typeProductListAdapter
                        return typeProductListAdapter
                    }

                    /**
                     * 创建分类商品数据适配器
                     * @param homeProdAdapterMap 适配器集合
                     * @param categoryGroupId       分类父级id
                     * @param productCategoryId    分类子级id
                     * @return 适配器
                     */
                    private fun createCategoryGroupProdListAdapter(homeProdAdapterMap: HashMap<String, HomeProductListAdapter>,
                                                                   categoryGroupId: Long, productCategoryId: Long): HomeProductListAdapter {
                        // Keyed by the group id, or by the category id when there is no group:
                        // group 3 gives "3", and no group with category 7 gives "7". These keys
                        // have no dash, unlike those from createCategoryProdListAdapter, though
                        // both are stored in the same map.
                        val flag = (if (categoryGroupId <= 0) productCategoryId else categoryGroupId).toString()
                        if (homeProdAdapterMap.containsKey(flag)) {
                            return homeProdAdapterMap[flag]!!
                        }

                        val typeProductListAdapter = HomeProductListAdapter(mContext, ArrayList())
                        homeProdAdapterMap[flag] = typeProductListAdapter
                        return typeProductListAdapter
                    }

                    override fun onSuccess(result: Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>) {
                        // An empty group list or an empty adapter map is reported with a toast
                        // instead of being passed to the view.
                        if (arrayIsEmpty(result.first) || result.second.isEmpty()) {
                            mPcServerHomeView.showToast("加载类型失败")
                        } else {
                            // The view receives the sorted list that was parsed, together with the
                            // group models and the adapter map.
                            mPcServerHomeView.setCategoryModelList(productList, result.first, result.second)
                        }
                    }

                    override fun onFail(msg: String) {
                        mPcServerHomeView.showToast(msg)
                    }
                })
    }

    override fun isNeedShowRemindDialog(): Boolean {
        return tempProductList.size > 0
    }

    override fun cancelTheOrder() {
        for (temp in tempProductList) {

        }
    }
}
