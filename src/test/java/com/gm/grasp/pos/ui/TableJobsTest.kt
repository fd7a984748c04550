/*
 * Drives the app on the PC host as the waiter through table service: the table map, opening and
 * reserving tables, ordering, discounts, holding and calling up dishes, transferring, merging,
 * linking, clearing and settling. Each test logs in through tableLogin, acts through chained host
 * taps and typing, then checks screen text, toasts, the printer's text jobs and the server's
 * Tables, StorageOrders and Bills rows. table, order and rows read those rows each time they are
 * called, so a check sees the state left by the taps before it; order and rows only work once the
 * table has a TableGUID. The last test calls TableDetailFragment.getTableList directly to check
 * how linked tables are grouped.
 */
package com.gm.grasp.pos.ui

import com.gm.grasp.pos.host.AppTest
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** Jobs E1-E11: table service on the PC host (user waiter, BusinessType 2). */
class TableJobsTest : AppTest() {

    /**
     * Binds as the PC host and logs in as the waiter; the permission dialog is tapped away only
     * when the screen shows it, and the login must end on TableActivity, which every table test
     * starts from.
     */
    private fun tableLogin() {
        bind(pcHost = true)
        host.type("etStoresNumber", "waiter").type("etCommPassword", "888888").tap("btnLogin")
        if (host.screen().contains("allow READ_PHONE_STATE")) host.tap("允许")
        screenIs("TableActivity")
    }

    private fun table(name: String) = server.data.find("Tables", "TableName", name)

    /**
     * Finds the storage order by the table's TableGUID, so the table must be open: for a free
     * table get returns null and asString throws.
     */
    private fun order(name: String) = server.data.find("StorageOrders", "TableGUID", table(name).get("TableGUID").asString)

    /**
     * Each BillProductInfo element is cast to JsonObject and kept in the server's order, which the
     * tests compare with the cart order (宫保鸡丁 first, 米饭 second).
     */
    private fun rows(name: String) = order(name).getAsJsonObject("BillInfo").getAsJsonArray("BillProductInfo").map { it as JsonObject }

    /**
     * Joins every .txt job the printer wrote, sorted by file and decoded as GBK; listFiles returns
     * null when the printer folder is missing, and !! then fails the test.
     */
    private fun printed() = File(folder.root, "printer").listFiles { f -> f.name.endsWith(".txt") }!!.sorted().joinToString("\n") { it.readText(charset("GBK")) }

    /**
     * Each text is its own assertion message, so a failure names the missing text.
     */
    private fun see(vararg texts: String) = texts.forEach { assertTrue(it, host.screen().contains(it)) }

    private fun openTable(name: String = "大厅1号") {
        tableLogin()
        // Three persons and the dine-in type; without rbBillTypeIn the confirm only raises a
        // toast, as e1 checks.
        host.tap(name).type("et_personNum", "3").tap("rbBillTypeIn").tap("buttonConfirm")
        screenIs("TableDetailActivity")
    }

    /** Opens 大厅1号, orders 宫保鸡丁 (少油, 微辣) and 米饭 and puts the rice on hold (等叫) before confirming. */
    private fun orderDishes() {
        openTable()
        host.tap("点菜").tap("宫保鸡丁").tap("少油").tap("微辣").tap("buttonConfirm").tap("米饭").tap("tvSuspendOrder")
        // checkBox index 1 is the second cart row; holding it with btn_wait keeps it off the
        // kitchen ticket checked in e4.
        host.tap("checkBox", 1).tap("btn_wait").tap("btnConfirm")
        screenIs("TableDetailActivity")
    }

    @Test
    fun e1TableMapByAreaWithSearchAndRefresh() {
        tableLogin()
        see("tvTableName \"大厅1号\"", "tvSeatNum \"4人桌\"", "tvTableName \"包间1\"")
        // a free table has no order type: opening it asks for one
        host.tap("大厅1号").type("et_personNum", "3").tap("buttonConfirm")
        assertEquals("请选择订单类型", host.toasts.last())
        host.back()
        host.tap("包间")
        // The 包间 tab hides the hall tables and keeps the room ones.
        assertTrue(host.screen(), !host.screen().contains("大厅2号") && host.screen().contains("包间1"))
        // A table added to the server data shows only after the refresh button reloads the map.
        server.data.list("Tables").add(JsonParser.parseString("{TableId: 4, TableAreaId: 2, TableCode: 'B02', TableName: '包间2', SeatNumber: 8, HasUsed: false, TableUsedState: 1}"))
        host.tap("tableRefreshIv").tap("包间")
        see("tvTableName \"包间2\"", "tvSeatNum \"8人桌\"")
        host.tap("top_bar_right_image_button_table_search").type("input#0", "2号").tap("确定")
        see("tableNameTv \"大厅2号\"", "buttonConfirm \"开台\"")
    }

