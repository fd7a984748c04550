/*
 * Walks the bill, shift, daily-settlement and overview screens through AppTest's host, which taps
 * views by id or text, types into inputs and renders the current screen as text. Each test first
 * builds one paid bill with startWithACashBill. It then checks the rendered screen, the toasts,
 * the server's JSON data (Bills, CreditUsers, Shifts) and the GBK print jobs written under the
 * temporary folder. Tap order matters, because each tap expects the screen or dialog left by the
 * one before it.
 */
package com.gm.grasp.pos.ui

import com.gm.grasp.pos.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs F (bills: list, refund, void, reverse checkout) and G (shift, daily settlement, overview) on a cloud POS. */
class BillJobsTest : AppTest() {

    /**
     * The whole screen text is the failure message, so a missed match shows what was visible.
     */
    private fun sees(text: String) = assertTrue(host.screen(), host.screen().contains(text))

    private fun toasted(text: String) = assertTrue(host.toasts.toString(), host.toasts.contains(text))

    /** The last print job holding [text]; a slip printed on another thread is waited for (up to 5 s). */
    private fun printed(text: String): String {
        var jobs = emptyList<String>()
        for (i in 0 until 100) {
            // Every job file is read again on each try, because a slip can be written after the
            // tap has returned.
            jobs = folder.root.walk().filter { it.name.endsWith(".txt") }.map { it.readText(charset("GBK")) }.toList()
            jobs.lastOrNull { it.contains(text) }?.let { return it }
            host.waitFor(50)
        }
        throw AssertionError("no slip with $text in $jobs")
    }

    private fun bill() = server.data.list("Bills")[0].asJsonObject

    /**
     * Available credit of the credit user whose Code is GZ01.
     */
    private fun credit() = server.data.find("CreditUsers", "Code", "GZ01")!!.get("CreditAvailable").asDouble

    /** Bound and logged in, the receipt printer set to the stand-in's, one 宫保鸡丁 (28) (and a 米饭 as a [gift]) paid in cash (20 on [credit]): back home. */
    private fun startWithACashBill(credit: Boolean = false, gift: Boolean = false) {
        bind()
        login()
        // The to-do dialog does not show after every login, so it is closed only when found.
        if (host.find("今日待办事项") != null) host.tap("取消")
        host.tap("ivMenu").tap("gilSettings").tap("gilReceiptSettings").tap("gilPrinterType").tap("网口打印机")
        host.type("input#0", "127").type("input#1", "0").type("input#2", "0").type("input#3", "1")
        host.type("input#4", printer.port.toString()).tap("item_right_text_id")
        host.back().back()
        host.tap("rvProductList", 0).tap("少油").tap("微辣").tap("buttonConfirm")
        // For a gift, the third product is added, and the second cart row is checked and marked as
        // a gift.
        if (gift) host.waitFor(1100).tap("rvProductList", 2).tap("viewShoppingCart").tap("checkBox", 1).tap("tvGiftProd").tap("确定")
        host.tap("tvPay").type("input_text", "8").tap("confirm_text")
        // With credit, 20 of the bill is charged to the first credit user before the cash payment.
        if (credit) host.tap("rvPayment", 6).tap("rvCreditUser", 0).type("input#0", "20").tap("确定")
        host.tap("rvPayment", 0).type("input#0", "50").tap("确定").tap("tvPayConfirm")
        screenIs("HomeActivity")
    }

    /** The bill list, then the bill's settlement screen. */
    private fun openBill() {
        host.tap("ivMenu").tap("gilBill").tap("rvBill", 0)
        screenIs("BillSettlementActivity")
    }

    @Test
    fun f1TodaysBillsAreListedAndFilteredByChannelAndNumber() {
        startWithACashBill()
        val number = bill().get("BillNumber").asString
        host.tap("ivMenu").tap("gilBill")
        sees("单号：$number")
        sees("tvPrice \"￥28.0\"")
        host.tap("top_bar_right_image_button_billlist_time").tap("今天").tap("确定")
        sees("单号：$number")
        host.tap("top_bar_right_image_button_billlist_screening").tap("Pos点餐")
        sees("rvBill <list of 0>")
        toasted("无新账单")
        host.tap("top_bar_right_image_button_billlist_screening").tap("全部")
        host.tap("top_bar_right_image_button_billlist_search").type("input#0", "nothing").tap("确定")
        sees("rvBill <list of 0>")
        host.tap("top_bar_right_image_button_billlist_search").type("input#0", number.takeLast(4)).tap("确定")
        sees("单号：$number")
        // eleven bills of that number: a page of ten after a pull-down, the eleventh after a pull-up
        repeat(10) { server.data.list("Bills").add(bill().deepCopy().apply { addProperty("BillNumber", "$number$it") }) }
        host.pull("refreshLayout", false)
        sees("rvBill <list of 10>")
        host.waitFor(2000).pull("refreshLayout", true)
        sees("rvBill <list of 11>")
    }

    @Test
    fun f2RefundingABillPrintsTheRefundSlipAndLeavesItRefunded() {
        startWithACashBill(credit = true)
        openBill()
        host.tap("tvRefundBill")
        toasted("退单成功")
        assertEquals(800.0, credit(), 0.0)
        screenIs("BillListActivity")
        sees("tvBillState \"退款\"")
        // State 1 on the server marks the bill as refunded.
        assertEquals(1, bill().get("State").asInt)
        // The refund slip shows the amount received as −28.0.
        assertTrue(Regex("实收：\\s+-28.0").containsMatchIn(printed("退单：")))
        // a refunded bill can still be voided but not refunded or checked out again
        host.tap("rvBill", 0)
        assertEquals(null, host.find("tvRefundBill"))
        assertEquals(null, host.find("tvAntiSettlement"))
        sees("tvCancel \"作废\"")
    }

