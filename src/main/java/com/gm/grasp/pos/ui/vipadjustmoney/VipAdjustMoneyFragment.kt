/*
 * Builds a manual balance adjustment for one member card. initData asks the presenter for the
 * payment ways, which come back through setPaymentList into a single-choice list whose tapped row
 * sets mSelPayment. A search action on the card-number field asks the presenter for the member,
 * and setVip shows that card. Confirm joins the two amounts with the member, the chosen payment,
 * the current store and the logged-in user into a VipRechargeParam for adjustVipMoney, and
 * operateSuccess follows when the presenter reports success. Confirm needs both a loaded member
 * and a chosen payment first.
 */
package com.gm.grasp.pos.ui.vipadjustmoney

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.adapter.model.VipPayWayListAdapter
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.entity.DbPayment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.VipRechargeParam
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.fragment_vip_adjust_money.*

/**
 * Screen for looking up a member by card number and adjusting the card's stored and gift
 * balances (调账) with a chosen payment way.
 */
class VipAdjustMoneyFragment : BaseFragment<VipAdjustMoneyContract.Presenter>(), VipAdjustMoneyContract.View {

    /**
     * Stays null until a lookup succeeds; confirming before that shows the input-error toast.
     */
    private var mVip: Vip? = null

    // Null until a payment row is tapped; while null, confirm stops with the choose-payment toast.
    private var mSelPayment: DbPayment? = null

    // Created in initPaymentList; setPaymentList and the row click both use it through !!, so it
    // must exist before the payment list arrives.
    private var mPayWayListAdapter: VipPayWayListAdapter? = null

    override fun getContentViewResId(): Int {
        return R.layout.fragment_vip_adjust_money
    }

    override fun getPresenter(): VipAdjustMoneyContract.Presenter? {
        return VipAdjustMoneyPresenter(mContext!!, this,
                Injection.providerMemberRepository(mContext!!) as MemberDataSource)
    }

    // Only starts the request; the payment ways reach the list later through setPaymentList.
    override fun initData() {
        mPresenter!!.getPayWayList()
    }

