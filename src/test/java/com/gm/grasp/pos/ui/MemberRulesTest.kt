package com.gm.grasp.pos.ui

import android.widget.EditText
import com.gm.grasp.pos.ui.vipprocessing.DepositTextWatcher
import com.gm.grasp.pos.utils.common.NumFormatUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the member jobs compute amounts by: deposit input, rounding of recharge and adjustment amounts. */
@RunWith(RobolectricTestRunner::class)
class MemberRulesTest {

    @Test
    fun depositInputKeepsTwoDecimals() {
        val input = EditText(RuntimeEnvironment.getApplication())
        input.addTextChangedListener(DepositTextWatcher())
        input.setText("12.3456")
        assertEquals("12.34", input.text.toString())
        input.setText("100")
        assertEquals("100", input.text.toString())
        input.setText("0.5")
        assertEquals("0.5", input.text.toString())
    }

    @Test
    fun amountsSentAreRoundedHalfUpToTheCent() {
        // a bundle "StoreMoney" / "GiveMoney" string or a typed amount goes through numberRound before it is sent
        assertEquals(100.0, NumFormatUtil.numberRound("100".toDouble()), 0.0)
        assertEquals(2.68, NumFormatUtil.numberRound(2.675), 0.0)
        assertEquals(-10.01, NumFormatUtil.numberRound(-10.005), 0.0)
        assertEquals(0.1, NumFormatUtil.numberRound(0.1 + 0.2 - 0.2), 0.0)
    }
}
