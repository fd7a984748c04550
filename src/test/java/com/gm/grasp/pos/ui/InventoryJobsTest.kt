package com.gm.grasp.pos.ui

import com.gm.grasp.pos.host.AppTest
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.entity.User
import com.gm.grasp.pos.ui.zhenxing.checkDailyTime
import com.gm.grasp.pos.ui.zhenxing.dialog.MaterialEntryDialog
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation.MaterialUnitListBean
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat

/** Jobs L1-L11: the store inventory screens reached from the menu's function list. */
class InventoryJobsTest : AppTest() {

    private fun openFunctions(businessDay: String? = null) {
        if (businessDay != null) server.data.root().addProperty("DailySettleEndDate", "$businessDay 00:00:00")
        bind()
        login()
        if (businessDay != null) { // the login warns that the business day is not today
            host.tap("确定")
            if (host.find("备用金") != null) host.type("input#0", "100").tap("确定")
        }
        if (host.find("今日待办事项") != null) host.tap("取消")
        host.tap("ivMenu").tap("gilZXrequire")
        screenIs("FunctionEntranceActivity")
    }

    private fun stockOf(code: String) = server.data.find("Materials", "Code", code).get("Qty").asDouble

    private fun lastBill() = server.data.list("ZxBills").last().asJsonObject

    private fun shows(vararg texts: String) = texts.forEach { assertTrue(it, host.screen().contains(it)) }

    /** Two bills settled at noon of [day]: 12.5 by Grasp pay (a ZFT order) and 30 by 货易点 (an HMake payment). */
    private fun paidBills(day: String) {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm").parse("$day 12:00").time / 1000
        for ((n, pay) in listOf("8, \"PayAmount\": 12.5, \"GraspPay\": {\"OutTradeNo\": \"T0001\"}", "344710001180672, \"PayAmount\": 30.0").withIndex()) {
            server.data.list("Bills").add(JsonParser.parseString("{\"BillNumber\": \"B$n\", \"State\": 0, \"CreaterTime\": \"$time\", \"BillPayInfo\": [{\"PaymentWayId\": $pay}]}"))
        }
    }

    /** L1: 4 bags of flour bought by the store for 25 in all are stocked; the receipt lists with a unit price of 6.25; L3 returns 1. */
    @Test
    fun l1SelfPurchaseReceiptStocksTheGoods() {
        openFunctions()
        val bills = server.data.list("ZxBills").size()
        host.tap("入库").tap("top_bar_right_text_button_material_return").tap("rl_chooseUnit").tap("门店自购").tap("确定")
        // saved without materials: refused, and no bill is left behind
        host.tap("tv_save")
        assertTrue(host.toasts.contains("新增入库单失败,请重试"))
        assertEquals(bills, server.data.list("ZxBills").size())
        host.tap("btnAddMaterial").tap("面粉/袋").tap("top_bar_right_text_button_material_select_confirm")
        host.tap("tv_Num").type("input#0", "4").tap("确定").tap("tv_total").type("input#0", "25").tap("确定")
        host.tap("tv_save")
        screenIs("InputStoreActivity")
        shows("tv_amount \"25.0\"")
        assertEquals(24.0, stockOf("801001"), 0.0)
        host.tap("rvInput", 0)
        shows("tv_currentUnit \"门店自购\"", "tv_mateNum \"4.0\"", "tv_price \"6.25元\"")
        host.back().back().tap("退货").tap("rvReturn", 0).tap("tv_returnNum").type("input#0", "1").tap("确定").tap("btn_backConfirm")
        assertEquals(23.0, stockOf("801001"), 0.0)
    }

    /** L3: 2 of the 5 kg of chicken received with CG0003 go back: 57.00, stock 13, 3 kg left to return. */
    @Test
    fun l3ReturnToSupplierLowersStockAndReturnable() {
        openFunctions()
        host.tap("退货").tap("rvReturn", 0).tap("tv_returnNum").type("input#0", "2").tap("确定")
        shows("tv_total \"57.00\"")
        host.tap("btn_backConfirm")
        assertTrue(host.toasts.contains("退货成功"))
        assertEquals("BackPurchase", lastBill().get("Kind").asString)
        assertEquals(13.0, stockOf("801002"), 0.0)
        host.tap("rvReturn", 0)
        shows("可退数量 : 3.0")
    }

