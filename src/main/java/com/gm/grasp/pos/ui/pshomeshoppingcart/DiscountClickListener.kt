/*
 * Handles the manual-discount button on the cashier cart page. onClick shows a toast and stops
 * unless the user holds the discount right and a row is selected. The selected item must also not
 * be a gift, not an Nth-item discount, not refunded, and must allow discounts. It then opens a
 * numeric dialog. On confirm it checks the entered percentage and passes the bill, the product's
 * index and the rate to the presenter. Finally it hides the option layout and refreshes the list.
 */
package com.gm.grasp.pos.ui.pshomeshoppingcart

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import com.gm.grasp.pos.R
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

/**
 * 拆分的clickListener
 * 用于收银页面一些购物车的基本操作
 */
internal class DiscountClickListener(private val fragment: PsHomeScFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        //手动折扣权限
        if (!DataManager.user!!.rightList.contains(PosConstants.Auth.SETTING_DIS)) {
            fragment.showToast("当前用户没有折扣权限")
            return
        }
        // Selection uses -1 to mean none; this check fires only when both the group and child
        // positions are -1.
        if (fragment.mSelectedGroupPosition == -1 && fragment.mSelectedChildPosition == -1) {
            fragment.showToast("请先选中菜品")
            return
        }
        val childEntity = fragment.mScProductListAdapter!!.getChild(fragment.mSelectedGroupPosition,
                fragment.mSelectedChildPosition)
        if (childEntity.isGift) {
            fragment.showToast("赠送商品不能打折")
            return
        }
        if (childEntity.productInfo.isSecondDiscount) {
            fragment.showToast("第N份折扣商品不能执行此操作")
            return
        }
        if (childEntity.productInfo.isRefund) {
            fragment.showToast("已退菜品无法操作")
            return
        }
        if (!childEntity.productInfo.isDiscount) {
            fragment.showToast("已退菜品无法操作")
            return
        }

        // The index is found by looking up the selected product object in
        // billInfo.billProductInfo, so the presenter edits the entry that the adapter row shows;
        // indexOf returns -1 if no equal product is present.
        val index = fragment.mOrderInfoParam.billInfo.billProductInfo.indexOf(childEntity.productInfo)
        val dialog = SingleInputDialog(
                fragment.mContext!!,
                "",
                "",
                "",
                "新折扣",
                (if (childEntity.productInfo.marketingProjectId == PosConstants.MarketingProjectId.HANDLE_DISCOUNT) childEntity.productInfo.handChangeValue.toInt() else 100).toString(),
                "%"
        )

        dialog.setTitleText("手动折扣")
        dialog.setInputType(SingleInputDialog.TYPE_NUMBER)
        dialog.setOnInputConfirmListener(object : SingleInputDialog.OnInputConfirmListener {
            override fun onInputResult(inputText: String) {

                if (TextUtils.isEmpty(inputText)) {
                    fragment.showToast("请输入折扣")
                    return
                }
                try {
                    val doubleInput = java.lang.Double.valueOf(inputText)
                    if (!NumFormatUtil.checkTwoDecimals(doubleInput)) {
                        fragment.showToast("最多支持两位小数")
                        return
                    }
                    // Accepted rates are above 0 and at most 100, e.g. 0 and 100.5 are rejected
                    // while 0.5 and 100 pass.
                    if (doubleInput <= 0 || doubleInput > 100) {
                        fragment.showToast("请输入1到100的数")
                        return
                    }
                    // The user's minimum discount rate acts as a floor, e.g. with a floor of 80,
                    // 75 is rejected; with no user the floor is 0.
                    if (doubleInput < (DataManager.user?.productMinDiscountRate
                                    ?: 0.toDouble())) {
                        fragment.showToast("低于最低折扣，请重新输入")
                        return
                    }
                    fragment.mPresenter!!.exchangeProductDiscount(fragment.mOrderInfoParam.billInfo, index, doubleInput)
                    val layout = fragment.requireView().findViewById<RelativeLayout>(R.id.layoutOption)
                    layout.visibility = View.GONE

                    //刷新ui显示
                    fragment.refreshProductListUI()
                    dialog.dismiss()
                } catch (e: Exception) {
                    fragment.showToast("格式错误")
                    return
                }
            }
        })
        dialog.show()
    }
}
