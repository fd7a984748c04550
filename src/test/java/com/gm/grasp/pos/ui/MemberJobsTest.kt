/*
 * Tests member-card work against the server's seeded JSON. Most tests open a hub entry with hub()
 * and find a card by typing into etVipSearch and pressing enter. They then act on the screen and
 * check toasts and the Members, MemberRecords, MemberDeposits, Coupons and CreditUsers data.
 * scan() skips the camera by reading CaptureFragment's private analyzeCallback field through
 * reflection and calling onAnalyzeSuccess with a 1×1 bitmap. Some tests start from the cashier
 * flow instead, and one binds to a PC host and logs in as a waiter.
 */
package com.gm.grasp.pos.ui

import android.graphics.Bitmap
import android.support.v4.app.FragmentActivity
import com.gm.grasp.pos.host.AppTest
import com.gm.grasp.pos.print.config.PrintConfigManager
import com.gm.grasp.pos.print.config.PrintModel
import com.google.gson.JsonObject
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs H1-H12 and I1: members, their cards and coupons, from the member hub and the menu (cloud). */
class MemberJobsTest : AppTest() {

    /**
     * The !! throws if the card is absent. Tests that expect no card call find directly.
     */
    private fun member(number: String): JsonObject = server.data.find("Members", "Number", number)!!

    private fun menu() {
        bind()
        login()
        if (host.find("今日待办事项") != null) host.tap("取消")
        host.tap("ivMenu")
    }

    /**
     * hub() builds on menu(): it opens the member manager and then the given entry tile.
     */
    private fun hub(entry: String) {
        menu()
        host.tap("gilVipManager").tap(entry)
    }

    /**
     * The enter key submits the search; nothing is tapped.
     */
    private fun search(card: String) {
        host.type("etVipSearch", card).enter("etVipSearch")
    }

    /**
     * Opens the picker on the tile, chooses the item and confirms.
     */
    private fun pick(tile: String, item: String) {
        host.tap(tile).tap(item).tap("确定")
    }

