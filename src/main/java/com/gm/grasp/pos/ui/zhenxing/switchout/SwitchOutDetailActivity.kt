/*
 * Shows the item lines of one store-to-store transfer in a mode picked by the "type" intent extra:
 * confirm a new outgoing transfer, view a bill read-only, or accept an incoming bill. initView
 * reads the extras, sets the store label and builds the list. initData then fills the adapter and
 * wires the confirm button. After a debounce and a confirm dialog, that button calls the
 * presenter. The presenter's success callbacks post a RefreshMessage and leave the screen.
 */
package com.gm.grasp.pos.ui.zhenxing.switchout

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.ui.zhenxing.adapter.SwitchOutDetailAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.message.RefreshMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.StoreInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutBill
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutEntity
import com.gm.grasp.pos.utils.common.ActivityControl
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.ui.components.GraspTopBar
import com.gm.grasp.ui.util.GraspDisplayHelper
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import org.greenrobot.eventbus.EventBus

/**
 * 转货明细界面
 */
class SwitchOutDetailActivity : ZXBaseActivity<SwitchOutPresenter>(), SwitchOutContract.View {
    private lateinit var mAdapter: SwitchOutDetailAdapter
    var productEntity: SwitchOutBill? = null
    /**
     * Read in initData only in the two bill modes; stays -1 when the "billNumber" extra is absent.
     */
    var billNumber: Long = -1
    var switchOutEntity: SwitchOutEntity? = null
    /**
     * -1 (extra absent) means a new transfer taken from the "entity" extra, 1 means a read-only
     * bill, and any other value means an incoming bill to accept.
     */
    private var type: Int = -1
    /**
     * Time in ms of the last accepted confirm tap, shared by both confirm handlers; starting at 0
     * lets the first tap through.
     */
    var lastClickTime = 0L

    override fun initView() {
        type = intent.getIntExtra("type", -1)
        // In new-transfer mode the label shows the entity's outStoreName, the store the goods go
        // to.
        if (type == -1) {
            switchOutEntity = this.intent.getSerializableExtra("entity") as SwitchOutEntity
            val tv_entity: TextView = findViewById(R.id.tvStoreView)
            tv_entity.text = "转入门店 : "
            val tv_store_name_entity: TextView = findViewById(R.id.tvStoreName)
            tv_store_name_entity.text = switchOutEntity!!.outStoreName
        } else {
            productEntity = intent.getSerializableExtra("productDetail") as SwitchOutBill
            // Both bill modes show the bill's storeName; only the label text differs between them.
            if (type == 1) {
                val tv_change: TextView = findViewById(R.id.tvStoreView)
                tv_change.text = "转入门店 : "
                val tv_store_name: TextView = findViewById(R.id.tvStoreName)
                tv_store_name.text = productEntity!!.storeName
            } else {
                val tv_change: TextView = findViewById(R.id.tvStoreView)
                tv_change.text = "转货门店 : "
                val tv_store_name: TextView = findViewById(R.id.tvStoreName)
                tv_store_name.text = productEntity!!.storeName
            }
        }
        // initRlv must run before initData touches mAdapter, a lateinit that throws if read unset.
        initRlv()
        initTopBar()
        initClick()
    }

