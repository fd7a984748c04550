/*
 * Shows one locally stored bill: it loads the bill by id through the presenter, lists its products
 * in an expandable list grouped by category, and offers a bottom action menu and a pay button. The
 * adapter's check listener records the selected row in
 * mCheckedGroupPosition/mCheckedChildPosition, and the refund, gift, discount and price actions
 * read those two fields to find their product. initProduct, which onResume calls, clears the
 * selection and the running total before asking the presenter to rebuild the list. The presenter's
 * setCategoryModelList callback then fills the adapter and adds the bill total back in through
 * updateTotalPrice. Discount and price changes return a new row total and a difference that
 * updateTotalPrice adds to the shown total, so those edits do not reload the list.
 */
package com.gm.grasp.pos.ui.localbilldetail

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.BillDetailBottomMenuAdapter
import com.gm.grasp.pos.adapter.LocalBillDetailAdapter
import com.gm.grasp.pos.adapter.model.BillDetailBottomMenu
import com.gm.grasp.pos.adapter.model.LocalBillChild
import com.gm.grasp.pos.adapter.model.LocalBillGroup
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.localbillhome.LocalBillHomeActivity
import com.gm.grasp.pos.ui.pay.PayActivity
import com.gm.grasp.pos.ui.scremark.AddRemarkActivity
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.L
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.QuantitySelectDialog
import com.gm.grasp.pos.view.dialog.SingleInputDialog
import com.gm.grasp.ui.util.GraspDisplayHelper
import kotlinx.android.synthetic.main.fragment_local_bill_detail.*

class LocalBillDetailFragment : BaseFragment<LocalBillDetailContract.Presenter>(), LocalBillDetailContract.View {
    companion object {
        /**
         * Builds the fragment with the bill id stored under "scBillId"; initView reads it back
         * from the arguments with a default of 0.
         */
        fun newInstance(scBillId: Long): LocalBillDetailFragment {
            val fragment = LocalBillDetailFragment()
            val args = Bundle()
            args.putLong("scBillId", scBillId)
            fragment.arguments = args
            return fragment
        }
    }

    // Id of the bill to load, copied from the arguments in initView and used by every reload and
    // navigation.
    var mSCBillId: Long = 0
    // Running total shown in the footer; it changes only by adding amounts through
    // updateTotalPrice and is zeroed at the start of each initProduct.
    private var mTotalPrice = 0.0
    // Bill loaded by the latest initProduct; it stays null if loading failed.
    var mSCBill: DbSCBill? = null
    var mProdListAdapter: LocalBillDetailAdapter? = null
    lateinit var mBottomMenuAdapter : BillDetailBottomMenuAdapter
    // Group and child index of the checked product row; -1 in both means no row is checked.
    var mCheckedGroupPosition = -1
    var mCheckedChildPosition = -1