    override fun initView() {
        setTitle("会员卡调账")
        addLeftBackImageButton()
        initPaymentList()
        etVipSearch.setOnEditorActionListener { _, actionId, _ ->
            // 按下搜索键时按卡号查询会员
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val content = etVipSearch.text.toString().trim()
                if (TextUtils.isEmpty(content)) showToast("请输入会员卡号")
                else mPresenter!!.getVip(content)
            }
            // Returning false leaves the action unconsumed, so the keyboard's default handling
            // still runs after the lookup starts.
            false
        }
        btnConfirm.setOnClickListener {
            try {
                val moneyText = etAdjustMoney.text.toString().trim()
                val giveMoneyText = etAdjustGiveMoney.text.toString().trim()
                val reasonText = etAdjustReason.text.toString()
                // Only both fields empty is rejected, so either one alone is enough, e.g. a gift
                // change with no stored-money change.
                if (TextUtils.isEmpty(moneyText) && TextUtils.isEmpty(giveMoneyText)) {
                    showToast("请输入调整金额")
                    return@setOnClickListener
                }
                if (mSelPayment == null) {
                    showToast("请选择支付方式")
                    return@setOnClickListener
                }
                // An empty field counts as 0; a negative amount lowers the balance.
                val depositMoney = if (TextUtils.isEmpty(moneyText)) 0.0 else moneyText.toDouble()
                val giveDepositMoney = if (TextUtils.isEmpty(giveMoneyText)) 0.0 else giveMoneyText.toDouble()
                val param = VipRechargeParam()
                param.memberCardId = mVip!!.memberCardId
                // Both amounts are rounded with NumFormatUtil.numberRound before they are sent.
                param.depositMoney = NumFormatUtil.numberRound(depositMoney)
                param.giveDepositMoney = NumFormatUtil.numberRound(giveDepositMoney)
                param.paymentWayId = mSelPayment!!.id
                param.storeId = DataManager.getStore()!!.storeId
                param.remark = reasonText
                // Epoch seconds as text, e.g. 1700000000123 ms becomes "1700000000".
                param.createTime = (System.currentTimeMillis() / 1000).toString()
                param.creator = DataManager.getUser()!!.userId
                param.shiftKey = DataManager.getUser()!!.shiftKey
                // Keeps only the text before the first space of the daily settle end date, so any
                // time part is dropped.
                param.date = DataManager.getUser()!!.dailySettleEndDate.split(" ")[0]
                mPresenter!!.adjustVipMoney(param)
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("输入内容有误，请重新输入")
            }
        }
    }

    private fun initPaymentList() {
        rvPayWay.layoutManager = LinearLayoutManager(mContext)
        // 14 dp converted to pixels, used as the divider's left and right margin; the size of 4
        // passed to the divider builder is not converted.
        val dp14 = GraspDisplayHelper.dp2px(mContext!!, 14)
        rvPayWay.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!)
                .color(ContextCompat.getColor(mContext!!, R.color.divider_color_1)).size(4).margin(dp14, dp14).build())
        mPayWayListAdapter = VipPayWayListAdapter(mContext!!)
        rvPayWay.adapter = mPayWayListAdapter
        // With no animator, checking a row redraws the list at once instead of animating the
        // change.
        rvPayWay.itemAnimator = null
        mPayWayListAdapter!!.onItemClickListener = object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                mPayWayListAdapter!!.setSingleCheckPosition(position, true)
                // Holds the row's payment itself, so tapping another row simply replaces the
                // choice.
                mSelPayment = mPayWayListAdapter!!.getItem(position).payment
            }
        }
    }

    /**
     * Shows the card panels and clears the inputs, so values typed for a previous card are not
     * submitted against this one.
     */
    override fun setVip(vip: Vip?) {
        this.mVip = vip
        ll_vipInformation.visibility = View.VISIBLE
        moneyInputArea.visibility = View.VISIBLE
        btnConfirm.visibility = View.VISIBLE
        // A null member falls through to the open-state icon.
        if (mVip != null && mVip!!.isClosed) {
            ivVipState.setImageResource(R.drawable.vip_state_closed)
        } else {
            ivVipState.setImageResource(R.drawable.vip_state_open)
        }
        tvName.text = "${mVip?.name}"
        tvVipLevel.text = "${mVip?.memberTypeLeaveName}"
        tvVipCardNum.text = "${mVip?.number}"
        gilPhone.setRightTextView(mVip?.phoneNumber)
        // A null member leaves the balance, gift and point cells empty rather than showing 0.
        gilBalance.setRightTextView(if (mVip == null) ""
        else "${NumFormatUtil.numberRound(mVip!!.moneyBalance)}")
        gilGift.setRightTextView(if (mVip == null) ""
        else "${NumFormatUtil.numberRound(mVip!!.giveBalance)}")
        // Points are shown as a whole number through toLong.
        gilPoint.setRightTextView(if (mVip == null) ""
        else "${mVip!!.pointBalance.toLong()}")
        // A closed card cannot be adjusted, so confirm is disabled for it.
        btnConfirm.isEnabled = mVip == null || !mVip!!.isClosed
        etAdjustMoney.text.clear()
        etAdjustGiveMoney.text.clear()
        etAdjustReason.text.clear()
    }

    override fun setPaymentList(paymentList: ArrayList<PayModel>) {
        // Clearing first makes each call replace the list instead of appending to it.
        mPayWayListAdapter!!.clear()
        mPayWayListAdapter!!.setPayWayList(paymentList)
        mPayWayListAdapter!!.notifyDataSetChanged()
    }

    /**
     * Confirms with a toast, then closes the screen.
     */
    override fun operateSuccess() {
        showToast("操作成功")
        finish()
    }

    companion object {

        /**
         * Takes no arguments; the screen gets everything through its presenter.
         */
        fun newInstance(): VipAdjustMoneyFragment {
            return VipAdjustMoneyFragment()
        }
    }
}
