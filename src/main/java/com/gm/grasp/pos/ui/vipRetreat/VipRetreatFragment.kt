/*
 * Lets a user look up a member card by number, review its balances, pick a refund pay way and
 * retreat (close) the card. initView wires the search box, the pay-way list and the retreat
 * button, while initData asks the presenter for pay ways. setVip and setPaymentList receive the
 * card and the pay ways and fill the screen. The fragment keeps the loaded card in mVip and the
 * tapped pay way in mSelPayment. The confirm dialog turns both, plus the three edited amounts,
 * into one VipRechargeParam for retreatCard, and operateSuccess closes the screen.
 */
package com.gm.grasp.pos.ui.vipRetreat

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.model.PayModel
import com.gm.grasp.pos.adapter.model.VipPayWayListAdapter
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.entity.DbPayment
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.VipRechargeParam
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.ui.components.GraspTopBar
import com.gm.grasp.ui.layout.GraspItemLayout
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

/**
 * Acts as the contract's View; its presenter comes from getPresenter and is reached through
 * mPresenter.
 */
class VipRetreatFragment : BaseFragment<VipRetreatContract.Presenter>(), VipRetreatContract.View {

    private var mPayWayListAdapter: VipPayWayListAdapter? = null
    private var mVip: Vip? = null
    private var mSelPayment: DbPayment? = null
    /**
     * The getter calls requireView on every access, so it throws if read before the view is
     * created or after it is destroyed.
     */
    private val mContentView: View get() = requireView()

    companion object {
        fun newInstance(): VipRetreatFragment {
            return VipRetreatFragment()
        }
    }

    override fun initView() {
        initTopBar()
        initPaymentList()
        // Only the search IME action is handled, and the card number is trimmed first, so input of
        // only spaces gets the empty-number toast.
        mContentView.findViewById<EditText>(R.id.etVipSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val vipNo = mContentView.findViewById<EditText>(R.id.etVipSearch).text.toString().trim()
                if (TextUtils.isEmpty(vipNo)) {
                    this.showToast("请输入会员卡号")
                } else {
                    mPresenter!!.getVip(vipNo)
                }
            }
            // Returning false leaves the event unconsumed, so the editor's default handling still
            // runs after the lookup starts.
            false
        }

