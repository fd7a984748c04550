/*
 * Opens the product revise screen for one bill product line. startAction packs the product, the
 * group and child positions, and a member card id into the intent. onCreate reads them back and
 * passes them to a PsProductReviseFragment in the container. Missing positions read as -1 and a
 * missing card id reads as 0. On recreation, a fragment already in the container is kept and the
 * intent values are not used.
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

class PsProductReviseActivity : BaseActivity<BasePresenter>() {

    companion object {

        /**
         * memberCardId defaults to 0 when the caller leaves it out.
         */
        fun startAction(context: Context, productInfo: UploadBillParam.BillProductInfo, groupPosition: Int, childPosition: Int, memberCardId: Long?=0) {
            val intent = Intent(context, PsProductReviseActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtra("productInfo", productInfo)
            intent.putExtra("groupPosition", groupPosition)
            intent.putExtra("childPosition", childPosition)
            // A nullable Long is stored as a boxed value, and getLongExtra reads it back as a
            // long. A null card id therefore comes back as 0, the same as the default.
            intent.putExtra("memberCardId", memberCardId)
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // productInfo must have been supplied by startAction; the non-null cast throws if it is
        // missing.
        var productInfo = intent.getSerializableExtra("productInfo") as UploadBillParam.BillProductInfo
        var groupPosition = intent.getIntExtra("groupPosition", -1)
        var childPosition = intent.getIntExtra("childPosition", -1)
        var memberCardId = intent.getLongExtra("memberCardId", 0)
        var fragment = findContainerFragmentById(R.id.container)
        var listFragment = fragment as? PsProductReviseFragment
        // A new fragment is added only when the container holds none, so a restored fragment is
        // not duplicated.
        if (listFragment == null) {
            listFragment = PsProductReviseFragment.newInstance(productInfo, groupPosition, childPosition, memberCardId)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, listFragment,
                    R.id.container)
        }
    }

    /**
     * The activity has no presenter; the fragment supplies one.
     */
    override fun getPresenter(): BasePresenter? = null

    override fun getTopBarColor(): Int {
        return R.color.white
    }
}
