/*
 * Runs the local bill home screen: it filters buy-gift marketing plans for the current buyer and
 * moment, builds the category tree and per-category product adapters, totals a stored bill for the
 * cart, and writes new or gift cart lines to the local database. Database reads and writes happen
 * on the calling thread, while totalling and category parsing run through RxUtil.asyncExecute off
 * the main thread and report back to the view on the main thread. Cart changes end with
 * mLocalBillHomeView.updateScBill, and suspending a bill marks its new lines as decided before
 * sending copies to the kitchen and label printers.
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
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.StringUtil
import com.gm.grasp.pos.utils.helper.ScProductDataHelper
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

/**
 * Presenter tied to one view; every result goes back through mLocalBillHomeView, and mContext is
 * used only to build product list adapters.
 */
class LocalBillHomePresenter(val mContext: Context, val mLocalBillHomeView: LocalBillHomeContract.View) : LoadDataPresenter(), LocalBillHomeContract.Presenter {

    /**
     * The bill is re-read by id before the gift line is inserted, and that stored bill's id is
     * what the view is asked to refresh.
     */
    override fun addGiftToShoppingCart(scBill: DbSCBill, product: DbProduct, count: Double, standard: DbProdStandard, projectId: Long) {
        val savedBill = DbHelper.getBillById(scBill.id)
        saveGiftProduct(product, count, scBill, standard, projectId)
        mLocalBillHomeView.updateScBill(savedBill.id)
    }

    /**
     * Builds the gift line like saveDbScProduct does, but with true in place of false after
     * bill.id, the given projectId, the BASIC_BUY_GIFT way, and 0.0 and 1.0 where a normal line
     * takes the mark's first and second values; no make ways or tastes are stored.
     */
    private fun saveGiftProduct(product: DbProduct, originalScProdCount: Double, bill: DbSCBill, standard: DbProdStandard, projectId: Long): Long {
        val scProduct = DbSCProduct(null, product.id, null, product.code, product.name, product.productCategoryId,
                product.productCategoryName, standard.id, standard.standard, standard.retailPrice, standard.vipPrice, product.isPrintLabel, product.departmentId,
                PosConstants.PsProductState.STATE_NEW, product.isBundle, product.isTemp, originalScProdCount, bill.id, true, 0,
                false, projectId, PosConstants.PrefWay.BASIC_BUY_GIFT, 0.0, 1.0, DataManager.user!!.userId, product.isDiscount,
                product.isMemberDiscount, product.isPromotion, product.isGift, product.isBargaining)
        DbHelper.insert(scProduct)
        return scProduct.id
    }