    // Each call creates a new presenter bound to the fragment's context and to this view.
    override fun getPresenter(): LocalBillDetailContract.Presenter {
        return LocalBillDetailPresenter(mContext!!, this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_local_bill_detail
    }

    // Reads the bill id before the list and menu are set up, because the menu handlers and later
    // reloads depend on it.
    override fun initView() {
        mSCBillId = arguments!!.getLong("scBillId", 0)
        initTopBar()

        initProductList()
        initControlButton()
    }

    // Returns the five base actions, matching the five columns of the menu grid; the extra actions
    // are added by addMoreMenuModel.
    private fun buildMenuModels(): ArrayList<BillDetailBottomMenu> {
        val menuList = arrayListOf<BillDetailBottomMenu>()
        menuList.add(BillDetailBottomMenu("点菜", R.drawable.table_detail_add_dish, PosConstants.BillDetailMenuAction.ADD_DISH))
        menuList.add(BillDetailBottomMenu("退菜", R.drawable.table_detail_refund_dish, PosConstants.BillDetailMenuAction.REFUND_DISH))
        menuList.add(BillDetailBottomMenu("赠送", R.drawable.table_detail_gift_dish, PosConstants.BillDetailMenuAction.GIFT_DISH))
        menuList.add(BillDetailBottomMenu("折扣", R.drawable.table_detail_discount, PosConstants.BillDetailMenuAction.DISCOUNT))
        menuList.add(BillDetailBottomMenu("更多", R.drawable.table_detail_more_menu, PosConstants.BillDetailMenuAction.MORE_MEUN))
        return menuList
    }

    private fun initControlButton() {
        mBottomMenuAdapter = BillDetailBottomMenuAdapter(mContext!!)
        rvLocalBillDetailMenu.adapter = mBottomMenuAdapter
        // Five columns keep the base menu on one row; the two extra items from addMoreMenuModel
        // wrap onto a second row.
        rvLocalBillDetailMenu.layoutManager = GridLayoutManager(mContext, 5)
        mBottomMenuAdapter.setItemClickListener(object : BillDetailBottomMenuAdapter.ItemClickListener {
            override fun pushDish() {

            }

            override fun isCanPay() {

            }

            override fun mergeTable() {
            }

            override fun exchangeTable() {

            }

            override fun syncTable() {

            }

            override fun callUp() {
            }

            override fun remark() {
                // The remark screen gets the bill id as a string.
                AddRemarkActivity.startAction(mContext!!, mSCBillId.toString())
            }

            override fun waitCall() {

            }

            override fun addDish() {
                // Each action first checks that the logged-in user's right list contains the
                // matching right and stops with a toast if it does not.
                if (!DataManager.user!!.rightList.contains(PosConstants.Auth.ADD_SHOPPING)) {
                    showToast("当前用户没有点菜权限")
                    return
                }
                // Does nothing if the bill did not load.
                mSCBill?.let {
                    LocalBillHomeActivity.startAction(mContext!!, it.id)
                }
            }

            override fun refundDish() {
                if (!DataManager.user!!.rightList.contains(PosConstants.Auth.REFUND_DISH)) {
                    showToast("当前用户没有退菜权限")
                    return
                }
                if (!judgeCheckState()) {
                    showToast("请先选择菜品")
                    return
                }

                // Reads the product of the checked row; judgeCheckState above ensures neither
                // index is -1.
                val tmpProductId = mProdListAdapter!!.getChild(mCheckedGroupPosition, mCheckedChildPosition).product
                if (tmpProductId.isRefund){
                    showToast("已退菜的菜品不能执行任何操作")
                    return
                }

                // The selectable quantity starts at, and is capped by, the product's current
                // quantity.
                val quantityDialog = QuantitySelectDialog(
                    mContext!!,
                    tmpProductId.name + "(" + tmpProductId.standardName + ")",
                    NumFormatUtil.getSubNumber(tmpProductId.qty),
                    tmpProductId.standardName,
                    "退菜数量",
                    tmpProductId.qty,
                    tmpProductId.standardName,
                    tmpProductId.qty)
                quantityDialog.setTitleText("退菜")
                // setSqvEnable receives false for bundles, and a bundle refund then goes through
                // with the quantity the dialog was created with, the full qty.
                quantityDialog.setSqvEnable(!tmpProductId.isBundle)
                quantityDialog.selectQuantityView!!.setMax(tmpProductId.qty)
                // The lower bound is 1 unless less than 1 is left. For example, a qty of 3 gives a
                // minimum of 1, and a qty of 0.5 gives a minimum of 0.5.
                quantityDialog.selectQuantityView!!.setMin(minOf(1.0, tmpProductId.qty))

                val sgProduct = DbHelper.getProductById(tmpProductId.productId)
                // Fractional input is enabled only when the catalogue product is found and is sold
                // by weight.
                quantityDialog.selectQuantityView?.enableInputDouble(sgProduct != null && sgProduct.isWeight)

                quantityDialog.setOnSelectQuantityListener(object : QuantitySelectDialog.OnSelectQuantityListener {
                    override fun onQuantityResult(quantity: Double) {
                        mPresenter!!.refundDishAndPrint(mSCBill!!, tmpProductId, quantity)
                        // Reloads the bill so the list and total show the refund; this also clears
                        // the selection.
                        initProduct()
                        quantityDialog.dismiss()

                        if (tmpProductId.isBundle){
                            // A bundle returns estimated stock per component, using each
                            // component's own qty rather than the chosen quantity.
                            for (nchild in tmpProductId.bundleProducts){
                                EstimatedManager.updateProductCount(nchild.productId, nchild.standardId, nchild.qty)
                            }
                        }else{
                            EstimatedManager.updateProductCount(tmpProductId.productId, tmpProductId.standardId, quantity)
                        }
                        // Called once, after every updateProductCount call for this refund.
                        EstimatedManager.batchAddProductStock()
                    }
                })
                quantityDialog.show()
            }

            override fun giftDish() {
                // Unlike refund, this action checks for a selected row before checking the user's
                // right.
                if (!judgeCheckState()) {
                    showToast("请先选择菜品")
                    return
                }

                if (!DataManager.user!!.rightList.contains(PosConstants.Auth.ADD_GIFT)) {
                    showToast("当前用户没有赠菜权限")
                    return
                }

                val tmpProductRute = mProdListAdapter!!.getChild(mCheckedGroupPosition, mCheckedChildPosition).product
                // The row's current total price goes to the presenter together with the product.
                val tmpProductPrice = mProdListAdapter!!.getChild(mCheckedGroupPosition, mCheckedChildPosition).totalPrice

                if (tmpProductRute.isRefund){
                    showToast("已退菜的菜品不能执行任何操作")
                    return
                }

                if (!tmpProductRute.isAllowGift) {
                    showToast("该商品不允许赠送")
                    return
                }


                // A product that is already a gift is toggled back by cancelling the gift for its
                // whole quantity, without showing the dialog.
                if (tmpProductRute.isGift) {
                    mPresenter!!.cancleGift(tmpProductRute, tmpProductPrice, tmpProductRute.qty)
                    initProduct()
                    return
                }

                // Quantity before the gift, used below to detect whether saveGift changed
                // anything.
                val oriSCProduct = tmpProductRute.qty
                val quantityDialog = QuantitySelectDialog(
                    mContext!!,
                    tmpProductRute.name + "(" + tmpProductRute.standardName + ")",
                    NumFormatUtil.getSubNumber(tmpProductRute.qty),
                    tmpProductRute.standardName,
                    "赠菜数量",
                    tmpProductRute.qty,
                    tmpProductRute.standardName,
                    tmpProductRute.qty)
                quantityDialog.setTitleText("赠菜")

                quantityDialog.selectQuantityView!!.setMax(tmpProductRute.qty)
                quantityDialog.selectQuantityView!!.setMin(minOf(1.0, tmpProductRute.qty))
                val sgProduct = DbHelper.getProductById(tmpProductRute.productId)
                quantityDialog.selectQuantityView?.enableInputDouble(sgProduct != null && sgProduct.isWeight)

                quantityDialog.setSqvEnable(!tmpProductRute.isBundle)

                quantityDialog.setOnSelectQuantityListener(object : QuantitySelectDialog.OnSelectQuantityListener {
                    override fun onQuantityResult(quantity: Double) {
                        quantityDialog.dismiss()
                        val retGift = mPresenter!!.saveGift(tmpProductRute, tmpProductPrice, quantity)
                        // An unchanged quantity means the gift was not applied
                        if (retGift.second == oriSCProduct) {
                            showToast("赠送失败")
                        }else {
                            initProduct()
                        }
                    }
                })
                quantityDialog.show()
            }

            override fun doDiscount() {
                if (!judgeCheckState()) {
                    showToast("请先选择菜品")
                    return
                }
                if (!DataManager.user!!.rightList.contains(PosConstants.Auth.SETTING_DIS)) {
                    showToast("当前用户没有折扣权限")
                    return
                }
                val tmpProductModel = mProdListAdapter!!.getChild(mCheckedGroupPosition, mCheckedChildPosition)
                val tmpProductId = tmpProductModel.product

                // Gifts and refunded items are rejected before the product's own discount flag is
                // checked.
                if (tmpProductId.isGift){
                    T.showShortToast(mContext, "赠品无法操作")
                    return
                }

                if (tmpProductId.isRefund){
                    showToast("已退菜的菜品不能执行任何操作")
                    return
                }

                if (!tmpProductId.isDiscount) {
                    showToast("该商品不允许手动折扣")
                    return
                }

                // The discount is entered as a percentage and prefilled with the current rate
                // times 100, so a useDiscount of 0.85 shows as 85.
                val disDialog = SingleInputDialog(
                    mContext!!, "", "", "", "新折扣", NumFormatUtil.getBigDecimal(CalculateUtil.mul(tmpProductId.useDiscount, 100.0)).toString(), "%")
                disDialog.setTitleText("手动折扣")
                disDialog.setInputType(SingleInputDialog.TYPE_NUMBER)
                disDialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                    override fun onInputResult(inputText: String) {
                        if (TextUtils.isEmpty(inputText)) {
                            showToast("请输入折扣")
                            return
                        }
                        try {
                            val newDis = inputText.toDouble()
                            if (!NumFormatUtil.checkTwoDecimals(newDis)) {
                                showToast("最多支持两位小数")
                                return
                            }
                            // Accepts values above 0 and up to 100. An input of 0 or of 120 is
                            // rejected, while 0.5 passes this check.
                            if (newDis <= 0 || newDis > 100) {
                                showToast("请输入1到100的数")
                                return
                            }

                            // The raw percentage input is compared to the user's minimum rate, and
                            // a missing user or rate counts as 0.
                            if (newDis < (DataManager.user?.productMinDiscountRate ?: 0.0)) {
                                showToast("低于最低折扣，请重新输入")
                                return
                            }

                            // The input is converted to a fraction with 4 decimals before
                            // comparing, so 85 becomes 0.85; an unchanged rate leaves the dialog
                            // open without calling the presenter.
                            if (CalculateUtil.div(newDis, 100.0, 4) == tmpProductId.useDiscount) {
                                Log.d(TAG, "输入折扣和当前折扣一样")
                                return
                            }
                            // The returned pair holds the row's new total first and the amount to
                            // add to the bill total second.
                            val myResult = mPresenter!!.modifyDiscount(tmpProductId, CalculateUtil.div(newDis, 100.0, 4))
                            tmpProductModel.totalPrice = myResult.first
                            mProdListAdapter!!.notifyDataSetChanged()
                            // Adds the difference to the running total. For example, a total of
                            // 100 with a difference of -15 shows 85.
                            updateTotalPrice(myResult.second)
                            disDialog.dismiss()
                        } catch (e: Exception) {
                            showToast("格式错误")
                        }
                    }
                })
                disDialog.show()
            }

            override fun doSpecialPrice() {
                if (!judgeCheckState()) {
                    showToast("请先选择菜品")
                    return
                }
                if (!DataManager.user!!.rightList.contains(PosConstants.Auth.MODIFY_PRICE)) {
                    showToast("当前用户没有改价权限")
                    return
                }
                val tmpProductModel = mProdListAdapter!!.getChild(mCheckedGroupPosition, mCheckedChildPosition)
                val tmpProductId = tmpProductModel.product

                if (tmpProductId.isGift){
                    T.showShortToast(mContext, "赠品无法操作")
                    return
                }

                if (tmpProductId.isRefund){
                    showToast("已退菜的菜品不能执行任何操作")
                    return
                }

                if (!tmpProductId.isBargaining) {
                    showToast("该商品不允许手动改价")
                    return
                }

                // Shows the current retail price per unit and prefills the input with it.
                val modifyPriceDialog = SingleInputDialog(
                    mContext!!, tmpProductId.name, NumFormatUtil.getBigDecimal(tmpProductId.retailPrice).toString(),
                    "元/" + tmpProductId.standardName, "新价格", NumFormatUtil.getBigDecimal(tmpProductId.retailPrice).toString(),
                    "元/" + tmpProductId.standardName)
                modifyPriceDialog.setTitleText("手动改价")
                modifyPriceDialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
                modifyPriceDialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
                    override fun onInputResult(inputText: String) {
                        if (TextUtils.isEmpty(inputText)) {
                            showToast("请输入价格")
                            return
                        }
                        try {
                            val price = inputText.toDouble()
                            if (!NumFormatUtil.checkTwoDecimals(price)) {
                                showToast("最多支持两位小数")
                                return
                            }
                            // An exact match with the current retail price is rejected, so the
                            // presenter is only called for a real change.
                            if (price == tmpProductId.retailPrice) {
                                showToast("输入价格和当前价格一样")
                                return
                            }
                            // The pair is used the same way as for a discount: the new row total,
                            // then the amount to add to the footer total.
                            val myResult = mPresenter!!.modifyPrice(tmpProductId, price)
                            tmpProductModel.totalPrice = myResult.first
                            mProdListAdapter!!.notifyDataSetChanged()
                            updateTotalPrice(myResult.second)
                            modifyPriceDialog.dismiss()
                        } catch (e: Exception) {
                            showToast("格式错误")
                        }

                    }
                })
                modifyPriceDialog.show()
            }