    @Test
    fun e2OpenTwoReservedTables() {
        // a meal section of the whole day, so that the reservation belongs to the current one
        server.data.root().add("MealSections", JsonParser.parseString("[{Id: 9, Code: '09', Name: '全天', BeginTime: '00:00', EndTime: '23:59'}]"))
        // A reservation for today at 18:30 on table ids 2 and 3, for 6, in meal section 9 added
        // above.
        server.data.list("Reserves").add(JsonParser.parseString("{ReserveId: 7, PointOrderId: '', ReservePeople: '王先生', ReserveDate: '${java.time.LocalDate.now()} 18:30', EatTimeId: 9, EatNumber: '6', State: 0, TableIds: [2, 3]}"))
        tableLogin()
        see("tvOnTime \"[预]王先生 / 18:30\"")
        host.tap("大厅2号").tap("rbBillTypeIn").tap("预订开台")
        screenIs("TableDetailActivity")
        // Persons and type come from the reservation: 6 persons, none typed in.
        see("tvTableName \"大厅2号\"", "tvPersonNum \"6\"", "tvBillType \"堂食\"")
        assertEquals(1, server.data.find("Reserves", "ReserveId", 7).get("State").asInt)
        // Opening the reserved 大厅2号 links the reservation's other table: 包间1 gets ContactInfo
        // 大厅2号#2#3 and TableUsedState 2, while the unreserved 大厅1号 stays at 1.
        assertEquals("大厅2号#2#3", table("包间1").get("ContactInfo").asString)
        assertEquals(2, table("包间1").get("TableUsedState").asInt)
        assertEquals(1, table("大厅1号").get("TableUsedState").asInt)
    }

    @Test
    fun e3EditPersonsAndBillType() {
        // turned while a table's open dialog is showing: the rebuilt dialog is empty and goes with back
        tableLogin()
        host.tap("大厅1号").turn().back()
        screenIs("TableActivity")
        host.tap("大厅1号").type("et_personNum", "3").tap("rbBillTypeIn").tap("buttonConfirm")
        see("tvPersonNum \"3\"", "tvBillType \"堂食\"", "tvOpenUser \"李服务\"")
        // rlTableInfo reopens the persons and type dialog on an open table; the change is saved on
        // the server as PersonNum 5.
        host.tap("rlTableInfo").type("et_personNum", "5").tap("rbBillTypeOut").tap("buttonConfirm")
        see("tvPersonNum \"5\"", "tvBillType \"外卖\"")
        assertEquals(5, table("大厅1号").get("PersonNum").asInt)
        host.tap("top_bar_left_back_image")
        screenIs("TableActivity")
        // No dishes were ordered, so the map shows ￥0.0 for the table.
        see("tvMoney \"￥0.0\"")
    }

    @Test
    fun e4OrderDishesForATable() {
        orderDishes()
        // 28 for the chicken plus 2 for the rice gives ￥30.0.
        see("tvProductName \"宫保鸡丁（份）\"", "tvProductName \"米饭（碗）\"", "tvShoppingCartTotalPrice \"￥30.0\"")
        assertEquals(listOf("宫保鸡丁", "米饭"), rows("大厅1号").map { it.get("ProductName").asString })
        // Both rows are on the server, yet the held rice is absent from the 点菜单 print.
        assertTrue(printed(), printed().contains("点菜单 大厅1号") && printed().contains("宫保鸡丁(份)  x1") && !printed().contains("米饭"))
    }

