/*
 * Shows the products from a passed-in map whose quantity is above zero as a list where each
 * quantity can be edited, then reports the outcome either by event or as an activity result.
 * Setting a row to zero moves its item from mDataList to mDeleteList and refreshes the list.
 * Confirm posts the kept items and a finish message over EventBus. The top-bar back button and the
 * system back key both merge the removed items back in and return them under "data" with
 * RESULT_OK.
 */
package com.gm.grasp.pos.ui.depositproduct

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.DepositListAdapter
import com.gm.grasp.pos.adapter.SelectProductInfo
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.message.DepositProductMessage
import com.gm.grasp.pos.message.FinishActMessage
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.activity_select_prod_list.*
import org.greenrobot.eventbus.EventBus

class SelectProdListActivity : BaseActivity<BasePresenter>() {
    var mSelectProdAdapter: DepositListAdapter? = null
    /**
     * Items still shown, in the order the adapter positions refer to; the quantity listener edits
     * them in place.
     */
    var mDataList: ArrayList<SelectProductInfo> = ArrayList()
    /**
     * Items the user set to zero, held apart so back navigation can still return them with qty
     * 0.0.
     */
    var mDeleteList: ArrayList<SelectProductInfo> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_prod_list)
        val extras = intent.extras
        // Throws if the intent has no extras, and the value under "dataMap" is cast unchecked;
        // list order follows the map's iteration order, e.g. entries with qty 2, 0 and 1 give a
        // two-item list.
        val dataMap: HashMap<Long, SelectProductInfo> = extras!!.get("dataMap") as HashMap<Long, SelectProductInfo>
        for (entry in dataMap) {
            if (entry.value.qty>0){
                mDataList.add(entry.value)
            }
        }
        initView()
    }

    private fun initView(){
        mTopBar.setTitle("商品列表")
        mTopBar.addLeftBackImageButton().setOnClickListener {
            setResult()
            finish()
         }

        rvProdList.layoutManager = LinearLayoutManager(mContext!!)
        rvProdList.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!)
            .size(GraspDisplayHelper.dp2px(mContext!!, 2))
            .color(ContextCompat.getColor(mContext!!, R.color.bg_color_1)).build())
        mSelectProdAdapter = DepositListAdapter(mContext!!)
        mSelectProdAdapter?.apply {
            productInfoQtyChangedListener = object :DepositListAdapter.ProductInfoQtyChangedListener{
                override fun onQtyChanged(qty: Double, position: Int) {
                    // Zero removes the row: the item at that position leaves mDataList and is kept
                    // in mDeleteList with qty 0.0.
                    if (qty==0.0){
                        // 转移到另一个list
                        mDataList[position].apply {
                            this.qty = 0.0
                            mDataList.removeAt(position)
                            mDeleteList.add(this)
                        }
                        // A full refresh is needed because the removal shifts the position of
                        // every later row; the non-zero branch only stores the new quantity.
                        mSelectProdAdapter?.notifyDataSetChanged()
                    }else{
                        mDataList[position].apply {
                            this.qty = qty
                        }
                    }

                }

            }
        }
        rvProdList.adapter = mSelectProdAdapter
        mSelectProdAdapter?.setDataList(mDataList)
        mSelectProdAdapter?.notifyDataSetChanged()
        tv_Confirm.setOnClickListener {
            // Only items still listed are posted; the zeroed ones in mDeleteList are left out.
            EventBus.getDefault().post(DepositProductMessage(mDataList))
            EventBus.getDefault().post(FinishActMessage())
            finish()
        }
    }

    private fun setResult(){
        val result = Intent()
        val bundle = Bundle()
        // Appends the zeroed items after the kept ones, so the caller gets back every item it
        // passed in with a quantity above zero.
        mDataList.addAll(mDeleteList)
        bundle.putSerializable("data", mDataList)
        result.putExtras(bundle)
        setResult(Activity.RESULT_OK, result)
    }

    override fun onBackPressed() {
        val result = Intent()
        val bundle = Bundle()
        // Builds the same result as setResult(), and sets it before calling super.onBackPressed().
        mDataList.addAll(mDeleteList)
        bundle.putSerializable("data", mDataList)
        result.putExtras(bundle)
        setResult(Activity.RESULT_OK, result)
        super.onBackPressed()
    }

    override fun getPresenter(): BasePresenter? {
        return null
    }

    override fun getTopBarColor(): Int = R.color.white
}
