/*
 * Drives the fast-food flow of the app bound to the PC host, from login and ordering to suspending
 * an order under a card number and then editing, deleting or settling it. Every test starts with
 * pcLogin, either directly or through orderSuspendAndOpen. Each test acts only through host taps
 * and typing. It then checks what the app leaves behind in three places: the screen dump, the
 * orders and bills in server.data, and the jobs the printer writes as GBK text files under the
 * test folder. Helpers read back stored orders, their rows and the printed text.
 */
package com.gm.grasp.pos.ui

import com.gm.grasp.pos.host.AppTest
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** Jobs D1-D6: fast food on the PC host ("ps" mode). */
class PsJobsTest : AppTest() {

    /**
     * Binds with pcHost = true and logs in as cashier, ending on PsHomeActivity. The permission
     * prompt and the 备用金 dialog are handled only when they are on screen, so a run without them
     * goes straight on.
     */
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
        // single() fails unless exactly one order is stored, so each caller works on that one
        // order.
        return storedOrders().single() as JsonObject
    }

    /**
     * d6LeavingAfterTheOrderWasDeletedElsewhereSaysSo removes the entry from this list to make the
     * order vanish on the server's side.
     */
    private fun storedOrders() = server.data.list("StorageOrders")

    /**
     * One JSON object per order line, read from BillInfo.BillProductInfo.
     */
    private fun rows(order: JsonObject) = order.getAsJsonObject("BillInfo").getAsJsonArray("BillProductInfo").map { it as JsonObject }

    /**
     * Joins every .txt job sorted by file name, so a check sees all jobs printed so far in
     * file-name order rather than just the last one.
     */
    private fun printed() = File(folder.root, "printer").listFiles { f -> f.name.endsWith(".txt") }!!.sorted().joinToString("\n") { it.readText(charset("GBK")) }

    /** The printed jobs once one of them holds [text] (the receipt prints on a thread of its own). */
    private fun printedWith(text: String): String {
        // Polls up to 100 times at 50 ms (about 5 s). It returns the joined text either way, so a
        // missing text shows up in the caller's assertion together with what was printed.
        for (i in 0 until 100) if (!printed().contains(text)) host.waitFor(50)
        return printed()
    }

    /** Receipt printer as a user sets it: menu -> settings -> receipt printer, network, 127.0.0.1 and the printer's port. */
    private fun setReceiptPrinter() {
        host.tap("ivMenu").tap("gilSettings").tap("gilReceiptSettings").tap("gilPrinterType").tap("网口打印机")
        host.type("input#0", "127").type("input#1", "0").type("input#2", "0").type("input#3", "1")
        host.type("input#4", printer.port.toString()).tap("item_right_text_id")
        host.back().back()
    }

    /**
     * Pressing enter in etVipSearch runs the search for V0001 before btnSelect picks the result.
     */
    private fun chooseMember() = host.tap("rvVipCard").type("etVipSearch", "V0001").enter("etVipSearch").tap("btnSelect")

    @Test
    fun d1d2OrderOnThePcHostAndSuspendIt() {
        pcLogin()
        host.tap("宫保鸡丁").tap("少油").tap("微辣").tap("buttonConfirm").tap("米饭")
        // ￥30 is the chicken's 28 plus the rice's 2, the split the discount and give-away tests
        // below bear out.
        assertEquals("￥30", host.find("tvShoppingCartTotalPrice").let { (it as android.widget.TextView).text.toString() })
        host.tap("tvSuspendOrder").tap("num_8_button").tap("confirm_text")
        screenIs("PsOrderListActivity")
        // The list shows the card number typed at suspend and the total with one decimal.
        assertTrue(host.screen(), host.screen().contains("牌号：8") && host.screen().contains("￥30.0"))
        val order = storedOrders().single() as JsonObject
        assertEquals(listOf("宫保鸡丁", "米饭"), rows(order).map { it.get("ProductName").asString })
        // Suspending prints a kitchen ticket (厨打单) that carries the chosen taste 少油.
        assertTrue(printed(), printed().contains("厨打单") && printed().contains("宫保鸡丁(份)  x1") && printed().contains("少油"))
    }

    @Test
    fun d2HalfPriceForADishInTheCartThenSuspend() {
        pcLogin()
        host.tap("宫保鸡丁").tap("少油").tap("微辣").tap("buttonConfirm").tap("米饭")
        host.tap("viewShoppingCart")
        screenIs("PsHomeScActivity")
        // checkBox index 0 is the chicken row. A discount of 50 halves it from 28 to 14, and with
        // the rice's 2 the cart shows ￥16.0.
        host.tap("checkBox", 0).tap("tvDiscount").type("input#0", "50").tap("确定")
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥16.0\""))
        host.tap("top_bar_left_back_image")
        host.tap("tvSuspendOrder").tap("num_8_button").tap("confirm_text")
        val order = storedOrders().single() as JsonObject
        assertEquals(16.0, order.getAsJsonObject("BillInfo").get("Total").asDouble, 0.001)
        assertEquals(14.0, rows(order).single { it.get("ProductName").asString == "宫保鸡丁" }.get("Total").asDouble, 0.001)
    }

    @Test
    fun d2PaidMakeWayAndTasteAndASetMealInThePcCart() {
        pcLogin()
        // The paid options add ¥5.0 and ¥1.0 to the chicken. The set meal needs increase_image
        // index 1 and a dish with its tastes before tv_confirm takes it into the cart.
        host.tap("宫保鸡丁").tap("加量[¥5.0]").tap("特辣[¥1.0]").tap("buttonConfirm")
        host.tap("单人套餐").tap("increase_image", 1).tap("鱼香肉丝").tap("少油").tap("微辣").tap("确定").tap("tv_confirm")
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥69\""))
        host.tap("tvSuspendOrder").tap("num_8_button").tap("confirm_text")
        val order = storedOrders().single() as JsonObject
        assertEquals(69.0, order.getAsJsonObject("BillInfo").get("Total").asDouble, 0.001)
        // The set meal is stored as the single row with IsBundle true, its chosen dishes nested in
        // BundleProductDetails.
        val meal = rows(order).single { it.get("IsBundle").asBoolean }
        assertTrue(meal.toString(), meal.get("BundleProductDetails").toString().contains("鱼香肉丝"))
        assertTrue(printed(), printed().contains("加量") && printed().contains("单人套餐"))
    }

    @Test
    fun d3DeleteASuspendedOrder() {
        orderSuspendAndOpen()
        host.back()
        screenIs("PsOrderListActivity")
        // A long press on the first order followed by 确定 deletes it from the server and from the
        // list.
        host.press("rvBill", 0).tap("确定")
        assertEquals(0, storedOrders().size())
        assertTrue(host.screen(), !host.screen().contains("牌号：8"))
    }

    @Test
    fun d4GiveTheRiceAwayInASuspendedOrder() {
        orderSuspendAndOpen()
        // checkBox index 1 is the rice row. Giving it away drops the total from 30 to 28 and
        // stores the row with IsPresen true rather than removing it.
        host.tap("checkBox", 1).tap("赠送").tap("确定")
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥28.0\""))
        val order = storedOrders().single() as JsonObject
        assertTrue(rows(order).single { it.get("ProductName").asString == "米饭" }.get("IsPresen").asBoolean)
        assertEquals(28.0, order.getAsJsonObject("BillInfo").get("Total").asDouble, 0.001)
    }

    @Test
    fun d4RefundTheRiceAndRepriceTheChicken() {
        orderSuspendAndOpen()
        // Refunding the rice leaves 28. Repricing the chicken to 20 then gives a total of 20,
        // while the refunded row stays in the order with IsRefund set and a 退菜单 is printed.
        host.tap("checkBox", 1).tap("退菜").tap("确定")
        assertTrue(host.toasts.toString(), host.toasts.contains("退菜成功"))
        host.tap("checkBox", 0).tap("更多").tap("改价").type("input#0", "20").tap("确定")
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥20.0\""))
        val order = storedOrders().single() as JsonObject
        assertTrue(rows(order).single { it.get("ProductName").asString == "米饭" }.get("IsRefund").asBoolean)
        assertEquals(20.0, order.getAsJsonObject("BillInfo").get("Total").asDouble, 0.001)
        assertTrue(printed(), printed().contains("退菜单"))
    }

    @Test
    fun d4b8TheRiceKeepsItsPriceAndTheRemarkIsKept() {
        pcLogin()
        host.tap("宫保鸡丁").tap("少油").tap("微辣").tap("buttonConfirm").tap("米饭")
        // the cart's remark, typed before the order is stored, shows again and is stored with the order
        host.tap("viewShoppingCart").tap("备注").type("et_remark", "不要葱").tap("tv_confirm").tap("备注")
        assertTrue(host.screen(), host.screen().contains("et_remark \"不要葱\""))
        host.back().back().tap("tvSuspendOrder").tap("num_8_button").tap("confirm_text").tap("rvBill", 0)
        assertEquals("不要葱", (storedOrders().single() as JsonObject).getAsJsonObject("BillInfo").get("Remark").asString)
        // Unlike the chicken, the rice row refuses 改价 with a toast.
        host.tap("checkBox", 1).tap("更多").tap("改价")
        assertTrue(host.toasts.toString(), host.toasts.contains("该商品不允许改价"))
        // The remark can be changed again on the detail screen of the stored order, and the new
        // text replaces the old one.
        host.tap("备注").type("et_remark", "少放盐").tap("tv_confirm")
        screenIs("PsOrderDetailActivity")
        host.tap("备注")
        assertTrue(host.screen(), host.screen().contains("et_remark \"少放盐\""))
    }

    @Test
    fun d5AddDishesToASuspendedOrder() {
        orderSuspendAndOpen()
        host.tap("点菜")
        screenIs("PsAddProductActivity")
        // Suspending from the add screen returns to the detail screen. The added rice becomes a
        // third stored row rather than raising the first rice's quantity, so 主食 counts 2, and a
        // 加菜单 is printed.
        host.tap("米饭").tap("tvSuspendOrder")
        screenIs("PsOrderDetailActivity")
        assertTrue(host.screen(), host.screen().contains("主食(2)"))
        assertEquals(3, rows(storedOrders().single() as JsonObject).size)
        assertTrue(printed(), printed().contains("加菜单"))
    }

    @Test
    fun d5DishesRaisedInTheAddScreensCartGoBackToTheOrder() {
        orderSuspendAndOpen()
        host.tap("点菜").tap("米饭").tap("viewShoppingCart")
        screenIs("PsAddProductScActivity")
        // Raising the added rice in the add screen's cart stores one new row with Qty 2, so 主食
        // counts the first rice plus these two.
        host.tap("increase_image").tap("tvSuspendOrder")
        screenIs("PsOrderDetailActivity")
        assertTrue(host.screen(), host.screen().contains("主食(3)"))
        assertEquals(2.0, rows(storedOrders().single() as JsonObject).last().get("Qty").asDouble, 0.001)
    }

    @Test
    fun d6SettleASuspendedOrderInCash() {
        val order = orderSuspendAndOpen()
        host.tap("tvPay")
        screenIs("PsPayActivity")
        // Paying the whole 30 in cash turns the stored order into a bill with the same BillNumber
        // and removes it from StorageOrders.
        host.tap("现金").tap("确定").tap("tvPayConfirm")
        assertTrue(host.toasts.toString(), host.toasts.contains("提交成功"))
        screenIs("PsHomeActivity")
        assertEquals(0, storedOrders().size())
        val bill = server.data.list("Bills").single() as JsonObject
        assertEquals(order.get("BillNumber").asString, bill.get("BillNumber").asString)
        assertEquals(30.0, bill.getAsJsonArray("BillPayInfo").sumOf { (it as JsonObject).get("PayAmount").asDouble }, 0.001)
    }

    @Test
    fun d6h13MemberOnAPcBillAndThePcReceipt() {
        pcLogin()
        setReceiptPrinter()
        host.tap("宫保鸡丁").tap("少油").tap("微辣").tap("buttonConfirm").tap("米饭")
        // With no suspended order, tvPay asks for a card number first and then opens
        // PsPayActivity.
        host.tap("tvPay").tap("num_8_button").tap("confirm_text")
        screenIs("PsPayActivity")
        chooseMember()
        // Cancelling the member search clears the chosen member, so the payable returns to 30.0
        // and no name shows. Choosing the member again brings it to 27.0.
        host.tap("rvVipCard").tap("top_bar_right_text_button_vip_search_cancel")
        assertTrue(host.screen(), host.screen().contains("tvPayablePrice \"30.0\"") && !host.screen().contains("王会员"))
        chooseMember()
        assertTrue(host.screen(), host.screen().contains("tvVipName \"王会员\"") && host.screen().contains("tvPayablePrice \"27.0\""))
        host.tap("现金").tap("确定").tap("tvPayConfirm")
        screenIs("PsHomeActivity")
        // The receipt prints on its own thread, so the test waits for 实收 before checking the
        // member name, the paid 27.0 and the rice line.
        val receipt = printedWith("实收")
        assertTrue(receipt, receipt.contains("会员： 王会员") && Regex("实收：\\s+27.0").containsMatchIn(receipt) && receipt.contains("1.米饭(碗)"))
    }

    @Test
    fun d6PartPaidInCashKeptOnLeavingThenTheRestByMemberCard() {
        orderSuspendAndOpen()
        // 10 is paid in cash, and leaving with back and 确定 keeps that payment on the stored order,
        // so reopening pay asks for the remaining 20.
        host.tap("tvPay").tap("现金").type("input#0", "10").tap("确定")
        host.back().tap("确定")
        screenIs("PsOrderDetailActivity")
        val kept = (storedOrders().single() as JsonObject).getAsJsonObject("BillInfo").getAsJsonArray("BillPayInfo")
        assertEquals(10.0, kept.sumOf { (it as JsonObject).get("PayAmount").asDouble }, 0.001)
        host.tap("tvPay")
        assertTrue(host.screen(), host.screen().contains("tvPayablePrice \"20.0\""))
        // The member card pays the 20, taking V0001's balance from 500 to 480.
        host.tap("会员卡").type("etVipSearch", "V0001").enter("etVipSearch").tap("btnConfirm").tap("tvPayConfirm")
        screenIs("PsHomeActivity")
        val bill = server.data.list("Bills").single() as JsonObject
        // Zero-amount pay lines are filtered out so that only the cash and card payments are
        // compared.
        val pays = bill.getAsJsonArray("BillPayInfo").map { it as JsonObject }.filter { it.get("PayAmount").asDouble > 0 }
        assertEquals(mapOf("现金" to 10.0, "会员卡" to 20.0), pays.associate { it.get("PaymentWayName").asString to it.get("PayAmount").asDouble })
        assertEquals(480.0, server.data.find("Members", "Number", "V0001")!!.get("MoneyBalance").asDouble, 0.001)
    }

    @Test
    fun d6LeavingAfterTheOrderWasDeletedElsewhereSaysSo() {
        orderSuspendAndOpen()
        host.tap("tvPay").tap("现金").type("input#0", "10").tap("确定")
        storedOrders().remove(0)
        host.back().tap("确定")
        assertTrue(host.toasts.toString(), host.toasts.contains("订单不存在"))
    }

    @Test
    fun d6MemberPayLineDeletedThenTheBillGoesOnCredit() {
        pcLogin()
        host.tap("米饭").tap("tvPay").tap("num_8_button").tap("confirm_text")
        // ic_delete removes the member card pay line. The balance stays at 500, so nothing was
        // charged.
        host.tap("会员卡").type("etVipSearch", "V0001").enter("etVipSearch").tap("btnConfirm").tap("ic_delete")
        assertEquals(500.0, server.data.find("Members", "Number", "V0001")!!.get("MoneyBalance").asDouble, 0.001)
        // The bill goes on credit to the first credit user; the 798 left matches the 2 of the
        // single rice charged.
        host.tap("挂账").tap("rvCreditUser", 0).tap("确定").tap("tvPayConfirm")
        screenIs("PsHomeActivity")
        assertEquals(798.0, server.data.find("CreditUsers", "CreditUserId", 70001)!!.get("CreditAvailable").asDouble, 0.001)
    }
}
