/*
 * Shows local bills in a pull-to-refresh list. Loads go through the presenter's getLocalModelAsync
 * on each onResume and each pull, and results come back through setLocalModel and finishRefresh. A
 * tap opens the bill's detail screen. A long press asks for confirmation, deletes the bill through
 * the presenter, then restores stock and reloads.
 */
package com.gm.grasp.pos.ui.localbilllist

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.LocalBillListAdapter
import com.gm.grasp.pos.adapter.model.LocalBillListModel
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.ui.localbilldetail.LocalBillDetailActivity
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_billlist.*

class LocalBillListFragment : BaseFragment<LocalBillListContract.Presenter>(), LocalBillListContract.View {
    private var mStoreId: Long = 0
    var mLocalBillListAdapter: LocalBillListAdapter? = null

    companion object {
        fun newInstance(): LocalBillListFragment {
            val fragment = LocalBillListFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun initView() {
        // Without a store only a toast is shown; the list is still set up and loaded.
        if (DataManager.store == null) {
            showToast("店铺信息数据错误")
        } else {
            mStoreId = DataManager.store!!.storeId
        }
        setTitle("挂起账单")
        addLeftBackImageButton()
        initBillList()
        initRefreshLayout()
    }

    private fun initRefreshLayout() {
        val header = ClassicsHeader(mContext)
        refreshLayout.setRefreshHeader(header)
        // Each pull reloads through the presenter; the header keeps spinning until finishRefresh
        // is called.
        refreshLayout.setOnRefreshListener { refreshLayout ->
            mPresenter!!.getLocalModelAsync()
        }
    }

    private fun initBillList() {
        rvBill.layoutManager = LinearLayoutManager(mContext)
        // 10 dp gaps between bill cards, converted to pixels for the divider.
        rvBill.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(mContext!!).size(GraspDisplayHelper.dp2px(mContext!!,10))
                        .color(ContextCompat.getColor(mContext!!, R.color.bg_color_1)).build())
        mLocalBillListAdapter = LocalBillListAdapter(mContext!!)
        rvBill.adapter = mLocalBillListAdapter
        // Item animations are off; every update arrives as a full notifyDataSetChanged.
        rvBill.itemAnimator = null

        mLocalBillListAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val localBillListModel = mLocalBillListAdapter!!.getItem(position)
                // The detail screen is opened with the database id of the bill behind the tapped
                // row.
                LocalBillDetailActivity.startAction(mContext!!, localBillListModel.scBill.id)
            }
        })

        mLocalBillListAdapter!!.setOnItemLongClickListener(object :BaseAdapter.OnItemLongClickListener{
            override fun onItemLongClick(position: Int) {
                val localBillListModel = mLocalBillListAdapter!!.getItem(position)
                DialogHelper.createMessageDialog(mContext!!, "删除订单", "确定删除订单？", object : MessageDialog.ConfirmCallback {
                    override fun onConfirm() {
                        // Deletion runs in the presenter; the listener below runs once it reports
                        // completion.
                        mPresenter!!.doDeleteBill(localBillListModel.scBill,object : DeleteBillListener {
                            override fun onDeleteComplete() {
                                // 释放预出售的库存
                                EstimatedManager.batchAddProductStock()
                                // Reloads after the stock change so the deleted bill leaves the
                                // list.
                                mPresenter!!.getLocalModelAsync();
                            }
                        })
                    }
                }).show()
            }
        })
    }

    override fun setLocalModel(modelList: MutableList<LocalBillListModel>) {
        // Replaces rather than appends: the adapter is cleared before the new list is added, so
        // repeated loads don't pile up rows.
        mLocalBillListAdapter!!.clear()
        mLocalBillListAdapter!!.addDataList(modelList)
        mLocalBillListAdapter!!.notifyDataSetChanged()
    }

    override fun finishRefresh(isSuccess: Boolean) {
        if (isSuccess) {
            // Closes the header after a 1000 ms delay, flagged as success or failure.
            refreshLayout.finishRefresh(1000, isSuccess)
        } else {
            refreshLayout.finishRefresh(1000, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refetches whenever the screen comes back, including on return from the detail screen.
        mPresenter!!.getLocalModelAsync()
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_billlist
    }

    override fun getPresenter(): LocalBillListContract.Presenter? {
        return LocalBillListPresenter(mContext!!, this)
    }

    override fun initData() {
    }

    // Callback passed into doDeleteBill so the fragment can react after the bill is removed.
    interface DeleteBillListener{
        fun onDeleteComplete()
    }
}
