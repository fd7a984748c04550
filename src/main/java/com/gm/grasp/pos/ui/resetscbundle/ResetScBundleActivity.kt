/*
 * Opens a bundle-selection screen for one product and passes its launch extras on to
 * ResetScBundleFragment in R.id.containers. There are two startAction forms. The result-returning
 * form sends only dbProductId, so onCreate's defaults fill the rest: 0L for the ids and -1 for
 * both positions. The full form sends every extra and starts without a request code. The fragment
 * is created and added with animation only when the container is empty.
 */
package com.gm.grasp.pos.ui.resetscbundle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

import com.gm.grasp.pos.R
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class ResetScBundleActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout_bundleselect)
        val dbProductId = intent.getLongExtra("dbProductId", 0L)
        val dbScProdId = intent.getLongExtra("dbScProdId", 0L)
        val mSCBillId = intent.getLongExtra("mSCBillId", 0L)
        // A value of -1 means no group or child position was supplied, as happens with the short
        // startAction.
        val groutPosition = intent.getIntExtra("groutPosition", -1)
        val childPosition = intent.getIntExtra("childPosition", -1)
        val memberCardId = intent.getLongExtra("memberCardId", 0L)
        var billProdInfo: UploadBillParam.BillProductInfo? = null
        // productInfo is read only in local-server or re-paying mode, and stays null when the
        // extra is absent; the !! throws if isLocalServer returns null.
        if (SettingsManager.isLocalServer()!! || DataManager.isRePaying()) {
            billProdInfo = intent.getSerializableExtra("productInfo") as? UploadBillParam.BillProductInfo
        }
        // An existing fragment in the container is left in place, so the extras are only read into
        // a new fragment.
        var fragment = supportFragmentManager.findFragmentById(R.id.containers)
        if (fragment == null) {
            fragment = ResetScBundleFragment.newInstance(dbProductId, dbScProdId, mSCBillId,
                    groutPosition, childPosition, billProdInfo,
                    memberCardId)
            ActivityUtil.addFragmentToActivityHaveAnim(supportFragmentManager,
                    fragment, R.id.containers)
        }
    }

    companion object {
        fun startAction(fragment: Fragment, context: Context, dbProductId: Long,
                        reqCode: Int) {
            val starter = Intent(context, ResetScBundleActivity::class.java)
            starter.putExtra("dbProductId", dbProductId)
            starter.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            fragment.startActivityForResult(starter, reqCode)
        }

        fun startAction(context: Context, dbProductId: Long, dbScProdId: Long, mSCBillId: Long,
                        groutPosition: Int, childPosition: Int,
                        productInfo: UploadBillParam.BillProductInfo?, memberCardId: Long? = 0L) {
            val starter = Intent(context, ResetScBundleActivity::class.java)
            starter.putExtra("dbProductId", dbProductId)
            starter.putExtra("dbScProdId", dbScProdId)
            starter.putExtra("mSCBillId", mSCBillId)
            starter.putExtra("groutPosition", groutPosition)
            starter.putExtra("childPosition", childPosition)
            // onCreate only reads productInfo back in local-server or re-paying mode, so a value
            // sent in other modes is ignored.
            starter.putExtra("productInfo", productInfo)
            // When memberCardId is null, getLongExtra in onCreate falls back to 0L.
            starter.putExtra("memberCardId", memberCardId)
            starter.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(starter)
        }
    }
}
