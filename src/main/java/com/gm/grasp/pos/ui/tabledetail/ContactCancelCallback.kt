/*
 * Runs when the linked-table dialog's cancel button, labelled merged checkout, is pressed, and
 * asks the presenter to settle the start table together with every table in syncMap.
 */
package com.gm.grasp.pos.ui.tabledetail

import com.gm.grasp.pos.view.dialog.MessageDialog

class ContactCancelCallback(val listener: ControlButtonClickListener) : MessageDialog.CancelCallback {
    override fun onCancel() {
        val contactInfo: CharSequence? = listener.fragment.mOrderInfoParam.contactInfo
        val values: List<String> = contactInfo!!.split("#")
        if (values[1] != values[2]) {
            listener.fragment.showToast("当前桌台不是主桌台,请到" + values[0] + "桌台进行合并结账")
        } else {
            var tableGuidParam = ""
            // The start table goes first and syncMap entries equal to its GUID are skipped, so it
            // is not listed twice; the trailing comma is cut before the call.
            tableGuidParam += listener.fragment.mStartTableInfo!!.tableGUID + ","
            for ((_, v) in listener.fragment.syncMap) {
                if (v != listener.fragment.mStartTableInfo!!.tableGUID) {
                    tableGuidParam += v + ","
                }
            }
            listener.fragment.mPresenter!!.contactOrder(tableGuidParam.substring(0, tableGuidParam.length - 1))
        }
    }
}
