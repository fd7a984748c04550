/*
 * Shows one suspended order, fetched by its GUID, as an expandable list of products grouped by
 * category, with a bottom menu for adding, refunding, gifting, discounting and re-pricing dishes
 * and for adding remarks. Loading runs through the presenter in a cycle: initData asks for the
 * order, onGetOrderSuccess stores it in mOrderInfo and asks for the product list to be parsed, and
 * the presenter answers with setCategoryModelList. The checked group and child positions say which
 * product an action applies to. Each edit sends the order plus that product's index in
 * billProductInfo to the presenter. After a successful edit or an EventBus message, the whole
 * order is loaded again.
 */
package com.gm.grasp.pos.ui.psorderdetail

import android.os.Bundle
import android.text.TextUtils
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.LinearLayout

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.BillDetailBottomMenuAdapter
import com.gm.grasp.pos.adapter.PsOrderDetailAdapter
import com.gm.grasp.pos.adapter.model.BillDetailBottomMenu
import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.adapter.model.PcServerGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.message.AddDishSuspendOrderMessage
import com.gm.grasp.pos.message.UpdatePcProductMessage
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.ui.psaddproduct.PsAddProductActivity
import com.gm.grasp.pos.ui.pspay.PsPayActivity
import com.gm.grasp.pos.ui.scremark.AddRemarkActivity
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.QuantitySelectDialog
import com.gm.grasp.pos.view.dialog.SingleInputDialog
import com.gm.grasp.ui.util.GraspDisplayHelper

