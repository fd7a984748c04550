package com.gm.grasp.pos.algorithm

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.utils.common.SpUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BillManagerTest {

    /** The day's bill number (the tail of BillManager's bill numbers) counts up and starts again at 0001 on a new day. */
    @Test
    fun billNumberOfTheDayCountsUpAndStartsAgainOnANewDay() {
        SpUtil.init(RuntimeEnvironment.getApplication())
        assertEquals("0001", DataManager.billNumberInc)
        DataManager.incBillNumber()
        DataManager.incBillNumber()
        assertEquals("0003", DataManager.billNumberInc)
        SpUtil.putLong("inc_num_file_num", "bill_num_inc_time", System.currentTimeMillis() - 86400000L)
        assertEquals("0001", DataManager.billNumberInc)
    }
}
