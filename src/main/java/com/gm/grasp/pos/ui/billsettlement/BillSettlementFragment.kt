/*
 * Shows one bill passed in through the fragment arguments and hides the cancel, refund and
 * reverse-settlement buttons that the bill's day, state or channel rule out. It then asks the
 * presenter to load the bill's items, which come back through setCategoryModelList into an
 * expandable list. Each button tap checks the current user's rights before handing the bill to the
 * presenter. The presenter answers through blankOutOrderSuccess, doFinish or reverseRefundSuccess.
 * The first two post a bill list refresh, mark any locally stored take-out order with the same
 * bill number as refunded, and close the screen.
 */
package com.gm.grasp.pos.ui.billsettlement

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ExpandableListView
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.BillSettlementListAdapter
import com.gm.grasp.pos.adapter.model.BillProdInfo
import com.gm.grasp.pos.adapter.model.BillProdType
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BaseFragment
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.message.RefreshBillListMessage
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.ui.repay.AntiSettlementActivity
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.fragment_bill_settlement.*
import org.greenrobot.eventbus.EventBus

class BillSettlementFragment : BaseFragment<BillSettlementContract.Presenter>(), BillSettlementContract.View {

    companion object {
        /**
         * Stores the bill under the key "bill", which initView reads back with the same key, so
         * the two must stay in step.
         */
        fun newInstance(bill: Bill): BillSettlementFragment {
            val fragment = BillSettlementFragment()
            val args = Bundle()
            args.putSerializable("bill", bill)
            fragment.arguments = args
            return fragment
        }
    }

    private var mBill: Bill? = null
    private var mBillSettlementListAdapter: BillSettlementListAdapter? = null


    override fun getContentViewResId(): Int {
        return R.layout.fragment_bill_settlement
    }

    override fun initData() {

    }

    override fun initView() {
        setTitle("结账单")
        addLeftBackImageButton()
        mBill = arguments!!.getSerializable("bill") as Bill
        if (mBill != null) {
            val date = Date()
            // The daily settle end date and the bill date are parsed with different DateTimeUtil
            // methods, so each must match its own source format.
            date.time = DateTimeUtil.parseDataTime5(DataManager.user!!.dailySettleEndDate)

            val date1 = Date()
            date1.time = DateTimeUtil.parseServerDataTime6(mBill!!.getDate())
            // Both times are cut to the start of their day, so only calendar days are compared. A
            // bill from the day before the settle end's day loses all three actions, while a bill
            // from the same day keeps them.
            val stDate = DateTimeUtil.getDayStartTimestamp(date)
            val stDate2 = DateTimeUtil.getDayStartTimestamp(date1)
            Log.e("daydddd", stDate.toString() + "------" + stDate2)
            if (stDate > stDate2) {
                tvCancel.visibility = View.GONE
                tvRefundBill.visibility = View.GONE
                tvAntiSettlement.visibility = View.GONE
            }
            // A refunded bill keeps the cancel button but loses refund and reverse settlement.
            if (mBill!!.getBillState() == PosConstants.BillState.STATE_REFUND) {
                tvRefundBill.visibility = View.GONE
                tvAntiSettlement.visibility = View.GONE
            }
            if (mBill!!.getBillState() == PosConstants.BillState.STATE_INVALID) {
                tvCancel.visibility = View.GONE
                tvRefundBill.visibility = View.GONE ;
                tvAntiSettlement.visibility = View.GONE
            }

            // Reverse settlement stays visible only for bills whose channel is TYPE_ANDROID or
            // TYPE_POS.
            if (mBill!!.getChannelType() != PosConstants.BillType.TYPE_ANDROID && mBill!!.getChannelType() != PosConstants.BillType.TYPE_POS) {
                tvAntiSettlement.setVisibility(View.GONE)
            }
        }
        // The adapter is created before getBillData runs because setCategoryModelList dereferences
        // it with !!.
        initClickListener()
        initCancelRecycleView()
        mPresenter!!.getBillData(mBill!!)
    }

    /**
     * Builds a presenter bound to this view and to the business repository from Injection, and
     * needs mContext to be set.
     */
    override fun getPresenter(): BillSettlementContract.Presenter? {
        return BillSettlementPresenter(
                mContext!!, this, Injection.providerBusinessRepository(mContext!!))
    }

    override fun blankOutOrderSuccess() {
        EventBus.getDefault().post(RefreshBillListMessage())
        changeTakeOutOrderState(mBill!!.getBillNumber())
        finish()
    }

