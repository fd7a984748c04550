/*
 * Checks the payment arithmetic without screens: moneyCount under each money-count setting, and
 * PayPresenter's full-reduction, coupon and bill reduction amounts. rounded stores the setting in
 * SettingsManager right before each call, so each result follows the setting just set. The
 * presenter is built lazily with a PayFragment and the repository from Injection, and only its
 * calculation methods are used.
 */
package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.algorithm.PayAlgorithm
import com.gm.grasp.pos.db.entity.DbMarkPlan
import com.gm.grasp.pos.db.entity.DbMarkPlanDetail
import com.gm.grasp.pos.net.http.entity.Coupon
import com.gm.grasp.pos.ui.pay.paydata.PayScProduct
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules a settled bill rests on: rounding per the money-count setting, full-reduction plans, coupon and bill reduction caps. */
@RunWith(RobolectricTestRunner::class)
class PayRulesTest {

    private fun rounded(setting: String, amount: Double): Double {
        SettingsManager.setMoneyCount(setting)
        return PayAlgorithm.moneyCount(amount)
    }

    @Test
    fun amountDueIsRoundedPerTheMoneyCountSetting() {
        // Worked: 28.955 with NO gives 28.96; JIAO drops the cent of 28.96 to 28.9 and YUAN the
        // fraction to 28.0; JIAO_S gives 29.0 from 28.96, and YUAN_S rounds at half, 28.5 up to 29
        // and 28.49 down to 28.
        assertEquals(28.96, rounded(PosConstants.MoneyCountType.NO, 28.955), 0.0)
        assertEquals(28.9, rounded(PosConstants.MoneyCountType.JIAO, 28.96), 0.0)
        assertEquals(28.0, rounded(PosConstants.MoneyCountType.YUAN, 28.96), 0.0)
        assertEquals(29.0, rounded(PosConstants.MoneyCountType.JIAO_S, 28.96), 0.0)
        assertEquals(29.0, rounded(PosConstants.MoneyCountType.YUAN_S, 28.5), 0.0)
        assertEquals(28.0, rounded(PosConstants.MoneyCountType.YUAN_S, 28.49), 0.0)
    }

    private val presenter by lazy {
        val context = RuntimeEnvironment.getApplication()
        PayPresenter(context, PayFragment(), Injection.providerBusinessRepository(context))
    }

    private fun product(price: Double, qty: Double, promotion: Boolean = true) =
        PayScProduct().apply { usePrice = price; this.qty = qty; isPromotion = promotion }

    private fun plan(type: Int, vararg tiers: Pair<Double, Double>) = DbMarkPlan().apply {
        projectType = type
        isAllStandard = true
        // Reflection sets the private marketingPlanDetails field to the tiers, each an amount and
        // its reduction.
        DbMarkPlan::class.java.getDeclaredField("marketingPlanDetails").apply { isAccessible = true }
            .set(this, tiers.map { DbMarkPlanDetail().apply { amount = it.first; reduction = it.second } }.toMutableList())
    }

    @Test
    fun fullReductionTakesTheHighestTierReachedByPromotedDishesCappedByWhatIsDue() {
        val less = PosConstants.MarkPlanWay.LESS
        // Only promoted dishes count: 4 × 28 = 112, and the unpromoted 50 is left out.
        val dishes = listOf(product(28.0, 4.0), product(50.0, 1.0, promotion = false))
        // 112 reaches the 100 tier but not 200, so 10; with only 5 due the 10 is capped to 5; a
        // 150 tier is not reached and gives null.
        assertEquals(10.0, presenter.getMarkPlanDetail(plan(less, 200.0 to 30.0, 100.0 to 10.0), dishes, 162.0)!!.second, 0.0)
        assertEquals(5.0, presenter.getMarkPlanDetail(plan(less, 100.0 to 10.0), dishes, 5.0)!!.second, 0.0)
        assertNull(presenter.getMarkPlanDetail(plan(less, 150.0 to 10.0), dishes, 162.0))
        // each full 100 takes 20 off
        val each = PosConstants.MarkPlanWay.EACH_LESS
        // 25 × 10 = 250 holds two full 100s: 2 × 20 = 40.
        assertEquals(40.0, presenter.getMarkPlanDetail(plan(each, 100.0 to 20.0), listOf(product(25.0, 10.0)), 250.0)!!.second, 0.0)
    }

    @Test
    fun couponNeedsItsThresholdAndNeitherCouponNorReductionExceedsWhatIsDue() {
        val coupon = Coupon().apply { value = 10.0; conditionTotal = 50.0 }
        // The 10 coupon needs 50 due: 28 gives 0 and 92 gives 10; a 100 coupon without a condition
        // on 60 due is capped at 60.
        assertEquals(0.0, presenter.getCouponPrice(coupon, 28.0), 0.0)
        assertEquals(10.0, presenter.getCouponPrice(coupon, 92.0), 0.0)
        assertEquals(60.0, presenter.getCouponPrice(Coupon().apply { value = 100.0 }, 60.0), 0.0)
        // A bill reduction of 50 on 28 due is capped at 28; 0.2 on 25.2 stays 0.2.
        assertEquals(28.0, presenter.getBillAmountPrice(50.0, listOf(product(28.0, 1.0)), 28.0), 0.0)
        assertEquals(0.2, presenter.getBillAmountPrice(0.2, listOf(product(28.0, 1.0)), 25.2), 0.0)
    }
}
