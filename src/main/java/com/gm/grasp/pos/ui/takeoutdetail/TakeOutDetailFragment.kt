/*
 * Shows one take-out order: a header of customer and amount fields above a list of item rows.
 * initView sets up the top bar and the list, and initData reads the order id and asks the
 * presenter to load it. The presenter answers through getOrderListSuccess, which fills the header
 * and hands the rows to the adapter. That callback dereferences the adapter created in initRlv, so
 * the view setup must have run before any data arrives.
 */
package com.gm.grasp.pos.ui.takeoutdetail

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.TakeOutDetailAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.entity.DbTakeOut
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.TakeOutDetailEntity
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_take_out_detail.*

class TakeOutDetailFragment : BaseFragment<TakeOutDetailContract.Presenter>(), TakeOutDetailContract.View {

    private var mTakeOutDetailAdapter: TakeOutDetailAdapter? = null

    private var orderId: String? = null

    override fun initView() {
        initTopBar()
        initRlv()
    }

    override fun initData() {
        // The key matches newInstance; a fragment created without those arguments makes the !!
        // throw.
        orderId = arguments!!.getString("orderId")
        // With a null id nothing is loaded, and the list stays empty.
        orderId?.apply { mPresenter!!.getTakeOutByOrderId(this) }
    }

    fun initRlv() {
        mTakeOutRlv.layoutManager = LinearLayoutManager(mContext)
        mTakeOutRlv.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!)
                .size(GraspDisplayHelper.dp2px(mContext!!, 1))
                .color(ContextCompat.getColor(mContext!!, R.color.bg_color_1)).build())
        // Change animations are turned off because each load replaces the whole list through
        // notifyDataSetChanged.
        mTakeOutRlv.itemAnimator = null
        mTakeOutDetailAdapter = TakeOutDetailAdapter(mContext!!)
        mTakeOutRlv.adapter = mTakeOutDetailAdapter
    }

    private fun initTopBar() {
        setTitle("订单详情")
        // Back closes the host activity rather than popping the fragment.
        mTopBar!!.addLeftBackImageButton()!!.setOnClickListener { finish() }
    }
    @SuppressLint("SetTextI18n")
    override fun getOrderListSuccess(takeOutList: List<TakeOutDetailEntity>, dbTakeOut: DbTakeOut) {
        // WeChat orders never show the card number, and self-pickup WeChat orders also hide the
        // phone and delivery fee rows. Every other platform keeps all rows visible.
        if (dbTakeOut.platform == PosConstants.TakeOutType.WECHAT_ORDER) {
            tv_cardNo.visibility = View.GONE
            if (dbTakeOut.transferType == PosConstants.WeChatOrderType.SELF_MENTION) {
                ll_phone.visibility = View.GONE
                ll_transferfee.visibility = View.GONE
            }
        }
        // Text is still assigned to hidden rows; only visibility differs between platforms.
        tv_cardNo.text = dbTakeOut.cardNo.toString()
        tv_name.text = dbTakeOut.customName
        tv_phone.text = dbTakeOut.phone
        // Each amount is its toString value followed by a fixed unit suffix, with no rounding or
        // formatting applied.
        tv_total.text = dbTakeOut.total.toString() + "/元"
        tv_origintotal.text = dbTakeOut.originTotal.toString() + "/元"
        tv_transferfee.text = dbTakeOut.transferFee.toString() + "/元"
        // Replaces the adapter's rows outright, then redraws every visible item.
        mTakeOutDetailAdapter!!.setDataList(takeOutList)
        mTakeOutDetailAdapter!!.notifyDataSetChanged()
    }

    // The presenter is given this fragment as its view, so results come back to
    // getOrderListSuccess.
    override fun getPresenter(): TakeOutDetailContract.Presenter? = TakeOutDetailPresenter(mContext!!, this)
    override fun getContentViewResId() = R.layout.fragment_take_out_detail

    companion object {

        /**
         * Stores the id under the same key that initData reads back.
         */
        fun newInstance(orderId: String): TakeOutDetailFragment {

            val args = Bundle()
            args.putString("orderId", orderId)
            val fragment = TakeOutDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