    @Test
    fun e5DiscountGiftSpecialPriceAndRefund() {
        orderDishes()
        // Worked numbers: 80 percent of 28 is 22.4, plus the rice's 2 gives 24.4; giving the rice
        // away leaves 22.4, and a new price of 20 on the first row leaves 20.0.
        host.tap("checkBox", 0).tap("折扣").type("input#0", "80").tap("确定")
        see("tvProductPrice \"￥22.4\"", "tvShoppingCartTotalPrice \"￥24.4\"")
        host.tap("checkBox", 1).tap("赠送").tap("确定")
        see("tvShoppingCartTotalPrice \"￥22.4\"")
        host.tap("checkBox", 0).tap("更多").tap("改价").type("input#0", "20").tap("确定")
        see("tvShoppingCartTotalPrice \"￥20.0\"")
        // The changed price is saved in the order's BillInfo on the server, not only shown.
        assertEquals(20.0, order("大厅1号").getAsJsonObject("BillInfo").get("Total").asDouble, 0.001)
        // Refunding the first row prints a 退菜单, marks the row IsRefund and brings the saved total
        // to 0.
        host.tap("checkBox", 0).tap("退菜").tap("确定")
        assertTrue(printed(), printed().contains("退菜单 大厅1号"))
        assertTrue(rows("大厅1号")[0].get("IsRefund").asBoolean)
        assertEquals(0.0, order("大厅1号").getAsJsonObject("BillInfo").get("Total").asDouble, 0.001)
    }

    @Test
    fun e6HoldCallUpAndRush() {
        orderDishes()
        // The held rice row has ProductAttachState 1; after calling up and rushing, both rows read
        // 3.
        assertEquals(1, rows("大厅1号")[1].get("ProductAttachState").asInt)
        host.tap("更多").tap("叫起").tap("全选").tap("确定")
        assertTrue(host.toasts.contains("叫起成功"))
        // Calling up prints the held rice that the first kitchen ticket left out.
        assertTrue(printed(), printed().contains("叫起单 大厅1号") && printed().contains("米饭(碗)  x1"))
        host.tap("催菜").tap("全选").tap("确定")
        assertTrue(printed(), printed().contains("催菜单 大厅1号"))
        assertEquals(listOf(3, 3), rows("大厅1号").map { it.get("ProductAttachState").asInt })
    }

    /**
     * A table is free when HasUsed is false and no TableGUID is left, so order() can no longer
     * find a storage order for it.
     */
    private fun free(name: String) = !table(name).get("HasUsed").asBoolean && !table(name).has("TableGUID")

    /** 大厅2号 opened for 2 from the map, then back to the map. */
    private fun openSecondTable() {
        host.tap("top_bar_left_back_image").tap("大厅2号").type("et_personNum", "2").tap("rbBillTypeIn").tap("buttonConfirm")
    }

    @Test
    fun e7TransferTheTableWithItsDishes() {
        orderDishes()
        host.tap("更多").tap("转台").tap("btnSelectTable")
        // The list offered for a transfer leaves out the table being transferred.
        assertTrue(host.screen(), !host.screen().contains("大厅1号"))
        host.tap("大厅2号").tap("btnConfig")
        screenIs("TableDetailActivity")
        // Persons and dishes move with the transfer to 大厅2号, and 大厅1号 is freed.
        see("tvTableName \"大厅2号\"", "tvPersonNum \"3\"", "tvShoppingCartTotalPrice \"￥30.0\"")
        assertTrue(free("大厅1号"))
        assertEquals(listOf("宫保鸡丁", "米饭"), rows("大厅2号").map { it.get("ProductName").asString })
    }

    @Test
    fun e8MergeAnotherTableIntoThisOne() {
        orderDishes()
        openSecondTable()
        host.tap("更多").tap("并台").tap("btnSelectTable").tap("大厅1号").tap("btnConfig")
        // Merging 大厅2号 (2 persons, no dishes) into 大厅1号 adds persons, 3 + 2 = 5, and keeps the
        // ￥30.0 total; only one storage order keeps the bill number.
        see("tvTableName \"大厅1号\"", "tvPersonNum \"5\"", "tvShoppingCartTotalPrice \"￥30.0\"")
        assertTrue(free("大厅2号"))
        assertEquals(1, server.data.filter("StorageOrders", "BillNumber", table("大厅1号").get("BillNumber").asString).size())
        // A part cash payment of 10, then leaving the pay screen, must return to the merged
        // table's detail without the 获取桌台信息失败 toast.
        host.tap("tvPay").tap("现金").type("input#0", "10").tap("确定").back().tap("确定")
        screenIs("TableDetailActivity")
        assertTrue(host.toasts.toString(), !host.toasts.contains("获取桌台信息失败"))
    }

