/*
 * Builds a loss report. The user picks materials on another screen, and they come back through an
 * EventBus message. The user then enters a loss quantity for each in the list adapter, picks a
 * loss type from the spinner, and saves. Saving checks each selected material and packs the store,
 * a timestamp, the type, and each code with its quantity into a FrmLossEntity for the presenter.
 * The screen closes only when the presenter calls SyncSuccess. The activity and its adapter share
 * mDataList, so edits from either side are seen by both.
 */
package com.gm.grasp.pos.ui.zhenxing.frmloss

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.ui.zhenxing.adapter.FrmLossAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.materialselect.MaterialSelectActivity
import com.gm.grasp.pos.ui.zhenxing.message.SelectedMaterialMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.FrmLossEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.zx_activity_frm_loss.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 报损材料
 */
class FrmLossActivity : ZXBaseActivity<FrmLossContract.Presenter>(), FrmLossContract.View {
    override fun getContentViewResId(): Int = R.layout.zx_activity_frm_loss

    override fun getPresenter(): FrmLossContract.Presenter? = FrmLossPresenter(mContext!!, Injection.providerZxRepository(mContext!!), this)

    private var lastClickTime: Long = 0//上次点击时间

    private lateinit var mFrmLossAdapter: FrmLossAdapter

    private var mDataList: java.util.ArrayList<MaterialInformation.MaterialListBean> = java.util.ArrayList() //已选的材料
    /**
     * The loss type is sent as the entity's remark. It is the spinner position plus one, so the
     * first entry gives 1, and it stays 1 until a selection event arrives.
     */
    private var remark = 1//报损类型

    override fun initView() {
        mTopBar.setTitle("报损")
        addLeftBackImageButton()
        initRlv()
        sp_lossType.setDropDownVerticalOffset(80)
        sp_lossType.setDropDownHorizontalOffset(100)
        sp_lossType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                remark = position + 1
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        //添加材料
        btnAddMaterial.setOnClickListener {
            val intent = Intent(this@FrmLossActivity, MaterialSelectActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            // MaterialSelectActivity receives 8 under the "code" extra. The chosen materials come
            // back through getMaterial, not through an activity result.
            intent.putExtra("code", 8)
            startActivity(intent)
        }
        tv_save.setOnClickListener {
            //保存
            val time = System.currentTimeMillis()
            // Taps closer than MIN_CLICK_DELAY_TIME to the last accepted tap are ignored, so a
            // double tap does not submit the bill twice.
            if (time - lastClickTime < SettingsManager.MIN_CLICK_DELAY_TIME) {
                return@setOnClickListener
            }
            lastClickTime = time
            val frmloss = FrmLossEntity()
            frmloss.storeId = DataManager.store!!.storeId
            frmloss.createTime = DateTimeUtil.getFormatMillisecondDateTime(Date())
            frmloss.remark = remark
            frmloss.orderItems = ArrayList()
            // Validation stops at the first failing material, so nothing is sent if any quantity
            // is zero or above its stock qty. An empty list passes and sends an entity with no
            // items.
            for (item in mDataList) {
                if (item.inputQty == 0.0) {
                    showToast("请输入" + item.materialName + "的损耗数量")
                    return@setOnClickListener
                }
                if (item.inputQty > item.qty) {
                    showToast(item.materialName + "的损耗数量超过了库存数量")
                    return@setOnClickListener
                }
                frmloss.orderItems.add(FrmLossEntity.OrderItemsBean().apply {
                    productNo = item.code
                    qty = item.inputQty
                })
            }
            mPresenter!!.lossBillSync(frmloss)
        }
    }

    override fun initData() {
        tv_totalNum.text = "0.0"
    }

    override fun SyncSuccess() {
        showToast("报损成功")
        finish()
    }

    /**
     * 已选的材料
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMaterial(message: SelectedMaterialMessage) {
        // Materials already in the list, matched by code, are skipped, so quantities entered
        // earlier are kept. New materials start at zero and must be filled in before saving.
        for (item in message.message) {
            if (!materialIsExisted(item.code)) {
                item.inputQty = 0.0
                mDataList.add(item)
            }
        }
        mFrmLossAdapter.notifyDataSetChanged()
    }

    /**
     * 材料是否已存在
     */
    private fun materialIsExisted(materialNo: String): Boolean {
        for (item in mDataList) {
            if (item.code == (materialNo)) {
                return true
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here and unregistering in onDestroy limits the time during which getMaterial
        // receives SelectedMaterialMessage on the main thread.
        EventBus.getDefault().register(mContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(mContext)
    }

    //初始化recyclerview
    private fun initRlv() {
        rvFrmLoss.layoutManager = LinearLayoutManager(mContext)
        // The adapter holds the same mDataList, so materials added in getMaterial appear after
        // notifyDataSetChanged. Its listener shows the rounded total that the adapter reports.
        mFrmLossAdapter = FrmLossAdapter(mContext!!, 1)
        mFrmLossAdapter.setDataList(mDataList)
        rvFrmLoss.adapter = mFrmLossAdapter
        mFrmLossAdapter.numChangeListener = (object : FrmLossAdapter.NumChangeListener {
            override fun getChanged(total: Double) {
                tv_totalNum.text = NumFormatUtil.numberRound(total).toString()
            }
        })
    }
}
