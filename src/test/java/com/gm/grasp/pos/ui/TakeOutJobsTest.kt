/*
 * Drives take-out and pick-up orders on a cloud-bound POS: each test binds, logs in, types the
 * take-out push port into the settings, then has the server place or push orders and taps the
 * list's buttons. Checks read the screen, the server's TakeOutOrders and PushMessages rows,
 * recorded sounds and the printer's text jobs. Pushes and platform calls finish after the tap, so
 * every check that must wait goes through until, which polls the condition and fails with the
 * screen when it never holds. noPort runs after each test and resets the values held on
 * DataManager, EstimatedManager and SettingsManager. The last test covers sold-out counts pushed
 * from the PC host.
 */
package com.gm.grasp.pos.ui

import com.gm.grasp.pos.host.AppTest
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.SettingsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import java.io.File
import java.nio.charset.Charset

/** Jobs J1-J10: take-out and WeChat pick-up orders pushed by the store server, on a cloud-bound POS. */
class TakeOutJobsTest : AppTest() {

    @After
    fun noPort() {
        DataManager.TAKEOUT_PORT = -1
        EstimatedManager.clearEstimate()
        // the settings object keeps what a test ticked after the sandbox's preferences are reset
        SettingsManager.setElemeAutoAcceptOrder(false)
    }

    /**
     * Checks up to tries times with host.waitFor(100) between; it returns on the first success,
     * otherwise fail stops the test with what and the current screen.
     */
    private fun until(what: String, tries: Int = 150, check: () -> Boolean) {
        for (i in 0 until tries) {
            if (check()) return
            host.waitFor(100)
        }
        fail(what + "\n" + host.screen())
    }

    /**
     * Waits for the text to appear rather than requiring it at once.
     */
    private fun sees(text: String) = until(text) { host.screen().contains(text) }

    /** Menu -> take-out; the push port typed in the settings connects the service. */
    private fun takeOutList(dispatchPrinter: Boolean = false) {
        bind()
        login()
        if (host.find("今日待办事项") != null) host.tap("取消")
        if (dispatchPrinter) {
            host.tap("ivMenu").tap("gilSettings").tap("gilDispatchSetting").tap("gilPrinterType").tap("网口打印机")
            host.type("input#0", "127").type("input#1", "0").type("input#2", "0").type("input#3", "1")
                    .type("input#4", printer.port.toString()).tap("保存")
            host.tap("gilKitchenSettings").tap("rvPrinterList", 0).tap("gilPrinterType").tap("网口打印机")
            host.type("input#0", "127").type("input#1", "0").type("input#2", "0").type("input#3", "1")
                    .type("input#4", printer.port.toString()).tap("保存")
            // Goes back one screen at a time until HomeActivity, where the menu is.
            while (host.activity.javaClass.simpleName != "HomeActivity") host.back()
        }
        host.tap("ivMenu").tap("takeout").tap("设置").tap("rl_port")
        host.type("input#0", server.takeOutPort.toString()).tap("确定")
        // Connected only when the server sees exactly one client and the app's state flag is set;
        // a second connection would fail the wait.
        until("connected") { server.takeOutPush().clients() == 1 && DataManager.takOutConnectState }
        host.back()
    }

    /** Places an order with the server (2 x 宫保鸡丁 at 28) and waits until the list shows it in [state]. */
    private fun place(platform: String = "weixin-takeout", state: String = "待下单"): String {
        // Returns the server's order id for the later TakeOutOrders lookups.
        val id = server.placeTakeOut(platform, 1001, 2.0)
        sees(state)
        return id
    }

    /**
     * !! fails the test at once if the server has no order with that id.
     */
    private fun order(id: String) = server.data.find("TakeOutOrders", "OrderId", id)!!

    private fun tapUntil(button: String, state: String) {
        host.tap(button)
        sees(state)
    }

    @Test
    fun j9J10ThePortTypedInTheSettingsConnectsAndAPushedOrderIsAcknowledgedStoredAndRung() {
        takeOutList()
        val id = place()
        val message = server.data.list("PushMessages")[0].asJsonObject
        // The first push is acknowledged (State 2), the order is stored with TransferState 1 and a
        // sound plays.
        assertEquals(2, message.get("State").asInt)
        assertEquals(1, order(id).get("TransferState").asInt)
        assertTrue(host.sounds.toString(), host.sounds.isNotEmpty())
        // the same order pushed again is neither stored twice nor acknowledged
        server.pushTakeOut(200, "weixin-takeout", """{"ShopId":"10001","Platform":"weixin-takeout","OrderId":"$id"}""")
        host.waitFor(1500)
        // The duplicate's message stays at State 1, and the list still counts one 待下单: split gives
        // one more piece than the text has occurrences.
        assertEquals(1, server.data.list("PushMessages")[1].asJsonObject.get("State").asInt)
        assertEquals(host.screen(), 1, host.screen().split("待下单").size - 1)
    }

