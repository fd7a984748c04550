/*
 * Opens a full-screen barcode scanner and returns the decoded text to whichever activity or
 * fragment started it for a result. The companion starters launch it with startActivityForResult.
 * onCreate hosts a zxing CaptureFragment wired to analyzeCallback. That callback builds the result
 * intent and closes the screen. Pressing back instead finishes without setting a result.
 */
package com.gm.grasp.pos.ui.scanner

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.View

import com.gm.grasp.pos.R
import com.gm.grasp.ui.components.GraspTopBar
import com.uuzuche.lib_zxing.activity.CaptureFragment
import com.uuzuche.lib_zxing.activity.CodeUtils

class
ScannerActivity : AppCompatActivity() {

    companion object {
        /**
         * Extra key that holds a successful scan's text; the failure path does not set it.
         */
        val RESULT_DADA = "data_key"

        fun startAction(activity: Activity, reqCode: Int) {
            val  intent = Intent(activity, ScannerActivity::class.java)
            // No opening animation; the callback's overridePendingTransition(0, 0) matches this
            // when the screen closes.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            activity.startActivityForResult(intent, reqCode)
        }

        /**
         * Starting through the fragment delivers the result to that fragment's onActivityResult
         * rather than to the host activity's.
         */
        fun startAction(context: Context, fragment: Fragment, reqCode: Int) {
            val  intent = Intent(context, ScannerActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            fragment.startActivityForResult(intent, reqCode)
        }
    }

    internal var analyzeCallback: CodeUtils.AnalyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(mBitmap: Bitmap, result: String) {
            val resultIntent = Intent()
            val bundle = Bundle()

            bundle.putString(RESULT_DADA, result)
            resultIntent.putExtras(bundle)
            this@ScannerActivity.setResult(android.app.Activity.RESULT_OK, resultIntent)

            finish()
            overridePendingTransition(0, 0)
        }

        // A failed decode still reports RESULT_OK, so callers tell it apart by result_type 2 and
        // by the missing RESULT_DADA extra.
        override fun onAnalyzeFailed() {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putInt("result_type", 2)
            bundle.putString("result_string", "")
            resultIntent.putExtras(bundle)
            this@ScannerActivity.setResult(android.app.Activity.RESULT_OK, resultIntent)

            finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_scanner)

        initTopBar()

        /*
     * 执行扫面Fragment的初始化操作
     */
        val captureFragment = CaptureFragment()
        captureFragment.setAnalyzeCallback(analyzeCallback)
        supportFragmentManager.beginTransaction().replace(R.id.fl_zxing_container, captureFragment).commit()
    }

    private fun initTopBar() {
        findViewById<GraspTopBar>(R.id.mTopBar)?.setTitle("扫码")
        findViewById<GraspTopBar>(R.id.mTopBar)?.setBackgroundAlpha(0)
        findViewById<GraspTopBar>(R.id.mTopBar)?.addLeftBackImageButton()?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Back leaves without calling setResult, so the caller receives RESULT_CANCELED.
                onBackPressed()
            }
        })
    }
}
