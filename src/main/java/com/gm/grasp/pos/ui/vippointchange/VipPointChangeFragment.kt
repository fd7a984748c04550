/*
 * Drives the point-exchange screen: it loads gift packages on start, looks up a member when the
 * search key is pressed, and exchanges points for a chosen package. mAllGifts keeps every loaded
 * package, while mDataList holds those offered to the current member's type and is rebuilt
 * whenever a member is set. The selection dialog picks from mDataList into mChangeGift, and
 * confirming sends the member's id and the package's project id to the presenter.
 */
package com.gm.grasp.pos.ui.vippointchange

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.net.http.entity.PointGift
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.PointChangeDialog
import com.gm.grasp.ui.util.GraspDisplayHelper

import kotlinx.android.synthetic.main.activity_vip_point_change.*

class VipPointChangeFragment : BaseFragment<VipPointChangeContract.Presenter>(), VipPointChangeContract.View {
    // Index into mDataList of the chosen package; reset to 0 when a new member is set.
    var mChangePointPos: Int = 0
    var mDataList: ArrayList<PointGift> = ArrayList()
    private var mAllGifts: ArrayList<PointGift> = ArrayList()
    // The chosen package; null until the dialog confirms a selection, and cleared when a member is
    // set, so confirming asks for a choice again.
    var mChangeGift: PointGift? = null
    private var mVip: Vip? = null

    override fun initView() {
        tv_select.setOnClickListener{
            if (mDataList.isEmpty()) {
                showToast("暂无兑换套餐")
                return@setOnClickListener
            }
            // The dialog is a third of the screen height; a height of 1920 gives 640.
            val dialog = object : PointChangeDialog(mContext!!, "积分兑换", mDataList, true, GraspDisplayHelper.getScreenHeight(mContext) / 3) {}
            dialog.setConfirmListener(object : PointChangeDialog.CheckDialogSelectedCallback {
                override fun onSelected() {
                    val index = dialog.getSingleSelectedIndex()
                    // An out-of-range index, such as a negative one, leaves the current choice
                    // unchanged.
                    if (index >= 0 && index < mDataList.size) {
                        mChangePointPos = index
                        mChangeGift = mDataList[mChangePointPos]
                        tv_select.text = mChangeGift!!.name
                    }
                }
            })
            dialog.show()
        }

        btnConfirm.setOnClickListener {
            if (mChangeGift != null) {
                // Sends the loaded member's user id with the package's project id;
                // changeGiftSuccess then shows a toast and closes the screen.
                mPresenter!!.changeGift(mVip!!.memberUserId, mChangeGift!!.projectId)
            } else {
                showToast("请选择兑换套餐")
            }
        }

        setTitle("积分兑换");
        mTopBar.addLeftBackImageButton().setOnClickListener { finish() }

        etVipSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action triggers a lookup; returning false leaves the event
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    var vipNum = etVipSearch.text.toString().trim()
                    if (TextUtils.isEmpty(vipNum)) {
                        showToast("请输入会员卡号")
                    } else {
                        mPresenter!!.getVip(vipNum)
                    }
                }
                return false
            }
        })
    }

    override fun initData() {
        // Gift rules are requested once when data is initialised, and the results arrive through
        // setPointGift.
        mPresenter!!.getPointGiftRule()
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_vip_point_change
    }

    override fun getPresenter(): VipPointChangeContract.Presenter? {
        return VipPointChangePresenter(mContext!!, this, Injection.providerMemberRepository(mContext!!))
    }

    override fun setPointGift(giftList: List<PointGift>) {
        this.mAllGifts.addAll(giftList)
        // With no member loaded, every gift is shown. Otherwise a gift is shown only if its
        // trimmed comma-separated memberTypeIdStr contains the member's type id or equals "All",
        // so "3, 5" keeps a gift for type "5".
        this.mDataList.addAll(giftList.filter { mVip == null || it.memberTypeIdStr.split(",").map { id -> id.trim() }.contains(mVip!!.memberTypeId) || it.memberTypeIdStr == "All" })
    }

    override fun changeGiftSuccess() {
        showToast("兑换成功")
        finish()
    }

    override fun setVip(vip: Vip) {
        this.mVip = vip
        // The new member may not be entitled to the previous choice.
        mChangeGift = null
        mChangePointPos = 0
        ll_vipInformation.visibility = View.VISIBLE
        pointInputArea.visibility = View.VISIBLE
        btnConfirm.visibility = View.VISIBLE

        if (mVip != null) {
            if (mVip!!.isClosed) {
                ivVipState.setImageResource(R.drawable.vip_state_closed)
            } else {
                ivVipState.setImageResource(R.drawable.vip_state_open)
            }
        } else {
            ivVipState.setImageResource(R.drawable.vip_state_open)
        }
        tvName.text = mVip!!.name.toString()
        tvVipLevel.text = mVip!!.memberTypeLeaveName.toString()
        tvVipCardNum.text = mVip!!.number.toString()
        gilPhone.setRightTextView(mVip!!.phoneNumber)
        gilBalance.setRightTextView(if (mVip == null) "" else NumFormatUtil.numberRound(mVip!!.moneyBalance).toString())
        gilGift.setRightTextView(if (mVip == null) "" else NumFormatUtil.numberRound(mVip!!.giveBalance).toString())
        gilPoint.setRightTextView(if (mVip == null) "" else mVip!!.pointBalance.toLong().toString())
        // Exchanges are disabled for a closed member card.
        btnConfirm.isEnabled = mVip == null || !mVip!!.isClosed

        // Keep only the gifts available to this member's type
        mDataList.clear()
        mDataList.addAll(mAllGifts)
        // Removing through the iterator avoids the exception that removing inside a for-each loop
        // would raise.
        val it = mDataList.iterator()
        while (it.hasNext()) {
            val pointGift = it.next()
            // The list is rebuilt from all loaded gifts before filtering, and gifts that arrive
            // after this call are filtered as they are added. "All" keeps a gift for every
            // member type.
            if (!pointGift.memberTypeIdStr.split(",").map { id -> id.trim() }.contains(mVip!!.memberTypeId) && pointGift.memberTypeIdStr != "All") {
                it.remove()
            }
        }
    }

    companion object {
        /**
         * Used by the activity when its container holds no fragment yet.
         */
        fun newInstance(): VipPointChangeFragment {
            return VipPointChangeFragment()
        }
    }
}
