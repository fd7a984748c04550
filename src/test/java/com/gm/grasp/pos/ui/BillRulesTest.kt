/*
 * Prints a refund slip for a hand-built two-line Bill through RefundBillPrintController, then
 * reads the printer's job-001.txt as GBK. The bill printer is saved first with the printer's port,
 * which starts the lazily created NetworkPrinter. The controller then sends the slip to that
 * printer. Runs of spaces are collapsed and each line is trimmed, so column padding does not
 * affect the compared lines.
 */
package com.gm.grasp.pos.ui

import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.print.config.PrintConfigManager
import com.gm.grasp.pos.print.config.PrintModel
import com.gm.grasp.pos.print.controller.RefundBillPrintController
import com.gm.grasp.stub.printer.NetworkPrinter
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.charset.Charset

/** The figures of the refund slip: every amount given back is shown negative, a category's sum takes in the extras. */
@RunWith(RobolectricTestRunner::class)
class BillRulesTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val printer by lazy { NetworkPrinter.start(0, folder.newFolder("printer")) }

    @After
    fun stop() = printer.stop()

    private fun item(name: String, qty: Double, price: Double, extra: Double) = Bill.BillInfoItems().apply {
        productName = name; standardName = "份"; categoryName = "热菜"; this.qty = qty
        // total is price × qty, and additionalTotal is the extras charged on top of it.
        originalPrice = price; total = price * qty; additionalTotal = extra
    }

    @Test
    fun refundSlipGivesBackEachLineWithItsExtrasAndTheBillsTotals() {
        PrintConfigManager.setBillPrinterConfig("127.0.0.1", printer.port, "", "", PrintModel.TYPE_NET, false)
        val bill = Bill().apply {
            cardNo = "8"; originalTotal = 85.0; discountTotal = 5.0; total = 80.0
            billInfoItems = listOf(item("宫保鸡丁", 1.0, 28.0, 5.0), item("鱼香肉丝", 2.0, 26.0, 0.0))
        }
        RefundBillPrintController.getInstance().printRefundBill("测试门店", "张收银", "B001", "2026-01-01 10:00:00", "", 0f, 0f, bill)
        val file = File(folder.root, "printer/job-001.txt")
        // The slip is written asynchronously, so each wait also runs the main looper.
        for (i in 0 until 100) if (!file.exists()) { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        val slip = file.readText(Charset.forName("GBK"))
        val lines = slip.lines().map { it.replace(Regex(" +"), " ").trim() }
        // The category sum is −85.0 = −(33 + 52), with the extras included.
        assertTrue(slip, lines.any { it.contains("-热菜(-85.0)-") })
        // 28.0 each, quantity −1, and −33.0 = −(28 × 1 + 5 extra).
        assertTrue(slip, lines.contains("1.宫保鸡丁( 28.0 -1 -33.0"))
        // −52.0 = −(26 × 2), with no extra.
        assertTrue(slip, lines.contains("2.鱼香肉丝( 26.0 -2 -52.0"))
        // The totals row has −3 items and −85.0.
        assertTrue(slip, lines.contains("合计： -3.0 -85.0"))
        // 应收 takes the 85.0 before the discount, and 实收 takes the 80.0 bill total.
        assertTrue(slip, lines.contains("应收： -85.0") && lines.contains("实收： -80.0"))
    }
}
