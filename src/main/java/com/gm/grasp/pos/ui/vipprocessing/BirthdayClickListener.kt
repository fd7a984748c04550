package com.gm.grasp.pos.ui.vipprocessing

import android.app.DatePickerDialog
import android.view.View
import android.widget.DatePicker

import com.gm.grasp.pos.utils.viewutil.DialogHelper

import kotlinx.android.synthetic.main.fragment_vip_processing.*

/**
 * Opens the birthday picker at the date last picked (today at first) and writes the choice back
 * to the fragment as a yyyy-MM-dd string.
 */
class BirthdayClickListener(val fragment: VipProcessingFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        DialogHelper.createDatePickerDialog(fragment.mActivity!!, fragment.mBirYear, fragment.mBirMonth, fragment.mBirDay,
                object : DatePickerDialog.OnDateSetListener {

                    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                        // mBirMonth stays zero-based like the picker, so the picker reopens on
                        // the same date; one is added only for the string.
                        fragment.mBirYear = year
                        fragment.mBirMonth = month
                        fragment.mBirDay = dayOfMonth
                        val birMonth = month + 1
                        fragment.mBirString = "${year}-${if (birMonth < 10) "0$birMonth" else birMonth}-${if (dayOfMonth < 10) "0$dayOfMonth" else dayOfMonth}"
                        fragment.tv_bir.text = fragment.mBirString
                    }
                })
                .show()
    }
}
