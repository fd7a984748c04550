/*
 * Shows a stock-in bill in one of two modes, chosen by the "billType" extra: 0 builds a new
 * self-purchase bill, and any other value shows an existing bill read-only. In new mode, materials
 * picked in MaterialSelectActivity arrive as an EventBus SelectedMaterialMessage. They are merged
 * into mAddDataList without duplicates and edited through AddInputAdapter. On save they are
 * checked and packed into a BillSelfEntity for the presenter. In detail mode, the header comes
 * from intent extras and the lines are loaded by bill id. A successful sync posts RefreshMessage
 * and closes the screen.
 */
package com.gm.grasp.pos.ui.zhenxing.inputdetail

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.ui.zhenxing.adapter.AddInputAdapter
import com.gm.grasp.pos.ui.zhenxing.adapter.InputDetailAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.materialselect.MaterialSelectActivity
import com.gm.grasp.pos.ui.zhenxing.message.RefreshMessage
import com.gm.grasp.pos.ui.zhenxing.message.SelectedMaterialMessage
import com.gm.grasp.pos.ui.zhenxing.zxentity.CurrentUnitEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.BillSelfEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.view.dialog.CheckListDialog
import kotlinx.android.synthetic.main.zx_activity_in_put_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Date

class InPutDetailActivity : ZXBaseActivity<InputDetailContract.Presenter>(), InputDetailContract.View{
    private lateinit var mAddInputAdapter: AddInputAdapter
    private lateinit var mInputDetailAdapter: InputDetailAdapter
    /**
     * Rows of a new bill; handed to AddInputAdapter in initRlv, appended to by getMaterial and
     * read by the save handler.
     */
    private var mAddDataList = arrayListOf<MaterialInformation.MaterialListBean>()
    private var mShowDataList = arrayListOf<ZxBillDetail>()
    /**
     * Stays -1 until initView reads the extra; 0 means new-bill mode, any other value means detail
     * mode, and only 1 loads lines.
     */
    private var type = -1
    private var billNumberId = 0L
    private var bTypeName = ""
    private var amount = 0.0
    var mCurrentUnitList = arrayListOf<CurrentUnitEntity>()
    /**
     * Null until a unit is confirmed in the dialog; the save handler refuses to build a bill while
     * it is null.
     */
    var mCurrentUnit : CurrentUnitEntity ?= null
    /**
     * Time of the last accepted save tap, used to drop taps that come sooner than
     * SettingsManager.MIN_CLICK_DELAY_TIME after it.
     */
    var lastClickTime = 0L
    override fun getPresenter(): InputDetailContract.Presenter? {
        return InputDetailPresenter(mContext!!, Injection.providerZxRepository(mContext!!), this)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Read before initRlv, which picks the adapter from this value.
        type = intent.getIntExtra("billType",-1)
        if(type == 0){
            mTopBar.setTitle("新增入库单")
        }else{
            mTopBar.setTitle("入库详情")
            layout_addMate.visibility = View.GONE
            layout_confirm.visibility = View.GONE
            layout_info.visibility = View.VISIBLE
            // Detail mode disables the unit picker and fills the unit name and amount from the
            // extras instead.
            rl_chooseUnit.isEnabled = false
            img_choose.visibility = View.INVISIBLE
            billNumberId = intent.getLongExtra("billNumberId",0)
            bTypeName = intent.getStringExtra("bTypeName")
            amount = intent.getDoubleExtra("amount",0.0)
            tv_currentUnit.text = bTypeName.toString()
            tv_mateAmount.text = amount.toString()
        }
        addLeftBackImageButton()
        initRlv()
        initClick()
    }