        // Each of the three fields must hold a number and a pay way must be selected before the
        // confirm dialog opens.
        mContentView.findViewById<Button>(R.id.btn_retreat).setOnClickListener {
            var retreatAmount = mContentView.findViewById<EditText>(R.id.et_returnMoney).text.toString()
            var retreatGive = mContentView.findViewById<EditText>(R.id.et_returnGiveMoney).text.toString()
            var retreatIntegral = mContentView.findViewById<EditText>(R.id.et_returnPoint).text.toString()
            if (retreatAmount.toDoubleOrNull() == null) {
                this.showToast("请输入退款金额")
                return@setOnClickListener
            }
            if (retreatGive.toDoubleOrNull() == null) {
                this.showToast("请输入赠送退款金额")
                return@setOnClickListener
            }
            if (retreatIntegral.toDoubleOrNull() == null) {
                this.showToast("请输入退款积分")
                return@setOnClickListener
            }
            if (mSelPayment == null) {
                this.showToast("请选择支付方式")
                return@setOnClickListener
            }
            // The three strings were read when the button was clicked, so edits made while the
            // dialog is open are not sent.
            DialogHelper.createMessageDialog(mContext!!,
                    "确认退卡",
                    "如果会员存在寄存商品将会一并清空，是否确认退卡",
                    object : MessageDialog.ConfirmCallback {
                        override fun onConfirm() {
                            val vipRetreatParam = VipRechargeParam().apply {
                                // The retreat button is enabled only after setVip received a
                                // non-null card, so mVip is set whenever this runs.
                                this.memberCardId = mVip!!.memberCardId
                                this.paymentWayId = mSelPayment!!.id
                                this.depositMoney = retreatAmount.toDouble()
                                this.giveDepositMoney = retreatGive.toDouble()
                                this.giveDepositPoint = retreatIntegral.toDouble()
                                // Epoch seconds as text, with integer division dropping the
                                // milliseconds: 1234567 ms gives "1234".
                                this.createTime = (System.currentTimeMillis() / 1000).toString()
                                // Requires a logged-in user in DataManager, or the non-null
                                // assertion throws.
                                this.creator = DataManager.user!!.userId
                                this.shiftKey = DataManager.user!!.shiftKey
                            }
                            mPresenter!!.retreatCard(vipRetreatParam)
                        }
                    }).show()
        }
    }

    override fun initData() {
        // setPaymentList dereferences mPayWayListAdapter, which initPaymentList creates, so
        // initView must have run before the pay ways arrive.
        mPresenter!!.getPayWayList()
    }

    override fun getPresenter(): VipRetreatContract.Presenter? {
        // Builds the presenter with this fragment as its view and the member repository for the
        // context.
        return VipRetreatPresenter(mContext!!, this, Injection.providerMemberRepository(mContext!!))
    }

    override fun getContentViewResId(): Int {
        return R.layout.fragment_vip_retreat
    }

    private fun initTopBar() {
        this.setTitle("会员卡退卡")
        mContentView.findViewById<GraspTopBar>(R.id.mTopBar)!!.addLeftBackImageButton()!!.setOnClickListener { this.finish() }
    }

    override fun setVip(vip: Vip?) {
        mVip = vip
        mContentView.findViewById<LinearLayout>(R.id.ll_vipInformation).visibility = View.VISIBLE
        mContentView.findViewById<LinearLayout>(R.id.ll_payWay).visibility = View.VISIBLE
        mContentView.findViewById<Button>(R.id.btn_retreat).visibility = View.VISIBLE
        if (mVip != null) {
            if (mVip!!.isClosed) {
                mContentView.findViewById<ImageView>(R.id.ivVipState).setImageResource(R.drawable.vip_state_closed)
            } else {
                mContentView.findViewById<ImageView>(R.id.ivVipState).setImageResource(R.drawable.vip_state_open)
            }
        } else {
            mContentView.findViewById<ImageView>(R.id.ivVipState).setImageResource(R.drawable.vip_state_open)
        }
        mContentView.findViewById<TextView>(R.id.tvName).text = mVip?.name.toString()
        mContentView.findViewById<TextView>(R.id.tvVipLevel).text = mVip?.memberTypeLeaveName.toString()
        mContentView.findViewById<TextView>(R.id.tvVipCardNum).text = mVip?.number.toString()
        mContentView.findViewById<GraspItemLayout>(R.id.gilPhone).setRightTextView(mVip?.phoneNumber)

        // Prefills each refund field with the full balance so the default is a complete refund.
        // Money is rounded by NumFormatUtil, and points are cut to a whole number by toLong, so
        // 12.9 becomes "12".
        mContentView.findViewById<EditText>(R.id.et_returnMoney).setText(
                if (mVip == null) "" else NumFormatUtil.numberRound(mVip!!.moneyBalance).toString())
        mContentView.findViewById<EditText>(R.id.et_returnGiveMoney).setText(
                if (mVip == null) "" else NumFormatUtil.numberRound(mVip!!.giveBalance).toString())
        mContentView.findViewById<EditText>(R.id.et_returnPoint).setText(
                if (mVip == null) "" else mVip!!.pointBalance.toLong().toString())


        // The read-only summary rows show the same values as the editable fields, so the original
        // balances stay visible after the user edits the fields.
        mContentView.findViewById<GraspItemLayout>(R.id.gilBalance).setRightTextView(if (mVip == null) "" else NumFormatUtil.numberRound(mVip!!.moneyBalance).toString())
        mContentView.findViewById<GraspItemLayout>(R.id.gilGift).setRightTextView(if (mVip == null) "" else NumFormatUtil.numberRound(mVip!!.giveBalance).toString())
        mContentView.findViewById<GraspItemLayout>(R.id.gilPoint).setRightTextView(if (mVip == null) "" else mVip!!.pointBalance.toLong().toString())

        // Retreat is enabled only for a loaded card that is not already closed. A null vip leaves it
        // disabled.
        mContentView.findViewById<Button>(R.id.btn_retreat).isEnabled = mVip != null && !mVip!!.isClosed
    }

    override fun setPaymentList(paymentList: ArrayList<PayModel>) {
        // On an empty list the adapter keeps whatever it showed before.
        if (paymentList.arrayIsEmpty()) {
            this.showToast("支付列表加载失败")
            return
        }
        // An explicit iterator is used so rows can be removed while looping. Calling remove on the
        // list inside a for loop would throw ConcurrentModificationException.
        val iterator = paymentList.iterator()
        while (iterator.hasNext()) {
            val model = iterator.next()
            // The VIP pay way is never offered. The GRASP pay way is dropped only when the current
            // user has no graspPayID.
            if (PosConstants.PayConst.PayWayId.VIP == model.payment.id) {
                iterator.remove()
            }
            if (PosConstants.PayConst.PayWayId.GRASP == model.payment.id && TextUtils.isEmpty(DataManager.user!!.graspPayID)) {
                iterator.remove()
            }

        }
        // Clearing before setting replaces the rows instead of appending to them.
        mPayWayListAdapter!!.clear()
        mPayWayListAdapter!!.setPayWayList(paymentList)
        mPayWayListAdapter!!.notifyDataSetChanged()
    }

    private fun initPaymentList() {
        mContentView.findViewById<RecyclerView>(R.id.rvPayWay).layoutManager = LinearLayoutManager(mContext)
        // 14 dp in pixels is used as both side margins of the 4 px divider.
        val space = GraspDisplayHelper.dp2px(mContext!!, 14)
        mContentView.findViewById<RecyclerView>(R.id.rvPayWay).addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!).color(ContextCompat.getColor(mContext!!, R.color.divider_color_1)).size(4).margin(space, space).build())
        mPayWayListAdapter = VipPayWayListAdapter(mContext!!)

        mContentView.findViewById<RecyclerView>(R.id.rvPayWay).adapter = mPayWayListAdapter
        // A null item animator disables RecyclerView item animations, so check changes redraw
        // without one.
        mContentView.findViewById<RecyclerView>(R.id.rvPayWay).itemAnimator = null
        mPayWayListAdapter!!.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                Log.e("==============", "position" + position)
                // Marks just this row as checked, and the stored payment becomes the pay way sent
                // on retreat. mSelPayment stays null until the first tap, which blocks the retreat
                // at the pay-way check.
                mPayWayListAdapter!!.setSingleCheckPosition(position, true)
                mSelPayment = mPayWayListAdapter!!.getItem(position)!!.payment
            }
        })
    }

    override fun operateSuccess() {
        this.showToast("退卡成功")
        // Closes the screen, so a retreated card cannot be submitted twice from it.
        this.finish()
    }
}
