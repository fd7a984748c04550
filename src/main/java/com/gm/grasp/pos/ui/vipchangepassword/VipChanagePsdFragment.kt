/*
 * Lets a user look up a member card and set its new password. A search action on the input field
 * calls the presenter's getVip, and the answer arrives in onGetVipSuccess. That method stores the
 * Vip, reveals the member details and password inputs, and fills the detail rows. The change
 * button validates the two password fields, then sends the stored card id to resetPassword.
 * chageSuccess then closes the screen.
 */
package com.gm.grasp.pos.ui.vipchangepassword

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.common.NumFormatUtil
import kotlinx.android.synthetic.main.fragment_vip_changepsd.*

class VipChanagePsdFragment : BaseFragment<VipChangePsdContract.Presenter>(), VipChangePsdContract.View {

    // Set only by onGetVipSuccess; its memberCardId is what resetPassword receives.
    private var mVip: Vip? = null

    companion object {
        fun newInstance(): VipChanagePsdFragment {
            return VipChanagePsdFragment().apply {
                arguments = Bundle()
            }
        }
    }

    // Needs an attached context because of mContext!!; the repository is cast to MemberDataSource.
    override fun getPresenter(): VipChangePsdContract.Presenter {
        return VipChangePsdPresenter(mContext!!,
            this, Injection.providerMemberRepository(mContext!!) as MemberDataSource)
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_vip_changepsd
    }

    override fun initData() {
    }

    override fun initView() {
        initTopBar()
        etVipSearch.setOnEditorActionListener{_, actionId, _ ->
            when (actionId) {
                // Action id 3 is EditorInfo.IME_ACTION_SEARCH; other actions are ignored.
                3 -> {
                    val searchContent = etVipSearch.text.toString().trim()
                    // Input is trimmed first, so a blank entry prompts for a card number instead
                    // of querying.
                    if (TextUtils.isEmpty(searchContent)) {
                        showToast("请输入会员卡号")
                    } else {
                        mPresenter!!.getVip(searchContent)
                    }
                }
            }
            // Returning false leaves the event to the default editor handling as well.
            return@setOnEditorActionListener false
        }

        btn_changePsd.setOnClickListener {
            // The password is checked untrimmed. It must be non-empty and must equal the
            // confirmation field exactly before reset is called.
            if (et_psd.text.toString().isEmpty()){
                showToast("密码不能为空")
                return@setOnClickListener
            }
            if (!TextUtils.equals(et_psd.text.toString(),et_psdAgain.text.toString())){
                showToast("请确认两次密码是否输入的一致")
                return@setOnClickListener
            }
            mPresenter!!.resetPassword(mVip!!.memberCardId, et_psd.text.toString())
        }
    }

    override fun onGetVipSuccess(vip: Vip) {
        this.mVip = vip
        ll_vipInformation.visibility = View.VISIBLE
        ll_psd.visibility = View.VISIBLE
        btn_changePsd.visibility = View.VISIBLE
        // Only an explicit true shows the closed icon; false or null shows the open one.
        if (mVip?.isClosed == true) {
            ivVipState.setImageResource(R.drawable.vip_state_closed)
        } else {
            ivVipState.setImageResource(R.drawable.vip_state_open)
        }
        tvName.text = "${mVip!!.name}"
        tvVipLevel.text = "${mVip!!.memberTypeLeaveName}"
        tvVipCardNum.text = "${mVip!!.number}"
        gilPhone.setRightTextView(mVip!!.phoneNumber)
        // Balances are rounded through NumFormatUtil, while points go through toLong, so any
        // fractional part is dropped.
        gilBalance.setRightTextView(if (mVip == null) "" else "${NumFormatUtil.numberRound(mVip!!.moneyBalance)}")
        gilGift.setRightTextView(if (mVip == null) "" else "${NumFormatUtil.numberRound(mVip!!.giveBalance)}")
        gilPoint.setRightTextView(if (mVip == null) "" else "${mVip!!.pointBalance.toLong()}")

    }
    private fun initTopBar() {
        setTitle("修改密码")
        // The back button closes the screen.
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }
    }

    // A successful reset leaves nothing more to do on this screen, so it closes.
    override fun chageSuccess() {
        finish()
    }
}
