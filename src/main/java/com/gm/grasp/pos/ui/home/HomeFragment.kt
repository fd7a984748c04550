/*
 * Runs the point-of-sale menu screen: an expandable category list, a two-column product grid, a
 * cart summary bar, and buttons to suspend an order, pay or search. The presenter hands over the
 * product list and one HomeProductListAdapter per category through setCategoryModelList, then
 * pushes cart totals and per-product counts through setShoppingCartData. A product tap goes
 * through doProductSelect, which picks a path by product type, checks the estimated stock limit,
 * asks the presenter to add the line, and then updates the local totals and item badges. The
 * suspend and pay buttons both request marketing plans, and setMarkPlanList offers buy-gift items
 * before isPayButton sends the bill to payment (after kitchen printing) or to the local bill list.
 * mSCBill is created lazily on the first product tap and is shared by every path.
 */
package com.gm.grasp.pos.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.HomeProdListTypeAdapter
import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.model.BuyGiftProduct
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.algorithm.SCAlgorithm
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdMakeWay
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProdTaste
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.manager.BillManager
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.PrintManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.socket.TakeOutOrderService
import com.gm.grasp.pos.ui.bundleselect.BundleSelectActivity
import com.gm.grasp.pos.ui.localbilllist.LocalBillListActivity
import com.gm.grasp.pos.ui.menulist.MenuListActivity
import com.gm.grasp.pos.ui.pay.PayActivity
import com.gm.grasp.pos.ui.search.SearchActivity
import com.gm.grasp.pos.ui.shoppingcart.ShoppingCartActivity
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger
import com.gm.grasp.pos.ui.zhenxing.checkDailyTime
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.helper.ScProductDataHelper
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.BuyGiftSelectDialog
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.dialog.NumberInputDialog
import com.gm.grasp.pos.view.dialogfragment.ProductSelectDialogFragment
import com.gm.grasp.pos.view.dialogfragment.TempProductSelectDialogFragment
import com.gm.grasp.pos.view.dialogfragment.WeighingProductSelectDialogFragment
import kotlinx.android.synthetic.main.fragment_home.*

/**
 *
 * @Desc 菜单
 */
class HomeFragment : BaseFragment<HomeContract.Presenter>(), HomeContract.View {

    // REQ_CODE_SEARCH is checked in onActivityResult to pick up the product chosen in
    // SearchActivity. REQ_CODE_SELECT_BUNDLE is the request code passed to BundleSelectActivity.
    companion object {
        private var REQ_CODE_SEARCH = 100
        private var REQ_CODE_SELECT_BUNDLE = 888
        fun newInstance(): HomeFragment {
            val args = Bundle()
            val fragment = HomeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_home
    }

    // Left-hand category list; each group is a top-level category and each child a sub-category.
    // Its typeId values build the keys into mProdListAdapterMap.
    private var mCategoryListAdapter: HomeProdListTypeAdapter? = null

    // Set with mCurrBundleProdAdapterPosition in doProductSelect just before BundleSelectActivity
    // is launched, so it records which grid cell opened the bundle selection.
    private var mCurrBundleProdAdapter: HomeProductListAdapter? = null


    //当前所有商品
    private var mDbProductList: List<DbProduct>? = null


    //当前购物车订单
    var mSCBill: DbSCBill? = null
    //购物车商品总数量
    private var mTotalCount: Double = 0.0
    //购物车商品总价
    private var mTotalPrice: Double = 0.0
    //<分类id，产品列表>
    private var mProdListAdapterMap: HashMap<String, HomeProductListAdapter> = HashMap()

    private var mCurrBundleProdAdapterPosition: Int = -1

    // Wiring only happens here; category data arrives later from the presenter through
    // setCategoryModelList.
    override fun initView() {
        initDialog()
        initCategoryList()
        initProductList()
        initShoppingCartClickListener()
        ivMenu.setOnClickListener {
            MenuListActivity.startAction(mContext!!)

        }
    }

    // Builds the to-do message shown on entry. When checkDailyTime() returns false the message
    // gets an extra item, and both variants end with the same trailing notice.
    private fun initDialog() {
        var titleT = ""
        if (!checkDailyTime()){
            titleT = "1.日盘做账\n"+ "\n2.旬盘\n"
        }else {
            titleT = "1.日盘做账\n"
        }
        titleT +=
            "\n如日期不对,请联系管理员或直接日结,日结将更新至当前日期"

        val mdialog = DialogHelper.createMessageDialog(mContext!!, "今日待办事项", titleT, MessageDialog.ConfirmCallback { })
        // ZxDataManger.homeClickTag is a shared flag, so the dialog appears only the first time
        // this screen is built while the flag is false; recreating the fragment will not show it
        // again.
        if (!ZxDataManger.homeClickTag){
            mdialog.show()
            ZxDataManger.homeClickTag= true
        }
    }

    /**
     * 初始化商品列表
     */
    private fun initProductList() {
        rvProductList.layoutManager = GridLayoutManager(mContext, 2)
        rvProductList.itemAnimator = null
    }

    private fun initCategoryList() {
        mCategoryListAdapter = HomeProdListTypeAdapter(mContext!!)
        elvTypeList.setAdapter(mCategoryListAdapter)
        // Group taps switch the grid to the group-level adapter, whose key is the group typeId
        // alone, and clear any highlighted child.
        elvTypeList.setOnGroupClickListener { _, _, groupPosition, _ ->
            setChildCategoryTextColor(-1, -1)
            val productListAdapterKey = mCategoryListAdapter!!.getGroup(groupPosition).typeId.toString()
            rvProductList.adapter = mProdListAdapterMap[productListAdapterKey]
            // Works as an accordion: only the tapped group stays expanded and every other group is
            // collapsed by hand.
            for (i in 0 until mCategoryListAdapter!!.groupCount) {
                if (groupPosition == i) {
                    elvTypeList.expandGroup(i)
                } else {
                    elvTypeList.collapseGroup(i)
                }
            }
            // Returning true consumes the click, so ExpandableListView does not run its own toggle
            // after the manual expand and collapse above.
            return@setOnGroupClickListener true
        }
        elvTypeList.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            setChildCategoryTextColor(groupPosition, childPosition)
            // Child adapters use the key "groupTypeId-childTypeId", e.g. group 3 and child 12 give
            // "3-12". A missing key sets the grid adapter to null and leaves the grid empty.
            val productListAdapterKey = "${mCategoryListAdapter!!.getGroup(groupPosition).typeId}-${mCategoryListAdapter!!.getChild(groupPosition, childPosition).typeId}"
            rvProductList.adapter = mProdListAdapterMap[productListAdapterKey]
            return@setOnChildClickListener true
        }
    }

