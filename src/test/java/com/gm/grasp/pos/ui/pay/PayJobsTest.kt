package com.gm.grasp.pos.ui.pay

import com.cuityk.libpay.PayCallback
import com.cuityk.libpay.PayManager
import com.cuityk.libpay.model.BillPayModel
import com.cuityk.libpay.model.BillRefundPayModel
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.host.AppTest
import com.gm.grasp.pos.manager.PosConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs C: settling a bill in cloud mode (pay screen, plans, coupons, member, scan and credit pay, deleting a payment). */
class PayJobsTest : AppTest() {

    /** Receipt printer as a user sets it: menu -> settings -> receipt printer, network, 127.0.0.1 and the printer's port. */
    private fun setReceiptPrinter() {
        host.tap("ivMenu").tap("gilSettings").tap("gilReceiptSettings").tap("gilPrinterType").tap("网口打印机")
        host.type("input#0", "127").type("input#1", "0").type("input#2", "0").type("input#3", "1")
        host.type("input#4", printer.port.toString()).tap("item_right_text_id")
        host.back().back()
    }

    /** One 宫保鸡丁 (少油, 微辣) in the cart, then 结账 with card number 8: the pay screen. */
    private fun toPayScreen() {
        host.tap("rvProductList", 0).tap("少油").tap("微辣").tap("buttonConfirm")
        // Card number 8 is typed before confirm_text opens the pay screen.
        host.tap("tvPay").type("input_text", "8").tap("confirm_text")
        screenIs("PayActivity")
    }

    /**
     * Matches the exact text shown, so "0" and "0.0" differ.
     */
    private fun payable(price: String) = assertTrue(host.screen(), host.screen().contains("tvPayablePrice \"$price\""))

    private fun pays() = server.data.list("MemberPays").map { it.asJsonObject }

    private fun member(number: String) = server.data.find("Members", "Number", number)!!

    /**
     * Walks the whole test folder, not only the printer folder, reading each .txt job as GBK.
     */
    private fun printed() = folder.root.walk().filter { it.name.endsWith(".txt") }.map { it.readText(charset("GBK")) }.toList()

    private fun start() {
        bind()
        login()
        if (host.find("今日待办事项") != null) host.tap("取消")
    }

    @Test
    fun c1CashWithChangeSavesTheBillPrintsTheReceiptAndReturnsHome() {
        start()
        setReceiptPrinter()
        screenIs("HomeActivity")
        toPayScreen()
        // Cash 50 on 28 due leaves 22.0 change.
        host.tap("rvPayment", 0).type("input#0", "50").tap("确定")
        assertTrue(host.screen(), host.screen().contains("tvChangePrice \"22.0\""))
        host.tap("tvPayConfirm")
        screenIs("HomeActivity")
        val bills = server.data.list("Bills")
        assertEquals(1, bills.size())
        val jobs = printed()
        val receipt = jobs.firstOrNull { it.contains("1.宫保鸡丁") }
        // The receipt is the job with the dish line; it must show 应收 28.0 and the 50.0 tendered.
        assertTrue("jobs: $jobs", receipt != null && Regex("应收：\\s+28.0").containsMatchIn(receipt) && receipt.contains("50.0"))
    }

    @Test
    fun c1SuspendedBillWithDiscountReductionAndBankCardIsFinished() {
        start()
        host.tap("rvProductList", 0).tap("少油").tap("微辣").tap("buttonConfirm").tap("tvSuspendOrder")
        host.tap("num_5_button").tap("confirm_text").tap("rvBill", 0).tap("结账")
        screenIs("PayActivity")
        // Worked numbers: 25 by bank card (row 2) leaves 3 due; an 80 discount would take 5.6 off
        // 28, more than the 3 due, so it is refused; 90 takes 2.8 and leaves 0.2, which the bill
        // reduction clears.
        host.tap("rvPayment", 2).type("input#0", "25").tap("确定")
        host.tap("gilDiscount").type("input#0", "80").tap("确定")
        assertEquals("超过待支付金额,无法整单折扣", host.toasts.last())
        host.type("input#0", "90").tap("确定")
        payable("0.2")
        host.tap("gilBillReduce").type("input#0", "0.2").tap("确定")
        payable("0")
        host.tap("tvPayConfirm")
        screenIs("HomeActivity")
        val bill = server.data.list("Bills").single().asJsonObject
        // The bill total is the 25 paid, with one bank card row of 25 under payment way 7.
        assertEquals(25.0, bill.get("Total").asDouble, 0.0)
        assertEquals(listOf("银行卡" to 25.0), bill.getAsJsonArray("BillPayInfo").map { it.asJsonObject }
            .filter { it.get("PaymentWayId").asLong == 7L }.map { it.get("PaymentWayName").asString to it.get("PayAmount").asDouble })
        // The local bill is stored as finished in the database.
        assertEquals(1, DbHelper.getLocalBillListByState(PosConstants.LocalBillState.FIINISH).size)
    }

