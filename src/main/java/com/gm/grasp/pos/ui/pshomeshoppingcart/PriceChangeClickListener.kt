/*
 * Handles the manual price-change button on the cashier cart page. It runs the same checks as the
 * discount flow, but needs the modify-price right and the product's bargaining flag. The dialog
 * shows the product name and its original price per standard unit, and prefills that price. On
 * confirm the price must have at most two decimals and must differ from the original price. It is
 * then passed to the presenter with the bill, the product index and the fragment's mVip, and the
 * option layout is hidden.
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
internal class PriceChangeClickListener(private val fragment: PsHomeScFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        //手动改价权限
        if (!DataManager.user!!.rightList.contains(PosConstants.Auth.MODIFY_PRICE)) {
            fragment.showToast("当前用户没有改价权限")
            return
        }
        if (fragment.mSelectedGroupPosition == -1 && fragment.mSelectedChildPosition == -1) {
            fragment.showToast("请先选中菜品")
            return
        }
        val childEntity = fragment.mScProductListAdapter!!.getChild(fragment.mSelectedGroupPosition,
                fragment.mSelectedChildPosition)
        if (childEntity.isGift) {
            fragment.showToast("赠送商品不能改价")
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
        if (!childEntity.productInfo.isBargaining) {
            fragment.showToast("该商品不允许改价")
            return
        }

        // Located by equality within billProductInfo, so the presenter changes the same product
        // the selected row shows; -1 if absent.
        val index = fragment.mOrderInfoParam.billInfo.billProductInfo.indexOf(childEntity.productInfo)
        val dialog = SingleInputDialog(
                fragment.mContext!!,
                childEntity.productInfo.productName,
                NumFormatUtil.getBigDecimal(childEntity.productInfo.originalPrice).toString(),
                "元/" + childEntity.productInfo.standardName,
                "新价格",
                NumFormatUtil.getBigDecimal(childEntity.productInfo.originalPrice).toString(),
                "元/" + childEntity.productInfo.standardName)
        dialog.setTitleText("手动改价")
        // Decimal input is used here, where the discount dialog uses TYPE_NUMBER.
        dialog.setInputType(SingleInputDialog.TYPE_DECIMAL)
        dialog.setOnInputConfirmListener( object: SingleInputDialog.OnInputConfirmListener{
            override fun onInputResult(inputText: String) {
                if (TextUtils.isEmpty(inputText)) {
                    fragment.showToast("请输入价格")
                    return
                }
                try {
                    if (!NumFormatUtil.checkTwoDecimals(java.lang.Double.valueOf(inputText))) {
                        fragment.showToast("最多支持两位小数")
                        return
                    }
                    // This is an exact double comparison with originalPrice, so "12" and "12.00"
                    // both match a price of 12.0 and are rejected.
                    if (java.lang.Double.valueOf(inputText) == childEntity.productInfo.originalPrice) {
                        fragment.showToast("输入价格和当前价格一样")
                        return
                    }

                    fragment.mPresenter!!.exchangeProductPrice(fragment.mOrderInfoParam.billInfo, index, java.lang.Double.valueOf(inputText), fragment.mVip)
                    val layout = fragment.requireView().findViewById<RelativeLayout>(R.id.layoutOption)
                    layout.visibility = View.GONE
                } catch (e: Exception) {
                    fragment.showToast("格式错误")
                    return
                }

                //刷新ui显示
                fragment.refreshProductListUI()
                dialog.dismiss()
            }
        })
        dialog.show()
    }

}