    /** L4: 2 bags of flour used make 100 to declare; ZFT 12.5 and 货易点 30 come from the totals services, Eleme 20+5+5 from the take-out calculator, cash the rest. */
    @Test
    fun l4DailyStockTakeAndDeclarationLeadToSettlement() {
        paidBills("2026-11-16")
        openFunctions("2026-11-16")
        host.tap("日盘做账").tap("quantity_text").type("input#0", "18").tap("确定").tap("btnConfirm")
        shows("tv_Amount \"100.0\"")
        host.tap("tv_topay")
        screenIs("CashierInfoActivity")
        shows("\"任我行支付通\"", "tvPayMoney \"12.5\"", "\"货易点\"", "tvPayMoney \"30.0\"", "应收金额: 57.5")
        host.tap("top_bar_right_image_button_billlist_search").tap("tvTakeOutCounter").tap("spSelect", 1)
        host.type("et_OriginTotal", "30").type("et_SaleTotal", "25").type("et_Total", ".").tap("confirm_text")
        assertEquals("金额格式不正确", host.toasts.last())
        host.type("et_Total", "20").tap("confirm_text")
        shows("\"饿了么外卖\"", "tvPayMoney \"20.0\"", "\"饿了么优惠\"", "\"饿了么折扣\"", "应收金额: 27.5")
        host.tap("btnAddPayWay").tap("现金").tap("btnConfirm").tap("tvPayMoney", 5).type("input#0", "27.5").tap("确定")
        shows("应收金额: 0.0")
        host.tap("btnConfirm")
        shows("是否直接进行日结?")
        host.tap("确定")
        screenIs("DailySettlementActivity")
        assertEquals(6, lastBill().getAsJsonArray("PayInfos").size())
        assertEquals(18.0, stockOf("801001"), 0.0)
    }

    /** L5: the picker (L11) offers the packing boxes; 2 boxes and 50 single ones counted make 250; on an ordinary business day it asks first. */
    @Test
    fun l5AuxiliaryStockTakeCountsInUnits() {
        openFunctions("2026-11-16")
        host.tap("辅料盘点").tap("btnAddMaterial").tap("打包盒/个").tap("top_bar_right_text_button_material_select_confirm").tap("btnEntry")
        host.tap("quantity_text", 1).type("input#0", "2").tap("确定").tap("quantity_text", 0).type("input#0", "50").tap("确定").tap("确定")
        shows("quantity_text \"250\"")
        host.tap("btnConfirm")
        shows("当日不应该进行旬盘")
        host.tap("确定")
        assertTrue(host.toasts.contains("旬盘成功"))
        host.tap("确定")
        screenIs("DailySettlementActivity")
        assertEquals(250.0, stockOf("701001"), 0.0)
    }