    @Test
    fun c1PlanAndC2CouponsThenCash() {
        // Copies coupon Q0001 as Q0003 with its own id and a value of 5.
        server.data.list("Coupons").add(server.data.find("Coupons", "Code", "Q0001")!!.deepCopy().apply {
            addProperty("Id", 603); addProperty("Code", "Q0003"); addProperty("CodeName", "5元代金券"); addProperty("Value", 5.0)
        })
        start()
        setReceiptPrinter()
        host.tap("rvProductList", 0).tap("少油").tap("微辣").tap("increase_image").tap("increase_image").tap("increase_image")
        host.tap("buttonConfirm").tap("elvTypeList", 4).tap("rvProductList", 0).tap("buttonConfirm")
        host.tap("tvPay").tap("confirm_text").type("input_text", "9").tap("confirm_text")
        // The 满100减10 plan leaves 107.0 due; a code the server lacks gives 券码不存在 and changes
        // nothing.
        host.tap("gilMarket").tap("满100减10").tap("确定")
        payable("107.0")
        host.tap("gilCoupon").type("input#0", "BAD1").tap("确定")
        assertEquals("券码不存在", host.toasts.last())
        host.tap("gilCoupon").type("input#0", "Q0001").tap("确定")
        // Q0001 takes 10 off, to 97.0, and is marked used on the server.
        payable("97.0")
        assertTrue(server.data.find("Coupons", "Code", "Q0001")!!.get("Used").asBoolean)
        // a second cash coupon, then its row deleted: the coupon is given back
        host.tap("gilCoupon").type("input#0", "Q0003").tap("确定")
        payable("92.0")
        // ic_delete index 2 is the Q0003 row: due goes back to 97.0 and the coupon is unused
        // again.
        host.tap("ic_delete", 2)
        payable("97.0")
        assertTrue(!server.data.find("Coupons", "Code", "Q0003")!!.get("Used").asBoolean)
        host.tap("gilCoupon").type("input#0", "Q0002").tap("确定")
        payable("92.0")
        // Q0002 takes 5 off, to 92.0, which cash row 0 pays in full.
        host.tap("rvPayment", 0).tap("确定").tap("tvPayConfirm")
        screenIs("HomeActivity")
        assertEquals(92.0, server.data.list("Bills").single().asJsonObject.get("Total").asDouble, 0.0)
        // one row a coupon on the receipt
        assertEquals(printed().toString(), 2, printed().first { it.contains("Q0001") }.lines().count { Regex("\\S+\\s+Q000\\d\\s*").matches(it) })
    }

