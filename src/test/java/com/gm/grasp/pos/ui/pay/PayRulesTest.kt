package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.algorithm.PayAlgorithm
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules a settled bill rests on: rounding of the amount due per the store's money-count setting. */
@RunWith(RobolectricTestRunner::class)
class PayRulesTest {

    private fun rounded(setting: String, amount: Double): Double {
        SettingsManager.setMoneyCount(setting)
        return PayAlgorithm.moneyCount(amount)
    }

    @Test
    fun amountDueIsRoundedPerTheMoneyCountSetting() {
        assertEquals(28.96, rounded(PosConstants.MoneyCountType.NO, 28.955), 0.0)
        assertEquals(28.9, rounded(PosConstants.MoneyCountType.JIAO, 28.96), 0.0)
        assertEquals(28.0, rounded(PosConstants.MoneyCountType.YUAN, 28.96), 0.0)
        assertEquals(29.0, rounded(PosConstants.MoneyCountType.JIAO_S, 28.96), 0.0)
        assertEquals(29.0, rounded(PosConstants.MoneyCountType.YUAN_S, 28.5), 0.0)
        assertEquals(28.0, rounded(PosConstants.MoneyCountType.YUAN_S, 28.49), 0.0)
    }
}
