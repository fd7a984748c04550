/*
 * Saves one suspended bill and one selecting bill, then checks the lookup by card number and
 * state. It also checks that clearing selecting bills leaves the suspended one in place.
 */
package com.gm.grasp.pos.db

import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.manager.PosConstants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DbHelperTest {

    /**
     * Creates a bill numbered B followed by the card number, with the given local state and the
     * current time.
     */
    private fun bill(cardNum: Int, state: Int) =
            DbSCBill(null, 1, "B$cardNum", cardNum, false, state, "", Date())

    @Test
    fun savedBillsAreFoundByStateAndCardNumberAndOnlySelectingOnesAreCleared() {
        DbHelper.saveBill(bill(7, PosConstants.LocalBillState.SUSPEND))
        DbHelper.saveBill(bill(8, PosConstants.LocalBillState.SELECTING))

        val suspended = DbHelper.getLocalBillByCardNum(7, PosConstants.LocalBillState.SUSPEND)!!
        assertEquals(listOf("B7"), suspended.map { it.billNumber })

        // Only the selecting bill on card 8 is removed; the suspended bill on card 7 is still
        // found afterwards.
        DbHelper.deleteSelectingScBill()
        assertEquals(0, DbHelper.getLocalBillListByState(PosConstants.LocalBillState.SELECTING).size)
        assertEquals(1, DbHelper.getLocalBillListByState(PosConstants.LocalBillState.SUSPEND).size)
    }
}
