/*
 * Runs in one of two modes chosen by the "type" argument: 1 edits a member's name, birthday and
 * sex, and any other value edits the member's mobile number. A search on the card number field
 * passes the trimmed text to the presenter's getVip. When setVip is called with a member, it
 * stores it in mVip, shows the details panel and fills the edit fields for the current mode. The
 * commit button validates the fields and calls the matching presenter update, and opreateSuccess
 * closes the screen. Commit dereferences mVip with !!, so it expects setVip to have run with a
 * non-null member first.
 */
package com.gm.grasp.pos.ui.vipchangeinfo

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.common.NumberUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper

import kotlinx.android.synthetic.main.activity_vip_change_info.*

import java.util.Calendar

class VipChangeInfoFragment : BaseFragment<VipChangeInfoContract.Presenter>(), VipChangeInfoContract.View {

    /**
     * Sex code sent to updateMemberInfo: 1 male, 2 female, 0 unknown; set by the check boxes,
     * their labels and setVip.
     */
    private var mSex = 0;
    var mVip: Vip? = null
    /**
     * Stays -1 until initView reads the argument; 1 selects info mode, any other value selects
     * phone mode.
     */
    private var type: Int = -1

    var mBirString: String = ""
    /**
     * Date picker state: initData seeds it with today, with the month zero-based as Calendar gives
     * it, and onDateSet overwrites it.
     */
    var mBirYear: Int = 0
    var mBirMonth: Int = 0
    var mBirDay: Int = 0

