/*
 * Runs a shopping-cart screen for one bill (UploadBillParam): it lists the bill's lines in an
 * expandable list, shows the total, and applies quantity edits to the bill in place. initData
 * reads the bill and asks the presenter for the parsed list (answered in setCategoryModelList) and
 * for the member (answered in setVip, which reapplies member discounts and parses again). The
 * check/suspend button loads marketing plans into setMarkPlanList, which may offer gifts and then
 * either opens TableCheckOrderActivity or posts AddDishSuspendOrderMessage and closes. EventBus
 * messages replace edited lines, and leaving the page hands the edited bill back as the activity
 * result.
 */
package com.gm.grasp.pos.ui.psaddproductsc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ExpandableListView
import android.widget.LinearLayout

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.PsAddProductScAdapter
import com.gm.grasp.pos.adapter.model.BuyGiftProduct
import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.algorithm.MarkAlgorithm
import com.gm.grasp.pos.algorithm.VipMarkAlgorithm
import com.gm.grasp.pos.algorithm.pcserver.calBillPrice
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoCount
import com.gm.grasp.pos.algorithm.pcserver.calProductInfoPrice
import com.gm.grasp.pos.algorithm.pcserver.getNewStateProductTotal
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.PosConstants.Auth
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.message.AddDishSuspendOrderMessage
import com.gm.grasp.pos.message.FinishActMessage
import com.gm.grasp.pos.message.PsHomeScProductReviseMessage
import com.gm.grasp.pos.message.PsResetBundleMessage
import com.gm.grasp.pos.net.http.entity.StoreConfig
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.ui.psaddproduct.TableCheckOrderActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.helper.PsScProductDataHelper
import com.gm.grasp.pos.view.dialog.BuyGiftSelectDialog
import com.gm.grasp.ui.util.GraspDisplayHelper

