/*
 * Screen for adjusting a member card's points. A search on the card number calls the presenter's
 * getVip, and the result comes back through setVip, which stores the member, shows the details and
 * input area, and resets the inputs. Confirm builds a VipPointAdjustParam from the inputs, the
 * stored member and the current user and store, then calls adjustVipPoint. The presenter calls
 * operateSuccess when that request succeeds.
 */
package com.gm.grasp.pos.ui.vipadjustpoint

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.VipPointAdjustParam
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.ui.basewidget.GraspAlphaImageButton
import com.gm.grasp.ui.components.GraspTopBar
import com.gm.grasp.ui.layout.GraspItemLayout

class VipAdjustPointFragment : BaseFragment<VipAdjustPointContract.Presenter>(), VipAdjustPointContract.View {

    /**
     * The member from the last successful lookup. The confirm handler reads it with !!, so
     * pressing confirm while it is null ends in the catch block's toast.
     */
    private var mVip: Vip? = null

    override fun getContentViewResId(): Int {
        return R.layout.fragment_vip_adjust_points
    }

    override fun getPresenter(): VipAdjustPointContract.Presenter? {
        // The repository is cast to MemberDataSource; if it is another type, the cast throws
        // ClassCastException.
        return VipAdjustPointPresenter(mContext!!, this,
                Injection.providerMemberRepository(mContext!!) as MemberDataSource)
    }

    override fun initData() {

    }

    override fun initView() {
        initTopBar()
    }

    private fun initTopBar() {
        setTitle("会员卡积分调整")
        val topBar: GraspTopBar = requireView().findViewById(R.id.mTopBar)
        val backBtn: GraspAlphaImageButton = topBar.addLeftBackImageButton()
        backBtn.setOnClickListener {
            finish()
        }
        val etSearch = requireView().findViewById<EditText>(R.id.etVipSearch)
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action triggers a lookup. Whitespace is trimmed, and
                // an empty card number shows a prompt instead of a request. Returning false leaves
                // the event unconsumed, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val etSearch = requireView().findViewById<EditText>(R.id.etVipSearch)
                    val rcodeStr = etSearch.text.toString().trim()
                    if (TextUtils.isEmpty(rcodeStr)) {
                        showToast("请输入会员卡号")
                    } else {
                        mPresenter!!.getVip(rcodeStr)
                    }
                }
                return false
            }

        })
        val btnConfirm = requireView().findViewById<Button>(R.id.btnConfirm)
        btnConfirm.setOnClickListener {
            try {
                val etInputPoint = requireView().findViewById<EditText>(R.id.etInputPoint)
                val etInputPointText = etInputPoint.text
                val etAdjustReason = requireView().findViewById<EditText>(R.id.etAdjustReason)
                val etAdjustReasonText = etAdjustReason.text
                // An empty point field stops here with a prompt, before any parsing.
                if (TextUtils.isEmpty(etInputPointText)) {
                    showToast("请输入积分调整数值")
                    return@setOnClickListener
                }
                val param = VipPointAdjustParam()
                // toLong accepts signed whole numbers, so "-10" gives -10 and "25" gives 25. Input
                // such as "1.5" or "abc" throws NumberFormatException, which the catch block turns
                // into the invalid-input toast.
                param.adjustIntegral = etInputPointText.toString().toLong()
                param.adjustReasons = if (TextUtils.isEmpty(etAdjustReasonText))
                    "" else etAdjustReasonText.toString()
                param.creator = DataManager.getUserId()
                // The !! reads on the member, store and user throw if any of them is missing, and
                // that also lands in the catch block.
                param.memberCardId = mVip!!.getMemberCardId()
                param.storeId = DataManager.getStore()!!.getStoreId()
                param.shiftKey = DataManager.getUser()!!.shiftKey
                // The creation time is sent as whole seconds since the epoch, in text:
                // 1700000000123 ms becomes "1700000000".
                param.createTime = (System.currentTimeMillis() / 1000).toString()
                if (mPresenter != null) {
                    mPresenter!!.adjustVipPoint(param)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("输入内容有误，请重新输入")
            }
        }
    }

    /**
     * Called with each lookup result. It shows the info panel, the input area and the confirm
     * button, then fills in the member's fields.
     */
    override fun setVip(vip: Vip) {
        this.mVip = vip
        requireView().findViewById<LinearLayout>(R.id.ll_vipInformation).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.pointInputArea).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnConfirm).visibility = View.VISIBLE
        if (mVip != null) {
            // A closed card gets the closed state icon; any other card gets the open one.
            if (mVip!!.isClosed()) {
                requireView().findViewById<ImageView>(R.id.ivVipState).setImageResource(R.drawable.vip_state_closed)
            } else {
                requireView().findViewById<ImageView>(R.id.ivVipState).setImageResource(R.drawable.vip_state_open)
            }
        }else {
            requireView().findViewById<ImageView>(R.id.ivVipState).setImageResource(R.drawable.vip_state_open)
        }
        requireView().findViewById<TextView>(R.id.tvName).setText("${mVip!!.name}")
        requireView().findViewById<TextView>(R.id.tvVipLevel).setText("${mVip!!.memberTypeLeaveName}")
        requireView().findViewById<TextView>(R.id.tvVipCardNum).setText("${mVip!!.number}")
        requireView().findViewById<GraspItemLayout>(R.id.gilPhone).setRightTextView(mVip!!.phoneNumber)
        requireView().findViewById<GraspItemLayout>(R.id.gilBalance).setRightTextView(if (mVip == null) ""
        else "${NumFormatUtil.numberRound(mVip!!.moneyBalance)}")
        requireView().findViewById<GraspItemLayout>(R.id.gilGift).setRightTextView(if (mVip == null) ""
        else "${NumFormatUtil.numberRound(mVip!!.giveBalance)}")
        requireView().findViewById<GraspItemLayout>(R.id.gilPoint).setRightTextView(if (mVip == null) ""
        else "${mVip!!.pointBalance.toLong()}")
        // Confirm is disabled for a closed card, so points cannot be adjusted on it.
        requireView().findViewById<Button>(R.id.btnConfirm).isEnabled = mVip == null || !mVip!!.isClosed()
        val etInputPoint = requireView().findViewById<EditText>(R.id.etInputPoint)
        // Both inputs are cleared so that values typed for a previous member are not sent for this
        // one.
        etInputPoint.text.clear()
        val etAdjustReason = requireView().findViewById<EditText>(R.id.etAdjustReason)
        etAdjustReason.text.clear()
    }

    /**
     * After a successful adjustment, this re-requests the member by card number, shows a success
     * toast and closes the screen.
     */
    override fun operateSuccess() {
        if (mVip != null) {
            mPresenter!!.getVip(mVip!!.number)
        }
        showToast("操作成功")
        finish()
    }

    companion object {

        /**
         * Takes no arguments; the member is chosen later through search.
         */
        fun newInstance(): VipAdjustPointFragment {
            val fragment = VipAdjustPointFragment()
            return fragment
        }
    }

}