import kotlinx.android.synthetic.main.fragment_local_bill_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PsOrderDetailFragment : BaseFragment<PsOrderDetailContract.Presenter>(), PsOrderDetailContract.View {
    /**
     * Running total shown in the cart label. refreshProductListUI sets it to 0 before every parse,
     * and updateTotalPrice adds to it, so the label shows the latest total instead of a sum over
     * several loads.
     */
    private var mTotalPrice: Double = 0.toDouble()
    private var mOrderGuid: String = ""
    private var mProdListAdapter: PsOrderDetailAdapter? = null
    /**
     * Together with mCheckedChildPosition this marks the product selected in the list. -1 means
     * nothing is selected. The two are always set or cleared together.
     */
    private var mCheckedGroupPosition = -1
    private var mCheckedChildPosition = -1
    /**
     * Assigned only in onGetOrderSuccess. Any menu action, pay click or event handler that reads
     * it before the first load finishes throws UninitializedPropertyAccessException.
     */
    lateinit var mOrderInfo: PcServerOrderInfoParam
    lateinit var mBottomMenuAdapter: BillDetailBottomMenuAdapter

    companion object {
        /**
         * Codes passed to exchangeProduct to pick the refund or gift wording and the matching
         * presenter call.
         */
        const val TYPE_REFUND_DISH = 1001
        const val TYPE_GIFT_DISH = 1002

        /**
         * The GUID is stored under the key "orderGuid", and initData reads it back under that same
         * key, so the fragment has to be created through this method.
         */
        fun newInstance(orderGuid: String): PsOrderDetailFragment {
            val fragment = PsOrderDetailFragment()
            val args = Bundle()
            args.putString("orderGuid", orderGuid)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        initTopBar()
        initProductList()
        initControlButton()
    }

    private fun initControlButton() {
        // Shifts the total-price label 20dp in from the left. The cast assumes the label's parent
        // is a LinearLayout.
        val lp = tvShoppingCartTotalPrice.layoutParams as LinearLayout.LayoutParams
        lp.setMargins(GraspDisplayHelper.dp2px(mContext, 20), 0, 0, 0)
        mBottomMenuAdapter = BillDetailBottomMenuAdapter(mContext!!)
        rvLocalBillDetailMenu.adapter = mBottomMenuAdapter
        // Five columns match the five items from buildMenuModels, so the base menu fills exactly
        // one row.
        rvLocalBillDetailMenu.layoutManager = GridLayoutManager(mContext, 5)
        mBottomMenuAdapter.setItemClickListener(object : BillDetailBottomMenuAdapter.ItemClickListener {
            // Works as a toggle on the menu list. At 5 items it appends the two extra items,
            // giving 7. At more than 5 it removes items from the end until 5 remain. So repeated
            // taps go 5 → 7 → 5.
            override fun showMoreMenu() {
                if (mBottomMenuAdapter.dataList != null) {
                    val divModel = mBottomMenuAdapter.dataList!!.size

                    if (divModel > 5) {
                        while (mBottomMenuAdapter.dataList!!.size > 5) {
                            mBottomMenuAdapter.dataList!!.removeAt(mBottomMenuAdapter.dataList!!.size - 1)
                        }
                    } else {
                        addMoreMenuModel()
                    }
                }

                // Runs even when dataList is null, so the grid is redrawn in every case.
                mBottomMenuAdapter.notifyDataSetChanged()
            }

            override fun waitCall() {
            }

            override fun isCanPay() {
            }

            override fun exchangeTable() {

            }

            override fun pushDish() {

            }

            override fun remark() {
                AddRemarkActivity.startAction(mContext!!, mOrderInfo.billNumber)
            }

            override fun syncTable() {

            }

            override fun addDish() {
                // Every action checks the current user's right first. getUser() must not be null
                // here, or the !! throws.
                if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.ADD_SHOPPING)) {
                    showToast("当前用户没有点菜权限")
                    return
                }
                PsAddProductActivity.startAction(mContext!!, mOrderInfo.billInfo)
            }

            override fun refundDish() {
                if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.REFUND_DISH)) {
                    showToast("当前用户没有退菜权限")
                    return
                }
                // Null unless both checked positions are set. See selectedProductInfo.
                val selectedProduct = selectedProductInfo
                if (selectedProduct == null) {
                    showToast("请先选中商品")
                    return
                }
                if (selectedProduct.getProductInfo().isRefund) {
                    showToast("已退菜的商品不能执行任何操作")
                    return
                }
                exchangeProduct(TYPE_REFUND_DISH, selectedProduct)
            }

            override fun giftDish() {
                if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.ADD_GIFT)) {
                    showToast("当前用户没有赠菜权限")
                    return
                }
                val giftSelectedProduct = selectedProductInfo
                if (giftSelectedProduct == null) {
                    showToast("请先选中商品")
                    return
                }
                if (giftSelectedProduct.getProductInfo().isRefund) {
                    showToast("已退菜的商品不能执行任何操作")
                    return
                }
                // getProductInfo().isGift means the product may be gifted. isGift on the child
                // item means it is already a gift. Only products that may be gifted reach the
                // toggle below.
                if (!giftSelectedProduct.getProductInfo().isGift) {
                    showToast("该商品不允许手动折扣")
                    return
                }
                // An item that is already a gift has its gift cancelled right away. Otherwise the
                // quantity dialog opens to gift part or all of it.
                if (giftSelectedProduct.isGift) {
                    // The presenter addresses products by their position in billProductInfo.
                    // indexOf matches with equals, so the child's product info has to equal an
                    // element of the current bill.
                    val index = mOrderInfo.billInfo.billProductInfo.indexOf(giftSelectedProduct.getProductInfo())
                    mPresenter!!.cancelGiftProduct(mOrderInfo, index)
                } else {
                    exchangeProduct(TYPE_GIFT_DISH, giftSelectedProduct)
                }
            }

            override fun deleteTable() {

            }

            override fun mergeTable() {

            }

            override fun callUp() {

            }

            override fun doDiscount() {
                if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.SETTING_DIS)) {
                    showToast("当前用户没有折扣权限")
                    return
                }
                val disCountSelectedProduct = selectedProductInfo
                if (disCountSelectedProduct == null) {
                    showToast("请先选中商品")
                    return
                }
                if (disCountSelectedProduct.isGift) {
                    showToast("赠品无法进行该操作")
                    return
                }
                if (disCountSelectedProduct.getProductInfo().isRefund) {
                    showToast("已退菜的商品不能执行任何操作")
                    return
                }
                if (!disCountSelectedProduct.getProductInfo().isDiscount) {
                    showToast("该商品不允许手动折扣")
                    return
                }

                val index = mOrderInfo.billInfo.billProductInfo.indexOf(disCountSelectedProduct.getProductInfo())

                // Pre-fills the dialog. If the product already has a manual discount, its
                // handChangeValue is shown truncated to an integer (85.5 becomes "85"). Otherwise
                // it shows "100".
                val calDiscont = (if (disCountSelectedProduct.getProductInfo().marketingProjectId == PosConstants.MarketingProjectId.HANDLE_DISCOUNT) disCountSelectedProduct.getProductInfo().handChangeValue!!.toInt() else 100).toString()

                val discountDialog = SingleInputDialog(mContext!!, "", "", "", "新折扣", calDiscont, "%")
                discountDialog.setTitleText("手动折扣")
                discountDialog.setInputType(SingleInputDialog.TYPE_NUMBER)

                discountDialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                    override fun onInputResult(inputText: String) {
                        // Checks run in order: empty, number format (a parse failure lands in the
                        // catch), at most two decimals, then the range above 0 up to 100, then the
                        // user's minimum discount rate (0.0 when there is no user). For example,
                        // 85.5 passes all of them, while 0 and 100.5 fail the range check.
                        if (TextUtils.isEmpty(inputText)) {
                            showToast("请输入折扣")
                            return
                        }

                        try {
                            val value = inputText.toDouble()

                            if (!NumFormatUtil.checkTwoDecimals(value)) {
                                showToast("最多支持两位小数")
                                return
                            }

                            if (value <= 0 || value > 100) {
                                showToast("请输入1到100的数")
                                return
                            }

                            if (value < (DataManager.getUser()?.productMinDiscountRate ?: 0.0)) {
                                showToast("低于最低折扣，请重新输入")
                                return
                            }

                            // The dialog closes only after a value passes every check. A rejected
                            // value leaves it open for another try.
                            mPresenter!!.exchangeProductDiscount(mOrderInfo, index, value, true)
                            discountDialog.dismiss()
                        } catch (e: Exception) {
                            showToast("格式错误")
                        }
                    }
                })
                discountDialog.show()
            }

            override fun doSpecialPrice() {
                if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.MODIFY_PRICE)) {
                    showToast("当前用户没有改价权限")
                    return
                }
                val priceSelectedProduct = selectedProductInfo
                if (priceSelectedProduct == null) {
                    showToast("请先选中商品")
                    return
                }
                if (priceSelectedProduct.isGift) {
                    showToast("赠品无法进行该操作")
                    return
                }
                if (priceSelectedProduct.getProductInfo().isRefund) {
                    showToast("已退菜的商品不能执行任何操作")
                    return
                }
                if (!priceSelectedProduct.getProductInfo().isBargaining) {
                    showToast("该商品不允许改价")
                    return
                }

                // Index lookup works the same way as in giftDish.
                val index = mOrderInfo.billInfo.billProductInfo.indexOf(priceSelectedProduct.getProductInfo())

                //显示改价dialog
                val priceDialog = SingleInputDialog(mContext!!, priceSelectedProduct.getProductInfo().productName,
                        NumFormatUtil.getBigDecimal(priceSelectedProduct.getProductInfo().originalPrice).toString(), "元/" + priceSelectedProduct.getProductInfo().standardName, "新价格",
                        NumFormatUtil.getBigDecimal(priceSelectedProduct.getProductInfo().originalPrice).toString(), "元/" + priceSelectedProduct.getProductInfo().standardName)

                // The dialog shows the product name and its original price in 元 per standard unit,
                // and pre-fills the new price with that original price.
                priceDialog.setTitleText("手动改价")

                priceDialog.setInputType(SingleInputDialog.TYPE_DECIMAL)

                priceDialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                    override fun onInputResult(value: String) {
                        if (TextUtils.isEmpty(value)) {
                            showToast("请输入价格")
                            return
                        }

                        try {
                            // The input is parsed again at each use. An exception from any parse
                            // is caught below and shown as a format error.
                            if (!NumFormatUtil.checkTwoDecimals(value.toDouble())) {
                                showToast("最多支持两位小数")
                                return
                            }

                            // Exact double comparison: entering 12 when the original price is 12.0
                            // counts as unchanged and is rejected.
                            if (value.toDouble() == priceSelectedProduct.getProductInfo().originalPrice) {
                                showToast("输入价格和当前价格一样")
                                return
                            }
                            mPresenter!!.exchangeProductPrice(mOrderInfo, index, value.toDouble())
                        } catch (e: Exception) {
                            showToast("格式错误")
                            return
                        }
                        // Reached only after the presenter call. The early returns above,
                        // including the one in the catch, keep the dialog open.
                        priceDialog.dismiss()
                    }
                })
                priceDialog.show()
            }
        })
        mBottomMenuAdapter.dataList = buildMenuModels()
        // Payment needs the settle right and at least one product line. Only the GUID is passed
        // on, so the pay screen loads the order itself.
        tvPay.setOnClickListener {
            if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.SETTLE_ACCOUNTS)) {
                showToast("当前用户没有结账权限")
                return@setOnClickListener
            }
            if (mOrderInfo.billInfo.billProductInfo.size == 0) {
                showToast("暂无商品,无法结账")
                return@setOnClickListener
            }
            PsPayActivity.startAction(mContext!!, mOrderGuid)
        }
    }

    /**
     * Returns a fresh list of the five always-visible items, with "更多" last so that showMoreMenu's
     * trim back to 5 keeps it. addMoreMenuModel appends the extra items after it.
     */
    private fun buildMenuModels(): ArrayList<BillDetailBottomMenu> {
        val result = ArrayList<BillDetailBottomMenu>()


        result.add(BillDetailBottomMenu("点菜", R.drawable.table_detail_add_dish, PosConstants.BillDetailMenuAction.ADD_DISH))
        result.add(BillDetailBottomMenu("退菜", R.drawable.table_detail_refund_dish, PosConstants.BillDetailMenuAction.REFUND_DISH))
        result.add(BillDetailBottomMenu("赠送", R.drawable.table_detail_gift_dish, PosConstants.BillDetailMenuAction.GIFT_DISH))
        result.add(BillDetailBottomMenu("折扣", R.drawable.table_detail_discount, PosConstants.BillDetailMenuAction.DISCOUNT))

        result.add(BillDetailBottomMenu("更多", R.drawable.table_detail_more_menu, PosConstants.BillDetailMenuAction.MORE_MEUN))

        return result
    }

    /**
     * 点击退菜与送减菜按钮弹出的对话框
     *
     * @param breakageType 记录用户的操作为退菜还是送减菜
     * @param chosenProduct   点击的商品
     */
    fun exchangeProduct(breakageType: Int, chosenProduct: PcServerChildProduct) {
        // Both strings stay empty for any code other than the two declared types.
        var dialogTitle = ""
        var dialogContent = ""
        if (breakageType == TYPE_REFUND_DISH) {
            dialogContent = "退菜数量"
            dialogTitle = "退菜"
        } else if (breakageType == TYPE_GIFT_DISH) {
            dialogContent = "赠菜数量"
            dialogTitle = "赠菜"
        }

        // Label in the form "name(standard)", shown as the dialog's product line.
        val productDetailStr = chosenProduct.productInfo.productName + "(" + chosenProduct.productInfo.standardName + ")"

        val quantitySelectDialog = QuantitySelectDialog(mContext!!, productDetailStr, NumFormatUtil.getSubNumber(chosenProduct.getProductInfo().qty), chosenProduct.getProductInfo().standardName, dialogContent, chosenProduct.getProductInfo().qty, chosenProduct.getProductInfo().standardName, chosenProduct.getProductInfo().qty)
        quantitySelectDialog.setTitleText(dialogTitle)
        // The selectable range runs from 1 to the ordered quantity. With a quantity of 3 the
        // choice is 1 to 3. A quantity below 1 is both the lower and upper bound.
        quantitySelectDialog.selectQuantityView!!.max = chosenProduct.getProductInfo().qty
        quantitySelectDialog.selectQuantityView!!.min = minOf(1.0, chosenProduct.getProductInfo().qty)

        // Fractional quantities can be entered only when the product is found in the local
        // database and is sold by weight. A missing record allows only whole numbers.
        val masterProduct = DbHelper.getProductById(chosenProduct.getProductInfo().productId!!)
        quantitySelectDialog.selectQuantityView?.enableInputDouble(masterProduct != null && masterProduct.isWeight)
        // Quantity editing is turned off for bundle products.
        quantitySelectDialog.setSqvEnable(!chosenProduct.getProductInfo().isBundle)
        quantitySelectDialog.setOnSelectQuantityListener(object : QuantitySelectDialog.OnSelectQuantityListener {
            override fun onQuantityResult(quantity: Double) {
                // The index is looked up when the quantity is confirmed, against whatever
                // mOrderInfo holds at that moment, not when the dialog was opened.
                val index = mOrderInfo.billInfo.billProductInfo.indexOf(chosenProduct.getProductInfo())
                if (breakageType == TYPE_REFUND_DISH) {
                    mPresenter!!.refundProduct(mOrderInfo, index, quantity)
                } else if (breakageType == TYPE_GIFT_DISH) {
                    mPresenter!!.giftProduct(mOrderInfo, index, quantity)
                }

                quantitySelectDialog.dismiss()
            }
        })
        quantitySelectDialog.show()
    }

    /**
     * Maps the stored checked positions to the adapter's child item. Actions call it at the moment
     * they run, so it reflects the current selection.
     */
    val selectedProductInfo: PcServerChildProduct?
        get() {
            var selectedProduct: PcServerChildProduct? = null

            if (mCheckedGroupPosition != -1 && mCheckedChildPosition != -1) {
                selectedProduct = mProdListAdapter!!.getChild(mCheckedGroupPosition, mCheckedChildPosition)
            }

            return selectedProduct
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered for the fragment's whole lifetime, from onCreate to onDestroy, so the two
        // @Subscribe handlers also run while its view is not shown.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 点菜成功后更新信息
     *
     * @param message 点菜成功的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onScSuspendOrder(message: AddDishSuspendOrderMessage) {
        // Takes the bill carried by the message as the order's bill before handing the order to
        // the presenter's addProduct.
        mOrderInfo.billInfo = message.uploadBill
        mPresenter!!.addProduct(mOrderInfo)
    }

    /**
     * Appends the 改价 and 备注 items after the base menu. showMoreMenu calls it only when the list
     * has 5 items or fewer.
     */
    fun addMoreMenuModel() {
        if (mBottomMenuAdapter.dataList != null) {
            //更多的分界线
            mBottomMenuAdapter.dataList!!.add(BillDetailBottomMenu("改价", R.drawable.table_detail_special_price, PosConstants.BillDetailMenuAction.SPECIAL_PRICE))
            mBottomMenuAdapter.dataList!!.add(BillDetailBottomMenu("备注", R.drawable.table_detail_remark, PosConstants.BillDetailMenuAction.REMARK))
        }
    }

    private fun initProductList() {
        mProdListAdapter = PsOrderDetailAdapter(mContext!!)
        elvProduct.setAdapter(mProdListAdapter)
        elvProduct.setScrollBarSize(0)
        elvProduct.setGroupIndicator(null)
        // Unchecking any item clears the whole selection, so actions then report that no product
        // is chosen.
        mProdListAdapter!!.onItemCheckChangedListener = object : PsOrderDetailAdapter.OnItemCheckChangedListener {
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

    /**
     * Adds through CalculateUtil and shows the result with a "￥" prefix, rounded by
     * NumFormatUtil.numberRound.
     */
    private fun updateTotalPrice(addPrice: Double) {
        mTotalPrice = CalculateUtil.add(mTotalPrice, addPrice)
        tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.numberRound(mTotalPrice)
    }

    override fun initData() {
        // The !! throws if the fragment was not created through newInstance.
        mOrderGuid = arguments!!.getString("orderGuid")!!
        mPresenter?.getStorageOrderByGUID(mOrderGuid)
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_local_bill_detail
    }

    private fun initTopBar() {
        addLeftBackImageButton()
        setTitle("挂单明细")
    }

    /**
     * Replaces the adapter's data and expands every group so all products are visible. Because
     * mTotalPrice was zeroed before the parse, adding totalPrice (for example 58.5) leaves exactly
     * 58.5 as the shown total.
     */
    override fun setCategoryModelList(totalPrice: Double, categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<PcServerGroupCategory, PcServerChildProduct>>) {
        mProdListAdapter!!.setAll(categoryModels)
        mProdListAdapter!!.notifyDataSetChanged()
        for (i in 0 until mProdListAdapter!!.groupCount) {
            elvProduct.expandGroup(i)
        }
        updateTotalPrice(totalPrice)
    }

    override fun onGetOrderSuccess(orderInfoParam: PcServerOrderInfoParam) {
        mOrderInfo = orderInfoParam
        // A nonzero member card id triggers a member lookup, and setVip then fills in or hides the
        // member line. With 0 the line is hidden at once. The product list is refreshed either
        // way.
        if (orderInfoParam.billInfo.memberCardId != 0L) {
            mPresenter!!.getVip(orderInfoParam.billInfo.memberCardId.toString())
        } else {
            line_vip.visibility = View.GONE
        }
        refreshProductListUI()
    }

    /**
     * A null result hides the member line. Otherwise one text line shows name, member type, level,
     * stored value as moneyBalance plus giveBalance (100 and 20 give 120) and points.
     */
    override fun setVip(vip: Vip?) {
        if (vip == null) {
            line_vip.visibility = View.GONE
        } else {

            line_vip.visibility = View.VISIBLE
            val sb = StringBuilder()

            sb.append("会员信息 : ")
                    .append(vip.name)
                    .append("   ")
                    .append(vip.memberTypeName)
                    .append(" - ")
                    .append(vip.memberTypeLeaveName)
                    .append("   ")
                    .append("储值 : ")
                    .append(vip.moneyBalance + vip.giveBalance)
                    .append("   ")
                    .append("积分 : ")
                    .append(vip.pointBalance)

            tv_vipInfo.text = sb.toString()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateProduct(message: UpdatePcProductMessage) {
        // Reloads the order through getPresenter(), which builds a new presenter on every call
        // instead of using mPresenter.
        getPresenter()!!.getStorageOrderByGUID(mOrderGuid)
    }

    /**
     * Clears the selection after each successful edit, because the reload can change or shift the
     * product list and the old positions may no longer point at the same item.
     */
    override fun operationSuccess() {
        mPresenter?.getStorageOrderByGUID(mOrderGuid)
        mCheckedGroupPosition = -1
        mCheckedChildPosition = -1
    }

    private fun refreshProductListUI() {
        // Skips the parse when the bill or its product list is null. The previous list and total
        // then stay on screen.
        if (mOrderInfo.billInfo != null &&
                mOrderInfo.billInfo.billProductInfo != null) {
            mTotalPrice = 0.0
            mPresenter?.parseProductList(mOrderInfo.billInfo.billProductInfo)
        }
    }

    /**
     * Builds a new presenter on every call, bound to this view and to the repository from
     * Injection. Nothing is cached here.
     */
    override fun getPresenter(): PsOrderDetailContract.Presenter? {
        return PsOrderDetailPresenter(mContext!!, this, Injection.providerBusinessRepository(mContext!!))
    }
}