    @Test
    fun f3VoidingABillLeavesItVoidAndOutOfTheReports() {
        startWithACashBill()
        openBill()
        host.tap("tvCancel")
        toasted("作废成功")
        sees("tvBillState \"作废\"")
        // State 3 on the server marks the bill as void.
        assertEquals(3, bill().get("State").asInt)
        host.tap("rvBill", 0)
        assertEquals(null, host.find("tvCancel"))
        host.back().back().tap("businessOverview")
        // A void bill is not counted in the overview's bill count.
        sees("tv_billCount \"0\"")
    }

    @Test
    fun f4ReverseCheckoutAddsARiceAndSettlesTheBillAgain() {
        startWithACashBill(credit = true, gift = true)
        openBill()
        host.tap("tvAntiSettlement")
        screenIs("AntiSettlementActivity")
        host.tap("点菜").tap("rvProductList", 2).tap("tvSuspendOrder")
        sees("tvShoppingCartTotalPrice \"￥30.0\"")
        host.tap("tvPay")
        sees("tvPayablePrice \"22.0\"")
        host.tap("rvPayment", 6).tap("rvCreditUser", 0).type("input#0", "20").tap("确定")
        // a whole-bill discount above the 2.0 due is refused, 5 % of 30 is taken
        host.tap("gilDiscount").type("input#0", "80").tap("确定")
        toasted("超过待支付金额,无法整单折扣")
        host.type("input#0", "95").tap("确定")
        // 5 % of 30 is 1.5, which leaves 2.0 − 1.5 = 0.5 to pay.
        sees("tvPayablePrice \"0.5\"")
        host.tap("rvPayment", 0).tap("确定").tap("tvPayConfirm")
        toasted("提交成功")
        screenIs("HomeActivity")
        val bills = server.data.list("Bills")
        assertEquals(1, bills.size())
        // 28.5 = 30 × 0.95, so the whole-bill discount was saved with the bill.
        assertEquals(28.5, bill().get("Total").asDouble, 0.001)
        // After the bill is settled again, it keeps exactly one payment line with PaymentWayId 3.
        assertEquals(1, bill().getAsJsonArray("BillPayInfo").count { it.asJsonObject.get("PaymentWayId").asLong == 3L })
        // SettleCount and State show the reverse checkout ended with the bill settled again, not
        // added as a second bill.
        assertEquals(1, bill().get("SettleCount").asInt)
        assertEquals(0, bill().get("State").asInt)
        assertEquals(780.0, credit(), 0.0)
    }

    @Test
    fun g1ShiftHandoverShowsTheShiftsFiguresPrintsTheSlipAndLogsOut() {
        startWithACashBill()
        host.tap("ivMenu").tap("gilShift")
        sees("tvAmount \"128.0\"")
        sees("tvOperaNum \"1\"")
        sees("text1 \"现金\"")
        host.tap("btn_confirm").tap("确定")
        toasted("交班成功")
        host.tap("确定")
        screenIs("LoginActivity")
        val slip = printed("交班")
        assertTrue(slip, slip.contains("128.0") && slip.contains("现金"))
        assertTrue(server.data.list("Shifts")[0].asJsonObject.get("Closed").asBoolean)
    }

    @Test
    fun g2DailySettlementMovesTheBusinessDatePrintsTheSlipAndLogsOut() {
        startWithACashBill()
        host.tap("ivMenu").tap("dailySettle")
        screenIs("DailySettlementActivity")
        sees("tvReceiptAmount \"28.0\"")
        host.tap("btn_confirm")
        // The next calendar day by the machine clock, in the format the confirmation dialog shows.
        val next = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date(System.currentTimeMillis() + 86400000L))
        sees("日结后营业日期将改为$next")
        host.tap("确定")
        toasted("日结成功")
        host.tap("确定")
        screenIs("LoginActivity")
        // The server stores the new business date as midnight of that day.
        assertEquals("$next 00:00:00", server.data.root().get("DailySettleEndDate").asString)
        assertTrue(printed("日结").contains("28.0"))
        // the day is closed: its bills can no longer be voided, refunded or checked out again, nor the day settled twice
        login()
        host.tap("确定") // 日结日期与当前日期不一致
        if (host.find("今日待办事项") != null) host.tap("取消")
        openBill()
        // No void, refund or reverse-checkout action is offered for a bill of the closed day.
        assertEquals(listOf(null, null, null), listOf("tvCancel", "tvRefundBill", "tvAntiSettlement").map { host.find(it) })
        host.back().back().tap("dailySettle")
        toasted("当天已日结，无法再次日结")
    }

    @Test
    fun g3BusinessOverviewOfTodayIsPrinted() {
        startWithACashBill()
        host.tap("ivMenu").tap("businessOverview")
        host.tap("top_bar_right_image_button_billlist_time").tap("今天").tap("确定")
        // The screen text prints a label and then its value view indented two spaces, so label and
        // value are matched together.
        sees("\"实收金额\"\n  tv_realTotal \"28.0\"")
        sees("\"订单数量\"\n  tv_billCount \"1\"")
        sees("tv_describe \"现金\"")
        host.tap("top_bar_right_image_button_print")
        assertTrue(printed("营业汇总").contains("实收金额：  28.0"))
    }
}
