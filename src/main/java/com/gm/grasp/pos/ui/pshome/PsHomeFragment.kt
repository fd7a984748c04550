/*
 * This fragment is the ordering home screen of a point-of-sale app. On the left is a category
 * tree, on the right a two-column product grid, and taps on products add lines to the pending
 * order held in mOrderInfoParam. Loading runs from onStart (fetch a default order) and initData
 * (load local products) to setCategoryModelList, which wires one product adapter per category key.
 * Both Pay and Suspend call loadMarketingPlanList, then setMarkPlanList for optional gift
 * selection, then a card-number step, then printKitchen, then kitchenPrintSuccess. isPayButton
 * decides which branch each later step takes. Activity results and EventBus messages replace,
 * re-price or reset the held order.
 */
package com.gm.grasp.pos.ui.pshome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.HomeProdListTypeAdapter
import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.model.BuyGiftProduct
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.algorithm.VipMarkAlgorithm
import com.gm.grasp.pos.algorithm.pcserver.backCalBundleProductPrice
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdMakeWay
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProdTaste
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.message.GetPayWayInfoMessage
import com.gm.grasp.pos.message.PsHomeScSuspendOrderMessage
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.socket.EstimateUpdateService
import com.gm.grasp.pos.ui.bundleselect.BundleSelectActivity
import com.gm.grasp.pos.ui.home.PsHomeContract
import com.gm.grasp.pos.ui.home.PsHomePresenter
import com.gm.grasp.pos.ui.menulist.MenuListActivity
import com.gm.grasp.pos.ui.pshomeshoppingcart.PsHomeScActivity
import com.gm.grasp.pos.ui.psorderlist.PsOrderListActivity
import com.gm.grasp.pos.ui.pspay.PsPayActivity
import com.gm.grasp.pos.ui.search.SearchActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.device.DevicesUtil
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.BuyGiftSelectDialog
import com.gm.grasp.pos.view.dialog.NumberInputDialog
import com.gm.grasp.pos.view.dialogfragment.ProductSelectDialogFragment
import com.gm.grasp.pos.view.dialogfragment.TempProductSelectDialogFragment
import com.gm.grasp.pos.view.dialogfragment.WeighingProductSelectDialogFragment

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the view for PsHomePresenter: presenter callbacks such as setCategoryModelList,
 * setMarkPlanList, contrastCardNum, setVip and kitchenPrintSuccess advance each flow. It also
 * registers itself as the back-press handler of its host activity.
 */
class PsHomeFragment : BaseFragment<PsHomeContract.Presenter>(), PsHomeContract.View, BaseActivity.FragmentBackPressHandler {

    /**
     * Created in initCategoryList and filled in setCategoryModelList. The isSelected flags on its
     * child rows are rewritten by setChildCategoryTextColor.
     */
    private var mCategoryListAdapter: HomeProdListTypeAdapter? = null

    /**
     * Set only by setCategoryModelList. initData requests a load while this is null or empty, and
     * the search result handler looks products up in it by id.
     */
    private var mDbProductList: List<DbProduct>? = null
    /**
     * Holds one product adapter per category. A top-level group uses its typeId as the key, for
     * example "5"; a child category uses "groupTypeId-childTypeId", for example "5-12".
     * setCategoryModelList replaces the whole map.
     */
    private var mProdListAdapterMap: HashMap<String, HomeProductListAdapter> = HashMap()

    /**
     * Remembers which adapter held the bundle product while BundleSelectActivity is open, so
     * onActivityResult can raise that item's count. reset sets it back to null.
     */
    private var mCurrBundleProdAdapter: HomeProductListAdapter? = null
    /**
     * Position of the bundle item inside mCurrBundleProdAdapter. The value -1 means none, and
     * onActivityResult skips the display update for any position outside the adapter's range.
     */
    private var mCurrBundleProdAdapterPosition = -1

    // 下单信息
    private var mOrderInfoParam: PcServerOrderInfoParam? = null

    // 总额
    private var mTotalPrice = 0.0
    // 数量
    private var mTotalCount = 0.0
    // 是否是页面的结账按钮（用于标记按钮）
    private var isPayButton: Boolean = true

    /**
     * SUSPEND_ORDER and PAY are passed as the type argument of getStorageOrders and come back in
     * contrastCardNum, where they select between storing the order and printing for payment.
     */
    private var SUSPEND_ORDER = 0
    private val PAY = 1

