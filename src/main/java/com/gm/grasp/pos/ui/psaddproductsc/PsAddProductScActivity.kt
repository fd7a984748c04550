/*
 * Hosts a PsAddProductScFragment in R.id.container and hands it the UploadBillParam passed under
 * the "uploadBill" extra. Callers go through startAction, which starts the activity for a result
 * from a fragment, so the result returns to that fragment.
 */
package com.gm.grasp.pos.ui.psaddproductsc

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

import java.io.Serializable

class PsAddProductScActivity : BaseActivity<BasePresenter>() {
    /**
     * Returns null, so the base class gets no presenter for this activity.
     */
    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uploadBill = intent.getSerializableExtra("uploadBill")
        addLocalBillShoppingCartFragment(uploadBill)
    }

    private fun addLocalBillShoppingCartFragment(uploadBill: Serializable?) {
        var fragment = findContainerFragmentById(R.id.container)
        // The fragment is added only when the container does not already hold one, so a second
        // copy is not stacked on top.
        if (fragment !is PsAddProductScFragment) {
            // The cast to a non-null UploadBillParam throws if the extra is missing.
            fragment = PsAddProductScFragment.newInstance(uploadBill as UploadBillParam)
            ActivityUtil.addFragmentToActivity(
                supportFragmentManager,
                fragment,
                R.id.container)
        }
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    companion object {

        /**
         * The request code lets the calling fragment match the returned result.
         */
        fun startAction(fragment: Fragment, context: Context, uploadBill: UploadBillParam, requestCode: Int) {
            val intent = Intent(context, PsAddProductScActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtra("uploadBill", uploadBill)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
