/*
 * Builds a store-to-store transfer form: the user picks a target store and materials on other
 * screens, enters quantities, and the result is passed on as a SwitchOutEntity. There is no
 * presenter; both choices arrive as EventBus messages, so the activity registers on the default
 * bus in onCreate and unregisters in onDestroy, and getStore and getMaterial run on the main
 * thread. Picked materials accumulate in mAddDataList, which SwitchMateAdapter displays. Saving
 * validates the form, maps each material to a bill item and starts SwitchOutDetailActivity.
 */
package com.gm.grasp.pos.ui.zhenxing.switchout

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.gm.grasp.pos.R
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.ui.zhenxing.adapter.SwitchMateAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.materialselect.MaterialSelectActivity
import com.gm.grasp.pos.ui.zhenxing.message.SelectStoreMessage
import com.gm.grasp.pos.ui.zhenxing.message.SelectedMaterialMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.StoreInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutEntity
import com.gm.grasp.pos.utils.common.ActivityControl
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

import kotlinx.android.synthetic.main.zx_activity_switch_out.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 调拨单创建
 */
class SwitchOutActivity : ZXBaseActivity<SwitchOutPresenter>() {
    private lateinit var mAddInputAdapter: SwitchMateAdapter
    /**
     * Materials on the form, handed to mAddInputAdapter in initRlv; getMaterial appends to it and
     * the save handler reads it.
     */
    private var mAddDataList = arrayListOf<MaterialInformation.MaterialListBean>()
    /**
     * Target store from the last SelectStoreMessage; null until one arrives, which blocks saving.
     */
    private var mSelectStore: StoreInfo? = null
    override fun getContentViewResId(): Int = R.layout.zx_activity_switch_out

    override fun getPresenter(): SwitchOutPresenter? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        initClick()
        initRlv()
        initTopBar()
    }

    override fun initData() {
        ActivityControl.getInstance().add(this)
    }

    private fun initRlv() {
        rvSelect.layoutManager = LinearLayoutManager(this)
        //原料
        mAddInputAdapter = SwitchMateAdapter(mContext!!)
        rvSelect.adapter = mAddInputAdapter
        mAddInputAdapter.setDataList(mAddDataList)
        mAddInputAdapter.amountChangeListener = object : SwitchMateAdapter.AmountChangeListener {
            // The adapter reports a total amount, shown through NumFormatUtil with 2 as the second
            // argument.
            override fun getAmount(totalAmount: Double) {
                tv_amount.text = NumFormatUtil.normalFormat(totalAmount, 2)
            }
        }
    }

    /**
     * 初始化TopBar
     */
    private fun initTopBar() {
        mTopBar.setTitle("转货出库")
        addLeftBackImageButton()
    }

    private fun initClick() {
        //添加原料
        btnAddMaterial.setOnClickListener {
            val intent = Intent(this, MaterialSelectActivity::class.java)
            intent.putExtra("code", 8)
            startActivity(intent)
        }
        rl_chooseUnit.setOnClickListener {
            // The chosen store does not come back as an activity result; SelectStoreActivity posts
            // a SelectStoreMessage that getStore receives.
            val intent = Intent(this, SelectStoreActivity::class.java)
            startActivity(intent)
        }
        tv_save.setOnClickListener {
            when {
                // Checks run in order: store first, then at least one material, then each item's
                // quantity inside the loop.
                mSelectStore == null -> {
                    showToast("请选择转出店铺")
                    return@setOnClickListener
                }
                mAddDataList.isEmpty() -> {
                    showToast("请先添加转货原料")
                    return@setOnClickListener
                }
                else -> {
                    //执行下一步操作，将表单数据(转出门店，原材料，)传入下一步
                    val entity = SwitchOutEntity()
                    // storeId is the logged-in store and outStoreId the picked one;
                    // SelectStoreActivity refuses the logged-in store, so the two differ when the
                    // pick came from there.
                    entity.storeId = DataManager.store!!.storeId
                    entity.outStoreId = mSelectStore!!.id
                    entity.outStoreName = mSelectStore!!.name
                    entity.createTime = DateTimeUtil.getTimeStamp3()
                    entity.branchAllocationBillItems = mutableListOf()
                    for (dataListEntity in mAddDataList) {
                        // A quantity of zero or less aborts the whole save and drops the partly
                        // built entity, e.g. quantities 3.0 and 0.0 map the first item, then the
                        // second shows the toast and no detail screen starts.
                        if (dataListEntity.inputQty <= 0) {
                            showToast("请输入转出数量")
                            return@setOnClickListener
                        }
                        val billItemsBean = SwitchOutEntity.BranchAllocationBillItemsBean()
                        billItemsBean.productNo = dataListEntity.code
                        billItemsBean.qty = dataListEntity.inputQty
                        billItemsBean.unit = dataListEntity.unitName
                        billItemsBean.productName = dataListEntity.materialName
                        entity.branchAllocationBillItems.add(billItemsBean)
                    }

                    val intent = Intent(this, SwitchOutDetailActivity::class.java)
                    intent.putExtra("entity", entity)
                    startActivity(intent)
                }
            }
        }
    }

    //选择的原材料
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMaterial(message: SelectedMaterialMessage) {
        message.message.forEach {
            val code = it.code
            // Codes already on the form are skipped, so an entered quantity survives reselection;
            // the check also sees items added earlier in this loop, e.g. form A plus message A, B,
            // B adds a single B.
            if (!materialIsExisted(code)) {
                // New rows start with zero quantity, so the user must enter a positive quantity
                // before saving.
                it.inputQty = 0.0
                it.inputPrice = -1.0
                mAddDataList.add(it)
            }
        }
        mAddInputAdapter.notifyDataSetChanged()
    }

    //选择的店铺
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getStore(message: SelectStoreMessage) {
        mSelectStore = message.store
        tv_storeName.text = mSelectStore!!.name
    }

    private fun materialIsExisted(code: String): Boolean {
        mAddDataList.forEach {
            if (it.code == code) return true
        }
        return false
    }
}
