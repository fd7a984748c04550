/*
 * Handles the card number entered before the fragment's current bill is parked. A positive number
 * is checked against other bills. If one already uses it, a merge dialog is shown and
 * MergeCardNumConfirmCallback does the rest through the public fragment. Otherwise the number is
 * saved, the bill is suspended and the local bill list opens.
 */
package com.gm.grasp.pos.ui.home

import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.ui.localbilllist.LocalBillListActivity
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.NumberInputDialog

class SkipLocalBillListPagerInputCallback(val fragment: HomeFragment) : NumberInputDialog.InputResultCallback {

    override fun onInputResult(result: Double) {
        // toInt truncates toward zero, so 0.9 becomes 0 and is rejected, while 3.7 becomes 3.
        var cardNum = result.toInt();
        if (cardNum > 0) {
            //先检测是否存在卡号一样的账单
            val isCardNumExist = fragment.mPresenter!!.checkCardNumExist(fragment.mSCBill!!.id, cardNum)
            if (isCardNumExist) {
                val dialog = DialogHelper.createMessageDialog(
                        fragment.mContext!!, "合并牌号",
                        "是否合并牌号？", MergeCardNumConfirmCallback(this, cardNum))
                dialog.show()
            } else {
                fragment.mSCBill!!.cardNum = cardNum
                fragment.mPresenter!!.updateBill(fragment.mSCBill!!)

                //业务处理
                fragment.mPresenter!!.doSuspendBill(fragment.mSCBill!!)

                //界面跳转
                LocalBillListActivity.startAction(fragment.mContext!!)
                EstimatedManager.batchAddProductStock()
            }
        } else {
            fragment.showToast("牌号需要大于0")
        }
    }

}