    @Test
    fun c3MemberStoredValueAndPointsWithPasswordThenC6DeletePoints() {
        start()
        setReceiptPrinter()
        toPayScreen()
        host.tap("rvVipCard").type("etVipSearch", "V0005").enter("etVipSearch").tap("btnSelect")
        // A lone "." is rejected before 10 is typed; the wrong password gives the toast, and the
        // dialog is confirmed again with the right one.
        host.tap("rvPayment", 1).type("et_money", ".").tap("btnConfirm").type("et_money", "10").tap("btnConfirm").type("et_psd", "111111").tap("confirm_text")
        assertEquals("密码输入错误，请重新输入", host.toasts.last())
        host.tap("btnConfirm").type("et_psd", "888888").tap("confirm_text")
        payable("18.0")
        // 10 of stored value: 28 - 10 = 18 due and the balance is 90.
        assertEquals(90.0, member("V0005").get("MoneyBalance").asDouble, 0.0)
        // Row 7 pays 5 by points: 13 due, points 5000 down to 4500.
        host.tap("rvPayment", 7).type("et_money", "5").tap("btnConfirm").type("et_psd", "888888").tap("confirm_text")
        payable("13.0")
        assertEquals(4500.0, member("V0005").get("PointBalance").asDouble, 0.0)
        // Deleting the points row (index 1) gives the 500 points back and 18 due again; only the
        // stored value row stays in MemberPays.
        host.tap("ic_delete", 1)
        payable("18.0")
        assertEquals(5000.0, member("V0005").get("PointBalance").asDouble, 0.0)
        assertEquals(1, pays().size)
        host.tap("rvPayment", 0).tap("确定").tap("tvPayConfirm")
        screenIs("HomeActivity")
        assertTrue(printed().toString() + host.toasts, printed().any { it.contains("会员消费单") && it.contains("会员卡号：V0005") })
    }

    @Test
    fun c4ScanPayNotPaidThenPaidAndRecordedOrRefunded() {
        start()
        toPayScreen()
        // The first scan goes to the SDK unchanged and ends 支付未完成 with 28.0 still due.
        host.tap("rvPayment", 3).tap("允许").type("input#0", "134567890123").enter("input#0")
        assertEquals("支付未完成", host.toasts.last())
        payable("28.0")
        // paid at the SDK; the first record is refused by the server (store changed), so the payment is refunded
        val store = server.data.obj("Store")
        val storeId = store.get("StoreId").asLong
        var refunds = 0
        val sdk = PayManager.instance
        // pay zeroes StoreId on the first call only, so the server refuses that record; refundPay
        // counts the refund and restores StoreId, so the second scan is recorded.
        PayManager.instance = object : PayManager() {
            override fun pay(model: BillPayModel, callback: PayCallback) {
                if (refunds == 0) store.addProperty("StoreId", 0)
                callback.onSuccess("T1", "W1")
            }

            override fun refundPay(model: BillRefundPayModel, callback: PayCallback) {
                refunds++
                store.addProperty("StoreId", storeId)
                callback.onSuccess("T1", "W1")
            }
        }
        try {
            host.tap("rvPayment", 3).type("input#0", "134567890123").enter("input#0")
            assertEquals("任我行支付失败，已退款", host.toasts.last())
            assertEquals(0, pays().size)
            host.tap("rvPayment", 3).type("input#0", "134567890123").enter("input#0")
        } finally {
            // Runs even when an assertion fails, so later tests get the saved PayManager.instance
            // back.
            PayManager.instance = sdk
        }
        // One refund, one recorded payment with trade number W1, and one bill.
        assertEquals(1, refunds)
        assertEquals("W1", pays().single().getAsJsonObject("GraspPay").get("TradeNo").asString)
        assertEquals(host.toasts.toString(), 1, server.data.list("Bills").size())
    }

    @Test
    fun c5CreditPayThenC6DeleteGivesTheCreditBack() {
        start()
        toPayScreen()
        // Credit pay (row 6) with the first credit user; "." gives 请输入支付金额.
        host.tap("rvPayment", 6).tap("rvCreditUser", 0).type("input#0", ".").tap("确定")
        assertEquals("请输入支付金额", host.toasts.last())
        host.type("input#0", "28").tap("确定")
        payable("0")
        // 28 on credit takes GZ01's available credit from 800 to 772; deleting the row restores
        // 800 and leaves no MemberPays row.
        assertEquals(772.0, server.data.find("CreditUsers", "Code", "GZ01")!!.get("CreditAvailable").asDouble, 0.0)
        host.tap("ic_delete")
        payable("28.0")
        assertEquals(800.0, server.data.find("CreditUsers", "Code", "GZ01")!!.get("CreditAvailable").asDouble, 0.0)
        assertEquals(0, pays().size)
    }
}
