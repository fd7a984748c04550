/*
 * Static factories that build and configure the app's dialogs (a loading tip, a message box, a
 * two-column list and a date picker) and return them without showing them. Each factory only sets
 * up the dialog, so the caller decides when to show and dismiss it.
 */
package com.gm.grasp.pos.utils.viewutil

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.widget.SimpleAdapter

import com.gm.grasp.pos.R
import com.gm.grasp.pos.view.dialog.ListDialog
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.dialog.TipDialog
import com.gm.grasp.ui.dialog.GraspBaseDialog

import java.util.Date

class DialogHelper {
    /**
     * Both methods receive the dialog that raised the event.
     */
    interface SimpleDialogCallback {

        /**
         * 确定
         *
         * @param dialog Dialog
         */
        fun onConfirm(dialog: GraspBaseDialog)

        /**
         * 取消
         *
         * @param dialog Dialog
         */
        fun onCancel(dialog: GraspBaseDialog)
    }

    companion object {
        fun createLoadingDialog(context: Context, msg: String): TipDialog {
            val builder = TipDialog.Builder(context)
            // 1: loading tip type
            builder.setTipType(1)
            builder.setTipText(msg)
            // Auto-dismiss and cancel are both off, so the dialog stays up until the code that
            // showed it dismisses it.
            builder.setAutoDismiss(false)
            builder.setCancelable(false)
            builder.setTipImage()
            return builder.build()
        }

        fun createMessageDialog(context : Context,
                                title: String,
                                message: String, confirmCallback : MessageDialog.ConfirmCallback,
                                cancelCallback :  MessageDialog.CancelCallback?=null) : MessageDialog {
            var messageDialog  = MessageDialog(context, title, message)
            messageDialog.setConfirmCallback(confirmCallback)
            // The cancel callback is only attached when one is given, so otherwise MessageDialog
            // keeps its own default cancel handling.
            if (cancelCallback!=null){
                messageDialog.setCancelCallback(cancelCallback)
            }
            return  messageDialog
        }


        fun createSimpleListDialog(context: Context,
                                   dataList: List<Pair<String, String>>,
                                   mTitleText: String): ListDialog {
            // Each pair becomes one row map whose key names must match the from-array passed to
            // SimpleAdapter below, e.g. Pair("Cash", "3") gives {name=Cash, count=3}.
            val data = ArrayList<HashMap<String, Any?>>()
            for (datum in dataList) {
                val map = HashMap<String, Any?>()
                map["name"] = datum.first
                map["count"] = datum.second
                data.add(map)
            }
            // The from-keys and to-ids are paired by position, so "name" fills tvName and "count"
            // fills tvStatus.
            val adapter = SimpleAdapter(
                    context,
                    data,
                    R.layout.layout_dialog_list_item
                    , arrayOf("name", "count"),
                    intArrayOf(com.gm.grasp.pos.zx.R.id.tvName, com.gm.grasp.pos.zx.R.id.tvStatus))
            return ListDialog(context, adapter, mTitleText)
        }


        @SuppressLint("NewApi")
        fun createDatePickerDialog(
                activity: Activity, defYear: Int, defMonthOfYear: Int, defDayOfMonth: Int,
                dateSetListener: DatePickerDialog.OnDateSetListener
        ): DatePickerDialog {
            // 5: AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
            val datePickerDialog = DatePickerDialog(activity,

                    5, dateSetListener, defYear, defMonthOfYear, defDayOfMonth)
            // The month argument above follows DatePickerDialog's zero-based months, so 0 means
            // January.
            val datePicker = datePickerDialog.datePicker

            // Capping maxDate at the current time stops the user from picking any future date.
            datePicker.maxDate = Date().time
            return datePickerDialog
        }
    }
}
