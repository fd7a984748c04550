/*
 * Covers binding the POS to the cloud or to the PC host, logging in and out, petty cash, the
 * update prompt, unbinding and changing the password. Tests drive the app through host using
 * AppTest's bind and login and check screen dumps, toasts and the server's records. pos() reads
 * the P01 record whose MachineMac binding sets and unbinding removes. Restarting through a new
 * PosHost checks where the launcher lands for each binding state.
 */
package com.gm.grasp.pos.ui

import com.gm.grasp.pos.host.AppTest
import com.gm.grasp.pos.host.PosHost
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionJobsTest : AppTest() {

    private fun sees(text: String) = assertTrue(host.screen(), host.screen().contains(text))

    private fun toasted(text: String) = assertTrue(host.toasts.toString(), host.toasts.contains(text))

    /** On the PC host the phone-state permission is asked at login, not at binding. */
    private fun pcLogin(user: String, password: String) {
        // Logs in with the given account, answers the permission dialog and types 100 into the 备用金
        // dialog when each shows.
        host.type("etStoresNumber", user).type("etCommPassword", password).tap("btnLogin")
        if (host.screen().contains("system dialog")) host.tap("允许")
        if (host.find("备用金") != null) host.type("input#0", "100").tap("确定")
    }

    /** The home screen's to-do dialog shows once per app run. */
    private fun closeTodo() {
        // Tests that open the menu after login dismiss this dialog first.
        if (host.find("今日待办事项") != null) host.tap("确定")
    }

    private fun pos() = server.data.find("Poses", "PosCode", "P01")

    @Test
    fun cloudBindLoginAndBaseDataShowOnTheHomeScreen() {
        screenIs("HostChooseActivity")
        bind()
        screenIs("LoginActivity")
        login()
        screenIs("HomeActivity")
        assertTrue(host.screen(), host.screen().contains("宫保鸡丁"))
        // base data reports its end once: the home page is opened once and no loading dialog is left behind
        closeTodo()
        assertFalse(host.screen(), host.screen().contains("加载中"))
    }

    @Test
    fun a1ChoosingThePcHostGivesTheBindFormWithIpAndPortOnly() {
        // Choosing rbLocalHost and allowing the permission opens a bind form with ip and port
        // fields but no store number or secret.
        host.tap("rbLocalHost").tap("btnSubmit").tap("允许")
        screenIs("BindPosActivity")
        assertTrue(host.screen(), host.find("etIp") != null && host.find("etPort") != null)
        assertEquals(null, host.find("etStoresNumber"))
        assertEquals(null, host.find("etCommSecret"))
    }

    @Test
    fun a2BindingWithAWrongSecretShowsTheServersMessageThenTheRightOneOpensLogin() {
        // A wrong secret keeps the bind screen with the server's message. Retyping abc123 and
        // registering again opens login and records MachineMac on P01.
        bind(secret = "bad")
        screenIs("BindPosActivity")
        toasted("通讯密钥错误")
        host.type("etCommSecret", "abc123").tap("btnRegister")
        screenIs("LoginActivity")
        sees("测试门店")
        sees("S001")
        assertTrue(pos().has("MachineMac"))
    }

    @Test
    fun a2PcHostBindAndFastFoodLoginOpenThePsHome() {
        bind(pcHost = true)
        screenIs("LoginActivity")
        sees("测试门店")
        pcLogin("cashier", "123456")
        screenIs("PsHomeActivity")
        sees("宫保鸡丁")
    }

    @Test
    fun a4ANewerVersionOnTheServerPromptsForTheUpdate() {
        // The AppVersion record is added before binding so that the check run after binding finds
        // 9.9.9; waitFor gives the prompt time to show.
        server.data.root().add("AppVersion", JsonObject().apply {
            addProperty("Size", 1024); addProperty("UpdatePath", "http://127.0.0.1/pos.apk")
            addProperty("Version", "9.9.9"); addProperty("Md5", "")
        })
        bind()
        host.waitFor(500)
        screenIs("LoginActivity")
        sees("有新版本，是否更新？")
    }

    @Test
    fun a5AWrongPasswordShowsTheServersMessageThenTheRightOneLogsIn() {
        bind()
        // pettyCash is null because the failed login never reaches the petty cash dialog.
        login(password = "111", pettyCash = null)
        screenIs("LoginActivity")
        toasted("用户名或密码错误")
        login()
        screenIs("HomeActivity")
    }

    @Test
    fun a6PettyCashTypedAtLoginIsKeptInTheShift() {
        bind()
        login(pettyCash = "250")
        screenIs("HomeActivity")
        toasted("备用金设置成功")
        // The shift of user 30001 holds the 250 typed at login.
        val shift = server.data.find("Shifts", "UserId", 30001)
        assertEquals(250.0, shift.get("PettyCash").asDouble, 0.001)
    }

    @Test
    fun a7UnbindWipesTheBindingAndReturnsToHostChoose() {
        bind()
        host.tap("tvLogout").tap("确定")
        screenIs("HostChooseActivity")
        toasted("解绑成功")
        assertFalse(pos().has("MachineMac"))
        // Restarts the app; with the binding wiped it comes up at HostChooseActivity again.
        host.finishAll()
        host = PosHost().launch()
        screenIs("HostChooseActivity")
    }

    @Test
    fun a8LogOutFromTheMenuReturnsToLoginAndTheNextLoginWorks() {
        bind()
        login()
        closeTodo()
        host.tap("ivMenu").tap("tvLogout").tap("确定")
        screenIs("LoginActivity")
        login()
        screenIs("HomeActivity")
    }

    @Test
    fun a9ChangedPasswordIsNeededAtTheNextLogin() {
        bind()
        login()
        closeTodo()
        host.tap("ivMenu").tap("gilSettings").tap("gilModifyPassword")
        // After the change the app returns to login, where the old password 123456 is refused and
        // 654321 is accepted.
        host.type("etOldPsw", "123456").type("etNewPsw", "654321").type("etRepNewPsw", "654321").tap("btnSubmit")
        toasted("重置密码成功")
        screenIs("LoginActivity")
        login(pettyCash = null)
        toasted("用户名或密码错误")
        login(password = "654321")
        screenIs("HomeActivity")
    }

    // ---------------------------------------------------------------- rules the session jobs rest on

    @Test
    fun launcherOpensLoginOnceBoundAndHostChooseOtherwise() {
        screenIs("HostChooseActivity")
        bind()
        host.finishAll()
        // A restart after binding skips host choosing and opens LoginActivity.
        host = PosHost().launch()
        screenIs("LoginActivity")
    }

    @Test
    fun tableBusinessTypeOpensTheTableScreenOnThePcHostOnly() {
        bind(pcHost = true)
        // The waiter account opens the table screen with its areas 大厅 and 包间 on the PC host.
        pcLogin("waiter", "888888")
        screenIs("TableActivity")
        sees("大厅")
        sees("包间")
    }

    @Test
    fun tableBusinessTypeOnTheCloudStaysAtLoginWithAMessage() {
        bind()
        // The same account on the cloud stays at login with a message, leaves no loading dialog
        // behind, and a cashier login still works afterwards.
        login("waiter", "888888", null)
        screenIs("LoginActivity")
        toasted("云端服务没有桌台模式")
        assertFalse(host.screen(), host.screen().contains("加载中"))
        login()
        screenIs("HomeActivity")
    }
}