    override fun initData() {
        // Registers this screen with ActivityControl, the same registry whose closeAll runs after
        // a successful transfer.
        ActivityControl.getInstance().add(this)
        // Non-null only in new-transfer mode, because only that branch of initView sets it.
        if (switchOutEntity != null) {
            mAdapter.setDataList(switchOutEntity!!.branchAllocationBillItems)
            mAdapter.notifyDataSetChanged()
            findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
                val tempTime = System.currentTimeMillis()
                // A tap that comes less than MIN_CLICK_DELAY_TIME ms after the last accepted one
                // is dropped and does not move lastClickTime.
                if (tempTime - lastClickTime < SettingsManager.MIN_CLICK_DELAY_TIME) {
                    return@setOnClickListener
                }
                lastClickTime = tempTime
                // Clears name and unit on every item on each accepted tap, before the dialog
                // shows, so cancelling the dialog still leaves them cleared.
                for (bean in switchOutEntity!!.branchAllocationBillItems) {
                    //将productName和unit置空
                    bean.setProductName(null)
                    bean.setUnit(null)

                }
                DialogHelper.createMessageDialog(mContext!!, "提示",
                        "请确认以上商品将转货至" + switchOutEntity!!.outStoreName + "，转货完成后请通知对应门店及时验收!",
                        object : MessageDialog.ConfirmCallback {
                            override fun onConfirm() {
                                // Sends the whole entity; success comes back through
                                // switchOutSuccess.
                                mPresenter!!.branchAllocationSync(switchOutEntity!!)
                            }

                        }).show()
            }
        } else {
            billNumber = intent.getLongExtra("billNumber", -1)
            if (type == 1) {
                // Copies name, unit and qty of each bill detail into the bean type the adapter
                // takes, so all three modes share one adapter.
                val beanList = mutableListOf<SwitchOutEntity.BranchAllocationBillItemsBean>()
                for (bean in productEntity!!.details) {
                    val temp = SwitchOutEntity.BranchAllocationBillItemsBean()
                    temp.productName = bean.productName
                    temp.unit = bean.unit
                    temp.qty = bean.qty
                    beanList.add(temp)
                }
                mAdapter.setDataList(beanList)
                mAdapter.notifyDataSetChanged()
                val llBottom: LinearLayout = findViewById(R.id.llBottom)
                // Read-only mode hides the bottom bar, so neither confirm nor cancel is offered.
                llBottom.visibility = View.GONE
            } else {
                val beanList = mutableListOf<SwitchOutEntity.BranchAllocationBillItemsBean>()
                for (bean in productEntity!!.details) {
                    val temp = SwitchOutEntity.BranchAllocationBillItemsBean()
                    temp.productName = bean.productName
                    temp.unit = bean.unit
                    temp.qty = bean.qty
                    beanList.add(temp)
                }
                mAdapter.setDataList(beanList)
                mAdapter.notifyDataSetChanged()
                val llBottom: LinearLayout = findViewById(R.id.llBottom)
                llBottom.visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
                    val tempTime = System.currentTimeMillis()
                    if (tempTime - lastClickTime < SettingsManager.MIN_CLICK_DELAY_TIME) {
                        return@setOnClickListener
                    }
                    lastClickTime = tempTime
                    DialogHelper.createMessageDialog(mContext!!, "提示",
                            "请确认以上商品已到货，确认后将自动增加本店库存!",
                            object : MessageDialog.ConfirmCallback {
                                override fun onConfirm() {
                                   // Uses the current store's id from DataManager and the bill
                                   // number from the intent; success comes back through
                                   // branchPassSuccess.
                                   mPresenter!!.branchAllocationPass(DataManager.getStore()!!.storeId, billNumber)
                                }

                            }).show()
                }
            }


        }
    }

    private fun initTopBar() {
        val topBar: GraspTopBar = findViewById(R.id.mTopBar)
        topBar.setTitle("转货明细")
        addLeftBackImageButton()
    }

    private fun initClick() {
        val btnCancel: TextView = findViewById(R.id.btnCancel)
        // Cancel only closes the screen and makes no presenter call.
        btnCancel.setOnClickListener { finish() }
    }

    private fun initRlv() {
        val rvProDetail: RecyclerView = findViewById(R.id.rvProDetail)
        rvProDetail.layoutManager = LinearLayoutManager(this)
        // Draws a 1dp divider between product rows.
        rvProDetail.addItemDecoration(HorizontalDividerItemDecoration.Builder(mContext!!)
                .size(GraspDisplayHelper.dp2px(mContext!!, 1)).color(ContextCompat.getColor(mContext!!, R.color.divider_color_3)).build())
        mAdapter = SwitchOutDetailAdapter(mContext!!)
        rvProDetail.adapter = mAdapter
    }

    override fun getPresenter(): SwitchOutPresenter? {
        return SwitchOutPresenter(this, this, Injection.providerZxRepository(this))
    }

    /**
     * Store and list results are not used on this screen, so these callbacks do nothing.
     */
    override fun getStoreInfoSuccess(data: ArrayList<StoreInfo>) {

    }

    override fun getSwitchOutList(data: ArrayList<SwitchOutBill>?) {

    }

    override fun getSwitchOutListFail() {
    }

    override fun switchOutSuccess() {
        // The refresh is posted before the screens close, so listening lists reload the new
        // transfer.
        EventBus.getDefault().post(RefreshMessage())
        showToast("转货成功")
        ActivityControl.getInstance().closeAll()
    }

    override fun branchPassSuccess() {
        // Unlike a transfer, acceptance closes only this screen and returns to the one that opened
        // it.
        showToast("转货验收成功")
        EventBus.getDefault().post(RefreshMessage())
        finish()
    }

    override fun getContentViewResId(): Int = R.layout.zx_activity_switch_out_detail
}
