/*
 * Handles the bottom-menu buttons of the table detail screen, turning each tap into a permission
 * check, a few state checks and then one action. Every handler reads and writes state held on the
 * shared TableDetailFragment: the selected group and child positions, the order's lock flag
 * isCanPay, the upload bill's product list and the start table info. An action either goes to the
 * fragment's presenter, goes back to the fragment itself, opens another activity, or opens a
 * SingleInputDialog whose confirm listener gets this object, the row's index in the bill and the
 * dialog. Most handlers check the user's right list first and show a toast and return when the
 * right is missing.
 */
package com.gm.grasp.pos.ui.tabledetail

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.BillDetailBottomMenuAdapter
import com.gm.grasp.pos.adapter.model.PcServerChildProduct
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.psaddproduct.PsAddProductActivity
import com.gm.grasp.pos.ui.scremark.AddRemarkActivity
import com.gm.grasp.pos.ui.updatetable.UpdateTableActivity
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.T
import com.gm.grasp.pos.view.dialog.SingleInputDialog
import java.math.BigDecimal

/**
 * Holds no state of its own; every check and change goes through the fragment passed in, so the
 * fragment's fields must be set before any menu item can be tapped.
 */
class TableDetailBottomMenuListener(
    val fragment: TableDetailFragment
) : BillDetailBottomMenuAdapter.ItemClickListener {

    override fun syncTable() {
        val currentUser = DataManager.getUser()!!
        if (!currentUser.rightList.contains(PosConstants.Auth.SYNC_TABLE)) {
            fragment.showToast("当前用户没有联台权限")
            return
        }

        if (fragment.mStartTableInfo != null) {
            fragment.mStartTableInfo!!.apply {
                // Reads the second and third "#"-separated fields of the order's contactInfo; when
                // they differ, the sync is refused with a toast.
                if (!contactInfo.isNullOrEmpty() && fragment.mOrderInfoParam.contactInfo.split("#").let {
                        it[1] != it[2]
                    }
                ) {
                    fragment.showToast("副桌台不允许联台")
                    return
                }

                // The table info is stamped with the bill creator as userId before it is handed to
                // UpdateTableActivity.
                fragment.mStartTableInfo!!.apply {
                    userId = fragment.mOrderInfoParam.billInfo.creater
                }
                UpdateTableActivity.startAction(
                    fragment.mContext!!, fragment.mStartTableInfo!!, UpdateTableActivity.TYPE_SYNC
                )
            }
        }
    }

    override fun isCanPay() {
        // Both flags are reset on every tap, even when the checks below return early.
        fragment.canPay = true
        fragment.isGiftBuy = false
        val currentUser = DataManager.getUser()!!
        // Only when the store config flag is 1 and the order is still unlocked (isCanPay 0) must
        // every product be in STATE_DECIDE; a single product in any other state stops the payment.
        if (currentUser.storeConfig.isCheckExistTemporaryGood == 1 && fragment.mOrderInfoParam.isCanPay == 0) {
            for (info in fragment.mUploadBill.billProductInfo) {
                if (info.productState != PosConstants.PsProductState.STATE_DECIDE) {
                    fragment.showToast("存在未落单商品,无法埋单")
                    return
                }
            }
        }

        // A locked order (for example isCanPay 1) is unlocked by sending 0 for this table. An
        // unlocked order goes on to load the marketing plans for mVip.
        if (fragment.mOrderInfoParam.isCanPay != 0) {
            fragment.mPresenter!!.updateCanPay(fragment.mStartTableInfo!!.tableGUID, 0)
        } else {
            fragment.mPresenter!!.loadMarketingPlanList(fragment.mVip)
        }
    }

    override fun remark() {
        AddRemarkActivity.startAction(fragment.mContext!!, fragment.mUploadBill.billNumber)
    }

    override fun addDish() {
        val currentUser = DataManager.getUser()!!
        if (!currentUser.rightList.contains(PosConstants.Auth.ADD_SHOPPING)) {
            fragment.showToast("当前用户没有点菜权限")
            return
        }
        // An order with isCanPay 1 is locked, so no dishes can be added.
        if (fragment.mOrderInfoParam.isCanPay == 1) {
            fragment.showToast("已埋单,无法点菜")
            return
        }

        // The flags are cleared before the add-product screen opens, so a later pass does not
        // treat the bill as gift-buy or ready to pay.
        fragment.isGiftBuy = false
        fragment.canPay = false
        PsAddProductActivity.startAction(fragment.mContext!!, fragment.mUploadBill)
    }

    override fun refundDish() {
        val currentUser = DataManager.getUser()!!
        if (!currentUser.rightList.contains(PosConstants.Auth.REFUND_DISH)) {
            fragment.showToast("当前用户没有退菜权限")
            return
        }

        //1、判断当前账单是不是已经锁单了
        if (fragment.mOrderInfoParam.isCanPay == 1) {
            fragment.showToast("已埋单,无法退菜")
            return
        } else {
            // A position of -1 in either the group or the child means no product row is selected.
            if (fragment.mCheckedGroupPosition == -1 || fragment.mCheckedChildPosition == -1) {
                T.showShortToast(fragment.mContext, "请先选择要退的菜品")
                return
            } else {
                fragment.exchangeProduct(TableDetailFragment.TYPE_REFUND_DISH)
            }
        }
    }

    override fun giftDish() {
        val currentUser = DataManager.getUser()!!
        if (!currentUser.rightList.contains(PosConstants.Auth.ADD_GIFT)) {
            fragment.showToast("当前用户没有赠送权限")
            return
        }

        //1、判断菜品是否可以赠品
        if (fragment.mCheckedGroupPosition == -1 || fragment.mCheckedChildPosition == -1) {
            T.showShortToast(fragment.mContext, "请先选择要赠送的菜品")
            return
        }

        // A refunded product is rejected before the gift-permission check.
        val model = fragment.mProdListAdapter!!.getChild(fragment.mCheckedGroupPosition, fragment.mCheckedChildPosition)
        if (model.productInfo.isRefund) {
            fragment.showToast("已退菜的商品不能执行任何操作")
            return
        }

        if (!model.productInfo.isGift) {
            fragment.showToast("该商品不允许赠送")
            return
        }

        // Tapping gift on a product that is already presented cancels the gift. The product's
        // index in billProductInfo is found by indexOf, which gives the first equal entry.
        if (model.productInfo.isPresen) { //判断当前菜品是不是已经赠送了
            val removedIndex = fragment.mUploadBill.billProductInfo.indexOf(model.productInfo)
            fragment.mPresenter!!.cancelGiftProduct(fragment.mOrderInfoParam, removedIndex)
        } else {
            fragment.exchangeProduct(TableDetailFragment.TYPE_GIFT_DISH)
        }
    }

    override fun doDiscount() {
        val currentUser = DataManager.getUser()!!
        if (!currentUser.rightList.contains(PosConstants.Auth.SETTING_DIS)) {
            fragment.showToast("当前用户没有折扣权限")
            return
        }

        // Default prefill for the dialog, read as 100 percent, which means no discount.
        var discount = 100
        //1、判断菜品是否是可以打折的
        if (fragment.mCheckedGroupPosition == -1 || fragment.mCheckedChildPosition == -1) {
            T.showShortToast(fragment.mContext, "请先选择要打折的菜品")
            return
        }

        val model = fragment.mProdListAdapter!!.getChild(fragment.mCheckedGroupPosition, fragment.mCheckedChildPosition)
        // The gift check uses the adapter model's isGift. Further down, isGift on productInfo
        // means the product may be gifted.
        if (model.isGift) {
            //赠品不可以在这里打折
            T.showShortToast(fragment.mContext, "赠品不可打折")
            return
        }

        if (model.productInfo.isRefund) {
            fragment.showToast("已退菜的商品不能执行任何操作")
            return
        }

        if (!model.productInfo.isDiscount) {
            fragment.showToast("该商品不允许打折")
            return
        }

        // Row index in the bill list, found by equality, that the confirm listener gets together
        // with the dialog.
        val removedIndex = fragment.mUploadBill.billProductInfo.indexOf(model.productInfo)
        var currentRate = discount.toString()
        // 手工折扣
        if (model.productInfo.marketingProjectId
            == PosConstants.MarketingProjectId.HANDLE_DISCOUNT
        ) {
            // A product that already has a hand discount is prefilled with its current rate, cut
            // to a whole number; for example, a handChangeValue of 85.6 shows as "85".
            currentRate = model.productInfo.handChangeValue.toInt().toString()

        }
        // Number input with a "%" suffix. The entered rate is applied by DoDiscountInputListener,
        // not here.
        val dialog = SingleInputDialog(fragment.mContext!!, "", "", "", "新折扣", currentRate, "%")
        with(dialog) {
            setTitleText("手动折扣")
            setInputType(SingleInputDialog.TYPE_NUMBER)
            setOnInputConfirmListener(DoDiscountInputListener(this@TableDetailBottomMenuListener,
                removedIndex, dialog))
            show()
        }

    }

    override fun showMoreMenu() {
        // Works as a toggle. A list of more than five items is cut back to its first five by
        // removing from the end; for example, 8 items lose the last 3. A list of five or fewer
        // items gets the extra entries added by the fragment. A null list is left unchanged.
        fragment.mBottomMenuAdapter.dataList?.let {
            if (it.size > 5) {
                while (fragment.mBottomMenuAdapter.dataList!!.size > 5) {
                    fragment.mBottomMenuAdapter.dataList!!.removeAt(
                        fragment.mBottomMenuAdapter.dataList!!.size - 1
                    )
                }
            } else {
                fragment.addMoreMenuModel()
            }
        }
        // The adapter is refreshed even when dataList is null.
        fragment.mBottomMenuAdapter.notifyDataSetChanged()
    }

    override fun doSpecialPrice() {
        val currentUser = DataManager.getUser()!!
        if (!currentUser.rightList.contains(PosConstants.Auth.MODIFY_PRICE)) {
            fragment.showToast("当前用户没有改价权限")
            return
        }

        if (fragment.mCheckedGroupPosition == -1 || fragment.mCheckedChildPosition == -1) {
            T.showShortToast(fragment.mContext, "请先选择要改价的菜品")
            return
        }

        val model = fragment.mProdListAdapter!!.getChild(fragment.mCheckedGroupPosition, fragment.mCheckedChildPosition)
        if (model.isGift) {
            //赠品不可以在这里改价
            T.showShortToast(fragment.mContext, "赠品不可改价")
            return
        }

        if (model.productInfo.isRefund) {
            fragment.showToast("已退菜的商品不能执行任何操作")
            return
        }

        if (!model.productInfo.isBargaining) {
            fragment.showToast("该商品不允许改价")
            return
        }
        val removedIndex = fragment.mUploadBill.billProductInfo.indexOf(model.productInfo)
        // Both the shown price and the prefilled input are the original price passed through
        // NumFormatUtil.getBigDecimal, with a unit of yuan per standardName.
        val dialog = SingleInputDialog(
            fragment.mContext!!,
            model.productInfo.productName,
            NumFormatUtil.getBigDecimal(model.productInfo.originalPrice).toString(),
            "元/${model.productInfo.standardName}",
            "新价格",
            NumFormatUtil.getBigDecimal(model.productInfo.originalPrice).toString(),
            "元/${model.productInfo.standardName}"
        )
        with(dialog) {
            setTitleText("手动改价")
            // Decimal input, so that fractional prices can be entered; the new price is applied by
            // DoSpecialPriceInputListener.
            setInputType(SingleInputDialog.TYPE_DECIMAL)
            setOnInputConfirmListener(
                DoSpecialPriceInputListener(
                    this@TableDetailBottomMenuListener, model, removedIndex, dialog
                )
            )
            show()
        }

    }

    override fun exchangeTable() {
        val currentUser = DataManager.getUser()!!
        if (!currentUser.rightList.contains(PosConstants.Auth.EXCHANGE_TABLE)) {
            fragment.showToast("当前用户没有转台权限")
            return
        }

        if (fragment.mStartTableInfo != null) {
            // Any non-empty contactInfo means the table is linked, and a linked table cannot be
            // transferred.
            if (fragment.mOrderInfoParam.contactInfo.isNotEmpty()) {
                fragment.showToast("当前桌台已联台,无法转台")
                return
            }
            // As with syncing, the bill creator is set as userId before the transfer screen opens.
            fragment.mStartTableInfo!!.apply {
                userId = fragment.mOrderInfoParam.billInfo.creater
            }

            UpdateTableActivity.startAction(
                fragment.mContext!!, fragment.mStartTableInfo!!, UpdateTableActivity.TYPE_TRANSFER
            )
        }
    }

    override fun mergeTable() {
        val currentUser = DataManager.getUser()!!
        if (!currentUser.rightList.contains(PosConstants.Auth.MERGE_TABLE)) {
            fragment.showToast("当前用户没有并台权限")
            return
        }

        if (fragment.mStartTableInfo != null) {
            // Same linked-table rule as for transfer.
            if (fragment.mOrderInfoParam.contactInfo.isNotEmpty()) {
                fragment.showToast("当前桌台已联台,无法并台")
                return
            }

            UpdateTableActivity.startAction(
                fragment.mContext!!, fragment.mStartTableInfo!!, UpdateTableActivity.TYPE_MERGE
            )
        }
    }

    override fun deleteTable() {
        val currentUser = DataManager.getUser()!!
        if (!currentUser.rightList.contains(PosConstants.Auth.CANCLE_TABLE)) {
            fragment.showToast("当前用户没有撤台权限")
            return
        }

        if (fragment.mStartTableInfo != null) {
            // Reads mContactInfo, not the order's contactInfo. When its second and third "#"
            // fields are equal and syncMap still holds entries, other linked tables are still in
            // use, so the table cannot be cleared.
            if (fragment.mContactInfo.isNotEmpty() && fragment.mContactInfo.split("#").let {
                    it[1] == it[2] && fragment.syncMap.size > 0
                }
            ) {
                fragment.showToast("还有正在使用的副桌台,无法撤台")
                return
            }

            // A table can only be cleared when its bill has no products, null or empty. The pledge
            // is then fetched for the bill number, which is the first step of clearing it.
            if (fragment.mUploadBill.billProductInfo == null || fragment.mUploadBill.billProductInfo.size == 0) {
                fragment.mPresenter!!.getPledge(fragment.mUploadBill.billNumber)
            } else {
                T.showShortToast(fragment.mContext, "仍有菜品,无法撤台")
            }
        }
    }

    override fun waitCall() {
        // Wait-call, call-up and urgent all go to the same fragment method and differ only in the
        // BillDetailMenuAction constant passed.
        fragment.changeProductSAttachState(PosConstants.BillDetailMenuAction.WAIT_CALL)
    }

    override fun callUp() {
        fragment.changeProductSAttachState(PosConstants.BillDetailMenuAction.CALL_UP)
    }

    override fun pushDish() {
        fragment.changeProductSAttachState(PosConstants.BillDetailMenuAction.DISH_URGENT)
    }

}
