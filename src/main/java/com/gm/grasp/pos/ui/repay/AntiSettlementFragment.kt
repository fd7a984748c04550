/*
 * Rebuilds an already settled bill, passed in as the "bill" argument, into an editable
 * UploadBillParam so it can be changed and paid again. initData converts the bill, adds its
 * products and payments through the presenter, then requests the member, whose result arrives in
 * setVip. Bottom-menu actions check the user's rights, take the checked product, open a dialog and
 * let the presenter change billParam. refreshProductListUI then clears the selection and total and
 * asks the presenter to re-parse the products, and the parsed groups come back through
 * setCategoryModelList. EventBus messages from other screens replace the remark, the whole bill or
 * its payments.
 */
package com.gm.grasp.pos.ui.repay

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.AntiSettlementProductAdapter
import com.gm.grasp.pos.adapter.BillDetailBottomMenuAdapter
import com.gm.grasp.pos.adapter.model.BillDetailBottomMenu
import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.algorithm.VipMarkAlgorithm
import com.gm.grasp.pos.algorithm.pcserver.calBillPrice
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.PosConstants.Auth
import com.gm.grasp.pos.manager.PosConstants.BillDetailMenuAction
import com.gm.grasp.pos.manager.PosConstants.MarketingProjectId
import com.gm.grasp.pos.manager.PosConstants.PayConst
import com.gm.grasp.pos.message.AddDishSuspendOrderMessage
import com.gm.grasp.pos.message.AddRemarkMessage
import com.gm.grasp.pos.message.GetPayWayInfoMessage
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.ui.psaddproduct.PsAddProductActivity
import com.gm.grasp.pos.ui.pspay.PsPayActivity
import com.gm.grasp.pos.ui.scremark.AddRemarkActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.device.DevicesUtil
import com.gm.grasp.pos.view.dialog.QuantitySelectDialog
import com.gm.grasp.pos.view.dialog.SingleInputDialog
import com.gm.grasp.ui.util.GraspDisplayHelper
import kotlinx.android.synthetic.main.fragment_local_bill_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Also acts as the host activity's back-press handler, so the user cannot leave an unfinished
 * re-settlement with the back key.
 */
