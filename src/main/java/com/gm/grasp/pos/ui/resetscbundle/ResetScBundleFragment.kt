/*
 * Lets the user re-pick the items inside a bundle product that is already in a cart or bill, shows
 * the list, and writes the new choice back. initView reads the arguments and wires the adapter,
 * the confirm and cancel buttons and the quantity selector. initData asks the presenter for the
 * bundle product, which calls back setDbProduct to build the group/child list and preselect items,
 * either from productInfo (local server or re-paying) or from the stored cart product. On confirm
 * the selection is checked against item counts, estimated sell-out counts and required make-ways
 * and tastes, estimated counts are adjusted, and the result is posted as PsResetBundleMessage or
 * saved and announced with RefreshShoppingCartMessage.
 */
package com.gm.grasp.pos.ui.resetscbundle

import android.os.Bundle
import android.widget.Button

import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.ResetBundleElvAdapter
import com.gm.grasp.pos.algorithm.AddPriceAlgorithm
import com.gm.grasp.pos.algorithm.VipMarkAlgorithm
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProdBundleDetail
import com.gm.grasp.pos.db.entity.DbProdBundleProduct
import com.gm.grasp.pos.db.entity.DbProdMakeWay
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProdTaste
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.message.PsResetBundleMessage
import com.gm.grasp.pos.message.RefreshShoppingCartMessage
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.mapIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.widget.SelectQuantityView
import kotlinx.android.synthetic.main.fragment_bundle_select.view.*

import org.greenrobot.eventbus.EventBus

class ResetScBundleFragment : BaseFragment<ResetScBundleContract.Presenter>(), ResetScBundleContract.View {

    /**
     * Passed to loadDbProduct in initData and to the presenter when building or saving the new
     * bundle.
     */
    private var mDbProductId: Long = 0//套餐商品id
    private var mDbProduct: DbProduct? = null
    private var bundleElvAdapter: ResetBundleElvAdapter? = null
    /**
     * Number of bundles chosen in sqvCount, starting at 1; every child quantity is multiplied by
     * it in the price, sell-out checks and estimated-count updates.
     */
    private var mCount = 1.0
    /**
     * Retail price of the bundle's first standard, set in setDbProduct; the base of calTotalPrice.
     */
    private var mBaseUnitPrice = 0.0

    companion object {
        /**
         * The position argument is stored under "groupPosition", the key initView reads;
         * productInfo is stored as Serializable and may be null.
         */
        fun newInstance(dbProductId: Long, dbScProdId: Long, mSCBillId: Long, groutPosition: Int, childPosition: Int, productInfo: UploadBillParam.BillProductInfo?, memberCardId: Long): ResetScBundleFragment {
            val params = Bundle()
            val fragment = ResetScBundleFragment()
            params.putLong("dbProductId", dbProductId)
            params.putLong("dbScProdId", dbScProdId)
            params.putLong("mSCBillId", mSCBillId)
            params.putInt("groupPosition", groutPosition)
            params.putInt("childPosition", childPosition)
            params.putLong("memberCardId", memberCardId)
            params.putSerializable("productInfo", productInfo)
            fragment.arguments = params
            return fragment
        }
    }

    override fun getContentViewResId(): Int = R.layout.fragment_bundle_select

    override fun initView() {
        // arguments must be set, as newInstance does, or these reads throw.
        mDbProductId = arguments!!.getLong("dbProductId")
        groupPosition = arguments!!.getInt("groupPosition")
        mSCBillId = arguments!!.getLong("mSCBillId")
        childPosition = arguments!!.getInt("childPosition")
        dbScProdId = arguments!!.getLong("dbScProdId")
        // productInfo and memberCardId are only read here; otherwise they stay null and 0, so
        // every later branch falls back to the stored cart product found by dbScProdId.
        if (SettingsManager.isLocalServer()!! || DataManager.isRePaying) {
            productInfo = arguments!!.getSerializable("productInfo") as? UploadBillParam.BillProductInfo
            memberCardId = arguments!!.getLong("memberCardId", 0)
        }
        // The adapter must exist before the other two steps, because the confirm listener and the
        // quantity listener both use it.
        initBundleList()
        initFinishListener()
        initQuantitySelector()
    }