            override fun deleteTable() {

            }

            // Toggles the extra menu items: trims back to the first five or appends them
            override fun showMoreMenu() {
                // Trimming removes items from the end, so only the appended extra items are
                // removed and the five base actions stay.
                if (null != mBottomMenuAdapter.dataList) {
                    if (mBottomMenuAdapter.dataList!!.size > 5) {
                        while (mBottomMenuAdapter.dataList!!.size > 5) mBottomMenuAdapter.dataList!!.removeAt(mBottomMenuAdapter.dataList!!.size - 1)
                    } else {
                        addMoreMenuModel()
                    }
                }
                mBottomMenuAdapter.notifyDataSetChanged()
            }


        })

        // The data list is set after the listener is registered; showMoreMenu and addMoreMenuModel
        // do nothing while it is null.
        mBottomMenuAdapter.dataList = buildMenuModels()

        (tvShoppingCartTotalPrice.layoutParams as LinearLayout.LayoutParams).setMargins(GraspDisplayHelper.dp2px(mContext,20), 0, 0, 0)

        tvPay.setOnClickListener {
            if (!DataManager.user!!.rightList.contains(PosConstants.Auth.SETTLE_ACCOUNTS)){
                showToast("当前用户没有结账权限")
                return@setOnClickListener
            }
            // Opens payment for the loaded bill.
            PayActivity.startAction(mContext!!, mSCBill!!.id)
        }
    }

    // Appends the price-change and remark actions, bringing the menu to seven items.
    fun addMoreMenuModel(){
        if (null != mBottomMenuAdapter.dataList) {
            mBottomMenuAdapter.dataList!!.add(BillDetailBottomMenu("改价", R.drawable.table_detail_special_price, PosConstants.BillDetailMenuAction.SPECIAL_PRICE))
            mBottomMenuAdapter.dataList!!.add(BillDetailBottomMenu("备注", R.drawable.table_detail_remark, PosConstants.BillDetailMenuAction.REMARK))
        }
    }

    private fun initProductList() {
        mProdListAdapter = LocalBillDetailAdapter(mContext!!)
        elvProduct.setAdapter(mProdListAdapter)
        elvProduct.setGroupIndicator(null)
        // Only one row is tracked. A check replaces the stored pair, and an uncheck clears it even
        // if a different row was stored.
        mProdListAdapter!!.onItemCheckChangedListener = object : LocalBillDetailAdapter.OnItemCheckChangedListener {
            override fun onCheckChanged(
                groupPosition: Int,
                childPosition: Int,
                isChecked: Boolean) {
                L.e("选中状态：$isChecked ,g = $groupPosition ,c = $childPosition")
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

    // Adds the amount with CalculateUtil and shows the rounded result behind a currency sign. For
    // example, 0 plus 58.5 displays 58.5 rounded by numberRound.
    fun updateTotalPrice(addPrice: Double) {
        mTotalPrice = CalculateUtil.add(mTotalPrice, addPrice)
        tvShoppingCartTotalPrice.text = "￥" + NumFormatUtil.numberRound(mTotalPrice)
    }

    override fun onResume() {
        super.onResume()

        initProduct()
    }

    // Positions are cleared because the rebuilt list may put different products at the old
    // indices. The total is zeroed because setCategoryModelList adds to it, and a reload would
    // otherwise count the bill twice.
    fun initProduct(){
        mCheckedGroupPosition = -1
        mCheckedChildPosition = -1
        mTotalPrice = 0.0
        mSCBill = mPresenter!!.loadSCBillById(mSCBillId)
        if (null == mSCBill) {
            showToast("数据加载错误")
            // The fragment closes when the bill id does not resolve.
            finish()
        } else {
            // Rebuilds the product model from the loaded bill.
            mPresenter!!.createProductListModel(mSCBill!!)

            val dsOrderVip = mSCBill!!.dbVip
            // The member line is shown only when the bill has a member, and only the first entry
            // is used.
            if (dsOrderVip.isNotEmpty()) {
                val vipInfo = mSCBill!!.dbVip[0]

                // Amount already paid from the member's stored balance
                val payAmount = mSCBill!!.payWays.let {
                    var des: Double = 0.0

                    if (it.isNotEmpty()) {
                        for (tmp in mSCBill!!.payWays) {
                            // If several payments use the member pay way, the loop keeps the
                            // amount of the last one.
                            if (tmp.paymentWayId == PosConstants.PayConst.PayWayId.VIP) {
                                des = tmp.payAmount
                            }
                        }
                    }
                    des
                    }
                line_vip!!.visibility = View.VISIBLE

                val memberInfo = "会员信息 : " +
                        vipInfo.name +
                        "   " +
                        vipInfo.memberTypeName +
                        " - " +
                        vipInfo.memberTypeLeaveName +
                        "   储值 : " +
                        CalculateUtil.sub(vipInfo.moneyBalance + vipInfo.giveBalance, payAmount) +
                        "   积分 : " +
                        vipInfo.pointBalance

                tv_vipInfo.text = memberInfo
            } else {
                line_vip!!.visibility = View.GONE
            }
        }
    }

    override fun initData() {

    }

    private fun initTopBar() {
        addLeftBackImageButton()
        setTitle("挂单明细")
    }

    override fun setCategoryModelList(
        totalPrice: Double,
        categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<LocalBillGroup, LocalBillChild>>
    ) {
        // Replaces all rows, then expands every group so each product row is visible without
        // tapping its category.
        mProdListAdapter!!.setAll(categoryModels)
        mProdListAdapter!!.notifyDataSetChanged()
        val groupCount = mProdListAdapter!!.groupCount
        for (i in 0 until groupCount) elvProduct!!.expandGroup(i)
        // Adds this total to mTotalPrice, which initProduct has already zeroed.
        updateTotalPrice(totalPrice)
    }

    fun judgeCheckState(): Boolean {
        // True only when both indices are set, that is, when a product row is checked.
        return (mCheckedGroupPosition != -1 && mCheckedChildPosition != -1)
    }

}