    /** The scanner reads [code] (the stand-in camera fragment reports it to the screen's callback). */
    private fun scan(code: String) {
        // first throws if the screen holds no CaptureFragment.
        val fragment = (host.activity as FragmentActivity).supportFragmentManager.fragments.first { it is CaptureFragment }
        // The callback field is private, so isAccessible is set before reading it.
        val callback = CaptureFragment::class.java.getDeclaredField("analyzeCallback").apply { isAccessible = true }.get(fragment)
        (callback as CodeUtils.AnalyzeCallback).onAnalyzeSuccess(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), code)
        // Lets the work posted by the callback run before the test checks anything.
        host.settle()
    }

    /**
     * The toast list is the failure message, so a miss shows what was shown.
     */
    private fun toasted(text: String) = assertTrue(host.toasts.toString(), host.toasts.contains(text))

    @Test
    fun h1OpenCardWithBundleDepositByCash() {
        hub("rlVipProcessing")
        // button1 is the date dialog's positive button, so the preset birthday is kept.
        host.type("etCardNum", "V0002").type("etName", "李新").tap("rlBirthday").tap("button1")
        host.type("etPhone", "13800000002")
        pick("rlVipType", "普通会员")
        pick("rlVipTypeLevel", "二级")
        host.type("et_psd", "666666").type("et_psdAgain", "666666")
        host.tap("cbBundleRecharge")
        pick("tvRechBundle", "充500送80")
        // Pay way 0 is the cash payment named in the test.
        host.tap("rvPayWay", 0).tap("tvCommit")
        toasted("会员办卡成功")
        val card = member("V0002")
        assertEquals("二级", card.get("MemberTypeLeaveName").asString)
        assertEquals(500.0, card.get("MoneyBalance").asDouble, 0.001)
        assertEquals(80.0, card.get("GiveBalance").asDouble, 0.001)
        assertEquals(300.0, card.get("PointBalance").asDouble, 0.001)
        assertEquals("666666", card.get("MemberPwd").asString)
    }

    @Test
    fun h1ScanPayIsNotPaidAndOpensNoCard() {
        hub("rlVipProcessing")
        host.type("etCardNum", "V0003").type("etName", "赵扫").tap("rlBirthday").tap("button1")
        host.type("etPhone", "13800000003")
        pick("rlVipType", "普通会员")
        pick("rlVipTypeLevel", "一级")
        host.tap("cbBundleRecharge")
        pick("tvRechBundle", "充100送10")
        // Pay way 2 starts scan pay, and 允许 grants the camera permission.
        host.tap("rvPayWay", 2).tap("tvCommit").tap("允许")
        screenIs("ScannerActivity")
        scan("134512345678901234")
        toasted("支付未完成")
        screenIs("VipProcessingActivity")
        // The unpaid scan must leave no card on the server.
        assertEquals(null, server.data.find("Members", "Number", "V0003"))
    }

    @Test
    fun h2RechargeWithBundlePrintsSlip() {
        hub("rlVipRecharge")
        PrintConfigManager.setBillPrinterConfig("127.0.0.1", printer.port, "", "", PrintModel.TYPE_NET, true)
        search("V0001")
        pick("tvRechBundle", "充100送10")
        // The wait gives the slip time to print.
        host.tap("rvPayWay", 0).tap("btnRecharge").waitFor(500)
        toasted("充值成功")
        val card = member("V0001")
        // From the seeded card: money 500 + 100 = 600, given 50 + 10 = 60, points 1000 + 50 =
        // 1050.
        assertEquals(600.0, card.get("MoneyBalance").asDouble, 0.001)
        assertEquals(60.0, card.get("GiveBalance").asDouble, 0.001)
        assertEquals(1050.0, card.get("PointBalance").asDouble, 0.001)
        // The !! fails if no printer directory exists. The slips are read in the default charset.
        val slips = folder.root.resolve("printer").listFiles { f -> f.name.endsWith(".txt") }!!.map { it.readText() }
        assertTrue(slips.toString(), slips.any { it.contains("V0001") || it.contains("王会员") })
    }

    @Test
    fun h3AdjustLevel() {
        hub("rlVipAdjustLevel")
        search("V0001")
        pick("tv_viptype", "金卡会员")
        pick("tv_viplevel", "金卡一级")
        host.tap("btn_adjustLevel")
        toasted("操作成功")
        assertEquals("金卡一级", member("V0001").get("MemberTypeLeaveName").asString)
        assertEquals("金卡会员", member("V0001").get("MemberTypeName").asString)
    }

    @Test
    fun h4AdjustBalance() {
        hub("rlVipAdjustMoney")
        search("V0001")
        host.type("etAdjustMoney", "20").type("etAdjustGiveMoney", "-10").type("etAdjustReason", "补录")
        host.tap("rvPayWay", 0).tap("btnConfirm")
        toasted("操作成功")
        // 500 + 20 = 520 for money and 50 − 10 = 40 for given balance.
        assertEquals(520.0, member("V0001").get("MoneyBalance").asDouble, 0.001)
        assertEquals(40.0, member("V0001").get("GiveBalance").asDouble, 0.001)
    }

    @Test
    fun h5AdjustPoints() {
        hub("rlVipAdjustPoint")
        search("V0001")
        host.type("etInputPoint", "-100").type("etAdjustReason", "扣分").tap("btnConfirm")
        toasted("操作成功")
        // 1000 − 100 = 900.
        assertEquals(900.0, member("V0001").get("PointBalance").asDouble, 0.001)
    }

    @Test
    fun h6DisableCardThenLookupShowsEnable() {
        hub("rlVipDisable")
        search("V0001")
        host.tap("btnExchangeVipState")
        toasted("会员卡停用成功")
        assertTrue(member("V0001").get("Closed").asBoolean)
        assertTrue(host.screen(), host.screen().contains("btnExchangeVipState \"启用\""))
    }

    @Test
    fun h7ReturnCardPaysBackAndCloses() {
        hub("rlVipRetreat")
        search("V0001")
        // The refund field starts at the money balance of 500 and is lowered to 450.
        assertTrue(host.screen(), host.screen().contains("et_returnMoney \"500.0\""))
        host.type("et_returnMoney", "450").tap("rvPayWay", 0).tap("btn_retreat").tap("确定")
        toasted("退卡成功")
        // The record keeps the 450 paid back, while the card's balance goes to 0.
        assertEquals(450.0, server.data.list("MemberRecords").last().asJsonObject.get("DepositMoney").asDouble, 0.0)
        val card = member("V0001")
        assertEquals(0.0, card.get("MoneyBalance").asDouble, 0.001)
        assertTrue(card.get("Closed").asBoolean)
    }

    @Test
    fun h8ChangePassword() {
        hub("rlVipChangePassword")
        search("V0001")
        host.type("et_psd", "654321").type("et_psdAgain", "654321").tap("btn_changePsd")
        // A successful change returns to the hub list; no toast is checked.
        screenIs("VipMenuListActivity")
        assertEquals("654321", member("V0001").get("MemberPwd").asString)
    }

    @Test
    fun h9ChangeInfoAndPhone() {
        hub("rlVipChangeInfo")
        search("V0001")
        host.type("et_Name", "王大会员").tap("tvCommit")
        toasted("操作成功")
        // The phone change is a separate tile on the same hub, so the card is searched again.
        host.tap("rlVipChangePhone")
        search("V0001")
        host.type("et_phone", "13900000009").tap("tvCommit")
        assertEquals("王大会员", member("V0001").get("Name").asString)
        assertEquals("13900000009", member("V0001").get("PhoneNumber").asString)
    }

    @Test
    fun h10ExchangePointsForGift() {
        hub("rlVipPointChange")
        search("V0001")
        pick("tv_select", "200积分换可乐")
        host.tap("btnConfirm")
        toasted("兑换成功")
        // 1000 − 200 for the gift = 800.
        assertEquals(800.0, member("V0001").get("PointBalance").asDouble, 0.001)
    }

    @Test
    fun h11StoreAndCollectGoodsForMember() {
        hub("rlVipDepositIn")
        search("V0001")
        host.tap("btn_Add").tap("宫保鸡丁").tap("tvPay").tap("btnConfirm")
        toasted("存货成功")
        // kept is asserted again after collection without a fresh lookup, so the check reads this
        // same JSON object.
        val kept = server.data.find("MemberDeposits", "ProductId", 1001)!!
        assertEquals(1.0, kept.get("DepositCount").asDouble, 0.001)
        host.tap("rlVipDepositOut")
        search("V0001")
        assertTrue(host.screen(), host.screen().contains("宫保鸡丁(份)"))
        host.tap("checkBox").tap("btnConfirm")
        toasted("取货成功")
        assertEquals(0.0, kept.get("DepositCount").asDouble, 0.001)
    }

    @Test
    fun h12VerifyOneOfTheMembersCoupons() {
        menu()
        host.tap("gilVipCheckCoupon")
        search("V0001")
        assertTrue(host.screen(), host.screen().contains("Q0001"))
        host.tap("rvVipCoupon", 0).tap("btn_checkCoupon")
        assertTrue(server.data.find("Coupons", "Code", "Q0001")!!.get("Used").asBoolean)
    }

    @Test
    fun i1VerifyCouponFromMenu() {
        menu()
        host.tap("gilCheckCoupon")
        search("Q0002")
        assertTrue(host.screen(), host.screen().contains("可乐商品券"))
        host.tap("btn_checkCoupon")
        toasted("核销成功")
        assertTrue(server.data.find("Coupons", "Code", "Q0002")!!.get("Used").asBoolean)
    }

    @Test
    fun h13AttachAndDetachMemberOnCloudBill() {
        bind()
        login()
        if (host.find("今日待办事项") != null) host.tap("取消")
        // On the cloud home screen the dish is tapped by its name.
        host.tap("宫保鸡丁").tap("少油").tap("微辣").tap("buttonConfirm")
        // Table card 1 on the keypad leads to the pay screen.
        host.tap("tvPay").tap("num_1_button").tap("confirm_text")
        screenIs("PayActivity")
        host.tap("rvVipCard")
        search("V0001")
        host.tap("btnSelect")
        screenIs("PayActivity")
        assertTrue(host.screen(), host.screen().contains("tvVipName \"王会员\""))
        // The cancel button on the member search removes the member from the bill.
        host.tap("rvVipCard").tap("top_bar_right_text_button_vip_search_cancel")
        screenIs("PayActivity")
        // 28.0 is the plain price of 宫保鸡丁 once the member is off.
        assertTrue(host.screen(), host.screen().contains("tvPayablePrice \"28.0\""))
        assertTrue(host.screen(), !host.screen().contains("王会员"))
    }

    @Test
    fun i2CreditCustomerPaysPartOfTheBill() {
        bind()
        login()
        if (host.find("今日待办事项") != null) host.tap("取消")
        host.tap("宫保鸡丁").tap("少油").tap("微辣").tap("buttonConfirm")
        host.tap("tvPay").tap("num_1_button").tap("confirm_text")
        // Payment row 6 opens the credit customer list.
        host.tap("rvPayment", 6)
        screenIs("CreditChooseActivity")
        assertTrue(host.screen(), host.screen().contains("张三公司"))
        host.tap("rvCreditUser", 0).type("input#0", "20").tap("确定")
        screenIs("PayActivity")
        // The 20 paid leaves 780 of the customer's credit.
        assertEquals(780.0, server.data.find("CreditUsers", "CreditUserId", 70001)!!.get("CreditAvailable").asDouble, 0.001)
    }

    @Test
    fun userWithoutTheRightIsRefused() {
        // Binds as a PC host and logs in as waiter, whose rights are checked below. 允许 grants the
        // permission prompt.
        bind(pcHost = true)
        login("waiter", "888888", null)
        host.tap("允许")
        // On this host the menu opens from the table screen's top bar.
        host.tap("top_bar_right_image_button_table_menu").tap("gilVipManager")
        host.tap("rlVipAdjustMoney")
        // Balance adjustment is refused and the hub stays open, while the password change opens.
        toasted("没有会员卡调账权限")
        screenIs("VipMenuListActivity")
        host.tap("rlVipChangePassword")
        screenIs("VipChangePsdActivity")
    }

    @Test
    fun unknownCardIsRefused() {
        hub("rlVipRecharge")
        // V0009 is not among the seeded members.
        search("V0009")
        toasted("会员卡不存在")
    }
}
