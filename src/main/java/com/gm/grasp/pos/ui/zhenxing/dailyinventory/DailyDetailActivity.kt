/*
 * Shows the stock-check lines of an InvenEntity passed in the intent, along with the quantity and
 * amount totals passed with it, and submits that entity when the pay view is tapped. Before each
 * submission the tap stamps the entity with a fresh creation time and bill number, then calls the
 * presenter's inersetInventory. On success the presenter calls stockCheckSuccess, which opens
 * CashierInfoActivity and advances the bill counter. The activity is registered on EventBus from
 * onCreate to onDestroy, so a FinishActivityMessage posted anywhere closes it on the main thread.
 */
package com.gm.grasp.pos.ui.zhenxing.dailyinventory

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.ui.zhenxing.adapter.DailyDetailAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.cashierinfo.CashierInfoActivity
import com.gm.grasp.pos.ui.zhenxing.message.FinishActivityMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.DailyReturnInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.InvenEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.util.Date

import kotlinx.android.synthetic.main.zx_activity_daily_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DailyDetailActivity : ZXBaseActivity<DailyInventoryContract.Presenter>(), DailyInventoryContract.View {


    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_daily_detail
    }

    private lateinit var mAdapter: DailyDetailAdapter
    private var mDataList = arrayListOf<InvenEntity.StockCheckDetailListsBean>()
    private var inventEntity: InvenEntity? = null
    override fun initData() {

    }
    private var amount = 0.00
    private var qty = 0.00
    override fun initView() {
        // The title shows only the text before the first space of the user's dailySettleEndDate.
        // The user must be non-null.
        title = "日盘做账(${DataManager.getUser()!!.dailySettleEndDate.split(" ")[0]})"
        addLeftBackImageButton()
        // The entity is not null-checked here, but initView and the click handler both dereference
        // it with !!, so the caller must supply the "entity" extra.
        inventEntity = intent.getSerializableExtra("entity") as InvenEntity?
        amount = intent.getDoubleExtra("amountMoney",0.00)
        qty =  intent.getDoubleExtra("qty",0.00)
        tv_qty.text = qty.toString()
        tv_Amount.text = amount.toString()
        // This timestamp lives in the closure, so each tap reads the time set by the last accepted
        // tap. Taps closer together than MIN_CLICK_DELAY_TIME milliseconds are dropped, which
        // stops a double tap from sending the entity twice.
        var lastClickTime = 0L
        tv_topay.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val clickTime = System.currentTimeMillis()
                if (clickTime - lastClickTime < SettingsManager.MIN_CLICK_DELAY_TIME) return
                lastClickTime = clickTime

                inventEntity!!.createTime = DateTimeUtil.getFormatMillisecondDateTime(Date()) //创建时间
                // The bill number is the timestamp, then the store's posCode, then the current
                // counter. The counter only advances in stockCheckSuccess, so a retry after a
                // failed submission builds a number with the same counter value.
                inventEntity!!.billNumber = DateTimeUtil.getTimestamp1()+DataManager.getStore()!!.posCode+ DataManager.getBillNumberInc()
                mPresenter!!.inersetInventory(inventEntity!!)
            }

        })

        rvDetail.layoutManager = LinearLayoutManager(mContext)
        rvDetail.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!)
                .size(GraspDisplayHelper.dp2px(mContext!!, 1))
                .color(ContextCompat.getColor(mContext!!, R.color.divider_color_3))
                .build())
        mAdapter = DailyDetailAdapter(mContext!!)
        // The detail lines are copied into mDataList, and that list is what the adapter receives.
        mDataList.addAll(inventEntity!!.stockCheckDetailLists)
        mAdapter.setDataList( mDataList)
        rvDetail.adapter = mAdapter

    }


    override fun getPresenter(): DailyInventoryContract.Presenter? {
        // The presenter gets this activity as its view, so its results come back through
        // getDataSuccess, stockCheckSuccess and showToast.
        return DailyInventoryPresenter(mContext!!, Injection.providerZxRepository(mContext!!), this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    //finishactivity
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishActivity(message: FinishActivityMessage) {
        finish()
    }

    override fun getDataSuccess(materialInformation: MaterialInformation) {

    }

    override fun stockCheckSuccess(entity: DailyReturnInfo) {
        var secondIntent = Intent(this,CashierInfoActivity::class.java)
        secondIntent.flags=Intent.FLAG_ACTIVITY_NO_ANIMATION
        // Under the key "amountMoney" the DailyReturnInfo object itself is passed, not a number.
        secondIntent.putExtra("amountMoney",entity)
        startActivity(secondIntent)
        // The counter advances only after the server has accepted the bill, so the next bill
        // number differs from the one just used.
        DataManager.incBillNumber()//单号自增

    }

}
