/*
 * Runs the order-adding screen for an existing bill: it shows a category tree beside a two-column
 * product grid, and it adds tapped or searched products to the UploadBillParam passed in through
 * the fragment arguments. Each add goes through the presenter, decrements EstimatedManager counts
 * and refreshes the cart badge, total price and per-tile counts; setShoppingCartData rebuilds
 * these from the bill whenever the whole list or the bill is replaced. Bundles, search and the
 * cart screen are separate activities whose results return through onActivityResult, routed by the
 * companion request codes. Submitting first runs buy-gift marketing in setMarkPlanList, then
 * either opens the table check screen or posts AddDishSuspendOrderMessage and finishes. Cancelling
 * gives back the estimated counts taken by new-state items.
 */
package com.gm.grasp.pos.ui.psaddproduct

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.HomeProdListTypeAdapter
import com.gm.grasp.pos.adapter.HomeProductListAdapter
import com.gm.grasp.pos.adapter.model.BuyGiftProduct
import com.gm.grasp.pos.adapter.model.CategoryChild
import com.gm.grasp.pos.adapter.model.CategoryGroup
import com.gm.grasp.pos.algorithm.VipMarkAlgorithm
import com.gm.grasp.pos.algorithm.pcserver.getNewStateProductTotal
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
import com.gm.grasp.pos.message.AddDishSuspendOrderMessage
import com.gm.grasp.pos.message.FinishActMessage
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.ui.bundleselect.BundleSelectActivity
import com.gm.grasp.pos.ui.home.PsAddProductContract
import com.gm.grasp.pos.ui.home.PsAddProductPresenter
import com.gm.grasp.pos.ui.psaddproductsc.PsAddProductScActivity
import com.gm.grasp.pos.ui.search.SearchActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil.add
import com.gm.grasp.pos.utils.common.NumFormatUtil.Companion.getBigDecimal
import com.gm.grasp.pos.utils.common.NumFormatUtil.Companion.getSubNumber
import com.gm.grasp.pos.utils.common.NumFormatUtil.Companion.numberRound
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.BuyGiftSelectDialog
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.dialogfragment.ProductSelectDialogFragment
import com.gm.grasp.pos.view.dialogfragment.TempProductSelectDialogFragment
import com.gm.grasp.pos.view.dialogfragment.WeighingProductSelectDialogFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 点菜页面
 */
class PsAddProductFragment : BaseFragment<PsAddProductContract.Presenter>(), PsAddProductContract.View, BaseActivity.FragmentBackPressHandler {

    /**
     * Starts as null and is set only by setVip once the presenter returns member info. Products
     * added before then are passed a null member to addProductToShoppingCart and
     * loadMarketingPlanList.
     */
    private var mVip: Vip? = null

    /**
     * Sum of qty over STATE_NEW bill items. setShoppingCartData recomputes it, and each add raises
     * it. The cart button opens only when it is above zero.
     */
    private var mTotalCount = 0.0
    /**
     * Holds the last value returned by getNewStateProductTotal for the bill. The bundle result
     * path is the exception: it adds to this value directly.
     */
    private var mTotalPrice = 0.0

    /**
     * The local product list given to setCategoryModelList. onResume reloads products only while
     * this is null or empty, and the search result path scans it to resolve a product id.
     */
    private var mDbProductList: List<DbProduct>? = null

    /**
     * Maps a category key to its grid adapter. The key is the group typeId alone for a first-level
     * category, and "groupId-childId" for a second-level one. The same adapters back every list
     * swap, so setting an item's count on one updates that grid wherever it is shown.
     */
    private var mProdListAdapterMap = HashMap<String, HomeProductListAdapter>()

    /**
     * The bill being edited. It is read from the arguments in initData, changed in place by the
     * presenter and the bundle result, and replaced outright by the cart screen result.
     */
    private var mUploadBill: UploadBillParam? = null

    /**
     * 记录正在选择套餐的商品所在列表及位置
     */
    private var mCurrBundleProdAdapter: HomeProductListAdapter? = null
    /**
     * Holds -1 when no bundle tile is pending. The search path can also leave it at -1 when the
     * bundle is not in its category adapter; the range check in onActivityResult then skips the
     * tile update.
     */
    private var mCurrBundleProdAdapterPosition = -1


    /**
     * Backs the ExpandableListView. Its group and child typeIds build the keys used to look up
     * mProdListAdapterMap.
     */
    private var mCategoryListAdapter: HomeProdListTypeAdapter? = null

    /**
     * Shows the loading indicator before the lists are wired. setCategoryModelList dismisses it
     * once the product data is bound.
     */
    override fun initView() {
        showLoading()
        initTopBar()
        initCategoryList()
        initProductList()
        initShoppingCartClickListener()
    }

