/*
 * Clears the cashier shopping cart, but only after the user confirms in a message dialog. On
 * confirm it resets the estimate counts, empties the list adapter and the bill's product list, and
 * zeroes the bill's three totals. It then leaves the cart page and finishes the fragment.
 */
package com.gm.grasp.pos.ui.pshomeshoppingcart

import android.view.View
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog

/**
 * 拆分的clickListener
 * 用于收银页面一些购物车的基本操作
 */

internal class ClearCartClickListener(private val fragment: PsHomeScFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        DialogHelper.createMessageDialog(fragment.mContext!!,
                "清空购物车", "确定清空购物车？",
                object : MessageDialog.ConfirmCallback {
                    override fun onConfirm() {
                        // All clearing happens only inside onConfirm, and the data is reset before
                        // the page is exited and finished.
                        fragment.initEstCount()
                        fragment.mScProductListAdapter!!.clear()
                        val billInfo = fragment.mOrderInfoParam.billInfo
                        billInfo.billProductInfo.clear()
                        billInfo.total = 0.0
                        billInfo.originalTotal = 0.0
                        billInfo.discountTotal = 0.0
                        fragment.exitShoppingCartPage()
                        fragment.finish()
                    }
                }).show()
    }
}
