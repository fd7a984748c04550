package com.gm.grasp.pos.ui

import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.host.AppTest
import com.gm.grasp.pos.manager.PosConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File
import java.nio.charset.Charset

/** Jobs B1-B8: cloud fast-food ordering on the home screen, suspended (local) bills and their kitchen tickets. */
class LocalBillJobsTest : AppTest() {

    private fun home() {
        bind()
        login()
        if (host.find("今日待办事项") != null) host.tap("取消")
        screenIs("HomeActivity")
    }

    /** The kitchen printer (a network one, set on this POS) points at the stand-in printer. */
    private fun kitchenPrinterAtStandIn() {
        host.tap("ivMenu").tap("gilSettings").tap("gilKitchenSettings").tap("rvPrinterList", 0)
        host.tap("gilPrinterType").tap("网口打印机")
        host.type("input#0", "127").type("input#1", "0").type("input#2", "0").type("input#3", "1")
                .type("input#4", printer.port.toString())
        host.tap("保存")
        while (host.activity.javaClass.simpleName != "HomeActivity") host.back()
    }

    /** 宫保鸡丁 with 少油 and 微辣, and 鱼香肉丝 (sold-out count 10 on the server) with 微辣. */
    private fun orderTwoDishes() {
        host.tap("rvProductList", 0).tap("少油").tap("微辣").tap("buttonConfirm")
        host.tap("rvProductList", 1).tap("微辣").tap("buttonConfirm")
    }

    private fun suspendWithCard(card: String) {
        host.tap("tvSuspendOrder")
        for (digit in card) host.tap("num_${digit}_button")
        host.tap("confirm_text")
    }

    private fun printedJobs(count: Int): List<String> {
        val dir = File(folder.root, "printer")
        for (i in 0 until 100) {
            if ((dir.listFiles { f -> f.name.endsWith(".txt") }?.size ?: 0) >= count) break
            host.waitFor(50)
        }
        return (dir.listFiles { f -> f.name.endsWith(".txt") } ?: emptyArray()).sortedBy { it.name }
                .map { String(it.readBytes(), Charset.forName("GBK")) }
    }

    private fun serverStock(productId: Long) =
            server.data.find("ProductStocks", "ProductId", productId)!!.get("Count").asDouble

    @Test
    fun b1DishWithMakeWayAndTasteGoesIntoTheCart() {
        home()
        host.tap("rvProductList", 0).tap("buttonConfirm")
        // a make-way is asked for: the dialog stays
        assertTrue(host.screen(), host.screen().contains("productName \"宫保鸡丁\""))
        host.tap("少油").tap("微辣").tap("buttonConfirm")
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
    fun b4SuspendPrintsKitchenTicketsAndSendsTheSoldOutCounts() {
        home()
        kitchenPrinterAtStandIn()
        orderTwoDishes()
        host.tap("elvTypeList", 4).tap("rvProductList", 0).tap("buttonConfirm")
        suspendWithCard("8")
        screenIs("LocalBillListActivity")
        assertTrue(host.screen(), host.screen().contains("tvLocaBillNum \"牌号：8\""))
        // the kitchen (department 1) gets one ticket for all its dishes, the bar (department 2) one per dish
        val jobs = printedJobs(2)
        assertEquals(jobs.toString(), 2, jobs.size)
        assertTrue(jobs.toString(), jobs.any { it.contains("宫保鸡丁") && it.contains("鱼香肉丝") && !it.contains("可乐") })
        assertTrue(jobs.toString(), jobs.any { it.contains("可乐") && !it.contains("宫保鸡丁") })
        assertEquals(9.0, serverStock(1002), 0.0)
    }

    @Test
    fun b8BillRemarkFromTheDictionaryIsKeptOnTheBill() {
        home()
        host.tap("rvProductList", 2).tap("viewShoppingCart").tap("备注")
        screenIs("AddRemarkActivity")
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
        assertTrue(host.screen(), host.screen().contains("鱼香肉丝"))
        host.tap("结账")
        screenIs("PayActivity")
    }
}