    // Marks only the child at (groupPosition, clickChildPosition) as selected and clears all the
    // others. Passing -1, -1 matches no index, so it clears every child.
    private fun setChildCategoryTextColor(groupPosition: Int, clickChildPosition: Int) {
        if (mCategoryListAdapter != null) {
            for (i in 0 until mCategoryListAdapter!!.groupCount) {
                for (j in 0 until mCategoryListAdapter!!.getChildrenCount(i)) {
                    val child = mCategoryListAdapter!!.getChild(i, j)
                    child.isSelected = i == groupPosition && j == clickChildPosition
                }
            }
            mCategoryListAdapter!!.notifyDataSetChanged()
        }
    }


    private fun initShoppingCartClickListener() {
        // Opening the cart needs the ZX_ADD_FOOD right and a non-zero item count. The bill id is
        // taken from mSCBill, which setShoppingCartData keeps in step with the count.
        viewShoppingCart.setOnClickListener { view ->
            if (!DataManager.user!!.rightList.contains(PosConstants.Auth.ZX_ADD_FOOD)) {
                showToast("没有进入购物车的权限")
            } else {
                // mTotalCount is the emptiness test here, not mSCBill.
                if (mTotalCount > 0) {
                    ShoppingCartActivity.startAction(
                        mContext!!,
                        mSCBill!!.id!!
                    )
                } else {
                    showToast("购物车为空，请先添加商品")
                }
            }


        }
        tvSuspendOrder.visibility = View.VISIBLE
        tvSuspendOrder.text = "挂单"
        tvSuspendOrder.setOnClickListener {
            // Blocked unless the user holds SUSPEND_ORDER and ZxDataManger.isClickProduct()
            // returns true.
            if (!DataManager.user!!.rightList.contains(PosConstants.Auth.SUSPEND_ORDER)||!ZxDataManger.isClickProduct()) {
                showToast("当前用户没有下单权限")
            } else{
                // Must be set before loadMarketingPlanList, because setMarkPlanList reads
                // isPayButton to choose between the pay screen and the suspended-bill list.
                isPayButton=false
                // Stops only when there is neither an existing suspended bill nor a current bill.
                // With suspended bills but no current bill, the flow still continues to the bill
                // list.
                if (DbHelper.getLocalBillListByState(PosConstants.LocalBillState.SUSPEND).isEmpty() && mSCBill == null) {
                    showToast("暂无挂单")
                    return@setOnClickListener
                }
                // With a member attached to the bill, the first entry of dbVip is turned into the
                // argument for the plan lookup; otherwise plans are loaded with null.
                if (mSCBill?.dbVip.isNullOrEmpty()) {
                    mPresenter!!.loadMarketingPlanList(null)
                } else {
                    mPresenter!!.loadMarketingPlanList(ScProductDataHelper.bulidVip(mSCBill?.dbVip!![0]))
                }
            }




        }
        tvPay.setOnClickListener {
            // Paying needs both SETTLE_ACCOUNTS and ZX_ADD_FOOD; missing either one shows the same
            // toast.
            if (!DataManager.user!!.rightList.contains(PosConstants.Auth.SETTLE_ACCOUNTS)||
                    !DataManager.user!!.rightList.contains(PosConstants.Auth.ZX_ADD_FOOD)) {
                showToast("当前用户没有结账权限")
            } else{
                if (mSCBill == null) {
                    showToast("请选择商品再结账")
                    return@setOnClickListener
                }
                // Tells setMarkPlanList to continue to skipPayPager once gifts are handled.
                isPayButton = true
                if (mSCBill?.dbVip.isNullOrEmpty()){
                    mPresenter!!.loadMarketingPlanList(null)
                }else {
                    mPresenter!!.loadMarketingPlanList(ScProductDataHelper.bulidVip(mSCBill?.dbVip!![0]))
                }
            }



        }
        // The selected product comes back through onActivityResult under REQ_CODE_SEARCH.
        tvSearch.setOnClickListener { SearchActivity.startAction(this, mContext!!, REQ_CODE_SEARCH, false) }
    }