    /**
     * Starts from every stored mark and removes in place each one that is not a buy-gift plan,
     * does not fit the vip, or is outside its date, time or day window; the surviving list,
     * possibly empty, goes to the view.
     */
    override fun loadMarketingPlanList(vip: Vip?) {
        // The cast relies on DbHelper returning an ArrayList, since iterator.remove is used to
        // drop entries; the session is cleared right after loading.
        val markList = DbHelper.loadDbMarkList() as ArrayList<DbMark>
        DbHelper.clearDbSession()
        if (!arrayIsEmpty(markList)) {
            val iterator = markList.iterator()
            while (iterator.hasNext()) {
                val mark = iterator.next()
                if (mark.projectType != PosConstants.PrefWay.BASIC_BUY_GIFT) {
                    iterator.remove()
                    continue
                }
                // "All" matches every buyer. A non-empty id string needs a vip whose memberTypeId
                // is one of its comma-separated ids, and an empty string matches only buyers without
                // a vip.
                if (!TextUtils.equals(mark.memberTypeIdStr, "All")) {
                    if (!TextUtils.isEmpty(mark.memberTypeIdStr)) {
                        if (vip == null) {
                            iterator.remove()
                            continue
                        }
                        if (!StringUtil.strToArray(mark.memberTypeIdStr, ",").contains(vip.memberTypeId)) {
                            iterator.remove()
                            continue
                        }
                    }
                    if (TextUtils.isEmpty(mark.memberTypeIdStr) && vip != null) {
                        iterator.remove()
                        continue
                    }
                }
                // Dates are compared in whole seconds with today's start as "now", so a plan whose
                // range covers any moment from today's start stays valid all day; the time-of-day
                // check uses the current clock time instead.
                val currentDate = Date()
                val timestamp = DateTimeUtil.getDayStartTimestamp(currentDate) / 1000
                val currentTime = DateTimeUtil.getTimeString(currentDate)
                val markStartDate = DateTimeUtil.parseSecTime(mark.beginDate).time / 1000
                val markEndDate = DateTimeUtil.parseSecTime(mark.endDate).time / 1000
                val markStartTime = DateTimeUtil.parseStringTime(mark.beginTime)
                val markEndTime = DateTimeUtil.parseStringTime(mark.endTime)
                // Weekly and monthly plans need a non-empty periodDay list; with periodDay "1,3,5"
                // a weekly plan is kept only when getToDayOfWeek's value as a string is 1, 3 or 5.
                // Bounds on both date and time are inclusive.
                if (PosConstants.PrefPeriod.WEEK == mark.period) {
                    val week = DateTimeUtil.getToDayOfWeek()
                    val periodDayArray = StringUtil.strToArray(mark.periodDay, ",")
                    if (arrayIsEmpty(periodDayArray)) {
                        iterator.remove()
                    } else {
                        if (timestamp >= markStartDate && timestamp <= markEndDate) {
                            if (currentTime >= markStartTime && currentTime <= markEndTime) {
                                if (!periodDayArray.contains(week.toString())) {
                                    iterator.remove()
                                }
                            } else {
                                iterator.remove()
                            }
                        } else {
                            iterator.remove()
                        }
                    }
                } else if (PosConstants.PrefPeriod.MONTH == mark.period) {
                    val monthDay = DateTimeUtil.getTodayOfMonth()
                    val periodDayArray = StringUtil.strToArray(mark.periodDay, ",")
                    if (arrayIsEmpty(periodDayArray)) {
                        iterator.remove()
                    } else {
                        if (timestamp >= markStartDate && timestamp <= markEndDate) {
                            if (currentTime >= markStartTime && currentTime <= markEndTime) {
                                if (!periodDayArray.contains(monthDay.toString())) {
                                    iterator.remove()
                                }
                            } else {
                                iterator.remove()
                            }
                        } else {
                            iterator.remove()
                        }
                    }
                } else {
                    if (timestamp >= markStartDate && timestamp <= markEndDate) {
                        if (currentTime >= markStartTime && currentTime <= markEndTime) {
                        } else {
                            iterator.remove()
                        }
                    } else {
                        iterator.remove()
                    }
                }
            }
        }
        mLocalBillHomeView.setMarkPlanList(markList)
    }

    override fun loadLocalProductList() {
        // Delegates to the base LoadDataPresenter loader, bound to the view's lifecycle.
        loadProductList(mLocalBillHomeView.bindLifecycle())
    }

    /**
     * A missing bill sends an empty cart (null bill, zero count and total, empty map) straight to
     * the view without going async.
     */
    override fun loadLocalBillById(localBillId: Long) {
        val localBill = DbHelper.getBillById(localBillId)
        if (localBill != null) {
            RxUtil.asyncExecute(mLocalBillHomeView.bindLifecycle(), Schedulers.io(), AndroidSchedulers.mainThread(),
                    object : RxUtil.AsyncExeCallback<Triple<Double, Double, HashMap<Long, Double>>>() {
                        // Lines already in STATE_DECIDE are skipped, so only undecided lines count
                        // toward the badge totals. For two undecided lines of product 7 with qty 2
                        // and 1.5, the map holds 7 to 3.5 and summary is 3.5.
                        override fun onAsyncRun(emitter: ObservableEmitter<Triple<Double, Double, HashMap<Long, Double>>>) {
                            val kitProdCountMap = HashMap<Long, Double>()
                            var summary: Double = 0.0
                            var total: Double = 0.0
                            if (!arrayIsEmpty(localBill.scProducts)) {
                                for (product in localBill.scProducts) {
                                    if (product.state == PosConstants.PsProductState.STATE_DECIDE) {
                                        continue
                                    }
                                    // Line prices are summed with CalculateUtil.add rather than
                                    // plain +, while quantities use +.
                                    total = CalculateUtil.add(total, SCAlgorithm.calShoppingCartPrice(product))
                                    if (kitProdCountMap.containsKey(product.productId)) {
                                        kitProdCountMap[product.productId] = kitProdCountMap[product.productId]!! + product.qty
                                    } else {
                                        kitProdCountMap[product.productId] = product.qty
                                    }
                                    summary += product.qty
                                }
                            }
                            emitter.onNext(Triple(summary, total, kitProdCountMap))
                            emitter.onComplete()
                        }

                        override fun onSuccess(result: Triple<Double, Double, HashMap<Long, Double>>) {
                            mLocalBillHomeView.setShoppingCartData(localBill, result.first, result.second, result.third)
                        }

                        // A failure leaves the view's cart as it was.
                        override fun onFail(msg: String) {}
                    }
            )
        } else {
            mLocalBillHomeView.setShoppingCartData(null, 0.0, 0.0, HashMap())
        }
    }

