/*
 * Drives the MINA handlers of EstimateUpdateService and TakeOutOrderService directly, passing byte
 * arrays as if they came from socket reads, with no connection opened. A frame is a 2-byte
 * command, a 2-byte body length and a JSON body. The tests cut frames at arbitrary points, or join
 * two in one array, to check that partial input is buffered and every complete frame is handled.
 * Sold-out counts are read from EstimatedManager and take-out states from the stored orders; clear
 * resets both after each test.
 */
package com.gm.grasp.pos.socket

import android.os.Looper
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbTakeOut
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.net.http.datasource.TakeOutServiceRepository
import org.apache.mina.core.service.IoHandlerAdapter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer

/** The push links' rules: frames split across reads or joined in one, repeated take-out messages, state per command. */
@RunWith(RobolectricTestRunner::class)
class PushLinkRulesTest {

    @After
    fun clear() {
        EstimatedManager.clearEstimate()
        DbHelper.clearDb(true)
    }

    private fun frame(command: Int, msgId: String, data: String): ByteArray {
        val body = JSONObject().put("Command", command).put("Platform", "weixin-takeout").put("MsgIdentification", msgId)
                .put("Data", data).toString().toByteArray()
        // ByteBuffer writes big-endian by default, and the body size is cut to a short, so the
        // length field holds bodies only up to 32767 bytes.
        return ByteBuffer.allocate(4 + body.size).putShort(command.toShort()).putShort(body.size.toShort()).put(body).array()
    }

    /**
     * Reads the private ioHandlerAdapter field by reflection so messageReceived can be called with
     * a null session.
     */
    private fun link(service: Any) =
            service.javaClass.getDeclaredField("ioHandlerAdapter").apply { isAccessible = true }.get(service) as IoHandlerAdapter

    /**
     * Checks up to 150 times, running pending main-looper tasks and sleeping 20 ms between checks
     * (about 3 s), then fails with the given message.
     */
    private fun until(what: String, check: () -> Boolean) {
        repeat(150) {
            if (check()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        fail(what)
    }

    @Test
    fun soldOutFramesSplitAcrossReadsOrJoinedInOneReadAreEachApplied() {
        val link = link(EstimateUpdateService())
        val set = frame(501, "", """[{"ProductId":1,"StandardId":2,"Count":3}]""")
        // Cutting at 3 and 10: the first read holds less than the 4-byte header, and the second
        // completes the header but not the body, so nothing may be applied before the third.
        link.messageReceived(null, set.copyOfRange(0, 3))
        link.messageReceived(null, set.copyOfRange(3, 10))
        assertNull(EstimatedManager.getProductEstimatedCount(1, 2))
        link.messageReceived(null, set.copyOfRange(10, set.size))
        assertEquals(3.0, EstimatedManager.getProductEstimatedCount(1, 2))
        // One read carries a 502 that removes the estimate for 1/2 and a 501 that sets 5/6 to 1.5,
        // and both must take effect.
        link.messageReceived(null, frame(502, "", """{"ProductId":1,"StandardId":2}""") +
                frame(501, "", """[{"ProductId":5,"StandardId":6,"Count":1.5}]"""))
        assertNull(EstimatedManager.getProductEstimatedCount(1, 2))
        assertEquals(1.5, EstimatedManager.getProductEstimatedCount(5, 6))
    }

    private fun stored(orderId: String, billId: Long) = DbHelper.insert(DbTakeOut().apply {
        // Both orders start in bill state 3 with an empty product list.
        this.orderId = orderId; this.billId = billId; platform = "weixin-takeout"; billState = 3; oldBillState = 3; productDetails = "[]"
    })

    private fun state(orderId: String) = DbHelper.getTakeOutOrderByOrderId(orderId)!!.billState

    @Test
    fun takeOutCommandsChangeTheOrderOnceAndARepeatedMessageIsDropped() {
        val service = TakeOutOrderService()
        // The private takeOutRepository field is set by reflection to the application's repository
        // before any frame reaches the handler.
        service.javaClass.getDeclaredField("takeOutRepository").apply { isAccessible = true }
                .set(service, TakeOutServiceRepository.getInstance(RuntimeEnvironment.getApplication()))
        stored("A", 7)
        stored("B", 8)
        val link = link(service)
        val cancel = frame(208, "m1", """{"OrderId":"A"}""")
        // Cutting at byte 20 splits the cancel frame inside its JSON body.
        link.messageReceived(null, cancel.copyOfRange(0, 20))
        // the rest of the cancel and the whole completion of B arrive in one read
        link.messageReceived(null, cancel.copyOfRange(20, cancel.size) + frame(205, "m2", """{"BillId":"8","State":3}"""))
        // A becomes 7 after the cancel and B becomes 6 after the completion.
        until("208 cancels A, 205 completes B") { state("A") == 7 && state("B") == 6 }
        // the same data again under another message id is not handled a second time
        DbHelper.saveTakeOutOrder(DbHelper.getTakeOutOrderByOrderId("A")!!.apply { billState = 3 })
        link.messageReceived(null, frame(208, "m3", """{"OrderId":"A"}"""))
        // Nothing should change here, so there is no condition to poll; the sleep and the looper
        // idle give any handling time to run before the check.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, state("A"))
    }
}
