/*
 * Handles the independent-checkout button of the linked-table dialog. It refuses on the main
 * table, where the second and third '#' parts of contactInfo match. Otherwise it follows the same
 * path as a single-table checkout: when the store flag is 0 it loads marketing plans, and for any
 * other value it requires every product to be decided before it opens PsPayActivity.
 */
package com.gm.grasp.pos.ui.tabledetail

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.pspay.PsPayActivity
import com.gm.grasp.pos.view.dialog.MessageDialog

class ContactConfirmCallback(val listener: ControlButtonClickListener) : MessageDialog.ConfirmCallback {
    override fun onConfirm() {
        val contactInfo: CharSequence? = listener.fragment.mOrderInfoParam.contactInfo
        val values: List<String> = contactInfo!!.split("#")
        // Equal second and third parts mean this is the main table of the group
        if (values[1] == values[2]) {
            listener.fragment.showToast("当前桌台为主桌台,独立结账请去相关副桌台进行")
        } else {
            // With the flag at 0 the checkout goes on through loadMarketingPlanList; otherwise the
            // pay screen is opened directly here.
            if(DataManager.user!!.storeConfig.isPayOrderExistTemporaryGood == 0){
                listener.fragment.mPresenter!!.loadMarketingPlanList(listener.fragment.mVip)
            }else {
                for (product in listener.fragment.mOrderInfoParam.billInfo.billProductInfo){
                    if(product.productState != PosConstants.PsProductState.STATE_DECIDE){
                        listener.fragment.showToast("存在未下单商品,不允许结账")
                        // A single undecided product is enough to stop before the pay screen
                        // opens.
                        return
                    }
                }
                PsPayActivity.startAction(
                    listener.fragment.mContext!!,
                    listener.fragment.mOrderInfoParam.orderGUID,
                    listener.fragment.mStartTableInfo!!.orderType,
                    listener.fragment.mStartTableInfo!!.tableId,
                    ""
                )
            }
        }
    }
}
