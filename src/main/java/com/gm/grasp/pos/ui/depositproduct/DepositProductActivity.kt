/*
 * Hosts the deposit-product screen as a single fragment in R.id.container, built from a list of
 * SelectProductInfo passed in the intent. startAction stores the list as a Serializable under the
 * "data" key and starts the activity without animation. onCreate reads the list back from the same
 * key, so both sides must use that key.
 */
package com.gm.grasp.pos.ui.depositproduct

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.SelectProductInfo
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

import java.util.ArrayList

class DepositProductActivity : BaseActivity<BasePresenter>() {
    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int = R.color.white

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val depositProductFragment: DepositProductFragment? = findContainerFragmentById(R.id.container) as? DepositProductFragment
        // Extras must be present, and the cast is unchecked, so whatever was stored under "data"
        // is taken as an ArrayList of SelectProductInfo.
        @Suppress("UNCHECKED_CAST")
        val selectProductInfoList = intent.extras!!.get("data") as ArrayList<SelectProductInfo>
        // The list is read on every creation, but it is used only when no fragment was restored
        // into the container.
        if (depositProductFragment == null) {
            val depositProductFragment = DepositProductFragment.newInstance(selectProductInfoList)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, depositProductFragment, R.id.container)
        }
    }

    companion object {
        fun startAction(context: Context, list: ArrayList<SelectProductInfo>) {
            val intent = Intent(context, DepositProductActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("data", list)
            intent.putExtras(bundle)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}
