/*
 * Hosts the bundle item selection screen. startAction packs the product id, the bill id and an
 * optional member into an Intent, and starts the activity for a result from the calling fragment.
 * onCreate unpacks these values to build BundleSelectFragment.
 */
package com.gm.grasp.pos.ui.bundleselect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

import com.gm.grasp.pos.R
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

import java.io.Serializable

/**
 * 选择套餐内的商品页面
 */
class BundleSelectActivity : FragmentActivity() {


    companion object {
        fun startAction(fragment: Fragment, context: Context, dbProductId: Long, dbScBillId: Long,
                        mVip: Vip?, reqCode: Int) {
            // The extra keys here must match the keys read in onCreate. The result comes back to
            // the given fragment under reqCode.
            var intent = Intent(context, BundleSelectActivity::class.java)
            intent.putExtra("dbProductId", dbProductId)
            intent.putExtra("dbScBillId", dbScBillId)
            intent.putExtra("vip", mVip as Serializable?)
            intent.flags = 0x00010000
            fragment.startActivityForResult(intent, reqCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_layout_bundleselect)
        val dbProductId = intent.getLongExtra("dbProductId", 0)
        val dbScBillId = intent.getLongExtra("dbScBillId", 0)
        val mVip = intent.getSerializableExtra("vip") as Vip?
        val bundleSelectFragment = supportFragmentManager
            .findFragmentById(R.id.containers)

        // A fragment already in R.id.containers after recreation is kept, so the screen is never
        // added twice. Missing ids read as 0.
        if (bundleSelectFragment == null) {
            BundleSelectFragment.newInstance(dbProductId, dbScBillId, mVip).apply {
                ActivityUtil.addFragmentToActivityHaveAnim(supportFragmentManager, this, R.id.containers)
            }
        }
    }


}