import kotlinx.android.synthetic.main.fragment_localbill_shopping.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PsAddProductScFragment : BaseFragment<PsAddProductScContract.Presenter>(), PsAddProductScContract.View,
    BaseActivity.FragmentBackPressHandler {

    /**
     * Created in initScProductList and dereferenced with !! everywhere else, so the list setup
     * must run before initData or any event handler. Its currentChangedProdGuid marks the bill
     * line that the revise and reset events replace.
     */
    private var mScProductListAdapter: PsAddProductScAdapter? = null
    /**
     * 总价
     */
    private var mTotalPrice: Double = 0.0
    /**
     * 购物车菜品数据
     */
    private lateinit var mUploadBill: UploadBillParam
    /**
     * 购物车中的会员
     */
    private var mVip: Vip? = null

    companion object {
        /**
         * The bill is stored as a Serializable under "uploadBill", the same key initData reads
         * back.
         */
        fun newInstance(uploadBill: UploadBillParam): PsAddProductScFragment {
            val args = Bundle()
            val fragment =
                PsAddProductScFragment()
            args.putSerializable("uploadBill", uploadBill)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregistration in onDestroy, so the three @Subscribe
        // handlers receive messages only during this lifetime, on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reviseScProductInfo(message: PsHomeScProductReviseMessage) {
        // The manual index tracks the position inside forEach so that every line whose GUID equals
        // the adapter's currently edited GUID is replaced by the revised line. getVip then leads
        // to setVip, which reapplies member discounts and re-parses the list.
        var index = 0
        mUploadBill.billProductInfo.forEach { billProductInfo ->
            if (billProductInfo.productGUID == mScProductListAdapter!!.currentChangedProdGuid) {
                mUploadBill.billProductInfo[index] = message.productInfo
            }
            index++
        }
        // 当购物车中有会员时，走打折活动逻辑
        mPresenter!!.getVip(mUploadBill.memberCardId.toString())
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishAct(message: FinishActMessage) {
        // Closes the screen whenever any FinishActMessage is posted.
        finish()
    }

    @SuppressLint("CheckResult")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun PsResetBundle(message: PsResetBundleMessage) {
        // Same replace-then-reload sequence as reviseScProductInfo, triggered by a reset message
        // instead of a revise message.
        var index = 0
        mUploadBill.billProductInfo.forEach { billProductInfo ->
            if (billProductInfo.productGUID == mScProductListAdapter!!.currentChangedProdGuid) {
                mUploadBill.billProductInfo[index] = message.productInfo
            }
            index++
        }
        // 当购物车中有会员时，走打折活动逻辑
        mPresenter!!.getVip(mUploadBill.memberCardId.toString())
    }


    override fun initView() {
        // The button label depends on the application mode; other modes keep the label from the
        // layout. tvPay is hidden, so ordering goes only through tvSuspendOrder.
        initTopBar()
        val layoutParams =
            ((tvShoppingCartTotalPrice.layoutParams) as LinearLayout.LayoutParams)
        layoutParams.setMargins(GraspDisplayHelper.dp2px(mContext, 20), 0, 0, 0)
        initScProductList()
        if (SettingsManager.applicationMode == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
            tvSuspendOrder.text = "核对"
        } else if (SettingsManager.applicationMode == PosConstants.ApplicationMode.MODE_FAST_FOOD) {
            tvSuspendOrder.text = "挂单"
        }
        tvSuspendOrder.visibility = VISIBLE
        tvSuspendOrder.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // getUser()!! throws if no user is logged in. Only users whose rightList holds
                // SUSPEND_ORDER reach loadMarketingPlanList, whose answer arrives in
                // setMarkPlanList.
                val user = DataManager.getUser()!!
                if (!user.rightList.contains(Auth.SUSPEND_ORDER)) {
                    showToast("当前用户没有下单权限")
                } else {
                    mPresenter!!.loadMarketingPlanList(mVip)
                }
            }
        })
        tvPay.visibility = GONE
    }

    override fun setMarkPlanList(markPlanList: List<DbMark>?) {
        // With no plans there is nothing to match, so the bill is submitted at once: table mode
        // opens the check screen and stays, other modes post the bill and close.
        if (markPlanList == null || markPlanList.isEmpty()) {
            if (SettingsManager.applicationMode == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                TableCheckOrderActivity.startAction(mContext!!, mUploadBill)
            } else {
                EventBus.getDefault().post(AddDishSuspendOrderMessage(mUploadBill))
                finish()
            }
            return
        }
        //    获得符合条件的买1赠1
        val buyGiftProducts = java.util.ArrayList<BuyGiftProduct>()
        // Sums giftCount over every qualifying plan, even when none of that plan's gift entries
        // resolve in the database.
        var totalGiftCount = 0.0
        for (dbMark in markPlanList) {
            // The bill is not modified inside this loop, so this only stops the scan when the bill
            // has no lines at all.
            if (mUploadBill.billProductInfo.isEmpty()) {
                break
            }
            //单个活动相关 商品的总数量
            var totalCount = 0.0
            u@ for (billProductInfo in mUploadBill.billProductInfo) {
                // A line is counted only if it is a promotion or already belongs to this plan;
                // lines in STATE_DECIDE are skipped as well.
                if (!billProductInfo.isPromotion && billProductInfo.marketingProjectId != dbMark.projectId) {
                    continue@u
                }
                if (billProductInfo.productState == PosConstants.PsProductState.STATE_DECIDE) {
                    continue@u
                }
                // buyProduct holds "productId,standardId" entries separated by "#". Empty segments
                // are skipped, but a segment without a comma or with non-numeric text throws.
                // Example: "10,1#11,2#" with lines (10,1) qty 2 and (11,2) qty 1 gives totalCount
                // 3.
                val buyProductString = dbMark.buyProduct
                val buyProductDetials = buyProductString.split("#")
                for (buyProductDetial in buyProductDetials) {
                    if (buyProductDetial.isEmpty()) continue
                    val data = buyProductDetial.split(",")
                    if (billProductInfo.productId == data[0].toLong() && billProductInfo.standardId == data[1].toLong()
                    ) {
                        totalCount += billProductInfo.qty
                    }
                }
                // 命中本活动的商品之后重新开始计数
                if (billProductInfo.marketingProjectId == dbMark.projectId) {
                    // A line already tagged with this plan resets the count, so only quantities
                    // after the last tagged line count. Example: untagged qty 2, tagged qty 1,
                    // untagged qty 1 ends at 1.
                    totalCount = 0.0
                }
            }
            // The plan qualifies when the counted quantity reaches buyCount; in the example above,
            // buyCount 3 qualifies but buyCount 4 does not.
            if (totalCount >= dbMark.buyCount) {
                val giftProductString = dbMark.giftProduct
                val giftDetails = giftProductString.split("#")
                if (giftDetails.isNotEmpty()) {
                    for (detial in giftDetails) {
                        //防止脏数据崩溃
                        if (detial.isNotEmpty()) {
                            val data = detial.split(",")
                            // Gift entries use the same "productId,standardId" format. Entries
                            // whose product or standard is missing from the local database are
                            // skipped.
                            val dbProduct = DbHelper.getProductById(data[0].toLong())
                            val dbProdStandard = DbHelper.getStandById(data[1].toLong())
                            if (dbProduct != null && dbProdStandard != null) {
                                val buyGiftProduct = BuyGiftProduct(
                                    dbProduct.name,
                                    dbProdStandard.standard,
                                    data[0].toLong(),
                                    data[1].toLong(),
                                    dbMark.projectId,
                                    0.0
                                )
                                // Removes any earlier gift with the same standard id, so when two
                                // plans offer the same standard only the later plan's entry is
                                // kept.
                                val iterator: MutableIterator<BuyGiftProduct> = buyGiftProducts.iterator()
                                while (iterator.hasNext()) {
                                    val b = iterator.next()
                                    if (b.productStandardId == data[1].toLong()) {
                                        iterator.remove()
                                    }
                                }
                                buyGiftProducts.add(buyGiftProduct)
                            }
                        }
                    }
                }
                totalGiftCount += dbMark.giftCount
            }
        }
        if (buyGiftProducts.isNotEmpty()) {
            val user = DataManager.getUser()!!
            val storeConfig: StoreConfig = user.storeConfig
            // The gift dialog appears only when the store config flag isAllowAutoPrint is set;
            // otherwise the bill is submitted without gifts.
            if (storeConfig.isAllowAutoPrint) {
                //然后进入 选择送哪个商品
                val dialog = BuyGiftSelectDialog(mContext, buyGiftProducts, totalGiftCount)
                dialog.show()
                dialog.selectListener = object :
                    BuyGiftSelectDialog.mSelectListener {
                    // Each chosen gift is added through the presenter before submitting. The
                    // product and standard are looked up again with !!, which throws if either has
                    // disappeared since the dialog was built.
                    override fun getSelectList(buyGiftProducts: java.util.ArrayList<BuyGiftProduct>) {
                        if (buyGiftProducts.isNotEmpty()) {
                            for (buyGiftProduct in buyGiftProducts) {
                                mPresenter!!.addGiftToShoppingCart(
                                    mUploadBill, DbHelper.getProductById(buyGiftProduct.productId)!!,
                                    buyGiftProduct.count, DbHelper.getDbProdStandardById(buyGiftProduct.productStandardId)!!,
                                    buyGiftProduct.projectId
                                )
                            }
                        }
                        //下单
                        if (SettingsManager.applicationMode == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                            TableCheckOrderActivity.startAction(mContext!!, mUploadBill)
                        } else {
                            EventBus.getDefault().post(AddDishSuspendOrderMessage(mUploadBill))
                            finish()
                        }
                    }
                }
            } else {
                if (SettingsManager.applicationMode == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                    TableCheckOrderActivity.startAction(mContext!!, mUploadBill)
                } else {
                    EventBus.getDefault().post(AddDishSuspendOrderMessage(mUploadBill))
                    finish()
                }
            }
        } else {
            if (SettingsManager.applicationMode == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
                TableCheckOrderActivity.startAction(mContext!!, mUploadBill)
            } else {
                EventBus.getDefault().post(AddDishSuspendOrderMessage(mUploadBill))
                finish()
            }
        }
    }

    override fun initData() {
        // arguments!! and the cast require the fragment to be created through newInstance.
        // parseProductList answers in setCategoryModelList and getVip answers in setVip.
        mUploadBill = arguments!!.getSerializable("uploadBill") as UploadBillParam
        mScProductListAdapter!!.SetMemberCardId(mUploadBill.memberCardId)
        mPresenter!!.parseProductList(mUploadBill.billProductInfo)
        mPresenter!!.getVip(mUploadBill.memberCardId.toString())
    }

    override fun setCategoryModelList(
        totalPrice: Double,
        categoryModels: java.util.ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>
    ) {
        // 这里重新计算了一下价格
        mScProductListAdapter!!.setAll(categoryModels)
        // The displayed total comes from the bill itself through getNewStateProductTotal.
        mTotalPrice = getNewStateProductTotal(mUploadBill)
        // Every group is expanded so that all lines are visible without tapping headers.
        for (i in categoryModels.indices) {
            elvSCProduct.expandGroup(i)
        }
        mScProductListAdapter!!.notifyDataSetChanged()
        tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.numberRound(mTotalPrice)
    }

    private fun initTopBar() {
        if (SettingsManager.applicationMode == PosConstants.ApplicationMode.MODE_PC_SERVER_TABLE) {
            setTitle("点单购物车")
        } else {
            setTitle("挂单购物车")
        }
        // Back in the top bar records the bill as the result before closing, the same as the
        // system back press.
        mTopBar.addLeftBackImageButton().setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                exitShoppingCartPage()
                finish()
            }
        })
    }

    private fun initScProductList() {
        mScProductListAdapter =
            PsAddProductScAdapter(
                mContext!!
            )
        elvSCProduct.setAdapter(mScProductListAdapter)
        elvSCProduct.setGroupIndicator(null)
        elvSCProduct.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(
                parent: ExpandableListView?,
                v: View?,
                mSelectedGroup: Int,
                mSelectedChild: Int,
                id: Long
            ): Boolean {
                //加上该方法是为了把该ListView的点击事件拦截掉
                return true
            }

        })

        mScProductListAdapter!!.productInfoQtyChangedListener = object :
            PsAddProductScAdapter.ProductInfoQtyChangedListener {
            @SuppressLint("CheckResult")
            override fun onQtyChanged(
                quantity: Double,
                originalProductGuid: String,
                productInfo: UploadBillParam.BillProductInfo
            ) {
                // The quantity before the edit is read first, because calProductInfoCount needs
                // both the old and the new quantity; the line price is then recomputed from the
                // updated count.
                val qty = productInfo.qty
                calProductInfoCount(productInfo, qty, quantity)
                calProductInfoPrice(productInfo)
                if (!arrayIsEmpty(
                        MarkAlgorithm.hasSecondDiscountMark(
                            productInfo.productId,
                            productInfo.standardId, mVip
                        )
                    )
                ) {
                    //当这个产品具有二次优惠的时候，拆分为两个数据
                    PsScProductDataHelper.mergeAndSplit(productInfo, mUploadBill, mVip)
                }
                // Zero or negative quantity removes the line; calBillPrice then recomputes the
                // bill without it.
                if (quantity <= 0) {
                    mUploadBill.billProductInfo.remove(productInfo)
                }
                calBillPrice(mUploadBill)
                // Removing the last line hands the empty bill back and closes the page; otherwise
                // the list is rebuilt through the presenter.
                if (mUploadBill.billProductInfo.size == 0) {
                    exitShoppingCartPage()
                    finish()
                } else {
                    mPresenter!!.parseProductList(mUploadBill.billProductInfo)
                }
                mScProductListAdapter!!.notifyDataSetChanged()
                updateTotalPrice()
            }
        }
    }

    /**
     * 本地账单中的 vip 信息
     *
     */
    override fun setVip(vip: Vip?) {
        // vip may be null; doVipMarkPsTable is still applied to the bill, and the list and total
        // are rebuilt afterwards so they show its effect.
        mVip = vip
        // 当购物车中存在会员时 走打折活动选择逻辑
        VipMarkAlgorithm.doVipMarkPsTable(mUploadBill, mVip)
        mPresenter!!.parseProductList(mUploadBill.billProductInfo)
        updateTotalPrice()
    }

    private fun updateTotalPrice() {
        mTotalPrice = getNewStateProductTotal(mUploadBill)
        // The total is rounded by NumFormatUtil and prefixed with the yuan sign.
        tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.numberRound(mTotalPrice)
    }


    override fun onAttach(context: Context?) {
        (activity as PsAddProductScActivity).setBackPressListener(this)
        super.onAttach(context)
    }

    override fun onBackPressed(): Boolean {
        // Records the edited bill as the activity result on every back press, then returns false.
        exitShoppingCartPage()
        return false
    }

    private fun exitShoppingCartPage() {
        val intent = Intent()
        // The result key is "mUploadBill", unlike the argument key "uploadBill", so the caller
        // must read this exact key. No result is set when the fragment has no activity.
        intent.putExtra("mUploadBill", mUploadBill)
        if (mActivity != null) {
            mActivity!!.setResult(Activity.RESULT_OK, intent)
        }
    }

    override fun doFinish() {
        // Lets the presenter close the screen through the contract.
        finish()
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_localbill_shopping
    }

    override fun getPresenter(): PsAddProductScContract.Presenter? {
        // Builds a new presenter bound to this view, using the business repository from Injection.
        // It needs a non-null context.
        return PsAddProductScPresenter(
            mContext!!, Injection.providerBusinessRepository(
                mContext!!
            ), this
        )
    }
}
