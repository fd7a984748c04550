/*
 * Hosts a single PsAddProductFragment in the container view and hands it an optional
 * UploadBillParam. Callers start the screen through startAction, which stores the bill in the
 * intent under the "uploadBill" key. onCreate reads that same key back and passes the bill to the
 * fragment, so the two key strings must match.
 */
package com.gm.grasp.pos.ui.psaddproduct

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.viewutil.ActivityUtil
import java.io.Serializable

class PsAddProductActivity : BaseActivity<BasePresenter>() {
    companion object {
        /**
         * The bill may be null; the fragment then receives null instead of a bill.
         */
        fun startAction(context: Context, uploadBill: UploadBillParam?) {
            val intent = Intent(context, PsAddProductActivity::class.java)
            intent.putExtra("uploadBill", uploadBill)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    override fun getTopBarColor(): Int = R.color.white

    private var fragmentBackPressHandler: BaseActivity.FragmentBackPressHandler? = null

    override fun getPresenter(): BasePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uploadBill: Serializable? = intent.getSerializableExtra("uploadBill")
        // A fragment already in the container, as after recreation with a savedInstanceState, is
        // kept rather than duplicated.
        val containerFragment = findContainerFragmentById(R.id.container) as? PsAddProductFragment
        // Only add the fragment when the container does not already hold one
        if (containerFragment == null) {
            // The as? cast yields null for a missing or differently typed extra rather than
            // throwing.
            PsAddProductFragment.newInstance(uploadBill as? UploadBillParam)
                    .also { ActivityUtil.addFragmentToActivity(supportFragmentManager, it, R.id.container) }
        }
    }
}