    override fun initView() {
        // If the bundle lacks the key, getInt yields 0, which selects phone mode; a null bundle
        // throws here.
        type = arguments!!.getInt("type")
        initTopBar()
        etVipSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val vipSearch = etVipSearch.text.toString().trim()
                if (TextUtils.isEmpty(vipSearch)) {
                    showToast("请输入会员卡号")
                } else {
                    mPresenter!!.getVip(vipSearch)
                }
            }
            // Returning false leaves the editor action unconsumed, so default handling still runs
            // after the search.
            return@setOnEditorActionListener false
        }
        initClick()


    }

    override fun initData() {
        val c = Calendar.getInstance()
        mBirYear = c.get(Calendar.YEAR)
        mBirMonth = c.get(Calendar.MONTH)
        mBirDay = c.get(Calendar.DAY_OF_MONTH)
    }

    private fun initClick() {
        // Each box and label clears the other two, so exactly one sex stays checked, like a radio
        // group.
        cb_male.setOnClickListener {
            cb_male.isChecked = true
            cb_female.isChecked = false
            cb_unknow.isChecked = false
            mSex = 1
        }
        cb_female.setOnClickListener {
            cb_female.isChecked = true
            cb_male.isChecked = false
            cb_unknow.isChecked = false
            mSex = 2
        }
        cb_unknow.setOnClickListener {
            cb_unknow.isChecked = true
            cb_female.isChecked = false
            cb_male.isChecked = false
            mSex = 0
        }
        tv_male.setOnClickListener {
            cb_male.isChecked = true
            cb_female.isChecked = false
            cb_unknow.isChecked = false
            mSex = 1
        }
        tv_female.setOnClickListener {
            cb_female.isChecked = true
            cb_male.isChecked = false
            cb_unknow.isChecked = false
            mSex = 2
        }
        tv_unknow.setOnClickListener {
            cb_unknow.isChecked = true
            cb_female.isChecked = false
            cb_male.isChecked = false
            mSex = 0
        }
        tvCommit.setOnClickListener {
            when (type) {
                // Only the name is checked; the birthday comes from mVip, which onDateSet updates
                // in place.
                1 -> {
                    val name = et_Name.text.toString()
                    if (name.isEmpty()) {
                        showToast("请填写姓名")
                        return@setOnClickListener
                    }
                    mPresenter!!.updateMemberInfo(mVip!!.memberUserId, name, mVip!!.birthday, mSex)
                }
                else -> {
                    val phone = et_phone.text.toString()
                    if (phone.isEmpty()) {
                        // An empty phone is not an error: the literal "none" is sent as the new
                        // number.
                        mPresenter!!.updateMemberMobilPhone(mVip!!.memberUserId,"none")
                        return@setOnClickListener
                    } else if (!NumberUtil.isPhoneNumber(phone)) {
                        showToast("请填写正确的手机号码")
                        return@setOnClickListener
                    } else if (phone == mVip?.phoneNumber){
                        showToast("修改失败,不能与原手机号相同")
                        return@setOnClickListener
                    }
                    mPresenter!!.updateMemberMobilPhone(mVip!!.memberUserId,phone)
                }
            }
        }
    }

    private fun initTopBar() {
        when (type) {
            1 -> {
                setTitle("修改会员信息")
            }
            else -> {
                setTitle("修改手机号")
            }
        }
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }

    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_vip_change_info
    }

    /**
     * Builds the presenter from the context, this view and the member repository; mContext must be
     * set by then.
     */
    override fun getPresenter(): VipChangeInfoContract.Presenter? {
        return VipChangeInfoPresenter(mContext!!, this,
            Injection.providerMemberRepository(mContext!!))
    }

    override fun setVip(vip: Vip?) {
        mVip = vip
        ll_vipInformation.visibility = View.VISIBLE
        tvCommit.visibility = View.VISIBLE
        line_1.visibility = View.VISIBLE
        // A closed member gets the closed icon, and commit is disabled at the end of this method.
        if (mVip?.isClosed==true) {
            ivVipState.setImageResource(R.drawable.vip_state_closed)
        } else {
            ivVipState.setImageResource(R.drawable.vip_state_open)
        }
        if (type == 1) {
            line_phone.visibility = View.GONE
            et_Name.setText(vip!!.name)
            // The parsed server birthday is divided by 1000 before it goes to the seconds-based
            // formatter.
            tv_bir.text = DateTimeUtil.parseSecTimetoString(DateTimeUtil.parseServerDataTime6(vip.birthday) / 1000)
            // All boxes are cleared first, so only the box matching sexName ends up checked.
            cb_male.isChecked = false
            cb_female.isChecked = false
            cb_unknow.isChecked = false
            when (vip.sexName) {
                "男" -> {
                    cb_male.isChecked = true
                    mSex = 1
                }
                "女" -> {
                    cb_female.isChecked = true
                    mSex = 2
                }
                else -> {
                    // Any sexName other than the two matched values, including null, maps to
                    // unknown (0).
                    cb_unknow.isChecked = true
                    mSex = 0
                }
            }
            line_bir.setOnClickListener {
                // Opens at the last picked date, or at today until a date is picked.
                DialogHelper.createDatePickerDialog(mActivity!!, mBirYear, mBirMonth, mBirDay,
                    object : DatePickerDialog.OnDateSetListener {

                        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                            mBirYear = year
                            // DatePicker months are zero-based and are kept so; one is added for
                            // the stored string. For example, year 1990, month 2 and day 5 become
                            // "1990-03-05".
                            mBirMonth = month
                            mBirDay = dayOfMonth
                            mBirString = "${mBirYear}-${if (mBirMonth + 1 < 10) "0" + (mBirMonth + 1) else mBirMonth + 1}-${if (mBirDay < 10) "0" + mBirDay else mBirDay}"
                            tv_bir.text = mBirString
                            // Writing into mVip is what makes commit send the new birthday.
                            mVip!!.birthday = mBirString
                        }

                    })
                    .show()
            }
        } else {
            // Phone mode hides the name, birthday and sex rows and leaves only the phone field
            // editable.
            line_bir.visibility = View.GONE
            line_name.visibility = View.GONE
            rlSex.visibility = View.GONE
            et_phone.setText(vip!!.phoneNumber)
        }
        tvName.text = "${mVip!!.name}"
        tvVipLevel.text = "${mVip!!.memberTypeLeaveName}"
        tvVipCardNum.text = "${mVip!!.number}"
        gilPhone.setRightTextView(mVip!!.phoneNumber)
        // Balances are rounded by NumFormatUtil, while points are truncated to a whole number by
        // toLong.
        gilBalance.setRightTextView(if (mVip == null) "" else "${NumFormatUtil.numberRound(mVip!!.moneyBalance)}")
        gilGift.setRightTextView(if (mVip == null) "" else "${NumFormatUtil.numberRound(mVip!!.giveBalance)}")
        gilPoint.setRightTextView(if (mVip == null) "" else "${mVip!!.pointBalance.toLong()}")
        // A null isClosed counts as open, so commit stays enabled.
        tvCommit.isEnabled = mVip?.isClosed != true
    }

    override fun opreateSuccess() {
        showToast("操作成功")
        // Closes the screen after any successful update, in either mode.
        finish()
    }

    companion object {

        /**
         * The factory stores the mode under "type", which initView reads back.
         */
        fun newInstance(type: Int) = VipChangeInfoFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