    @Test
    fun j9ElemeAutoAcceptTickedInTheSettingsConfirmsPushedOrdersOnThePlatform() {
        takeOutList()
        // Ticking elemeAcceptOrder makes the Eleme order arrive in 待下单 and valid on the platform
        // without 接单; noPort unticks it afterwards.
        host.tap("设置").tap("elemeAcceptOrder").back()
        val id = place("eleme", "待下单")
        assertEquals("valid", order(id).get("PlatformState").asString)
    }

    @Test
    fun j10APhoneChangePushFetchesTheRealNumbersOfMeituanOrders() {
        takeOutList()
        place("meituan", "待接单")
        // Push 212 carries no data; the app fetches the number itself and shows it.
        server.pushTakeOut(212, "meituan", "{}")
        sees("13912345001")
    }

    @Test
    fun j1TheListShowsDeliveryAndPickUpOrdersWithTheirStatesAndTotals() {
        takeOutList()
        place()
        place("weixin", "制作中")
        sees("59.0/元")
        sees("56.0/元")
        sees("王先生")
    }

    @Test
    fun j2AcceptingAnElemeOrderConfirmsItOnThePlatformOverHttps() {
        takeOutList()
        val id = place("eleme", "待接单")
        // tapUntil waits for the new state, since the platform call finishes after the tap.
        tapUntil("接单", "待下单")
        assertEquals("valid", order(id).get("PlatformState").asString)
    }

    @Test
    fun j4ARefundRequestIsRefusedThenAgreedOnThePlatform() {
        takeOutList()
        val id = place("meituan", "待接单")
        tapUntil("接单", "待下单")
        // Two refund requests: the refused one keeps the order valid at 待下单, the agreed one ends
        // at 已退单 with platform state refunded.
        server.pushTakeOut(203, "meituan", """{"OrderID":"$id","RefundState":"apply","Reason":"1"}""")
        sees("待退款")
        tapUntil("不同意", "待下单")
        assertEquals("valid", order(id).get("PlatformState").asString)
        server.pushTakeOut(203, "meituan", """{"OrderID":"$id","RefundState":"apply","Reason":"2"}""")
        sees("待退款")
        tapUntil("同意", "已退单")
        assertEquals("refunded", order(id).get("PlatformState").asString)
    }

    @Test
    fun j3RejectingAWeChatOrderRefundsItOnTheServerAndAnElemeOneCancelsItWithAReason() {
        takeOutList()
        val id = place()
        tapUntil("拒单", "已取消")
        // The WeChat order is rejected without a confirm and refunded on the server; the Eleme one
        // asks for confirm_text and ends invalid on the platform, so 已取消 shows twice.
        assertTrue(order(id).get("Refunded").asBoolean)
        val eleme = place("eleme", "待接单")
        host.tap("拒单").tap("confirm_text")
        until("cancelled on the platform") { order(eleme).get("PlatformState")?.asString == "invalid" }
        assertEquals(host.screen(), 2, host.screen().split("已取消").size - 1)
    }

    @Test
    fun j5DeliveryAndPickUpGoThroughTheirStepsOnTheServerAndThePlatform() {
        takeOutList()
        val id = place()
        tapUntil("下单", "待配送")
        tapUntil("配送", "配送中")
        // TransferState goes 1 when placed, 2 delivering and 3 completed; a pick-up order's
        // PickUpState goes 1 then 2.
        assertEquals(2, order(id).get("TransferState").asInt)
        tapUntil("完成", "已完成")
        assertEquals(3, order(id).get("TransferState").asInt)
        val pickUp = place("weixin", "制作中")
        tapUntil("取餐", "待取餐")
        assertEquals(1, order(pickUp).get("PickUpState").asInt)
        tapUntil("完成", "已完成")
        assertEquals(2, order(pickUp).get("PickUpState").asInt)
        // an Eleme order the shop delivers itself (its Eleme shop is of Type 2): the platform is told each step, and
        // the delivered order is settled
        val eleme = place("eleme", "待接单")
        tapUntil("接单", "待下单")
        tapUntil("下单", "待配送")
        tapUntil("配送", "配送中")
        assertEquals("delivering", order(eleme).get("PlatformState").asString)
        host.tap("完成")
        // Completing this delivered order settles it: the wait is for State 11, then the platform
        // state is delivered.
        until("settled") { order(eleme).get("State").asInt == 11 }
        assertEquals("delivered", order(eleme).get("PlatformState").asString)
    }

