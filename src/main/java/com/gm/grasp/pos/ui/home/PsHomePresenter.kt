/*
 * Drives the snack-mode home screen: it reads products and marketing plans from the local
 * database, builds cart rows on an UploadBillParam, and sends print, member, order and card-number
 * requests through BusinessRepository. Each request reports back only through the
 * PsHomeContract.View callbacks, and every request is tied to the view's lifecycle via
 * bindLifecycle(). Adding a product runs in a fixed order: a basic marketing price is computed, a
 * row is appended to the bill, member pricing is applied, rows are merged or split, and then the
 * bill total is recalculated. Product parsing for the category tree runs on the computation
 * scheduler and delivers results on the main thread. The presenter keeps one piece of mutable
 * state, retryCount, which is used only by the default-order retry loop.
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
import com.gm.grasp.pos.base.BaseExListViewAdapter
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
 * Presenter for the home view; it keeps no cart of its own, and every cart method mutates the
 * UploadBillParam passed in by the caller.
 */
class PsHomePresenter constructor(val mContext: Context,
                                  val mPcServerHomeView: PsHomeContract.View,
                                  val mBusinessRepository: BusinessRepository) : LoadDataPresenter(), PsHomeContract.Presenter {

    /**
     * Sends the whole bill for kitchen printing; on failure the server message is shown as a toast
     * and nothing else changes.
     */
    override fun printKitchen(param: UploadBillParam) {
        mBusinessRepository.kitchenPrintByBillInfo(param, mPcServerHomeView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onSuccess(result: HttpResult<Any>?) {
                mPcServerHomeView.kitchenPrintSuccess()
            }

            override fun onFail(errorCode: Int, message: String?) {
                mPcServerHomeView.showToast(message)
            }
        })
    }

    /**
     * Appends a zero-priced gift row for the given marketing project; the caller's bill is lazily
     * given a row list so that the builder can add to it.
     */
    override fun addGiftToShoppingCart(uploadBill: UploadBillParam, product: DbProduct, count: Double, standard: DbProdStandard, projectId: Long) {
        if (uploadBill.billProductInfo == null) {
            uploadBill.billProductInfo = ArrayList()
        }
        buildGiftProductInfo(product, count, standard, uploadBill, projectId)
    }

    /**
     * Unlike buildBillProductInfo, applies no marketing lookup and no extras: price, discountPrice
     * and total are all 0, handChangeValue stays at 100, presen is true and the make-way and taste
     * lists are empty. originalPrice still carries the retail price.
     */
    private fun buildGiftProductInfo(product: DbProduct, count: Double, standard: DbProdStandard, uploadBill: UploadBillParam, projectId: Long): UploadBillParam.BillProductInfo {
        val billProductInfo = UploadBillParam.BillProductInfo()
        // The row is appended before its fields are set, so that size already counts it; rowId is
        // therefore 1-based, e.g. a bill with 2 rows gives the new gift rowId 3.
        uploadBill.billProductInfo.add(billProductInfo)

        billProductInfo.rowId = uploadBill.billProductInfo.size.toLong()
        billProductInfo.productId = product.id
        billProductInfo.productGUID = UUID.randomUUID().toString()
        billProductInfo.productName = product.name
        billProductInfo.standardId = standard.id
        billProductInfo.standardName = standard.standard
        billProductInfo.categoryId = product.productCategoryId
        billProductInfo.categoryName = product.productCategoryName
        billProductInfo.productCode = product.code
        billProductInfo.marketingProjectId = projectId
        billProductInfo.qty = count
        billProductInfo.originalPrice = standard.retailPrice
        billProductInfo.handChangeValue = 100.0
        billProductInfo.discountPrice = 0.0
        billProductInfo.price = 0.0
        billProductInfo.additionalTotal = 0.0
        // Always 0 here because price is 0, whatever the quantity.
        billProductInfo.total = CalculateUtil.mul(billProductInfo.price, count)
        billProductInfo.oldOrderDetailId = product.id
        billProductInfo.presen = true
        billProductInfo.bundle = product.isBundle
        billProductInfo.temp = product.isTemp
        billProductInfo.productState = PosConstants.PsProductState.STATE_NEW
        billProductInfo.productSource = PosConstants.PsProductSource.SOURCE_ANDROID_SNACK
        billProductInfo.printLabel = product.isPrintLabel
        billProductInfo.departmentId = product.departmentId
        // Requires a logged-in user; the !! throws if getUser() returns null.
        billProductInfo.waiterId = DataManager.getUser()!!.userId
        billProductInfo.discount = product.isDiscount
        billProductInfo.memberDiscount = product.isMemberDiscount
        billProductInfo.promotion = product.isPromotion
        billProductInfo.gift = product.isGift
        billProductInfo.bargaining = product.isBargaining
        val makeWayInfo: ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo> = ArrayList()
        billProductInfo.makeWayInfo = makeWayInfo
        val tasteInfo: ArrayList<UploadBillParam.BillProductInfo.TasteInfo> = ArrayList()
        billProductInfo.tasteInfo = tasteInfo
        return billProductInfo
    }

    /**
     * Filters the locally stored marketing plans down to basic buy-gift plans that apply to this
     * customer and to the current moment, then hands the remaining list to the view; an empty or
     * fully filtered list is still passed on.
     */
    override fun loadMarketingPlanList(vip: Vip?) {
        // The loaded list is filtered in place through its iterator, so the same instance that
        // reaches setMarkPlanList holds only the surviving plans.
        val dbMarkList = DbHelper.loadDbMarkList() as ArrayList<DbMark>
        DbHelper.clearDbSession()
        if (!dbMarkList.arrayIsEmpty()) {
            val iterator = dbMarkList.iterator()
            while (iterator.hasNext()) {
                val plan = iterator.next()
                //过滤基础买赠以外的方案
                if (PosConstants.PrefWay.BASIC_BUY_GIFT != plan.projectType) {
                    iterator.remove()
                    continue
                }
                //过滤不同等级会员方案
                if (!TextUtils.equals(plan.memberTypeIdStr, "All")) {
                    // A non-empty list of member types requires a known member whose memberTypeId
                    // appears in the comma-split list; without a member, the plan is removed.
                    if (!TextUtils.isEmpty(plan.memberTypeIdStr)) {
                        if (null == vip) {
                            iterator.remove()
                            continue
                        } else {
                            if (!StringUtil.strToArray(plan.memberTypeIdStr, ",").contains(vip.memberTypeId)) {
                                iterator.remove()
                                continue
                            }
                        }
                    }
                    // An empty member-type list marks a plan for non-members only, so it is
                    // dropped once a member is attached.
                    if (TextUtils.isEmpty(plan.memberTypeIdStr) && null != vip) {
                        iterator.remove()
                        continue
                    }
                }
                //判断优惠时间
                val now = Date()
                val currentTimeMill = DateTimeUtil.getDayStartTimestamp(now) / 1000
                val currentTime = DateTimeUtil.getTimeString(now)
                val beginDataMill = DateTimeUtil.parseSecTime(plan.beginDate).time / 1000
                val endDataMill = DateTimeUtil.parseSecTime(plan.endDate).time / 1000
                val beginTime = DateTimeUtil.parseStringTime(plan.beginTime)
                val endTime = DateTimeUtil.parseStringTime(plan.endTime)
                // Weekly plans also need today's day-of-week value in the comma-separated
                // periodDay list, compared as strings; e.g. periodDay "1,3,5" keeps the plan only
                // when toDay is 1, 3 or 5. An empty periodDay list removes the plan outright.
                if (PosConstants.PrefPeriod.WEEK == plan.period) {
                    val toDay = DateTimeUtil.getToDayOfWeek()
                    val strToIntList = StringUtil.strToArray(plan.periodDay, ",")
                    if (strToIntList.arrayIsEmpty()) {
                        iterator.remove()
                    } else {
                        if (!(currentTimeMill >= beginDataMill && currentTimeMill <= endDataMill && currentTime >= beginTime && currentTime <= endTime
                                && strToIntList.contains(toDay.toString()))) {
                            iterator.remove()
                        }
                    }
                } else if (PosConstants.PrefPeriod.MONTH == plan.period) {
                    val toDay = DateTimeUtil.getTodayOfMonth()
                    val strToIntList = StringUtil.strToArray(plan.periodDay, ",")
                    if (strToIntList.arrayIsEmpty()) {
                        iterator.remove()
                    } else {
                        if (!(currentTimeMill >= beginDataMill && currentTimeMill <= endDataMill && currentTime >= beginTime && currentTime <= endTime
                                && strToIntList.contains(toDay.toString()))) {
                            iterator.remove()
                        }
                    }
                } else {
                    if (!(currentTimeMill >= beginDataMill && currentTimeMill <= endDataMill && currentTime >= beginTime && currentTime <= endTime)) {
                        iterator.remove()
                    }
                }
            }
        }
        mPcServerHomeView.setMarkPlanList(dbMarkList)
    }

    /**
     * Looks up a member by number; a failed request clears the view's member by passing null
     * instead of leaving the previous one in place.
     */
    override fun getVip(vipNumber: String) {
        mBusinessRepository.getVipInfo(vipNumber, mPcServerHomeView.bindLifecycle(), object : LoadingObserver<Vip>(mContext) {
            override fun onSuccess(result: HttpResult<Vip>?) {
                mPcServerHomeView.setVip(result?.data)
            }

            override fun onFail(errorCode: Int, message: String?) {
                mPcServerHomeView.setVip(null)
            }
        })
    }

    override fun loadLocalProductList() {
        loadProductList(mPcServerHomeView.bindLifecycle())
    }

    /**
     * Order matters: the basic mark uses the plain retail price, the row must already be in
     * uploadBill before member pricing and merging touch it, and calBillPrice runs last so that
     * bill totals reflect the final rows.
     */
    override fun addProductToShoppingCart(uploadBill: UploadBillParam, product: DbProduct, count: Double,
                                          standard: DbProdStandard, makeWays: ArrayList<DbProdMakeWay>?,
                                          tastes: ArrayList<DbProdTaste>?, mVip: Vip?) {
        if (uploadBill.billProductInfo == null) {
            uploadBill.billProductInfo = ArrayList()
        }
        //计算基础营销方案
        val markInfo = MarkAlgorithm.getProductBasicMark(product.id, standard.id, standard.retailPrice, mVip)
        val billProductInfo = buildBillProductInfo(product, count, buildDbScProdMakeWay(makeWays), buildDbScProdTaste(tastes), standard, markInfo, uploadBill)
        mVip?.let {
            //计算会员营销方案
            VipMarkAlgorithm.doVipMarkForProductPs(billProductInfo, mVip)
        }
        //数据库数据和上传数据相互合并或拆分
        PsScProductDataHelper.mergeAndSplit(billProductInfo, uploadBill, mVip)
        calBillPrice(uploadBill)
    }

    /**
     * Converts product make-way options into the DbSCProdMakeWay shape expected by the extra-price
     * algorithm; extraFee fills two constructor slots. A null or empty input yields an empty list,
     * never null.
     */
    private fun buildDbScProdMakeWay(dbProdMakeWays: ArrayList<DbProdMakeWay>?): ArrayList<DbSCProdMakeWay> {
        val scProdMakeWays = ArrayList<DbSCProdMakeWay>()
        if (!dbProdMakeWays.arrayIsEmpty()) {
            dbProdMakeWays!!.forEach {
                scProdMakeWays.add(DbSCProdMakeWay(null, it.makeWayId, it.makeWayName, it.extraType, it.extraFee, it.extraFee, null, null))
            }
        }
        return scProdMakeWays
    }

    /**
     * Same conversion for tastes; a null or empty input also gives an empty list here.
     */
    private fun buildDbScProdTaste(dbProdTastes: ArrayList<DbProdTaste>?): ArrayList<DbSCProdTaste> {
        val scProdTastes = ArrayList<DbSCProdTaste>()
        if (!dbProdTastes.arrayIsEmpty()) {
            dbProdTastes!!.forEach {
                scProdTastes.add(DbSCProdTaste(null, it.tasteId, it.tasteName, it.extraType, it.extraFee, it.extraFee, null, null))
            }
        }
        return scProdTastes
    }

    /**
     * Builds one cart row and appends it to uploadBill. Pricing comes from markInfo when present;
     * otherwise the retail price is used unchanged, with no discount.
     */
    private fun buildBillProductInfo(product: DbProduct, count: Double, makeWays: ArrayList<DbSCProdMakeWay>?,
                                     tastes: ArrayList<DbSCProdTaste>?, standard: DbProdStandard,
                                     markInfo: Triple<Double, Double, Pair<Long, Int>>?, uploadBill: UploadBillParam): UploadBillParam.BillProductInfo {
        val billProductInfo = UploadBillParam.BillProductInfo()
        uploadBill.billProductInfo.add(billProductInfo)
        // The extra totals are rounded separately before being summed into additionalTotal.
        val makeWayTotal = NumFormatUtil.numberRound(AddPriceAlgorithm.calMakeWayTotalPrice(makeWays, count))
        val tasteTotal = NumFormatUtil.numberRound(AddPriceAlgorithm.calTasteTotalPrice(tastes, count))

        billProductInfo.rowId = uploadBill.billProductInfo.size.toLong()
        billProductInfo.productId = product.id
        billProductInfo.productGUID = UUID.randomUUID().toString()
        billProductInfo.productName = product.name
        billProductInfo.standardId = standard.id
        billProductInfo.standardName = standard.standard
        billProductInfo.categoryId = product.productCategoryId
        billProductInfo.categoryName = product.productCategoryName
        billProductInfo.productCode = product.code
        // 0 means no marketing project when markInfo is null.
        billProductInfo.marketingProjectId = markInfo?.third?.first ?: 0L
        billProductInfo.qty = count
        billProductInfo.originalPrice = standard.retailPrice
        // The ratio becomes a percentage; e.g. retail 20 with markInfo (16.0, 0.8, …) gives
        // handChangeValue 80, discountPrice 4, price 16 and, with count 2, total 32.
        billProductInfo.handChangeValue = markInfo?.let { 100 * it.second } ?: 100.0
        billProductInfo.discountPrice = markInfo?.let { CalculateUtil.sub(standard.retailPrice, it.first) } ?: 0.0
        billProductInfo.price = markInfo?.first ?: standard.retailPrice
        billProductInfo.additionalTotal = makeWayTotal + tasteTotal
        // total covers only the unit price times the quantity; make-way and taste charges are held
        // apart in additionalTotal.
        billProductInfo.total = CalculateUtil.mul(billProductInfo.price, count)
        billProductInfo.oldOrderDetailId = product.id
        billProductInfo.presen = false
        billProductInfo.bundle = product.isBundle
        billProductInfo.temp = product.isTemp
        billProductInfo.productState = PosConstants.PsProductState.STATE_NEW
        billProductInfo.productSource = PosConstants.PsProductSource.SOURCE_ANDROID_SNACK
        billProductInfo.printLabel = product.isPrintLabel
        billProductInfo.departmentId = product.departmentId
        billProductInfo.waiterId = DataManager.getUser()!!.userId
        billProductInfo.discount = product.isDiscount
        billProductInfo.memberDiscount = product.isMemberDiscount
        billProductInfo.promotion = product.isPromotion
        billProductInfo.gift = product.isGift
        billProductInfo.bargaining = product.isBargaining
        val makeWayInfo: ArrayList<UploadBillParam.BillProductInfo.MakeWayInfo> = ArrayList()
        billProductInfo.makeWayInfo = makeWayInfo
        makeWays?.forEach {
            val way = UploadBillParam.BillProductInfo.MakeWayInfo()
            way.makeWayId = it.makeWayId
            way.makeWayName = it.makeWayName
            // A FIXED extra is charged once per row, while any other type is charged per unit;
            // e.g. extraFee 2 with count 3 gives makeWayTotal 2 when FIXED and 6 otherwise.
            way.makeWayQty = if (it.extraType == PosConstants.AddPriceType.FIXED) 1.0 else count
            way.makeWayPrice = it.extraFee
            way.originalPrice = it.extraFee
            way.makeWayTotal = NumFormatUtil.getBigDecimal(CalculateUtil.mul(way.makeWayPrice, way.makeWayQty)).toDouble()
            makeWayInfo.add(way)
        }
        val tasteInfo: ArrayList<UploadBillParam.BillProductInfo.TasteInfo> = ArrayList()
        billProductInfo.tasteInfo = tasteInfo
        tastes?.forEach {
            val taste = UploadBillParam.BillProductInfo.TasteInfo()
            taste.tasteId = it.tasteId
            taste.tasteName = it.tasteName
            // Tastes follow the same FIXED-versus-per-unit quantity rule as make ways.
            taste.tasteQty = if (it.extraType == PosConstants.AddPriceType.FIXED) 1.0 else count
            taste.tastePrice = it.extraFee
            taste.originalPrice = it.extraFee
            taste.tasteTotal = NumFormatUtil.getBigDecimal(CalculateUtil.mul(taste.tastePrice, taste.tasteQty)).toDouble()
            tasteInfo.add(taste)
        }
        return billProductInfo
    }

    /**
     * Sorting by group id makes groups enter the category tree in ascending id order, because each
     * group is added at its first occurrence; a null or empty list only produces a toast.
     */
    override fun setProductList(productList: List<DbProduct>?) {
        if (!productList.arrayIsEmpty()) {
            parseProductList(productList!!.sortedBy { it.productCategoryGroupId })
        } else {
            mPcServerHomeView.showToast("本地商品数据获取失败")
        }
    }

    /**
     * Builds, off the main thread, the two-level category list (group → child categories) and a
     * map of product adapters keyed by category, and then passes both to the view together with
     * the original product list.
     */
    private fun parseProductList(productList: List<DbProduct>) {
        RxUtil.asyncExecute(mPcServerHomeView.bindLifecycle(), Schedulers.computation(), AndroidSchedulers.mainThread(),
                object : RxUtil.AsyncExeCallback<Pair<ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>>() {

            // Shared by the helper checks below; it is written only inside onAsyncRun and is read
            // only after that method has filled it.
            private val typeModelList = ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>()

            override fun onAsyncRun(emitter: ObservableEmitter<Pair<ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>>) {
                //拼接homeProdAdapterMap的key;值的类型-productList
                val homeProdAdapterMap = HashMap<String, HomeProductListAdapter>()
                // First pass: for each product that has a named group with a positive id, the
                // group is created once and every product is then rescanned to collect its
                // distinct, named child categories. Every product, grouped or not, is also added
                // to two adapters.
                productList.forEach { product ->
                    if (product.productCategoryGroupId > 0) {
                        if (!TextUtils.isEmpty(product.productCategoryGroupName)) {
                            if (!checkGroupExist(product.productCategoryGroupId)) {
                                val typeModel = BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>()
                                typeModelList.add(typeModel)
                                typeModel.group = CategoryGroup(product.productCategoryGroupId, product.productCategoryGroupName!!)
                                typeModel.childList = ArrayList()

                                productList.forEach { item ->
                                    if (item.productCategoryGroupId == product.productCategoryGroupId) {
                                        if (item.productCategoryId > 0 && !TextUtils.isEmpty(item.productCategoryName)) {
                                            if (!checkChildExist(item.productCategoryGroupId, item.productCategoryId)) {
                                                typeModel.childList!!.add(CategoryChild(item.productCategoryId, item.productCategoryName!!, false))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (product.productCategoryId > 0 && !TextUtils.isEmpty(product.productCategoryName)) {
                            if (!checkGroupExist(product.productCategoryId)) {
                                val typeModel = BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>()
                                typeModel.group = CategoryGroup(product.productCategoryId, product.productCategoryName!!)
                            }
                        }
                    }
                    val adapter1 = createCategoryProdListAdapter(homeProdAdapterMap, product.productCategoryGroupId, product.productCategoryId)
                    val adapter2 = createCategoryGroupProdListAdapter(homeProdAdapterMap, product.productCategoryGroupId, product.productCategoryId)
                    // The same HomeProduct instance goes into both the detailed and the
                    // group-level adapter, starting with a quantity value of 0.0.
                    val homeProduct = HomeProduct(product.id, 0.0, product)
                    adapter1.addData(homeProduct)
                    adapter2.addData(homeProduct)
                }
                // Second pass: products without a group become top-level entries keyed by their
                // own category id. Such an entry is added only if no group already has that id and
                // no same-named group with children exists.
                productList.forEach { p ->
                    if (p.productCategoryGroupId <= 0 && p.productCategoryId > 0 && !TextUtils.isEmpty(p.productCategoryName)) {
                        if (!checkGroupExist(p.productCategoryId)) {
                            val typeModel = BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>()
                            typeModel.group = CategoryGroup(p.productCategoryId, p.productCategoryName!!)
                            if (!checkGroupNameExist(p.productCategoryName)) {
                                if (!checkGroupExist(p.productCategoryId)) {
                                    typeModelList.add(typeModel)
                                }
                            }
                        }
                    }
                }
                emitter.onNext(Pair(typeModelList, homeProdAdapterMap))
                emitter.onComplete()
            }

            // Linear search by typeId across all groups built so far; the !! assumes every model
            // has its group set before it is added to the list.
            private fun checkGroupExist(groupId: Long): Boolean {
                typeModelList.forEach {
                    if (groupId == it.group!!.typeId) {
                        return true
                    }
                }
                return false
            }

            // True only when the given group already lists this child id; groups with no children
            // are skipped.
            private fun checkChildExist(groupId: Long, childId: Long): Boolean {
                typeModelList.forEach {
                    if (groupId == it.group!!.typeId && !it.childList.arrayIsEmpty()) {
                        it.childList!!.forEach { item ->
                            if (childId == item.typeId) {
                                return true
                            }
                        }
                    }
                }
                return false
            }

            // Matches by display name, but only groups that already have children count, so a
            // childless same-named entry does not block a new one.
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

            //以"大类-中类"为key存放adapter
            private fun createCategoryProdListAdapter(homeProdAdapterMap: HashMap<String, HomeProductListAdapter>,
                                                      categoryGroupId: Long, categoryId: Long): HomeProductListAdapter {
                val cgId = if (categoryGroupId > 0) categoryGroupId else 0
                val key = "$cgId-$categoryId"
                if (homeProdAdapterMap.containsKey(key)) {
                    return homeProdAdapterMap[key]!!
                } else {
                    val adapter = HomeProductListAdapter(mContext, ArrayList())
                    homeProdAdapterMap[key] = adapter
                    return adapter
                }
            }

            //以"大类"或"中类"为key存放adapter
            private fun createCategoryGroupProdListAdapter(homeProdAdapterMap: HashMap<String, HomeProductListAdapter>,
                                                           categoryGroupId: Long, productCategoryId: Long): HomeProductListAdapter {
                val cgId = if (categoryGroupId > 0) categoryGroupId else productCategoryId
                val key = "$cgId"
                if (homeProdAdapterMap.containsKey(key)) {
                    return homeProdAdapterMap[key]!!
                } else {
                    val adapter = HomeProductListAdapter(mContext, ArrayList())
                    homeProdAdapterMap[key] = adapter
                    return adapter
                }
            }

            // Both the category list and the adapter map must be non-empty; otherwise the view
            // receives only a toast and no partial data.
            override fun onSuccess(result: Pair<ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>, HashMap<String, HomeProductListAdapter>>) {
                val (first, second) = result
                if (first.arrayIsEmpty() || second.isEmpty()) {
                    mPcServerHomeView.showToast("加载类型失败")
                } else {
                    mPcServerHomeView.setCategoryModelList(productList, first, second)
                }
            }

            override fun onFail(msg: String) {
                mPcServerHomeView.showToast(msg)
            }
        })
    }

    /**
     * Counts failed or empty default-order responses for this presenter. It is only incremented
     * here, so it accumulates across separate calls to getDefaultStorageOrder.
     */
    private var retryCount = 0
    /**
     * Fetches the default staging order and retries by calling itself again. Starting from 0, up
     * to four requests are made: failures 1 to 3 retry, and the fourth pushes the count to 4,
     * which is over 3, so the user is asked to log in again.
     */
    override fun getDefaultStorageOrder() {
        mBusinessRepository.getDefaultStorageOrder(mPcServerHomeView.bindLifecycle(), object : LoadingObserver<PcServerOrderInfoParam>(mContext) {
            override fun onSuccess(result: HttpResult<PcServerOrderInfoParam>?) {
                // Typed as Any? so that the is-check also rejects a null data field and sends it
                // down the retry path.
                val resultData: Any? = result!!.data
                if (resultData is PcServerOrderInfoParam) {
                    mPcServerHomeView.onGetDefaultOrderSuccess(resultData)
                } else {
                    retryCount += 1
                    if (retryCount > 3) {
                        mPcServerHomeView.showToast("获取订单失败, 请重新登录")
                    } else {
                        getDefaultStorageOrder()
                    }
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                retryCount += 1
                if (retryCount > 3) {
                    mPcServerHomeView.showToast("获取订单失败, 请重新登录")
                } else {
                    getDefaultStorageOrder()
                }
            }
        })
    }

    /**
     * Marks every row as staged before sending, and restores them to STATE_NEW if the request
     * fails, so rows never stay staged after a failed order.
     */
    override fun setStorageOrder(orderInfoParam: PcServerOrderInfoParam) {
        val position = orderInfoParam.billInfo.billProductInfo
        setProductState(position, PosConstants.PsProductState.STATE_STAGING)
        mBusinessRepository.setStorageOrder(orderInfoParam, mPcServerHomeView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onSuccess(result: HttpResult<Any>?) {
                mPcServerHomeView.onSetStorageOrderSuccess()
            }

            override fun onFail(errorCode: Int, message: String?) {
                mPcServerHomeView.showToast("下单失败")
                setProductState(orderInfoParam.billInfo.billProductInfo, PosConstants.PsProductState.STATE_NEW)
            }
        })
    }

    /**
     * Overwrites productState on every row; an empty list leaves everything unchanged.
     */
    fun setProductState(productInfoList: List<UploadBillParam.BillProductInfo>, state: Int) {
        if (!productInfoList.arrayIsEmpty()) {
            productInfoList.forEach {
                it.productState = state
            }
        }
    }

    /**
     * Checks whether the card number is already used by a staged order. contrastCardNum gets false
     * when a staged order's cardNo equals cardNum as a string, and true when none match or no
     * orders come back.
     */
    override fun getStorageOrders(cardNum: Int, type: Int) {
        mBusinessRepository.getStorageOrders(mPcServerHomeView.bindLifecycle(), object : LoadingObserver<List<PcServerOrderInfoParam>>(mContext) {
            override fun onSuccess(result: HttpResult<List<PcServerOrderInfoParam>>?) {
                val resultData: List<PcServerOrderInfoParam>? = result!!.data
                if (!resultData.arrayIsEmpty()) {
                    resultData!!.forEach { data ->
                        data.billInfo.let {
                            // Plain string equality, so "07" would not match card number 7.
                            if (TextUtils.equals(it.cardNo, cardNum.toString())) {
                                mPcServerHomeView.contrastCardNum(false, cardNum, type)
                                // A non-local return out of onSuccess, allowed because forEach is
                                // inline; it stops the loop and skips the "free" callback below.
                                return
                            }
                        }
                    }
                    mPcServerHomeView.contrastCardNum(true, cardNum, type)
                } else {
                    mPcServerHomeView.contrastCardNum(true, cardNum, type)
                }
            }

            // On a request failure the check result is unknown, so only a toast is shown and
            // contrastCardNum is not called.
            override fun onFail(errorCode: Int, message: String?) {
                mPcServerHomeView.showToast("牌号校验失败,请重试")
            }
        })
    }
}
