/*
 * Lets the user pick the items in each group of a bundle product, set how many bundles to order,
 * and confirm the choice. newInstance packs the product id, bill id and optional VIP into the
 * arguments. initView reads them back and wires the list adapter, the quantity selector and the
 * confirm, cancel and blank-area clicks. setDbProduct turns the product's bundle details into
 * expandable groups. Selection or quantity changes rerun calTotalPrice. On confirm the code checks
 * stock, group counts and required make ways and tastes, then lowers the estimated stock, either
 * returns an upload object as the activity result or saves to the local bill, and finishes.
 */
package com.gm.grasp.pos.ui.bundleselect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.BundleElvAdapter
import com.gm.grasp.pos.algorithm.AddPriceAlgorithm
import com.gm.grasp.pos.algorithm.VipMarkAlgorithm
import com.gm.grasp.pos.base.BaseExListViewAdapter.ExDataModel
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbProdBundleDetail
import com.gm.grasp.pos.db.entity.DbProdBundleProduct
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.db.entity.DbSCProdMakeWay
import com.gm.grasp.pos.db.entity.DbSCProdTaste
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.mapIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.widget.SelectQuantityView
import kotlinx.android.synthetic.main.fragment_bundle_select.*
import java.io.Serializable

/**
 * For bundle product select
 * Provide select bundle product and quantity
 */
class BundleSelectFragment : BaseFragment<BundleSelectContract.Presenter>(), BundleSelectContract.View {

