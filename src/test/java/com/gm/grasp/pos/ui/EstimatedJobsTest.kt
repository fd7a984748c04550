package com.gm.grasp.pos.ui

import com.gm.grasp.pos.host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job I3: sold-out limits (沽清设置) on a cloud POS. */
class EstimatedJobsTest : AppTest() {

    private fun stock(productId: Long) = server.data.find("ProductStocks", "ProductId", productId)

    @Test
    fun i3SetAndRemoveLimitsThenTheHomeScreenStopsAtTheCount() {
        bind()
        login()
        if (host.find("今日待办事项") != null) host.tap("确定")
        host.tap("ivMenu").tap("gilEstimated")
        // turned while 米饭's dialog is open: the rebuilt dialog is empty and goes with back
        host.tap("米饭").turn().back()
        screenIs("EstimatedActivity")
        Thread.sleep(1100)
        host.tap("米饭").tap("increase_image").tap("increase_image").tap("确定")
        assertTrue(host.toasts.contains("设置沽清成功"))
        assertEquals(2.0, stock(1003).get("Count").asDouble, 0.001)
        // confirmed unchanged, the count stays (a second tap on the row within a second is dropped)
        Thread.sleep(1100)
        host.tap("米饭").tap("确定")
        assertEquals(2.0, stock(1003).get("Count").asDouble, 0.001)
        host.tap("鱼香肉丝").tap("取消沽清")
        assertTrue(host.toasts.contains("取消沽清成功"))
        assertEquals(null, stock(1002))
        host.back().back()
        screenIs("HomeActivity")
        // the product grid drops a second tap on the same row within a second (of real time)
        host.tap("米饭")
        repeat(2) { Thread.sleep(1100); host.tap("米饭") }
        assertTrue(host.toasts.toString(), host.toasts.contains("超过商品沽清"))
        assertTrue(host.screen(), host.screen().contains("tvShoppingCartCount \"2\""))
    }
}