    private fun initBundleList() {
        bundleElvAdapter = ResetBundleElvAdapter(mContext!!)
        //商品选择事件
        bundleElvAdapter!!.setProductSelectedListener(object : ResetBundleElvAdapter.ProductSelectedListener {
            override fun onProductSelected() {
                calTotalPrice()
            }
        })

    }

    private fun initQuantitySelector() {
        // The count cannot go below 1 and starts at 1, matching the initial mCount.
        view!!.sqvCount.setMin(1.0)
        view!!.sqvCount.setQuantity(1.0)
        view!!.sqvCount.setEnableClick(false)
        view!!.sqvCount.setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener {
            override fun onChanged(quantity: Double) {
                mCount = quantity
                // The adapter gets the new bundle count before the price is recalculated.
                bundleElvAdapter!!.setbundleCount(mCount)
                //发生改变时 重新刷新金额
                calTotalPrice()

            }

            override fun isMax() {
                showToast("数量已达到沽清数量")
            }

            override fun isMin() {
                showToast("数量最小了")
            }
        })
    }

    override fun initData() {
        mPresenter!!.loadDbProduct(mDbProductId)
        // Only on a local server with a member card is a Vip built, holding just memberCardId; it
        // goes to buildUploadBillBundleProd on confirm.
        if (SettingsManager.isLocalServer()!! && 0L != memberCardId) {
            mVip = Vip()
            mVip!!.memberCardId = memberCardId
        }
    }


    override fun getPresenter(): ResetScBundleContract.Presenter? = ResetScBundlePresenter(mContext!!, this)


    /**
     * Presenter callback after loadDbProduct; a missing product or one with no standards shows a
     * toast and leaves the list unfilled.
     */
    override fun setDbProduct(dbProduct: DbProduct?) {
        if (dbProduct == null || dbProduct.standards.arrayIsEmpty()) {
            showToast("数据错误")
            return
        }
        // When productInfo is null the code below and the confirm handler dereference this with
        // !!, so the cart product must exist for dbScProdId.
        mScDbproduct = DbHelper.getSCProductById(dbScProdId)
        mDbProduct = dbProduct
        val modelList = ArrayList<BaseExListViewAdapter.ExDataModel<DbProdBundleDetail, DbProdBundleProduct>>()

        // Each bundle detail becomes a group, and its bundle products become that group's
        // children.
        mDbProduct!!.bundleDetails.forEach {
            val model = BaseExListViewAdapter.ExDataModel<DbProdBundleDetail, DbProdBundleProduct>()
            model.group = it
            model.childList = ArrayList()
            it.bundleProductList.forEach { p -> model.childList!!.add(p) }
            modelList.add(model)

        }
        //初始化已选商品 根据购物车的变化
        buildSelectProduct()
        // buildSelectProduct must run first because it fills selectBundleProductList, which the
        // adapter uses for default selection.
        bundleElvAdapter!!.setSelectProdcut(selectBundleProductList)
        bundleElvAdapter!!.setAll(modelList)
        // itemCountMap maps standard id to the quantity chosen before this edit; a repeated
        // standard id keeps the last quantity. Confirm uses it as the amount to give back to the
        // estimate.
        if (productInfo == null) {
            mScDbproduct!!.bundleProducts.forEach { product->
                itemCountMap[product.standardId!!] = product.qty
            }
        } else {
            productInfo!!.bundleProductDetails.forEach { info ->
                itemCountMap[info.standardId] = info.qty
            }
        }

        bundleElvAdapter!!.setItemCountMap(itemCountMap)
        //初始化商品数据
        initElvBundleList(modelList)
        //绑定初始默认价格(必选商品的价格 后期加上选择项加价)
        val dbProdStandardPolicy = mDbProduct!!.standards[0]
        // The standards list was checked as non-empty at the top, so index 0 is safe to read; a
        // retailPrice of 25 gives a base of 25.0.
        mBaseUnitPrice = NumFormatUtil.getBigDecimal(dbProdStandardPolicy.retailPrice).toDouble()
        //初始化数据结束  初始化Checkbox选择框
        bundleElvAdapter!!.initCheckList()
        //套餐名字
        view!!.tvProductName.text = mDbProduct!!.name + "(" + mDbProduct!!.standards[0].standard + ")"

    }

    //初始化已选商品数据 用于整理列表时生成一份map 用于默认选择
    private fun buildSelectProduct() {
        // Selected items come from productInfo with a local server or while re-paying, otherwise
        // from the stored cart product.
        if (productInfo != null) {
            // Rebuilds each previously chosen item, keyed by rowId, from the bill data.
            productInfo!!.bundleProductDetails.forEach { info ->
                val makeWays = ArrayList<DbProdMakeWay>()
                val tastes = ArrayList<DbProdTaste>()
                if (!info.makeWayInfo.isNullOrEmpty()) {
                    info.makeWayInfo.forEach {
                        val dbProdMakeWayById = DbHelper.getDbProdMakeWayById(it.makeWayId, info.productId)
                        val dbPublicMakeWayById = DbHelper.getDbPublicMakeWayById(it.makeWayId)
                        if (dbProdMakeWayById == null) {
                            // When the make-way is not linked to this product, it is rebuilt from
                            // the public make-way's extra type and fee; the public record must
                            // then exist.
                            makeWays.add(DbProdMakeWay(null, it.makeWayId, it.makeWayName, dbPublicMakeWayById!!.extraType, dbPublicMakeWayById.extraFee, info.productId))
                        } else
                            makeWays.add(dbProdMakeWayById)
                    }
                }
                if (!info.tasteInfo.isNullOrEmpty()) {
                    info.tasteInfo.forEach {
                        val dbProdTasteById = DbHelper.getDbProdTasteById(it.tasteId, info.productId)
                        val dbPublicTasteById = DbHelper.getDbPublicTasteById(it.tasteId)
                        if (dbProdTasteById == null) {
                            // The fallback taste takes the public taste's id for its first two
                            // fields and uses 0L as the product id.
                            tastes.add(DbProdTaste(dbPublicTasteById!!.tasteId, dbPublicTasteById.tasteId, dbPublicTasteById.name, dbPublicTasteById.extraType, dbPublicTasteById.extraFee, 0L))
                        } else
                            tastes.add(dbProdTasteById)
                    }
                }

                // The standard's two prices both take originalPrice; print-label is false and the
                // department id is 0L in this path.
                val data = ResetBundleElvAdapter.SelectBundleData(
                        info.productName, info.price, info.qty,
                        info.bundleGroupId, info.productId,
                        DbProdStandard(info.standardId, info.standardName,
                                info.originalPrice, info.originalPrice, info.productId),
                        makeWays, tastes, false, 0, 0L)
                selectBundleProductList[info.rowId] = data
            }
        } else {
            // Without productInfo the previous choice comes from the stored cart product, keyed by
            // bundleProdId.
            mScDbproduct!!.bundleProducts.forEach { product ->
                val makeWays = ArrayList<DbProdMakeWay>()
                val tastes = ArrayList<DbProdTaste>()
                if (!product.makeWays.isNullOrEmpty()) {
                    product.makeWays.forEach {
                        val dbProdMakeWayById = DbHelper.getDbProdMakeWayById(it.makeWayId!!, product.productId!!)
                        val dbPublicMakeWayById = DbHelper.getDbPublicMakeWayById(it.makeWayId!!)
                        if (dbProdMakeWayById == null) {
                            // Fallback uses the cart row's own id and name but the public
                            // make-way's extra type and fee.
                            makeWays.add(DbProdMakeWay(null, it.makeWayId, it.makeWayName, dbPublicMakeWayById!!.extraType, dbPublicMakeWayById.extraFee, product.productId))
                        } else
                            makeWays.add(dbProdMakeWayById)
                    }
                }
                if (!product.tastes.isNullOrEmpty()) {
                    product.tastes.forEach {
                        val dbProdTasteById = DbHelper.getDbProdTasteById(it.tasteId!!, product.productId!!)
                        val dbPublicTasteById = DbHelper.getDbPublicTasteById(it.tasteId!!)
                        if (dbProdTasteById == null) {
                            // Same fallback as for make-ways: the cart taste's id and name with
                            // the public taste's pricing.
                            tastes.add(DbProdTaste(null, it.tasteId, it.tasteName, dbPublicTasteById!!.extraType, dbPublicTasteById.extraFee, product.productId))
                        } else
                            tastes.add(dbProdTasteById)
                    }
                }
                // Unlike the bill path, this one keeps bundlePrice, retailPrice, the print-label
                // flag and the department id from the stored row.
                val data = ResetBundleElvAdapter.SelectBundleData(
                        product.name, product.bundlePrice, product.qty,
                        product.groupId, product.productId!!,
                        DbProdStandard(product.standardId, product.standardName,
                                product.retailPrice, product.retailPrice, product.productId),
                        makeWays, tastes, product.isPrintLabel!!, 0, product.departmentId)
                selectBundleProductList[product.bundleProdId] = data
            }
        }
    }

    private fun initElvBundleList(modelList: ArrayList<BaseExListViewAdapter.ExDataModel<DbProdBundleDetail, DbProdBundleProduct>>) {
        view!!.elvBundleList.setAdapter(bundleElvAdapter)
        view!!.elvBundleList.setGroupIndicator(null)
        view!!.elvBundleList.setDivider(null)
        //不让点击
        view!!.elvBundleList.setOnGroupClickListener { _, _, _, _ -> true }
        view!!.elvBundleList.setOnChildClickListener { _, _, _, _, _ -> false }

        val length = modelList.size
        for (i in 0 until length)
            view!!.elvBundleList.expandGroup(i)

    }

    //计算总价
    private fun calTotalPrice() {
        // Price is the base times mCount, plus for each item with a non-zero count its
        // per-quantity add-on times mCount times its count, plus its fixed add-on. Example: base
        // 20, mCount 2 gives 40; an item with count 1, per-quantity add 3 and fixed add 1 adds
        // 3×2+1=7, for 47.
        val map = bundleElvAdapter!!.getSelectProduct()
        var totalPrice = 0.0
        //对应的总价应该是 数量*单价
        totalPrice = CalculateUtil.mul(mBaseUnitPrice, mCount)
        if (!map.mapIsEmpty()) {
            map.entries.forEach {
                if (it.value.bundleCount != 0.0) {
                    //每个项目的加价  单价*选择此项的数量 = 总加价
                    val scProdMakeWays = buildScProdMakeWays(it.value)
                    val scProdTastes = buildScProdTastes(it.value)
                    val calNumAddTotalPrice = AddPriceAlgorithm.calNumAddTotalPrice(scProdMakeWays, scProdTastes, false)
                    val calNoNumAddTotalPrice = AddPriceAlgorithm.calFixedAddTotalPrice(scProdMakeWays, scProdTastes, false)
                    //这个加价*套餐数量*此商品选择的数量 + 不变的加价 = 此子项的总价
                    val itemPrice1 = CalculateUtil.mul(calNumAddTotalPrice, CalculateUtil.mul(mCount, it.value.bundleCount))
                    totalPrice = CalculateUtil.add(totalPrice, CalculateUtil.add(itemPrice1, calNoNumAddTotalPrice))
                }
            }
        }
    }

    /**
     * Copies the selected make-ways into cart make-way objects for AddPriceAlgorithm, putting
     * extraFee in both fee fields; with no make-ways the list is empty and adds nothing.
     */
    private fun buildScProdMakeWays(selectBundleData: ResetBundleElvAdapter.SelectBundleData): ArrayList<DbSCProdMakeWay> {
        val scMakeWays = ArrayList<DbSCProdMakeWay>()
        if (!selectBundleData.makeWays.isNullOrEmpty()) {
            selectBundleData.makeWays!!.forEach {
                scMakeWays.add(DbSCProdMakeWay(null, it.makeWayId, it.makeWayName, it.extraType
                        , it.extraFee, it.extraFee, it.productId, null))
            }
        }
        return scMakeWays
    }

    /**
     * Same conversion for tastes, giving an empty list when none are selected.
     */
    private fun buildScProdTastes(selectBundleData: ResetBundleElvAdapter.SelectBundleData): ArrayList<DbSCProdTaste> {
        val scTastes = ArrayList<DbSCProdTaste>()
        if (!selectBundleData.tastes.isNullOrEmpty()) {
            selectBundleData.tastes!!.forEach {
                scTastes.add(DbSCProdTaste(null, it.tasteId, it.tasteName, it.extraType,
                        it.extraFee, it.extraFee, it.productId, null))

            }
        }
        return scTastes
    }

    override fun saveBundleSuccess() {

    }

    /**
     * Positions default to -1 and are sent back unchanged in PsResetBundleMessage.
     */
    private var groupPosition = -1
    private var childPosition = -1
    private var mSCBillId: Long = 0
    private var mVip: Vip? = null
    /**
     * Filled by buildSelectProduct, then replaced on each confirm with the adapter's current
     * selection.
     */
    private var selectBundleProductList = HashMap<Long, ResetBundleElvAdapter.SelectBundleData>()
    private var productInfo: UploadBillParam.BillProductInfo? = null
    private var tvRightConfirm: Button? = null
    private var dbScProdId: Long = 0
    private var mScDbproduct: DbSCProduct? = null
    private var memberCardId = 0L
    /**
     * Keyed by standard id, holding quantities from before this edit.
     */
    var itemCountMap = HashMap<Long, Double>()

    private fun initFinishListener() {
        //点击完成按钮
        view!!.tv_confirm.setOnClickListener {
            // The adapter's selection replaces the preselection so that every check below sees the
            // user's latest choice.
            selectBundleProductList = bundleElvAdapter!!.getSelectProduct()//每次点击结束提成选中的商品
            if (!bundleElvAdapter!!.checkFinish()) {
                showToast("商品数量不符合")
                return@setOnClickListener
            }
            //点击结束的时候最后确定预估沽清
            val scDbProduct = DbHelper.getSCProductById(dbScProdId)
            selectBundleProductList.entries.forEach {
                // A null estimate means the item has no sell-out limit, and its checks are
                // skipped.
                val bundleProductEstimatedCount = EstimatedManager.getProductEstimatedCount(it.value.standard.productId!!, it.value.standard.id!!)
                if (productInfo != null) {
                    // For a matching standard, the new need (count × mCount) may not exceed the
                    // remaining estimate plus the quantity this bundle already held. Example:
                    // remaining 2 and previous 1 allow up to 3, so 4 fails. Otherwise the
                    // itemCountMap quantity, or 0, is added back. The first failing comparison
                    // ends the whole click.
                    productInfo!!.bundleProductDetails.forEach { info ->
                        if (info.standardId == it.value.standard.id) {
                            //本地套餐 先拿到除去本套餐的剩余估清 然后和重新选择的 比较大小
                            if (bundleProductEstimatedCount != null && (CalculateUtil.mul(it.value.bundleCount,mCount) > CalculateUtil.add(bundleProductEstimatedCount, info.qty))) {
                                T.showShortToast(PosApp.app, "超过商品沽清")
                                return@setOnClickListener
                            }
                        }else{
                            if (bundleProductEstimatedCount != null && (CalculateUtil.mul(it.value.bundleCount,mCount) > CalculateUtil.add(bundleProductEstimatedCount,
                                            if(itemCountMap.containsKey(it.value.standard.id)) itemCountMap[it.value.standard.id]!! else 0.0))) {
                                T.showShortToast(mContext, "超过商品沽清")
                                return@setOnClickListener
                            }
                        }
                    }
                } else {
                    // With no stored cart product the sell-out check is skipped in this path.
                    if (scDbProduct != null) {
                        //本地套餐 先拿到除去本套餐的剩余估清 然后和重新选择的 比较大小
                        scDbProduct.bundleProducts.forEach { scProduct ->
                            if (scProduct.standardId == it.value.standard.id) {

                                if (bundleProductEstimatedCount != null && (CalculateUtil.mul(it.value.bundleCount,mCount) > CalculateUtil.add(bundleProductEstimatedCount, scProduct.qty))) {
                                    T.showShortToast(PosApp.app, "超过商品沽清")
                                    return@setOnClickListener
                                }
                            }else{
                                if (bundleProductEstimatedCount != null && (CalculateUtil.mul(it.value.bundleCount,mCount) > CalculateUtil.add(bundleProductEstimatedCount,
                                                if(itemCountMap.containsKey(it.value.standard.id)) itemCountMap[it.value.standard.id]!! else 0.0))) {
                                    T.showShortToast(mContext, "超过商品沽清")
                                    return@setOnClickListener
                                }
                            }

                        }
                    }
                }
            }

            // Only items with a positive count must carry one of their own product's make-ways and
            // tastes when the product requires them.
            selectBundleProductList.forEach { selectData ->
                if (0 < selectData.value.bundleCount) {
                    val dbProductById = DbHelper.getProductById(selectData.value.standard.productId!!)
                    if (!meetIsInputMakeWay(dbProductById, selectData)) {
                        showToast("${dbProductById?.name}未选择本身的做法")
                        return@setOnClickListener
                    }
                    if (!meetIsInputTaste(dbProductById, selectData)) {
                        showToast("${dbProductById?.name}未选择本身的口味")
                        return@setOnClickListener
                    }
                }
            }

            // Each new usage is subtracted, then the old usage is added back, so the net change is
            // the difference. Example: old qty 1, new 1×2 gives −2+1=−1.
            selectBundleProductList.forEach { selectData ->
                //每个商品修改预估沽清 菜单上增加 点餐再减少  这里是重新选择的  所以需要减去
                EstimatedManager.updateProductCount(selectData.value.standard.productId!!, selectData.value.standard.id!!, -CalculateUtil.mul(selectData.value.bundleCount,mCount))
            }
            if (productInfo != null) {
                //再加上之前选择的商品
                productInfo!!.bundleProductDetails.forEach { info ->
                    EstimatedManager.updateProductCount(info.productId, info.standardId, info.qty)
                }
            } else {
                // This path needs the stored cart product, fetched before the checks.
                scDbProduct!!.bundleProducts.forEach {
                    EstimatedManager.updateProductCount(it.productId!!, it.standardId!!, it.qty)
                }
            }
            if (productInfo != null) {
                // Bill path: the presenter builds the new bundle entry, which is posted with its
                // list positions for the receiver to apply.
                val params = mPresenter?.buildUploadBillBundleProd(mDbProductId, mCount, selectBundleProductList, productInfo!!, mVip)
                EventBus.getDefault().post(PsResetBundleMessage(groupPosition, childPosition, params!!))
                finish()
            } else {
                // Cart path: the presenter saves the bundle and returns the saved cart product's
                // id, which is reloaded so the bill's first VIP can be applied to it.
                val saveBundleProList = mPresenter!!.saveBundleProList(mSCBillId, mDbProductId, dbScProdId,  mCount,selectBundleProductList)
                val dbVip = DbHelper.getBillById(mSCBillId).dbVip
                if (dbVip.isNotEmpty()) {
                    val SCProduct = DbHelper.getSCProductById(saveBundleProList)
                    VipMarkAlgorithm.doVipMarkForProduct(SCProduct!!, DbHelper.getBillById(mSCBillId).dbVip[0])
                }
                EventBus.getDefault().post(RefreshShoppingCartMessage())
                finish()
            }

        }

        view!!.tv_cancel.setOnClickListener {
            finish()
        }

        // Tapping the blank area closes the screen without saving, like cancel.
        view!!.ll_blank.setOnClickListener {
            finish()
        }
    }

    //是否选了商品本身的做法
    private fun meetIsInputMakeWay(dbProduct: DbProduct?, selectData: Map.Entry<Long, ResetBundleElvAdapter.SelectBundleData>): Boolean {
        // An unknown product or one not requiring a make-way passes; if either list is empty it
        // fails; otherwise any selected make-way id matching one of the product's own passes.
        if (dbProduct == null || !dbProduct.isInputMakeWay) return true
        if (selectData.value.makeWays.arrayIsEmpty() || dbProduct.makeWays.arrayIsEmpty()) return false

        selectData.value.makeWays!!.forEach {
            dbProduct.makeWays.forEach { b ->
                if (it.makeWayId == b.makeWayId) {
                    return true
                }
            }
        }
        return false
    }

    //是否选了商品本身的口味
    private fun meetIsInputTaste(dbProduct: DbProduct?, selectData: Map.Entry<Long, ResetBundleElvAdapter.SelectBundleData>): Boolean {
        // Same rule as meetIsInputMakeWay, applied to tastes and isInputTaste.
        if (dbProduct == null || !dbProduct.isInputTaste) return true
        if (selectData.value.tastes.arrayIsEmpty() || dbProduct.tastes.arrayIsEmpty()) return false

        selectData.value.tastes!!.forEach {
            dbProduct.tastes.forEach { b ->
                if (it.tasteId == b.tasteId) {
                    return true
                }
            }
        }
        return false
    }
}
