/*
 * Shows the stored settlement methods as a vertical list and lets the user tick several. initView
 * sets up the back button, list and buttons, and initData asks the presenter for data. The
 * presenter answers through getPayWaySuccess, which fills the list the adapter was built on.
 * Confirm gathers the ticked entries and posts them on EventBus before closing.
 */
package com.gm.grasp.pos.ui.zhenxing.payway

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.ui.zhenxing.adapter.PayWayListAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.message.ZxSelectedPayWayMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayWay
import com.gm.grasp.pos.utils.arrayIsEmpty

import kotlinx.android.synthetic.main.zx_activity_pay_way_list.*

import org.greenrobot.eventbus.EventBus

/**
 * 结算方式
 */
class PayWayListActivity :
    ZXBaseActivity<PayWayListContract.Presenter>(),
    PayWayListContract.View {

    /**
     * Handed to the adapter in initRlv, and getPayWaySuccess adds into this same list before
     * notifying the adapter.
     */
    private var mDataList = arrayListOf<PayWay>()
    /**
     * lateinit, so getPayWaySuccess or a click before initRlv has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: PayWayListAdapter
    val selectedList = arrayListOf<PayWay>()

    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_pay_way_list
    }

    override fun initView() {
        mTopBar.setTitle("结算方式")
        mTopBar.addLeftBackImageButton()?.setOnClickListener {
            finish()
        }
        initRlv()
        initClick()
    }

    private fun initClick() {
        btnConfirm.setOnClickListener {
            //处理结算方式 选中数据
            if (!adapter.data.arrayIsEmpty()) {
                // isSelected is false for every entry when it arrives from the presenter, so only
                // rows the user ticked here are collected.
                adapter.data.forEach {
                    if (it.isSelected) {
                        selectedList.add(it)
                    }
                }
            }
            // With nothing ticked, no message is posted, so receivers only ever get a non-empty
            // list; the screen still closes.
            if (!selectedList.arrayIsEmpty()){
                EventBus.getDefault().post(ZxSelectedPayWayMessage(selectedList))
            }
            finish()
        }

        btnCancel.setOnClickListener {
            finish()
        }
    }

    private fun initRlv() {
        adapter = PayWayListAdapter(mDataList)
        rvPayWayList.layoutManager = LinearLayoutManager(this)
        rvPayWayList.adapter = adapter
        rvPayWayList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    }

    override fun initData() {
        // Throws if getPresenter returned null.
        mPresenter!!.getPayWay()
    }

    override fun getPresenter(): PayWayListContract.Presenter? {
        return PayWayListPresenter(mContext!!, Injection.providerZxRepository(mContext!!), this)
    }

    override fun getPayWaySuccess(data: ArrayList<PayWay>) {
        mDataList.addAll(data)
        adapter.notifyDataSetChanged()
    }

}
