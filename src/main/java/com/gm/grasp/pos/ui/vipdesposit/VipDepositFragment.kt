/*
 * Runs a member product deposit screen when its type is 1 and a pickup screen otherwise, driven by
 * a presenter through the contract's view callbacks. The user searches a card number, and the
 * presenter answers through setVip. For pickup, setVip asks the presenter for the member's stored
 * items, and getDepositSuccess loads them into mDataList. For deposit, rows arrive by EventBus
 * from the product picker. Confirm turns mDataList into a DepositReqEntity and calls
 * memberDeposit, and depositSuccess closes the screen, so a member must be loaded before
 * confirming.
 */
package com.gm.grasp.pos.ui.vipdesposit

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.DepositAdapter
import com.gm.grasp.pos.adapter.SelectProductInfo
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.message.DepositProductMessage
import com.gm.grasp.pos.net.http.entity.DepositReqEntity
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.ui.depositproduct.DepositProductActivity
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import kotlinx.android.synthetic.main.activity_deposit.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VipDepositFragment : BaseFragment<VipDepositContract.Presenter>(), VipDepositContract.View {

    companion object {
        /**
         * The type travels in the arguments bundle under "type" and is read back in initView.
         */
        fun newInstance(type: Int) = VipDepositFragment().apply {
                    arguments = Bundle().apply {
                        putInt("type", type)
                    }
                }
    }

    /**
     * A value of 1 selects the deposit flow, and any other value is handled as pickup.
     */
    private var type: Int = 0

    private var mVip: Vip? = null
    /**
     * The same list instance is given to the adapter, so in-place changes only need
     * notifyDataSetChanged to show.
     */
    private var mDataList = ArrayList<SelectProductInfo>()
    private var mAdapter: DepositAdapter? = null

    override fun initData() {
    }

    override fun getPresenter(): VipDepositContract.Presenter? {
        return VipDepositPresenter(mContext!!, this, Injection.providerMemberRepository(mContext!!))
    }

    override fun initView() {
        type = arguments!!.getInt("type")
        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still runs after the lookup.
        etVipSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                var cardNo = etVipSearch.getText().toString()
                // A blank or whitespace-only entry shows a toast instead of a lookup, and the
                // trimmed card number is what reaches the presenter.
                if (TextUtils.isEmpty(cardNo.trim())) {
                    showToast("请输入会员卡号")
                } else {
                    mPresenter!!.getVip(cardNo.trim())
                }
            }
            false
        })

        initRlv()

        if (type == 1) {
            setTitle("会员存货");
        } else {
            setTitle("会员取货");
        }

        mTopBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        btn_Add.setOnClickListener {
            // The current selection is passed to the picker, and its result returns through
            // getSelectProduct.
            DepositProductActivity.startAction(mContext!!, mDataList)
        }
        btnConfirm.setOnClickListener {
            // Deposit sends every listed row, so an empty list is enough to reject it; pickup
            // counts only selected rows, so the built items are checked instead. For example,
            // three loaded rows with none selected give zero items and a toast.
            if (type == 1) {
                if (mDataList.isNullOrEmpty()) {
                    showToast("请选择商品")
                } else {
                    mPresenter!!.memberDeposit(buildRequestEntity())
                }
            } else {
                var mRequestDepositItemsBeans = buildRequestEntity()
                if (mRequestDepositItemsBeans.depositItems.isEmpty()) {
                    showToast("请选择商品")
                } else {
                    mPresenter!!.memberDeposit(buildRequestEntity())
                }
            }
        }
    }


    /**
     * Shows the member panel and picks the closed or open icon from isClosed. Pickup then hides
     * Add, relabels confirm and loads the stored items, while deposit empties the adapter for a
     * fresh selection.
     */
    override fun setVip(vip: Vip?) {
        mVip = vip
        ll_vipInformation.visibility = View.VISIBLE
        if (mVip != null) {
            if (mVip!!.isClosed) {
                ivVipState.setImageResource(R.drawable.vip_state_closed)
            } else {
                ivVipState.setImageResource(R.drawable.vip_state_open)
            }
        } else {
            ivVipState.setImageResource(R.drawable.vip_state_open)
        }
        tvName.text = "${mVip!!.name}"
        tvVipLevel.text = "${mVip!!.memberTypeLeaveName}"
        tvVipCardNum.text = "${mVip!!.number}"
        gilPhone.setRightTextView(mVip!!.phoneNumber)
        gilBalance.setRightTextView(if (mVip == null) "" else "${NumFormatUtil.numberRound(mVip!!.moneyBalance)}")
        gilGift.setRightTextView(if (mVip == null) "" else "${NumFormatUtil.numberRound(mVip!!.giveBalance)}")
        gilPoint.setRightTextView(if (mVip == null) "" else "${mVip!!.pointBalance.toLong()}")

        line_btn.visibility=View.VISIBLE
        if (type == 2) {
            btn_Add.visibility = View.GONE
            btnConfirm.text = "确认取货"
            mPresenter!!.getMemberDepositList(mVip!!.memberCardId)
        }else{
            mAdapter!!.clear()
            mAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Header fields come from the loaded member and the current store and user in DataManager, so
     * all three must be set before this runs.
     */
    private fun buildRequestEntity(): DepositReqEntity {
        val requestEntity = DepositReqEntity()
        requestEntity.operaType = type
        requestEntity.memberCardId = mVip!!.memberCardId
        requestEntity.storeId = DataManager.getStore()!!.storeId
        requestEntity.creatorId = DataManager.getUser()!!.userId
        val depositItems = ArrayList<DepositReqEntity.DepositItemsBean>()
        // Deposit uses each row's qty. Pickup uses only selected rows and their inputQty, so a row
        // with qty 5 and inputQty 2 picks up 2.
        if (type == 1) {
            for (mDataBean in mDataList) {
                val depositItemsBean = DepositReqEntity.DepositItemsBean()
                depositItemsBean.depositCount = mDataBean.qty
                depositItemsBean.productId = mDataBean.dbProduct.id
                depositItemsBean.productStandardId = mDataBean.dbProdStandard.id
                depositItemsBean.remark = ""
                depositItems.add(depositItemsBean)
            }
        } else {
            for (mData in mDataList) {
                if (mData.isSelected) {
                    val mRequestStorageBean = DepositReqEntity.DepositItemsBean()
                    mRequestStorageBean.depositCount = mData.inputQty
                    mRequestStorageBean.productId = mData.dbProduct.id
                    mRequestStorageBean.productStandardId = mData.dbProdStandard.id
                    mRequestStorageBean.remark = ""
                    depositItems.add(mRequestStorageBean)
                }
            }
        }
        requestEntity.depositItems = depositItems
        return requestEntity
    }

    private fun initRlv() {
        rv_deposit.setLayoutManager(LinearLayoutManager(mContext!!))
        rv_deposit.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!).size(GraspDisplayHelper.dp2px(mContext!!, 2)).color(ContextCompat.getColor(mContext!!, R.color.bg_color_1)).build())

        mAdapter = DepositAdapter(mContext!!, type)
        mAdapter!!.setDataList(mDataList)
        rv_deposit.adapter = mAdapter

        // A long press asks for confirmation, then removes the row at that position from the
        // shared list.
        mAdapter!!.setOnItemLongClickListener(object : BaseAdapter.OnItemLongClickListener {
            override fun onItemLongClick(position: Int) {
                DialogHelper.createMessageDialog(mContext!!, "删除商品", "确定删除该商品？", object : MessageDialog.ConfirmCallback {
                    override fun onConfirm() {
                        mDataList.removeAt(position)
                        mAdapter!!.notifyDataSetChanged()
                    }
                }).show()
            }
        })
    }

    /**
     * Both outcomes close the screen after the toast, so a further operation needs the screen
     * reopened.
     */
    override fun depositSuccess() {
        if (type == 1) {
            showToast("存货成功")
        } else {
            showToast("取货成功")
        }
        finish()
    }

    /**
     * Rebuilds the list from the server items by looking up product and standard in the local
     * database. An item missing either one is skipped. The deposited count is passed twice, and
     * rows start unselected.
     */
    override fun getDepositSuccess(data: List<DepositReqEntity.DepositItemsBean>) {
        mDataList.clear()
        for (bean in data) {
            val mProduct = DbHelper.getProductById(bean.productId)
            val mProdStand = DbHelper.getStandById(bean.productStandardId)
            if (mProduct != null && mProdStand != null) {
                val info = SelectProductInfo(mProduct, mProdStand, bean.depositCount, false, bean.depositCount)
                mDataList.add(info)
            }
        }
        // The adapter is reattached before notifying so the list view shows the refreshed rows.
        rv_deposit.adapter=mAdapter
        mAdapter!!.notifyDataSetChanged()
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_deposit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration in onCreate pairs with unregistration in onDestroy, so picker events reach
        // this fragment for its whole lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it changes adapter data. It replaces the list contents with
     * the picker's result and also hands that list to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSelectProduct(message: DepositProductMessage) {
        mDataList.clear()
        mDataList.addAll(message.dataList)
        mAdapter!!.setDataList(message.dataList)
        mAdapter!!.notifyDataSetChanged()
    }
}