    override fun initData() {
        initTakeOutService()
    }

    override fun setCategoryModelList(
        dbProductList: List<DbProduct>,
        categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>,
        prodListAdapterMap: HashMap<String, HomeProductListAdapter>
    ) {
        // With isShowProductLevel == 1 every group's children are cleared, so only top-level
        // categories are listed and the "group-child" adapters can no longer be reached by
        // tapping.
        if(DataManager.user!!.storeConfig.isShowProductLevel==1){
            for (model in categoryModels) {
                model.childList?.clear()
            }
        }
        mDbProductList = dbProductList
        // Group 0 is expanded and its adapter shown, so the grid opens on the first category
        // instead of staying empty.
        mCategoryListAdapter!!.setAll(categoryModels)
        mCategoryListAdapter!!.notifyDataSetChanged()
        elvTypeList.expandGroup(0)
        mProdListAdapterMap = prodListAdapterMap
        rvProductList.adapter = mProdListAdapterMap[mCategoryListAdapter!!.getGroup(0).typeId.toString()]
        // Each adapter in the map gets the same click handler, which routes to doProductSelect
        // with that adapter.
        for (key in mProdListAdapterMap.keys) {
            initProdAdapterItemClickListener(mProdListAdapterMap[key]!!)
        }

        // Runs after the adapters are installed, so the cart data that comes back can be written
        // into their item counts.
        mPresenter!!.loadSelectingBill()
    }