    override fun setCategoryModelList(modelList: ArrayList<BaseExListViewAdapter.ExDataModel<BillProdType, BillProdInfo>>) {
        // An empty result leaves the list and the total label untouched.
        if (arrayIsEmpty(modelList)) {
            return
        }
        mBillSettlementListAdapter!!.setAll(modelList)
        // Expands every group so all item rows show without a tap.
        for (i in modelList.indices) {
            rvBillSettlement.expandGroup(i)
        }
        mBillSettlementListAdapter!!.notifyDataSetChanged()
        // The total comes from the bill itself, not from the rows in the list.
        tvTotalPrice.text = NumFormatUtil.numberRound(mBill!!.getTotal()).toString()
    }

    override fun doFinish() {
        EventBus.getDefault().post(RefreshBillListMessage())
        changeTakeOutOrderState(mBill!!.getBillNumber())
        finish()
    }

    /**
     * The rePaying flag is set before AntiSettlementActivity opens, and nothing happens if the
     * context or the bill is null.
     */
    override fun reverseRefundSuccess() {
        if (mContext != null && mBill != null) {
            DataManager.setRePaying(true)
            AntiSettlementActivity.startAction(mContext!!, mBill!!)
        }
    }

    private fun initClickListener() {
        // A refund reaches the presenter only when the user holds REFUND_BILL, the bill is online
        // (isOnline == 1) and its state is STATE_NORMAL. Every other case just shows a toast.
        tvRefundBill.setOnClickListener(View.OnClickListener {
            if (mBill != null) {
                if (!DataManager.user!!.rightList.contains(PosConstants.Auth.REFUND_BILL)) {
                    showToast("当前用户没有退单权限")
                    return@OnClickListener
                }
                if (mBill!!.getIsOnline() == 1) {
                    if (mBill!!.billState == PosConstants.BillState.STATE_NORMAL) {
                        mPresenter!!.doRefundBill(mBill!!)
                    } else {
                        showToast("当前订单不能退单")
                    }
                } else {
                    showToast("离线单据不能退单")
                }
            }
        })
        // Cancelling needs only the CANCEL_BILL right, with no check on the bill's state or online
        // flag.
        tvCancel.setOnClickListener(View.OnClickListener {
            if (mBill != null) {
                if (!DataManager.user!!.rightList.contains(PosConstants.Auth.CANCEL_BILL)) {
                    showToast("当前用户没有作废账单权限")
                    return@OnClickListener
                }
                mPresenter!!.blankOutOrder(mBill!!)
            } else {
                showToast("数据错误，不能作废账单")
            }
        })
        // Unlike the other buttons, the right is checked before the bill's null check.
        tvAntiSettlement.setOnClickListener {
            if (!DataManager.user!!.rightList.contains(PosConstants.Auth.BILL_ANTISETTLEMENT)) {
                showToast("当前用户没有反结账权限")
                return@setOnClickListener
            }
            if (mBill != null) {
                mPresenter?.reverseRefund(mBill!!)
            }
        }
    }

    private fun checkHasGuaZhang(): Boolean {
        for (items in mBill!!.getPaymentItems()) {
            if (items.paymentWayId == PosConstants.PayConst.PayWayId.GUANZHANG) {
                return true
            }
        }
        return false
    }

    private fun initCancelRecycleView() {
        mBillSettlementListAdapter = BillSettlementListAdapter(mContext!!);
        rvBillSettlement.setAdapter(mBillSettlementListAdapter);
        rvBillSettlement.setGroupIndicator(null);
        // Returning false lets group taps keep the default expand and collapse behaviour.
        rvBillSettlement.setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
                return false
            }
        })
        // Returning true consumes child taps, so tapping an item row does nothing.
        rvBillSettlement.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView?, v: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                return true;
            }

        })
    }


    // 改变外卖单的状态
    fun changeTakeOutOrderState(billNumber: String) {
        // If no take-out order is stored under this bill number, nothing changes.
        val dbTakeOut = DbHelper.getTakeOutOrderByBillNumber(billNumber)
        if (dbTakeOut != null) {
            // Both the current and the old take-out state are set to refunded, whether the bill
            // was cancelled or refunded.
            dbTakeOut.setBillState(PosConstants.TakeOutBillState.TAKEOUT_REFUNDED_ORDER)
            dbTakeOut.oldBillState = PosConstants.TakeOutBillState.TAKEOUT_REFUNDED_ORDER
            DbHelper.saveTakeOutOrder(dbTakeOut)
        }
    }


}
