/*
 * Lets the user look up a member card and attach it to a bill. A typed search, or the bill's
 * current member at start, goes to the presenter, and the result comes back through setVip, which
 * stores it in mVip and fills or hides the info panel. Select then either posts a
 * PcChooseVipMessage (local server or repay) or replaces the bill's DbVip row and posts
 * ChooseVipMessage, and then closes the screen. initView copies billId and isRepayTag from the
 * arguments, and initData branches on both, so it depends on initView having set them.
 */
package com.gm.grasp.pos.ui.vipsearch

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbVip
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.message.ChooseVipMessage
import com.gm.grasp.pos.message.PcChooseVipMessage
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.ui.layout.GraspItemLayout
import org.greenrobot.eventbus.EventBus

class VipSearchFragment : BaseFragment<VipSearchContract.Presenter>(), VipSearchContract.View {

    /**
     * On the local-server or repay path this value is also sent as the search string. Otherwise it
     * keys the stored DbVip row.
     */
    private var billId: Long = 0
    private var isRepayTag: Boolean = false

    /**
     * Holds the last lookup result. It is null until a member is found and becomes null again when
     * a lookup finds none, and select refuses to act while it is null.
     */
    private var mVip: Vip? = null

    override fun getContentViewResId(): Int {
        return R.layout.fragment_vip_search
    }

    override fun getPresenter(): VipSearchContract.Presenter? {
        return VipSearchPresenter(
            mContext!!, this,
            Injection.providerMemberRepository(mContext!!)
        )
    }

    override fun initView() {
        // Throws if the fragment was created without the argument bundle that newInstance builds.
        this.billId = arguments!!.getLong("billId")
        this.isRepayTag = arguments!!.getBoolean("isRepay")
        setTitle("会员卡")
        addLeftBackImageButton()
        val llInfo = view!!.findViewById<LinearLayout>(R.id.llInfo)
        // The panel stays hidden until setVip receives a member.
        llInfo.visibility = View.GONE
        initClickListener()
    }