    @Test
    fun j7TheDetailShowsTheOrdersDishes() {
        takeOutList()
        place()
        host.tap("line_main")
        sees("宫保鸡丁(份)  x2")
        sees("3.0/元")
    }

    /** The texts of the stand-in printer's jobs once there are [count]. */
    private fun printed(count: Int): List<String> {
        val dir = File(folder.root, "printer")
        // Waits until at least count .txt jobs exist, then returns them sorted by file name and
        // decoded as GBK.
        until("$count print jobs") { (dir.listFiles { f -> f.name.endsWith(".txt") }?.size ?: 0) >= count }
        return dir.listFiles { f -> f.name.endsWith(".txt") }!!.sortedBy { it.name }.map { String(it.readBytes(), Charset.forName("GBK")) }
    }

    @Test
    fun j8PrintReprintsTheTransferSlipAndPlacingPrintsTheKitchenTicket() {
        takeOutList(dispatchPrinter = true)
        place()
        host.tap("打印")
        val slip = printed(1)[0]
        assertTrue(slip, slip.contains("外卖配送单(微信)") && slip.contains("WX90001") && slip.contains("测试路2号101"))
        host.tap("下单")
        // After 下单 there must be at least three jobs; the first is the slip from 打印 and any
        // further slip is filtered out, leaving the kitchen tickets.
        val kitchen = printed(3).drop(1).filter { !it.contains("外卖配送单") }
        assertTrue(kitchen.toString(), kitchen.isNotEmpty() && kitchen.all { it.contains("宫保鸡丁") })
        // platform orders: the dish map finds the product, the platform's print sets its kitchen ticket
        listOf("eleme", "meituan").forEachIndexed { i, platform ->
            place(platform, "待接单")
            tapUntil("接单", "待下单")
            host.tap("下单")
            // Each platform order adds two jobs: for Eleme (i 0) wait for 5 and keep those after
            // the third, for Meituan (i 1) wait for 7 and keep those after the fifth.
            val jobs = printed(5 + 2 * i).drop(3 + 2 * i)
            assertTrue(jobs.toString(), jobs.any { it.contains("店铺地址： 测试路1号") } && jobs.any { it.contains("制作单") && it.contains("宫保鸡丁") })
        }
    }

    @Test
    fun j6ElemeOrdersAreSettledWhenCompletedOnThePlatformAndByHandAfterDelivery() {
        takeOutList()
        val id = place("eleme", "待接单")
        // Push 205 with State settled marks the order 已结算 (State 11) without a tap.
        server.pushTakeOut(205, "eleme", """{"OrderID":"$id","State":"settled"}""")
        sees("已结算")
        assertEquals(11, order(id).get("State").asInt)
        val delivered = place("eleme", "待接单")
        // Push 204 with State 56 leaves the order 未结算 until 结算 is tapped; then 已结算 shows twice, so
        // split gives 3 pieces.
        server.pushTakeOut(204, "eleme", """{"OrderId":"$delivered","State":"56"}""")
        sees("未结算")
        host.tap("结算")
        until("settled by hand") { host.screen().split("已结算").size == 3 }
        assertEquals(11, order(delivered).get("State").asInt)
    }

    @Test
    fun i4ACountSetOnThePcHostIsPushedAndStopsAddsPastIt() {
        // Runs as the PC host with the cashier user; the 备用金 prompt is answered with 100 only when
        // shown.
        bind(pcHost = true)
        host.type("etStoresNumber", "cashier").type("etCommPassword", "123456").tap("btnLogin")
        if (host.screen().contains("system dialog")) host.tap("允许")
        if (host.find("备用金") != null) host.type("input#0", "100").tap("确定")
        // port 6667 is fixed: another test run's server may hold it for a while
        until("sold-out link", 400) { server.estimatePush()?.clients() == 1 }
        // Sets a count of 1.0 for ids 1001 and 100101 on the server, then waits until
        // EstimatedManager holds that count.
        server.setStock(1001, 100101, 1.0)
        until("count pushed") { EstimatedManager.getProductEstimatedCount(1001, 100101) == 1.0 }
        host.tap("rvProductList", 0).tap("少油").tap("微辣").tap("buttonConfirm")
        host.tap("rvProductList", 0)
        // The spec dialog is answered only if it opens for the second add.
        if (host.find("少油") != null) host.tap("少油").tap("微辣").tap("buttonConfirm")
        // the second one is refused: the cart keeps one
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartCount \"1\""))
        // The first add used up the count of 1, leaving 0.
        assertEquals(0.0, EstimatedManager.getProductEstimatedCount(1001, 100101))
    }
}