    /**
     * Set by setVip after a member card lookup. It is passed to pricing, to marketing plan loading
     * and to bundle selection; printKitchen uses its memberCardId, or 0 when it is null. reset
     * clears it.
     */
    private var mVip: Vip? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Unregisters from EventBus and stops the estimate update service started in initView;
     * mContext must still be non-null at this point.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        val intent = Intent(mContext, EstimateUpdateService::class.java)
        mContext!!.stopService(intent)
    }

    /**
     * Asks for a default order only when none is held. Because reset sets mOrderInfoParam to null
     * after a suspend, the next onStart fetches a fresh order. The result arrives in
     * onGetDefaultOrderSuccess.
     */
    override fun onStart() {
        if (mOrderInfoParam == null) {
            mPresenter!!.getDefaultStorageOrder()
        }
        super.onStart()
    }

    override fun getContentViewResId() = R.layout.fragment_home

    /**
     * Builds a new presenter bound to this view and to the business repository supplied by
     * Injection.
     */
    override fun getPresenter(): PsHomeContract.Presenter? {
        return PsHomePresenter(mContext!!, this, Injection.providerBusinessRepository(mContext!!))
    }

    /**
     * showLoading is called first, and the only dismissLoading call is at the end of
     * setCategoryModelList, so the loading indicator stays up until categories and products
     * arrive.
     */
    override fun initView() {
        showLoading()
        initTopBar()
        initCategoryList()
        initProductList()
        initShoppingCartClickListener()
        initEstimateService()
        ivMenu.setOnClickListener {
            MenuListActivity.startAction(mContext!!)
        }
    }

    /**
     * The load is skipped once mDbProductList has entries, so a view that is created again reuses
     * the data already held. Results come back through setCategoryModelList.
     */
    override fun initData() {
        if (arrayIsEmpty(mDbProductList)) {
            mPresenter!!.loadLocalProductList()
        }
    }

    private fun initTopBar() {
    }

    /**
     * 启动沽清更新服务
     */
    fun initEstimateService() {
        // The service started here is stopped again in onDestroy.
        val intent = Intent(mContext, EstimateUpdateService::class.java)
        mContext!!.startService(intent)
    }

    /**
     * The host must be a PsHomeActivity; with any other activity the cast throws
     * ClassCastException.
     */
    override fun onAttach(context: Context?) {
        (activity as PsHomeActivity).setBackPressListener(this)
        super.onAttach(context)
    }

    /**
     * Returns true for every back press, whatever the fragment's state.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    /**
     * 初始化商品列表
     */
    private fun initProductList() {
        // Setting the item animator to null stops RecyclerView's change animation from running on
        // every notifyItemChanged call. Such calls come after each count update.
        rvProductList.layoutManager = GridLayoutManager(mContext, 2)
        rvProductList.itemAnimator = null
    }

    /**
     * 初始化商品分类列表
     */
    private fun initCategoryList() {
        // The adapter starts empty; setCategoryModelList fills it with groups and children.
        mCategoryListAdapter = HomeProdListTypeAdapter(mContext!!)
        elvTypeList.setAdapter(mCategoryListAdapter)
        // A group tap first clears any child highlight, because (-1, -1) matches no child. It then
        // shows that group's adapter (a missing key sets a null adapter and empties the grid) and
        // expands only the tapped group while collapsing every other one. Returning true consumes
        // the click, so the list's default toggle never runs and tapping an open group keeps it
        // open.
        elvTypeList.setOnGroupClickListener { _, _, groupPosition, _ ->
            setChildCategoryTextColor(-1, -1)
            val groupModelData = mCategoryListAdapter!!.getGroup(groupPosition)
            val typeId = groupModelData.typeId.toString()
            rvProductList.adapter = mProdListAdapterMap.get(typeId)
            val len = mCategoryListAdapter!!.groupCount
            for (i in 0 until len) {
                if (groupPosition == i) {
                    elvTypeList.expandGroup(i)
                } else {
                    elvTypeList.collapseGroup(i)
                }
            }
            true
        }
        // A child tap highlights that child and shows the adapter stored under the key
        // "groupTypeId-childTypeId". The returned true consumes the event.
        elvTypeList.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            setChildCategoryTextColor(groupPosition, childPosition)
            val groupModelData = mCategoryListAdapter!!.getGroup(groupPosition)
            val childModel = mCategoryListAdapter!!.getChild(groupPosition, childPosition)
            val adapterMapKey = "${groupModelData.typeId}-${childModel.typeId}"
            rvProductList.adapter = mProdListAdapterMap.get(adapterMapKey)
            return@setOnChildClickListener true
        }
    }

    /**
     * 设置商品分类文字颜色
     */
    private fun setChildCategoryTextColor(groupPosition: Int, clickChildPosition: Int) {
        // Sets isSelected on exactly one child, the one at (groupPosition, clickChildPosition),
        // and clears it on every other child. For example, (1, 2) selects only child 2 of group 1,
        // while (-1, -1) selects none. Every call ends with a full refresh of the list.
        val adapter = mCategoryListAdapter ?: return
        val groupCount = adapter.groupCount
        var childrenCount = -1
        // Walks every group and every child row so that no earlier selection survives.
        for (i in 0 until groupCount) {
            childrenCount = adapter.getChildrenCount(i)
            for (j in 0 until childrenCount) {
                adapter.getChild(i, j).isSelected = (i == groupPosition && j == clickChildPosition)
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 初始化购物车点击监听
     */
    private fun initShoppingCartClickListener() {
        // The cart screen opens only when at least one unit is counted and an order exists. Its
        // edited order comes back in onActivityResult under REQ_CODE_SHOPPING_CART.
        viewShoppingCart.setOnClickListener {
            if (mTotalCount > 0 && mOrderInfoParam != null) {
                PsHomeScActivity.startAction(this, mContext!!, mOrderInfoParam!!, REQ_CODE_SHOPPING_CART)
            } else {
                showToast("购物车为空，请先添加商品")
            }
        }
        // The suspend button is always shown and labelled here.
        tvSuspendOrder.visibility = View.VISIBLE
        tvSuspendOrder.text = "挂单"
        // Requires the SUSPEND_ORDER right. It sets isPayButton to false so setMarkPlanList and
        // kitchenPrintSuccess later take the suspend branch, and it does not check the order here;
        // an empty order is handled in skipLocalBillListPager.
        tvSuspendOrder.setOnClickListener {
            if (!DataManager.user!!.rightList.contains(PosConstants.Auth.SUSPEND_ORDER)) {
                showToast("当前用户没有下单权限")
                return@setOnClickListener
            }
            isPayButton = false
            mPresenter!!.loadMarketingPlanList(mVip)
        }
        // Requires the SETTLE_ACCOUNTS right and an order with billInfo. isPayButton = true later
        // routes setMarkPlanList to skipPayPager and kitchenPrintSuccess to PsPayActivity.
        tvPay.setOnClickListener {
            if (!DataManager.user!!.rightList.contains(PosConstants.Auth.SETTLE_ACCOUNTS)) {
                showToast("当前用户没有结账权限")
                return@setOnClickListener
            }
            if (mOrderInfoParam?.billInfo == null) {
                return@setOnClickListener
            }
            isPayButton = true
            mPresenter!!.loadMarketingPlanList(mVip)
        }

        // The product id picked in search comes back under REQ_CODE_SEARCH.
        tvSearch.setOnClickListener {
            SearchActivity.startAction(this, mContext!!, REQ_CODE_SEARCH, false)
        }
    }

    /**
     * With no order or no lines, this only opens the order list. When SettingsManager.isIncCardNum
     * is set, the order is stored right away. Otherwise the user enters a card number, and
     * getStorageOrders checks it for duplicates and answers in contrastCardNum with type
     * SUSPEND_ORDER.
     */
    private fun skipLocalBillListPager() {
        if (mOrderInfoParam == null || arrayIsEmpty(mOrderInfoParam!!.billInfo.billProductInfo)) {
            PsOrderListActivity.startAction(mContext!!)
        } else {
            if (SettingsManager.isIncCardNum) {
                mPresenter!!.setStorageOrder(mOrderInfoParam!!)
            } else {
                NumberInputDialog.createNumberDialog(mContext, object : NumberInputDialog.InputResultCallback {
                    override fun onInputResult(result: Double) {
                        // toInt truncates, so an input of 3.7 becomes card 3 and an input of 0.5
                        // becomes 0, which is rejected.
                        val resultInt = result.toInt()
                        if (resultInt <= 0) {
                            showToast("牌号需要大于0")
                        } else {
                            mPresenter!!.getStorageOrders(resultInt, SUSPEND_ORDER)
                        }
                    }
                }).show()
            }
        }
    }

    /**
     * 挂单或点单的营销方案
     */
    override fun setMarkPlanList(markPlanList: List<DbMark>?) {
        // 判断参数是否为 营销方案为空
        if (!markPlanList.isNullOrEmpty()) {
            // giftCount is the total number of gifts allowed, summed over every qualifying plan,
            // and it is passed to BuyGiftSelectDialog as the limit.
            var giftCount = 0.0
            // 准备的赠品集合
            val giftProductList: ArrayList<BuyGiftProduct> = ArrayList()
            // Each plan is checked on its own. A plan is skipped when the order has no billInfo or
            // no lines, and in that case no gifts are collected for it.
            markPlanList!!.forEach continuing@{ di ->
                val billInfo = mOrderInfoParam?.billInfo ?: return@continuing
                if (billInfo.billProductInfo.isNullOrEmpty()) return@continuing
                var buyCount = 0.0
                // Only lines that are on promotion, or that are tagged with this plan's projectId,
                // are counted. Any line tagged with this plan resets the sum to 0 after it has
                // been counted, so only qualifying lines after the last tagged line count. For
                // example, for lines [A promo qty 2, B tagged qty 1, C promo qty 3], the sum goes
                // 2, then 3, then 0, and ends at 3.
                billInfo.billProductInfo.forEach billProductInfoloop@{ billProductBean ->
                    // 只统计特价商品或参加该营销方案的商品
                    if (!billProductBean.isPromotion && billProductBean.marketingProjectId != di.projectId) return@billProductInfoloop
                    // buyProduct is a "#"-separated list of "productId,standardId" pairs, and a
                    // line matches when both ids are equal to one pair.
                    val fenGeList =
                        di.buyProduct.split("#")
                    // 遍历根据#进行分割的List
                    fenGeList.forEach fenGeListForeach@{ fenGeStr ->
                        val buyProductArray =
                            fenGeStr.split(",")
                        // Pieces with fewer than two comma-separated parts, such as an empty piece
                        // after a trailing "#", are ignored.
                        if (buyProductArray.size < 2) return@fenGeListForeach
                        // 判断是否参与营销方案的商品
                        if (billProductBean.productId == buyProductArray[0].toLong() && billProductBean.standardId == buyProductArray[1].toLong()) {
                            buyCount += billProductBean.qty
                        }
                    }
                    // 遇到参加该营销方案的商品后重新计数
                    if (billProductBean.marketingProjectId == di.projectId) buyCount = 0.0
                }
                // The plan qualifies when the matched quantity reaches di.buyCount. For example,
                // with buyCount 3, matched quantities of 3 or 4.5 qualify and 2 does not.
                if (buyCount >= di.buyCount) {
                    val giftProductArray =
                        di.giftProduct.split("#")
                    if (giftProductArray.isNotEmpty()) {
                        // giftProduct uses the same "#"-separated "productId,standardId" format.
                        // Empty pieces are skipped.
                        giftProductArray.forEach giftProductArrayForeach@{ giftArrayStr ->
                            if (giftArrayStr.isNotEmpty()) {
                                val buyArrayStrArray =
                                    giftArrayStr.split(",")
                                // A gift is offered only when both the product and the standard
                                // are still found in the local database; otherwise it is dropped
                                // without any message.
                                val dbProduct =
                                    DbHelper.getProductById(buyArrayStrArray[0].toLong())
                                val dbProStand =
                                    DbHelper.getStandById(buyArrayStrArray[1].toLong())
                                if (dbProduct != null && dbProStand != null) {
                                    // The count starts at 0.0, and the user's choice in the dialog
                                    // supplies the real quantity.
                                    val mBuyGiftProduct = BuyGiftProduct(dbProduct.name,
                                            dbProStand.standard,
                                            buyArrayStrArray[0].toLong(),
                                            buyArrayStrArray[1].toLong(),
                                            di.projectId!!,
                                            0.0)
                                    // 移除集合中相同规格的赠品
                                    val iterator = giftProductList.iterator()
                                    // Removes any gift already collected with the same standard
                                    // id, so when several plans offer the same standard, the plan
                                    // processed last decides its projectId.
                                    while (iterator.hasNext()) {
                                        val value = iterator.next()
                                        if (value.productStandardId == buyArrayStrArray[1].toLong()) {
                                            iterator.remove()
                                        }
                                    }
                                    giftProductList.add(mBuyGiftProduct)
                                }
                            }
                        }
                    }
                    // The plan's gift allowance is added only when the plan qualifies, even if
                    // none of its gifts survived the database lookup.
                    val diGiftCount = di.giftCount
                    giftCount += diGiftCount
                }
            }
            if (giftProductList.isNotEmpty()) {
                // The dialog shows every collected gift with the combined allowance.
                val giftSelectDialog = BuyGiftSelectDialog(mContext, giftProductList, giftCount)
                giftSelectDialog.show()

                // After the user confirms, each selected gift is added to the bill through the
                // presenter with its projectId. The flow then continues to payment or suspend, as
                // chosen by isPayButton, even when nothing was selected.
                giftSelectDialog.selectListener = object : BuyGiftSelectDialog.mSelectListener {
                    override fun getSelectList(selectlist: ArrayList<BuyGiftProduct>) {
                        // getProductById and getDbProdStandardById are asserted non-null here,
                        // because the gift list only holds ids that resolved earlier in this
                        // method.
                        if (selectlist.isNotEmpty()) {
                            selectlist.forEach { selectBuyProduct ->
                                mPresenter!!.addGiftToShoppingCart(mOrderInfoParam!!.billInfo, DbHelper.getProductById(
                                        selectBuyProduct.productId)!!, selectBuyProduct.count,
                                        DbHelper.getDbProdStandardById(selectBuyProduct.productStandardId)!!,
                                        selectBuyProduct.projectId)
                            }
                        }
                        //方案选择赠品提交完成后，如果选中的商品中存在赠品，加赠品，如果没有营销方案或者不存在赠品，执行原有结账和挂单
                        if (isPayButton) {
                            skipPayPager()
                        } else {
                            skipLocalBillListPager()
                        }
                    }
                }
            } else {
                // Plans existed but none produced a gift, so the original pay or suspend step runs
                // without a dialog.
                if (isPayButton) {
                    skipPayPager()
                } else {
                    skipLocalBillListPager()
                }
            }
        } else {
            // No marketing plans at all, so the same pay or suspend step runs.
            if (isPayButton) {
                skipPayPager()
            } else {
                skipLocalBillListPager()
            }
        }
    }

    /**
     * 验证牌号是否重复
     */
    override fun contrastCardNum(result: Boolean, cardNum: Int, type: Int) {
        // false means the entered card number is already in use, and the flow stops there.
        // Otherwise cardNo is written into the held order before it is printed for payment, or
        // stored for suspend; onSetStorageOrderSuccess then prints.
        if (!result) {
            showToast("牌号已存在")
        } else {
            if (type == PAY) {
                mOrderInfoParam!!.billInfo!!.cardNo = cardNum.toString()
                printKitchen()
            } else {
                mOrderInfoParam!!.billInfo!!.cardNo = cardNum.toString()
                mPresenter!!.setStorageOrder(mOrderInfoParam!!)
            }
        }

    }

    /**
     * 设置商品分类及各分类的商品列表
     */
    override fun setCategoryModelList(dbProductList: List<DbProduct>,
                                      categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>,
                                      prodListAdapterMap: HashMap<String, HomeProductListAdapter>) {

        // 为1时只显示一级分类
        if (DataManager.user!!.storeConfig.isShowProductLevel == 1) {
            // With the store setting equal to 1, the child lists are cleared, so only top-level
            // groups are shown and only group-key adapters are ever selected.
            categoryModels.forEach continuing@{ modelData ->
                modelData.childList?.clear()
            }
        }
        // mProdListAdapterMap is replaced before group 0 is shown and before the click listeners
        // are wired.
        this.mDbProductList = dbProductList
        mCategoryListAdapter!!.setAll(categoryModels)
        mCategoryListAdapter!!.notifyDataSetChanged()
        // Assumes at least one category group exists; group 0 is expanded and its adapter becomes
        // the visible grid.
        elvTypeList.expandGroup(0)
        mProdListAdapterMap = prodListAdapterMap
        val groupModelData: CategoryGroup = mCategoryListAdapter!!.getGroup(0)
        val groupKey = groupModelData.typeId.toString()
        rvProductList.adapter = mProdListAdapterMap.get(groupKey)
        // Every adapter gets a click listener, including those for child categories that are
        // hidden by the setting above.
        for (adapterMapKey in prodListAdapterMap.keys) {
            val adapter = prodListAdapterMap[adapterMapKey]!!
            initProdAdapterItemClickListener(adapter)
        }
        // Reapplies counts from the current order so that product badges match the cart after the
        // list reloads.
        setShoppingCartData()
        dismissLoading()
    }

    /**
     * 初始化商品列表点击监听
     */
    private fun initProdAdapterItemClickListener(adapter: HomeProductListAdapter) {
        // Taps are ignored until the default order has loaded, because every add path writes into
        // mOrderInfoParam.billInfo.
        adapter.setProductClickListener(object : HomeProductListAdapter.ProductClickListener {
            override fun onProductClick(position: Int) {
                if (mOrderInfoParam?.billInfo == null) {
                    return
                }
                doProductSelect(adapter, position)
            }
        })
    }

    /**
     * 点击商品后加入购物车
     */
    private fun doProductSelect(adapter: HomeProductListAdapter, position: Int) {
        // Requires the ADD_SHOPPING right for every product type; search results reach this method
        // too, so they obey the same checks.
        if (!DataManager.user!!.rightList.contains(PosConstants.Auth.ADD_SHOPPING)) {
            showToast("当前用户没有点单权限")
            return
        }
        // The branches below are tried in order: temporary, weighed, bundle, product that needs a
        // choice, then the plain single-standard product.
        val product: DbProduct = adapter.getItem(position)!!.product
        when {
            // Temporary products also need the ADD_TEMP_DISH right, and this branch neither checks
            // nor lowers the estimated stock.
            product.isTemp -> {
                if (!DataManager.user!!.rightList.contains(PosConstants.Auth.ADD_TEMP_DISH)) {
                    showToast("当前用户没有点临时菜权限")
                    return
                }
                val dialog = TempProductSelectDialogFragment(product)
                dialog.setSelectedListener(object : TempProductSelectDialogFragment.SelectedListener {
                    override fun onSelected(product: DbProduct,
                                            count: Double,
                                            selectedStandard: DbProdStandard,
                                            selectedMakeWays: ArrayList<DbProdMakeWay>,
                                            selectedTastes: ArrayList<DbProdTaste>) {
                        // The presenter adds the line and updates billInfo.total; the fragment
                        // only mirrors the result into its display fields afterwards.
                        mPresenter!!.addProductToShoppingCart(mOrderInfoParam!!.billInfo!!, product, count, selectedStandard, selectedMakeWays, selectedTastes, mVip)
                        // The price is read back from the bill rather than computed here, while
                        // the count is built up locally.
                        mTotalPrice = mOrderInfoParam!!.billInfo!!.total
                        tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))
                        // CalculateUtil.add then rounding: for example, a count of 2.0 plus a
                        // weight of 0.35 shows 2.35.
                        mTotalCount =
                                NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, count))
                        if (tvShoppingCartCount.visibility == View.GONE) {
                            tvShoppingCartCount.visibility = View.VISIBLE
                        }
                        tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
                        // The item's badge grows by the chosen count, and only that row is
                        // redrawn.
                        val prodModelData = adapter!!.getItem(position)
                        prodModelData!!.count += count
                        adapter.notifyItemChanged(position)
                    }
                })
                dialog.show(fragmentManager!!, "")
            }
            // Weighed products go through a dialog that returns a weight as the count, and that
            // weight is checked against the estimated stock.
            product.isWeight -> {
                val dialog = WeighingProductSelectDialogFragment(product)
                dialog.setSelectedListener(object : WeighingProductSelectDialogFragment.SelectedListener {
                    override fun onSelected(product: DbProduct,
                                            count: Double,
                                            selectedStandard: DbProdStandard,
                                            selectedMakeWays: ArrayList<DbProdMakeWay>,
                                            selectedTastes: ArrayList<DbProdTaste>) {
                        val productEstimatedCount =
                                EstimatedManager.getProductEstimatedCount(product.id!!, selectedStandard.id!!)
                        // The add is allowed when no estimate is recorded, or when the remaining
                        // estimate covers the request. For example, with 2.0 remaining, a request
                        // of 1.5 passes and leaves 0.5, and a later request of 1.0 is refused.
                        if (productEstimatedCount != null && productEstimatedCount >= count
                                || productEstimatedCount == null) {
                            mPresenter!!.addProductToShoppingCart(mOrderInfoParam!!.billInfo!!, product, count, selectedStandard, selectedMakeWays, selectedTastes, mVip)
                            mTotalPrice = mOrderInfoParam!!.billInfo!!.total
                            tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))
                            mTotalCount =
                                    NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, count))
                            if (tvShoppingCartCount.visibility == View.GONE) {
                                tvShoppingCartCount.visibility = View.VISIBLE
                            }
                            tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
                            // 更新沽清
                            EstimatedManager.updateProductCount(product.id!!, selectedStandard
                                    .id!!, -count)
                            val prodModelData = adapter!!.getItem(position)
                            prodModelData!!.count += count
                            adapter.notifyItemChanged(position)
                        } else {
                            T.showShortToast(mContext!!, "超过商品沽清")
                        }
                    }
                })
                dialog.show(fragmentManager!!, "")
            }
            // Bundles are configured in BundleSelectActivity, and the line is added later in
            // onActivityResult.
            product.isBundle -> {
                // 套餐选择
                mCurrBundleProdAdapter = adapter
                // The position is kept together with the adapter so the result handler knows which
                // badge to raise.
                mCurrBundleProdAdapterPosition = position
                BundleSelectActivity.startAction(this, mContext!!, product.id!!, 0, mVip, REQ_CODE_SELECT_BUNDLE)
            }
            // A dialog is needed when the product has no standards, more than one standard, or any
            // make-ways or tastes. Each dialog add lowers the estimate by the chosen count.
            arrayIsEmpty(product.standards) || product.standards.size != 1 || !arrayIsEmpty(product.makeWays) || !arrayIsEmpty(product.tastes) -> {
                // 默认商品
                // 商品具有多个规格或存在做法加料需进行商品添加操作
                val dialog = ProductSelectDialogFragment(product)
                dialog.setSelectedListener(object : ProductSelectDialogFragment.SelectedListener {
                    override fun onSelected(product: DbProduct,
                                            count: Double,
                                            selectedStandard: DbProdStandard,
                                            selectedMakeWays: ArrayList<DbProdMakeWay>,
                                            selectedTastes: ArrayList<DbProdTaste>) {
                        val productEstimatedCount =
                                EstimatedManager.getProductEstimatedCount(product.id!!, selectedStandard.id!!)
                        if (productEstimatedCount != null && productEstimatedCount >= count
                                || productEstimatedCount == null) {
                            mPresenter!!.addProductToShoppingCart(mOrderInfoParam!!.billInfo!!, product, count, selectedStandard, selectedMakeWays, selectedTastes, mVip)
                            mTotalPrice = mOrderInfoParam!!.billInfo!!.total
                            tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))
                            mTotalCount =
                                    NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, count))
                            if (tvShoppingCartCount.visibility == View.GONE) {
                                tvShoppingCartCount.visibility = View.VISIBLE
                            }
                            tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
                            // 更新沽清
                            EstimatedManager.updateProductCount(product.id!!, selectedStandard.id!!, -count)
                            val prodModelData = adapter!!.getItem(position)
                            prodModelData!!.count += count
                            adapter.notifyItemChanged(position)
                        } else {
                            T.showShortToast(mContext!!, "超过商品沽清")
                        }
                    }
                })
                dialog.show(fragmentManager!!, "")
            }
            else -> {
                // Reaching this branch guarantees exactly one standard, so standards[0] is always
                // present.
                val productEstimatedCount = EstimatedManager.getProductEstimatedCount(product.id!!, product.standards[0].id!!)
                // One unit is requested, so the estimate must be absent or at least 1.0.
                if (productEstimatedCount != null && productEstimatedCount >= 1.0
                        || productEstimatedCount == null) {
                    // 默认的单规格商品只需要一个数量，无需选择
                    mPresenter!!.addProductToShoppingCart(mOrderInfoParam!!.billInfo!!, product, 1.0, product.standards[0], null, null, mVip)
                    // The bill total is refreshed from the presenter's update, as in the other
                    // branches.
                    mTotalPrice = mOrderInfoParam!!.billInfo!!.total
                    tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))
                    mTotalCount =
                            NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, 1.0))
                    if (tvShoppingCartCount.visibility == View.GONE) {
                        tvShoppingCartCount.visibility = View.VISIBLE
                    }
                    tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
                    // The shortcut path adds one to the item's badge, and after the redraw the
                    // estimate is lowered by 1.0.
                    val prodModelData = adapter.getItem(position)
                    prodModelData.count++
                    adapter.notifyItemChanged(position)
                    // 更新沽清
                    EstimatedManager.updateProductCount(product.id!!, product.standards[0].id!!, -1.0)
                } else {
                    T.showShortToast(mContext!!, "超过商品沽清")
                }
            }
        }
    }

    /**
     * 设置购物车数据（用于刷新展示）
     */
    private fun setShoppingCartData() {
        // With no order, nothing is refreshed and the previous display values stay.
        if (mOrderInfoParam?.billInfo == null) {
            return
        }
        val billInfo = mOrderInfoParam!!.billInfo!!
        // Returns before mTotalCount is cleared when the bill has no line list.
        val productInfo = billInfo.billProductInfo ?: return
        mTotalCount = 0.0

        // 更新商品列表的数量
        val prodMap: HashMap<Long, Double> = HashMap()
        // Quantities are summed by productId across standards and lines. For example, lines of
        // product 7 with qty 1 and qty 2 give badge 3, and all lines summed give the cart count.
        billInfo.billProductInfo.forEach { productInfo ->
            val productId = productInfo.productId
            if (prodMap[productId] == null) {
                prodMap[productId] = productInfo.qty
            } else {
                prodMap[productId] = CalculateUtil.add(productInfo.qty, prodMap[productId]!!)
            }
            mTotalCount = NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, productInfo.qty))
        }

        // The count badge is hidden when the total is 0 or less.
        if (mTotalCount > 0) {
            if (tvShoppingCartCount.visibility == View.GONE) {
                tvShoppingCartCount.visibility = View.VISIBLE
            }
        } else {
            tvShoppingCartCount.visibility = View.GONE
        }
        tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
        // The price always comes from billInfo.total, which the presenter and the VIP pricing keep
        // up to date.
        mTotalPrice = mOrderInfoParam!!.billInfo!!.total
        tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))
        // Every adapter is rewritten, so a product listed under several categories shows the same
        // count in each, and products not in the bill go back to 0.
        for (adapterMapKey in mProdListAdapterMap.keys) {
            val productAdapter = mProdListAdapterMap[adapterMapKey]!!
            if (arrayIsEmpty(productAdapter.dataList)) {
                continue
            }
            val itemCount = productAdapter.itemCount
            for (position in 0 until itemCount) {
                val prodModelData = productAdapter.getItem(position)
                if (prodMap.containsKey(prodModelData.productId)) {
                    prodModelData.count = prodMap[prodModelData.productId]!!
                    productAdapter.notifyItemChanged(position)
                } else {
                    prodModelData.count = 0.0
                    productAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Only stores the order; the display is refreshed later by setCategoryModelList or
     * setShoppingCartData.
     */
    override fun onGetDefaultOrderSuccess(orderInfoParam: PcServerOrderInfoParam) {
        this.mOrderInfoParam = orderInfoParam
    }

    /**
     * Storing a suspended order is followed by kitchen printing, the same step the pay path takes.
     */
    override fun onSetStorageOrderSuccess() {
        printKitchen()
    }

    /**
     * 初始化所有变量
     */
    private fun reset() {
        // Must run while mOrderInfoParam is still set, because resetHomePageUI dereferences its
        // billInfo. Clearing the order afterwards makes the next onStart fetch a new default
        // order.
        resetHomePageUI()
        mCurrBundleProdAdapter = null
        mCurrBundleProdAdapterPosition = -1
        mOrderInfoParam = null
        mTotalPrice = 0.0
        mTotalCount = 0.0
        mVip = null
    }

    /**
     * 重置首页UI
     */
    private fun resetHomePageUI() {
        // Clears the price and count text and hides the count badge.
        tvShoppingCartTotalPrice.text = "￥0.0"  // 购物车总价
        tvShoppingCartCount.text = "0"   // 购物车总量
        tvShoppingCartCount.visibility = View.GONE
        // Every product in the bill is mapped to 0.0, and items not in the map are also set to
        // 0.0, so every item count in every adapter ends at 0.
        val prodMap: HashMap<Long, Double> = HashMap()
        val billInfo = mOrderInfoParam!!.billInfo!!
        if (!arrayIsEmpty(billInfo.billProductInfo)) {
            billInfo.billProductInfo.forEach { productInfo ->
                prodMap.put(productInfo.productId, 0.0)
            }
        }
        for (adapterMapKey in mProdListAdapterMap.keys) {
            val productAdapter = mProdListAdapterMap[adapterMapKey]!!
            if (arrayIsEmpty(productAdapter.dataList)) {
                continue
            }
            val itemCount = productAdapter.itemCount
            for (position in 0 until itemCount) {
                val prodModelData = productAdapter.getItem(position)
                if (prodMap.containsKey(prodModelData.productId)) {
                    prodModelData.count = prodMap[prodModelData.productId]!!
                    productAdapter.notifyItemChanged(position)
                } else {
                    prodModelData.count = 0.0
                    productAdapter.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * 挂单信息更改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShoppingCartSuspendOrder(message: PsHomeScSuspendOrderMessage) {
        // Only the order whose GUID matches the held one is reset, so messages about other orders
        // leave the screen untouched.
        val orderGuid = message.orderGuid
        if (TextUtils.equals(orderGuid, mOrderInfoParam?.orderGUID)) {
            reset()
        }
    }

    /**
     * 会员界面数据传递
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getPayWayInfo(message: GetPayWayInfoMessage) {

        // Replaces the bill's payment list with the list from the message and records the member
        // card id. The current order must exist.
        mOrderInfoParam!!.billInfo!!.also {
            if (it.billPayInfo == null) {
                it.billPayInfo = ArrayList()
            }
            it.billPayInfo.clear()
            it.billPayInfo.addAll(message.payWayInfo)
            it.memberCardId = message.memberCardId
        }

        // The looked-up member comes back in setVip, which re-prices the bill.
        mPresenter!!.getVip(message.memberCardId.toString())
    }

    /**
     * Called with null as well, in which case VipMarkAlgorithm runs with no member. The refresh
     * afterwards shows the re-priced total and counts.
     */
    override fun setVip(vip: Vip?) {
        this.mVip = vip
        VipMarkAlgorithm.doVipMarkPs(mOrderInfoParam!!.billInfo!!, mVip)
        setShoppingCartData()
    }

    /**
     * The request codes tell the onActivityResult branches apart.
     */
    companion object {
        private var REQ_CODE_SELECT_BUNDLE = 101
        private var REQ_CODE_SEARCH = 102
        private var REQ_CODE_SHOPPING_CART = 103

        fun newInstance() = PsHomeFragment()
    }

    /**
     * Each branch handles one screen's result: a bundle line, a product picked in search, or an
     * order edited in the cart.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_CODE_SELECT_BUNDLE) {
            // The bundle line arrives fully priced as a serializable BillProductInfo under the key
            // "uploadBillBundleProd".
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("uploadBillBundleProd")) {
                val bundleProd = data.getSerializableExtra("uploadBillBundleProd") as UploadBillParam.BillProductInfo
                val billInfo = mOrderInfoParam!!.billInfo!!
                if (billInfo.billProductInfo == null) {
                    billInfo.billProductInfo = ArrayList()
                }
                // Bill totals include the bundle's extras. For example, originalPrice 30, qty 2
                // and additionalTotal 5 add 65 to originalTotal, while total grows by the line's
                // total plus 5.
                billInfo.originalTotal += bundleProd.originalPrice * bundleProd.qty + bundleProd.additionalTotal
                billInfo.discountTotal += bundleProd.discountPrice * bundleProd.qty
                billInfo.total += bundleProd.total + bundleProd.additionalTotal
                billInfo.billProductInfo.add(bundleProd)
                val currBundleProdAdapter = mCurrBundleProdAdapter
                val currBundleProdAdapterPositin = mCurrBundleProdAdapterPosition
                // When no valid remembered position exists, the bill still gets the line but the
                // home display is not changed here; the getVip refresh below recomputes it.
                if (currBundleProdAdapter == null || currBundleProdAdapterPositin < 0 || currBundleProdAdapterPositin >= currBundleProdAdapter.itemCount) {
                    // 套餐所在列表位置无效时不刷新首页数量
                } else {
                    // The displayed price grows by the bundle total plus extras.
                    mTotalPrice = CalculateUtil.add(mTotalPrice, CalculateUtil.add(bundleProd.total, bundleProd.additionalTotal))
                    tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.getBigDecimal(NumFormatUtil.numberRound(mTotalPrice))
                    // The cart count grows by one per bundle line, while the item badge below
                    // grows by the bundle's qty.
                    mTotalCount = NumFormatUtil.numberRound(CalculateUtil.add(mTotalCount, 1.0))
                    if (tvShoppingCartCount.visibility == View.GONE) {
                        tvShoppingCartCount.visibility = View.VISIBLE
                    }
                    tvShoppingCartCount.text = NumFormatUtil.getSubNumber(mTotalCount)
                    val prodModelData = currBundleProdAdapter.getItem(mCurrBundleProdAdapterPosition)
                    prodModelData!!.count += bundleProd.qty
                    currBundleProdAdapter.notifyItemChanged(mCurrBundleProdAdapterPosition)
                }
            }
            // Runs for any result of this request code, including a cancelled one. The VIP lookup
            // ends in setVip, which re-prices the bill and resyncs every count.
            mPresenter!!.getVip(mOrderInfoParam!!.billInfo!!.memberCardId.toString())
        } else if (requestCode == REQ_CODE_SEARCH) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("productId")) {
                val productId = data.getLongExtra("productId", 0L)
                // An id of 0 means the extra was missing or invalid, and nothing happens.
                if (productId > 0) {
                    var product: DbProduct? = null
                    // return@forEach only skips to the next element, so the whole list is scanned
                    // and the last product with that id is kept.
                    mDbProductList!!.forEach { p ->
                        if (p.id != null && productId == p.id) {
                            product = p
                            return@forEach
                        }
                    }
                    // Bundles found by search open the bundle screen; that does not update
                    // mCurrBundleProdAdapter or mCurrBundleProdAdapterPosition.
                    if (product == null) {
                        showToast("数据错误")
                    } else if (product!!.isBundle) {
                        BundleSelectActivity.startAction(this, mContext!!, product!!.id!!, 0, mVip, REQ_CODE_SELECT_BUNDLE)
                    } else {
                        // A group id of 0 or less is treated as 0 when building the
                        // "group-category" adapter key.
                        var groupId = product!!.productCategoryGroupId
                        if (groupId <= 0) groupId = 0
                        val productCategoryId = product!!.productCategoryId
                        val adapterMapKey = "$groupId-$productCategoryId"
                        // Returns without any message when no adapter exists for that key, for
                        // example when the category is not shown.
                        val adapter = mProdListAdapterMap[adapterMapKey] ?: return
                        val count = adapter.dataList!!.size
                        var index = -1
                        // Finds the product's row so that doProductSelect applies the same
                        // permission, dialog and estimate rules as a tap.
                        for (i in 0 until count) {
                            val prodModelData = adapter.dataList!![i]
                            if (prodModelData.productId == productId) {
                                index = i
                                break;
                            }
                        }
                        if (index != -1) {
                            doProductSelect(adapter, index)
                        }
                    }
                }
            }
        } else if (requestCode == REQ_CODE_SHOPPING_CART) {
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("orderInfoParam")) {
                // The cart screen returns the whole edited order, which replaces the held one.
                mOrderInfoParam = data.getSerializableExtra("orderInfoParam") as PcServerOrderInfoParam
                val billInfo = mOrderInfoParam!!.billInfo
                // The member is looked up again only when the order carries a card id; the refresh
                // below runs in every case.
                if (billInfo!!.memberCardId != 0L) {
                    mPresenter!!.getVip(billInfo!!.memberCardId.toString())
                }
                setShoppingCartData()
            }
        }
    }

    /**
     * 跳转到结账界面
     */
    private fun skipPayPager() {
        // The pay step refuses an order with no lines. When isIncCardNum is set, it prints right
        // away; otherwise the card number is checked first, with type PAY.
        if (mOrderInfoParam?.billInfo == null || arrayIsEmpty(mOrderInfoParam?.billInfo?.billProductInfo)) {
            showToast("购物车为空")
        } else {
            if (SettingsManager.isIncCardNum) {
                printKitchen()
            } else {
                NumberInputDialog.createNumberDialog(mContext, object : NumberInputDialog.InputResultCallback {
                    override fun onInputResult(result: Double) {
                        val resultInt = result.toInt()
                        if (resultInt <= 0) {
                            showToast("牌号需要大于0")
                        } else {
                            mPresenter!!.getStorageOrders(resultInt, PAY)
                        }
                    }
                }).show()
            }
        }
    }

    /**
     * 打印
     */
    private fun printKitchen() {
        // The same Date supplies both createrTime and openTableTime, so the two fields agree.
        val currTime = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Works on a clone, so the fields set below and the bundle price back-calculation reach
        // only the printed copy and not the held order.
        val printBillInfo = mOrderInfoParam!!.billInfo!!.clone()
        printBillInfo.storeId = DataManager.store!!.storeId
        printBillInfo.channelType = 0
        printBillInfo.state = 0
        printBillInfo.personCount = 1
        printBillInfo.memberCardId = mVip?.memberCardId ?: 0
        printBillInfo.creater = DataManager.user!!.userId.toString()
        // Seconds since the epoch as text. For example, 12,345,678 ms becomes "12345".
        printBillInfo.createrTime = (currTime.time / 1000).toString()
        printBillInfo.createrName = DataManager.user!!.name.toString()
        printBillInfo.machineName = DevicesUtil.getDeviceName()
        printBillInfo.date = DataManager.user?.dailySettleEndDate.toString()
        printBillInfo.shiftKey = if (DataManager.user!!.shiftKey == null) "" else DataManager.user!!.shiftKey
        printBillInfo.diningMode = PosConstants.DiningMode.IN
        printBillInfo.remark = if (printBillInfo.remark == null) "" else printBillInfo.remark
        // The open-table time is filled only in the PC-server fast-food application mode.
        if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_FAST_FOOD) {
            printBillInfo.openTableTime = sdf.format(currTime)
        }
        // Bundle lines that are not refunded have their prices back-calculated before printing.
        if (!arrayIsEmpty(printBillInfo.billProductInfo)) {
            printBillInfo.billProductInfo.forEach { productInfo ->
                if (productInfo.isBundle && !productInfo.isRefund) {
                    backCalBundleProductPrice(productInfo)
                }
            }
        }
        // Success comes back through kitchenPrintSuccess.
        mPresenter!!.printKitchen(printBillInfo)
    }

    /**
     * 厨打成功
     */
    override fun kitchenPrintSuccess() {
        // 更改商品状态
        mOrderInfoParam!!.billInfo!!.billProductInfo.forEach { product ->
            product.productState = PosConstants.PsProductState.STATE_DECIDE
        }

        // After printing, every line of the held order is marked as decided. Pay opens
        // PsPayActivity with the order; suspend clears the screen and opens the order list.
        if (isPayButton) {
            PsPayActivity.startAction(mContext!!, mOrderInfoParam)
        } else {
            // reset clears the order, so returning to this screen fetches a new default order in
            // onStart.
            reset() // 挂单重新初始化页面
            PsOrderListActivity.startAction(mContext!!)
        }
    }
}
