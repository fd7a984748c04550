/*
 * Drives the screen for changing a member card's type and level. The user searches a card number,
 * the presenter looks up the member, and setVip shows that member's details and the adjust
 * controls. The type list is loaded once in initData. Picking a type clears any chosen level and
 * asks the presenter for that type's levels, which come back through setVipTypeLevelList. The
 * submit button builds a VipLevelAdjustParam from the loaded member, both selections, the reason
 * text, a timestamp and the current user. After a successful call, operateSuccess resets the
 * pickers and closes the screen. The selection fields below are state shared between the click
 * handlers and the presenter callbacks.
 */
package com.gm.grasp.pos.ui.vipadjustLevel

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.MemberDataSource
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.entity.VipType
import com.gm.grasp.pos.net.http.entity.VipTypeLevel
import com.gm.grasp.pos.net.http.param.VipLevelAdjustParam
import com.gm.grasp.pos.ui.vipadjustmoney.VipAdjustLevelContract
import com.gm.grasp.pos.ui.vipadjustmoney.VipAdjustLevelPresenter
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.CheckListDialog
import com.gm.grasp.ui.components.GraspTopBar
import com.gm.grasp.ui.layout.GraspItemLayout
import com.gm.grasp.ui.util.GraspDisplayHelper
import java.util.ArrayList

