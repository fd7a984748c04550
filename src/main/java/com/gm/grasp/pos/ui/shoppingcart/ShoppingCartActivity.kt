/*
 * Opens the shopping cart screen for one bill and hosts a ShoppingCartFragment that shows it.
 * startAction puts the bill id into the intent, and onCreate reads it back to build the fragment.
 * The fragment is created only when the container is empty, and the activity supplies no presenter
 * of its own.
 */
package com.gm.grasp.pos.ui.shoppingcart

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class ShoppingCartActivity : BaseActivity<BasePresenter>() {

    companion object {
        /**
         * The "scBillId" key written here must match the one read in onCreate, or the fragment
         * will get the default id of 0.
         */
        fun startAction(context: Context, scBillId: Long) {
            val intent = Intent(context, ShoppingCartActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            intent.putExtra("scBillId", scBillId)
            context.startActivity(intent)
        }
    }

    override fun getPresenter(): BasePresenter? {

        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is missing, this gives 0.
        val scBillId = intent.getLongExtra("scBillId", 0)

        // After recreation, the fragment manager restores the earlier fragment into
        // R.id.container, so this check stops a second copy from being added.
        var shoppingCartFragment: ShoppingCartFragment? = findContainerFragmentById(R.id.container) as? ShoppingCartFragment
        if (shoppingCartFragment == null) {
            shoppingCartFragment = ShoppingCartFragment.newInstance(scBillId)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, shoppingCartFragment, R.id.container)
        }
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }
}