    /**
     * Reads the bill and starts the member lookup, whose result comes back through setVip. Both
     * non-null assertions need an "uploadBill" argument, as newInstance supplies.
     */
    override fun initData() {
        mUploadBill = arguments!!.getSerializable("uploadBill") as UploadBillParam?
        mPresenter!!.getVipInfo(mUploadBill!!.memberCardId.toString())
        // A null cardNo shows as just the label prefix.
        view!!.findViewById<TextView>(R.id.tvCardNum).text = "台牌号: ${mUploadBill?.cardNo ?: ""}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is subscribed for its whole life, from onCreate to onDestroy, so either
        // message finishes it even while it is paused.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any FinishActMessage closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishAct(message: FinishActMessage) {
        finish()
    }
    /**
     * The top-bar back button asks for confirmation when the presenter reports unsent changes.
     * Otherwise it gives back estimated counts through initProductEst before finishing.
     */
    private fun initTopBar() {
        view!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mPresenter!!.isNeedShowRemindDialog()) {
                    showCancelOrderRemindDialog()
                } else {
                    initProductEst()
                    finish()
                }

            }
        })
    }
    /**
     * Returning true consumes the back press while the confirmation dialog is shown. Returning
     * false lets the host activity handle back normally.
     */
    override fun onBackPressed(): Boolean {
        val needShowRemindDialog = mPresenter!!.isNeedShowRemindDialog()
        if (needShowRemindDialog) {
            showCancelOrderRemindDialog()
        }
        return needShowRemindDialog
    }
    /**
     * Collects the bill items in STATE_NEW, the ones added on this screen. The result is an empty
     * list when the bill or its item list is null or empty.
     */
    private fun getNewStateProduct(): java.util.ArrayList<UploadBillParam.BillProductInfo> {
        val list = java.util.ArrayList<UploadBillParam.BillProductInfo>()
        mUploadBill?.billProductInfo?.apply {
            var uploadBillParam = mUploadBill
            // The early return exits the whole function with the empty list.
            if (null == uploadBillParam || arrayIsEmpty(uploadBillParam.billProductInfo)) {
                return list
            }
            for (uploadBillProductInfo in mUploadBill!!.billProductInfo) {
                if (uploadBillProductInfo.productState == PosConstants.PsProductState.STATE_NEW) {
                    list.add(uploadBillProductInfo)
                }
            }
        }
        return list
    }
    /**
     * Reverses the estimated-count decrements made when items were added. Adding 2 of a product
     * called updateProductCount(id, standard, -2.0), and this passes +2.0 for that new-state line.
     * For a bundle, each child's qty is returned instead of the bundle's own qty.
     */
    fun initProductEst() {
        var newStateProduct = getNewStateProduct()
        if (newStateProduct.size > 0) {
            for (instance in newStateProduct) {
                if (instance.isBundle) {
                    for (bundleChild in instance.bundleProductDetails) {
                        EstimatedManager.updateProductCount(bundleChild.productId, bundleChild.standardId, bundleChild.qty)
                    }
                } else {
                    EstimatedManager.updateProductCount(instance.productId, instance.standardId, instance.qty)
                }
            }
        }
    }
    /**
     * Confirming cancels the order through the presenter, returns estimated counts and closes the
     * screen. Cancelling does nothing and leaves the order as it is.
     */
    private fun showCancelOrderRemindDialog() {
        DialogHelper.createMessageDialog(mContext!!, "取消点菜", "确定取消点菜？", object : MessageDialog.ConfirmCallback {
            override fun onConfirm() {
                mPresenter!!.cancelTheOrder()
                initProductEst()
                finish()
            }
        },
                object : MessageDialog.CancelCallback {
                    override fun onCancel() {
                    }
                }
        ).show()
    }

    /**
     * Registers this fragment as the back-press handler before attachment proceeds. The cast means
     * the host must be a PsAddProductActivity, or a ClassCastException is thrown.
     */
    override fun onAttach(context: Context?) {
        (activity as PsAddProductActivity).setBackPressListener(this)
        super.onAttach(context)
    }
    private fun initProductList() {
        // Two columns. No adapter is set here; the category selection and setCategoryModelList set
        // it.
        view!!.findViewById<RecyclerView>(R.id.rvProductList).layoutManager = GridLayoutManager(mContext, 2)
        // With no item animator, the many notifyItemChanged calls made after each add update the
        // tiles in place, without change animations.
        view!!.findViewById<RecyclerView>(R.id.rvProductList).itemAnimator = null
    }

    /**
     * A group click shows that first-level category's grid. A child click shows the grid stored
     * under the "groupId-childId" key.
     */
    private fun initCategoryList() {
        mCategoryListAdapter = HomeProdListTypeAdapter(mContext!!)
        view!!.findViewById<ExpandableListView>(R.id.elvTypeList).setAdapter(mCategoryListAdapter)
        view!!.findViewById<ExpandableListView>(R.id.elvTypeList).setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, l: Long): Boolean {
                // Passing -1 for both positions matches no child, so every child highlight is
                // cleared.
                setChildCategoryTextColor(-1, -1)

                // 一级分类修改list
                view!!.findViewById<RecyclerView>(R.id.rvProductList).adapter = mProdListAdapterMap[mCategoryListAdapter!!.getGroup(groupPosition).typeId.toString()]

                // Expands only the clicked group and collapses every other, so one category branch
                // is open at a time.
                for (i in 0 until mCategoryListAdapter!!.groupCount) {
                    if (groupPosition == i)
                        view!!.findViewById<ExpandableListView>(R.id.elvTypeList).expandGroup(i)
                    else
                        view!!.findViewById<ExpandableListView>(R.id.elvTypeList).collapseGroup(i)
                }
                // Returning true stops the list's own expand and collapse toggle from undoing the
                // loop above.
                return true
            }
        })
        // A child click keeps its group open and highlights only that child.
        view!!.findViewById<ExpandableListView>(R.id.elvTypeList).setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, l: Long): Boolean {
                setChildCategoryTextColor(groupPosition, childPosition)

                // 二级分类修改list
                view!!.findViewById<RecyclerView>(R.id.rvProductList).adapter = mProdListAdapterMap["${mCategoryListAdapter!!.getGroup(groupPosition).typeId}-${mCategoryListAdapter!!.getChild(groupPosition, childPosition).typeId}"]
                // Consumes the click.
                return true
            }
        })
    }

    /**
     * Sets isSelected true for at most one child, the one at the given group and child position.
     * Every other child is set false, and the adapter is redrawn.
     */
    private fun setChildCategoryTextColor(groupPosition: Int, clickChildPosition: Int) {
        mCategoryListAdapter?.apply {
            for (i in 0 until groupCount) {
                (0 until getChildrenCount(i))
                        .forEach { getChild(i, it).isSelected = (i == groupPosition && it == clickChildPosition) }
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Wires the cart, submit, pay and search controls.
     */
    private fun initShoppingCartClickListener() {
        view!!.findViewById<View>(R.id.viewShoppingCart).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The cart screen opens only when at least one new item has been added. Its result
                // comes back under REQ_CODE_SHOPPING_CART.
                if (mTotalCount > 0 && null != mUploadBill)
                    PsAddProductScActivity.startAction(this@PsAddProductFragment, mContext!!, mUploadBill!!, REQ_CODE_SHOPPING_CART)
                else
                    showToast("购物车为空，请先添加商品")
            }
        })
        // The submit button label depends on the application mode. The button is shown in every
        // mode.
        if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
            view!!.findViewById<TextView>(R.id.tvSuspendOrder).text = "核对"
        }
        view!!.findViewById<TextView>(R.id.tvSuspendOrder).visibility = View.VISIBLE
        if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_FAST_FOOD) {
            view!!.findViewById<TextView>(R.id.tvSuspendOrder).text = "挂单"
        }
        view!!.findViewById<TextView>(R.id.tvSuspendOrder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Needs the SUSPEND_ORDER right. With it, the presenter loads marketing plans for
                // the current member, and setMarkPlanList then finishes the submission.
                if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.SUSPEND_ORDER)) {
                    showToast("当前用户没有下单权限")
                    return
                }
                mPresenter!!.loadMarketingPlanList(mVip)
            }
        })

        // Payment is not offered from this screen.
        view!!.findViewById<TextView>(R.id.tvPay).visibility = View.GONE

        view!!.findViewById<TextView>(R.id.tvSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                SearchActivity.startAction(this@PsAddProductFragment, mContext!!, REQ_CODE_SEARCH, false)
            }
        })
    }

    /**
     * Completes a submission. Each marketing plan whose buy condition the bill meets adds its gift
     * products to a pick list. If the list is not empty, a dialog lets the user choose gifts, and
     * the choices are added to the bill before the order is handed off. Without plans, or when no
     * plan is met, the code skips straight to the hand-off. The hand-off opens
     * TableCheckOrderActivity in PC-server table mode; in every other mode it posts
     * AddDishSuspendOrderMessage and finishes.
     */
    override fun setMarkPlanList(markPlanList: List<DbMark>?) {
        if (!markPlanList.isNullOrEmpty()) {
            val giftList = java.util.ArrayList<BuyGiftProduct>()//赠送商品
            var count = 0.0//赠送商品的赠送总数
            // count totals the giftCount of every plan that is met, and it is given to the dialog
            // as the number of gifts allowed.
            for (dbMark in markPlanList) {
                // With no bill items, no plan can be met, so giftList stays empty and the plain
                // hand-off follows.
                if (mUploadBill == null || mUploadBill!!.billProductInfo.isNullOrEmpty()) break

                //营销活动购买商品配置
                var buyCount = 0.0// 购买商品数量
                mUploadBill!!.billProductInfo.forEach {
                    // An item counts toward this plan only if it is already tagged with the plan's
                    // projectId or is flagged isPromotion. Every other item is skipped by the
                    // empty branch.
                    if (it.marketingProjectId != dbMark.projectId && !it.isPromotion) {
                    } else {
                        // Items in STATE_DECIDE are skipped for every plan and add nothing to
                        // buyCount.
                        if (it.productState == PosConstants.PsProductState.STATE_DECIDE) {
                            return@forEach
                        }
                        // buyProduct is a "#"-separated list of "productId,standardId" pairs, and
                        // empty segments are skipped. For "5,1#6,2", an item of product 5,
                        // standard 1 with qty 3 adds 3.
                        val s = dbMark.buyProduct.split("#")
                        for (index in s.indices) {
                            if (s[index].isEmpty()) continue
                            val s1 = s[index].split(",")
                            // A segment without a comma, or a non-numeric id, throws here.
                            if (it.productId == s1[0].toLong() && it.standardId == s1[1].toLong()) {
                                buyCount += it.qty
                            }
                        }
                        // 遇到本活动的商品时重新计数
                        if (it.marketingProjectId == dbMark.projectId) {
                            // When an item is already tagged with this plan, the running total
                            // drops to zero after adding that item. Only qualifying quantity seen
                            // after the last tagged item remains. For items [tagged, qty 1] then
                            // [promotion, qty 3], buyCount ends at 3.
                            buyCount = 0.0
                        }
                    }
                }

                // The plan is met once the counted quantity reaches its buyCount threshold.
                if (buyCount >= dbMark.buyCount) {
                    // giftProduct uses the same "productId,standardId" format, read by one DB
                    // lookup each for the product and the standard. Entries whose product or
                    // standard is missing are dropped.
                    val s = dbMark.giftProduct.split("#")
                    if (s.isNotEmpty()) {
                        for (i in s.indices) {
                            if (s[i].isNotEmpty()) {
                                val mark = s[i].split(",")
                                val productById = DbHelper.getProductById(mark[0].toLong())
                                val productStandardById = DbHelper.getStandById(mark[1].toLong())
                                if (productById != null && productStandardById != null) {
                                    // The gift starts with a count of 0.0. Its count field is what
                                    // the presenter later receives for each gift the user chooses.
                                    val buyGiftProduct = BuyGiftProduct(productById.name, productStandardById.standard
                                            , mark[0].toLong(), mark[1].toLong(), dbMark.projectId, 0.0)
                                    //避免重复添加
                                    val iterator = giftList.iterator()
                                    // Removes any earlier gift with the same standard id, so each
                                    // standard appears once, carrying the projectId of the last
                                    // plan that offered it.
                                    while (iterator.hasNext()) {
                                        val next = iterator.next()
                                        if (next.productStandardId == mark[1].toLong()) {
                                            iterator.remove()
                                        }
                                    }
                                    giftList.add(buyGiftProduct)
                                }
                            }
                        }
                    }
                    // Added once per plan that is met, however many gift entries the plan lists.
                    count += dbMark.giftCount
                }
            }
            // In PC-server table mode the gift dialog needs the store's isAllowAutoPrint setting
            // as well as a non-empty gift list. In other modes a non-empty gift list is enough.
            if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                if (!giftList.isNullOrEmpty() && DataManager.getUser()!!.storeConfig.isAllowAutoPrint) {
                    val buyGiftSelectDialog = BuyGiftSelectDialog(mContext, giftList, count)
                    buyGiftSelectDialog.show()
                    buyGiftSelectDialog.selectListener = object : BuyGiftSelectDialog.mSelectListener {
                        // Runs after the user confirms the dialog. Each chosen gift is looked up
                        // again by id and added to the bill under its plan's projectId, and only
                        // then does the hand-off run.
                        override fun getSelectList(mList: ArrayList<BuyGiftProduct>) {
                            if (!mList.isNullOrEmpty()) {
                                for (buyGift in mList) {
                                    // The non-null assertions need the gift's product and standard
                                    // to still exist in the DB.
                                    mPresenter!!.addGiftToShoppingCart(mUploadBill!!, DbHelper.getProductById(buyGift.productId)!!, buyGift.count, DbHelper.getDbProdStandardById(buyGift.productStandardId)!!, buyGift.projectId)
                                }
                            }
                            // The mode is checked again here, so the table check screen opens in
                            // table mode and the post-and-finish path runs otherwise.
                            if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                                TableCheckOrderActivity.startAction(mContext!!, mUploadBill!!)
                            } else {
                                EventBus.getDefault().post(AddDishSuspendOrderMessage(mUploadBill!!))
                                finish()
                            }
                        }
                    }
                } else {
                    // No dialog is shown here, so the order is handed off with no gifts added.
                    if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                        TableCheckOrderActivity.startAction(mContext!!, mUploadBill!!)
                    } else {
                        EventBus.getDefault().post(AddDishSuspendOrderMessage(mUploadBill!!))
                        finish()
                    }
                }
            } else {
                // Outside table mode, any gift list that is not empty opens the dialog, whatever
                // the auto-print setting.
                if (!giftList.isNullOrEmpty()) {
                    val buyGiftSelectDialog = BuyGiftSelectDialog(mContext, giftList, count)
                    buyGiftSelectDialog.show()
                    buyGiftSelectDialog.selectListener = object : BuyGiftSelectDialog.mSelectListener {
                        override fun getSelectList(mList: ArrayList<BuyGiftProduct>) {
                            if (!mList.isNullOrEmpty()) {
                                for (buyGift in mList) {
                                    mPresenter!!.addGiftToShoppingCart(mUploadBill!!, DbHelper.getProductById(buyGift.productId)!!, buyGift.count, DbHelper.getDbProdStandardById(buyGift.productStandardId)!!, buyGift.projectId)
                                }
                            }
                            if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                                TableCheckOrderActivity.startAction(mContext!!, mUploadBill!!)
                            } else {
                                EventBus.getDefault().post(AddDishSuspendOrderMessage(mUploadBill!!))
                                finish()
                            }
                        }
                    }
                } else {
                    if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                        TableCheckOrderActivity.startAction(mContext!!, mUploadBill!!)
                    } else {
                        EventBus.getDefault().post(AddDishSuspendOrderMessage(mUploadBill!!))
                        finish()
                    }
                }
            }
        } else {
            // Without any marketing plans the order is handed off directly.
            if (SettingsManager.getApplicationMode() == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                TableCheckOrderActivity.startAction(mContext!!, mUploadBill!!)
            } else {
                EventBus.getDefault().post(AddDishSuspendOrderMessage(mUploadBill!!))
                finish()
            }
        }

    }

    /**
     * This fragment also receives the AddDishSuspendOrderMessage it posts itself, so it finishes
     * through this handler as well as through the direct finish() call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishActivity(message: AddDishSuspendOrderMessage) {
        finish()
    }

    /**
     * Binds the loaded products. It fills the category tree, installs the grid adapters, wires
     * their tap handlers, syncs tile counts with the bill and dismisses the loading indicator from
     * initView.
     */
    override fun setCategoryModelList(dbProductList: List<DbProduct>
                                      , categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<CategoryGroup, CategoryChild>>
                                      , prodListAdapterMap: HashMap<String, HomeProductListAdapter>) {
        // When isShowProductLevel is 1, child lists are cleared, so only first-level categories
        // are shown and only their keys are used to pick a grid.
        if (DataManager.getUser()!!.storeConfig.isShowProductLevel == 1) {
            categoryModels.forEach { it.childList?.clear() }
        }
        //加载本地数据
        mDbProductList = dbProductList
        mCategoryListAdapter!!.setAll(categoryModels)
        mCategoryListAdapter!!.notifyDataSetChanged()
        // Opens the first group and shows its grid. This requires at least one category group.
        view!!.findViewById<ExpandableListView>(R.id.elvTypeList).expandGroup(0)
        mProdListAdapterMap = prodListAdapterMap

        // 一级分类修改list
        view!!.findViewById<RecyclerView>(R.id.rvProductList).adapter = mProdListAdapterMap[mCategoryListAdapter!!.getGroup(0).typeId.toString()]

        // 设置商品点击事件
        for (key in mProdListAdapterMap.keys) {
            // Every adapter in the map gets the tap handler, including second-level ones that are
            // not yet shown, so a grid works as soon as a category click swaps it in.
            initProdAdapterItemClickListener(mProdListAdapterMap[key]!!)
        }
        // Runs after mProdListAdapterMap is replaced, so counts already in the bill appear on the
        // new tiles.
        setShoppingCartData()
        dismissLoading()
    }

    /**
     * Taps are ignored until the bill is known.
     */
    private fun initProdAdapterItemClickListener(adapter: HomeProductListAdapter) {
        adapter.setProductClickListener(object : HomeProductListAdapter.ProductClickListener {
            override fun onProductClick(position: Int) {
                if (null == mUploadBill) return
                doProductSelect(adapter, position)
            }
        })
    }

    /**
     * Adds the product at the given grid position. The branches are tried in order: temporary dish
     * dialog, weighing dialog, bundle activity, then the spec dialog when there is not exactly one
     * standard or there are make ways or tastes. Otherwise one unit of the only standard is added
     * at once. Both taps and search results come through here, so the same permission checks
     * apply.
     */
    private fun doProductSelect(adapter: HomeProductListAdapter, position: Int) {
        if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.ADD_SHOPPING)) {
            showToast("当前用户没有点单权限")
            return
        }
        // The item at this position must exist, or the assertion throws.
        val product = adapter.getItem(position)!!.product
        //判断是不是临时菜
        if (product.isTemp) {
            if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.ADD_TEMP_DISH)) {
                showToast("当前用户没有点临时菜权限")
                return
            }
            // The bill, totals and tile change only when the dialog reports a selection.
            val tempProductSelectDialogFragment = TempProductSelectDialogFragment(product)
            tempProductSelectDialogFragment.setSelectedListener(object : TempProductSelectDialogFragment.SelectedListener {
                override fun onSelected(product: DbProduct, amount: Double, standard: DbProdStandard
                                        , makeWays: ArrayList<DbProdMakeWay>, tastes: ArrayList<DbProdTaste>) {
                    mPresenter!!.addProductToShoppingCart(mUploadBill!!, product, amount, standard, makeWays, tastes, mVip)
                    // The price is fetched again after the presenter has changed the bill, rather
                    // than adding the amount times a unit price here.
                    mTotalPrice = getNewStateProductTotal(mUploadBill!!)
                    view!!.findViewById<TextView>(R.id.tvShoppingCartTotalPrice).text = "￥${getBigDecimal(numberRound(mTotalPrice))}"
                    // Count grows by the chosen amount. A 1.5 weight moves a count of 2 to 3.5.
                    mTotalCount = numberRound(add(mTotalCount, amount))
                    if (view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility == View.GONE) {
                        view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility = View.VISIBLE
                    }
                    view!!.findViewById<TextView>(R.id.tvShoppingCartCount).text = getSubNumber(mTotalCount)
                    val item = adapter.getItem(position)
                    // The tile count tracks this position only. setShoppingCartData later rebuilds
                    // it as a sum per productId.
                    item.count += amount
                    adapter.notifyItemChanged(position)
                }
            })
            tempProductSelectDialogFragment.show(fragmentManager, "")
        } else if (product.isWeight) {
            val weighingProductSelectDialogFragment = WeighingProductSelectDialogFragment(product)
            weighingProductSelectDialogFragment.setSelectedListener(object : WeighingProductSelectDialogFragment.SelectedListener {
                override fun onSelected(product: DbProduct, amount: Double, standard: DbProdStandard
                                        , makeWays: ArrayList<DbProdMakeWay>, tastes: ArrayList<DbProdTaste>) {

                    // A null estimated count skips the check. A recorded count below the requested
                    // amount rejects the add before anything changes.
                    var productEstimatedCount = EstimatedManager.getProductEstimatedCount(product.id, standard.id)
                    if (productEstimatedCount != null && productEstimatedCount < amount) {
                        T.showShortToast(mContext!!, "超过商品沽清")
                        return
                    }
                    mPresenter!!.addProductToShoppingCart(mUploadBill!!, product, amount, standard, makeWays, tastes, mVip)
                    mTotalPrice = getNewStateProductTotal(mUploadBill!!)
                    view!!.findViewById<TextView>(R.id.tvShoppingCartTotalPrice).text = "￥${getBigDecimal(numberRound(mTotalPrice))}"
                    mTotalCount = numberRound(add(mTotalCount, amount))
                    if (view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility == View.GONE) {
                        view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility = View.VISIBLE
                    }
                    view!!.findViewById<TextView>(R.id.tvShoppingCartCount).text = getSubNumber(mTotalCount)
                    val item = adapter.getItem(position)
                    item.count += amount
                    adapter.notifyItemChanged(position)
                    // Decrements the estimate by the amount added. initProductEst gives it back if
                    // the order is cancelled.
                    EstimatedManager.updateProductCount(product.id, standard.id, -amount)
                }
            })
            weighingProductSelectDialogFragment.show(fragmentManager, "")
        } else if (product.isBundle) {
            // Remembers the tile so the bundle result can update its count. The bundle is added to
            // the bill only when BundleSelectActivity returns.
            mCurrBundleProdAdapter = adapter
            mCurrBundleProdAdapterPosition = position
            BundleSelectActivity.startAction(this, mContext!!, product.id, 0, mVip, REQ_CODE_SELECT_BUNDLE)
        } else if (arrayIsEmpty(product.standards) || product.standards.size != 1
                || !arrayIsEmpty(product.makeWays) || !arrayIsEmpty(product.tastes)) {

            // Shown when the product has no standards, or more than one, or has make ways or
            // tastes to choose from.
            val productSelectDialogFragment = ProductSelectDialogFragment(product)
            productSelectDialogFragment.setSelectedListener(object : ProductSelectDialogFragment.SelectedListener {
                override fun onSelected(product: DbProduct, amount: Double, standard: DbProdStandard
                                        , makeWays: ArrayList<DbProdMakeWay>, tastes: ArrayList<DbProdTaste>) {

                    // The same estimate check is done against the standard the user chose.
                    var productEstimatedCount = EstimatedManager.getProductEstimatedCount(product.id, standard.id)
                    if (productEstimatedCount != null && productEstimatedCount < amount) {
                        T.showShortToast(mContext!!, "超过商品沽清")
                        return
                    }
                    mPresenter!!.addProductToShoppingCart(mUploadBill!!, product, amount, standard, makeWays, tastes, mVip)
                    mTotalPrice = getNewStateProductTotal(mUploadBill!!)
                    view!!.findViewById<TextView>(R.id.tvShoppingCartTotalPrice).text = "￥${getBigDecimal(numberRound(mTotalPrice))}"
                    mTotalCount = numberRound(add(mTotalCount, amount))
                    if (view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility == View.GONE) {
                        view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility = View.VISIBLE
                    }
                    view!!.findViewById<TextView>(R.id.tvShoppingCartCount).text = getSubNumber(mTotalCount)
                    val item = adapter.getItem(position)
                    item.count += amount
                    adapter.notifyItemChanged(position)
                    EstimatedManager.updateProductCount(product.id, standard.id, -amount)
                }
            })
            productSelectDialogFragment.show(fragmentManager, "")
        } else {
            // Quick add: exactly one standard and nothing else to choose, so a fixed quantity of
            // 1.0 is added. An estimated count of 0.5 rejects it because 0.5 < 1.
            val productEstimatedCount = EstimatedManager.getProductEstimatedCount(product.id, product.standards[0].id)
            if (productEstimatedCount != null && productEstimatedCount < 1) {
                T.showShortToast(mContext!!, "超过商品沽清")
                return
            }
            // Null make ways and tastes are passed for the quick add.
            mPresenter!!.addProductToShoppingCart(mUploadBill!!, product, 1.0, product.standards[0], null, null, mVip)
            mTotalPrice = getNewStateProductTotal(mUploadBill!!)
            view!!.findViewById<TextView>(R.id.tvShoppingCartTotalPrice).text = "￥${getBigDecimal(numberRound(mTotalPrice))}"
            mTotalCount = numberRound(add(mTotalCount, 1.0))
            if (view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility == View.GONE) {
                view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility = View.VISIBLE
            }
            view!!.findViewById<TextView>(R.id.tvShoppingCartCount).text = getSubNumber(mTotalCount)
            val item = adapter.getItem(position)
            item.count += 1.0
            adapter.notifyItemChanged(position)
            // Takes one unit off the estimate to match the unit added.
            EstimatedManager.updateProductCount(product.id, product.standards[0].id, -1.0)
        }
    }

    /**
     * Receives the member lookup result. A non-null member gets member pricing applied to the bill
     * through VipMarkAlgorithm, and the price label is always refreshed from the bill.
     */
    override fun setVip(vip: Vip?) {
        mVip = vip
        if (mVip != null) {
            VipMarkAlgorithm.doVipMarkPs(mUploadBill!!, mVip)
        }
        // This text is set from the unrounded total and does not update mTotalPrice.
        view!!.findViewById<TextView>(R.id.tvShoppingCartTotalPrice).text = "￥${getBigDecimal(getNewStateProductTotal(mUploadBill!!))}"
    }

    /**
     * Loads products on first show, and again whenever the list is still null or empty.
     */
    override fun onResume() {
        super.onResume()
        if (arrayIsEmpty(mDbProductList)) {
            mPresenter!!.loadLocalProductList()
        }
    }

    /**
     * Rebuilds the cart badge, the price label and every tile count from the bill, using STATE_NEW
     * items only. Nothing happens when the bill or its item list is null.
     */
    private fun setShoppingCartData() {
        mUploadBill?.apply {
            billProductInfo?.let {
                mTotalCount = 0.0
                // Quantities are summed per productId across standards. Product 7 with 2 of one
                // standard and 1.5 of another shows 3.5 on its tile.
                val billProductMap = HashMap<Long, Double>()
                for (item in billProductInfo) {
                    // Items in any other state do not count toward the badge or the tiles.
                    if (item.productState != PosConstants.PsProductState.STATE_NEW) {
                        continue
                    }
                    if (billProductMap[item.productId] != null) {
                        val count = billProductMap[item.productId]!!
                        billProductMap[item.productId] = count + item.qty
                    } else {
                        billProductMap[item.productId] = item.qty
                    }
                    // Rounded after each step to keep the running total tidy.
                    mTotalCount = numberRound(add(mTotalCount, item.qty))
                }
                // A total of zero hides the badge, so an emptied cart shows no count.
                if (mTotalCount > 0) {
                    if (view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility == View.GONE) {
                        view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility = View.VISIBLE
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility = View.GONE
                }
                view!!.findViewById<TextView>(R.id.tvShoppingCartCount).text = getSubNumber(mTotalCount)
                mTotalPrice = getNewStateProductTotal(mUploadBill!!)
                view!!.findViewById<TextView>(R.id.tvShoppingCartTotalPrice).text = "￥${getBigDecimal(numberRound(mTotalPrice))}"
                //同步商品列表中的已点数量
                for (key in mProdListAdapterMap.keys) {
                    // Walks every adapter, not only the visible one, so a product listed under
                    // several categories gets the same count everywhere.
                    if (!arrayIsEmpty(mProdListAdapterMap[key]!!.dataList)) {
                        for (i in 0 until mProdListAdapterMap[key]!!.itemCount) {
                            val item = mProdListAdapterMap[key]!!.getItem(i)
                            if (billProductMap.containsKey(item.productId)) {
                                val productCount = billProductMap[item.productId]!!
                                // Overwrites the count outright rather than adding to it, so
                                // running this twice gives the same result.
                                item.count = productCount
                                mProdListAdapterMap[key]!!.notifyItemChanged(i)
                            } else {
                                // Products not in the map are set back to zero, which clears
                                // counts for lines removed on the cart screen.
                                item.count = 0.0
                                mProdListAdapterMap[key]!!.notifyItemChanged(i)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Routes results by request code: a chosen bundle to add, a search hit to select, or an edited
     * bill from the cart screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The member lookup at the end of this branch runs whatever the result code, even when no
        // bundle was chosen.
        if (requestCode == REQ_CODE_SELECT_BUNDLE) {
            if (resultCode == RESULT_OK && data != null) {
                if (data.hasExtra("uploadBillBundleProd")) {
                    // The activity returns one finished bundle line, which is added to the bill
                    // here directly, not through the presenter.
                    val info = data.getSerializableExtra("uploadBillBundleProd") as UploadBillParam.BillProductInfo
                    if (info != null) {
                        mUploadBill!!.apply {

                            // Creates the item list when the bill has none, so the add below has a
                            // target.
                            if (billProductInfo == null) {
                                billProductInfo = ArrayList<UploadBillParam.BillProductInfo>()
                            }

                            // The additional total is counted once per line, not per unit. With
                            // originalPrice 30, qty 2 and additionalTotal 5, originalTotal rises
                            // by 65.
                            originalTotal += info.originalPrice * info.qty + info.additionalTotal
                            discountTotal += info.discountPrice * info.qty
                            total += info.total + info.additionalTotal

                            // Appended after the totals are updated.
                            billProductInfo.add(info)
                        }
                        // A tile tap or a search sets mCurrBundleProdAdapter to the bundle's own
                        // tile; the badge and tile are updated only when that position is in range.
                        mCurrBundleProdAdapter?.let {
                            if (mCurrBundleProdAdapterPosition >= 0 && mCurrBundleProdAdapterPosition < it.itemCount) {
                                // The displayed price is increased directly by the line total plus
                                // additional total, instead of being recomputed from the bill.
                                mTotalPrice = add(mTotalPrice, add(info.total, info.additionalTotal))
                                //直接加上
                                view!!.findViewById<TextView>(R.id.tvShoppingCartTotalPrice).text = "￥${getBigDecimal(numberRound(mTotalPrice))}"
                                // The badge rises by one per bundle line, while the tile count
                                // below rises by the line's qty.
                                mTotalCount = numberRound(add(mTotalCount, 1.0))
                                if (view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility == View.GONE) {
                                    view!!.findViewById<TextView>(R.id.tvShoppingCartCount).visibility = View.VISIBLE
                                }
                                view!!.findViewById<TextView>(R.id.tvShoppingCartCount).text = getSubNumber(mTotalCount)
                                val item = it.getItem(mCurrBundleProdAdapterPosition)
                                item.count += info.qty
                                it.notifyItemChanged(mCurrBundleProdAdapterPosition)
                            }
                        }
                    }
                }
            }
            // Fetching member info again leads to setVip, which applies member pricing to the bill
            // again and refreshes the price label, now including the new bundle.
            mPresenter!!.getVipInfo(mUploadBill!!.memberCardId.toString())
        } else if (requestCode == REQ_CODE_SEARCH) {
            // The search screen returns only a product id. Zero or a missing id means nothing was
            // picked.
            if (resultCode == RESULT_OK && data != null && data.hasExtra("productId")) {
                val productId = data.getLongExtra("productId", 0)
                if (productId > 0) {
                    // 从本地商品列表中查找product
                    var currProduct: DbProduct? = null
                    // Linear scan of the loaded products. If ids repeated, the last match would
                    // win.
                    for (dbProduct in mDbProductList!!) {
                        if (dbProduct.id != null && productId == dbProduct.id) {
                            currProduct = dbProduct
                        }
                    }
                    if (currProduct == null) {
                        showToast("数据错误")
                    } else if (!currProduct.isBundle) { // 普通商品
                        // A group id of zero or less maps to group 0, giving a
                        // "groupId-categoryId" key such as "0-12" for a product without a group.
                        val keyGroupId = if (currProduct.productCategoryGroupId <= 0) 0 else currProduct.productCategoryGroupId
                        val key = "$keyGroupId-${currProduct.productCategoryId}"
                        // A missing adapter for that key leaves the search result unused, with no
                        // message shown.
                        val prodAdapter = mProdListAdapterMap[key]
                        if (prodAdapter != null) {
                            // Finds the product's position in its category grid, then runs the
                            // same selection a tap would, permission checks and dialogs included.
                            val size = prodAdapter.dataList!!.size
                            for (i in 0 until size) {
                                val homeProduct = prodAdapter.dataList!![i]
                                if (homeProduct.productId == productId) {
                                    // 执行点菜逻辑
                                    doProductSelect(prodAdapter, i)
                                    // Stops at the first match.
                                    break
                                }
                            }
                        }
                    } else { // 套餐
                        val keyGroupId = if (currProduct.productCategoryGroupId <= 0) 0 else currProduct.productCategoryGroupId
                        // Points the pending-bundle state at the bundle's category grid. The
                        // bundle result updates that tile when the index is found.
                        mCurrBundleProdAdapter = mProdListAdapterMap["$keyGroupId-${currProduct.productCategoryId}"]
                        // A missing adapter or product gives -1, so the bundle result changes the
                        // bill without touching any tile.
                        mCurrBundleProdAdapterPosition = mCurrBundleProdAdapter?.dataList?.indexOfFirst { it.productId == productId } ?: -1
                        BundleSelectActivity.startAction(this, mContext!!, currProduct.id, 0, mVip, REQ_CODE_SELECT_BUNDLE)
                    }
                }
            }
        } else if (requestCode == REQ_CODE_SHOPPING_CART) {
            if (resultCode == RESULT_OK && data != null) {
                if (data.hasExtra("mUploadBill")) {
                    // Replaces the bill with the one edited on the cart screen, which may have
                    // changed or removed lines, then rebuilds every count from it.
                    mUploadBill = data.getSerializableExtra("mUploadBill") as UploadBillParam
                    setShoppingCartData()
                }
            }
        }
    }

    /**
     * Builds a presenter with this view and a business repository from Injection. mContext must
     * already be set.
     */
    override fun getPresenter(): PsAddProductContract.Presenter {
        return PsAddProductPresenter(mContext!!, this, Injection.providerBusinessRepository(mContext!!))
    }

    /**
     * The content layout, which holds every view id this class looks up.
     */
    override fun getContentViewResId(): Int {
        return R.layout.fragment_local_bill_home
    }


    companion object {

        /**
         * The three request codes are distinct, so onActivityResult can tell the bundle, search
         * and cart results apart.
         */
        private var REQ_CODE_SELECT_BUNDLE = 201// 选择套餐回推
        private var REQ_CODE_SEARCH = 202// 商品搜索
        private var REQ_CODE_SHOPPING_CART = 203//返回购物车回调

        /**
         * 创建点菜页面
         */
        fun newInstance(uploadBill: UploadBillParam?): PsAddProductFragment {
            // The bill is stored under "uploadBill", the key initData reads. A null bill passes
            // here but fails in initData.
            val instance = PsAddProductFragment()
            val bundle = Bundle()
            bundle.putSerializable("uploadBill", uploadBill)
            instance.arguments = bundle
            return instance
        }


    }
}
