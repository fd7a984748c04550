package com.gm.grasp.pos.host

import com.gm.grasp.stub.printer.NetworkPrinter
import com.gm.grasp.stub.server.StoreServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the stand-in store server and printer on 127.0.0.1, starts the app from its
 * launcher, then performs the user's actions read from standard input (tap, press, type, enter, more, refresh, back, wait; one a line) and
 * prints each screen with a PNG of it. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = PosStart.SCREEN)
class PosStart {

    @Test
    fun start() {
        val printer = NetworkPrinter.start(0, File("target/printer"))
        val server = StoreServer.start(Integer.getInteger("pos.port", 8765), System.getProperty("pos.data", "store-data.json"))
        server.setPrinterPort(printer.port)
        println("store server on 127.0.0.1:${server.port} (take-out push port ${server.takeOutPort}), printer on 127.0.0.1:${printer.port} (jobs in app/target/printer)")
        val host = PosHost(File("target/screens")).launch()
        show(host)
        val input = System.`in`.bufferedReader()
        while (true) {
            val line = input.readLine() ?: break
            println("> $line")
            try {
                host.perform(line)
            } catch (e: Throwable) {
                println("! ${e.message ?: e}")
                e.printStackTrace()
            }
            show(host)
        }
        host.finishAll()
        server.stop()
        printer.stop()
    }

    private var toastsShown = 0

    private fun show(host: PosHost) {
        while (toastsShown < host.toasts.size) println("toast: ${host.toasts[toastsShown++]}")
        print(host.screen())
        println("png: ${host.savePng()?.absolutePath}")
    }

    companion object {
        const val SCREEN = "w360dp-h640dp-mdpi"
    }
}
