/*
 * Runs the logic behind the point-of-sale home screen. It filters buy-gift marketing plans for the
 * current member and moment, and builds the category tree and per-category product adapters from
 * the local product list. It also works out shopping-cart totals, writes ordered and gift lines
 * into the local database, merges suspended bills that share a card number, and suspends bills so
 * their new lines go to kitchen and label printing. Reads and writes go through DbHelper. Heavier
 * work runs through RxUtil.asyncExecute on a background scheduler, with results handed back on the
 * main thread. Every outcome is pushed to the HomeContract.View passed in.
 */
package com.gm.grasp.pos.ui.home

import android.content.Context
import android.text.TextUtils

import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.adapter.model.HomeProduct
import com.gm.grasp.pos.algorithm.MarkAlgorithm
import com.gm.grasp.pos.algorithm.SCAlgorithm
import com.gm.grasp.pos.algorithm.VipMarkAlgorithm
import com.gm.grasp.pos.base.BaseExListViewAdapter.ExDataModel
import com.gm.grasp.pos.base.LoadDataPresenter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdMakeWay
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProdTaste
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.PrintManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.StringUtil
import com.gm.grasp.pos.utils.helper.ScProductDataHelper

import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * mContext is used only to construct HomeProductListAdapter instances. mLocalBillHomeView receives
 * every result, and its bindLifecycle() value is passed to each asynchronous run.
 */
