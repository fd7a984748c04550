/*
 * Shows and edits the cart of one point-of-sale order held in mOrderInfoParam, which arrives in
 * the fragment arguments. The bill's product lines go to the presenter, which calls back
 * setCategoryModelList with category/child models for the expandable list. Every cart action and
 * every EventBus message changes billInfo in place, runs calBillPrice, then rebuilds the list
 * directly or through a getVip round trip that ends in setVip. Checkout runs in this order:
 * permission check, marketing-plan load, optional gift pick, card-number check or automatic
 * numbering, kitchen print of a cloned bill, then the pay screen. Each exit returns the edited
 * order as the activity result.
 */
package com.gm.grasp.pos.ui.pshomeshoppingcart

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.PsHomeShoppingCartAdapter
import com.gm.grasp.pos.adapter.model.BuyGiftProduct
import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.algorithm.MarkAlgorithm
import com.gm.grasp.pos.algorithm.VipMarkAlgorithm
import com.gm.grasp.pos.algorithm.pcserver.backCalBundleProductPrice
import com.gm.grasp.pos.algorithm.pcserver.calBillPrice
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoCount
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoPrice
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.message.AddRemarkMessage
import com.gm.grasp.pos.message.GetPayWayInfoMessage
import com.gm.grasp.pos.message.PsHomeScProductReviseMessage
import com.gm.grasp.pos.message.PsHomeScSuspendOrderMessage
import com.gm.grasp.pos.message.PsResetBundleMessage
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.ui.psorderlist.PsOrderListActivity
import com.gm.grasp.pos.ui.pspay.PsPayActivity
import com.gm.grasp.pos.ui.scremark.AddRemarkActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.device.DevicesUtil
import com.gm.grasp.pos.utils.helper.PsScProductDataHelper
import com.gm.grasp.pos.view.dialog.BuyGiftSelectDialog
import com.gm.grasp.pos.view.dialog.NumberInputDialog
import com.gm.grasp.pos.view.dialog.QuantitySelectDialog
import com.gm.grasp.ui.components.GraspTopBar
import com.gm.grasp.ui.util.GraspDisplayHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Implements the contract View, so presenter results (setVip, setCategoryModelList,
 * setMarkPlanList, contrastCardNum, kitchenPrintSuccess, onSetStorageOrderSuccess) arrive here. It
 * is also the host activity's back-press handler, registered in onAttach.
 */