    /**
     * Adds one priced line: the basic mark is worked out from the standard's retail price, with
     * the bill's first vip when present, the line and its options are saved, and the line is then
     * re-read so vip pricing and merging work on stored data.
     */
    override fun addProductToShoppingCart(scBill: DbSCBill, product: DbProduct, count: Double, standard: DbProdStandard, makeWays: ArrayList<DbProdMakeWay>?, tastes: ArrayList<DbProdTaste>?) {
        val savedBill = DbHelper.getBillById(scBill.id)
        val productBasicMark = if (!arrayIsEmpty(scBill.dbVip)) {
            MarkAlgorithm.getProductBasicMark(product.id, standard.id, standard.retailPrice, ScProductDataHelper.bulidVip(scBill.dbVip[0]))
        } else {
            MarkAlgorithm.getProductBasicMark(product.id, standard.id, standard.retailPrice)
        }
        val spId = saveDbScProduct(product, count, scBill, productBasicMark, standard, makeWays, tastes)
        // Product and bill are read back after the insert so VipMarkAlgorithm and mergeAndSplit
        // see the just-saved line and the bill's current vip.
        val saveDbSCProduct = DbHelper.getSCProductById(spId)
        val dbBill = DbHelper.getBillById(scBill.id)
        if (!arrayIsEmpty(scBill.dbVip)) {
            VipMarkAlgorithm.doVipMarkForProduct(saveDbSCProduct!!, dbBill.dbVip!![0])
        }
        // Only a line that could be read back is merged with or split from matching lines and
        // reported to the view.
        if (saveDbSCProduct != null) {
            if (!arrayIsEmpty(scBill.dbVip)) {
                ScProductDataHelper.mergeAndSplit(spId, scBill.id, ScProductDataHelper.bulidVip(dbBill.dbVip!![0]))
            } else {
                ScProductDataHelper.mergeAndSplit(spId, scBill.id)
            }
            mLocalBillHomeView.updateScBill(savedBill.id)
        }
    }

    /**
     * markInfo is a mark result: first is the price, second the value stored next to it, and third
     * holds the project id and preferential way. With no mark the line takes project 0,
     * RETAIL_PRICE, the standard's retail price and 1.0.
     */
    private fun saveDbScProduct(product: DbProduct, originalScProdCount: Double, bill: DbSCBill,
                                markInfo: Triple<Double, Double, Pair<Long, Int>>?, standard: DbProdStandard,
                                makeWays: ArrayList<DbProdMakeWay>?, tastes: ArrayList<DbProdTaste>?): Long {
        val scProduct = DbSCProduct(null, product.id, null, product.code, product.name, product.productCategoryId,
                product.productCategoryName, standard.id, standard.standard, standard.retailPrice, standard.vipPrice, product.isPrintLabel, product.departmentId,
                PosConstants.PsProductState.STATE_NEW, product.isBundle, product.isTemp, originalScProdCount, bill.id, false, 0,
                false, markInfo?.third?.first ?: 0, markInfo?.third?.second ?: PosConstants.PrefWay.RETAIL_PRICE, markInfo?.first
                ?: standard.retailPrice,
                markInfo?.second ?: 1.0, DataManager.user!!.userId, product.isDiscount,
                product.isMemberDiscount, product.isPromotion, product.isGift, product.isBargaining)
        // The line is created with a null id and inserted first, so the make way and taste rows
        // below can use the scProduct.id that the insert leaves on it.
        DbHelper.insert(scProduct)
        // 保存产品做法 批量添加
        if (!arrayIsEmpty(makeWays)) {
            makeWays!!.forEach {
                //新建做法
                val scProdMakeWay = DbSCProdMakeWay(null, it.makeWayId, it.makeWayName, it.extraType, it.extraFee, it.extraFee, scProduct.id, null)
                DbHelper.insert(scProdMakeWay)
            }
        }
        // 保存产品口味 批量添加
        if (!arrayIsEmpty(tastes)) {
            tastes!!.forEach {
                //新建口味
                val scProdTaste = DbSCProdTaste(null, it.tasteId, it.tasteName, it.extraType, it.extraFee, it.extraFee, scProduct.id, null)
                DbHelper.insert(scProdTaste)
            }
        }
        return scProduct.id
    }

