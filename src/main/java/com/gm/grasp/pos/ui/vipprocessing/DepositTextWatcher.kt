package com.gm.grasp.pos.ui.vipprocessing

import android.text.Editable
import android.text.TextWatcher

/**
 * Keeps a deposit amount to two decimal places. One instance can serve several fields, because
 * it only works on the text it is given.
 */
class DepositTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        // 删除.后面超过2位后的数据
        val temp = s.toString()
        val posDot = temp.indexOf(".", 0, false)
        if (posDot <= 0) return
        if (temp.length - posDot - 1 > 2) {
            s.delete(posDot + 3, posDot + 4)
        }
    }
}
