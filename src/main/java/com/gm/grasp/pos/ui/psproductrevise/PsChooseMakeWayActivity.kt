/*
 * Opens the make-way and taste chooser for one bill product line. startAction puts the product,
 * group position and child position into the intent, and onCreate reads them back and hands them
 * to a PsChooseMakeWayFragment in the container. A missing position is read as -1. When the
 * activity is recreated, a fragment already in the container is kept with its own arguments, and
 * the intent values are not used.
 */
package com.gm.grasp.pos.ui.psproductrevise

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class PsChooseMakeWayActivity : BaseActivity<BasePresenter>() {

    companion object {

        fun startAction(context: Context, productInfo: UploadBillParam.BillProductInfo, groupPosition: Int, childPosition: Int) {
            val intent = Intent(context, PsChooseMakeWayActivity::class.java)
            // The activity opens without a transition animation.
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtra("productInfo", productInfo)
            intent.putExtra("groupPosition", groupPosition)
            intent.putExtra("childPosition", childPosition)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Callers must supply productInfo through startAction, because this cast to a non-null
        // type throws if the extra is absent.
        var productInfo = intent.getSerializableExtra("productInfo") as UploadBillParam.BillProductInfo
        var groupPosition = intent.getIntExtra("groupPosition", -1)
        var childPosition = intent.getIntExtra("childPosition", -1)
        var fragment = findContainerFragmentById(R.id.container)
        var listFragment = fragment as? PsChooseMakeWayFragment
        // A new fragment is created only when the container is empty, so a fragment restored after
        // recreation is not added a second time.
        if (listFragment == null) {
            listFragment = PsChooseMakeWayFragment.newInstance(productInfo, groupPosition, childPosition)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, listFragment,
                    R.id.container)
        }
    }

    /**
     * No presenter is needed here; the fragment creates its own.
     */
    override fun getPresenter(): BasePresenter? = null

    override fun getTopBarColor(): Int {
        return R.color.white
    }
}
