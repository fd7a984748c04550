/*
 * Shows a locally saved cart bill as an expandable product list with a running total, and on the
 * suspend button offers buy-gift promotions before suspending the bill again. initView reads the
 * bill id and wires the adapter, initData asks the presenter to loadBill, and the result comes
 * back through setCategoryModelList, which sets mSCBill and the total. The suspend click, after a
 * permission check, calls loadMarketingPlanList, whose answer arrives in setMarkPlanList. That
 * method works out which gifts qualify, lets the user pick some, then calls doSuspendBill, posts
 * LocalBillScSuspendBillMessage and finishes. A RefreshShoppingCartMessage on the EventBus reloads
 * the bill.
 */
package com.gm.grasp.pos.ui.localbillshoppingcart

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.LocalBillSCProductListAdapter
import com.gm.grasp.pos.adapter.model.BuyGiftProduct
import com.gm.grasp.pos.adapter.model.SCChildProduct
import com.gm.grasp.pos.adapter.model.SCGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.message.LocalBillScSuspendBillMessage
import com.gm.grasp.pos.message.RefreshShoppingCartMessage
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.helper.ScProductDataHelper
import com.gm.grasp.pos.view.dialog.BuyGiftSelectDialog
import com.gm.grasp.ui.util.GraspDisplayHelper

