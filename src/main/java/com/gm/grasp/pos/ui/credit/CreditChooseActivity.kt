/*
 * Opens the credit customer chooser: startAction puts the amount to charge in the intent, and
 * onCreate hands that amount to a CreditChooseFragment shown in R.id.container.
 */
package com.gm.grasp.pos.ui.credit

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class CreditChooseActivity : BaseActivity<BasePresenter>(){

    override fun getTopBarColor(): Int {
      return R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "amountMoney" key must match the one written in startAction; a missing extra gives
        // 0.00.
        val amountMoney = intent.getDoubleExtra("amountMoney", 0.00)
        var creditChooseFragment = findContainerFragmentById(R.id.container)

        // A fragment is only added when the container does not already hold a
        // CreditChooseFragment, so a recreated activity keeps the restored one instead of stacking
        // a second.
        if (creditChooseFragment !is CreditChooseFragment) {
            creditChooseFragment = CreditChooseFragment.newInstance(amountMoney)
            ActivityUtil.addFragmentToActivity(supportFragmentManager, creditChooseFragment, R.id.container)
        }

    }

    override fun getPresenter(): BasePresenter? {
        // The activity has no presenter of its own; CreditChooseFragment builds the presenter that
        // loads the customers.
        return null
    }


    companion object {
        fun startAction(context: Context,amontMoney:Double) {
            val intent = Intent(context, CreditChooseActivity::class.java)
            intent.putExtra("amountMoney",amontMoney)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

}