class PsHomeScFragment : BaseFragment<PsHomeScContract.Presenter>(),
        PsHomeScContract.View,
        BaseActivity.FragmentBackPressHandler {

    /**
     * Holds the last list from setCategoryModelList, the same instance that was handed to the
     * adapter.
     */
    var mCategoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>? = null

    /**
     * Set in initData from the "orderInfoParam" argument, and read before that it throws. All
     * handlers change its billInfo in place. This object is what exitShoppingCartPage returns and
     * what PsPayActivity receives.
     */
    internal lateinit var mOrderInfoParam: PcServerOrderInfoParam

    // 购物车Adapter
    internal var mScProductListAdapter: PsHomeShoppingCartAdapter? = null

    // 购物车总金额
    private var mTotalPrice = 0.0

    // 当前选中的会员
    internal var mVip: Vip? = null

    // 选中菜品的 groupPosition 和 childPosition
    internal var mSelectedGroupPosition = -1
    /**
     * The pair -1/-1 means nothing is selected. Both are reset whenever the list is rebuilt,
     * because the old positions would then point at the wrong rows.
     */
    internal var mSelectedChildPosition = -1

    // 挂单结果码
    private var SUSPEND_ORDER = 0

    // 到支付页面固定值
    private val PAY = 1

    override fun initView() {
        initTopBar()
        // Gives the total-price text a 20dp left margin. The cast requires its parent to be a
        // LinearLayout, or it throws ClassCastException.
        val text: TextView = requireView().findViewById(R.id.tvShoppingCartTotalPrice) as TextView
        val lp = text.layoutParams
        val parms = lp as LinearLayout.LayoutParams
        parms.setMargins(GraspDisplayHelper.dp2px(mContext, 20), 0, 0, 0)
        initScProductList()
        initMarket()

        // The suspend-order button is reused as a remark button. It opens the remark screen for
        // the current bill number, and addReamrk stores any remark that comes back as an
        // AddRemarkMessage.
        requireView().findViewById<TextView>(R.id.tvSuspendOrder).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvSuspendOrder).text = "备注"
        requireView().findViewById<TextView>(R.id.tvSuspendOrder).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                AddRemarkActivity.startAction(mContext!!, mOrderInfoParam.billNumber)
            }
        })


        requireView().findViewById<TextView>(R.id.tvPay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Checkout needs the SETTLE_ACCOUNTS right. The !! throws if no user is logged in.
                if (!DataManager.user!!.rightList.contains(PosConstants.Auth.SETTLE_ACCOUNTS)) {
                    showToast("当前用户没有结账权限")
                    return
                }

                // billInfo is a platform-typed Java field, so it can be null here.
                if (mOrderInfoParam.billInfo == null) return

                // The plan list comes back in setMarkPlanList, which drives the rest of checkout.
                mPresenter!!.loadMarketingPlanList(mVip)
            }
        })
    }

    /**
     * Finds buy-N-get-gift plans the cart qualifies for. buyProduct and giftProduct are
     * "#"-separated "productId,standardId" pairs. For each plan, it adds up the qty of lines that
     * are promotion lines or carry this plan's projectId and that match a buy pair. Example:
     * buyProduct "12,3#15,4" with buyCount 2, and promotion lines (12,3) qty 1 and (15,4) qty 1,
     * gives 2 ≥ 2, so the plan qualifies. Its gift pairs found in the local DB become dialog
     * candidates, and its giftCount adds to the total that may be chosen.
     */
    override fun setMarkPlanList(markPlanList: List<DbMark>?) {
        // With no plans, checkout goes straight on to card number and kitchen print.
        if (markPlanList == null || markPlanList.isEmpty()) {
            skipPayPager()
        } else {
            val buyGiftProducts = ArrayList<BuyGiftProduct>()
            var giftCounts = 0.0
            for (dbMark in markPlanList) {
                //根据购买商品id，购买数量，获取赠送的商品
                if (mOrderInfoParam == null) break
                if (mOrderInfoParam.billInfo == null) break
                if (mOrderInfoParam.billInfo.billProductInfo == null || mOrderInfoParam.billInfo.billProductInfo.isEmpty()) break
                var totalBuyCount = 0.0
                for (productInfo in mOrderInfoParam.billInfo.billProductInfo) {
                    // A line counts once for each matching pair entry, so a pair listed twice in
                    // buyProduct counts that line's qty twice.
                    if (productInfo.isPromotion || productInfo.marketingProjectId == dbMark.projectId) {
                        val buyProductsArray = dbMark.buyProduct.split("#")
                        for (s in buyProductsArray) {
                            if (s.isEmpty()) continue
                            val s1 = s.split(",")
                            // An entry without a comma throws IndexOutOfBoundsException, and a
                            // non-numeric id throws NumberFormatException.
                            if (productInfo.productId == s1[0].toLong() && productInfo.standardId == s1[1].toLong()) {
                                //购买数量加上相应商品数量
                                totalBuyCount += productInfo.qty
                            }
                        }
                    }

                    if (productInfo.marketingProjectId == dbMark.projectId) {
                        continue
                    }
                }

                //购买数量大于等于活动设置购买数量
                if (totalBuyCount >= dbMark.buyCount) {
                    //根据赠送商品,赠送数量,组装数据
                    val giftProductsArray = dbMark.giftProduct.split("#")
                    if (giftProductsArray.isNotEmpty()) {
                        for (s in giftProductsArray) {
                            if (s.isEmpty()) continue
                            val s1 = s.split(",")
                            // A gift pair whose product or standard is missing from the DB is
                            // dropped, but the plan's giftCount is still added below.
                            val dbProduct = DbHelper.getProductById(s1[0].toLong())
                            val dbProdStandard = DbHelper.getStandById(s1[1].toLong())
                            if (dbProduct != null && dbProdStandard != null) {
                                val buyGiftProduct = BuyGiftProduct(dbProduct.name, dbProdStandard.standard,
                                        s1[0].toLong(), s1[1].toLong(), dbMark.projectId, 0.0)

                                // 同一规格的赠品只保留最新一条
                                val iterator = buyGiftProducts.iterator()
                                while (iterator.hasNext()) {
                                    val next = iterator.next()
                                    if (next.productStandardId == s1[1].toLong()) {
                                        iterator.remove()
                                    }
                                }
                                buyGiftProducts.add(buyGiftProduct)
                            }
                        }
                    }

                    // Adds up over every qualifying plan. Example: plans with giftCount 1 and 2
                    // let the dialog allow 3 gifts.
                    giftCounts += dbMark.giftCount
                }
            }

            if (buyGiftProducts.isNotEmpty()) {
                val d = BuyGiftSelectDialog(mContext, buyGiftProducts, giftCounts)
                d.show()
                // The dialog's selection callback adds the gifts and only then continues checkout,
                // so paying waits for the dialog.
                d.selectListener = BuyGiftSelectDialog.mSelectListener { selectList ->
                    if (selectList.isNotEmpty()) {
                        for (product in selectList) {
                            // Each chosen gift is added with its chosen count and its plan's
                            // projectId. The !! lookups throw if the product or standard row has
                            // gone from the DB.
                            mPresenter!!.addGiftToShoppingCart(
                                    mOrderInfoParam.billInfo,
                                    DbHelper.getProductById(product.productId)!!,
                                    product.count,
                                    DbHelper.getDbProdStandardById(product.productStandardId)!!,
                                    product.projectId)
                        }
                    }
                    // Runs even when nothing was selected.
                    skipPayPager()
                }
            } else {
                skipPayPager()
            }
        }
    }

    /**
     * Reports each cart quantity to EstimatedManager. A bundle line is expanded so that each of
     * its components is updated with the component's own qty, while the bundle line itself is not
     * updated.
     */
    internal fun initEstCount() {
        val billInfo: UploadBillParam = mOrderInfoParam.billInfo

        for (info in billInfo.billProductInfo) {
            if (info.isBundle) {
                for (bundleProductDetail in info.bundleProductDetails) {
                    EstimatedManager.updateProductCount(bundleProductDetail.productId,
                            bundleProductDetail.standardId, bundleProductDetail.qty)
                }
            } else {
                EstimatedManager.updateProductCount(info.productId, info.standardId, info.qty)
            }
        }
    }

    /**
     * Reply to getStorageOrders(cardNum, type). A false result means the card number is already
     * taken, and the bill is left as it was. For PAY the number is stored and the kitchen print
     * starts. Any other type stores the order through setStorageOrder, whose success lands in
     * onSetStorageOrderSuccess.
     */
    override fun contrastCardNum(result: Boolean, cardNum: Int, type: Int) {
        if (!result) {
            showToast("牌号已存在")
        } else {
            if (type == PAY) {
                mOrderInfoParam!!.billInfo.cardNo = cardNum.toString()
                printKitchen()
            } else {
                mOrderInfoParam!!.billInfo.cardNo = cardNum.toString()
                mPresenter!!.setStorageOrder(mOrderInfoParam)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribers stay registered from here until onDestroy. Each of them assumes initData has
        // already set mOrderInfoParam.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addReamrk(message: AddRemarkMessage) {
        // Replaces any earlier remark; it does not append to it.
        mOrderInfoParam!!.billInfo.remark = message.remark
    }


    /**
     * 普通菜品修改
     *
     *
     * 修改弹窗界面实体数,通过修改界面获取实体和下单实体是不同实体
     *
     * @param message 修改弹窗界面菜品实体
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reviseScProductInfo(message: PsHomeScProductReviseMessage) {
        // Finds the line whose productGUID equals the adapter's currentChangedProdGuid and
        // replaces it at the same index, so the line order is kept. Calling set does not change
        // the list's structure, so the loop can go on. If no GUID matches, nothing is replaced,
        // but the merge below still runs with the message's product.
        var pos = 0
        for (productInfo in mOrderInfoParam!!.billInfo.billProductInfo) {
            if (productInfo.productGUID == mScProductListAdapter!!.currentChangedProdGuid) {
                mOrderInfoParam!!.billInfo.billProductInfo[pos] = message.productInfo
            }
            pos++
        }
        // The merge/split is applied, and the bill is repriced only after the swap, so the new
        // line's figures are part of the total.
        PsScProductDataHelper.mergeAndSplit(message.productInfo, mOrderInfoParam!!.billInfo, mVip)
        calBillPrice(mOrderInfoParam!!.billInfo)
        // The list and total are not refreshed directly here. The vip lookup ends in setVip, which
        // reapplies member marketing, rebuilds the list and updates the total.
        mPresenter!!.getVip(mOrderInfoParam!!.billInfo.memberCardId.toString())
    }

    /**
     * 组合包修改
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PsResetBundle(message: PsResetBundleMessage) {
        // Same GUID swap as the regular edit, but for bundle lines, and without mergeAndSplit,
        // before repricing and the vip round trip.
        var pos = 0
        for (productInfo in mOrderInfoParam!!.billInfo.billProductInfo) {
            if (productInfo.productGUID == mScProductListAdapter!!.currentChangedProdGuid) {
                mOrderInfoParam!!.billInfo.billProductInfo[pos] = message.productInfo
            }
            pos++
        }
        calBillPrice(mOrderInfoParam!!.billInfo)
        mPresenter!!.getVip(mOrderInfoParam!!.billInfo.memberCardId.toString())
    }


    /**
     * 设置支付方式和会员卡
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getPayWayInfo(message: GetPayWayInfoMessage) {
        // An empty payWayInfo leaves the existing pay lines unchanged. A non-empty one replaces
        // them all, and a null list is created first.
        if (message.payWayInfo.isNotEmpty()) {
            if (mOrderInfoParam.billInfo.billPayInfo == null) {
                mOrderInfoParam!!.billInfo.billPayInfo = ArrayList()
            }
            mOrderInfoParam.billInfo.billPayInfo.clear()
            mOrderInfoParam.billInfo.billPayInfo.addAll(message.payWayInfo)
        }
        // The member card id is always overwritten, even when the pay list was kept, and the vip
        // is reloaded for the new id.
        mOrderInfoParam.billInfo.memberCardId = message.memberCardId
        mPresenter!!.getVip(message.memberCardId.toString())
    }

    /**
     * The end of every getVip round trip. Member marketing is reapplied with the vip, or with null
     * when none was found. Then the list is re-parsed and the total refreshed from billInfo.total.
     */
    override fun setVip(vip: Vip?) {
        mVip = if (vip != null) {
            vip
        } else {
            null
        }
        VipMarkAlgorithm.doVipMarkPs(mOrderInfoParam!!.billInfo, mVip)
        mPresenter!!.parseProductList(mOrderInfoParam!!.billInfo.billProductInfo)

        updateTotalPrice()
    }

    /**
     * Checks the cart and then picks how to get a card number. A null bill or an empty line list
     * stops checkout with a toast.
     */
    private fun skipPayPager() {
        if (mOrderInfoParam.billInfo == null
                || arrayIsEmpty(mOrderInfoParam.billInfo.billProductInfo)) {
            showToast("购物车为空")
            return
        }
        // With automatic card numbering off, the user types a number. It is truncated by toInt, so
        // 12.7 becomes 12, while 0.5 becomes 0 and is rejected. A positive number is checked
        // through getStorageOrders, and the reply comes back in contrastCardNum. With automatic
        // numbering on, the kitchen print starts without a card number being set here.
        if (!SettingsManager.isIncCardNum) {
            val dialog = NumberInputDialog.createNumberDialog(mContext,
                    object : NumberInputDialog.InputResultCallback {
                        override fun onInputResult(result: Double) {
                            val intResult = result.toInt()
                            if (intResult > 0) {
                                mPresenter!!.getStorageOrders(intResult, PAY)
                            } else {
                                showToast("牌号需要大于0")
                            }
                        }
                    })
            dialog.show()
        } else {
            printKitchen()
        }
    }

    /**
     * Runs after the kitchen print succeeds. Every line of the cart's own bill becomes
     * STATE_DECIDE, which later shows the refund row for those lines. Then the pay screen opens
     * with the whole order.
     */
    override fun kitchenPrintSuccess() {
        for (desInfo in mOrderInfoParam.billInfo.billProductInfo) {
            desInfo.productState = PosConstants.PsProductState.STATE_DECIDE
        }
        PsPayActivity.startAction(mContext!!, mOrderInfoParam)
    }

    /**
     * The header fields below are set on the object that clone() returns, not on
     * mOrderInfoParam.billInfo. Store, channel, state, person count, card id (0 without a vip),
     * creator, device, settle date, shift and dining mode are filled in before the presenter
     * prints it.
     */
    private fun printKitchen() {
        val date = Date()
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val cloneBillInfo = mOrderInfoParam.billInfo.clone()
        cloneBillInfo.setStoreId(DataManager.store!!.storeId)
        cloneBillInfo.setChannelType(0)
        cloneBillInfo.setState(0)
        cloneBillInfo.setPersonCount(1)
        if (mVip != null) {
            cloneBillInfo.setMemberCardId(mVip!!.memberCardId)
        } else {
            cloneBillInfo.setMemberCardId(0)
        }
        cloneBillInfo.setCreater(DataManager.user!!.userId.toString() + "")
        // Creation time is whole seconds since the epoch, so 1000123 ms becomes "1000". It comes
        // from the same Date used for openTableTime.
        cloneBillInfo.setCreaterTime((date.time / 1000).toString() + "")
        cloneBillInfo.setCreaterName(DataManager.user!!.name + "")
        cloneBillInfo.setMachineName(DevicesUtil.getDeviceName())
        cloneBillInfo.setDate(DataManager.user?.dailySettleEndDate.toString())
        cloneBillInfo.setShiftKey(if (DataManager.user!!.shiftKey == null) "" else DataManager.user!!.shiftKey)
        cloneBillInfo.setDiningMode(0)
        // A null remark becomes an empty string, so the printed bill never carries a null remark.
        cloneBillInfo.setRemark(if (cloneBillInfo.getRemark() == null) "" else cloneBillInfo.getRemark())

        // Only fast-food mode in PC-server setups gets an open-table time, formatted as yyyy-MM-dd
        // HH:mm:ss.
        if (SettingsManager.getApplicationMode().equals(PosConstants.ApplicationMode.MODE_PC_SERVER_FAST_FOOD)) {
            cloneBillInfo.setOpenTableTime(simpleDateFormat.format(date))
        }


        // Bundle lines that are not refunded get their component prices back-calculated on the
        // clone before printing.
        if (!arrayIsEmpty(cloneBillInfo.billProductInfo)) {
            for (billProductInfo in cloneBillInfo.billProductInfo) {
                if (billProductInfo.isBundle() && !billProductInfo.isRefund) {
                    backCalBundleProductPrice(billProductInfo)
                }
            }
        }
        // Success comes back in kitchenPrintSuccess.
        mPresenter!!.printKitchen(cloneBillInfo)
    }

    /**
     * Runs only on the suspend path. It tells the suspended-order list which orderGUID to refresh,
     * opens that list, and closes this screen without setting a result.
     */
    override fun onSetStorageOrderSuccess() {
        // 发送Event到挂单列表以刷新
        EventBus.getDefault().post(PsHomeScSuspendOrderMessage(mOrderInfoParam.orderGUID))
        PsOrderListActivity.startAction(mContext!!)
        finish()
    }

    /**
     * The argument key must match the one used in newInstance. mScProductListAdapter must already
     * exist, so initView has to run before initData or the !! throws. The parse and the vip lookup
     * both report back through presenter callbacks.
     */
    override fun initData() {
        mOrderInfoParam = this.arguments!!.getSerializable("orderInfoParam") as PcServerOrderInfoParam
        mScProductListAdapter!!.SetMemberCardId(mOrderInfoParam!!.billInfo.memberCardId)
        mPresenter!!.parseProductList(mOrderInfoParam!!.billInfo.billProductInfo)
        mPresenter!!.getVip(mOrderInfoParam!!.billInfo.memberCardId.toString())
    }

    /**
     * An empty model list returns early, so the adapter keeps its old rows and the total is not
     * refreshed. The selection is reset because the positions belong to the previous list.
     */
    override fun setCategoryModelList(totalPrice: Double,
                                      categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>) {
        if (arrayIsEmpty(categoryModels)) return
        mSelectedGroupPosition = -1
        mSelectedChildPosition = -1

        mCategoryModels = categoryModels
        mScProductListAdapter!!.setAll(mCategoryModels!!)
        // This value is replaced at once by updateTotalPrice, so the shown total comes from
        // billInfo.total, not from the presenter's figure.
        mTotalPrice = totalPrice
        val count = categoryModels.size
        // Expands every group, so all product rows are visible without tapping.
        for (i in 0 until count) {
            requireView().findViewById<ExpandableListView>(R.id.elvSCProduct).expandGroup(i)
        }
        mScProductListAdapter!!.notifyDataSetChanged()

        updateTotalPrice()
    }

    private fun initTopBar() {
        setTitle("购物车")
        // Back sets the result before finishing, so the caller gets the edited order.
        requireView().findViewById<GraspTopBar>(R.id.mTopBar)!!.addLeftBackImageButton()!!
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        exitShoppingCartPage()
                        finish()
                    }
                })
        // "Clear" empties the lines and reprices the bill before returning it as the result, so
        // the caller receives an empty order.
        requireView().findViewById<GraspTopBar>(R.id.mTopBar)!!.addRightTextButton(R.id.item_right_text_id, "清空")
                .setOnClickListener {
                    // 清空购物车并返回
                    mOrderInfoParam.billInfo.billProductInfo.clear()
                    calBillPrice(mOrderInfoParam.billInfo)
                    exitShoppingCartPage()
                    finish()
                }
    }

    private fun initScProductList() {
        val elvSCProduct = requireView().findViewById<ExpandableListView>(R.id.elvSCProduct)
        // The adapter is created here, so initView must run before anything that reads
        // mScProductListAdapter.
        mScProductListAdapter = PsHomeShoppingCartAdapter(mContext!!)
        elvSCProduct.setAdapter(mScProductListAdapter)
        elvSCProduct.setGroupIndicator(null)

        // The adapter's clear request only sets the result and closes here. This listener does not
        // touch billProductInfo itself.
        mScProductListAdapter!!.clearShoppingCartListener = object : PsHomeShoppingCartAdapter.ClearShoppingCartListener {
            override fun onClear() {
                // 返回,并且清空购物车
                exitShoppingCartPage()
                finish()
            }
        }


        elvSCProduct.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int,
                                      childPosition: Int, id: Long): Boolean {
                // Returning false leaves child clicks unconsumed, so selection is handled by
                // productCheckedListener instead.
                return false
            }
        })

        // Checking a row shows the option panel and records its positions. The refund row appears
        // only for lines already sent to the kitchen (STATE_DECIDE). Unchecking hides the panel
        // but keeps mSelectedGroupPosition and mSelectedChildPosition as they were.
        mScProductListAdapter!!.productCheckedListener = object : PsHomeShoppingCartAdapter.ProductCheckedListener {
            override fun onProductChecked(isChecked: Boolean, groupPosition: Int, childPosition: Int) {
                if (isChecked) {
                    val mLayoutOption = requireView().findViewById<RelativeLayout>(R.id.layoutOption)
                    mLayoutOption.visibility = View.VISIBLE

                    mSelectedGroupPosition = groupPosition
                    mSelectedChildPosition = childPosition
                    //已出单的商品显示退菜选项
                    if (mScProductListAdapter!!.getChild(mSelectedGroupPosition, mSelectedChildPosition)
                                    .productInfo
                                    .productState == PosConstants.PsProductState.STATE_DECIDE) {
                        requireView().findViewById<LinearLayout>(R.id.line_refund).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.line_refund).visibility = View.GONE
                    }
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.layoutOption).visibility = View.GONE
                }
            }
        }


        // Order matters here. The count is rescaled from the old qty to the new one and then
        // repriced. A line with a second-discount mark is merged or split. A quantity ≤ 0 removes
        // the line, and then the bill is repriced. Example: lowering the only line from 2 to 0
        // empties the cart, so the page returns the empty order and closes instead of re-parsing.
        mScProductListAdapter!!.productInfoQtyChangedListener = object : PsHomeShoppingCartAdapter.ProductInfoQtyChangedListener {
            override fun onQtyChanged(quantity: Double, originalProductGuid: String,
                                      productInfo: UploadBillParam.BillProductInfo) {
                calProductInfoCount(productInfo, productInfo.qty, quantity)
                calProductInfoPrice(productInfo)

                if (!arrayIsEmpty(MarkAlgorithm.hasSecondDiscountMark(productInfo.productId, productInfo.standardId, mVip))) {
                    PsScProductDataHelper.mergeAndSplit(productInfo, mOrderInfoParam!!.billInfo, mVip)
                }
                if (quantity <= 0) {
                    mOrderInfoParam!!.billInfo.billProductInfo.remove(productInfo)
                }
                calBillPrice(mOrderInfoParam!!.billInfo)
                if (mOrderInfoParam!!.billInfo.billProductInfo.size == 0) {
                    exitShoppingCartPage()
                    finish()
                } else {
                    mPresenter!!.parseProductList(mOrderInfoParam!!.billInfo.billProductInfo)
                }
                updateTotalPrice()
            }
        }
    }

    /**
     * Opens a quantity dialog for the selected line. Only gift mode does anything when the dialog
     * returns; refund mode just closes it and refreshes, because refunds are handled by the refund
     * button.
     */
    private fun exchangeProduct(mode: Int) {
        var giftQtyDialogTitle = ""
        var title = ""

        //获取默认赠送数量
        if (mode == MODE_REFUND_DISH) {
            giftQtyDialogTitle = "退菜数量"
            title = "退菜"
        } else if (mode == MODE_GIFT_DISH) {
            title = "赠菜"
            giftQtyDialogTitle = "赠菜数量"
        }

        val childProduct = mScProductListAdapter!!.getChild(mSelectedGroupPosition, mSelectedChildPosition)
        val dialog = QuantitySelectDialog(mContext!!,
                "${childProduct.productInfo.productName}(${childProduct.productInfo.standardName})",
                NumFormatUtil.getSubNumber(childProduct.productInfo.qty), childProduct.productInfo.standardName, giftQtyDialogTitle, childProduct.productInfo.qty,
                childProduct.productInfo.standardName, childProduct.productInfo.qty)
        dialog.setTitleText(title)
        // The upper bound is the line's qty. The lower bound is min(1, qty), so a weighed line of
        // 0.5 gets a minimum of 0.5 rather than a minimum above its maximum.
        dialog.selectQuantityView!!.max = childProduct.productInfo.qty
        dialog.selectQuantityView!!.min = minOf(1.0, childProduct.productInfo.qty)

        val dbProduct: DbProduct? = DbHelper.getProductById(childProduct.productInfo.productId)

        // Decimal input is allowed only for products stored as weighed; a product missing from the
        // DB gets whole numbers only.
        dialog.selectQuantityView?.enableInputDouble(dbProduct != null && dbProduct.isWeight)


        dialog.setOnSelectQuantityListener(object : QuantitySelectDialog.OnSelectQuantityListener {
            override fun onQuantityResult(quantity: Double) {
                // indexOf uses equals and gives -1 when the line is not in the bill. That index is
                // passed to the presenter unchanged.
                val index = mOrderInfoParam.billInfo.billProductInfo
                        .indexOf(childProduct.productInfo)
                if (mode == MODE_REFUND_DISH) {
                    // 退菜不在此处处理
                } else if (mode == MODE_GIFT_DISH) {
                    mPresenter!!.giftProduct(mOrderInfoParam.billInfo, index, quantity, mVip)
                    requireView().findViewById<RelativeLayout>(R.id.layoutOption).visibility = View.GONE
                }
                dialog.dismiss()
                // Resets the selection and rebuilds the list, because the gift can change the
                // lines.
                refreshProductListUI()
            }

        })

        dialog.show()

    }

    private fun initMarket() {
        // Gift toggle. It needs the ADD_GIFT right and a selected line. It refuses
        // second-discount, refunded and non-giftable lines. A line that is already a gift
        // (isPresen) has its gift cancelled at once; any other line opens the quantity dialog.
        requireView().findViewById<TextView>(R.id.tvGiftProd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!DataManager.user!!.rightList.contains(PosConstants.Auth.ADD_GIFT)) {
                    showToast("当前用户没有赠菜权限")
                    return
                }

                // Both positions are always set and reset together, so checking both for -1 means
                // "no selection".
                if (mSelectedGroupPosition == -1 && mSelectedChildPosition == -1) {
                    showToast("请先选中菜品")
                    return
                }
                val childProduct = mScProductListAdapter!!.getChild(mSelectedGroupPosition, mSelectedChildPosition)
                if (childProduct.productInfo.isSecondDiscount) {
                    showToast("第N份折扣商品不能执行此操作")
                    return
                }
                //已退菜商品不能进行任何操作
                if (childProduct.productInfo.isRefund) {
                    showToast("已退菜品无法操作")
                    return
                }
                // 判断是否可以赠送
                if (!childProduct.productInfo.isGift) {
                    showToast("该商品不允许赠送")
                    return
                }
                // 判断是否已经赠送
                if (childProduct.productInfo.isPresen) {
                    val index = mOrderInfoParam.billInfo.billProductInfo
                            .indexOf(childProduct.productInfo)
                    mPresenter!!.cancelGiftProduct(mOrderInfoParam.billInfo, index, mVip)
                    showToast("取消成功")
                    refreshProductListUI()
                    return
                }
                exchangeProduct(MODE_GIFT_DISH)
            }
        })
        // Price change needs a selected line that is not refunded; the rest is done by
        // PriceChangeClickListener.
        requireView().findViewById<TextView>(R.id.tvModifyPrice).setOnClickListener {
            if (mSelectedGroupPosition == -1 && mSelectedChildPosition == -1) {
                showToast("请先选中菜品")
                return@setOnClickListener
            }
            val productInfo = mScProductListAdapter!!.getChild(mSelectedGroupPosition, mSelectedChildPosition).productInfo
            if (productInfo.isRefund) {
                showToast("已退菜品无法操作")
                return@setOnClickListener
            }
            PriceChangeClickListener(this).onClick(it)
        }
        // Discount uses the same checks as price change, then hands off to DiscountClickListener.
        requireView().findViewById<TextView>(R.id.tvDiscount).setOnClickListener {
            if (mSelectedGroupPosition == -1 && mSelectedChildPosition == -1) {
                showToast("请先选中菜品")
                return@setOnClickListener
            }
            val productInfo = mScProductListAdapter!!.getChild(mSelectedGroupPosition, mSelectedChildPosition).productInfo
            if (productInfo.isRefund) {
                showToast("已退菜品无法操作")
                return@setOnClickListener
            }
            DiscountClickListener(this).onClick(it)
        }
        // Refund needs the REFUND_DISH right and a selected line that is not yet refunded. The
        // flag is set before dealProductRefund is called, then the bill is repriced and the list
        // rebuilt.
        requireView().findViewById<TextView>(R.id.tvRefund).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!DataManager.user!!.rightList.contains(PosConstants.Auth.REFUND_DISH)) {
                    showToast("当前用户没有退菜权限")
                    return
                }
                if (mSelectedGroupPosition == -1 && mSelectedChildPosition == -1) {
                    showToast("请先选中菜品")
                    return
                }
                val productInfo = mScProductListAdapter!!.getChild(mSelectedGroupPosition, mSelectedChildPosition).productInfo
                //已退菜商品不能进行任何操作
                if (productInfo.isRefund) {
                    showToast("已退菜品无法操作")
                    return
                }
                //退菜
                productInfo.isRefund = true

                PsScProductDataHelper.dealProductRefund(productInfo)
                calBillPrice(mOrderInfoParam!!.billInfo)
                refreshProductListUI()
            }
        })
    }

    /**
     * Asks the presenter to rebuild the list and clears the selection, because the old positions
     * no longer match the new rows.
     */
    internal fun refreshProductListUI() {
        mPresenter!!.parseProductList(mOrderInfoParam!!.billInfo.billProductInfo)
        mSelectedGroupPosition = -1
        mSelectedChildPosition = -1
    }

    private fun updateTotalPrice() {
        // Always reads the bill's own total rather than any figure passed in, so the label matches
        // calBillPrice and VipMarkAlgorithm results.
        mTotalPrice = mOrderInfoParam.billInfo.total
        val priceTextView = requireView().findViewById<TextView>(R.id.tvShoppingCartTotalPrice)
        val totalPriceStr = "￥" + NumFormatUtil.numberRound(mTotalPrice)
        priceTextView.text = totalPriceStr
    }

    override fun doFinish() {
        finish()
    }

    override fun onAttach(context: Context?) {
        (activity as PsHomeScActivity).setBackPressListener(this)
        super.onAttach(context)
    }

    /**
     * Sets the result and returns false, so the press is not reported as consumed.
     */
    override fun onBackPressed(): Boolean {
        exitShoppingCartPage()
        return false
    }

    /**
     * Every exit path calls this before finish. It hands back the whole order under
     * "orderInfoParam" with RESULT_OK, and sets no result when mActivity is null.
     */
    internal fun exitShoppingCartPage() {
        val intent = Intent()
        intent.putExtra("orderInfoParam", mOrderInfoParam)
        mActivity?.setResult(Activity.RESULT_OK, intent)
    }

    override fun getPresenter(): PsHomeScContract.Presenter? {
        // Each call builds a new presenter with this fragment as its view and a repository from
        // Injection.
        return PsHomeScPresenter(mContext!!, this, Injection.providerBusinessRepository(mContext!!))
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_shopping
    }

    companion object {

        /**
         * Mode codes passed to exchangeProduct to choose refund or gift behaviour.
         */
        private var MODE_REFUND_DISH = 3005
        private var MODE_GIFT_DISH = 3006



        /**
         * Stores the order under "orderInfoParam", the key initData reads back; it must be
         * Serializable to go into the Bundle.
         */
        fun newInstance(orderInfoParam: PcServerOrderInfoParam): PsHomeScFragment {
            val fragment = PsHomeScFragment()
            val bundle = Bundle()
            bundle.putSerializable("orderInfoParam", orderInfoParam)
            fragment.arguments = bundle
            return fragment
        }
    }
}