class AntiSettlementFragment : BaseFragment<AntiSettlementContract.Presenter>(),
        AntiSettlementContract.View, BaseActivity.FragmentBackPressHandler {

    /**
     * Working bill that every menu action edits; set first in buildUploadBillParam and swapped
     * wholesale by onScSuspendOrder, which is why refreshProductListUI checks isInitialized.
     */
    private lateinit var billParam: UploadBillParam
    /**
     * Running total shown in the cart label; refreshProductListUI sets it to 0 and
     * updateTotalPrice adds to it, so it must be reset before each new list arrives or totals
     * would pile up.
     */
    private var mTotalPrice = 0.00
    /**
     * Last member passed to setVip; its memberCardId is re-applied when onScSuspendOrder replaces
     * the bill.
     */
    private var mVip: Vip? = null
    /**
     * Separate copy of the bill's payments, kept so they can be put back after onScSuspendOrder
     * swaps billParam for a bill from another screen.
     */
    private val mPayWayInfo = ArrayList<UploadBillParam.BillPayInfo>()

    /**
     * Group and child position of the checked product, -1 when nothing is checked; both are set
     * together by the adapter's check listener.
     */
    private var mCheckedGroupPosition = -1
    private var mCheckedChildPosition = -1

    private var mProdListAdapter: AntiSettlementProductAdapter? = null

    private lateinit var mBottomMenuAdapter: BillDetailBottomMenuAdapter

    /**
     * The top bar, product list and buttons are built in this order; initControlButton needs the
     * list adapter to exist only when a menu action runs, not at build time.
     */
    override fun initView() {
        initTopBar()
        initProductList()
        initControlButton()
    }

    /**
     * Builds the five fixed entries, one full row of the 5-column grid; showMoreMenu treats a size
     * of exactly 5 as the collapsed state.
     */
    private fun buildMenuModels(): ArrayList<BillDetailBottomMenu> {
        val menuList = ArrayList<BillDetailBottomMenu>()
        menuList.add(BillDetailBottomMenu("点菜",
                R.drawable.table_detail_add_dish,
                BillDetailMenuAction.ADD_DISH))
        menuList.add(BillDetailBottomMenu("退菜",
                R.drawable.table_detail_refund_dish,
                BillDetailMenuAction.REFUND_DISH))
        menuList.add(BillDetailBottomMenu("赠送",
                R.drawable.table_detail_gift_dish,
                BillDetailMenuAction.GIFT_DISH))
        menuList.add(BillDetailBottomMenu("折扣",
                R.drawable.table_detail_discount,
                BillDetailMenuAction.DISCOUNT))

        menuList.add(BillDetailBottomMenu("更多",
                R.drawable.table_detail_more_menu,
                BillDetailMenuAction.MORE_MEUN))
        return menuList
    }

    private fun initControlButton() {

        // Assumes the label's parent is a LinearLayout, since the cast throws ClassCastException
        // for any other layout params.
        tvShoppingCartTotalPrice.layoutParams.apply {
            (this as LinearLayout.LayoutParams).setMargins(GraspDisplayHelper.dp2px(mContext, 20), 0, 0, 0)
        }

        mBottomMenuAdapter = BillDetailBottomMenuAdapter(mContext!!)
        rvLocalBillDetailMenu.adapter = mBottomMenuAdapter

        // Five columns so the collapsed menu fills one row and the two extra entries wrap onto a
        // second row.
        rvLocalBillDetailMenu.layoutManager = GridLayoutManager(mContext, 5)

        mBottomMenuAdapter.setItemClickListener(object : BillDetailBottomMenuAdapter.ItemClickListener {
            // Table-related actions have no effect on this screen.
            override fun pushDish() {
            }

            override fun isCanPay() {
            }

            override fun callUp() {
            }

            override fun waitCall() {
            }

            override fun syncTable() {
            }

            override fun mergeTable() {
            }

            override fun exchangeTable() {
            }

            override fun deleteTable() {
            }

            override fun remark() {
                // Sends an empty string instead of null; the edited remark comes back later as an
                // AddRemarkMessage handled by addReamrk.
                val remark = if (billParam.remark.isNullOrEmpty()) "" else billParam.remark
                AddRemarkActivity.startAction(mContext!!, remark, true)
            }

            override fun addDish() {
                val user = DataManager.getUser()!!
                if (!user.rightList.contains(Auth.ADD_SHOPPING)) {
                    showToast("当前用户没有点菜权限")
                    return
                }
                // The bill with added dishes comes back as an AddDishSuspendOrderMessage, handled
                // by onScSuspendOrder.
                PsAddProductActivity.startAction(mContext!!, billParam)
            }

            override fun refundDish() {
                // The !! means a logged-in user is required; each menu action checks its own right
                // code before doing anything.
                val user = DataManager.getUser()!!
                if (!user.rightList.contains(Auth.REFUND_DISH)) {
                    showToast("当前用户没有退菜权限")
                    return
                }
                val productInfo = getSelectedProductInfo()
                if (productInfo == null) {
                    showToast("请先选中商品")
                    return
                }
                // Refund goes through the shared quantity dialog, which calls the presenter and
                // refreshes on confirm.
                exchangeProduct(TYPE_REFUND_DISH, productInfo)
            }

            override fun giftDish() {
                val user = DataManager.getUser()!!
                if (!user.rightList.contains(Auth.ADD_GIFT)) {
                    showToast("当前用户没有赠菜权限")
                    return
                }
                val productInfo = getSelectedProductInfo()
                if (productInfo == null) {
                    showToast("请先选中商品")
                    return
                }
                //取消赠菜
                if (productInfo.isGift) {
                    // indexOf relies on equals of the product info object, and the result is
                    // passed on unchecked, so a product missing from the bill would give -1.
                    val index = billParam.billProductInfo.indexOf(productInfo.productInfo)
                    mPresenter!!.cancelGiftProduct(billParam, index)
                    refreshProductListUI()
                    return
                }
                exchangeProduct(TYPE_GIFT_DISH, productInfo)
            }

            override fun doDiscount() {
                val user = DataManager.getUser()!!
                if (!user.rightList.contains(Auth.SETTING_DIS)) {
                    showToast("当前用户没有折扣权限")
                    return
                }
                val productInfo = getSelectedProductInfo()
                if (productInfo == null) {
                    showToast("请先选中商品")
                    return
                }
                // Gift items are excluded from discount and price changes because their price is
                // already handled by the gift state.
                if (productInfo.isGift) {
                    showToast("赠品无法进行该操作")
                    return
                }
                val index = billParam.billProductInfo.indexOf(productInfo.productInfo)
                // A product that already has a hand discount shows that value, truncated by toInt,
                // for example 85.5 shows as 85; any other product starts at 100, meaning full
                // price.
                val currentDiscount = if (productInfo.productInfo.marketingProjectId == MarketingProjectId.HANDLE_DISCOUNT) {
                    productInfo.productInfo.handChangeValue.toInt()
                } else {
                    100
                }

                val dialog = SingleInputDialog(mContext!!, "", "", "", "新折扣", currentDiscount.toString(), "%")
                with(dialog) {
                    setTitleText("手动折扣")
                    setInputType(SingleInputDialog.TYPE_NUMBER)
                    setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                        @SuppressLint("SetTextI18n")
                        override fun onInputResult(inputText: String) {
                            // An empty input keeps the dialog open with a hint, and so does every
                            // rejected value below.
                            if (TextUtils.isEmpty(inputText)) {
                                showToast("请输入折扣")
                                return
                            }
                            try {
                                val discount = inputText.toDouble()
                                if (!NumFormatUtil.checkTwoDecimals(discount)) {
                                    showToast("最多支持两位小数")
                                    return
                                }
                                // Accepts values above 0 up to 100, so 100 and 0.5 pass while 0
                                // and 100.5 are refused.
                                if (discount <= 0 || discount > 100) {
                                    showToast("请输入1到100的数")
                                    return
                                }
                                mPresenter!!.exchangeProductDiscount(billParam, index, discount)
                                refreshProductListUI()
                                dismiss()
                            } catch (e: Exception) {
                                showToast("格式错误")
                            }
                        }
                    })
                    show()
                }
            }

            override fun showMoreMenu() {
                // Toggles the extra entries: a list longer than 5 is cut back to 5 from the end,
                // otherwise two entries are appended, so 5 becomes 7 and 7 becomes 5.
                if (mBottomMenuAdapter.dataList != null) {
                    if (mBottomMenuAdapter.dataList!!.size > 5) {
                        while (mBottomMenuAdapter.dataList!!.size > 5) {
                            mBottomMenuAdapter.dataList!!.removeAt(mBottomMenuAdapter.dataList!!.size - 1)
                        }
                    } else {
                        addMoreMenuModel()
                    }
                }
                mBottomMenuAdapter.notifyDataSetChanged()
            }

            override fun doSpecialPrice() {
                val user = DataManager.getUser()!!
                if (!user.rightList.contains(Auth.MODIFY_PRICE)) {
                    showToast("当前用户没有改价权限")
                    return
                }
                val productInfo = getSelectedProductInfo()
                if (productInfo == null) {
                    showToast("请先选中商品")
                    return
                }
                if (productInfo.isGift) {
                    showToast("赠品无法进行该操作")
                    return
                }
                val index = billParam.billProductInfo.indexOf(productInfo.productInfo)
                // Shows the product's original price both as the current value and as the default
                // input, with a unit of yuan per standard name.
                val dialog = SingleInputDialog(
                        mContext!!,
                        productInfo.productInfo.productName,
                        NumFormatUtil.getBigDecimal(productInfo.productInfo.originalPrice).toString(),
                        "元/" + productInfo.productInfo.standardName,
                        "新价格",
                        NumFormatUtil.getBigDecimal(productInfo.productInfo.originalPrice).toString(),
                        "元/" + productInfo.productInfo.standardName
                )
                with(dialog) {
                    setTitleText("手动改价")
                    setInputType(SingleInputDialog.TYPE_DECIMAL)
                    setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                        @SuppressLint("SetTextI18n")
                        override fun onInputResult(inputText: String) {
                            if (TextUtils.isEmpty(inputText)) {
                                showToast("请输入价格")
                                return
                            }
                            try {
                                val inputValue = inputText.toDouble()
                                // Exact double comparison: an input equal to the original price is
                                // refused and the dialog stays open.
                                if (inputValue == productInfo.productInfo.originalPrice) {
                                    showToast("输入价格和当前价格一样")
                                    return
                                }
                                mPresenter!!.exchangeProductPrice(billParam, index, inputText.toDouble())
                                refreshProductListUI()
                            } catch (e: Exception) {
                                showToast("格式错误")
                                return
                            }
                            // Reached only when the price was applied, because the catch block
                            // returns before this point.
                            dismiss()
                        }
                    })
                    show()
                }
            }
        })
        // The data is set after the listener is wired, so the first draw already uses the five
        // default entries.
        mBottomMenuAdapter.dataList = buildMenuModels()

        tvPay.setOnClickListener {
            // Payment is done in a separate screen with the current billParam; new payments come
            // back as a GetPayWayInfoMessage.
            PsPayActivity.startAction(mContext!!, billParam)
        }
    }

    /**
     * Adds the price-change and remark entries, giving 7 items; it does nothing if the adapter has
     * no list yet.
     */
    internal fun addMoreMenuModel() {
        if (mBottomMenuAdapter.dataList != null) {
            mBottomMenuAdapter.dataList!!.add(BillDetailBottomMenu("改价",
                    R.drawable.table_detail_special_price,
                    BillDetailMenuAction.SPECIAL_PRICE))
            mBottomMenuAdapter.dataList!!.add(BillDetailBottomMenu("备注",
                    R.drawable.table_detail_remark,
                    BillDetailMenuAction.REMARK))
        }
    }


    /**
     * Shared quantity dialog for refund and gift; type picks the labels and the presenter call,
     * and a type matching neither constant leaves the labels empty and only dismisses on confirm.
     */
    internal fun exchangeProduct(type: Int, childProduct: PcServerChildProduct) {
        var dialogTitle = ""
        var refundQtyLabel = ""
        if (type == TYPE_REFUND_DISH) {
            dialogTitle = "退菜"
            refundQtyLabel = "退菜数量"
        } else if (type == TYPE_GIFT_DISH) {
            dialogTitle = "赠菜"
            refundQtyLabel = "赠菜数量"
        }
        val dialog = QuantitySelectDialog(
                mContext!!,
                childProduct.productInfo.productName
                        + "(" + childProduct.productInfo.standardName + ")",
                NumFormatUtil.getSubNumber(childProduct.productInfo.qty),
                childProduct.productInfo.standardName,
                refundQtyLabel,
                childProduct.productInfo.qty,
                childProduct.productInfo.standardName,
                childProduct.productInfo.qty
        )
        with(dialog) {
            setTitleText(dialogTitle)
            selectQuantityView!!.max = childProduct.productInfo.qty
            // The lower limit is the smaller of 1 and the quantity, so a line of 0.5 gets min 0.5
            // and max 0.5 instead of an impossible range from 1 to 0.5.
            selectQuantityView!!.min = minOf(1.0, childProduct.productInfo.qty)
            val dbProduct = DbHelper.getProductById(childProduct.productInfo.productId)
            // Decimal input is allowed only when the local database marks the product as weighed;
            // a product not found there gets whole numbers only.
            selectQuantityView?.enableInputDouble(dbProduct?.isWeight == true)
            // Bundle products keep their selector disabled, so the whole line quantity preselected
            // in the dialog is used.
            setSqvEnable(!childProduct.productInfo.isBundle)
            setOnSelectQuantityListener(object : QuantitySelectDialog.OnSelectQuantityListener {
                override fun onQuantityResult(quantity: Double) {
                    // The index is looked up when the user confirms, against the billParam current
                    // at that moment.
                    val index = billParam.billProductInfo.indexOf(childProduct.productInfo)
                    //退菜
                    if (type == TYPE_REFUND_DISH) {
                        mPresenter!!.refundProduct(billParam, index, quantity)
                        refreshProductListUI()
                        //赠菜
                    } else if (type == TYPE_GIFT_DISH) {
                        mPresenter!!.giftProduct(billParam, index, quantity)
                        refreshProductListUI()
                    }
                    dismiss()
                }
            })
            show()
        }
    }

    /**
     * 获取选中的商品
     * @return PcServerChildProduct
     */
    internal fun getSelectedProductInfo(): PcServerChildProduct? {
        // A product counts as selected only when both positions are set; the adapter then resolves
        // them to the child model.
        if (mCheckedGroupPosition != -1 && mCheckedChildPosition != -1) {
            return mProdListAdapter!!.getChild(mCheckedGroupPosition, mCheckedChildPosition)
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registers before super.onCreate and unregisters in onDestroy, so messages from other
        // screens reach this fragment for its whole lifetime.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addReamrk(message: AddRemarkMessage) {
        // Only the remark field changes; the product list needs no refresh for it.
        billParam.remark = message.remark
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScSuspendOrder(message: AddDishSuspendOrderMessage) {
        // Takes over the bill built by the add-dish screen, then puts back the member card and the
        // payments kept in mVip and mPayWayInfo, so they are not lost in the swap.
        this.billParam = message.uploadBill
        mVip?.let {
            this.billParam.memberCardId = it.memberCardId
        }
        this.billParam.billPayInfo.clear()
        this.billParam.billPayInfo.addAll(mPayWayInfo)
        // New products are sent to print before the list is refreshed.
        mPresenter?.doNewProductPrint(this.billParam)
        refreshProductListUI()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getPayWayInfo(message: GetPayWayInfoMessage) {
        // billPayInfo may be null here, so an empty list is created before it is filled from the
        // message.
        if (billParam.billPayInfo == null) {
            billParam.billPayInfo = ArrayList<UploadBillParam.BillPayInfo>()
        }
        this.billParam.billPayInfo.clear()
        this.billParam.billPayInfo.addAll(message.payWayInfo)
        // mPayWayInfo mirrors the same payments so a later onScSuspendOrder can restore them.
        mPayWayInfo.clear()
        mPayWayInfo.addAll(message.payWayInfo)
        this.billParam.memberCardId = message.memberCardId
        // Re-fetching the member leads to setVip, which reapplies member pricing to the bill.
        mPresenter!!.getVip(message.memberCardId.toString())
    }

    @SuppressLint("SetTextI18n")
    override fun setVip(vip: Vip?) {
        if (vip != null) {
            this.mVip = vip
            line_vip.visibility = View.VISIBLE
            val vipInfo = "会员信息 : " + vip.name + "   " + vip.memberTypeName + " - " + vip.memberTypeLeaveName + "   储值 : " + (vip.moneyBalance + vip.giveBalance) + "   积分 : " + vip.pointBalance
            tv_vipInfo.text = vipInfo
        } else {
            this.mVip = null
            line_vip.visibility = View.GONE
        }
        VipMarkAlgorithm.doVipMarkPs(billParam, mVip)
        refreshProductListUI()
    }

    /**
     * 初始化商品列表
     */
    private fun initProductList() {
        mProdListAdapter = AntiSettlementProductAdapter(mContext!!)
        elvProduct.setAdapter(mProdListAdapter)
        elvProduct.setGroupIndicator(null)
        // Unchecking any item clears both positions, so at most one product is treated as
        // selected.
        mProdListAdapter!!.onItemCheckChangedListener = object : AntiSettlementProductAdapter.OnItemCheckChangedListener {
            override fun onCheckChanged(groupPosition: Int, childPosition: Int, isChecked: Boolean) {
                if (isChecked) {
                    mCheckedGroupPosition = groupPosition
                    mCheckedChildPosition = childPosition
                } else {
                    mCheckedGroupPosition = -1
                    mCheckedChildPosition = -1
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateTotalPrice(addPrice: Double) {
        mTotalPrice = CalculateUtil.add(mTotalPrice, addPrice)
        tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.numberRound(mTotalPrice)
    }

    override fun getContentViewResId(): Int = R.layout.fragment_local_bill_detail

    override fun initData() {
        // The bill is read from the arguments set in newInstance; billParam must be built first
        // because the product and payment steps write into it, and the member request comes last.
        val mBill = arguments!!.getSerializable("bill") as Bill
        buildUploadBillParam(mBill)
        addProductToBill(mBill)
        addPayInfoToBill(mBill)
        mPresenter!!.getVip(mBill.memberCardId.toString())
    }

    private fun addProductToBill(bill: Bill) {
        // Each item is added through the presenter with mVip, which is still null during initData
        // because the member is requested afterwards; every resulting line is then marked decided
        // and the bill price recalculated.
        if (!arrayIsEmpty(bill.billInfoItems)) {
            for (billInfoItem in bill.billInfoItems) {
                mPresenter?.addProduct(this.billParam, billInfoItem, mVip)
            }
            if (!arrayIsEmpty(this.billParam.billProductInfo)) {
                for (productInfo in this.billParam.billProductInfo) {
                    productInfo.productState = PosConstants.PsProductState.STATE_DECIDE
                }
                calBillPrice(billParam)
            }
        }
    }

    /**
     * Copies the old bill's payments into a new list, skipping the six coupon, discount and
     * rounding-type payment ways in the check below.
     */
    private fun addPayInfoToBill(bill: Bill) {
        this.billParam.billPayInfo = java.util.ArrayList()
        var payRowId = 1
        for (paymentItem in bill.paymentItems) {
            if (paymentItem.paymentWayId == PayConst.PayWayId.PRODUCT_COUPON
                    || paymentItem.paymentWayId == PayConst.PayWayId.GUANZHANG
                    || paymentItem.paymentWayId == PayConst.PayWayId.CASH_COUPON
                    || paymentItem.paymentWayId == PayConst.PayWayId.ZEN_SONG
                    || paymentItem.paymentWayId == PayConst.PayWayId.YOU_HUI
                    || paymentItem.paymentWayId == PayConst.PayWayId.MO_LING) {
                continue
            }
            val payInfo = UploadBillParam.BillPayInfo()
            // Pre-increment from 1, so the first copied payment gets rowId 2 and the next gets 3.
            payInfo.rowId = ++payRowId
            payInfo.paymentWayId = paymentItem.paymentWayId
            payInfo.paymentWayName = paymentItem.paymentWayName
            payInfo.payAmount = paymentItem.payAmount
            // Member-card payments also keep their card id and payment detail id; point payments
            // add the point id as well.
            if (PayConst.PayWayId.VIP == paymentItem.paymentWayId) {
                payInfo.memberCardId = paymentItem.memberCardId
                payInfo.payDetailId = paymentItem.payDetailId
            }
            if (PayConst.PayWayId.MEMBERCARD_POINT == paymentItem.paymentWayId) {
                payInfo.memberCardId = paymentItem.memberCardId
                payInfo.payDetailId = paymentItem.payDetailId
                payInfo.memberPointId = paymentItem.memberPointId
            }
            if (PayConst.PayWayId.GRASP == paymentItem.paymentWayId) {
                // Rebuilds the Grasp pay record with the current user's business id and state 0,
                // using the old payment's amount for both total and paid fee.
                val graspPay = UploadBillParam.BillPayInfo.GraspPay()
                graspPay.businessId = DataManager.getUser()!!.graspPayID
                graspPay.payState = 0
                graspPay.totalFee = paymentItem.payAmount
                graspPay.payFee = paymentItem.payAmount
                graspPay.outTradeNo = paymentItem.outTradeNo
                graspPay.tradeNo = paymentItem.tradeNo
                payInfo.graspPay = graspPay
                payInfo.payDetailId = paymentItem.payDetailId
            }
            // The same object goes into both lists, so a change made through one shows in the
            // other until either list is cleared.
            this.billParam.billPayInfo.add(payInfo)
            mPayWayInfo.add(payInfo)
        }
    }

    /**
     * 转换为上传参数
     * @param bill Bill
     */
    private fun buildUploadBillParam(bill: Bill) {
        // Builds a fresh upload param that keeps the bill number, member card, card number and
        // remark of the old bill; the store, serial number, user, shift and device come from
        // current state.
        val date = Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val billParam = UploadBillParam()
        billParam.billNumber = bill.billNumber
        billParam.channelType = 0
        billParam.storeId = DataManager.getStore()!!.storeId
        billParam.serialNumber = DataManager.getSerialNumber().toString()
        billParam.state = 0
        billParam.personCount = 1
        billParam.memberCardId = bill.memberCardId
        billParam.shiftKey = if (DataManager.getUser()!!.shiftKey == null) ""
        else DataManager.getUser()!!.shiftKey
        billParam.cardNo = bill.cardNo
        billParam.machineName = DevicesUtil.getDeviceName()
        billParam.date = DataManager.getUser()?.dailySettleEndDate.toString()
        billParam.creater = DataManager.getUser()!!.userId.toString()
        billParam.createrName = DataManager.getUser()!!.name.toString()
        // Creation time is epoch seconds, for example 1700000000123 ms becomes "1700000000", while
        // the open-table time uses the formatted local time.
        billParam.createrTime = (date.time / 1000).toString()
        billParam.openTableTime = dateFormat.format(date)
        //默认0
        billParam.diningMode = PosConstants.DiningMode.IN
        billParam.prepaymentNumber = ""
        billParam.deliveryAddrId = ""
        billParam.deliveryTime = ""
        //默认1
        billParam.model = 1
        billParam.remark = bill.remark
        this.billParam = billParam
    }

    private fun initTopBar() {
        setTitle("反结账")

    }

    /**
     * Replaces the adapter data, expands every group so all products are visible, then adds
     * totalPrice to the running total that refreshProductListUI reset.
     */
    override fun setCategoryModelList(totalPrice: Double, categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>) {
        mProdListAdapter!!.setAll(categoryModels)
        //刷新数据变化
        mProdListAdapter!!.notifyDataSetChanged()
        //全部展开
        val groupCount = mProdListAdapter!!.groupCount
        for (i in 0 until groupCount) {
            elvProduct.expandGroup(i)
        }
        //更新统计
        updateTotalPrice(totalPrice)
    }

    override fun onAttach(context: Context?) {
        (activity as AntiSettlementActivity).setBackPressListener(this)
        super.onAttach(context)
    }

    /**
     * Returning true consumes the back press, so the screen closes only through finish calls such
     * as the one in operationSuccess.
     */
    override fun onBackPressed(): Boolean {
        showToast("反结账单据必须完成重新结账")
        return true
    }

    override fun getPresenter(): AntiSettlementContract.Presenter? {
        // A new presenter is built around the current context, the business repository and this
        // view.
        return AntiSettlementPresenter(
                mContext!!,
                Injection.providerBusinessRepository(mContext!!),
                this
        )
    }

    override fun operationSuccess() {
        // When the last product has been removed, the screen finishes, but the refresh below still
        // runs.
        if (billParam.billProductInfo.size == 0) {
            finish()
        }
        refreshProductListUI()
    }

    internal fun refreshProductListUI() {
        // Callbacks or messages can arrive before initData has built billParam, and reading a
        // lateinit property then would throw UninitializedPropertyAccessException.
        if (!this::billParam.isInitialized) {
            return
        }
        if (billParam == null) {
            return
        }
        if (billParam.billProductInfo == null) {
            return
        }
        // Positions are cleared because the list is rebuilt and old positions could point at a
        // different product; the total is reset so the next updateTotalPrice starts from 0.
        mCheckedGroupPosition = -1
        mCheckedChildPosition = -1
        mTotalPrice = 0.0
        mPresenter?.let {
            it.parseProductList(billParam.billProductInfo)
        }
    }

    companion object {
        /**
         * Codes that select the refund or gift branch in exchangeProduct.
         */
        internal var TYPE_REFUND_DISH = 1001
        internal var TYPE_GIFT_DISH = 1002
        /**
         * Stores the bill as a Serializable under "bill", the key initData reads back.
         */
        fun newInstance(bill: Bill): AntiSettlementFragment {
            val mAntiSettlementFragment = AntiSettlementFragment()
            val args = Bundle()
            args.putSerializable("bill", bill)
            mAntiSettlementFragment.arguments = args
            return mAntiSettlementFragment
        }
    }
}
