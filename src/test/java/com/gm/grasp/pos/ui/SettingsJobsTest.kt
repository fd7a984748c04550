package com.gm.grasp.pos.ui

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.widget.EditText
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.host.AppTest
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.print.config.PrintConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.File
import java.nio.charset.Charset

/** Jobs K1-K5: the printer settings reached from the menu's settings tile. */
class SettingsJobsTest : AppTest() {

    private fun openSettings() {
        bind()
        login()
        // Here the to-do dialog is dismissed with 取消.
        if (host.find("今日待办事项") != null) host.tap("取消")
        host.tap("ivMenu").tap("gilSettings")
        screenIs("SettingsActivity")
    }

    /** Picks the network type and types 127.0.0.1 and the stand-in printer's port into the ip inputs. */
    private fun networkPrinterAtStandIn() {
        host.tap("gilPrinterType").tap("网口打印机")
        host.type("input#0", "127").type("input#1", "0").type("input#2", "0").type("input#3", "1")
                .type("input#4", printer.port.toString())
        // the five fields share the row's width, so what is typed fits in them
        for (i in 0..4) with(host.find("input#$i") as EditText) { assertTrue("input#$i", width - totalPaddingLeft - totalPaddingRight >= paint.measureText(text.toString())) }
    }

    /** The text of the stand-in printer's n-th job, waiting for it to arrive. */
    private fun printedJob(n: Int = 1): String {
        // Job n is read from a numbered file, for example n = 1 reads job-001.txt; it is polled up
        // to 100 times at 50 ms.
        val file = File(folder.root, "printer/job-%03d.txt".format(n))
        for (i in 0 until 100) {
            if (file.exists()) break
            host.waitFor(50)
        }
        assertTrue("no print job $n\n" + host.screen(), file.exists())
        return String(file.readBytes(), Charset.forName("GBK"))
    }

    @Test
    fun k1ReceiptPrinterOnTheNetworkAt80mmPrintsItsTestPage() {
        openSettings()
        host.tap("gilReceiptSettings")
        networkPrinterAtStandIn()
        // After saving, reopening the form must show the port, 80mm and 打印条码 still checked.
        host.tap("rl80mm").tap("isPrintCode").tap("保存")
        screenIs("SettingsActivity")
        host.tap("gilReceiptSettings")
        val screen = host.screen()
        assertTrue(screen, screen.contains("input#4 \"${printer.port}\"") && screen.contains("[x] 80mm") && screen.contains("[x] 打印条码"))
        host.tap("测试")
        val job = printedJob()
        // double size on 80 mm: 24 cells a line, the 8 cells of text centred
        assertTrue(job, job.lines().contains(" ".repeat(8) + "测试文字"))
        assertTrue(job, job.contains("[QR:http://printtest.example]"))
    }

    @Test
    fun k2DispatchPrinterIsSavedApartFromTheReceiptPrinter() {
        openSettings()
        host.tap("gilDispatchSetting")
        assertTrue(host.screen(), host.screen().contains("外卖配送打印机设置"))
        networkPrinterAtStandIn()
        host.tap("rl58mm").tap("保存")
        // The dispatch printer is stored in dispatchPrintConfig with is80mm false, apart from the
        // receipt settings.
        val config = PrintConfigManager.loadPrintConfig()!!
        assertEquals(printer.port, config.dispatchPrintConfig.port)
        assertFalse(config.dispatchPrintConfig.is80mm)
        host.tap("gilDispatchSetting").tap("测试")
        // double size on 58 mm: 16 cells a line
        assertTrue(printedJob(), printedJob().lines().contains(" ".repeat(4) + "测试文字"))
    }

    @Test
    fun k3KitchenPrinterFromTheListIsEditedAndTestPrinted() {
        openSettings()
        host.tap("gilKitchenSettings")
        assertTrue(host.screen(), host.screen().contains("tvPrinterName \"厨房打印机\""))
        host.tap("rvPrinterList", 0)
        networkPrinterAtStandIn()
        host.tap("rl58mm").tap("isPrintQrCode").tap("保存")
        screenIs("PrinterListActivity")
        // Kitchen printer 1 is saved in the database with 58 width and QR printing, and its port
        // also appears in kitPrintConfig under key 1L.
        val saved = DbHelper.loadDbPrinterById(1)!!
        assertEquals(listOf<Any>("127.0.0.1", printer.port, 58, true), listOf<Any>(saved.ip, saved.port, saved.paperWidth, saved.printQrCode))
        assertEquals(printer.port, PrintConfigManager.loadPrintConfig()!!.kitPrintConfig[1L]!!.port)
        host.tap("rvPrinterList", 0).tap("测试")
        assertTrue(printedJob(), printedJob().contains("[QR:http://pos.example]"))
    }

    @Test
    fun k4LabelPrinterIsEnabledAndChosenFromTheBluetoothScan() {
        PrintConfigManager.savePrintConfig(null) // an earlier test's config stays in memory
        openSettings()
        // nothing saved, no device picked: the test asks for one
        host.tap("gilLabelSettings").tap("测试")
        assertTrue(host.toasts.toString(), host.toasts.contains("请选择蓝牙打印机"))
        // Enabling label printing and tapping the device row asks for permission; tapping the row
        // again after allowing opens the scan.
        host.tap("isPrintLabel").tap("rlBluetoothDevice").tap("允许").tap("rlBluetoothDevice")
        assertTrue(host.screen(), host.screen().contains("蓝牙扫描"))
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(device).setName("标签机")
        // A found-device broadcast for a device named 标签机 puts it in the scan list within the 100
        // ms wait.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        host.waitFor(100)
        assertTrue(host.screen(), host.screen().contains("tvName \"标签机\""))
        // Picking it and saving enables label printing, stores the device address, and shows the
        // device's name when the screen reopens.
        host.tap("select_dialog_listview", 0).tap("保存")
        screenIs("SettingsActivity")
        assertTrue(SettingsManager.printableLabel())
        assertEquals("00:11:22:33:44:55", PrintConfigManager.loadPrintConfig()!!.labelAddress)
        host.tap("gilLabelSettings")
        assertTrue(host.screen(), host.screen().contains("tvSelPrinter \"标签机\""))
    }

    @Test
    fun k5TrademarkScreenOpens() {
        openSettings()
        host.tap("gilTrademark")
        // Checks only that the trademark screen opens.
        screenIs("TrademarkSettingActivity")
    }
}
