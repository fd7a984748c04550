/*
 * Checks the HTTP client built by RetrofitManager against a local HttpServer bound to a free port.
 * Before each test, SettingsManager's base URL is pointed at that server. Each call then sends a
 * GET through the Probe service and returns the raw response body. The server echoes the data
 * parameter back as a JSON string inside a code/msg/data envelope. The assertions therefore show
 * whether the client turned that string into nested JSON or left it as a string.
 */
package com.gm.grasp.pos.net.http

import com.gm.grasp.pos.manager.SettingsManager
import com.sun.net.httpserver.HttpServer
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import java.net.InetSocketAddress

/** The interceptor sends every request to the bound host's address and turns a JSON string `data` into JSON. */
@RunWith(RobolectricTestRunner::class)
class RetrofitManagerTest {

    interface Probe {
        @GET("/System/Probe")
        fun probe(@Query("data") data: String): Call<ResponseBody>
    }

    private lateinit var server: HttpServer

    @Before
    fun start() {
        // answers the envelope with the "data" query parameter as a JSON string
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/System/Probe") { exchange ->
            val data = java.net.URLDecoder.decode(exchange.requestURI.rawQuery.removePrefix("data="), "UTF-8")
            // Gson's toJson quotes and escapes the value, so {"A":1} leaves the server as the
            // string "{\"A\":1}", and the tests expect it back unquoted.
            val body = """{"code":2000,"msg":"ok","data":${com.google.gson.Gson().toJson(data)}}""".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        SettingsManager.setBaseUrl("http://127.0.0.1:${server.address.port}")
    }

    @After
    fun stop() = server.stop(0)

    private fun call(data: String): String {
        val response = RetrofitManager.getInstance().createService(Probe::class.java).probe(data).execute()
        assertEquals(200, response.code())
        // Comparing the request's port with the server's proves the call went to the bound
        // address.
        assertEquals(server.address.port, response.raw().request().url().port())
        return response.body()!!.string()
    }

    @Test
    fun requestsGoToTheBoundHostAndPortAndStringifiedJsonDataIsParsed() {
        assertEquals("""{"code":2000,"msg":"ok","data":{"A":1}}""", call("""{"A":1}"""))
        assertEquals("""{"code":2000,"msg":"ok","data":[1,2]}""", call("[1,2]"))
    }

    @Test
    fun plainStringDataStaysAString() {
        assertEquals("""{"code":2000,"msg":"ok","data":"abc"}""", call("abc"))
        // "{abc" starts like an object but does not parse, so it must come back still quoted.
        assertEquals("""{"code":2000,"msg":"ok","data":"{abc"}""", call("{abc"))
    }
}
