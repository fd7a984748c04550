package com.gm.grasp.pos.ui

import android.bluetooth.BluetoothDevice
import android.content.Intent

import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.host.AppTest
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBluetoothDevice
import java.io.File
import java.nio.charset.Charset

/** Jobs B1-B8: cloud fast-food ordering on the home screen, suspended (local) bills and their kitchen tickets. */
class LocalBillJobsTest : AppTest() {

    /**
     * Every test starts here. The 今日待办事项 dialog is dismissed only if it shows, since it does not
     * appear on every login.
     */
    private fun home() {
        bind()
        login()
        if (host.find("今日待办事项") != null) host.tap("取消")
        screenIs("HomeActivity")
    }

    /** The kitchen printer (a network one, set on this POS) points at the stand-in printer. */
    private fun kitchenPrinterAtStandIn() {
        // Opens the first printer in the kitchen settings list and switches its type to 网口打印机 so
        // that the address fields below appear.
        host.tap("ivMenu").tap("gilSettings").tap("gilKitchenSettings").tap("rvPrinterList", 0)
        host.tap("gilPrinterType").tap("网口打印机")
        host.type("input#0", "127").type("input#1", "0").type("input#2", "0").type("input#3", "1")
                .type("input#4", printer.port.toString())
        host.tap("保存")
        // Backs out until the home screen, however many screens the settings path left open.
        while (host.activity.javaClass.simpleName != "HomeActivity") host.back()
    }

    /** 宫保鸡丁 with 少油 and 微辣, and 鱼香肉丝 (sold-out count 10 on the server) with 微辣. */
    private fun orderTwoDishes() {
        // Row 0 (宫保鸡丁) needs a make-way and a taste before its dialog confirms, while row 1 (鱼香肉丝)
        // needs only a taste.
        host.tap("rvProductList", 0).tap("少油").tap("微辣").tap("buttonConfirm")
        host.tap("rvProductList", 1).tap("微辣").tap("buttonConfirm")
    }

    /**
     * Pass an empty tap when the card keypad is already open, as in b3, where the gift dialog
     * leads straight to it. Each character of card is tapped as num_<char>_button, so the card
     * must be digits.
     */
    private fun suspendWithCard(card: String, tap: String = "tvSuspendOrder") {
        if (tap.isNotEmpty()) host.tap(tap)
        for (digit in card) host.tap("num_${digit}_button")
        host.tap("confirm_text")
    }

    /**
     * Polls up to 100 times, 50 ms apart, until at least count ticket files exist, then returns
     * whatever is there. A shortfall therefore shows up in the caller's size assertion rather than
     * as a timeout. Files are sorted by name and decoded as GBK.
     */
    private fun printedJobs(count: Int): List<String> {
        val dir = File(folder.root, "printer")
        for (i in 0 until 100) {
            if ((dir.listFiles { f -> f.name.endsWith(".txt") }?.size ?: 0) >= count) break
            host.waitFor(50)
        }
        return (dir.listFiles { f -> f.name.endsWith(".txt") } ?: emptyArray()).sortedBy { it.name }
                .map { String(it.readBytes(), Charset.forName("GBK")) }
    }

    /**
     * The !! throws if the product has no stock row on the server.
     */
    private fun serverStock(productId: Long) =
            server.data.find("ProductStocks", "ProductId", productId)!!.get("Count").asDouble

