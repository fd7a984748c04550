/*
 * Records an overflow (报溢) bill from a list of materials. btnAddMaterial opens
 * MaterialSelectActivity without waiting for an activity result; selections arrive instead as
 * SelectedMaterialMessage events, which getMaterial merges into mDataList, the list backing
 * FrmLossAdapter. btnConfirm debounces, checks the list and every quantity, builds an
 * OverFlowEntity for the current store and hands it to the presenter. The presenter's success path
 * calls overFlowSuccess, which toasts and closes the screen. EventBus registration in onCreate is
 * paired with unregistration in onDestroy.
 */
package com.gm.grasp.pos.ui.zhenxing.overflow

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.ui.zhenxing.adapter.FrmLossAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.materialselect.MaterialSelectActivity
import com.gm.grasp.pos.ui.zhenxing.message.SelectedMaterialMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.OverFlowEntity
import com.gm.grasp.pos.utils.common.DateTimeUtil

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_over_flow.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OverFlowActivity : ZXBaseActivity<OverFlowContract.Presenter>(),
        OverFlowContract.View {
    override fun getContentViewResId(): Int {
        return R.layout.activity_over_flow
    }

    /**
     * Shared state: getMaterial appends to this list and then notifies the adapter, and the
     * confirm handler reads the quantities from it.
     */
    private var mDataList = ArrayList<MaterialInformation.MaterialListBean>()

    /**
     * Set in initRlv from initView. An event reaching getMaterial before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFrmLossAdapter: FrmLossAdapter

    override fun initData() {

    }

    override fun initView() {
        mTopBar.setTitle("报溢")
        addLeftBackImageButton()
        initRlv()
        initClick()
    }

    override fun getPresenter(): OverFlowContract.Presenter? {
        return OverFlowPresenter(this, this, Injection.providerZxRepository(this))
    }

    override fun overFlowSuccess() {
        showToast("报溢成功")
        finish()
    }

    /**
     * The time of the last accepted confirm click, used to drop rapid repeats. For example, with a
     * 1000 ms delay, a click at 1500 after one at 1000 is ignored. It is updated before
     * validation, so a retry right after a failed check is also ignored.
     */
    private var lastClickTime = 0L

    private fun initClick() {
        btnConfirm.setOnClickListener {
            val curClickTime = System.currentTimeMillis()
            if (curClickTime - lastClickTime < SettingsManager.MIN_CLICK_DELAY_TIME) {
                return@setOnClickListener
            } else {
                lastClickTime = curClickTime
            }
            if (mDataList.isEmpty()){
                showToast("请先选择报溢原材料")
                return@setOnClickListener
            }
            val overFlowEntity = OverFlowEntity()
            // Requires a selected store, because the !! throws when DataManager has none.
            overFlowEntity.storeId = DataManager.getStore()!!.storeId
            overFlowEntity.createTime = DateTimeUtil.getTimeStamp3()
            overFlowEntity.orderItems = ArrayList<OverFlowEntity.OrderItemsBean>()
            // A single item with quantity 0 or less aborts the whole submission. For example,
            // quantities [2.0, 0.0] show the toast and send nothing.
            for (item in mDataList) {
                if (item.inputQty <= 0) {
                    showToast("请输入报溢数量")
                    return@setOnClickListener
                } else {
                    val orderItemsBean = OverFlowEntity.OrderItemsBean()
                    orderItemsBean.productNo = item.code
                    orderItemsBean.qty = item.inputQty
                    overFlowEntity.orderItems.add(orderItemsBean)
                }
            }
            mPresenter!!.overFlow(overFlowEntity)
        }
        btnCancel.setOnClickListener {
            finish()
        }
        btnAddMaterial.setOnClickListener {
            val intent = Intent(this, MaterialSelectActivity::class.java)
            // Selections come back only through getMaterial, not through an activity result.
            intent.putExtra("code", 9)
            startActivity(intent)
        }
    }

    private fun initRlv() {
        rvOverFlow.layoutManager = LinearLayoutManager(getMContext())
        mFrmLossAdapter = FrmLossAdapter(getMContext()!!, 2)
        mFrmLossAdapter.setDataList(mDataList)
        rvOverFlow.adapter = mFrmLossAdapter
    }


    /**
     * Runs on the main thread so the adapter can be notified directly. Only codes not yet in the
     * list are added, with inputQty reset to 0.0. For example, with A (qty 3) present, a message
     * [A, B] adds B at 0.0 and leaves A at 3. A code repeated inside one message is added once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMaterial(message: SelectedMaterialMessage) {
        for (i in message.message) {
            val isNewProduct = !materialIsExisted(i.code)
            if (isNewProduct) {
                i.inputQty = 0.0
                mDataList.add(i)
            }
        }
        mFrmLossAdapter.notifyDataSetChanged()
    }

    /**
     * Scans the whole list without stopping early, so each merge costs list size times message
     * size.
     */
    private fun materialIsExisted(code: String): Boolean {
        var result = false
        for (i in mDataList) {
            if (i.code == code) {
                result = true
            }
        }
        return result
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(getMContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(getMContext())
    }
}
