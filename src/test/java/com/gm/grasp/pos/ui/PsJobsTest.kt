package com.gm.grasp.pos.ui

import com.gm.grasp.pos.host.AppTest
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** Jobs D1-D6: fast food on the PC host ("ps" mode). */
class PsJobsTest : AppTest() {

    private fun pcLogin() {
        bind(pcHost = true)
        host.type("etStoresNumber", "cashier").type("etCommPassword", "123456").tap("btnLogin")
        if (host.screen().contains("allow READ_PHONE_STATE")) host.tap("允许")
        if (host.find("备用金") != null) host.type("input#0", "100").tap("确定")
        screenIs("PsHomeActivity")
    }

    /** Orders 宫保鸡丁 (少油, 微辣) and 米饭, suspends the order under card number 8 and opens it from the list. */
    private fun orderSuspendAndOpen(): JsonObject {
        pcLogin()
        host.tap("宫保鸡丁").tap("少油").tap("微辣").tap("buttonConfirm").tap("米饭")
        host.tap("tvSuspendOrder").tap("num_8_button").tap("confirm_text")
        screenIs("PsOrderListActivity")
        host.tap("rvBill", 0)
        screenIs("PsOrderDetailActivity")
        return storedOrders().single() as JsonObject
    }

    private fun storedOrders() = server.data.list("StorageOrders")

    private fun rows(order: JsonObject) = order.getAsJsonObject("BillInfo").getAsJsonArray("BillProductInfo").map { it as JsonObject }

    private fun printed() = File(folder.root, "printer").listFiles { f -> f.name.endsWith(".txt") }!!.sorted().joinToString("\n") { it.readText(charset("GBK")) }

    @Test
    fun d1d2OrderOnThePcHostAndSuspendIt() {
        pcLogin()
        host.tap("宫保鸡丁").tap("少油").tap("微辣").tap("buttonConfirm").tap("米饭")
        assertEquals("￥30", host.find("tvShoppingCartTotalPrice").let { (it as android.widget.TextView).text.toString() })
        host.tap("tvSuspendOrder").tap("num_8_button").tap("confirm_text")
        screenIs("PsOrderListActivity")
        assertTrue(host.screen(), host.screen().contains("牌号：8") && host.screen().contains("￥30.0"))
        val order = storedOrders().single() as JsonObject
        assertEquals(listOf("宫保鸡丁", "米饭"), rows(order).map { it.get("ProductName").asString })
        assertTrue(printed(), printed().contains("厨打单") && printed().contains("宫保鸡丁(份)  x1") && printed().contains("少油"))
    }

    @Test
    fun d2HalfPriceForADishInTheCartThenSuspend() {
        pcLogin()
        host.tap("宫保鸡丁").tap("少油").tap("微辣").tap("buttonConfirm").tap("米饭")
        host.tap("viewShoppingCart")
        screenIs("PsHomeScActivity")
        host.tap("checkBox", 0).tap("tvDiscount").type("input#0", "50").tap("确定")
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥16.0\""))
        host.tap("top_bar_left_back_image")
        host.tap("tvSuspendOrder").tap("num_8_button").tap("confirm_text")
        val order = storedOrders().single() as JsonObject
        assertEquals(16.0, order.getAsJsonObject("BillInfo").get("Total").asDouble, 0.001)
        assertEquals(14.0, rows(order).single { it.get("ProductName").asString == "宫保鸡丁" }.get("Total").asDouble, 0.001)
    }

    @Test
    fun d3DeleteASuspendedOrder() {
        orderSuspendAndOpen()
        host.back()
        screenIs("PsOrderListActivity")
        host.press("rvBill", 0).tap("确定")
        assertEquals(0, storedOrders().size())
        assertTrue(host.screen(), !host.screen().contains("牌号：8"))
    }

    @Test
    fun d4GiveTheRiceAwayInASuspendedOrder() {
        orderSuspendAndOpen()
        host.tap("checkBox", 1).tap("赠送").tap("确定")
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥28.0\""))
        val order = storedOrders().single() as JsonObject
        assertTrue(rows(order).single { it.get("ProductName").asString == "米饭" }.get("IsPresen").asBoolean)
        assertEquals(28.0, order.getAsJsonObject("BillInfo").get("Total").asDouble, 0.001)
    }

    @Test
    fun d5AddDishesToASuspendedOrder() {
        orderSuspendAndOpen()
        host.tap("点菜")
        screenIs("PsAddProductActivity")
        host.tap("米饭").tap("tvSuspendOrder")
        screenIs("PsOrderDetailActivity")
        assertTrue(host.screen(), host.screen().contains("主食(2)"))
        assertEquals(3, rows(storedOrders().single() as JsonObject).size)
        assertTrue(printed(), printed().contains("加菜单"))
    }

    @Test
    fun d6SettleASuspendedOrderInCash() {
        val order = orderSuspendAndOpen()
        host.tap("tvPay")
        screenIs("PsPayActivity")
        host.tap("现金").tap("确定").tap("tvPayConfirm")
        assertTrue(host.toasts.toString(), host.toasts.contains("提交成功"))
        screenIs("PsHomeActivity")
        assertEquals(0, storedOrders().size())
        val bill = server.data.list("Bills").single() as JsonObject
        assertEquals(order.get("BillNumber").asString, bill.get("BillNumber").asString)
        assertEquals(30.0, bill.getAsJsonArray("BillPayInfo").sumOf { (it as JsonObject).get("PayAmount").asDouble }, 0.001)
    }
}