import kotlinx.android.synthetic.main.fragment_localbill_shopping.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LocalBillShoppingCartFragment : BaseFragment<LocalBillShoppingCartContract.Presenter>(), LocalBillShoppingCartContract.View {


    /**
     * Stays null until loadBill answers or updateScBill runs; the suspend click and
     * setMarkPlanList force-unwrap it, so both need the bill to be loaded first.
     */
    private var mSCBill: DbSCBill? = null
    /**
     * Replaced whole by setCategoryModelList and adjusted by deltas in updateTotalPrice.
     */
    private var mTotalPrice: Double = 0.0
    private var mSCBillId: Long = 0
    private var mScProductListAdapter: LocalBillSCProductListAdapter? = null

    companion object {
        /**
         * The id travels in the arguments bundle under "scBillId" and is read back in initView.
         */
        fun newInstance(scBillId: Long): LocalBillShoppingCartFragment {
            val fragment = LocalBillShoppingCartFragment()
            val bundle = Bundle()
            bundle.putLong("scBillId", scBillId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewResId() = R.layout.fragment_localbill_shopping

    override fun doFinish() {
        finish()
    }

    /**
     * With a null or empty plan list there is nothing to offer, so the bill is suspended at once.
     */
    override fun setMarkPlanList(markPlanList: List<DbMark>?) {

        if (markPlanList == null || markPlanList.isEmpty()) {
            mPresenter!!.doSuspendBill(mSCBill!!)
            EventBus.getDefault().post(LocalBillScSuspendBillMessage())
            finish()
        } else {
            val planList = markPlanList
            val buyGiftProductList = arrayListOf<BuyGiftProduct>()
            // Sums giftCount over every plan whose threshold is met, so the dialog gets one
            // combined allowance.
            var totalCount = 0.0
            planList.forEach {
                var buyCount = 0.0

                // Reads the bill fresh from the database, not mSCBill. Only lines that are
                // promotions or basic buy-gift, and not in STATE_DECIDE, are considered.
                DbHelper.getBillById(mSCBill!!.id).scProducts.forEach scProductForEach@{ product ->
                    if ((product.isPromotion || product.preferType == PosConstants.PrefWay.BASIC_BUY_GIFT) && product.state != PosConstants.PsProductState.STATE_DECIDE) {
                        val s = it.buyProduct
                        // Each entry is "productId,standardId" and entries are joined by "#", so
                        // "12,3#15,7#" splits into "12,3", "15,7" and an empty entry, which is
                        // skipped.
                        val buyProdStands = s.split("#")
                        buyProdStands.forEach stringForeach@{ string ->
                            if (string.isEmpty()) return@stringForeach
                            val temp = string.split(",")
                            if (product.productId == temp[0].toLong()
                                    && product.standardId == temp[1].toLong()) {
                                // The quantities of all matching lines add up, across different
                                // products and standards.
                                buyCount += product.qty
                            }
                        }
                        // A gift already given for this plan restarts the count
                        if (product.isGift && product.preferType == PosConstants.PrefWay.BASIC_BUY_GIFT && product.markProjectId == it.projectId) {
                            // Only lines earlier in the list are cleared; later qualifying lines
                            // still add to buyCount, so the result depends on line order.
                            buyCount = 0.0
                            return@scProductForEach
                        }
                    }
                }

                // A plan qualifies when the summed quantity reaches its buyCount: with a buyCount
                // of 3, lines of qty 2 and 1 give 3, which qualifies.
                if (buyCount >= it.buyCount) {
                    val giftProducts = it.giftProduct

                    // Uses the same "id,standard#…" layout as buyProduct.
                    val giftProdStands = giftProducts.split("#")
                    if (giftProdStands.isNotEmpty()) {
                        giftProdStands.forEach { giftProdStand ->
                            if (giftProdStand.isNotEmpty()) {
                                val temp = giftProdStand.split(",")
                                val prod = DbHelper.getProductById(temp[0].toLong())
                                val std = DbHelper.getStandById(temp[1].toLong())

                                // An entry whose product or standard isn't found in the database
                                // is dropped without notice.
                                if (prod != null && std != null) {
                                    val product = BuyGiftProduct(prod.name, std.standard, temp[0].toLong(), temp[1].toLong(), it.projectId, 0.0)
                                    // Removes any earlier entry with the same standard id, so a
                                    // gift offered by several plans is listed once and keeps the
                                    // last plan's projectId.
                                    val iterator = buyGiftProductList.iterator()
                                    while (iterator.hasNext()) {
                                        val buyGiftProduct = iterator.next()
                                        if (buyGiftProduct.productStandardId == temp[1].toLong()) {
                                            iterator.remove()
                                        }
                                    }
                                    buyGiftProductList.add(product)
                                }
                            }
                        }
                    }
                    // This is added even when none of the plan's gift entries resolved to a
                    // product.
                    totalCount += it.giftCount
                }
            }

            if (buyGiftProductList.isNotEmpty()) {
                val dialog = BuyGiftSelectDialog(mContext, buyGiftProductList, totalCount)
                dialog.show()
                // Suspension happens inside this callback, not after show(). Each chosen gift is
                // added with its picked count and the projectId of its plan.
                dialog.selectListener = object : BuyGiftSelectDialog.mSelectListener {
                    override fun getSelectList(mList: ArrayList<BuyGiftProduct>) {
                        if (mList.isNotEmpty()) {
                            mList.forEach {
                                // The force-unwrapped lookups use ids whose product and standard
                                // resolved when the list was built.
                                mPresenter!!.addGiftToShoppingCart(mSCBill!!, DbHelper.getProductById(it.productId)!!, it.count, DbHelper.getDbProdStandardById(it.productStandardId)!!, it.projectId)
                            }
                        }
                        mPresenter!!.doSuspendBill(mSCBill!!)
                        EventBus.getDefault().post(LocalBillScSuspendBillMessage())
                        finish()
                    }
                }
            } else {
                mPresenter!!.doSuspendBill(mSCBill!!)
                EventBus.getDefault().post(LocalBillScSuspendBillMessage())
                finish()
            }
        }


    }

    override fun updateScBill(scBillId: Long) {
        // Reloads the bill from the database by id, replacing the cached copy.
        mSCBill = DbHelper.getBillById(scBillId)
    }

    override fun getPresenter(): LocalBillShoppingCartContract.Presenter? = LocalBillShoppingCartPresenter(mContext!!, this)

    override fun initView() {
        // Falls back to 0 when the argument is missing.
        mSCBillId = arguments!!.getLong("scBillId", 0)
        initTopBar()

        tvShoppingCartTotalPrice.run {
            val params = layoutParams as LinearLayout.LayoutParams
            // The cast assumes the price view sits in a LinearLayout; it adds a 20dp left margin.
            params.setMargins(GraspDisplayHelper.dp2px(mContext, 20), 0, 0, 0)
        }

        // 初始化 商品列表
        initScProductList()

        tvSuspendOrder.visibility = View.VISIBLE
        tvSuspendOrder.setOnClickListener {
            // Suspending needs SUSPEND_ORDER in the current user's rightList; otherwise only a
            // toast is shown.
            if (DataManager.user!!.rightList.contains(PosConstants.Auth.SUSPEND_ORDER)) {
                // Plans load for the bill's first VIP entry when one exists, and with null
                // otherwise.
                if (mSCBill!!.dbVip == null || mSCBill!!.dbVip!!.isEmpty()) {
                    mPresenter!!.loadMarketingPlanList(null)
                } else {
                    mPresenter!!.loadMarketingPlanList(ScProductDataHelper.bulidVip(mSCBill!!.dbVip!![0]))
                }
            } else {
                showToast("当前用户没有下单权限")
            }
        }

        // Paying is hidden; this screen only re-suspends the bill.
        tvPay.visibility = View.GONE
    }

    override fun initData() {
        mPresenter!!.loadBill(mSCBillId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy ties event delivery to the fragment's
        // lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, since the reload ends in view updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshShoppingCartData(message: RefreshShoppingCartMessage) {
        mPresenter!!.loadBill(mSCBillId)
    }

    override fun setCategoryModelList(scBill: DbSCBill, totalPrice: Double, categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>>) {
        mSCBill = scBill
        mScProductListAdapter!!.setAll(categoryModels)
        mTotalPrice = totalPrice
        // Expands every group so all products show without a tap.
        for (index in 0 until categoryModels.size) {
            elvSCProduct.expandGroup(index)
        }
        mScProductListAdapter!!.notifyDataSetChanged()
        // Shows the rounded total after a "￥" sign.
        tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.numberRound(mTotalPrice)
    }

    private fun initTopBar() {
        setTitle("挂单购物车")
        mTopBar!!.addLeftBackImageButton()!!
                .setOnClickListener { finish() }
    }

    private fun initScProductList() {

        val mAdapter = LocalBillSCProductListAdapter(mContext!!)
        mScProductListAdapter = mAdapter
        mScProductListAdapter!!.setmSCBillId(mSCBillId)
        elvSCProduct.setAdapter(mAdapter)
        elvSCProduct.setGroupIndicator(null)
        // Returning true consumes child clicks, so tapping a product row does nothing further.
        elvSCProduct.setOnChildClickListener { _, _, _, _, _ ->
            true
        }

        // 更新价格
        mAdapter.totalPriceUpdateListener = object : LocalBillSCProductListAdapter.TotalPriceUpdateListener {
            // The adapter sends a price delta after an edit. The bill is reloaded so later actions
            // see the change, and the full list is rebuilt only when refreshUI is set.
            override fun onAddPrice(addPrice: Double, refreshUI: Boolean) {
                mSCBill = DbHelper.getBillById(mSCBillId)
                updateTotalPrice(addPrice)
                if (refreshUI) {
                    mPresenter!!.loadBill(mSCBillId)
                }
            }
        }

    }


    private fun updateTotalPrice(addPrice: Double) {
        // Applies the delta through CalculateUtil.add rather than a plain "+": a total of 10.0
        // with an addPrice of -2.5 shows 7.5.
        mTotalPrice = CalculateUtil.add(mTotalPrice, addPrice)
        tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.numberRound(mTotalPrice)
    }

}
