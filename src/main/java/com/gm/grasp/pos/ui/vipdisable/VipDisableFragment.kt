/*
 * Lets staff look up a member card by number and enable or disable it. The search key on the input
 * field sends the trimmed number to the presenter. The loaded card comes back through
 * onGetVipSuccess, which fills the detail panel and labels the toggle button. Pressing that button
 * passes the stored card to the presenter, which reloads it afterwards, so the same method redraws
 * the screen with the new state.
 */
package com.gm.grasp.pos.ui.vipdisable

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.ui.components.GraspTopBar
import com.gm.grasp.ui.layout.GraspItemLayout

class VipDisableFragment : BaseFragment<VipDisableContract.Presenter>(), VipDisableContract.View {
    /**
     * Holds the last card loaded and stays null until the first lookup succeeds; the toggle button
     * reads it.
     */
    private var mVip: Vip? = null

    override fun onGetVipSuccess(vip: Vip) {
        mVip = vip
        // The info panel and toggle button become visible only after a card loads, and they stay
        // visible for later lookups.
        requireView().findViewById<LinearLayout>(R.id.ll_vipInformation).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.btnExchangeVipState).visibility = View.VISIBLE

        if (mVip != null) {
            if (mVip!!.isClosed) {
                requireView().findViewById<ImageView>(R.id.ivVipState).setImageResource(R.drawable.vip_state_closed)
            } else {
                requireView().findViewById<ImageView>(R.id.ivVipState).setImageResource(R.drawable.vip_state_open)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivVipState).setImageResource(R.drawable.vip_state_open)
        }
        requireView().findViewById<TextView>(R.id.tvName).text = "${mVip!!.name}"
        requireView().findViewById<TextView>(R.id.tvVipLevel).text = "${mVip!!.memberTypeLeaveName}"
        requireView().findViewById<TextView>(R.id.tvVipCardNum).text = "${mVip!!.number}"
        requireView().findViewById<GraspItemLayout>(R.id.gilPhone).setRightTextView(mVip!!.phoneNumber)
        // Balances pass through NumFormatUtil.numberRound before display. Points are converted
        // with toLong, so a fractional value such as 12.9 shows as 12.
        requireView().findViewById<GraspItemLayout>(R.id.gilBalance).setRightTextView(if (mVip == null) "" else "${NumFormatUtil.numberRound(mVip!!.moneyBalance)}")
        requireView().findViewById<GraspItemLayout>(R.id.gilGift).setRightTextView(if (mVip == null) "" else "${NumFormatUtil.numberRound(mVip!!.giveBalance)}")
        requireView().findViewById<GraspItemLayout>(R.id.gilPoint).setRightTextView(if (mVip == null) "" else "${mVip!!.pointBalance.toLong()}")
        // The label names the action the button will take: 启用 (enable) for a closed card and 停用
        // (disable) for an open one.
        requireView().findViewById<TextView>(R.id.btnExchangeVipState).text = if (mVip!!.isClosed) "启用" else "停用"
    }

    override fun getPresenter(): VipDisableContract.Presenter? {
        return VipDisablePresenter(mContext!!, this, Injection.providerMemberRepository(mContext!!) as MemberDataSource)
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_vip_disable
    }

    override fun initData() {

    }

    override fun initView() {
        initTopBar()
        // Only the search action starts a lookup, and the listener returns false, so the action is
        // not reported as handled. The input is trimmed, so blank input gets the card-number
        // prompt instead of a request.
        requireView().findViewById<EditText>(R.id.etVipSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val s = requireView().findViewById<EditText>(R.id.etVipSearch).text.toString()
                val vipNum = s.trim()
                if (TextUtils.isEmpty(vipNum)) {
                    showToast("请输入会员卡号")
                } else {
                    mPresenter!!.getVip(vipNum)
                }
            }
            false
        }

        requireView().findViewById<TextView>(R.id.btnExchangeVipState).setOnClickListener {
            // Until a card has loaded, the button does nothing.
            if (mVip != null) {
                mPresenter?.exchangeVipState(mVip!!)
            }
        }
    }

    private fun initTopBar() {
        setTitle("会员卡停用/启用")
        val imageButton = requireView().findViewById<GraspTopBar>(R.id.mTopBar)!!.addLeftBackImageButton()!!
        imageButton.setOnClickListener {
            finish()
        }
    }

    companion object {
        /**
         * The arguments bundle is empty because the fragment takes no parameters.
         */
        fun newInstance(): VipDisableFragment {
            val args = Bundle()
            val fragment = VipDisableFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