    @Test
    fun b1DishWithMakeWayAndTasteGoesIntoTheCart() {
        home()
        // Confirming before a make-way is chosen leaves the dialog open.
        host.tap("rvProductList", 0).tap("buttonConfirm")
        // a make-way is asked for: the dialog stays
        assertTrue(host.screen(), host.screen().contains("productName \"宫保鸡丁\""))
        host.tap("少油").tap("微辣").tap("buttonConfirm")
        // Row 2 (米饭) goes in with one tap and no dialog, so 30 = 28 for 宫保鸡丁 + 2 for 米饭.
        host.tap("rvProductList", 2)
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥30\""))
        host.tap("viewShoppingCart")
        screenIs("ShoppingCartActivity")
        assertTrue(host.screen(), host.screen().contains("tvAttr \"做法：少油 / 口味：微辣\""))
    }

    @Test
    fun cartTotalCountsPerQuantityFeesForEachDishAndFixedFeesOnce() {
        home()
        // 宫保鸡丁 28 x 2 with 加量 (+5 a dish) and 特辣 (+1 once): (28 + 5) x 2 + 1
        host.tap("rvProductList", 0).tap("加量[¥5.0]").tap("特辣[¥1.0]").tap("increase_image").tap("buttonConfirm")
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥67\""))
    }

    @Test
    fun b1SearchSetMealAndTheSoldOutCountStoppingAnAdd() {
        // 米饭 has 2 left on the server: one goes into the set meal, one is found by search, the third tap is refused
        server.data.list("ProductStocks").add(JsonParser.parseString("{StockId:2,ProductId:1003,StandardId:100301,Count:2}"))
        home()
        // Row 3 is the set meal, which opens its own selection screen.
        host.tap("rvProductList", 3)
        screenIs("BundleSelectActivity")
        // 鱼香肉丝 as the main dish, with the taste it asks for
        host.tap("increase_image", 1).tap("main_line", 2).tap("微辣").tap("确定").tap("tv_confirm")
        host.tap("tvSearch").type("etSearch", "米").tap("rvSearch", 0)
        // 37 is the set meal plus one 米饭 at 2.
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥37\""))
        // After the wait the tap counts as new, and a third 米饭 would exceed the limit of 2.
        host.waitFor(1100).tap("rvProductList", 2)
        assertTrue(host.toasts.toString(), host.toasts.contains("超过商品沽清"))
        host.tap("viewShoppingCart")
        assertTrue(host.screen(), host.screen().contains("单人套餐"))
    }

    @Test
    fun b2CartEditsQuantityGiftPriceDiscountRefundAndClear() {
        home()
        kitchenPrinterAtStandIn()
        orderTwoDishes()
        // Raises 宫保鸡丁 to 2.
        host.tap("viewShoppingCart").tap("increase_image", 0)
        // one of the two 宫保鸡丁 as a gift, 鱼香肉丝 at 20 then 80 % (40 % is under the user's minimum of 50)
        host.tap("checkBox", 0).tap("tvGiftProd").tap("reduce_image").tap("确定")
        host.tap("checkBox", 1).tap("tvModifyPrice").type("input#0", "20").tap("确定")
        host.tap("checkBox", 1).tap("tvDiscount").type("input#0", "40").tap("确定")
        assertTrue(host.toasts.toString(), host.toasts.contains("低于最低折扣，请重新输入"))
        host.type("input#0", "80").tap("确定")
        // 44.0 = 28 for the paid 宫保鸡丁 + 20 × 0.8 = 16 for 鱼香肉丝.
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥44.0\""))
        // Taking the gift off the third row adds 28 back: 44 + 28 = 72.
        host.tap("checkBox", 2).tap("tvGiftProd")
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥72.0\""))
        // to the pay screen (no 米饭 gift, card 8) and back: the dishes went to the kitchen, so 鱼香肉丝 can be refunded
        host.tap("tvPay").tap("confirm_text").type("input_text", "8").tap("confirm_text")
        screenIs("PayActivity")
        // Leaving the pay screen asks for confirmation. Row 1 is then refunded.
        host.back().tap("确定").tap("checkBox", 1).tap("tvRefund")
        // 56.0 = 72 − 16 for the refunded 鱼香肉丝.
        assertTrue(host.screen(), host.screen().contains("- \"退\"") && host.screen().contains("tvShoppingCartTotalPrice \"￥56.0\""))
        // The first ticket is the order sent on the way to payment; the second is the refund.
        val jobs = printedJobs(2)
        assertTrue(jobs.toString(), jobs.size == 2 && jobs[1].contains("鱼香肉丝") && jobs[1].contains("退菜"))
        // Clears the cart after confirmation.
        host.tap("item_right_text_id").tap("确定")
        screenIs("HomeActivity")
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥0\""))
    }

    @Test
    fun b1TempAndWeighedDishesAndASpecialPrice() {
        val products = server.data.list("Products")
        products.add(JsonParser.parseString("{Id:1006,Code:'LS001',Name:'临时菜',ProductCategoryId:13,ProductCategoryGroupId:2,DepartmentId:2," +
                "IsTemp:true,StandardList:[{Id:100601,ProductId:1006,ProductStandardName:'份',RetailPrice:0}],MakeWayList:[],TasteList:[],BundleDetail:[]}"))
        products.add(JsonParser.parseString("{Id:1007,Code:'CZ001',Name:'称重虾',ProductCategoryId:13,ProductCategoryGroupId:2,DepartmentId:2," +
                "IsWeight:true,StandardList:[{Id:100701,ProductId:1007,ProductStandardName:'斤',RetailPrice:60}],MakeWayList:[],TasteList:[],BundleDetail:[]}"))
        // a 90 % discount (7.2) on 可乐 大杯 as well: the special price is lower, so plan 801 is the one recorded
        val discount = server.data.list("Marketings")[0].asJsonObject.deepCopy()
        discount.addProperty("ProjectId", 803)
        discount.addProperty("ProjectType", 2)
        discount.addProperty("Discount", 90)
        server.data.list("Marketings").add(discount)
        home()
        host.tap("elvTypeList", 4).tap("rvProductList", 1)
        host.type("etTempProductName", "蛋炒饭").type("etTempStandardName", "份").type("etTempProductPrice", "12").tap("buttonConfirm")
        host.tap("rvProductList", 2).type("etWeighingInputQty", "1.5").tap("buttonConfirm")
        // 可乐 大杯 at the special price of plan 801
        host.tap("rvProductList", 0).tap("大杯").tap("buttonConfirm")
        // 108 = 12 (temp dish) + 1.5 × 60 = 90 (weighed dish) + 6 (可乐 大杯 at the plan 801 price),
        // which is below the 7.2 of the discount plan.
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥108\""))
        val bill = DbHelper.getLocalBillListByState(PosConstants.LocalBillState.SELECTING).single()
        assertEquals(801L, bill.scProducts.single { it.name == "可乐" }.markProjectId)
    }

    @Test
    fun b2ReviseADishsChoicesAndASetMealsParts() {
        home()
        host.tap("rvProductList", 0).tap("少油").tap("微辣").tap("buttonConfirm")
        host.tap("rvProductList", 3).tap("increase_image", 1).tap("main_line", 2).tap("微辣").tap("确定").tap("tv_confirm")
        // 宫保鸡丁: 加量 instead of 少油, two of them
        host.tap("viewShoppingCart").tap("line_main", 0).tap("ll_makeway").tap("加量[¥5.0]").tap("少油").tap("tv_confirm")
        // Raises the revised 宫保鸡丁 to two.
        host.tap("increase_image").tap("tv_confirm")
        screenIs("ShoppingCartActivity")
        // the set meal's main dish: 宫保鸡丁 with 少油 and 微辣 instead of 鱼香肉丝
        host.tap("line_main", 1).tap("reduce_image", 1).tap("increase_image", 0)
        host.tap("main_line", 1).tap("少油").tap("微辣").tap("确定").tap("tv_confirm")
        val screen = host.screen()
        assertTrue(screen, screen.contains("tvAttr \"做法：加量[¥5.0] / 口味：微辣\"") && screen.contains("宫保鸡丁 x1"))
        // 101.0 = 2 × (28 + 5) = 66 + 35 for the set meal, so the swap leaves the set price as it
        // was.
        assertTrue(screen, screen.contains("tvShoppingCartTotalPrice \"￥101.0\""))
    }

    @Test
    fun b3BuyTwoGetsThePlansGiftOnSuspend() {
        home()
        // Two 宫保鸡丁 meet the buy-two plan, so suspending offers 米饭 as its gift.
        host.tap("rvProductList", 0).tap("少油").tap("微辣").tap("increase_image").tap("buttonConfirm")
        host.tap("tvSuspendOrder")
        assertTrue(host.screen(), host.screen().contains("tv_name \"米饭\""))
        host.type("et_count", "1").tap("confirm_text")
        // The card keypad follows the gift dialog directly, so no tap is needed to open it.
        suspendWithCard("3", "")
        screenIs("LocalBillListActivity")
        val bill = DbHelper.getLocalBillListByState(PosConstants.LocalBillState.SUSPEND).single()
        assertTrue(bill.scProducts.any { it.name == "米饭" && it.isGift })
    }

    @Test
    fun b5DeletingASuspendedBillGivesTheSoldOutCountBack() {
        home()
        host.tap("rvProductList", 1).tap("微辣").tap("buttonConfirm")
        suspendWithCard("5")
        // Waits before tapping row 1 again so the second 鱼香肉丝 is not dropped as a repeat.
        host.back().waitFor(1100).tap("rvProductList", 1).tap("微辣").tap("buttonConfirm")
        suspendWithCard("6")
        // Each suspended 鱼香肉丝 takes one from the server's limit: 10 − 2 = 8.
        assertEquals(8.0, serverStock(1002), 0.0)
        // each suspended bill takes the next bill number of the day
        val numbers = DbHelper.getLocalBillListByState(PosConstants.LocalBillState.SUSPEND).map { it.billNumber }.sorted()
        assertTrue(numbers.toString(), numbers[0].endsWith("0001") && numbers[1].endsWith("0002"))
        // A long press on the first bill, confirmed, deletes it. That gives its one 鱼香肉丝 back: 8 +
        // 1 = 9.
        host.press("rvBill", 0).tap("确定")
        assertTrue(host.screen(), host.screen().contains("rvBill <list of 1>"))
        assertEquals(9.0, serverStock(1002), 0.0)
    }

    @Test
    fun b6b7AddDishesToASuspendedBillThenDiscountRefundAndGiftWithTickets() {
        home()
        kitchenPrinterAtStandIn()
        host.tap("rvProductList", 1).tap("微辣").tap("buttonConfirm")
        suspendWithCard("6")
        // Menu entry 0 of the bill detail adds dishes.
        host.tap("rvBill", 0).tap("rvLocalBillDetailMenu", 0)
        screenIs("LocalBillHomeActivity")
        host.tap("rvProductList", 2).tap("tvSuspendOrder")
        screenIs("LocalBillDetailActivity")
        // 28.0 = 26 for 鱼香肉丝 + 2 for the added 米饭.
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥28.0\""))
        var jobs = printedJobs(2)
        // The second ticket holds only the newly added 米饭.
        assertTrue(jobs.toString(), jobs.size == 2 && jobs[1].contains("米饭") && !jobs[1].contains("鱼香肉丝"))
        // 鱼香肉丝 at 80 %, then (still chosen) refunded: a ticket tells the kitchen; then 米饭 given as a gift
        host.tap("checkBox", 0).tap("rvLocalBillDetailMenu", 3).type("input#0", "80").tap("确定")
        // 22.8 = 26 × 0.8 + 2.
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥22.8\""))
        host.tap("rvLocalBillDetailMenu", 1).tap("确定")
        jobs = printedJobs(3)
        assertTrue(jobs.toString(), jobs.size == 3 && jobs[2].contains("鱼香肉丝") && jobs[2].contains("退菜"))
        // Row 1, 米饭, is given as a gift through menu entry 2, leaving 0.0 to pay.
        host.tap("checkBox", 1).tap("rvLocalBillDetailMenu", 2).tap("确定")
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥0.0\""))
    }

    @Test
    fun b7CancellingTheAddedDishesGivesTheirSoldOutCountBack() {
        home()
        host.tap("rvProductList", 1).tap("微辣").tap("buttonConfirm")
        suspendWithCard("6")
        host.tap("rvBill", 0).tap("rvLocalBillDetailMenu", 0)
        // The local count is read after the bill is opened. The !! fails if 鱼香肉丝 has no limit.
        val left = EstimatedManager.getProductEstimatedCount(1002, 100201)!!
        host.tap("rvProductList", 1).tap("微辣").tap("buttonConfirm")
        assertEquals(left - 1, EstimatedManager.getProductEstimatedCount(1002, 100201)!!, 0.0)
        // Leaving and confirming drops the dishes added here, so the local count returns to its
        // earlier value.
        host.back().tap("确定")
        screenIs("LocalBillDetailActivity")
        assertEquals(left, EstimatedManager.getProductEstimatedCount(1002, 100201)!!, 0.0)
    }

    @Test
    fun b4SuspendPrintsKitchenTicketsAndSendsTheSoldOutCounts() {
        home()
        kitchenPrinterAtStandIn()
        orderTwoDishes()
        // Category 4, row 0 is 可乐, the bar dish.
        host.tap("elvTypeList", 4).tap("rvProductList", 0).tap("buttonConfirm")
        suspendWithCard("8")
        screenIs("LocalBillListActivity")
        assertTrue(host.screen(), host.screen().contains("tvLocaBillNum \"牌号：8\""))
        // the kitchen (department 1) gets one ticket for all its dishes, the bar (department 2) one per dish
        val jobs = printedJobs(2)
        assertEquals(jobs.toString(), 2, jobs.size)
        assertTrue(jobs.toString(), jobs.any { it.contains("宫保鸡丁") && it.contains("鱼香肉丝") && !it.contains("可乐") })
        assertTrue(jobs.toString(), jobs.any { it.contains("可乐") && !it.contains("宫保鸡丁") })
        // Only the one 鱼香肉丝 is taken from the server's limit of 10.
        assertEquals(9.0, serverStock(1002), 0.0)
    }

    @Test
    fun b4LabelOfADrinkGoesToTheBluetoothLabelPrinter() {
        home()
        // the label printer chosen from a Bluetooth scan (K4); Robolectric's Bluetooth has no paired device to open
        host.tap("ivMenu").tap("gilSettings").tap("gilLabelSettings")
        // The label switch is tapped only when it shows unchecked.
        if (host.screen().contains("[ ] 打印标签")) host.tap("isPrintLabel")  // the setting may be kept from an earlier test
        // The first tap asks for a permission, 允许 grants it, and the second tap opens the device
        // picker.
        host.tap("rlBluetoothDevice").tap("允许").tap("rlBluetoothDevice")
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        // Broadcasting ACTION_FOUND with the device puts it in the scan list.
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        // The short wait lets the broadcast arrive before the first list entry is picked.
        host.waitFor(100).tap("select_dialog_listview", 0).tap("保存")
        while (host.activity.javaClass.simpleName != "HomeActivity") host.back()
        host.tap("elvTypeList", 4).tap("rvProductList", 0).tap("buttonConfirm")
        suspendWithCard("9")
        assertTrue(host.toasts.toString(), host.toasts.contains("标签打印失败"))
    }

    @Test
    fun b8BillRemarkFromTheDictionaryIsKeptOnTheBill() {
        home()
        host.tap("rvProductList", 2).tap("viewShoppingCart").tap("备注")
        screenIs("AddRemarkActivity")
        // Picks the second remark in the dictionary.
        host.tap("rvRemark", 1).tap("tv_confirm")
        screenIs("ShoppingCartActivity")
        val bill = DbHelper.getLocalBillListByState(PosConstants.LocalBillState.SELECTING).single()
        assertTrue(bill.remark, bill.remark.contains("打包带走"))
    }

    @Test
    fun b6SuspendedBillOpensAndReachesThePayScreen() {
        home()
        orderTwoDishes()
        suspendWithCard("12")
        host.tap("rvBill", 0)
        screenIs("LocalBillDetailActivity")
        // 鱼香肉丝's price changed to 20 under 更多 → 改价
        host.tap("checkBox", 1).tap("rvLocalBillDetailMenu", 4).tap("rvLocalBillDetailMenu", 5).type("input#0", "20").tap("确定")
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartTotalPrice \"￥48.0\""))
        host.tap("结账")
        screenIs("PayActivity")
    }
}