    override fun setShoppingCartData(
        scBill: DbSCBill?,
        totalCount: Double,
        totalPrice: Double,
        countMap: HashMap<Long, Double>
    ) {
        // The badge is hidden at a count of zero and shown otherwise; the text is formatted even
        // while hidden.
        mTotalCount = totalCount
        if (mTotalCount > 0) {
            if (tvShoppingCartCount.visibility == View.GONE) {
                tvShoppingCartCount.visibility = View.VISIBLE
            }
        } else {
            tvShoppingCartCount.visibility = View.GONE
        }
        tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
        mTotalPrice = totalPrice
        tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))
        mSCBill = scBill
        if (scBill != null) {
            // Syncs each grid item with countMap by productId. For example, countMap {5 → 2.0}
            // sets item 5 to 2.0 and every other item to 0.0, with each cell refreshed one by one.
            for (prodAdapterKey in mProdListAdapterMap.keys) {

                if (arrayIsEmpty(mProdListAdapterMap[prodAdapterKey]!!.dataList)) continue
                for (i in 0 until mProdListAdapterMap[prodAdapterKey]!!.itemCount) {
                    val item = mProdListAdapterMap[prodAdapterKey]!!.getItem(i)
                    var isFound = false
                    for (id in countMap.keys) {
                        // The null check guards against null keys in countMap. On a match the
                        // inner loop stops after the first hit.
                        if (id != null && item.productId == id) {
                            isFound = true
                            item.count = countMap[id]!!.toDouble()
                            mProdListAdapterMap[prodAdapterKey]!!.notifyItemChanged(i)
                            break
                        }
                    }
                    if (!isFound) {
                        item.count = 0.0
                        mProdListAdapterMap[prodAdapterKey]!!.notifyItemChanged(i)
                    }

                }
            }
        } else {
            // With no bill, all counts are reset to 0. Adapters with empty data are still
            // refreshed as a whole.
            for (prodAdapterKey in mProdListAdapterMap.keys) {

                if (!arrayIsEmpty(mProdListAdapterMap[prodAdapterKey]!!.dataList)) {

                    for (item in mProdListAdapterMap[prodAdapterKey]!!.dataList!!) {
                        item.count = 0.0
                    }
                }
                mProdListAdapterMap[prodAdapterKey]!!.notifyDataSetChanged()
            }
        }
    }

    // Reloads the bill from the database so mSCBill reflects rows written elsewhere.
    override fun updateScBill(scBillId: Long) {
        mSCBill = DbHelper.getBillById(scBillId)
    }

    private fun initProdAdapterItemClickListener(adapter: HomeProductListAdapter) {
        adapter.setProductClickListener(object : HomeProductListAdapter.ProductClickListener {
            override fun onProductClick(position: Int) {
                doProductSelect(adapter, position)
            }
        })
    }

    // Handles a tap on one product cell. It checks rights, makes sure a bill exists, and then
    // picks one of four paths: temporary, weighed, bundle, or normal product. The normal product
    // is added directly or through a spec dialog.
    private fun doProductSelect(adapter: HomeProductListAdapter, position: Int) {

        if (!DataManager.user!!.rightList.contains(PosConstants.Auth.ADD_SHOPPING)) {
            showToast("当前用户没有点单权限")
            return
        }

        // A bill is created on the first tap, even before the type is known, so every branch
        // below, including the bundle screen, can rely on mSCBill!!.id.
        if (mSCBill == null) {
            mSCBill = BillManager.createBill(mContext!!, bindLifecycle())
        }
        val product = adapter.getItem(position).product!!
        // Temporary items need the extra ADD_TEMP_DISH right. Unlike the other branches, this one
        // neither checks nor lowers the estimated stock.
        if (product.isTemp) {
            if (!DataManager.user!!.rightList.contains(PosConstants.Auth.ADD_TEMP_DISH)) {
                showToast("当前用户没有点临时菜权限")
                return
            }

            val tempProductSelectDialogFragment = TempProductSelectDialogFragment(
                product
            )
            tempProductSelectDialogFragment.setSelectedListener(object :
                TempProductSelectDialogFragment.SelectedListener {
                override fun onSelected(
                    product: DbProduct,
                    count: Double,
                    standard: DbProdStandard,
                    makeWays: ArrayList<DbProdMakeWay>,
                    tastes: ArrayList<DbProdTaste>
                ) {
                    mPresenter!!.addProductToShoppingCart(
                        mSCBill!!,
                        product,
                        count,
                        standard,
                        makeWays,
                        tastes
                    )
                    // The price is recomputed from the bill freshly read from the database after
                    // the add. The count is instead accumulated locally from the selected
                    // quantity.
                    mTotalPrice =
                        SCAlgorithm.calDbScBillPrice(DbHelper.getBillById(mSCBill!!.id!!))
                    tvShoppingCartTotalPrice.text =
                        "￥" + NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))
                    // CalculateUtil.add plus numberRound keeps the decimal sum tidy, e.g. 1.0 +
                    // 0.35 shown as 1.35 for a weighed item.
                    mTotalCount = NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, count))
                    if (tvShoppingCartCount.visibility == View.GONE) {
                        tvShoppingCartCount.visibility = View.VISIBLE
                    }
                    tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
                    val tempProduct = adapter.getItem(position)
                    // The cell's own count grows by the same amount, so the grid badge matches the
                    // cart without waiting for setShoppingCartData.
                    tempProduct.count = tempProduct.count + count
                    adapter.notifyItemChanged(position)
                }
            })
            tempProductSelectDialogFragment.show(fragmentManager, "")
        } else if (product.isWeight) {
            val weightProductSelectDialogFragment = WeighingProductSelectDialogFragment(
                product
            )
            weightProductSelectDialogFragment.setSelectedListener(object :
                WeighingProductSelectDialogFragment.SelectedListener {
                override fun onSelected(
                    product: DbProduct,
                    count: Double,
                    standard: DbProdStandard,
                    makeWays: ArrayList<DbProdMakeWay>,
                    tastes: ArrayList<DbProdTaste>
                ) {
                    // Looks up the estimated stock for this product and standard. Null means no
                    // limit is set.
                    val productEstimatedCount =
                        EstimatedManager.getProductEstimatedCount(
                            product!!.id!!,
                            standard!!.id!!
                        )
                    // The add goes through only when there is no limit or the estimate covers the
                    // quantity. With an estimate of 3 and a weight of 2.5 it passes; with 2.0 and
                    // 2.5 the stock toast is shown.
                    if (productEstimatedCount == null || productEstimatedCount >= count) {
                        mPresenter!!.addProductToShoppingCart(
                            mSCBill!!,
                            product,
                            count,
                            standard,
                            makeWays,
                            tastes
                        )
                        mTotalPrice =
                            SCAlgorithm.calDbScBillPrice(DbHelper.getBillById(mSCBill!!.id!!))
                        tvShoppingCartTotalPrice.text =
                            "￥" + NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))
                        mTotalCount = NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, count))
                        if (tvShoppingCartCount.visibility == View.GONE) {
                            tvShoppingCartCount.visibility = View.VISIBLE
                        }
                        tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
                        val tempProduct = adapter.getItem(position)
                        tempProduct.count = tempProduct.count + count
                        adapter.notifyItemChanged(position)
                        // Passes the added quantity negated, -count, so later adds are checked
                        // against what is left.
                        EstimatedManager.updateProductCount(
                            product.id!!,
                            standard!!.id!!,
                            -count
                        )
                    } else {
                        T.showShortToast(mContext!!, "超过商品沽清")
                    }
                }
            })
            weightProductSelectDialogFragment.show(fragmentManager, "")
        } else if (product.isBundle) {
            // The bundle is added in BundleSelectActivity, so no totals are changed here; the next
            // loadSelectingBill in onResume refreshes them.
            mCurrBundleProdAdapter = adapter
            mCurrBundleProdAdapterPosition = position
            BundleSelectActivity.startAction(
                this,
                mContext!!,
                product.id!!,
                mSCBill!!.id!!,
                null,
                REQ_CODE_SELECT_BUNDLE
            )
        }
        else {
            //单规格、无口味、无做法的商品，直接以数量1添加到购物车
            if (!arrayIsEmpty(product.standards) && product.standards.size == 1 && arrayIsEmpty(product.makeWays) && arrayIsEmpty(
                    product.tastes
                )
            ) {

                // This path always adds exactly one unit of the only standard, so the estimate is
                // looked up for standards[0].
                val productEstimatedCount =
                    EstimatedManager.getProductEstimatedCount(
                        product.id!!,
                        product.standards[0].id!!
                    )

                // Needs at least 1 left. An estimate of 0.5 is rejected because this path cannot
                // add a fraction.
                if (productEstimatedCount == null || productEstimatedCount >= 1) {
                    mPresenter!!.addProductToShoppingCart(mSCBill!!, product, 1.0, product.standards[0], null, null)
                    mTotalPrice = SCAlgorithm.calDbScBillPrice(DbHelper.getBillById(mSCBill!!.id!!))
                    tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))
                    mTotalCount = NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, 1.0))
                    if (tvShoppingCartCount.visibility == View.GONE) {
                        tvShoppingCartCount.visibility = View.VISIBLE
                    }
                    tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
                    adapter.getItem(position).count += 1.0
                    adapter.notifyItemChanged(position)
                    EstimatedManager.updateProductCount(
                        product.id!!,
                        product.standards[0].id!!,
                        -1.0
                    )
                } else {
                    T.showShortToast(mContext!!, "超过商品沽清")
                }

            } else {
                // Products with several standards, or with any make way or taste, open a dialog in
                // which the user picks the spec and quantity. The same estimate check then applies
                // to the chosen count.
                val productSelectDialogFragment = ProductSelectDialogFragment(product)
                productSelectDialogFragment.setSelectedListener(object :
                    ProductSelectDialogFragment.SelectedListener {
                    override fun onSelected(
                        product: DbProduct,
                        count: Double,
                        standard: DbProdStandard,
                        makeWays: ArrayList<DbProdMakeWay>,
                        tastes: ArrayList<DbProdTaste>
                    ) {
                        val productEstimatedCount =
                            EstimatedManager.getProductEstimatedCount(
                                product!!.id!!,
                                standard!!.id!!
                            )
                        if (productEstimatedCount == null || productEstimatedCount >= count) {
                            mPresenter!!.addProductToShoppingCart(
                                mSCBill!!,
                                product,
                                count,
                                standard,
                                makeWays,
                                tastes
                            )
                            mTotalPrice = SCAlgorithm.calDbScBillPrice(
                                DbHelper.getBillById(
                                    mSCBill!!.id!!
                                )
                            )
                            tvShoppingCartTotalPrice.text =
                                "￥" + NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))
                            mTotalCount =
                                NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, count))
                            if (tvShoppingCartCount.visibility == View.GONE) {
                                tvShoppingCartCount.visibility = View.VISIBLE
                            }
                            tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
                            val tempProduct = adapter.getItem(position)
                            tempProduct.count = tempProduct.count + count
                            adapter.notifyItemChanged(position)
                            EstimatedManager.updateProductCount(
                                product.id!!,
                                standard!!.id!!,
                                -count
                            )
                        } else {
                            T.showShortToast(
                                mContext!!,
                                "超过商品沽清"
                            )
                        }

                    }
                })
                productSelectDialogFragment.show(fragmentManager, "")
            }
        }
    }


    /**
     * 初始化外卖订单服务
     */
    private fun initTakeOutService() {
        // The take-out service starts only when a port is set (not -1) and the user has the
        // service enabled. onDestroy stops it.
        if (DataManager.TAKEOUT_PORT != -1 && DataManager.user!!.isOpenTakeoutService) {
            mContext!!.startService(Intent(mContext!!, TakeOutOrderService::class.java))
        }
    }
    // Refreshes on every return to the screen, for example after the cart, search or pay screens
    // close.
    override fun onResume() {
        super.onResume()
        refreshProductInfo()
    }

    // Receives the marketing plans requested by the suspend or pay buttons. For each plan it sums
    // the qualifying quantity in the cart; when that reaches buyCount it collects the plan's gift
    // products, and it then shows a gift picker or goes straight on.
    override fun setMarkPlanList(markPlanList: List<DbMark>?) {
        when {
            markPlanList!=null &&markPlanList.isNotEmpty() -> {
                val giftList = ArrayList<BuyGiftProduct>()
                var giftAmount= 0.0
                for (markPlan in markPlanList) {
                    // Without a bill there is nothing to measure, so the plan loop ends early.
                    if (mSCBill == null) break
                    var amountOfPurchase = 0.0
                    for (scProduct in DbHelper.getBillById(mSCBill!!.id!!)!!.scProducts!!) {
                        // Only promotion lines or basic buy-gift lines that are not yet in the
                        // decided state count toward a plan.
                        if ((scProduct.isPromotion || scProduct.preferType == PosConstants.PrefWay.BASIC_BUY_GIFT) && scProduct.state != PosConstants.PsProductState.STATE_DECIDE) {
                            // buyProduct is a "#"-separated list of "productId,standardId" pairs.
                            // Empty segments, such as after a trailing "#", are skipped. With
                            // "12,3#15,4#", a cart line for product 12 with standard 3 and qty 2
                            // adds 2.
                            for (buyProduct in markPlan.buyProduct!!.split("#")) {
                                if (buyProduct.isEmpty()) continue
                                val buyProductList = buyProduct.split(",")
                                if (scProduct.productId == buyProductList[0].toLong() && scProduct.standardId == buyProductList[1].toLong()) {
                                    amountOfPurchase += scProduct.qty
                                }
                            }
                            // 该活动的赠品已在购物车中，重新累计购买数量
                            if (scProduct.isGift && scProduct.preferType == PosConstants.PrefWay.BASIC_BUY_GIFT && scProduct.markProjectId == markPlan.projectId) {
                                // The reset happens at this line's place in the loop, so only
                                // lines after the existing gift keep counting. For example, [buy
                                // 2, gift, buy 1] leaves 1.
                                amountOfPurchase = 0.0
                            }
                        }
                    }
                    // A plan qualifies when the summed quantity reaches buyCount. For example,
                    // buyCount 2 with 2 bought qualifies, and 1.5 does not.
                    if (amountOfPurchase >= markPlan.buyCount) {
                        for (giftProduct in markPlan.giftProduct!!.split("#")) {
                            if (giftProduct.isNotEmpty()) {
                                val giftProductList = giftProduct.split(",")
                                val product = DbHelper.getProductById(giftProductList[0].toLong())
                                val standard = DbHelper.getStandById(giftProductList[1].toLong())
                                if (product != null && standard != null) {
                                    val buyGiftProduct = BuyGiftProduct(product.name!!,standard.standard!!,giftProductList[0].toLong(),giftProductList[1].toLong(),markPlan.projectId!!,0.0)
                                    // Any earlier gift entry with the same standard id is removed
                                    // before adding, so a later plan replaces it and each standard
                                    // appears once in the picker.
                                    val iterator = giftList.iterator()
                                    while (iterator.hasNext()) {
                                        if (iterator.next().productStandardId== giftProductList[1].toLong()) {
                                            iterator.remove()
                                        }
                                    }
                                    giftList.add(buyGiftProduct)
                                }
                            }
                        }
                        // The allowance adds up across qualifying plans. Two plans with giftCount
                        // 1 each let the dialog hand out 2 in total.
                        giftAmount += markPlan.giftCount
                    }
                }
                if (giftList.isNotEmpty()) {
                    // The selection callback both adds the chosen gifts and continues navigation,
                    // so the flow goes on only after the dialog reports back.
                    val buyGiftSelectDialog = BuyGiftSelectDialog(mContext,giftList,giftAmount)
                    buyGiftSelectDialog.show()
                    buyGiftSelectDialog.selectListener = object :BuyGiftSelectDialog.mSelectListener{
                        override fun getSelectList(list: ArrayList<BuyGiftProduct>) {
                            if (list.isNotEmpty()) {
                                for (buyGiftProduct in list) {
                                    mPresenter!!.addGiftToShoppingCart(mSCBill!!,DbHelper.getProductById(buyGiftProduct.productId)!!,buyGiftProduct.count,DbHelper.getDbProdStandardById(buyGiftProduct.productStandardId)!!,buyGiftProduct.projectId)
                                }
                            }
                            // The next screen is chosen by the flag set by whichever button
                            // started the plan lookup.
                            if (isPayButton) {
                                skipPayPager()
                            }else{
                                skipLocalBillListPager()
                            }
                        }
                    }
                }else if (isPayButton) {
                    skipPayPager()
                }else{
                    skipLocalBillListPager()
                }
            }
            // With no plans at all, the flow goes straight to the next screen without a gift step.
            isPayButton -> {
                skipPayPager()
            }
            else -> {
                skipLocalBillListPager()
            }
        }
    }

    // An empty product list means the categories were never loaded, so products are loaded first;
    // that path reaches loadSelectingBill through setCategoryModelList. Otherwise only the cart is
    // refreshed.
    private fun refreshProductInfo() {
        if (arrayIsEmpty(mDbProductList)) {
            mPresenter!!.loadLocalProductList()
        } else {
            mPresenter!!.loadSelectingBill()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only search results are handled. A product id of 0 (the default) or missing data is
        // ignored.
        if (requestCode == REQ_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("productId")) {
                val productId = data.getLongExtra("productId", 0L)
                if (productId > 0) {
                    var findProduct: DbProduct? = null
                    // The scan does not stop at a match, so with duplicate ids the last one in
                    // mDbProductList wins.
                    for (dbProduct in mDbProductList!!) {
                        if (dbProduct.id != null && productId == dbProduct.id) {
                            findProduct = dbProduct
                        }
                    }
                    if (findProduct == null) {
                        showToast("数据错误")
                        return

                    }

                    if (!findProduct.isBundle) {
                        val categoryGroupId = findProduct.productCategoryGroupId!!
                        // Group ids of 0 or below are mapped to 0 to match the adapter keys, so
                        // group -1 with category 7 gives the key "0-7".
                        val productListAdapterKey = "${if (categoryGroupId <= 0) 0 else categoryGroupId}-${findProduct.productCategoryId}"
                        val adapter = mProdListAdapterMap[productListAdapterKey]
                        if (adapter != null) {
                            for (i in adapter.dataList!!.indices) {
                                val dataModel = adapter.dataList!![i]
                                if (dataModel.productId == productId) {
                                    // The search result is then handled as if that grid cell had
                                    // been tapped, with the same rights and stock checks.
                                    doProductSelect(adapter, i)
                                    break
                                }
                            }
                        }
                    } else {
                        // Bundles are not in a grid adapter, so the bill is created here and the
                        // bundle screen opens directly.
                        if (mSCBill == null) {
                            mSCBill = BillManager.createBill(mContext!!, bindLifecycle())
                        }
                        BundleSelectActivity.startAction(
                            this, mContext!!, findProduct.id!!, mSCBill!!.id!!, null,
                            REQ_CODE_SELECT_BUNDLE
                        )
                    }
                }
            }
        }
    }
    // Suspends the current bill and opens the local bill list. An empty bill is deleted instead of
    // suspended.
    private fun skipLocalBillListPager() {
        if (mSCBill != null && !arrayIsEmpty(mSCBill!!.scProducts)) {
            // A card number is asked for only when the bill has none and
            // SettingsManager.isIncCardNum() is false; otherwise the bill is suspended with its
            // current number.
            if (mSCBill!!.cardNum <= 0 && !SettingsManager.isIncCardNum()) {
                NumberInputDialog.createNumberDialog(
                    mContext,
                    object : NumberInputDialog.InputResultCallback {
                        override fun onInputResult(result: Double) {
                            // The input is truncated, so 3.7 becomes 3 and 0.5 becomes 0, which is
                            // rejected.
                            val cardNum = result.toInt()
                            if (cardNum > 0) {
                                mSCBill!!.cardNum = cardNum
                                mPresenter!!.doSuspendBill(mSCBill!!)
                                LocalBillListActivity.startAction(mContext!!)
                                // Called only after doSuspendBill; the same pair of calls appears
                                // in both branches.
                                EstimatedManager.batchAddProductStock()
                            } else {
                                showToast("牌号需要大于0")
                            }
                        }
                    }).show()
            } else {
                mPresenter!!.doSuspendBill(mSCBill!!)
                LocalBillListActivity.startAction(mContext!!)
                EstimatedManager.batchAddProductStock()
            }
        } else {
            // A bill with no products is removed before the list opens, and the list opens even
            // when mSCBill is null.
            if (mSCBill != null) {
                mPresenter!!.deleteBill(mSCBill!!)
            }
            LocalBillListActivity.startAction(mContext!!)
        }
    }

    // Opens payment after kitchen printing. A card number is asked for only when the bill has none
    // and SettingsManager.isIncCardNum() is false.
    private fun skipPayPager() {
        if (mSCBill == null || arrayIsEmpty(mSCBill!!.scProducts)) {
            showToast("购物车为空")
        } else if (mSCBill!!.cardNum <= 0) {
            if (!SettingsManager.isIncCardNum()) {
                NumberInputDialog.createNumberDialog(
                    mContext,
                    object : NumberInputDialog.InputResultCallback {
                        override fun onInputResult(result: Double) {
                           val cardNum = result.toInt()
                            if (cardNum > 0) {
                                //设置牌号
                                mSCBill!!.cardNum = cardNum

                                //更新
                                mPresenter!!.updateBill(mSCBill!!)

                                // Printing runs after updateBill, so the stored bill and the
                                // printed ticket carry the same card number.
                                printKitchen(cardNum)

                                PayActivity.startAction(mContext!!, mSCBill!!.id!!)
                            } else {
                                showToast("牌号需要大于0")
                            }
                        }
                    }).show()
            } else {
                // When isIncCardNum() is true, the bill's current number, which may be 0 or below,
                // is printed as is.
                val cardNum = mSCBill!!.cardNum
                printKitchen(cardNum)
                PayActivity.startAction(mContext!!, mSCBill!!.id!!)
            }
        } else {
            val cardNum = mSCBill!!.cardNum
            printKitchen(cardNum)
            PayActivity.startAction(mContext!!, mSCBill!!.id!!)
        }
    }

    // Defaults to true; only the suspend button sets it to false before plans load, and the pay
    // button sets it back to true.
    private var isPayButton = true
    // Prints the kitchen ticket and labels for the lines not yet sent. It reloads the bill from
    // the database instead of using mSCBill's in-memory lines.
    private fun printKitchen(cardNum: Int) {
        //打印厨房
        val scBill = DbHelper.getBillById(mSCBill!!.id!!)
        val list = ArrayList<DbSCProduct>()
        for (dbScProduct in scBill!!.scProducts!!) {
            if (dbScProduct.state == PosConstants.PsProductState.STATE_NEW) {
                list.add(dbScProduct)
                // Each printed line moves from new to decided and is saved at once, so a later
                // print skips it and setMarkPlanList stops counting it toward plans.
                dbScProduct.state = PosConstants.PsProductState.STATE_DECIDE
                DbHelper.saveSCProduct(dbScProduct)
            }
        }
        // A null or empty remark is passed as an empty string. The labels below use the same list
        // of newly decided lines.
        PrintManager.printKitchen(false, cardNum, scBill.billNumber!!, list, (if (scBill.remark == null || scBill.remark!!.isEmpty()) "" else scBill.remark!!))

        //标签
        PrintManager.LablePrint(false, cardNum, list)
    }

    // Calls DbHelper.deleteSelectingScBill() and stops the take-out service started in
    // initTakeOutService before the base teardown.
    override fun onDestroy() {
        DbHelper.deleteSelectingScBill()
        mContext!!.stopService(Intent(mContext, TakeOutOrderService::class.java))
        super.onDestroy()
    }

    // Returns a new HomePresenter bound to this view on every call.
    override fun getPresenter(): HomeContract.Presenter? {
        return HomePresenter(mContext!!,this)
    }
}
