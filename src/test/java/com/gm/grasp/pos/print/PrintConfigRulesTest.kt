/*
 * Exercises the per-printer settings saved by PrintConfigManager and the row layout of
 * NormalPrinter, using a NetworkPrinter started on a free port inside a temporary folder. Each
 * print job is written there as job-NNN.txt in GBK. nextJob reads these files in order and keeps
 * its own count, so a test must read every job it causes or later reads pick the wrong file.
 * Widths are measured in GBK bytes, where a Chinese character takes two bytes, matching the
 * 32-cell (58 mm) and 48-cell (80 mm) rows.
 */
package com.gm.grasp.pos.print

import com.gm.grasp.pos.print.config.PrintConfigManager
import com.gm.grasp.pos.print.config.PrinterProvider
import com.gm.grasp.pos.print.printer.NormalPrinter
import com.gm.grasp.stub.printer.NetworkPrinter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The printer settings as saved per printer, and the 58/80 mm line layout that the prints get. */
@RunWith(RobolectricTestRunner::class)
class PrintConfigRulesTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var printer: NetworkPrinter
    /**
     * Number of jobs read so far; nextJob increments it before building the name, so the first
     * read expects job-001.txt.
     */
    private var jobs = 0

    @Before
    fun startPrinter() {
        printer = NetworkPrinter.start(0, folder.newFolder("printer"))
    }

    @After
    fun stopPrinter() = printer.stop()

    private fun nextJob(): List<String> {
        val file = File(folder.root, "printer/job-%03d.txt".format(++jobs))
        // Polls up to 100 times at 50 ms, about 5 s; if the file still does not exist, readBytes
        // throws.
        for (i in 0 until 100) if (!file.exists()) Thread.sleep(50)
        // Blank lines are dropped, so list indexes count only printed rows.
        return String(file.readBytes(), GBK).lines().filter { it.isNotEmpty() }
    }

    private fun width(line: String) = line.toByteArray(GBK).size

    @Test
    fun eachPrinterKeepsItsOwnSettingsWhenAnotherIsSaved() {
        PrintConfigManager.setBillPrinterConfig("127.0.0.1", 9100, "", "", 1, false)
        PrintConfigManager.setDispatchPrinterConfig("", 0, "00:11:22:33:44:55", "蓝牙", 2, true)
        PrintConfigManager.setKitchenPrinterConfig(7, "10.0.0.7", 9101, "", "", 1, false, true)
        PrintConfigManager.setLabelPrinter("66:77:88:99:AA:BB", "标签机")
        // Saving the bill printer again must replace only its own entry, while the dispatch,
        // kitchen and label settings stay as first saved.
        PrintConfigManager.setBillPrinterConfig("127.0.0.2", 9200, "", "", 1, true)

        val config = PrintConfigManager.loadPrintConfig()!!
        with(config.billPrintConfig) { assertEquals(listOf<Any>("127.0.0.2", 9200, 1, true), listOf<Any>(ip, port, type, is80mm)) }
        with(config.dispatchPrintConfig) { assertEquals(listOf<Any>("00:11:22:33:44:55", "蓝牙", 2, true), listOf<Any>(bleAddress, blueName, type, is80mm)) }
        // Kitchen printers are kept in a map keyed by a Long id, here 7.
        with(config.kitPrintConfig[7L]!!) { assertEquals(listOf<Any>("10.0.0.7", 9101, false, true), listOf<Any>(ip, port, is80mm, isPrintQrCode)) }
        assertEquals("66:77:88:99:AA:BB", config.labelAddress)
        assertNull(config.elemePrintConfig)
    }

    @Test
    fun theNextReceiptUsesThePaperWidthJustSaved() {
        for (is80mm in listOf(false, true)) {
            PrintConfigManager.setBillPrinterConfig("127.0.0.1", printer.port, "", "", 1, is80mm)
            val done = CountDownLatch(1)
            // Either a status change or a print result releases the latch, so the test goes on
            // after whichever comes first, waiting at most 5 s.
            PrinterProvider.getBillPrinterAsync(object : PrinterListener {
                override fun onStatusChange(status: Int, msg: String?) = done.countDown()
                override fun onPrinterCallback(printer: Printer) {
                    printer.printDottedLine()
                    printer.flush()
                    printer.close()
                }
                override fun onPrintResult(result: Int, msg: String?) = done.countDown()
            })
            assertTrue(done.await(5, TimeUnit.SECONDS))
            // A dotted line fills a whole row: 32 dashes at 58 mm, 48 at 80 mm, showing that the
            // width saved just before is used at once.
            assertEquals(listOf("-".repeat(if (is80mm) 48 else 32)), nextJob())
        }
    }

    @Test
    fun linesFillThe58And80mmWidthsWithChineseAsTwoCells() {
        for ((is80mm, cells) in listOf(false to 32, true to 48)) {
            val p = NormalPrinter.create("127.0.0.1", printer.port, is80mm)
            p.printLine("宫保鸡丁", "28.00")
            p.printLineFeed()
            p.printLine("米饭", "2", "4.00", 2, 1, 1, 1, 3, 3)
            p.printLineFeed()
            p.printCenterLine("谢谢惠顾")
            p.flush()
            p.close()
            val lines = nextJob()
            // Example at 58 mm: 宫保鸡丁 (8 bytes) and 28.00 (5 bytes) are padded with spaces to
            // exactly 32 bytes.
            assertEquals(lines.toString(), listOf(cells, cells), lines.take(2).map { width(it) })
            assertTrue(lines[0], lines[0].startsWith("宫保鸡丁 ") && lines[0].endsWith(" 28.00"))
            assertTrue(lines[1], lines[1].startsWith("米饭 ") && lines[1].endsWith("4.00"))
            // Centering puts (cells − 8) / 2 spaces before the 8-byte text: 12 at 58 mm, 20 at 80
            // mm.
            assertEquals(" ".repeat((cells - 8) / 2) + "谢谢惠顾", lines[2])
        }
    }

    companion object {
        private val GBK = Charset.forName("GBK")
    }
}
