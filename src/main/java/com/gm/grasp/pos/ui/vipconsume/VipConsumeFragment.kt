/*
 * Lets a cashier find a member card and charge part of an outstanding amount to it, either from
 * stored value or by points deduction. newInstance packs the amount, card id and mode into
 * arguments, and initView reads them back. initView also wires the search box, the two-decimal
 * amount input and the confirm button. The presenter answers lookups through setVip, which in
 * points mode asks for the point rules and is then followed by setPointRole. Confirm needs mVip
 * set by setVip; after an optional password check it pays, and memberPaySuccess broadcasts the
 * result and closes.
 */
package com.gm.grasp.pos.ui.vipconsume

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.PosConstants.PayConst.PayWayId
import com.gm.grasp.pos.message.VipPayMessage
import com.gm.grasp.pos.net.http.entity.MemberPayResult
import com.gm.grasp.pos.net.http.entity.PointRate
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.VipInputPsdDialog

import kotlinx.android.synthetic.main.activity_vip_consume.*

import org.greenrobot.eventbus.EventBus

class VipConsumeFragment : BaseFragment<VipConsumeContract.Presenter>(), VipConsumeContract.View {

    /**
     * When above zero, initData looks the member up by this id without a manual search.
     */
    private var memberCardId: Long = 0
    private var amount: Double = 0.toDouble() //待支付金额
    /**
     * excuteVipPay treats anything other than 1 as points, while setVip treats only 2 as points.
     */
    private var type = -1 //1=储值，2=积分抵扣
    /**
     * Set only by setVip; the confirm handler dereferences it, so a member must be loaded before
     * confirming.
     */
    private var mVip: Vip? = null

