/*
 * Shows the newly added products of a bill so they can be checked before being submitted. onCreate
 * moves the bill's STATE_NEW products into mDataList, which the CheckOrderAdapter displays. The
 * wait button toggles the wait-call state of the selected rows. Confirm puts the list back into
 * the bill and posts the bill over EventBus.
 */
package com.gm.grasp.pos.ui.psaddproduct

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import com.gm.grasp.pos.R
import com.gm.grasp.pos.adapter.CheckOrderAdapter
import com.gm.grasp.pos.base.BaseActivity
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.message.AddDishSuspendOrderMessage
import com.gm.grasp.pos.message.FinishActMessage
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.activity_table_check_order.*
import org.greenrobot.eventbus.EventBus

class TableCheckOrderActivity : BaseActivity<BasePresenter>() {
    override fun getPresenter(): BasePresenter? = null

    private var mUploadBill: UploadBillParam? = null
    private var mAdapter: CheckOrderAdapter? = null
    /**
     * Products taken out of the bill for display; they are missing from billProductInfo until
     * confirm appends them again.
     */
    private var mDataList: ArrayList<UploadBillParam.BillProductInfo> = ArrayList()

    override fun getTopBarColor(): Int = R.color.white

    companion object {
        fun startAction(context: Context, uploadBill: UploadBillParam) {
            val intent = Intent(context, TableCheckOrderActivity::class.java)
            intent.putExtra("uploadBill", uploadBill)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_table_check_order)
        // A plain cast, so starting without a bill throws here; startAction requires a non-null
        // one.
        mUploadBill = intent.getSerializableExtra("uploadBill") as UploadBillParam
        // Move the newly added products out of the bill into the list shown for checking
        val iterator = mUploadBill!!.billProductInfo.iterator()
        while (iterator.hasNext()) {
            val info = iterator.next()
            // For a bill holding A (new), B and C (new), mDataList becomes [A, C] and the bill
            // keeps [B].
            if (info.productState == PosConstants.PsProductState.STATE_NEW) {
                mDataList.add(info)
                iterator.remove()
            }
        }

        mTopBar.setTitle("核对单")
        val leftBackImageButton = mTopBar.addLeftBackImageButton()
        leftBackImageButton.setOnClickListener { finish() }
        tvTableName.text = mUploadBill!!.cardNo
        tvPersonNum.text = mUploadBill!!.personCount.toString()
        tvBillType.text = getBillTypeName(mUploadBill!!.diningMode)

        btnConfirm.setOnClickListener {
            // The checked products are appended after the remaining ones, so a bill of [B] becomes
            // [B, A, C].
            mUploadBill!!.billProductInfo.addAll(mDataList)
            // The rebuilt bill is posted before FinishActMessage, and only then does this screen
            // close.
            EventBus.getDefault().post(AddDishSuspendOrderMessage((mUploadBill!!)))
            EventBus.getDefault().post(FinishActMessage())
            finish()
        }

        btn_wait.setOnClickListener {
            mDataList.forEach {
                if (it.isSelected) {
                    // Toggles between STATE_WAIT_CALL and STATE_NONE; any other attach state also
                    // becomes STATE_WAIT_CALL.
                    it.productAttachState = if (it.productAttachState == PosConstants.PsProductAttachState.STATE_WAIT_CALL)
                        PosConstants.PsProductAttachState.STATE_NONE
                    else
                        PosConstants.PsProductAttachState.STATE_WAIT_CALL
                    it.isSelected = false
                }
            }
            // Items were changed in place, so a full refresh redraws their new attach states and
            // cleared selections.
            mAdapter!!.notifyDataSetChanged()
        }

        rvProduct.layoutManager = LinearLayoutManager(mContext)
        rvProduct.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!)
                .size(GraspDisplayHelper.dp2px(mContext!!, 2))
                .color(ContextCompat.getColor(mContext!!, R.color.bg_color_1))
                .build())
        mAdapter = CheckOrderAdapter(mContext!!)
        mAdapter!!.setDataList(mDataList)
        rvProduct.adapter = mAdapter
    }

    /**
     * Maps the diningMode code to its display label; only 0, 1 and 2 have labels, and any other
     * code shows an empty string.
     */
    private fun getBillTypeName(billType: Int): String {
        return when (billType) {
            0 -> "堂食"
            1 -> "外卖"
            2 -> "自提"
            else -> ""
        }
    }
}
