/*
 * Shows a server-provided ordering page in a WebView. onCreate builds a callback URL from the
 * configured base URL. getUrl sends that URL with the user's ids to the repository's
 * cloudWaterFlow call, URL-decodes the returned address and loads it. A loading dialog is shown
 * before the request, and only the WebView's onPageFinished dismisses it.
 */
package com.gm.grasp.pos.ui.zhenxing.ordergoods

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.param.ParamMap
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.view.dialog.TipDialog
import com.gm.grasp.ui.components.GraspTopBar
import com.trello.rxlifecycle2.components.RxActivity

import java.net.URLDecoder

class OrderGoodsActivity : RxActivity() {

    private var mLoadingDialog: TipDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zx_activity_order_goods)
        findViewById<GraspTopBar>(R.id.mTopBar).addLeftBackImageButton().setOnClickListener { finish() }
        val url = "http:" + SettingsManager.getBaseUrl().split(":")[1] + "/KuaiMaOAuth/KuaiMaUserCallback"
        findViewById<GraspTopBar>(R.id.mTopBar).setTitle("订货")
        initWebView()
        getUrl(url)
    }

    private fun initWebView() {
        findViewById<WebView>(R.id.mWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.mWebView).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.mWebView).settings.domStorageEnabled = true
        // This client replaces the one assigned two lines above. Its onPageFinished is the point
        // where the dialog from showLoadingDialog is closed.
        findViewById<WebView>(R.id.mWebView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mLoadingDialog?.dismiss()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }
        }
    }

    private fun getUrl(mUrl: String) {
        showLoadingDialog()
        // Binding to the lifecycle ties the request to this activity. user_id and app_id are null
        // when DataManager has no user.
        Injection.providerZxRepository(this).cloudWaterFlow(ParamMap.create().putParam("redirect_uri", mUrl)
                .putParam("user_id", DataManager.getUser()?.userId)
                .putParam("token", "token")
                .putParam("app_id", DataManager.getUser()?.appId), bindToLifecycle<HttpResult<String>>(), object : HttpResultObserver<String>() {
            override fun onStart() {

            }

            override fun onSuccess(result: HttpResult<String>?) {
                // Only code 2000 loads a page. Any other code, and onFail, leave the WebView empty
                // and the dialog showing until the user cancels it.
                if (result!!.code == 2000) {
                    // The returned address arrives URL-encoded. The one-argument decode uses the
                    // platform default charset.
                    val url = URLDecoder.decode(result.data)
                    findViewById<WebView>(R.id.mWebView).loadUrl(url)
                }
            }

            override fun onEnd() {

            }

            override fun onFail(errorCode: Int, msg: String?) {

            }

        })
    }

    /**
     * Builds the dialog once and reuses it. The isShowing check stops repeated calls from showing
     * it twice.
     */
    private fun showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = TipDialog.Builder(this)
                    .setAutoDismiss(false)
                    .setCancelable(true)
                    .setTipText("加载中...")
                    .setTipImage()
                    .build()
        }
        if (!mLoadingDialog!!.isShowing) {
            mLoadingDialog!!.show()
        }
    }
}