class VipAdjustLevelFragment : BaseFragment<VipAdjustLevelContract.Presenter>(),
    VipAdjustLevelContract.View {
    /**
     * The level confirmed in the level dialog. It is set back to null each time a new type is
     * picked, so a level from an earlier type is never sent with a different type.
     */
    var mSelectedVipTypeLevel: VipTypeLevel? = null
    /**
     * Dialog indices stored when a choice is confirmed. Submission reads the selected objects, not
     * these positions.
     */
    var mVipTypePos = 0
    var mVipLevelPos = 0
    /**
     * The member from the last search. Only setVip assigns it, and the adjust handler reads its
     * card id.
     */
    private var mVip: Vip? = null
    var mSelectedVipType:VipType?=null
    /**
     * Cleared and refilled in place by setVipTypeList, so the dialog is always built over the
     * current contents.
     */
    var mVipTypeList: ArrayList<VipType> = ArrayList()
    /**
     * Levels of the currently selected type. It is emptied when a type is chosen and refilled when
     * the presenter replies.
     */
    var mVipTypeLevelList: ArrayList<VipTypeLevel> = ArrayList()

    override fun initView() {
        initTopBar()
        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still runs after a search starts.
        requireView().findViewById<EditText>(R.id.etVipSearch).setOnEditorActionListener { _, actionId, _ ->
            // 按下搜索键时按卡号查询会员
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Trimming means input made only of spaces counts as empty and shows a prompt
                // instead of starting a lookup.
                val content: String = requireView().findViewById<EditText>(R.id.etVipSearch).text.toString().trim()
                if (content.isEmpty()) showToast("请输入会员卡号")
                else mPresenter!!.getVip(content)
            }
            false
        }
        requireView().findViewById<TextView>(R.id.tv_viptype).setOnClickListener {
            if (arrayIsEmpty(mVipTypeList)) {
                showToast("获取数据失败")
                return@setOnClickListener
            }
            // The dialog height is a third of the screen height, for example 640 px on a 1920 px
            // screen.
            val dialog = object : CheckListDialog<VipType>(
                mContext!!, "会员类型", mVipTypeList, true,
                GraspDisplayHelper.getScreenHeight(mContext) / 3
            ) {
                override fun getItemText(obj: VipType): String {
                    return obj.memberTypeName
                }
            }
            dialog.setConfirmListener(object : CheckListDialog.CheckDialogSelectedCallback {
                override fun onSelected() {
                    val pos = dialog.singleSelectedIndex
                    // An index outside the list, such as -1 when nothing is ticked, shows a prompt
                    // and keeps the previous type.
                    if (pos < 0 || pos >= mVipTypeList.size) {
                        showToast("请选择会员类型")
                        return
                    }
                    // The old levels and level choice are cleared before the new ones are
                    // requested. Until the reply arrives, the level picker reports an empty list
                    // rather than offering levels of the previous type.
                    mVipTypeLevelList.clear()
                    mSelectedVipTypeLevel = null
                    mVipTypePos = pos
                    mSelectedVipType = mVipTypeList[pos]
                    requireView().findViewById<TextView>(R.id.tv_viptype).text = mSelectedVipType!!.memberTypeName.toString()
                    requireView().findViewById<TextView>(R.id.tv_viplevel).text = "点击选择会员等级"
                    mPresenter!!.getVipTypeLevelList(mSelectedVipType!!.memberTypeId)
                }
            })
            dialog.show()
        }
        requireView().findViewById<TextView>(R.id.tv_viplevel).setOnClickListener {
            if (arrayIsEmpty(mVipTypeList)) {
                showToast("获取数据失败")
                return@setOnClickListener
            }
            // Checks run in order: the type list is loaded, then a type is chosen, then that
            // type's levels have arrived.
            if(mSelectedVipType==null){
                showToast("请先选择会员卡类型")
                return@setOnClickListener
            }
            if (arrayIsEmpty(mVipTypeLevelList)) {
                showToast("Vip类型等级为空")
                return@setOnClickListener
            }
            // This dialog is a quarter of the screen height, for example 480 px on a 1920 px
            // screen.
            val dialog = object : CheckListDialog<VipTypeLevel>(
                mContext!!, "会员等级", mVipTypeLevelList, true, GraspDisplayHelper.getScreenHeight(mContext) / 4
            ) {
                override fun getItemText(obj: VipTypeLevel): String {
                    return obj.memberTypeLeaveName
                }
            }
            dialog.setConfirmListener(object: CheckListDialog.CheckDialogSelectedCallback{
                override fun onSelected() {
                    val pos = dialog.singleSelectedIndex
                    // An out-of-range index leaves the previous level choice unchanged.
                    if (pos< 0 || pos >= mVipTypeLevelList.size) {
                        showToast("请选择会员卡等级")
                        return
                    }
                    mVipLevelPos = pos
                    mSelectedVipTypeLevel = mVipTypeLevelList[pos]
                    requireView().findViewById<TextView>(R.id.tv_viplevel).text = mSelectedVipTypeLevel!!.memberTypeLeaveName.toString()
                }

            })
            dialog.show()
        }
        requireView().findViewById<Button>(R.id.btn_adjustLevel).setOnClickListener {
            // Both selections must exist before a request is built. The type is checked first, so
            // only one prompt shows at a time.
            if(mSelectedVipType==null) {
                showToast("请选择会员类型")
                return@setOnClickListener
            }else if(mSelectedVipTypeLevel==null) {
                showToast("请选择会员等级")
                return@setOnClickListener
            }
            val param= VipLevelAdjustParam()
            // This relies on a member being loaded already. The button only appears, and is only
            // enabled, after setVip has run.
            param.memberCardId=mVip!!.memberCardId
            param.adjustTypeId=mSelectedVipType!!.memberTypeId
            param.adjustTypeLeaveId=mSelectedVipTypeLevel!!.memberTypeLeaveId
            param.adjustReasons=requireView().findViewById<EditText>(R.id.et_reason).text.toString()
            // The creation time is Unix seconds as a string. For example, 1700000000123 ms becomes
            // "1700000000".
            param.createTime=((System.currentTimeMillis()/1000).toString())
            // A logged-in user is required, because the creator id comes from DataManager.
            param.creator=DataManager.getUser()!!.userId

            mPresenter!!.adjustVipLevel(param)
        }
    }

    override fun initData() {
        // Only member types are loaded up front. The member is fetched on search, and levels are
        // fetched after a type is chosen.
        mPresenter!!.getVipTypeList()
    }

    private fun initTopBar() {
        setTitle("会员卡级别调整")
        val btnBack =  requireView().findViewById<GraspTopBar>(R.id.mTopBar).addLeftBackImageButton()
        btnBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * The presenter gets this fragment as its view and the member repository, cast to
     * MemberDataSource, as its data source.
     */
    override fun getPresenter(): VipAdjustLevelContract.Presenter? {
        return VipAdjustLevelPresenter(
            mContext!!,
            this,
            Injection.providerMemberRepository(mContext!!) as MemberDataSource
        )
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_vip_adjustlevel
    }



    /**
     * The info panel, level section and button are made visible even when vip is null. In that
     * case the status icon shows the open state and every text field is blank.
     */
    override fun setVip(vip: Vip?) {
        this.mVip = vip
        requireView().findViewById<LinearLayout>(R.id.ll_vipInformation).setVisibility(View.VISIBLE)
        requireView().findViewById<LinearLayout>(R.id.ll_operateLevel).setVisibility(View.VISIBLE)
        requireView().findViewById<Button>(R.id.btn_adjustLevel).setVisibility(View.VISIBLE)
        if (mVip != null) {
            if (mVip!!.isClosed) {
                requireView().findViewById<ImageView>(R.id.ivVipState).setImageResource(R.drawable.vip_state_closed)
            } else {
                requireView().findViewById<ImageView>(R.id.ivVipState).setImageResource(R.drawable.vip_state_open)
            }
        } else {
            requireView().findViewById<ImageView>(R.id.ivVipState).setImageResource(R.drawable.vip_state_open)
        }
        requireView().findViewById<TextView>(R.id.tvName).setText(mVip?.name?.toString() ?: "")
        requireView().findViewById<TextView>(R.id.tvVipLevel).setText(mVip?.memberTypeLeaveName?.toString() ?: "")
        requireView().findViewById<TextView>(R.id.tvVipCardNum).setText(mVip?.number?.toString() ?: "")
        requireView().findViewById<GraspItemLayout>(R.id.gilPhone).setRightTextView(mVip?.phoneNumber ?: "")
        // Money and gift balances are rounded with NumFormatUtil.numberRound. Points are shown as
        // a whole number through toLong.
        val sMoneyBalance = if (mVip == null) "" else NumFormatUtil.numberRound(mVip!!.moneyBalance).toString() //会员余额
        val sGiftBalance =
            if (mVip == null) "" else NumFormatUtil.numberRound(mVip!!.giveBalance).toString() //会员赠送金额
        val sPointBalance = if (mVip == null) "" else mVip!!.pointBalance.toLong().toString()
        requireView().findViewById<GraspItemLayout>(R.id.gilBalance).setRightTextView(sMoneyBalance)
        requireView().findViewById<GraspItemLayout>(R.id.gilGift).setRightTextView(sGiftBalance)
        requireView().findViewById<GraspItemLayout>(R.id.gilPoint).setRightTextView(sPointBalance)
        // The adjust button is enabled only for a loaded card that is not closed, so neither a missing
        // nor a closed card can be submitted.
        requireView().findViewById<Button>(R.id.btn_adjustLevel).isEnabled = mVip != null && !mVip!!.isClosed
    }

    /**
     * The member is looked up again from the search box so its details refresh, then the
     * selections and reason are reset before the screen closes.
     */
    override fun operateSuccess() {
        val content: String = requireView().findViewById<EditText>(R.id.etVipSearch).text.toString().trim()
        if (content.isEmpty()) showToast("请输入会员卡号")
        else mPresenter!!.getVip(content)
        mSelectedVipType=null
        mSelectedVipTypeLevel=null
        requireView().findViewById<TextView>(R.id.tv_viptype).text="点击选择会员类型"
        requireView().findViewById<TextView>(R.id.tv_viplevel).text="点击选择会员等级"
        requireView().findViewById<EditText>(R.id.et_reason).setText("")
        finish()
        showToast("操作成功")
    }

    /**
     * The old types are replaced rather than added to, so repeated loads never duplicate entries.
     */
    override fun setVipTypeList(vipTypeList: List<VipType>) {
       mVipTypeList.clear()
        mVipTypeList.addAll(vipTypeList)
    }

    /**
     * A null or empty reply leaves the list empty and disables the level row. Any non-empty reply
     * enables it again.
     */
    override fun setVipTypeLevelList(vipTypeLevel: List<VipTypeLevel>?) {
        mVipTypeLevelList.clear()
        if(!arrayIsEmpty(vipTypeLevel)){
            mVipTypeLevelList.addAll(vipTypeLevel!!)
            requireView().findViewById<RelativeLayout>(R.id.rlVipTypeLevel).isEnabled=true
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rlVipTypeLevel).isEnabled=false
        }
    }

    /**
     * Plain factory method with no arguments. All setup happens later in initView and initData.
     */
    companion object{
        fun newInstance(): VipAdjustLevelFragment {
            return VipAdjustLevelFragment()
        }
    }

}
