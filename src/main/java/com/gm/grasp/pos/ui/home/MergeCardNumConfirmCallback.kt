/*
 * Runs when the user agrees to merge with a bill that already carries the entered card number. It
 * replaces the fragment's current bill with the merged one, marks it suspended and saves it,
 * prints a kitchen ticket, and opens the local bill list.
 */
package com.gm.grasp.pos.ui.home

import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.PrintManager
import com.gm.grasp.pos.ui.localbilllist.LocalBillListActivity
import com.gm.grasp.pos.view.dialog.MessageDialog

class MergeCardNumConfirmCallback(
        private val callback: SkipLocalBillListPagerInputCallback,
        private val cardNum: Int) : MessageDialog.ConfirmCallback{
    override fun onConfirm() {
        // This bill is captured before the merge so that the kitchen ticket uses the bill number,
        // products and remark of the order just taken, not those of the merged bill.
        val originBill = callback.fragment.mSCBill
        //设置业务
        callback.fragment.mSCBill = callback.fragment.mPresenter!!.mergeSameCardNumBill(callback.fragment.mSCBill!!, cardNum)
        callback.fragment.mSCBill!!.cardNum = cardNum
        callback.fragment.mSCBill!!.state = PosConstants.LocalBillState.SUSPEND
        callback.fragment.mPresenter!!.updateBill(callback.fragment.mSCBill!!)

        //打印本地厨房小票
        PrintManager.printKitchen(
                false, cardNum, originBill!!.billNumber,
                originBill.scProducts, originBill.remark ?: "")

        //界面跳转
        LocalBillListActivity.startAction(callback.fragment.mContext!!)
        EstimatedManager.batchAddProductStock()
    }

}
