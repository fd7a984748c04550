package com.gm.grasp.pos.host

import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.stub.printer.NetworkPrinter
import com.gm.grasp.stub.server.StoreServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Base of the job tests: the stand-in store server and printer run on 127.0.0.1 and the app is started from its
 * launcher by the host; the steps below are what a user types at the screens (README's example session).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = PosStart.SCREEN)
abstract class AppTest {

    @get:Rule
    val folder = TemporaryFolder()

    lateinit var server: StoreServer
    lateinit var printer: NetworkPrinter
    lateinit var host: PosHost

    @Before
    fun startStore() {
        printer = NetworkPrinter.start(0, folder.newFolder("printer"))
        server = StoreServer.start(0, "store-data.json")
        server.setPrinterPort(printer.port)
        host = PosHost().launch()
    }

    @After
    fun stopStore() {
        host.finishAll()
        // the app keeps its binding in memory across tests (one Robolectric sandbox): unbind as LoginPresenter.clearBindData does
        DataManager.clearStore()
        DataManager.clearUser()
        SettingsManager.setBaseUrl("")
        DbHelper.clearDb(true)
        EstimatedManager.clearEstimate()
        server.stop()
        printer.stop()
    }

    fun screenIs(activity: String) = assertEquals(host.screen(), activity, host.activity.javaClass.simpleName)

    /** Host choice (cloud or PC host), then binding with the seed store's codes. */
    fun bind(pcHost: Boolean = false, store: String = "S001", pos: String = "P01", secret: String = "abc123") {
        if (pcHost) host.tap("rbLocalHost")
        host.tap("btnSubmit").tap("允许")
        host.type("etIp", "127.0.0.1").type("etPort", server.port.toString())
        if (!pcHost) host.type("etStoresNumber", store).type("etPosNumber", pos).type("etCommSecret", secret)
        host.tap("btnRegister")
        if (!pcHost) host.tap("允许")
    }

    /** Logs in at the login screen; a petty cash dialog, when the user may enter it, is answered with [pettyCash]. */
    fun login(user: String = "cashier", password: String = "123456", pettyCash: String? = "100") {
        host.type("etStoresNumber", user).type("etCommPassword", password).tap("btnLogin")
        if (pettyCash != null && host.find("备用金") != null) host.type("input#0", pettyCash).tap("确定")
    }
}