    override fun initData() {
        // Only type 1 requests detail lines; the unit options below are added in every mode, but
        // the picker is clickable only in new mode.
        if(type == 1){
            mPresenter!!.getCheckPurchaseReceiptDetail(billNumberId = billNumberId)
        }
        mCurrentUnitList.add(CurrentUnitEntity("门店自购","门店自购"))
        mCurrentUnitList.add(CurrentUnitEntity("1383","汉堡外购"))




    }

    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_in_put_detail
    }

    private fun initRlv(){
        rvInputDetail.layoutManager = LinearLayoutManager(mContext)
        // Only the adapter for the current mode is initialized, so the other lateinit field is
        // never set.
        if(type == 0){
            mAddInputAdapter = AddInputAdapter(mContext!!)
            rvInputDetail.adapter = mAddInputAdapter
            mAddInputAdapter.setDataList(mAddDataList)
            mAddInputAdapter.setAmountChangeListener(object : AddInputAdapter.AmountChangeListener{
                // The adapter reports the running total, which is shown with two decimals.
                override fun getAmount(amount: Double) {
                    tv_amount.text = NumFormatUtil.normalFormat(amount,2)
                }

            })
        }else{
            mInputDetailAdapter = InputDetailAdapter(mContext!!)
            rvInputDetail.adapter = mInputDetailAdapter
            mInputDetailAdapter.setDataList(mShowDataList)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMaterial(message: SelectedMaterialMessage){
        // Materials already listed, matched by code, are skipped so their entered values survive a
        // second pick. New ones start at qty 0.0 and price -1.0, the markers the save handler
        // treats as not yet entered.
        for(item in message.message){
            val itemId = item.code
            var isExisted = materialIsExisted(itemId)
            if(!isExisted){
                item.inputQty = 0.0
                item.inputPrice = -1.0
                mAddDataList.add(item)
            }
        }
        mAddInputAdapter.notifyDataSetChanged()
    }

    private fun materialIsExisted(itemCode:String):Boolean{
        for(item in mAddDataList){
            if(item.code == itemCode){
                return true
            }
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(mContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(mContext)
    }

    @SuppressLint("SetTextI18n")
    override fun getBillDetailSuccess(data: ArrayList<ZxBillDetail>) {
        // Sums quantities over all lines, e.g. lines of 2.0 and 3.5 show 5.5.
        var count = 0.0
        for(i in data){
            count += i.getQty()
        }
        tv_mateNum.text = count.toString()
        // The loaded list is handed to the adapter directly rather than copied into mShowDataList.
        mInputDetailAdapter.setDataList(data)
        mInputDetailAdapter.notifyDataSetChanged()
    }

    override fun InstoreSyncSuccess() {
        // Posted so subscribers can react to the new bill before this screen finishes.
        EventBus.getDefault().post(RefreshMessage())
        finish()
    }

    private fun initClick(){
        btnAddMaterial.setOnClickListener {
            val intent = Intent(this@InPutDetailActivity,MaterialSelectActivity::class.java)
            startActivity(intent)
        }
        rl_chooseUnit.setOnClickListener {
            var dialog = object : CheckListDialog<CurrentUnitEntity>(
                    mContext!!, "往来单位", mCurrentUnitList, true, -2) {
                override fun getItemText(obj: CurrentUnitEntity): String {
                    return obj.name
                }
            }
            dialog.setConfirmListener(object : CheckListDialog.CheckDialogSelectedCallback {
                override fun onSelected() {
                    val index = dialog.singleSelectedIndex
                    // Any index outside the list leaves the previous unit choice unchanged.
                    if (index in 0 until mCurrentUnitList.size) {
                        tv_currentUnit.text = mCurrentUnitList.get(index).name
                        mCurrentUnit = mCurrentUnitList.get(index)

                    }
                }
            })
            dialog.show()
        }
        //btn保存
        tv_save.setOnClickListener {
            val currentClickTime = System.currentTimeMillis()
            // Debounces repeated taps; only a tap after the delay updates lastClickTime.
            if (currentClickTime- lastClickTime < SettingsManager.MIN_CLICK_DELAY_TIME) {
                return@setOnClickListener
            }
            lastClickTime = currentClickTime
            if(mCurrentUnit == null){
                showToast("请选择往来单位")
                return@setOnClickListener
            }
            var entity = BillSelfEntity()
            entity.storeId = DataManager.store!!.storeId
            entity.createTime = DateTimeUtil.getFormatMillisecondDateTime(Date())
            entity.bTypeCode = mCurrentUnit!!.code
            entity.selfPurchaseBillItems = arrayListOf()
            // Checking stops at the first bad line with a toast, so a bill is sent only if every
            // line passes. An empty list sends a bill with no items.
            for (item in mAddDataList){
                // Zero means the quantity was never entered.
                if(item.inputQty == 0.0){
                    showToast("请输入" + item.materialName + "的数量")
                    return@setOnClickListener
                }
                // Negative means the value was never entered.
                if(item.inputPrice < 0){
                    showToast("请输入" + item.materialName + "的单价")
                    return@setOnClickListener
                }
                // Material code 804004 is accepted only when the chosen unit's code is 1383.
                if(item.code == "804004" && mCurrentUnit!!.code != "1383"){
                    showToast("汉堡胚的往来单位应为汉堡外购")
                    return@setOnClickListener
                }
                // inputPrice holds the line total, so the unit price is total divided by qty, kept
                // to four decimals. For example, a total of 10.0 and a qty of 4.0 give a price of
                // 2.5, while total stays 10.0.
                var price = CalculateUtil.div(item.inputPrice,item.inputQty,4)
                var bean = BillSelfEntity.SelfPurchaseBillItemsBean()
                bean.productNo = item.code
                bean.qty = item.inputQty
                bean.price = NumFormatUtil.normalFormatToF(price,4).toDouble()
                bean.total = item.inputPrice
                entity.selfPurchaseBillItems.add(bean)
            }
            // The presenter calls InstoreSyncSuccess on success, which refreshes listeners and
            // closes the screen.
            mPresenter!!.selfPurchaseBillSync(entity)
        }

    }

}
