/*
 * Shows pending orders in a pull-to-refresh list: the list reloads on every resume and on each
 * pull, a tap opens the order's detail screen by GUID, and a long press asks for confirmation
 * before deleting the order and reloading. Results from the presenter arrive through
 * setLocalModel, which replaces the adapter contents, and through finishRefresh, which closes the
 * refresh header.
 */
package com.gm.grasp.pos.ui.psorderlist

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.PsOrderListAdapter
import com.gm.grasp.pos.adapter.model.PsOrderListModel
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.ui.psorderdetail.PsOrderDetailActivity
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_billlist.*

class PsOrderListFragment : BaseFragment<PsOrderListContract.Presenter>(), PsOrderListContract.View {

    // Created in initBillList, so it stays null until initView has run.
    private var mOrderListAdapter: PsOrderListAdapter? = null

    override fun initData() {

    }

    override fun initView() {
        setTitle("挂起账单")

        addLeftBackImageButton()
        initBillList()
        initRefreshLayout()
    }

    private fun initRefreshLayout() {

        //设置 Header 为 传统
        refreshLayout.setRefreshHeader(ClassicsHeader(mContext))
        refreshLayout.setOnRefreshListener { mPresenter!!.getOrderList() }
    }

    private fun initBillList() {
        rvBill.layoutManager = LinearLayoutManager(mContext)

        rvBill.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!)
                .size(GraspDisplayHelper.dp2px(mContext!!, 10))
                .color(ContextCompat.getColor(mContext!!, R.color.bg_color_1))
                .build()
        )

        mOrderListAdapter = PsOrderListAdapter(mContext!!)
        rvBill.adapter = mOrderListAdapter
        // Without an item animator, a full notifyDataSetChanged redraw does not animate the rows.
        rvBill.itemAnimator = null

        mOrderListAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val item = mOrderListAdapter!!.getItem(position)
                // A tap on a position that has no item does nothing.
                if (item != null) {
                    PsOrderDetailActivity.startAction(mContext!!, item.orderGuid)
                }

            }
        })
        mOrderListAdapter!!.setOnItemLongClickListener(object : BaseAdapter.OnItemLongClickListener {
            override fun onItemLongClick(position: Int) {
                val item = mOrderListAdapter!!.getItem(position)
                val messageDialog = DialogHelper.createMessageDialog(mContext!!, "删除订单", "确定删除订单？", object : MessageDialog.ConfirmCallback {
                    override fun onConfirm() {
                        // The deletion's success callback reloads the list; the safe call skips
                        // the reload if no presenter exists by then.
                        mPresenter!!.doDeleteOrder(item.orderGuid, object : DeleteBillListener {
                            override fun onDeleteOrderSuccess() {
                                mPresenter?.getOrderList()
                            }
                        })

                    }
                })
                messageDialog.show()
            }
        })
    }

    override fun setLocalModel(modelList: List<PsOrderListModel>) {
        // Clearing first makes each call replace the list rather than append to it; an empty list
        // leaves the screen empty.
        mOrderListAdapter!!.clear()
        mOrderListAdapter!!.addDataList(modelList)
        mOrderListAdapter!!.notifyDataSetChanged()
    }

    override fun finishRefresh(isSuccess: Boolean) {
        if (isSuccess) {
            // The header closes after 1000 ms and shows success or failure according to the flag;
            // both branches pass the same value.
            refreshLayout.finishRefresh(1000, isSuccess)
        } else {
            refreshLayout.finishRefresh(1000, false)
        }
    }

    override fun getPresenter(): PsOrderListContract.Presenter? {
        // The repository comes from Injection, built with this fragment's context.
        return PsOrderListPresenter(mContext!!, this, Injection.providerBusinessRepository(mContext!!))
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_billlist
    }

    override fun onResume() {
        // Reloading on each resume brings back changes made elsewhere, such as in the detail
        // screen opened from this list.
        mPresenter!!.getOrderList()
        super.onResume()
    }

    companion object {

        fun newInstance(): PsOrderListFragment {
            // No arguments are needed, so the bundle stays empty.
            val args = Bundle()

            val fragment = PsOrderListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Passed to doDeleteOrder so the fragment learns when a deletion has succeeded.
    interface DeleteBillListener {
        fun onDeleteOrderSuccess()
    }

}