    @Test
    fun e9LinkATableThenSettleBothTogether() {
        orderDishes()
        host.tap("更多").tap("联台").tap("btnSelectTable").tap("大厅2号").tap("item_right_text_id").tap("btnConfig")
        assertTrue(host.toasts.contains("联台成功"))
        // The linked table's ContactInfo names the main table 大厅1号, then ids 1 and 2.
        assertEquals("大厅1号#1#2", table("大厅2号").get("ContactInfo").asString)
        host.tap("tvPay")
        see("当前桌台为联台,请选择独立结账或合并结账")
        host.tap("合并结账")
        screenIs("PsPayActivity")
        host.tap("现金").tap("确定").tap("tvPayConfirm")
        screenIs("TableActivity")
        assertTrue(free("大厅1号") && free("大厅2号"))
        // Settling together removes both storage orders and saves one bill of 30.0, the whole
        // order of 大厅1号.
        assertEquals(0, server.data.list("StorageOrders").size())
        assertEquals(30.0, server.data.list("Bills")[0].asJsonObject.get("Total").asDouble, 0.001)
    }

    @Test
    fun e10ADepositBlocksClearingTheTable() {
        openTable()
        // Pledge is set on the order object the server data returns; the taps that follow expect
        // the app to refuse clearing at 100 and allow it at 0.
        order("大厅1号").addProperty("Pledge", 100.0)
        host.tap("更多").tap("撤台")
        assertTrue(host.toasts.contains("存在未处理押金，无法撤台"))
        screenIs("TableDetailActivity")
        order("大厅1号").addProperty("Pledge", 0.0)
        host.tap("撤台")
        assertTrue(host.toasts.contains("撤台成功"))
        screenIs("TableActivity")
        assertTrue(free("大厅1号"))
        // Clearing also deletes the table's storage order, so none is left.
        assertEquals(0, server.data.list("StorageOrders").size())
    }

    @Test
    fun e11PreBillThenCheckoutInCash() {
        orderDishes()
        // 埋单 prints the 预结单 and locks ordering: 点菜 then only shows a toast.
        host.tap("更多").tap("埋单")
        assertTrue(host.toasts.contains("埋单成功"))
        assertTrue(printed(), printed().contains("预结单 大厅1号"))
        host.tap("点菜")
        assertTrue(host.toasts.contains("已埋单,无法点菜"))
        host.tap("tvPay")
        screenIs("PsPayActivity")
        host.tap("现金").tap("确定").tap("tvPayConfirm")
        screenIs("TableActivity")
        assertTrue(free("大厅1号"))
        // The saved bill carries the table's id.
        assertEquals(table("大厅1号").get("TableId").asLong, server.data.list("Bills")[0].asJsonObject.get("TableId").asLong)
    }

    @Test
    fun linkedTablesAreGroupedByTheirMainTableForTheCombinedCheckout() {
        // ContactInfo values: tables 1 and 2 name the main table 大厅1号 with id 1, table 3 names
        // 包间1, table 4 is not linked.
        val tables = listOf(1 to "大厅1号#1#1", 2 to "大厅1号#1#2", 3 to "包间1#3#3", 4 to "").map { (id, info) ->
            com.gm.grasp.pos.net.http.entity.Table().apply { tableId = id.toLong(); tableName = "T$id"; tableGUID = "g$id"; contactInfo = info }
        }
        val detail = com.gm.grasp.pos.ui.tabledetail.TableDetailFragment()
        detail.mStartTableInfo = com.gm.grasp.pos.net.http.entity.StartTableInfo().apply { tableId = 1 }
        // The test expects syncMap to hold the other tables of the same main table, name to GUID,
        // and mContactInfo the starting table's own value: from table 1 only T2 is found, from
        // table 2 only T1, and table 3 never.
        detail.getTableList(tables)
        assertEquals(mapOf("T2" to "g2"), detail.syncMap)
        assertEquals("大厅1号#1#1", detail.mContactInfo)
        detail.mStartTableInfo!!.tableId = 2
        detail.getTableList(tables)
        assertEquals(mapOf("T1" to "g1"), detail.syncMap)
        detail.mStartTableInfo!!.tableId = 4
        detail.getTableList(tables)
        // Table 4 has an empty ContactInfo, so nothing is grouped.
        assertTrue(detail.syncMap.isEmpty())
    }
}
