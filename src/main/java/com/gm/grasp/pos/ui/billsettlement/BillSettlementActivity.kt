/*
 * Hosts the settlement screen for one Bill. startAction passes the bill as a serializable extra
 * under "bill", and onCreate hands it to a new BillSettlementFragment in R.id.container.
 */
package com.gm.grasp.pos.ui.billsettlement

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.utils.viewutil.ActivityUtil

class BillSettlementActivity : BaseActivity<BasePresenter>() {

    companion object{
        fun startAction(context: Context,bill: Bill){
            val intent = Intent(context,BillSettlementActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtra("bill", bill)
            context.startActivity(intent)
        }
    }

    override fun getTopBarColor(): Int {
        return R.color.white
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = findContainerFragmentById(R.id.container)
        if (fragment !is BillSettlementFragment) {
            // The extra is read only when a fragment has to be created. The cast to Bill throws if
            // the activity was started without a Bill under "bill".
            val bill = intent.getSerializableExtra("bill") as Bill
            ActivityUtil.addFragmentToActivity(supportFragmentManager, BillSettlementFragment.newInstance(bill), R.id.container)
        }
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

}