    /** L9: the day's ZFT and HMake payments are listed with their totals. */
    @Test
    fun l9PayDetailListsZftAndHMakePayments() {
        val today = SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())
        paidBills(today)
        openFunctions()
        host.tap("支付详情")
        shows("<list of 2>", "\"T0001\"", "\"B1\"", "tvZftTotal \"12.5\"", "tvHMTotal \"30.0\"", "合计 : 42.5")
    }

    /** L10: the order page that CloudWaterFlow names is loaded in the WebView. */
    @Test
    fun l10OrderGoodsLoadsTheOrderPage() {
        openFunctions()
        host.tap("订货")
        shows("/OrderGoods/Index?user_id=30001", "订货 测试门店 面粉 库存 20.0袋")
        assertFalse(host.screen().contains("加载中"))
    }

    /** Stock-take days: the 10th, the 20th and the month's last day are not ordinary business days. */
    @Test
    fun businessDayCheckKnowsTheTenDayStockTakes() {
        val ordinary = listOf("2026-02-10", "2026-02-15", "2026-02-20", "2026-02-28", "2024-02-28", "2026-12-31").map {
            DataManager.saveUser(User().apply { dailySettleEndDate = "$it 00:00:00" })
            checkDailyTime()
        }
        assertEquals(listOf(false, true, false, false, true, false), ordinary)
    }

    /** The entry dialog splits a count over the units, largest first, and sums what is typed back in base units. */
    @Test
    fun materialEntrySplitsAndSumsUnits() {
        fun unit(relation: Double) = MaterialUnitListBean().apply { unitRelation = relation }
        val units = arrayListOf(unit(1.0), unit(12.0), unit(0.0))
        val dialog = MaterialEntryDialog(host.activity, "汉堡胚", units, 25.0)
        assertEquals(listOf(1.0, 2.0, 0.0), units.map { it.qty })
        units[1].inputQty = 3.0
        dialog.updateInputTotalQty()
        var total = -1.0
        dialog.setConfirmCallback(object : MaterialEntryDialog.ConfirmCallback {
            override fun onConfirm(inputQty: Double) { total = inputQty }
        })
        dialog.show()
        host.tap("确定")
        assertEquals(37.0, total, 0.0)
    }

    /** L6 with the picker (L11): 3 bags of flour reported lost (type 2) leave 17 of 20 in stock. */
    @Test
    fun l6LossReportOfPickedMaterialLowersTheStock() {
        openFunctions()
        host.tap("报损").tap("sp_lossType", 1).tap("btnAddMaterial")
        screenIs("MaterialSelectActivity")
        host.tap("面粉/袋").tap("top_bar_right_text_button_material_select_confirm")
        screenIs("FrmLossActivity")
        host.tap("tv_Num").type("input#0", "3").tap("确定")
        assertTrue(host.screen(), host.screen().contains("tv_totalNum \"3.0\""))
        host.tap("tv_save")
        assertEquals("Loss", lastBill().get("Kind").asString)
        assertEquals(2, lastBill().get("Remark").asInt)
        assertEquals(17.0, stockOf("801001"), 0.0)
        screenIs("FunctionEntranceActivity")
    }

    /** L2: the seeded purchase order CG0001 (10 bags of flour) is accepted and leaves the list; the flour is stocked; L3 returns 4. */
    @Test
    fun l2AcceptedPurchaseOrderStocksItsGoods() {
        openFunctions()
        host.tap("验收")
        assertTrue(host.screen(), host.screen().contains("tv_orderName \"CG0001\""))
        host.tap("rvCheck", 0)
        assertTrue(host.screen(), host.screen().contains("tv_totalNum \"10.0\""))
        host.tap("btn_confirm").tap("确定")
        screenIs("CheckMaterialActivity")
        assertTrue(host.screen(), !host.screen().contains("CG0001"))
        assertEquals(30.0, stockOf("801001"), 0.0)
        host.back().tap("退货").tap("rvReturn", 1).tap("tv_returnNum").type("input#0", "4").tap("确定").tap("btn_backConfirm")
        host.tap("rvReturn", 1)
        shows("可退数量 : 6.0")
        assertEquals(26.0, stockOf("801001"), 0.0)
    }

    /** L7: 2.5 kg of chicken reported over raise the stock from 15 to 17.5. */
    @Test
    fun l7OverflowReportRaisesTheStock() {
        openFunctions()
        host.tap("报溢").tap("btnAddMaterial").tap("鸡肉/千克").tap("top_bar_right_text_button_material_select_confirm")
        host.tap("tv_Num").type("input#0", "2.5").tap("确定")
        host.tap("btnConfirm")
        assertEquals("OverFlow", lastBill().get("Kind").asString)
        assertEquals(17.5, stockOf("801002"), 0.0)
        screenIs("FunctionEntranceActivity")
    }

    /** L8: the seeded transfer in DB0002 (4 kg of chicken) is accepted; the chicken is stocked. */
    @Test
    fun l8AcceptedTransferInStocksItsGoods() {
        openFunctions()
        host.tap("转货验收").tap("rvSwitchList", 0).tap("btnConfirm").tap("确定")
        assertEquals(true, server.data.find("ZxBills", "billCode", "DB0002").get("Passed").asBoolean)
        assertEquals(19.0, stockOf("801002"), 0.0)
    }

    /** L8: a refresh that fails (the store unknown to the server) ends, so the next pull loads the list again. */
    @Test
    fun l8FailedRefreshOfTheTransferListCanBePulledAgain() {
        openFunctions()
        host.tap("转货验收")
        shows("rvSwitchList <list of 1>")
        val store = server.data.obj("Store")
        val storeId = store.get("StoreId")
        store.addProperty("StoreId", 0)
        host.pull("mSmartRefresh", false)
        assertEquals("查询失败", host.toasts.last())
        store.add("StoreId", storeId)
        server.data.find("ZxBills", "billCode", "DB0002").addProperty("Passed", true)
        host.pull("mSmartRefresh", false)
        shows("rvSwitchList <list of 0>")
    }
}