    private fun initClickListener() {
        view!!.findViewById<Button>(R.id.btnSelect).setOnClickListener {
            if (mVip != null) {
                // The `!!` throws if the setting is null. initData uses the same
                // local-server-or-repay test, so the preload source and the save target follow the
                // same branch.
                val localServer = SettingsManager.isLocalServer()!!
                if (localServer || isRepayTag) {
                    // pc选择会员
                    EventBus.getDefault().post(PcChooseVipMessage(mVip, false))
                } else {
                    // 本地选择会员
                    DbHelper.deleteDbVip(billId)
                    // After the bill's old row is deleted, mVip's identity, level, balance, point
                    // and password fields are copied into a row keyed by billId, which initData
                    // later reads through getDbVipById.
                    val dbVip = DbVip(
                        null,
                        billId,
                        mVip!!.memberCardId,
                        mVip!!.memberUserId,
                        mVip!!.memberTypeId,
                        mVip!!.memberTypeName,
                        mVip!!.memberTypeLeave,
                        mVip!!.memberTypeLeaveId,
                        mVip!!.memberTypeLeaveName,
                        mVip!!.number,
                        mVip!!.phoneNumber,
                        mVip!!.name,
                        mVip!!.sexName,
                        mVip!!.storeName,
                        mVip!!.birthday,
                        mVip!!.discount,
                        mVip!!.vipPrice,
                        mVip!!.moneyBalance,
                        mVip!!.giveBalance,
                        mVip!!.pointBalance,
                        mVip!!.isClosed,
                        mVip!!.isTransProof,
                        mVip!!.memberPwd,
                        mVip!!.deductionPoint
                    )
                    DbHelper.insert(dbVip)
                    EventBus.getDefault().post(ChooseVipMessage())
                }
                // Both branches close the screen once a member is chosen.
                finish()
            } else {
                showToast("请选择会员")
            }
        }

        // Only the search action starts a lookup. Returning false leaves the editor's default
        // handling of the action in place.
        view!!.findViewById<EditText>(R.id.etVipSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val etVipSearch = view!!.findViewById<EditText>(R.id.etVipSearch)
                val searchValue = etVipSearch.text.toString().trim()
                // Because the value is trimmed first, input of only spaces counts as empty.
                if (TextUtils.isEmpty(searchValue)) {
                    showToast("请输入会员卡号")
                } else {
                    mPresenter!!.getVip(searchValue)
                }
            }
            false
        }
    }

    override fun initData() {
        val localServer = SettingsManager.isLocalServer()!!
        if (localServer || isRepayTag) {
            // pc点单
            val vip = billId
            if (vip != 0L) {
                mPresenter!!.getVip(vip.toString())
                addTopBarRightTextButton("取消会员", R.id.top_bar_right_text_button_vip_search_cancel)
                    .setOnClickListener {
                        // Cancel posts a null member with the flag set to true, where select posts
                        // the flag as false.
                        EventBus.getDefault()
                            .post(PcChooseVipMessage(null, true))
                        finish()
                    }
            }
        } else {
            // 本地点单
            val dbVip = DbHelper.getDbVipById(billId)
            if (dbVip != null) {
                // The `!!` throws if the stored row has no card number.
                mPresenter!!.getVip(dbVip.number!!)
                addTopBarRightTextButton("取消会员", R.id.top_bar_right_text_button_vip_search_cancel)
                    .setOnClickListener {
                        // Cancel deletes the row and posts both message types, so listeners of
                        // either kind learn that the member was removed.
                        DbHelper.delete(dbVip)
                        EventBus.getDefault().post(ChooseVipMessage())
                        EventBus.getDefault()
                            .post(PcChooseVipMessage(null, true))
                        finish()
                    }
            }
        }
    }

    /**
     * The presenter calls this on a successful response. A null vip shows a toast and hides the
     * panel.
     */
    override fun setVip(vip: Vip?) {
        mVip = vip
        if (mVip == null) {
            showToast("会员信息不存在")
            val llInfo = view!!.findViewById<LinearLayout>(R.id.llInfo)
            if (llInfo.visibility == View.VISIBLE) {
                view!!.findViewById<LinearLayout>(R.id.llInfo).visibility = View.GONE
            }
        } else {
            // A closed member is still displayed, but the select button is disabled at the end of
            // this branch.
            if (mVip!!.isClosed) {
                showToast("该会员已停用")
            }
            val llInfo = view!!.findViewById<LinearLayout>(R.id.llInfo)
            if (llInfo.visibility == View.GONE) {
                view!!.findViewById<LinearLayout>(R.id.llInfo).visibility = View.VISIBLE
            }
            view!!.findViewById<TextView>(R.id.tvName).text = "${mVip!!.name}"
            view!!.findViewById<TextView>(R.id.tvVipLeave).text =
                "${mVip!!.memberTypeLeaveName}"
            view!!.findViewById<TextView>(R.id.tvVipCardNum).text = "${mVip!!.number}"
            view!!.findViewById<GraspItemLayout>(R.id.gilPhone)
                .setRightTextView(mVip!!.phoneNumber)
            view!!.findViewById<GraspItemLayout>(R.id.gilType)
                .setRightTextView(mVip!!.memberTypeName)
            view!!.findViewById<GraspItemLayout>(R.id.gilLeave)
                .setRightTextView(mVip!!.memberTypeLeaveName)
            view!!.findViewById<GraspItemLayout>(R.id.gilPoint).setRightTextView(
                NumFormatUtil.getSubNumber(vip!!.pointBalance)
            )
            // The balance shown is the money balance plus the give balance, added through
            // CalculateUtil and then rounded.
            view!!.findViewById<GraspItemLayout>(R.id.gilBalance).setRightTextView(
                NumFormatUtil.getSubNumber(
                    NumFormatUtil.numberRound(
                        CalculateUtil.add(
                            mVip!!.moneyBalance,
                            mVip!!.giveBalance
                        )
                    )
                )
            )
            // The stored discount is scaled by 0.1, so 85 becomes 8.5 and is shown with the 折
            // suffix. A value of 100 gives 10, and a negative value stays negative; both show the
            // no-discount text.
            val discount = NumFormatUtil.numberRound(mVip!!.discount * 0.1)
            view!!.findViewById<GraspItemLayout>(R.id.gilDiscount).setRightTextView(
                if (discount < 0 || discount >= 10) {
                    "无折扣"
                } else {
                    NumFormatUtil.getSubNumber(discount) + "折"
                }
            )
            view!!.findViewById<GraspItemLayout>(R.id.gilVipPrice)
                .setRightTextView(if (vip.vipPrice == 0) "否" else "是")
            // mVip is non-null in this branch, so the button is enabled exactly when the member is
            // not closed.
            view!!.findViewById<Button>(R.id.btnSelect).isEnabled =
                mVip == null || !mVip!!.isClosed
        }
    }

    companion object {

        /**
         * These argument keys must match the ones initView reads.
         */
        fun newInstance(billId: Long, isRepay: Boolean): VipSearchFragment {
            val args = Bundle()
            args.putLong("billId", billId)
            args.putBoolean("isRepay", isRepay)
            val fragment = VipSearchFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
