package com.gm.grasp.pos.ui

import com.gm.grasp.pos.host.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionJobsTest : AppTest() {

    @Test
    fun cloudBindLoginAndBaseDataShowOnTheHomeScreen() {
        screenIs("HostChooseActivity")
        bind()
        screenIs("LoginActivity")
        login()
        screenIs("HomeActivity")
        assertTrue(host.screen(), host.screen().contains("宫保鸡丁"))
    }
}
