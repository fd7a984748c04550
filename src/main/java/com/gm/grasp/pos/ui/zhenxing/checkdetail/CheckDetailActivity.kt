/*
 * Shows the line items of one purchase receipt and lets the user confirm that it has been checked.
 * initData reads the bill id from the intent and asks the presenter for the rows. The presenter
 * calls back getBillDetailSuccess, which fills the list and the quantity total. The confirm button
 * first passes a click debounce and a confirmation dialog, then asks the presenter to post the
 * check for this bill and the current store. On success, checkSuccess posts a RefreshMessage on
 * EventBus and closes the screen.
 */
package com.gm.grasp.pos.ui.zhenxing.checkdetail

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.ui.zhenxing.adapter.CheckDetailAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.message.RefreshMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog

import org.greenrobot.eventbus.EventBus

class CheckDetailActivity : ZXBaseActivity<CheckDetailContract.Presenter>(), CheckDetailContract.View {

    /**
     * Time in milliseconds of the last accepted confirm click, compared against
     * SettingsManager.MIN_CLICK_DELAY_TIME to drop taps that come too soon after it.
     */
    var lastClickTime = 0L

    override fun getPresenter(): CheckDetailContract.Presenter? {
        return CheckDetailPresenter(
            mContext!!, Injection.providerZxRepository(mContext!!),
            this
        )
    }

    private lateinit var mCheckDetailAdapter: CheckDetailAdapter
    /**
     * Bill id read from the intent in initData; it is 0 when the extra is absent, and that 0 is
     * still sent to both presenter calls.
     */
    private var billNumberId = 0L
    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_check_detail
    }

    override fun initView() {
        setTitle("验收明细")
        addLeftBackImageButton()
        initRlv()
        initClickListener()
    }

    override fun initData() {
        billNumberId = intent.getLongExtra("billNumberId", 0L)
        mPresenter!!.getCheckPurchaseReceiptDetail(billNumberId)
    }

    override fun getBillDetailSuccess(data: ArrayList<ZxBillDetail>) {
        // Sums qty over every row, so an empty list shows 0.0.
        var totalAmt = 0.0
        data.forEach {
            totalAmt += it.qty
        }
        findViewById<TextView>(R.id.tv_totalNum).text = totalAmt.toString()
        // mCheckDetailAdapter is lateinit and set in initRlv, so this line throws if initView has
        // not run before the reply arrives.
        mCheckDetailAdapter.setDataList(data)
        mCheckDetailAdapter.notifyDataSetChanged()
    }

    override fun checkSuccess() {
        showToast("验收成功")
        // Posted before finish() so any EventBus subscriber learns that the check went through.
        EventBus.getDefault().post(RefreshMessage())
        finish()
    }

    private fun initRlv() {
        findViewById<RecyclerView>(R.id.rvCheckDetail).layoutManager =
            LinearLayoutManager(mContext)
        mCheckDetailAdapter = CheckDetailAdapter(mContext!!)
        findViewById<RecyclerView>(R.id.rvCheckDetail).adapter = mCheckDetailAdapter
    }

    private fun initClickListener() {
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // Ignore repeated clicks within the minimum click interval
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime < SettingsManager.MIN_CLICK_DELAY_TIME) {
                return@setOnClickListener
            }
            // Only accepted clicks move the timestamp, so a rapid series of taps still lets one
            // through per interval.
            lastClickTime = currentTimeMillis

            DialogHelper.createMessageDialog(
                mContext!!,
                "确认验收",
                "请确认当前所有商品已收货，验\n收成功后将无法取消，是否继续？",
                object : MessageDialog.ConfirmCallback {
                    override fun onConfirm() {
                        // The store id is read when the user confirms, and DataManager.store must
                        // already be set or the !! throws.
                        mPresenter!!.getCheckPurchaseReceiptPost(
                            billNumberId,
                            DataManager.store!!.storeId
                        )
                    }
                }
            ).show()
        }
    }
}