class HomePresenter(val mContext: Context, val mLocalBillHomeView: HomeContract.View) :
        LoadDataPresenter(), HomeContract.Presenter {

    /**
     * Filters in memory and hands the survivors to the view. Only BASIC_BUY_GIFT plans are kept,
     * and only when their member rule, date range, time-of-day range and weekly or monthly day
     * list all match now. Removing a plan here changes only the list, not the database.
     */
    override fun loadMarketingPlanList(vip: Vip?) {
        // The cast to ArrayList gives a mutable list, so iterator.remove() below can drop plans
        // while walking it.
        val markList = DbHelper.loadDbMarkList() as ArrayList<DbMark>
        DbHelper.clearDbSession()
        if (!markList.isNullOrEmpty()) {
            val iterator = markList.iterator()
            while (iterator.hasNext()) {
                val dbMark = iterator.next()
                if (dbMark.projectType != PosConstants.PrefWay.BASIC_BUY_GIFT) {
                    iterator.remove()
                    continue
                }
                // Member rule: "All" matches everyone. A non-empty comma list such as "3,5" keeps
                // the plan only for a vip whose memberTypeId is in that list, so a vip of type 5
                // keeps it and no vip drops it. An empty string is handled next.
                if (!TextUtils.equals(dbMark.memberTypeIdStr, "All")) {
                    if (!TextUtils.isEmpty(dbMark.memberTypeIdStr)) {
                        if (vip == null) {
                            iterator.remove()
                            continue
                        }
                        if (!StringUtil.strToArray(dbMark.memberTypeIdStr, ",").contains(vip.memberTypeId)) {
                            iterator.remove()
                            continue
                        }
                    }
                    // A plan with an empty member type list applies only to sales with no vip
                    // attached.
                    if (TextUtils.isEmpty(dbMark.memberTypeIdStr) && vip != null) {
                        iterator.remove()
                        continue
                    }
                }
                // The day bound compares the start of today, in seconds, with the plan's begin and
                // end dates, also in seconds. If endDate falls partway through today, today's
                // start is still at or below it, so that last day counts. The time-of-day bounds
                // are inclusive because only strict < and > reject.
                val today = Date()
                val todayDate = (DateTimeUtil.getDayStartTimestamp(today) / 1000)
                val todayDateTime = DateTimeUtil.getTimeString(today)
                val beginDate = DateTimeUtil.parseSecTime(dbMark.beginDate).time / 1000
                val endDate = DateTimeUtil.parseSecTime(dbMark.endDate).time / 1000
                val beginTime = DateTimeUtil.parseStringTime(dbMark.beginTime)
                val endTime = DateTimeUtil.parseStringTime(dbMark.endTime)
                // Weekly plans list weekday numbers in periodDay, and today's weekday is matched
                // as a string against that list. A weekly or monthly plan with no days listed is
                // dropped outright.
                if (PosConstants.PrefPeriod.WEEK == dbMark.period) {
                    val todayWeek = DateTimeUtil.getToDayOfWeek()
                    val weekList = StringUtil.strToArray(dbMark.periodDay, ",")
                    if (weekList.isNullOrEmpty()) {
                        iterator.remove()
                        continue
                    }
                    if (todayDate < beginDate
                            || todayDate > endDate
                            || todayDateTime < beginTime
                            || todayDateTime > endTime
                            || !weekList.contains(todayWeek.toString())) {
                        iterator.remove()
                        continue
                    }
                } else if (PosConstants.PrefPeriod.MONTH == dbMark.period) {
                    val todayMonth = DateTimeUtil.getTodayOfMonth()
                    val monthList = StringUtil.strToArray(dbMark.periodDay, ",")
                    if (monthList.isNullOrEmpty()) {
                        iterator.remove()
                        continue
                    }
                    if (todayDate < beginDate
                            || todayDate > endDate
                            || todayDateTime < beginTime
                            || todayDateTime > endTime
                            || !monthList.contains(todayMonth.toString())) {
                        iterator.remove()
                        continue
                    }
                } else {
                    if (todayDate < beginDate
                            || todayDate > endDate
                            || todayDateTime < beginTime
                            || todayDateTime > endTime) {
                        iterator.remove()
                        continue
                    }
                }
            }
        }
        mLocalBillHomeView.setMarkPlanList(markList)
    }

    /**
     * Delegates to the inherited loader, bound to the view's lifecycle.
     */
    override fun loadLocalProductList() {
        loadProductList(mLocalBillHomeView.bindLifecycle())
    }

    override fun loadSelectingBill() {
        loadSelectionBill(mLocalBillHomeView.bindLifecycle())
    }

    /**
     * With no bill, the view is reset at once to zero count, zero amount and an empty map.
     * Otherwise the bill is re-read from the database on the io scheduler, and its totals are
     * delivered on the main thread.
     */
    override fun setSelectionBill(scBill: DbSCBill?) {
        if (scBill != null) {
            RxUtil.asyncExecute(
                    mLocalBillHomeView.bindLifecycle(),
                    Schedulers.io(),
                    AndroidSchedulers.mainThread(),
                    object : RxUtil.AsyncExeCallback<Triple<Double, Double, HashMap<Long, Double>>>() {

                        override fun onAsyncRun(emitter: ObservableEmitter<Triple<Double, Double, HashMap<Long, Double>>>) {
                            DbHelper.clearDbSession()
                            var totalCount = 0.0
                            var totalAmount = 0.0
                            // The !! throws if the bill no longer exists, and onFail below does
                            // nothing.
                            val scBillFromDb = DbHelper.getBillById(scBill.id)!!
                            val scProductIdCountMap = HashMap<Long, Double>()
                            if (!scBillFromDb.scProducts.isNullOrEmpty()) {
                                // Amounts are summed through CalculateUtil.add and quantities
                                // through plain addition. The map sums quantity per productId
                                // across all lines. For example, two lines of product 7 with qty
                                // 1.0 and 2.0 give map[7] = 3.0 and add 3.0 to totalCount.
                                scBillFromDb.scProducts.forEach { scProduct ->
                                    totalAmount = CalculateUtil.add(totalAmount, SCAlgorithm.calShoppingCartPrice(scProduct))

                                    if (scProductIdCountMap.containsKey(scProduct.productId)) {
                                        scProductIdCountMap[scProduct.productId] = scProductIdCountMap[scProduct.productId]!! + scProduct.qty
                                    } else {
                                        scProductIdCountMap[scProduct.productId] = scProduct.qty
                                    }
                                    totalCount += scProduct.qty
                                }
                            }
                            emitter.onNext(Triple(totalCount, totalAmount, scProductIdCountMap))
                            emitter.onComplete()
                        }

                        // The view gets the scBill object passed in, paired with totals computed
                        // from the re-read copy.
                        override fun onSuccess(result: Triple<Double, Double, HashMap<Long, Double>>) {
                            mLocalBillHomeView.setShoppingCartData(scBill, result.first, result.second, result.third)
                        }

                        override fun onFail(msg: String) {
                        }
                    }
            )
        } else {
            mLocalBillHomeView.setShoppingCartData(null, 0.0, 0.0, hashMapOf())
        }
    }

    /**
     * The order is: look up the basic mark price, insert the line and its options, reload the line
     * and the bill, apply the vip mark, then call mergeAndSplit. Each later step reads the rows
     * written by the earlier one.
     */
    override fun addProductToShoppingCart(scBill: DbSCBill, product: DbProduct, count: Double, standard: DbProdStandard, makeWays: ArrayList<DbProdMakeWay>?, tastes: ArrayList<DbProdTaste>?) {
        val scBillFromDb = DbHelper.getBillById(scBill.id)
        // markInfo is null when no plan applies. Otherwise first is the price, second a value that
        // defaults to 1.0, and third pairs the plan id with its pref way. Only the bill's first
        // vip entry is considered.
        val productBasicMarkPrice: Triple<Double, Double, Pair<Long, Int>>? =
                if (!scBill.dbVip.isNullOrEmpty()) {
                    MarkAlgorithm.getProductBasicMark(product.id,
                            standard.id,
                            standard.retailPrice,
                            ScProductDataHelper.bulidVip(scBill.dbVip!![0])
                    )
                } else {
                    MarkAlgorithm.getProductBasicMark(product.id,
                            standard.id,
                            standard.retailPrice
                    )
                }
        val dbScProdId = saveDbScProduct(
                product,
                count,
                scBill,
                productBasicMarkPrice,
                standard,
                makeWays,
                tastes
        )
        val handleProduct = DbHelper.getSCProductById(dbScProdId)
        val savedScBill = DbHelper.getBillById(scBill.id)
        // The vip mark works on the freshly inserted line, using the first vip of the reloaded
        // bill.
        if (!scBill.dbVip.isNullOrEmpty()) {
            VipMarkAlgorithm.doVipMarkForProduct(handleProduct!!, savedScBill.dbVip!![0])
        }

        // mergeAndSplit receives the new line id and the bill id, plus the vip when the bill has
        // one. The view is then told to refresh the bill.
        if (handleProduct != null) {
            if (!scBill.dbVip.isNullOrEmpty()) {
                ScProductDataHelper.mergeAndSplit(dbScProdId, scBill.id, ScProductDataHelper.bulidVip(savedScBill.dbVip!![0]))
            } else {
                ScProductDataHelper.mergeAndSplit(dbScProdId, scBill.id)
            }
            mLocalBillHomeView.updateScBill(scBillFromDb.id)
        }
    }

    /**
     * Gift lines skip the mark lookup, the vip mark and the merge. They are written as-is and the
     * view refreshes the bill.
     */
    override fun addGiftToShoppingCart(scBill: DbSCBill, product: DbProduct, count: Double, standard: DbProdStandard, projectId: Long) {
        val scBillFromDb = DbHelper.getBillById(scBill.id)
        saveGiftProduct(product, count, scBill, standard, projectId)
        mLocalBillHomeView.updateScBill(scBillFromDb.id)
    }

    /**
     * 保存商品到数据库
     * @param originalScProdCount 原始商品数量
     */
    private fun saveDbScProduct(product: DbProduct,
                                originalScProdCount: Double,
                                bill: DbSCBill,
                                markInfo: Triple<Double, Double, Pair<Long, Int>>?,
                                standard: DbProdStandard,
                                makeWays: ArrayList<DbProdMakeWay>?,
                                tastes: ArrayList<DbProdTaste>?
    ): Long {
        // The id is passed as null and read back after the insert, so the database assigns it.
        // STATE_NEW marks the line as not yet sent, which is what doSuspendBill later selects for
        // printing. Without markInfo the line falls back to retail price, factor 1.0, plan id 0
        // and pref way RETAIL_PRICE.
        val dbScProduct = DbSCProduct(
                null,
                product.id,
                null,
                product.code,
                product.name,
                product.productCategoryId,
                product.productCategoryName,
                standard.id,
                standard.standard,
                standard.retailPrice,
                standard.vipPrice,
                product.isPrintLabel,
                product.departmentId,
                PosConstants.PsProductState.STATE_NEW,
                product.isBundle,
                product.isTemp,
                originalScProdCount,
                bill.id,
                false,
                0L,
                false,
                markInfo?.third?.first ?: 0L,
                markInfo?.third?.second
                        ?: PosConstants.PrefWay.RETAIL_PRICE,
                (markInfo?.first ?: standard.retailPrice),
                markInfo?.second ?: 1.0,
                DataManager.getUser()!!.userId,
                product.isDiscount,
                product.isMemberDiscount,
                product.isPromotion,
                product.isGift,
                product.isBargaining
        )
        // The line must be inserted before its options, because each option row stores
        // dbScProduct.id, which is filled in by this insert.
        DbHelper.insert(dbScProduct)
        // Each selected make way is copied into its own row linked to the new line. A null or
        // empty list adds none.
        makeWays?.forEach { _makeWay ->
            val dbMakeWay = DbSCProdMakeWay(
                    null,
                    _makeWay.makeWayId,
                    _makeWay.makeWayName,
                    _makeWay.extraType,
                    _makeWay.extraFee,
                    _makeWay.extraFee,
                    dbScProduct.id,
                    null
            )
            DbHelper.insert(dbMakeWay)
        }
        // Tastes are copied the same way, each linked to the new line.
        tastes?.forEach { _taste ->
            val dbTaste = DbSCProdTaste(
                    null,
                    _taste.tasteId,
                    _taste.tasteName,
                    _taste.extraType,
                    _taste.extraFee,
                    _taste.extraFee,
                    dbScProduct.id,
                    null
            )
            DbHelper.insert(dbTaste)
        }
        // The caller uses this id to reload the line for vip marking and merging.
        return dbScProduct.id
    }

    private fun saveGiftProduct(product: DbProduct, originalScProdCount: Double, bill: DbSCBill, standard: DbProdStandard, projectId: Long): Long {
        // Differs from saveDbScProduct in the flag set to true, the given projectId, pref way
        // BASIC_BUY_GIFT, price 0.0 and factor 1.0. No make ways or tastes are stored.
        val dbScProduct = DbSCProduct(
                null,
                product.id,
                null,
                product.code,
                product.name,
                product.productCategoryId,
                product.productCategoryName,
                standard.id,
                standard.standard,
                standard.retailPrice,
                standard.vipPrice,
                product.isPrintLabel,
                product.departmentId,
                PosConstants.PsProductState.STATE_NEW,
                product.isBundle,
                product.isTemp,
                originalScProdCount,
                bill.id,
                true,
                0L,
                false,
                projectId,
                PosConstants.PrefWay.BASIC_BUY_GIFT,
                0.0,
                1.0,
                DataManager.getUser()!!.userId,
                product.isDiscount,
                product.isMemberDiscount,
                product.isPromotion,
                product.isGift,
                product.isBargaining
        )
        DbHelper.insert(dbScProduct)
        return dbScProduct.id
    }

    /**
     * Returns the line's cart price and quantity, or (0.0, 0.0) when the line id is not found.
     */
    override fun calBundleProdPrice(scBundleProductId: Long): Pair<Double, Double> {
        val scbundleProduct = DbHelper.getSCProductById(scBundleProductId)
        scbundleProduct?.let { return Pair(SCAlgorithm.calShoppingCartPrice(it), it.qty) }
        return Pair(0.0, 0.0)
    }

    /**
     * Sorting by group id puts ungrouped products, those with id ≤ 0, first. A null or empty list
     * only shows a load-failure toast.
     */
    override fun setProductList(productList: List<DbProduct>?) {
        if (!productList.isNullOrEmpty()) {
            parseProductList(productList.sortedBy { it.productCategoryGroupId })
        } else {
            mLocalBillHomeView.showToast("本地商品数据获取失败")
        }
    }

    /**
     * On the computation scheduler this builds two outputs. The first is the ordered category
     * tree: real groups with their child categories, followed by ungrouped categories as childless
     * groups. The second is a map of adapters, and each product is added to two of them.
     */
    private fun parseProductList(productList: List<DbProduct>) {
        RxUtil.asyncExecute(
                mLocalBillHomeView.bindLifecycle(),
                Schedulers.computation(),
                AndroidSchedulers.mainThread(),
                object : RxUtil.AsyncExeCallback<Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>>() {
                    // Lives on the callback object, so each parse starts empty. The check helpers
                    // below read this list while it is still being built.
                    private val typeModelList: ArrayList<ExDataModel<CategoryGroup, CategoryChild>> = ArrayList()

                    override fun onAsyncRun(emitter: ObservableEmitter<Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>>) {
                        val homeProductAdapterMap = HashMap<String, HomeProductListAdapter>()
                        productList.forEach { product ->
                            val typeModel: ExDataModel<CategoryGroup, CategoryChild>
                            if (product.productCategoryGroupId <= 0L) {
                                if (product.productCategoryId > 0L && !TextUtils.isEmpty(product.productCategoryName)) {
                                    if (!checkGroupExist(product.productCategoryId)) {
                                        typeModel = ExDataModel()
                                        typeModel.group = CategoryGroup(product.productCategoryId, product.productCategoryName)
                                    }
                                }
                            } else {
                                // A group is created once per group id and only when it has a
                                // name. It is added to typeModelList before children are
                                // collected, so checkChildExist can see children already added.
                                // For example, products in group 2 with categories 10, 10 and 11
                                // give group 2 the children [10, 11].
                                if (!TextUtils.isEmpty(product.productCategoryGroupName) && !checkGroupExist(product.productCategoryGroupId)) {
                                    typeModel = ExDataModel()
                                    typeModelList.add(typeModel)
                                    typeModel.group = CategoryGroup(product.productCategoryGroupId, product.productCategoryGroupName)
                                    typeModel.childList = ArrayList()
                                    productList.forEach { productForChild ->
                                        if (productForChild.productCategoryGroupId == product.productCategoryGroupId
                                                && productForChild.productCategoryId > 0L
                                                && !TextUtils.isEmpty(productForChild.productCategoryName)
                                                && !checkChildExist(productForChild.productCategoryGroupId, productForChild.productCategoryId)) {
                                            typeModel.childList!!.add(CategoryChild(productForChild.productCategoryId, productForChild.productCategoryName, false))
                                        }
                                    }
                                }
                            }
                            // Keys follow the pattern "group-category" and "group", with the
                            // category id standing in when the product is ungrouped. A product in
                            // group 2, category 10 lands in adapters "2-10" and "2". An ungrouped
                            // one in category 10 lands in "0-10" and "10". The same HomeProduct
                            // instance is shared by both adapters.
                            val homeCategoryProdListAdapter = createCategoryProdListAdapter(homeProductAdapterMap, product.productCategoryGroupId, product.productCategoryId)
                            val homeCategoryGroupProdListAdapter = createCategoryGroupProdListAdapter(homeProductAdapterMap, product.productCategoryGroupId, product.productCategoryId)
                            val homeProduct = HomeProduct(product.id, 0.0, product)
                            homeCategoryProdListAdapter.addData(homeProduct)
                            homeCategoryGroupProdListAdapter.addData(homeProduct)
                        }
                        // Second pass: ungrouped categories become childless top-level groups
                        // appended after all real groups. One is skipped if its id already exists
                        // as a group, or if a group with the same name already has children.
                        productList.forEach { product ->
                            if (product.productCategoryGroupId <= 0L) {
                                if (product.productCategoryId > 0L && !TextUtils.isEmpty(product.productCategoryName)) {
                                    if (!checkGroupExist(product.productCategoryId)) {
                                        val groupModel = ExDataModel<CategoryGroup, CategoryChild>()
                                        groupModel.group = CategoryGroup(product.productCategoryId, product.productCategoryName)
                                        if (!checkGroupNameExist(product.productCategoryName)) {
                                            if (!checkGroupExist(product.productCategoryId)) {
                                                typeModelList.add(groupModel)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        emitter.onNext(Pair(typeModelList, homeProductAdapterMap))
                        emitter.onComplete()
                    }

                    // Matches by typeId only, so group ids and ungrouped category ids are checked
                    // against the same list.
                    private fun checkGroupExist(groupId: Long): Boolean {
                        typeModelList.forEach { model ->
                            if (groupId == model.group!!.typeId) {
                                return true
                            }
                        }

                        return false
                    }

                    // Only groups that have children count as a name match.
                    private fun checkGroupNameExist(groupName: String): Boolean {
                        typeModelList.forEach { model ->
                            if (groupName == model.group!!.typeName && !model.childList.isNullOrEmpty()) {
                                return true
                            }
                        }

                        return false
                    }

                    // True when the group already lists this category id among its children.
                    private fun checkChildExist(groupId: Long, childId: Long): Boolean {
                        typeModelList.forEach { model ->
                            if (groupId == model.group!!.typeId && !model.childList.isNullOrEmpty()) {
                                for (child in model.childList!!) {
                                    if (childId == child.typeId) {
                                        return true
                                    }
                                }
                            }
                        }

                        return false
                    }

                    // Group ids ≤ 0 collapse to 0 in the key. An existing adapter is reused,
                    // otherwise an empty one is created and stored.
                    private fun createCategoryProdListAdapter(homeProdAdapterMap: HashMap<String, HomeProductListAdapter>, categoryGroupId: Long, categoryId: Long): HomeProductListAdapter {
                        val key = "${if (categoryGroupId <= 0L) 0L else categoryGroupId}-$categoryId"
                        if (homeProdAdapterMap.containsKey(key)) {
                            return homeProdAdapterMap[key]!!
                        }
                        val adapter = HomeProductListAdapter(mContext, ArrayList())
                        homeProdAdapterMap[key] = adapter
                        return adapter
                    }

                    // Keyed by group id, or by category id for ungrouped products. The
                    // create-or-reuse pattern is the same as above.
                    private fun createCategoryGroupProdListAdapter(homeProdAdapterMap: HashMap<String, HomeProductListAdapter>, categoryGroupId: Long, productCategoryId: Long): HomeProductListAdapter {
                        val key = (if (categoryGroupId <= 0L) productCategoryId else categoryGroupId).toString()
                        if (homeProdAdapterMap.containsKey(key)) {
                            return homeProdAdapterMap[key]!!
                        }

                        val adapter = HomeProductListAdapter(mContext, ArrayList())
                        homeProdAdapterMap[key] = adapter
                        return adapter
                    }

                    // Both the tree and the adapter map must be non-empty, otherwise a
                    // load-failure toast is shown. The unsorted-by-caller productList given to
                    // parseProductList is passed along too.
                    override fun onSuccess(result: Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>) {
                        if (!result.first.isNullOrEmpty() && result.second.isNotEmpty()) {
                            mLocalBillHomeView.setCategoryModelList(productList, result.first, result.second)
                        } else {
                            mLocalBillHomeView.showToast("加载类型失败")
                        }

                    }

                    override fun onFail(msg: String) {
                        mLocalBillHomeView.showToast(msg)
                    }
                }
        )
    }

    override fun getSCBillFromLocal(scBillId: Long) = DbHelper.getBillById(scBillId)

    override fun updateBill(scBill: DbSCBill) {
        DbHelper.saveBill(scBill)
    }

    /**
     * Looks only at suspended bills with this card number. It returns true as soon as one is a
     * different bill or has no id yet. For example, if the only match is bill 12 itself and
     * scBillId is 12, the result is false.
     */
    override fun checkCardNumExist(scBillId: Long, cardNum: Int): Boolean {
        val cardNumBills = DbHelper.getLocalBillByCardNum(cardNum, PosConstants.LocalBillState.SUSPEND)
        if (cardNumBills.isNullOrEmpty()) {
            return false
        }

        cardNumBills.forEach {
            if (it.id == null || it.id != scBillId) {
                return true
            }
        }
        return false
    }

    /**
     * Every product line of other suspended bills with this card number is moved into scBill.
     * Those bills are then flagged isDelete and saved, not removed. Other bills with no lines are
     * left untouched. Clearing the session and reloading lets the returned bill include the moved
     * lines.
     */
    override fun mergeSameCardNumBill(scBill: DbSCBill, cardNum: Int): DbSCBill {
        val cardNumBills = DbHelper.getLocalBillByCardNum(cardNum, PosConstants.LocalBillState.SUSPEND)
        if (cardNumBills.isNullOrEmpty())
            return scBill

        cardNumBills.forEach {
            if (it.id != scBill.id && !it.scProducts.isNullOrEmpty()) {
                it.scProducts.forEach { scProduct ->
                    scProduct.billId = scBill.id
                    DbHelper.saveSCProduct(scProduct)
                }
                it.isDelete = true
                DbHelper.saveBill(it)
            }
        }
        DbHelper.clearDbSession()
        return DbHelper.getBillById(scBill.id)!!
    }

    /**
     * The bill and card counters are advanced only when not in local server mode, and card numbers
     * only when that setting is on. isLocalServer() is unwrapped with !!.
     */
    override fun doSuspendBill(scBill: DbSCBill) {
        scBill.state = PosConstants.LocalBillState.SUSPEND
        if (!SettingsManager.isLocalServer()!!) {
            DataManager.incBillNumber()
            if (SettingsManager.isIncCardNum()) {
                DataManager.incCardNum()
            }
        }

        DbHelper.saveBill(scBill)
        val newSCProductList = ArrayList<DbSCProduct>()
        // Only STATE_NEW lines are collected and switched to STATE_DECIDE, so suspending the same
        // bill again sends only lines added since.
        scBill.scProducts.forEach { prod ->
            if (prod.state == PosConstants.PsProductState.STATE_NEW) {
                newSCProductList.add(prod)
                prod.state = PosConstants.PsProductState.STATE_DECIDE
                DbHelper.saveSCProduct(prod)
            }
        }

        val cardNum = scBill.cardNum
        val billNumber = scBill.billNumber
        val billRemark = scBill.remark
        // Kitchen and label printing receive just the newly decided lines. A null or empty remark
        // is passed as "".
        PrintManager.printKitchen(false,
                cardNum,
                billNumber,
                newSCProductList,
                if (billRemark.isNullOrEmpty()) "" else billRemark)
        PrintManager.LablePrint(false, scBill.cardNum, newSCProductList)
    }

    /**
     * Goes through DbHelper.delete, unlike the merge above, which only sets isDelete.
     */
    override fun deleteBill(scBill: DbSCBill) {
        DbHelper.delete(scBill)
    }
}
