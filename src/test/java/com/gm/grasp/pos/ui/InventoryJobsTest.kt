package com.gm.grasp.pos.ui

import com.gm.grasp.pos.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs L1-L11: the store inventory screens reached from the menu's function list. */
class InventoryJobsTest : AppTest() {

    private fun openFunctions() {
        bind()
        login()
        if (host.find("今日待办事项") != null) host.tap("取消")
        host.tap("ivMenu").tap("gilZXrequire")
        screenIs("FunctionEntranceActivity")
    }

    private fun stockOf(code: String) = server.data.find("Materials", "Code", code).get("Qty").asDouble

    private fun lastBill() = server.data.list("ZxBills").last().asJsonObject

    /** L6 with the picker (L11): 3 bags of flour reported lost leave 17 of 20 in stock. */
    @Test
    fun l6LossReportOfPickedMaterialLowersTheStock() {
        openFunctions()
        host.tap("报损").tap("btnAddMaterial")
        screenIs("MaterialSelectActivity")
        host.tap("面粉/袋").tap("top_bar_right_text_button_material_select_confirm")
        screenIs("FrmLossActivity")
        host.tap("tv_Num").type("input#0", "3").tap("确定")
        assertTrue(host.screen(), host.screen().contains("tv_totalNum \"3.0\""))
        host.tap("tv_save")
        assertEquals("Loss", lastBill().get("Kind").asString)
        assertEquals(17.0, stockOf("801001"), 0.0)
        screenIs("FunctionEntranceActivity")
    }

    /** L2: the seeded purchase order CG0001 (10 bags of flour) is accepted and leaves the list; the flour is stocked. */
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
}
