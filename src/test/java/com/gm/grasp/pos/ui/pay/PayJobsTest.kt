package com.gm.grasp.pos.ui.pay

import com.gm.grasp.pos.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs C: settling a bill in cloud mode, from the home screen's cart to the pay screen. */
class PayJobsTest : AppTest() {

    /** Receipt printer as a user sets it: menu -> settings -> receipt printer, network, 127.0.0.1 and the printer's port. */
    private fun setReceiptPrinter() {
        host.tap("ivMenu").tap("gilSettings").tap("gilReceiptSettings").tap("gilPrinterType").tap("网口打印机")
        host.type("input#0", "127").type("input#1", "0").type("input#2", "0").type("input#3", "1")
        host.type("input#4", printer.port.toString()).tap("item_right_text_id")
        host.back().back()
    }

    /** One 宫保鸡丁 (少油, 微辣) in the cart, then 结账 with card number 8: the pay screen. */
    private fun toPayScreen() {
        host.tap("rvProductList", 0).tap("少油").tap("微辣").tap("buttonConfirm")
        host.tap("tvPay").type("input_text", "8").tap("confirm_text")
        screenIs("PayActivity")
    }

    private fun start() {
        bind()
        login()
        if (host.find("今日待办事项") != null) host.tap("取消")
    }

    @Test
    fun c1CashWithChangeSavesTheBillPrintsTheReceiptAndReturnsHome() {
        start()
        setReceiptPrinter()
        screenIs("HomeActivity")
        toPayScreen()
        host.tap("rvPayment", 0).type("input#0", "50").tap("确定")
        assertTrue(host.screen(), host.screen().contains("tvChangePrice \"22.0\""))
        host.tap("tvPayConfirm")
        screenIs("HomeActivity")
        val bills = server.data.list("Bills")
        assertEquals(1, bills.size())
        val jobs = folder.root.walk().filter { it.name.endsWith(".txt") }.map { it.readText(charset("GBK")) }.toList()
        val receipt = jobs.firstOrNull { it.contains("1.宫保鸡丁") }
        assertTrue("jobs: $jobs", receipt != null && Regex("应收：\\s+28.0").containsMatchIn(receipt) && receipt.contains("50.0"))
    }
}
