/*
 * Shows the shopping cart of one local bill by hosting a LocalBillShoppingCartFragment, which is
 * built from the bill id passed in the launching intent. The activity has no presenter of its own.
 */
package com.gm.grasp.pos.ui.localbillshoppingcart

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class LocalBillShoppingCartActivity : BaseActivity<BasePresenter>() {


    companion object {

        fun startAction(context: Context, scBillId: Long) {
            val intent = Intent(context, LocalBillShoppingCartActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            // The key "scBillId" must match the one that onCreate reads back.
            intent.putExtra("scBillId", scBillId)
            context.startActivity(intent)
        }
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    /**
     * No presenter is used here, because the fragment handles the bill logic.
     */
    override fun getPresenter(): BasePresenter? {
        return null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the id falls back to 0.
        val scBillId = intent.getLongExtra("scBillId", 0)
        var beginActionFragment: LocalBillShoppingCartFragment? = findContainerFragmentById(R.id.container) as? LocalBillShoppingCartFragment
        // A fragment already in the container, for example after recreation, is reused, so a
        // second copy is never stacked on top.
        if (beginActionFragment == null) {
            beginActionFragment = LocalBillShoppingCartFragment.newInstance(scBillId)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, beginActionFragment, R.id.container)
        }


    }
}
