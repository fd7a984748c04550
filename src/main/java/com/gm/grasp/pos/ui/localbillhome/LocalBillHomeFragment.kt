/*
 * Runs the ordering screen for one stored local bill: a category list, a two-column product grid
 * and a cart bar with count, price and a suspend action. In onResume the presenter loads products
 * into setCategoryModelList, which then loads the bill so setShoppingCartData can fill each
 * product's count and the cart totals. A tap on a product goes through doProductSelect, which may
 * open a selection dialog, adds the item through the presenter, updates the local totals and
 * lowers the remaining estimate in EstimatedManager. Suspending checks the user's right, then
 * loads marketing plans into setMarkPlanList, which may offer buy-gift items before suspendBill
 * hands the bill to the presenter. Leaving with new items asks for confirmation, gives their
 * quantities back to the estimates and deletes them.
 */
package com.gm.grasp.pos.ui.localbillhome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.ExpandableListView

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.HomeProdListTypeAdapter
import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.model.BuyGiftProduct
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.algorithm.SCAlgorithm
import com.gm.grasp.pos.base.BaseActivity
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
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.message.LocalBillScSuspendBillMessage
import com.gm.grasp.pos.ui.bundleselect.BundleSelectActivity
import com.gm.grasp.pos.ui.home.LocalBillHomeContract
import com.gm.grasp.pos.ui.home.LocalBillHomePresenter
import com.gm.grasp.pos.ui.localbillshoppingcart.LocalBillShoppingCartActivity
import com.gm.grasp.pos.ui.search.SearchActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.helper.ScProductDataHelper
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.BuyGiftSelectDialog
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.dialogfragment.ProductSelectDialogFragment
import com.gm.grasp.pos.view.dialogfragment.TempProductSelectDialogFragment
import com.gm.grasp.pos.view.dialogfragment.WeighingProductSelectDialogFragment

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_local_bill_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocalBillHomeFragment : BaseFragment<LocalBillHomeContract.Presenter>(), LocalBillHomeContract.View, BaseActivity.FragmentBackPressHandler {

    private var mCategoryListAdapter: HomeProdListTypeAdapter? = null
    /**
     * Product adapters built by the presenter. Group entries use the group typeId as the key and
     * child entries use "groupTypeId-childTypeId", so group 3 with child 12 is "3-12".
     */
    private var mProdListAdapterMap = HashMap<String, HomeProductListAdapter>()
    /**
     * Set together with mCurrBundleProdAdapterPosition when a bundle product is tapped, just
     * before BundleSelectActivity starts.
     */
    private var mCurrBundleProdAdapter: HomeProductListAdapter? = null
    private var mCurrBundleProdAdapterPosition = -1
    /**
     * Set from the presenter in setShoppingCartData, and also raised locally after each add so the
     * cart bar updates at once.
     */
    private var mTotalPrice = 0.0
    /**
     * Bill id from the "localBillId" argument, or 0 when it is missing; every bill lookup in this
     * class uses it.
     */
    private var mSCBillId: Long = 0
    private var mTotalCount = 0.0
    /**
     * Current bill, replaced by getNewStateProductList, setShoppingCartData and updateScBill. Many
     * handlers dereference it with !!, so it must be loaded before the cart, suspend or product
     * actions run.
     */
    private var mSCBill: DbSCBill? = null
    /**
     * Its emptiness decides in onResume whether to load the whole product list again or only the
     * bill.
     */
    private var mDbProductList: List<DbProduct>? = null

    override fun getContentViewResId(): Int {
        return R.layout.fragment_local_bill_home
    }

    override fun initData() {

    }

    override fun initView() {
        // arguments!! means the fragment must be created with newInstance.
        mSCBillId = arguments!!.getLong("localBillId", 0)
        tvPay.visibility = View.GONE
        initTopBar()
        // The category adapter has to exist before the presenter calls setCategoryModelList, which
        // dereferences it.
        initCategoryList()
        initProductList()
        initShoppingCartClickListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole lifetime, so onScSuspendBill can close the screen
        // even while another screen is on top.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getPresenter(): LocalBillHomeContract.Presenter? {
        // Builds a presenter bound to the current context and to this fragment as its view.
        return LocalBillHomePresenter(mContext!!, this)
    }

    private fun initTopBar() {
        ivBack.setOnClickListener {
            // With no unsent items, initProductEst finds nothing to give back, and the screen just
            // closes.
            if (getNewStateProductList().size != 0) {
                showCancelOrderRemindDialog()
            } else {
                initProductEst()
                finish()
            }
        }
    }

    /**
     * Reads the bill from the database on each call and stores it in mSCBill as a side effect. A
     * missing bill or one with no products gives an empty list. Only items still in STATE_NEW are
     * returned.
     */
    private fun getNewStateProductList(): ArrayList<DbSCProduct> {
        val newStateProductList = ArrayList<DbSCProduct>()
        val dbSCBill = DbHelper.getBillById(mSCBillId)
        dbSCBill?.let {
            mSCBill = dbSCBill
            if (!arrayIsEmpty(dbSCBill.scProducts)) {
                for (dbSCProduct in dbSCBill.scProducts) {
                    if (dbSCProduct.state == PosConstants.PsProductState.STATE_NEW) {
                        newStateProductList.add(dbSCProduct)
                    }
                }
            }
        }
        return newStateProductList
    }

    /**
     * Undoes the estimate reservations made when items were added. Adds do updateProductCount(...,
     * -qty), so this adds each new item's qty back. A bundle gives back each bundled product
     * instead of the bundle itself. For example, 2 of product 5 with standard 7 calls
     * updateProductCount(5, 7, 2).
     */
    fun initProductEst(){
        val newStateProductList=getNewStateProductList()
        if(newStateProductList.size>0){
            for(dbSCProduct in newStateProductList){
                if(dbSCProduct.isBundle){
                    for(mDbSCBundleProduct in dbSCProduct.bundleProducts){
                        EstimatedManager.updateProductCount(mDbSCBundleProduct.productId,mDbSCBundleProduct.standardId,mDbSCBundleProduct.qty)
                    }
                }else{
                    EstimatedManager.updateProductCount(dbSCProduct.productId,dbSCProduct.standardId,dbSCProduct.qty)

                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns true when the dialog is shown, so the host activity treats the press as handled.
        // It returns false when there are no new items.
        val itemArray = getNewStateProductList()
        if (itemArray.size > 0) {
            showCancelOrderRemindDialog()
            return true
        }
        return false
    }

    /**
     * Cancelling the dialog leaves the bill and the estimates untouched.
     */
    private fun showCancelOrderRemindDialog() {
        DialogHelper.createMessageDialog(mContext!!, "取消点菜", "确定取消点菜？", object : MessageDialog.ConfirmCallback {
            override fun onConfirm() {
                // The list is fetched again so the delete acts on the bill as stored when the user
                // confirms, not when the dialog opened. The estimates are given back before the
                // items are deleted, as initProductEst reads them from the bill.
                initProductEst()
                val itemArray = getNewStateProductList()
                for (dbSCProduct in itemArray) {
                    DbHelper.deleteScProductInfo(dbSCProduct)
                }
                finish()
            }
        }, object : MessageDialog.CancelCallback {
            override fun onCancel() {

            }
        }).show()
    }

    override fun onAttach(context: Context?) {
        (activity as LocalBillHomeActivity).setBackPressListener(this)
        super.onAttach(context)
    }

    private fun initProductList() {
        rvProductList.layoutManager = GridLayoutManager(mContext, 2)
        // With no item animator, the frequent notifyItemChanged calls that refresh counts redraw
        // without a change animation.
        rvProductList.itemAnimator = null
    }

    private fun initCategoryList() {
        mCategoryListAdapter = HomeProdListTypeAdapter(mContext!!)
        elvTypeList.setAdapter(mCategoryListAdapter)
        elvTypeList.setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
                // Passing -1, -1 matches no child, so every child highlight is cleared when a
                // group is chosen.
                setChildCategoryTextColor(-1, -1)
                val mapPosition = mCategoryListAdapter!!.getGroup(groupPosition).typeId.toString()
                // When no adapter is stored for the key, the grid gets a null adapter and shows
                // nothing.
                rvProductList.adapter = mProdListAdapterMap[mapPosition]
                // Opens only the clicked group and closes all the others.
                for (index in 0 until mCategoryListAdapter!!.groupCount) {
                    if (groupPosition == index) {
                        elvTypeList.expandGroup(index)
                    } else {
                        elvTypeList.collapseGroup(index)
                    }
                }
                // Returning true suppresses the list's own toggle, so the loop above alone decides
                // which group is open.
                return true
            }
        })
        elvTypeList.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                setChildCategoryTextColor(groupPosition, childPosition)
                val mapPosition = "${mCategoryListAdapter!!.getGroup(groupPosition).typeId}-" +
                        "${mCategoryListAdapter!!.getChild(groupPosition, childPosition).typeId}"
                rvProductList.adapter = mProdListAdapterMap[mapPosition]
                return true
            }
        })
    }

    /**
     * Marks exactly the child at (groupPosition, clickChildPosition) as selected and clears all
     * others.
     */
    private fun setChildCategoryTextColor(groupPosition: Int, clickChildPosition: Int) {
        if (mCategoryListAdapter != null) {
            for (i in 0 until mCategoryListAdapter!!.groupCount) {
                for (j in 0 until mCategoryListAdapter!!.getChildrenCount(i)) {
                    mCategoryListAdapter!!.getChild(i, j).isSelected = i == groupPosition && j == clickChildPosition
                }
            }
            mCategoryListAdapter!!.notifyDataSetChanged()
        }
    }

    private fun initShoppingCartClickListener() {
        viewShoppingCart.setOnClickListener {
            // The cart opens only when the running count is above zero.
            if (mTotalCount > 0) {
                LocalBillShoppingCartActivity.startAction(mContext!!, mSCBill!!.id)
            } else {
                showToast("购物车为空，请先添加商品")
            }
        }

        tvSuspendOrder.visibility = View.VISIBLE
        tvSuspendOrder.setOnClickListener {
            // Suspending needs the SUSPEND_ORDER right. The plans are loaded for the bill's first
            // vip entry, or with null when it has none. The result comes back through
            // setMarkPlanList.
            val user = DataManager.getUser()!!
            if (!user.rightList.contains(PosConstants.Auth.SUSPEND_ORDER)) {
                showToast("当前用户没有下单权限")
                return@setOnClickListener
            }

            if (mSCBill!!.dbVip == null || mSCBill!!.dbVip!!.isEmpty()) {
                mPresenter!!.loadMarketingPlanList(null)
            } else {
                mPresenter!!.loadMarketingPlanList(ScProductDataHelper.bulidVip(mSCBill!!.dbVip!![0]))
            }
        }

        tvSearch.setOnClickListener {
            // The picked product comes back in onActivityResult under REQ_CODE_SEARCH.
            SearchActivity.startAction(this@LocalBillHomeFragment, mContext!!, REQ_CODE_SEARCH, false)
        }
    }

    /**
     * Each path ends in suspendBill: directly when there are no plans or no gift qualifies, and
     * otherwise after the gift dialog returns. A plan qualifies when its counted quantity reaches
     * buyCount. Then every "productId,standardId" entry in giftProduct becomes a gift choice, and
     * the plan's giftCount is added to the total the dialog allows.
     */
    override fun setMarkPlanList(markPlanList: List<DbMark>?) {
        if (markPlanList != null && !markPlanList.isEmpty()) {
            val buyGiftProductList = ArrayList<BuyGiftProduct>()
            var totalCount = 0.0
            for (mark in markPlanList) {
                var count = 0.0
                // Only bill items flagged as promotion or with BASIC_BUY_GIFT preference are
                // counted, and decided items (STATE_DECIDE) are skipped. Because the count is
                // reset when a matching gift is met, only items that come after the last such gift
                // in the bill's order still count.
                for (scProduct in DbHelper.getBillById(mSCBill!!.id).scProducts) {
                    if (scProduct.isPromotion || scProduct.preferType == PosConstants.PrefWay.BASIC_BUY_GIFT) {
                        if (scProduct.state == PosConstants.PsProductState.STATE_DECIDE) {
                            continue
                        }
                        // buyProduct holds "productId,standardId" pairs joined by "#". Empty
                        // pieces, such as one after a trailing "#", are skipped. For example,
                        // "5,7#6,8#" with 2 of 5/7 and 1 of 6/8 in the bill counts 3.
                        for (productInfo in mark.buyProduct.split("#")) {
                            if (productInfo.isEmpty()) continue
                            val productInfos = productInfo.split(",")
                            // Index 0 is the product id and index 1 is the standard id. A piece
                            // that is not numeric makes toLong throw.
                            if (scProduct.productId == productInfos[0].toLong() && scProduct.standardId == productInfos[1].toLong()) {
                                count += scProduct.qty
                            }
                        }
                        // A gift already given for this plan restarts the count
                        if (scProduct.isGift && scProduct.preferType == PosConstants.PrefWay.BASIC_BUY_GIFT && scProduct.markProjectId == mark.projectId) {
                            count = 0.0
                        }
                    }

                }
                if (count >= mark.buyCount) {
                    val giftProductList = mark.giftProduct.split("#")
                    if (!giftProductList.isEmpty()) {
                        for (giftProduct in giftProductList) {
                            if (giftProduct.isEmpty()) {
                                continue
                            }
                            val giftProducts = giftProduct.split(",")
                            val buyGiftProduct = BuyGiftProduct(DbHelper.getProductById(giftProducts[0].toLong())!!.name,
                                    DbHelper.getStandById(giftProducts[1].toLong())!!.standard, giftProducts[0].toLong(),
                                    giftProducts[1].toLong(), mark.projectId, 0.0)
                            // Drops any earlier choice with the same standard id, so a gift named
                            // by several plans is listed once, with the last plan's projectId.
                            // totalCount still adds every qualifying plan's giftCount.
                            val iterator = buyGiftProductList.iterator()
                            while (iterator.hasNext()) {
                                val item = iterator.next()
                                if (item.productStandardId == giftProducts[1].toLong()) {
                                    iterator.remove()
                                }
                            }
                            buyGiftProductList.add(buyGiftProduct)
                        }
                    }
                    totalCount += mark.giftCount
                }
            }

            if (!buyGiftProductList.isEmpty()) {
                // The dialog limits the chosen gifts to totalCount.
                val buyGiftSelectDialog = BuyGiftSelectDialog(mContext, buyGiftProductList, totalCount)
                buyGiftSelectDialog.show()
                buyGiftSelectDialog.selectListener = object : BuyGiftSelectDialog.mSelectListener {
                    override fun getSelectList(selectList: java.util.ArrayList<BuyGiftProduct>) {
                        // Each chosen gift is added with its own count and the plan's projectId.
                        // The bill is suspended even when nothing was chosen.
                        if (!selectList.isEmpty()) {
                            for (buyGiftProduct in selectList) {
                                val dbProduct = DbHelper.getProductById(buyGiftProduct.productId)!!
                                mPresenter!!.addGiftToShoppingCart(mSCBill!!, dbProduct, buyGiftProduct.count, DbHelper.getDbProdStandardById(buyGiftProduct.productStandardId)!!, buyGiftProduct.projectId)
                            }
                        }
                        suspendBill()
                    }

                }
            } else {
                suspendBill()
            }
        } else {
            suspendBill()
        }
    }

    /**
     * Called by the presenter after the products load. When isShowProductLevel is 1, the child
     * lists are cleared so only groups appear. It opens group 0 and shows its adapter, so at least
     * one group is required.
     */
    override fun setCategoryModelList(dbProductList: List<DbProduct>, categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>, prodListAdapterMap: HashMap<String, HomeProductListAdapter>) {
        val user = DataManager.getUser()!!
        if (user.storeConfig.isShowProductLevel == 1) {
            for (exdataModel in categoryModels) {
                exdataModel.childList?.clear()
            }
        }

        mDbProductList = dbProductList
        mCategoryListAdapter!!.setAll(categoryModels)
        mCategoryListAdapter!!.notifyDataSetChanged()

        elvTypeList.expandGroup(0)
        mProdListAdapterMap = prodListAdapterMap
        val mapPosition = mCategoryListAdapter!!.getGroup(0).typeId.toString()
        rvProductList.adapter = mProdListAdapterMap[mapPosition]

        // Every adapter gets the tap handler, including ones not shown yet, so switching category
        // needs no further setup.
        for (key in mProdListAdapterMap.keys) {
            initProdAdapterItemClickListener(mProdListAdapterMap[key]!!)
        }
        // Loading the bill only now means the count pass in setShoppingCartData finds the adapters
        // already in place.
        mPresenter!!.loadLocalBillById(mSCBillId)
    }

    /**
     * Shows the badge only for a count above zero and rounds the price before showing it. Each
     * product cell's count is then set from countMap by productId, or to 0 when the product is
     * absent. For example, {5: 2.0} shows 2 on product 5 and 0 everywhere else. A null bill shows
     * an error and closes the screen.
     */
    override fun setShoppingCartData(scBill: DbSCBill?, totalCount: Double, totalPrice: Double, countMap: HashMap<Long, Double>) {

        mTotalCount = totalCount
        if (totalCount > 0) {
            if (tvShoppingCartCount.visibility == View.GONE)
                tvShoppingCartCount.visibility = View.VISIBLE
        } else {
            tvShoppingCartCount.visibility = View.GONE
        }
        tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)

        mTotalPrice = totalPrice
        tvShoppingCartTotalPrice.text = "￥${NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))}"

        mSCBill = scBill
        if (scBill != null) {
            tvCardNum.text = "牌号：${if (scBill.cardNum > 0) scBill.cardNum else ""}"
            for (key in mProdListAdapterMap.keys) {
                if (!arrayIsEmpty(mProdListAdapterMap[key]!!.dataList)) {
                    for (k in 0 until mProdListAdapterMap[key]!!.itemCount) {
                        val item = mProdListAdapterMap[key]!!.getItem(k)
                        var flag = false
                        for (productId in countMap.keys) {
                            if (item.productId == productId) {
                                item.count = countMap[productId]!!
                                mProdListAdapterMap[key]!!.notifyItemChanged(k)
                                flag = true
                                break
                            }
                        }
                        if (!flag) {
                            item.count = 0.0
                            mProdListAdapterMap[key]!!.notifyItemChanged(k)
                        }

                    }
                }

            }
        } else {
            showToast("数据错误")
            finish()
        }
    }

    /**
     * Routes every cell tap to doProductSelect with the adapter and the tapped position.
     */
    private fun initProdAdapterItemClickListener(adapter: HomeProductListAdapter) {
        adapter.setProductClickListener(object : HomeProductListAdapter.ProductClickListener {
            override fun onProductClick(position: Int) {
                doProductSelect(adapter, position)
            }
        })
    }

    /**
     * Needs the ADD_SHOPPING right, and it tests the product's kind in this order. Temporary
     * products also need ADD_TEMP_DISH and open their own dialog. Weighed products open a weighing
     * dialog. Bundles go to BundleSelectActivity. A product with a single standard and no make
     * ways or tastes adds one unit at once. Any other product opens the general selection dialog.
     */
    private fun doProductSelect(adapter: HomeProductListAdapter, position: Int) {
        val userTest = DataManager.getUser()!!
        if (!userTest.rightList.contains(PosConstants.Auth.ADD_SHOPPING)) {
            showToast("当前用户没有点单权限")
            return
        }
        val item = adapter.getItem(position)!!
        val dbProduct = item.product
        if (dbProduct.isTemp) {
            val user = DataManager.getUser()!!
            if (!user.rightList.contains(PosConstants.Auth.ADD_TEMP_DISH)) {
                showToast("当前用户没有点临时菜权限")
                return
            }
            val tempFragment = TempProductSelectDialogFragment(dbProduct)
            tempFragment.setSelectedListener(object : TempProductSelectDialogFragment.SelectedListener {
                override fun onSelected(dbProduct: DbProduct, selectCount: Double, dbProdStandard: DbProdStandard, dbProdMakeWayList: ArrayList<DbProdMakeWay>, dbProdTasteList: ArrayList<DbProdTaste>) {
                    mPresenter!!.addProductToShoppingCart(mSCBill!!, dbProduct, selectCount, dbProdStandard, dbProdMakeWayList, dbProdTasteList)

                    // The price is recomputed from the bill read back from the database, while the
                    // count below is only incremented locally.
                    mTotalPrice = SCAlgorithm.calDbScBillNotPrintPrice(DbHelper.getBillById(mSCBill!!.id))
                    tvShoppingCartTotalPrice.text = "￥${NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))}"

                    // CalculateUtil.add plus rounding keeps fractional weights such as 1.2 + 0.3
                    // from gathering floating-point noise.
                    mTotalCount = NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, selectCount))
                    if (tvShoppingCartCount.visibility == View.GONE)
                        tvShoppingCartCount.visibility = View.VISIBLE
                    tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)

                    adapter.getItem(position)!!.count += selectCount
                    adapter.notifyItemChanged(position)
                }
            })
            tempFragment.show(fragmentManager, "")
        } else if (dbProduct.isWeight){
            val weighingFragment = WeighingProductSelectDialogFragment(dbProduct)
            weighingFragment.setSelectedListener(object : WeighingProductSelectDialogFragment.SelectedListener {
                override fun onSelected(dbProduct: DbProduct, selectCount: Double, dbProdStandard: DbProdStandard, dbProdMakeWayList: ArrayList<DbProdMakeWay>, dbProdTasteList: ArrayList<DbProdTaste>) {

                    // 超限控制
                    val productEstimatedCount:Double?= EstimatedManager.getProductEstimatedCount(dbProduct.id,dbProdStandard.id)
                    // A null estimate means the product has no limit. Otherwise the remaining
                    // amount must cover the weight: 2.5 remaining with 3 selected shows the
                    // sold-out toast and adds nothing.
                    if(productEstimatedCount == null || productEstimatedCount >= selectCount) {
                        mPresenter!!.addProductToShoppingCart(mSCBill!!, dbProduct, selectCount, dbProdStandard, dbProdMakeWayList, dbProdTasteList)

                        mTotalPrice = SCAlgorithm.calDbScBillNotPrintPrice(DbHelper.getBillById(mSCBill!!.id))
                        tvShoppingCartTotalPrice.text = "￥${NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))}"

                        mTotalCount = NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, selectCount))
                        if (tvShoppingCartCount.visibility == View.GONE)
                            tvShoppingCartCount.visibility = View.VISIBLE
                        tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)

                        adapter.getItem(position)!!.count += selectCount
                        adapter.notifyItemChanged(position)

                        // Reserves the added amount; initProductEst gives it back if the new items
                        // are cancelled.
                        EstimatedManager.updateProductCount(dbProduct.id,dbProdStandard.id,-selectCount)
                    }else{
                        T.showShortToast(mContext!!,"超过商品沽清")
                    }
                }
            })
            weighingFragment.show(fragmentManager, "")
        } else if (dbProduct.isBundle) {
            // Bundle contents are chosen in BundleSelectActivity, so nothing is added or counted
            // here.
            mCurrBundleProdAdapterPosition = position
            mCurrBundleProdAdapter = adapter
            BundleSelectActivity.startAction(this@LocalBillHomeFragment, mContext!!, dbProduct.id, mSCBillId, null, REQ_CODE_SELECT_BUNDLE)
            return
        } else if (!arrayIsEmpty(dbProduct.standards) && dbProduct.standards.size == 1 && arrayIsEmpty(dbProduct.makeWays) && arrayIsEmpty(dbProduct.tastes)) {
            // 超限控制
            val productEstimatedCount:Double?=EstimatedManager.getProductEstimatedCount(dbProduct.id,dbProduct.standards[0].id)
            // The direct add uses one unit, so at least 1 must remain unless there is no limit.
            if(productEstimatedCount== null || productEstimatedCount>=1){
                mPresenter!!.addProductToShoppingCart(mSCBill!!, dbProduct, 1.0, dbProduct.standards[0], null, null)

                mTotalPrice = SCAlgorithm.calDbScBillNotPrintPrice(DbHelper.getBillById(mSCBill!!.id))
                tvShoppingCartTotalPrice.text = "￥${NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))}"

                mTotalCount = NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, 1.0))
                if (tvShoppingCartCount.visibility == View.GONE)
                    tvShoppingCartCount.visibility = View.VISIBLE
                tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)

                adapter.getItem(position)!!.count += 1.0
                adapter.notifyItemChanged(position)

                // Takes the one added unit off the remaining estimate for that standard.
                EstimatedManager.updateProductCount(dbProduct.id,dbProduct.standards[0].id,-1.0)
            }else{
                T.showShortToast(mContext!!,"超过商品沽清")
            }

        } else {
            val selectFragment = ProductSelectDialogFragment(dbProduct)
            selectFragment.setSelectedListener(object : ProductSelectDialogFragment.SelectedListener {
                override fun onSelected(dbProduct: DbProduct, selectCount: Double, dbProdStandard: DbProdStandard, dbProdMakeWayList: ArrayList<DbProdMakeWay>, dbProdTasteList: ArrayList<DbProdTaste>) {

                    // 超限控制
                    val productEstimatedCount:Double?= EstimatedManager.getProductEstimatedCount(dbProduct.id,dbProdStandard.id)
                    // Same limit check as for weighed products, applied to the count chosen in the
                    // dialog.
                    if(productEstimatedCount == null || productEstimatedCount >= selectCount) {
                        mPresenter!!.addProductToShoppingCart(mSCBill!!, dbProduct, selectCount, dbProdStandard, dbProdMakeWayList, dbProdTasteList)

                        mTotalPrice = SCAlgorithm.calDbScBillNotPrintPrice(DbHelper.getBillById(mSCBill!!.id))
                        tvShoppingCartTotalPrice.text = "￥${NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))}"

                        mTotalCount = NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, selectCount))
                        if (tvShoppingCartCount.visibility == View.GONE)
                            tvShoppingCartCount.visibility = View.VISIBLE
                        tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)

                        adapter.getItem(position)!!.count += selectCount
                        adapter.notifyItemChanged(position)

                        EstimatedManager.updateProductCount(dbProduct.id,dbProdStandard.id,-selectCount)
                    }else{
                        T.showShortToast(mContext!!,"超过商品沽清")
                    }
                }
            })
            selectFragment.show(fragmentManager, "")
        }
    }

    /**
     * Reloads the bill so later adds and the suspend step work on its stored state.
     */
    override fun updateScBill(scBillId: Long) {
        mSCBill = DbHelper.getBillById(scBillId)
    }

    /**
     * The first resume loads products, and that load then loads the bill. Later resumes, such as
     * after the cart or bundle screens, only reload the bill to refresh counts and totals.
     */
    override fun onResume() {
        super.onResume()
        if (arrayIsEmpty(mDbProductList)) {
            mPresenter!!.loadLocalProductList()
        } else {
            mPresenter!!.loadLocalBillById(mSCBillId)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScSuspendBill(message: LocalBillScSuspendBillMessage) {
        finish()
    }

    /**
     * Handles only successful search results. The product is found by id in mDbProductList, then
     * treated as if its cell had been tapped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, 0, data)
        if (requestCode != REQ_CODE_SEARCH) {
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (data != null && data.hasExtra("productId")) {
            val productId = data.getLongExtra("productId", 0)
            if (productId > 0) {
                var searchProduct: DbProduct? = null
                for (dbProduct in mDbProductList!!) {
                    if (dbProduct.id != null && productId == dbProduct.id!!) {
                        searchProduct = dbProduct
                    }
                }

                if (searchProduct == null) {
                    showToast("数据错误")
                    return
                }

                if (!searchProduct.isBundle) {
                    // Builds the same "group-child" key as the category list, using group 0 when
                    // the product has no positive group id.
                    val mapPosition = "${if (searchProduct.productCategoryGroupId <= 0) 0 else searchProduct.productCategoryGroupId}-" +
                            "${searchProduct.productCategoryId}"
                    val adapter = mProdListAdapterMap[mapPosition]

                    // When there is no adapter for the key, or the product is not in it, nothing
                    // happens.
                    if (adapter != null) {
                        for (i in 0 until adapter.dataList!!.size) {
                            if (adapter.dataList!![i].productId == productId) {
                                doProductSelect(adapter, i)
                                break
                            }
                        }
                    }
                } else {
                    BundleSelectActivity.startAction(this@LocalBillHomeFragment, mContext!!, searchProduct.id, mSCBillId, null, REQ_CODE_SELECT_BUNDLE)
                }

            }
        }
    }

    /**
     * With a bill loaded, the presenter suspends it and the screen closes immediately.
     */
    private fun suspendBill() {
        if (mSCBill == null) {
            showToast("订单为空，请退出重新进入")
            return
        }
        mPresenter!!.doSuspendBill(mSCBill!!)
        finish()
    }

    companion object {
        /**
         * Stores the bill id under the key initView reads.
         */
        fun newInstance(localBillId: Long): LocalBillHomeFragment {
            val fragment = LocalBillHomeFragment()
            val bundle = Bundle()
            bundle.putLong("localBillId", localBillId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Request codes used to tell the search result apart from the bundle selection.
         */
        private var REQ_CODE_SEARCH = 100
        private var REQ_CODE_SELECT_BUNDLE = 888
    }
}