    companion object {
        /**
         * 会员消费
         *
         * @param amount
         * @param memberCardId
         * @param type         1=储值，2=积分抵扣
         */
        fun newInstance(amount: Double, memberCardId: Long, type: Int): VipConsumeFragment {
            // initView reads the values back under these same three keys.
            val fragment = VipConsumeFragment()
            val args = Bundle()
            args.putDouble("amount", amount)
            args.putLong("memberCardId", memberCardId)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        amount = arguments!!.getDouble("amount")
        type = arguments!!.getInt("type")
        memberCardId = arguments!!.getLong("memberCardId")

        // Only the IME search action triggers a lookup; returning false keeps the default editor
        // handling.
        etVipSearch.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val cardText = etVipSearch.text.toString().trim()
                if (TextUtils.isEmpty(cardText)) {
                    showToast("请输入会员卡号")
                    return@OnEditorActionListener false
                }
                // The presenter delivers the found member through setVip.
                mPresenter!!.getVip(cardText)
            }
            false
        })


        et_money.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // 删除.后面超过2位后的数据
                val temp = s.toString()
                val posDot = temp.indexOf(".", 0, false)
                // Text without a dot, or starting with a dot, is left unchanged.
                if (posDot <= 0) return
                if (temp.length - posDot - 1 > 2) {
                    // Removes the third decimal digit, e.g. "12.345": dot at 2, 3 decimals,
                    // delete(5, 6) gives "12.34".
                    s.delete(posDot + 3, posDot + 4)
                }
            }
        })

        btnConfirm.setOnClickListener {
            val payMoney = et_money.text.toString()
            // Empty or non-numeric text is ignored without a message.
            if (payMoney.toDoubleOrNull() == null) {
                return@setOnClickListener
            }
            if (payMoney?.toDouble()!! <= 0) {
                showToast("消费金额应大于0")
                return@setOnClickListener
            }
            // The charge is capped by the amount still due, passed in at creation.
            if (payMoney?.toDouble()!! > amount) {
                showToast("消费金额不能大于待支付金额")
                return@setOnClickListener
            }
            if (payMoney.isNotEmpty()) {
                // A password is asked only when the member requires transaction proof and has a
                // stored password; the check compares against memberPwd locally.
                if (mVip!!.isTransProof && !mVip!!.memberPwd.isNullOrEmpty()) {
                    val inputPsdDialog = VipInputPsdDialog(mContext, mVip!!.number)
                    inputPsdDialog.setCancelable(false)
                    inputPsdDialog.show()
                    //点击事件
                    inputPsdDialog.setmClickListener(object : VipInputPsdDialog.mClickListener {
                        override fun confirmClick(inputPwd: String?) {
                            if (inputPwd == mVip!!.memberPwd) {
                                // Pays the amount that passed validation when the button was
                                // clicked.
                                excuteVipPay(payMoney)
                            } else {
                                showToast("密码输入错误，请重新输入")
                            }
                        }
                    })
                } else {
                    excuteVipPay(payMoney)
                }
            }
        }
    }

    private fun excuteVipPay(payMoney: String) {
        // Type 1 pays from stored value, and any other type pays by points deduction.
        if (type == 1) {
            mPresenter!!.vipMemberPay(PayWayId.VIP, "会员卡储值", payMoney.toDouble(), mVip)
        } else {
            mPresenter!!.vipMemberPay(PayWayId.MEMBERCARD_POINT, "会员积分抵扣", payMoney.toDouble(), mVip)
        }
    }

    override fun initData() {
        setTitle("会员消费")
        mTopBar!!.addLeftBackImageButton()!!.setOnClickListener { v -> finish() }
        // A zero card id leaves the screen waiting for a manual search.
        if (memberCardId > 0) {
            mPresenter!!.getVip(memberCardId.toString())
        }
    }


    override fun getPresenter(): VipConsumeContract.Presenter? {
        return VipConsumePresenter(
            mContext!!,
            this,
            Injection.providerMemberRepository(mContext!!),
            Injection.providerBusinessRepository(mContext!!)
        )
    }

    override fun memberPaySuccess(money: Double, memberCardId: Long, vip: Vip?, result: MemberPayResult) {
        // Other screens receive the payment through this EventBus message before this one closes.
        EventBus.getDefault().post(VipPayMessage(money, memberCardId, vip, result))
        finish()
    }


    override fun setVip(vip: Vip) {
        mVip = vip
        ll_vipInformation.visibility = View.VISIBLE
        pointInputArea.visibility = View.VISIBLE
        btnConfirm.visibility = View.VISIBLE
        //设置会员是否为开卡状态
        if (mVip != null && mVip!!.isClosed) {
            ivVipState!!.setImageResource(R.drawable.vip_state_closed)
        } else {
            ivVipState!!.setImageResource(R.drawable.vip_state_open)
        }
        tvName.text = mVip!!.name.toString()
        tvVipLevel.text = mVip!!.memberTypeLeaveName.toString()
        tvVipCardNum.text = mVip!!.number.toString()

        //会员手机号
        gilPhone!!.setRightTextView(mVip!!.phoneNumber)

        gilBalance.setRightTextView(if (mVip == null) "" else NumFormatUtil.numberRound(mVip!!.moneyBalance).toString())
        gilGift.setRightTextView(if (mVip == null) "" else NumFormatUtil.numberRound(mVip!!.giveBalance).toString())
        // Points are shown truncated to a whole number.
        gilPoint.setRightTextView(if (mVip == null) "" else mVip!!.pointBalance.toLong().toString())

        btnConfirm.isEnabled = !(mVip != null && mVip!!.isClosed)

        // In points mode the amount prefill is deferred until setPointRole gets the rule.
        if (this.type == 2) {
            mPresenter!!.getMembershipPointRole(vip.memberCardId)
        } else {
            btnConfirm.text = "确认消费"
            val balance = mVip!!.moneyBalance
            // Prefills the smaller of the amount due and balance plus gift, e.g. due 80, balance
            // 50, gift 10.5 gives 60.5.
            val money = NumFormatUtil.numberRound(CalculateUtil.add(balance, mVip!!.giveBalance), 2)
            if (this.amount > money) {
                et_money.setText(money.toString())
            } else {
                et_money.setText(this.amount.toString())
            }
        }
    }

    override fun setPointRole(rate: PointRate) {
        tv_payName.text = "积分抵扣"
        et_money.hint = "点击输入抵扣余额"
        // Integer-only input, so points deduction is entered in whole units.
        et_money.inputType = InputType.TYPE_CLASS_NUMBER

        tv_pointRate.visibility = View.VISIBLE
        tv_pointMoney.visibility = View.VISIBLE
        // A zero deductionPoint disables confirm and shows zero rate and amount.
        if (rate.deductionPoint != 0.0) {
            tv_pointRate.text = "积分抵扣比率 : " + rate.pointDiscountRate.toString()
            tv_pointMoney.text = "积分可抵扣金额 : " + rate.total.toInt()

            //积分抵扣
            if (this.amount > rate.total) {
                // Both prefill choices are truncated, e.g. due 35.8 with total 20.6 gives "20".
                et_money.setText(rate.total.toInt().toString())
            } else {
                et_money.setText(this.amount.toInt().toString())
            }
        } else {
            btnConfirm.isEnabled = false
            tv_pointRate.text = "积分抵扣比率 : 0"
            tv_pointMoney.text = "积分可抵扣金额 : 0"
        }
    }


    override fun getContentViewResId(): Int {
        return R.layout.activity_vip_consume
    }
}
