/*
 * Click handler for the checkout button of TableDetailFragment. It first checks that the user has
 * the settle right and that the upload bill has products, then sets isGiftBuy and clears canPay. A
 * single table is then checked out directly. For a linked table it shows a dialog whose confirm
 * and cancel buttons lead to ContactConfirmCallback and ContactCancelCallback, and those callbacks
 * reach the fragment back through this listener's fragment field.
 */
package com.gm.grasp.pos.ui.tabledetail

import android.view.View
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.pspay.PsPayActivity
import com.gm.grasp.pos.utils.viewutil.DialogHelper

class ControlButtonClickListener(val fragment: TableDetailFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val user = DataManager.user!!
        if (!user.rightList.contains(PosConstants.Auth.SETTLE_ACCOUNTS)) {
            fragment.showToast("当前用户没有结账权限")
            return
        }
        // Whether products are present is judged on mUploadBill, while the undecided-product check
        // below reads the bill in mOrderInfoParam.
        if (fragment.mUploadBill.billProductInfo == null
            || fragment.mUploadBill.billProductInfo.size == 0
        ) {
            fragment.showToast("请先点菜")
        } else {
            fragment.isGiftBuy = true
            fragment.canPay = false
            // A table counts as linked only when contactInfo is non-empty and syncMap has entries;
            // otherwise it is settled on its own.
            if (fragment.mOrderInfoParam.contactInfo == null
                || fragment.mOrderInfoParam.contactInfo.length == 0
                || fragment.syncMap.size<=0
            ) {
                if(DataManager.user!!.storeConfig.isPayOrderExistTemporaryGood == 0){
                    fragment.mPresenter!!.loadMarketingPlanList(fragment.mVip)
                }else {
                    for (product in fragment.mOrderInfoParam.billInfo.billProductInfo){
                        if(product.productState != PosConstants.PsProductState.STATE_DECIDE){
                            fragment.showToast("存在未下单商品,不允许结账")
                            return
                        }
                    }
                    PsPayActivity.startAction(
                        fragment.mContext!!,
                        fragment.mOrderInfoParam.orderGUID,
                        fragment.mStartTableInfo!!.orderType,
                        fragment.mStartTableInfo!!.tableId,
                        ""
                    )
                }
            } else {
                val dialog = DialogHelper.createMessageDialog(fragment.mContext!!,
                    "联台结账",
                        "当前桌台为联台,请选择独立结账或合并结账",
                    ContactConfirmCallback(this),
                    ContactCancelCallback(this)
                )
                // Cancel is labelled merged checkout and confirm independent checkout, matching
                // the two callbacks passed above.
                dialog.setCancelButton("合并结账")
                dialog.setConfirmButton("独立结账")
                dialog.show()
            }
        }
    }
}