    /**
     * Sorting by productCategoryGroupId puts products with no group (id 0 or less) ahead of
     * grouped ones before parsing; an empty or null list only shows a toast.
     */
    override fun setProductList(productList: List<DbProduct>?) {
        if (!arrayIsEmpty(productList)) {
            parseProductList(productList!!.sortedBy { it.productCategoryGroupId })
        } else {
            mLocalBillHomeView.showToast("本地商品数据获取失败")
        }
    }

    private fun parseProductList(productList: List<DbProduct>) {
        // typeModelList is a field of the callback, shared by onAsyncRun and the check helpers
        // below, and it is built up on the computation scheduler.
        RxUtil.asyncExecute(mLocalBillHomeView.bindLifecycle(), Schedulers.computation(), AndroidSchedulers.mainThread(), object : RxUtil.AsyncExeCallback<Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>>() {
            val typeModelList = ArrayList<ExDataModel<CategoryGroup, CategoryChild>>()
            override fun onAsyncRun(emitter: ObservableEmitter<Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>>) {
                val homeProdAdapterMap = HashMap<String, HomeProductListAdapter>()
                // First pass: each named group is added once, with its distinct named categories
                // as children. Every product, grouped or not, goes into both a per-category
                // adapter and a per-group adapter.
                productList.forEach {
                    if (it.productCategoryGroupId <= 0) {
                        // Ungrouped categories are not added here; the second pass below handles
                        // them after all groups exist.
                        if (it.productCategoryId > 0) {
                            if (!TextUtils.isEmpty(it.productCategoryName)) {
                                if (!checkGroupExist(it.productCategoryId)) {
                                    val exDataModel = ExDataModel<CategoryGroup, CategoryChild>()
                                    exDataModel.group = CategoryGroup(it.productCategoryId, it.productCategoryName!!)
                                }
                            }
                        }
                    } else {
                        //二级类型
                        if (!TextUtils.isEmpty(it.productCategoryGroupName)) {
                            if (!checkGroupExist(it.productCategoryGroupId)) {
                                val exDataModel = ExDataModel<CategoryGroup, CategoryChild>()
                                typeModelList.add(exDataModel)
                                exDataModel.group = CategoryGroup(it.productCategoryGroupId, it.productCategoryGroupName)
                                exDataModel.childList = ArrayList()
                                // Scans the whole product list for this group id, so a group is
                                // fully filled the first time it is seen; checkChildExist stops a
                                // category id from appearing twice.
                                productList.forEach { p ->
                                    if (p.productCategoryGroupId == it.productCategoryGroupId
                                            && p.productCategoryId > 0
                                            && !TextUtils.isEmpty(p.productCategoryName)) {
                                        if (!checkChildExist(p.productCategoryGroupId, p.productCategoryId)) {
                                            exDataModel.childList!!.add(CategoryChild(p.productCategoryId, p.productCategoryName, false))
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // For group 3 and category 12 the keys are "3-12" and "3"; for an ungrouped
                    // product in category 12 they are "0-12" and "12".
                    val catProdAdapter = createCategoryProdListAdapter(homeProdAdapterMap, it.productCategoryGroupId, it.productCategoryId)
                    val catGrpProdAdapter = createCategoryGroupProdListAdapter(homeProdAdapterMap, it.productCategoryGroupId, it.productCategoryId)
                    // Each product is wrapped once and the same HomeProduct object is added to
                    // both adapters, starting with 0.0.
                    val homeProduct = HomeProduct(it.id, 0.0, it)
                    catProdAdapter.addData(homeProduct)
                    catGrpProdAdapter.addData(homeProduct)
                }
                // Second pass: an ungrouped category becomes a top-level group with no children
                // unless a group with the same id exists or a group of the same name already has
                // children.
                productList.forEach {
                    if (it.productCategoryGroupId <= 0 && it.productCategoryId > 0 && !TextUtils.isEmpty(it.productCategoryName)) {
                        if (!checkGroupExist(it.productCategoryId)) {
                            val exDataModel = ExDataModel<CategoryGroup, CategoryChild>()
                            exDataModel.group = CategoryGroup(it.productCategoryId, it.productCategoryName!!)
                            if (!checkGroupNameExist(it.productCategoryName))
                                if (!checkGroupExist(it.productCategoryId))
                                    typeModelList.add(exDataModel)
                        }
                    }
                }
                emitter.onNext(Pair(typeModelList, homeProdAdapterMap))
                emitter.onComplete()
            }

            // A name only counts as taken when the matching group has at least one child, so an
            // earlier childless group of the same name does not block a new entry.
            private fun checkGroupNameExist(groupName: String): Boolean {
                typeModelList.forEach {
                    if (groupName == it.group!!.typeName) {
                        if (!it.childList.isNullOrEmpty()) {
                            return true
                        }
                    }
                }
                return false
            }

            // Matches on group id only, so an ungrouped category whose id equals an existing
            // group's id is not added again.
            private fun checkGroupExist(groupId: Long): Boolean {
                typeModelList.forEach {
                    if (groupId == it.group!!.typeId) {
                        return true
                    }
                }
                return false
            }

            // Looks for childId only under the group with groupId; the same category id under a
            // different group does not count.
            private fun checkChildExist(groupId: Long, childId: Long): Boolean {
                typeModelList.forEach {
                    if (groupId == it.group!!.typeId) {
                        if (!arrayIsEmpty(it.childList)) {
                            it.childList!!.forEach { child ->
                                if (childId == child.typeId) {
                                    return true
                                }
                            }
                        }
                    }
                }
                return false
            }

            /**
             * 创建产品列表的adapter
             */
            private fun createCategoryProdListAdapter(homeProdAdapterMap: HashMap<String, HomeProductListAdapter>, categoryGroupId: Long, categoryId: Long): HomeProductListAdapter {
                // Group ids of 0 or less all map to 0, so ungrouped products are keyed
                // "0-categoryId".
                val categoryKey = "${if (categoryGroupId > 0) categoryGroupId else 0}-$categoryId"
                if (homeProdAdapterMap.containsKey(categoryKey)) {
                    return homeProdAdapterMap[categoryKey]!!
                } else {
                    val homeProductListAdapter = HomeProductListAdapter(mContext, ArrayList())
                    homeProdAdapterMap[categoryKey] = homeProductListAdapter
                    return homeProductListAdapter
                }
            }

            /**
             * 创建分组产品列表的adapter
             */
            private fun createCategoryGroupProdListAdapter(homeProdAdapterMap: HashMap<String, HomeProductListAdapter>, categoryGroupId: Long, categoryId: Long): HomeProductListAdapter {
                // Grouped products share one adapter per group, keyed by the bare group id;
                // ungrouped ones are keyed by their category id instead.
                val categoryKey = (if (categoryGroupId > 0) categoryGroupId else categoryId).toString()
                if (homeProdAdapterMap.containsKey(categoryKey)) {
                    return homeProdAdapterMap[categoryKey]!!
                } else {
                    val homeProductListAdapter = HomeProductListAdapter(mContext, ArrayList())
                    homeProdAdapterMap[categoryKey] = homeProductListAdapter
                    return homeProductListAdapter
                }
            }

            override fun onSuccess(result: Pair<ArrayList<ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>) {
                // An empty category list or an empty adapter map is reported as a load failure
                // instead of being passed on.
                if (arrayIsEmpty(result.first) || result.second.isEmpty()) {
                    mLocalBillHomeView.showToast("加载类型失败")
                } else {
                    mLocalBillHomeView.setCategoryModelList(productList, result.first, result.second)
                }
            }

            override fun onFail(msg: String) {
                mLocalBillHomeView.showToast(msg)
            }

        })
    }

    override fun getSCBillFromLocal(scBillId: Long): DbSCBill? {
        return DbHelper.getBillById(scBillId)
    }

    /**
     * Suspends the bill: new lines are cloned before being marked STATE_DECIDE, so the kitchen and
     * label printouts get copies that still show STATE_NEW while the stored lines are decided.
     * Decided lines are left out of loadLocalBillById totals and are not picked up again by a
     * later suspend.
     */
    override fun doSuspendBill(scBill: DbSCBill) {
        scBill.state = PosConstants.LocalBillState.SUSPEND
        val newProdList = ArrayList<DbSCProduct>()
        scBill.scProducts.forEach {
            if (it.state == PosConstants.PsProductState.STATE_NEW) {
                newProdList.add(it.clone())
                it.state = PosConstants.PsProductState.STATE_DECIDE
                DbHelper.saveSCProduct(it)
            }
        }
        // The bill is saved with SUSPEND after its lines, and printing comes last with only the
        // lines that were new in this call.
        DbHelper.saveBill(scBill)
        // A null or empty remark is sent as an empty string.
        PrintManager.printKitchen(false, scBill.cardNum, scBill.billNumber, newProdList, if (scBill.remark.isNullOrEmpty()) "" else scBill.remark)
        PrintManager.LablePrint(false, scBill.cardNum, newProdList)
    }
}