    companion object {
        /**
         * The VIP may be null; it is stored as a Serializable so initView can read it back with
         * the same keys.
         */
        fun newInstance(dbProductId: Long, dbScBillId: Long, vip: Vip?): BundleSelectFragment {
            val fragment = BundleSelectFragment()
            val bundle = Bundle()
            bundle.putLong("dbProductId", dbProductId)
            bundle.putLong("dbScBillId", dbScBillId)
            bundle.putSerializable("vip", vip as Serializable?)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var tvRightConfirm: Button? = null
    private var bundleElvAdapter: BundleElvAdapter? = null
    private var mDbProductId: Long = 0
    private var mDbScBillId: Long = 0
    private var mDbProduct: DbProduct? = null
    /**
     * Unit price of the bundle itself, taken from the first standard's retail price in
     * setDbProduct.
     */
    private var mBaseUnitPrice = 0.0
    /**
     * Starts at 1.0 to match the selector's minimum and initial quantity set in
     * initQuantitySelector.
     */
    private var mCount = 1.0
    private var mVip: Vip? = null

    override fun initView() {
        // The `!!` throws if the fragment was not built through newInstance, since only that sets
        // these arguments.
        mDbProductId = arguments!!.getLong("dbProductId")
        mDbScBillId = arguments!!.getLong("dbScBillId")
        mVip = arguments!!.getSerializable("vip") as Vip?

        initBundleList()
        initFinishListener()
        initQuantitySelector()
    }

    private fun initBundleList() {
        //create the bundle list adapter
        bundleElvAdapter = BundleElvAdapter(mContext!!)
        // Each pick in the list triggers a price recalculation.
        bundleElvAdapter!!.setProductSelectedListener(object : BundleElvAdapter.ProductSelectedListener {
            override fun onProductSelected() {
                calTotalPrice()
            }
        })

    }

    private fun initQuantitySelector() {
        sqvCount.setMin(1.0)
        sqvCount.setQuantity(1.0)
        sqvCount.setEnableClick(false)
        sqvCount.setQuantityOnChangeListener(object : SelectQuantityView.QuantityOnChangedListener{
            override fun onChanged(quantity: Double) {
                mCount = quantity
                // Passes the new count to the adapter before the price is recomputed, so both use
                // the same count.
                bundleElvAdapter!!.setbundleCount(mCount)
                calTotalPrice()
            }
            override fun isMin() {
                showToast("数量最小了")
            }
            override fun isMax() {
                showToast("数量已达到沽清数量")
            }
        })
    }

    override fun initData() {
        // Uses mDbProductId, which initView reads from the arguments.
        mPresenter!!.loadDbProduct(mDbProductId)
    }

    /**
     * Bundle product info update display
     */
    override fun setDbProduct(dbProduct: DbProduct?) {
        // At least one standard is required, because the price and the title below both read
        // standards[0].
        if (dbProduct == null || arrayIsEmpty(dbProduct.standards)) {
            showToast("数据错误")
            return
        }
        mDbProduct = dbProduct

        // Each bundle detail becomes one group, and its bundleProductList is copied into that
        // group's child list.
        val dataList = ArrayList<ExDataModel<DbProdBundleDetail, DbProdBundleProduct>>()
        for (bundleDetail in mDbProduct!!.bundleDetails) {
            val model = ExDataModel<DbProdBundleDetail, DbProdBundleProduct>().apply {
                group = bundleDetail
                bundleDetail.bundleGroupType
                childList = ArrayList<DbProdBundleProduct>().apply {
                    bundleDetail.bundleProductList.forEach {
                        this.add(it)
                    }
                }
            }
            dataList.add(model)
        }

        // The adapter gets its data before it is attached to the list, and initCheckList runs only
        // after both steps.
        bundleElvAdapter!!.setAll(dataList)
        initElvBundleList(dataList)

        mBaseUnitPrice = NumFormatUtil.getBigDecimal(mDbProduct!!.standards[0].retailPrice).toDouble()

        bundleElvAdapter!!.initCheckList()

        tvProductName.text = "${mDbProduct!!.name}(${mDbProduct!!.standards[0].standard})"
    }

    private fun initElvBundleList(modelList: ArrayList<ExDataModel<DbProdBundleDetail, DbProdBundleProduct>>) {
        elvBundleList.setAdapter(bundleElvAdapter)
        elvBundleList.setGroupIndicator(null)
        elvBundleList.setDivider(null)
        // Returning true consumes the group click, so groups stay expanded; the loop below expands
        // every group.
        elvBundleList.setOnGroupClickListener { parent, v, groupPosition, id ->
            // 点击 group 不执行任何事情
            true
        }
        //Click no event
        elvBundleList.setOnChildClickListener { parent, v, groupPosition, childPosition, id -> false }
        // 展开 group
        for (i in modelList.indices) {
            elvBundleList.expandGroup(i)
        }
    }

    /**
     * Select product price calculate
     */
    private fun calTotalPrice() {
        val selectDataMap = bundleElvAdapter!!.getSelectProduct()
        // The base is unit price × count. Each picked item with a count adds (per-unit extra ×
        // count × item bundleCount) plus its fixed extra once. For example, price 20 and count 2
        // give 40; an item with bundleCount 1, per-unit extra 3 and fixed extra 5 adds 3×2×1+5 =
        // 11, for 51.
        var totalPrice = CalculateUtil.mul(mBaseUnitPrice, mCount)
        if (!selectDataMap.mapIsEmpty()) {
            for (entry in selectDataMap) {
                val data = entry.value
                // Items whose count is zero add no make-way or taste fees.
                if (data.bundleCount == 0.0) continue

                var tempNumAdd = 0.0
                var tempFixedAdd = 0.0

                val makeWays = buildScProdMakeWays(data)
                val tastes = buildScProdTastes(data)
                tempNumAdd += AddPriceAlgorithm.calNumAddTotalPrice(makeWays, tastes, false)
                tempFixedAdd += AddPriceAlgorithm.calFixedAddTotalPrice(makeWays, tastes, false)

                totalPrice = CalculateUtil.add(
                        totalPrice,
                        CalculateUtil.add(
                                CalculateUtil.mul(tempNumAdd, CalculateUtil.mul(mCount, data.bundleCount)),
                                tempFixedAdd)
                )
            }
        }
    }

    /**
     * Build product used makeways
     */
    private fun buildScProdMakeWays(data: BundleElvAdapter.SelectBundleData): ArrayList<DbSCProdMakeWay> {
        val result = ArrayList<DbSCProdMakeWay>()
        // An empty list is returned when nothing is picked, so the fee algorithms always get a
        // non-null list.
        if (data.makeWays.isNullOrEmpty()) return result
        for (makeWay in data.makeWays!!) {
            val scProdMakeWay = DbSCProdMakeWay(
                    null,
                    makeWay.makeWayId,
                    makeWay.makeWayName,
                    makeWay.extraType,
                    makeWay.extraFee,
                    makeWay.extraFee,
                    makeWay.productId,
                    null
            )
            result.add(scProdMakeWay)
        }
        return result
    }

    /**
     * Build product used tastes
     */
    private fun buildScProdTastes(data: BundleElvAdapter.SelectBundleData): ArrayList<DbSCProdTaste> {
        val result = ArrayList<DbSCProdTaste>()
        // As with make ways, no picked tastes gives an empty list, not null.
        if (data.tastes.isNullOrEmpty()) return result
        for (taste in data.tastes!!) {
            val scProdTaste = DbSCProdTaste(
                    null,
                    taste.tasteId,
                    taste.tasteName,
                    taste.extraType,
                    taste.extraFee,
                    taste.extraFee,
                    taste.productId,
                    null
            )
            result.add(scProdTaste)
        }
        return result
    }

    override fun getPresenter(): BundleSelectContract.Presenter? = BundleSelectPresenter(mContext!!, this)

    override fun getContentViewResId(): Int = R.layout.fragment_bundle_select

    /**
     * Confirm listener
     */
    private fun initFinishListener() {
        tv_confirm.setOnClickListener {
            val selectProduct = bundleElvAdapter!!.getSelectProduct()
            // Check product estimated is over
            selectProduct.forEach {
                // A null estimate means no limit is tracked for that standard. Otherwise the
                // needed amount is bundleCount × count; for example, 2 × 3 = 6 against an estimate
                // of 5 is rejected.
                val quantity = EstimatedManager.getProductEstimatedCount(it.value.standard.productId!!, it.value.standard.id!!)
                if (quantity != null) {
                    if (CalculateUtil.mul(it.value.bundleCount, mCount) > quantity) {
                        T.showShortToast(mContext, "超过商品沽清")
                        // Because forEach is inline, this label returns from the whole click
                        // handler, not just from this item.
                        return@setOnClickListener
                    }
                }
            }
            // Check select data is value
            if (!bundleElvAdapter!!.checkFinish()) {
                showToast("商品数量不符合")
                return@setOnClickListener
            }

            // Product count set not value
            selectProduct.forEach {
                // Only items with a positive count must satisfy their product's make-way and taste
                // requirements.
                if (it.value.bundleCount > 0) {
                    val product = DbHelper.getProductById(it.value.standard.productId!!)
                    if (!meetIsInputMakeWay(product, it)) {
                        showToast("${product?.name}未选择本身的做法")
                        return@setOnClickListener
                    }
                    if (!meetIsInputTaste(product, it)) {
                        showToast("${product?.name}未选择本身的口味")
                        return@setOnClickListener
                    }
                }
            }
            // Commit data to activity
            selectProduct.forEach {
                // Stock is lowered only after every check has passed, by bundleCount × count for
                // each picked item.
                EstimatedManager.updateProductCount(
                        it.value.standard.productId!!,
                        it.value.standard.id!!,
                        -CalculateUtil.mul(it.value.bundleCount, mCount)
                )
            }

            val resultIntent = Intent()
            // The `!!` throws if the server setting is null. In this branch nothing is saved
            // locally; the bundle travels back to the activity as a serialized result.
            if (SettingsManager.isLocalServer()!! || DataManager.isRePaying()){
                // 如果是开启连接服务器重结账
                val uploadBillBundleProd = mPresenter?.buildUploadBillBundleProd(
                        mDbProductId, mCount, selectProduct, mVip
                )
                resultIntent.putExtra("uploadBillBundleProd", uploadBillBundleProd as Serializable?)
                mActivity!!.setResult(Activity.RESULT_OK, resultIntent)
            } else {
                // Saves the bundle to the local bill and gets the saved bill product's id. If the
                // bill has any VIP, marking uses the first one.
                val scBillProductId = mPresenter!!.saveBundleProList(
                        mDbScBillId, mDbProductId, mCount, selectProduct)
                //To calculate member discount
                val vips = DbHelper.getBillById(mDbScBillId).dbVip
                if (vips.isNotEmpty()) {
                    VipMarkAlgorithm.doVipMarkForProduct(DbHelper.getSCProductById(scBillProductId)!!, DbHelper.getBillById(mDbScBillId).dbVip[0])
                }
            }
            finish()
        }
        tv_cancel.setOnClickListener {
            finish()
        }
        // Tapping the blank area closes the screen like cancel, with no result set and no stock
        // change.
        ll_blank.setOnClickListener {
            finish()
        }
    }

    /**
     * Returns true when the product is unknown or does not require a make way. Returns false when
     * either side has no make ways. Otherwise returns true as soon as a picked make way id matches
     * one of the product's own; for example, picked {4} against product {2, 4} passes.
     */
    private fun meetIsInputMakeWay(dbProduct: DbProduct?, it: Map.Entry<Long, BundleElvAdapter.SelectBundleData>): Boolean {
        if (dbProduct == null || !dbProduct.isInputMakeWay) return true
        if (arrayIsEmpty(it.value.makeWays) || arrayIsEmpty(dbProduct.makeWays)) return false
        it.value.makeWays!!.forEach { makeWay ->
            dbProduct.makeWays.forEach { productMakeWay ->
                if (makeWay.makeWayId == productMakeWay.makeWayId) return true
            }
        }
        return false
    }

    /**
     * Uses the same rule as meetIsInputMakeWay, applied to taste ids. The check is true when not
     * required and otherwise needs at least one picked taste that belongs to the product.
     */
    private fun meetIsInputTaste(dbProduct: DbProduct?, it: Map.Entry<Long, BundleElvAdapter.SelectBundleData>): Boolean {
        if (dbProduct == null || !dbProduct.isInputTaste) return true
        if (arrayIsEmpty(it.value.tastes) || arrayIsEmpty(dbProduct.tastes)) return false
        it.value.tastes!!.forEach { taste ->
            dbProduct.tastes.forEach { productTaste ->
                if (taste.tasteId == productTaste.tasteId) return true
            }
        }
        return false
    }

}
