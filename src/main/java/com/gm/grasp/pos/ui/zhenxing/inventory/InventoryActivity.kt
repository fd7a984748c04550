/*
 * Shows a store's materials as an editable stock-count list and submits the counted quantities to
 * the presenter as one stock-check bill. The presenter loads materials in initData and returns
 * them through getMaterialSuccess, which fills mDataList and mUnitList. A second adapter shows a
 * filtered subset when the user searches. Extra materials arrive as EventBus messages from
 * MaterialSelectActivity. After a successful sync, the user chooses between daily settlement and
 * closing.
 */
package com.gm.grasp.pos.ui.zhenxing.inventory

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.ui.dailysettlement.DailySettlementActivity
import com.gm.grasp.pos.ui.zhenxing.adapter.InventoryMaterialAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.checkDailyTime
import com.gm.grasp.pos.ui.zhenxing.dialog.MaterialEntryDialog
import com.gm.grasp.pos.ui.zhenxing.materialselect.MaterialSelectActivity
import com.gm.grasp.pos.ui.zhenxing.message.FinishActivityMessage
import com.gm.grasp.pos.ui.zhenxing.message.SelectedMaterialMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.DailyInventEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.viewutil.DialogHelper
import com.gm.grasp.pos.view.dialog.MessageDialog
import com.gm.grasp.pos.view.dialog.SingleInputDialog

import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.zx_activity_inventory.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keeps one master list of rows; the search list holds references to the same row objects, so a
 * quantity edited while searching is also the value submitted.
 */
class InventoryActivity : ZXBaseActivity<InventoryContract.Presenter>(), InventoryContract.View {
    /**
     * Master rows, in display order; every submission is built from this list, whichever adapter
     * is showing.
     */
    private val mDataList = ArrayList<MaterialInformation.MaterialListBean>()
    private val mSearchDataList = ArrayList<MaterialInformation.MaterialListBean>()
    /**
     * Unit records for all materials, matched to a row by materialId when its entry dialog opens.
     */
    private val mUnitList = ArrayList<MaterialInformation.MaterialUnitListBean>()
    private lateinit var adapter: InventoryMaterialAdapter
    private lateinit var mSearchAdapter: InventoryMaterialAdapter
    /**
     * Builds the title, back button and search button, then wires the buttons and list; initRlv
     * must run before any search, because the search handler uses the lateinit adapters.
     */
    override fun initView() {
        // Keeps only the text before the first space of dailySettleEndDate in the title.
        setTitle("辅料盘点(${DataManager.getUser()!!.dailySettleEndDate.split(" ")[0]})")
        addLeftBackImageButton()
        addTopBarRightImageButton(R.drawable.actionbar_icon_search_normal, R.id.top_bar_right_image_button_billlist_search)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val searchDialog =
                        SingleInputDialog(mContext!!, "", "", "", "商品名", "", "")
                    searchDialog.setTitleText("请输入商品名称")
                    searchDialog.setOnInputConfirmListener(object :
                        SingleInputDialog.OnInputConfirmListener {
                        override fun onInputResult(inputText: String) {
                            // A non-empty query rebuilds mSearchDataList by substring match on
                            // materialName; for example, "ab" matches "cabin" but not "Ab" because
                            // contains is case-sensitive.
                            if (inputText.isNotEmpty()) {
                                // The adapter already holds this same list, so clearing and
                                // refilling it below updates what the adapter shows.
                                mSearchAdapter.dataList = mSearchDataList
                                mSearchDataList.clear()
                                for (item in mDataList) {
                                    if (item.materialName.contains(inputText)) {
                                        mSearchDataList.add(item)
                                    }
                                }
                                rvMaterialList.adapter = mSearchAdapter
                                mSearchAdapter.notifyDataSetChanged()
                            } else {
                                rvMaterialList.adapter = adapter
                                adapter.notifyDataSetChanged()
                            }
                            searchDialog.dismiss()
                        }
                    })
                    searchDialog.show()
                }
            })
        initClick()
        initRlv()
    }

    /**
     * Opens material selection, debounces and submits the count, or closes the screen.
     */
    private fun initClick() {
        btnAddMaterial.setOnClickListener {
            val intent = Intent(this@InventoryActivity, MaterialSelectActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            intent.putExtra("code", 7)
            startActivity(intent)
        }
        // Declared outside the click lambda so its value carries over between taps of the confirm
        // button.
        var lastClickTime: Long =0
        btnConfirm.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // A tap that comes sooner than MIN_CLICK_DELAY_TIME after the last accepted tap
            // returns early without moving lastClickTime, so a double tap sends one bill.
            if (currentTimeMillis - lastClickTime < SettingsManager.MIN_CLICK_DELAY_TIME ) {
                return@setOnClickListener
            }
            lastClickTime  = currentTimeMillis
            val inventory = DailyInventEntity()
            inventory.storeId = DataManager.getStore()!!.storeId
            inventory.createTime = DateTimeUtil.getFormatMillisecondDateTime(Date())
            inventory.stockCheckItems = ArrayList()
            // Each row becomes one item holding its code and inputQty; rows the user never edited
            // send their default, which is their stock qty.
            for (item in mDataList) {
                val stockCheckItemsBean = DailyInventEntity.StockCheckItemsBean()
                stockCheckItemsBean.productNo = item.code
                stockCheckItemsBean.qty = item.inputQty
                inventory.stockCheckItems.add(stockCheckItemsBean)
            }
            // When checkDailyTime is true, the bill is sent only if the user confirms the dialog;
            // otherwise it is sent at once.
            if (checkDailyTime()){
                DialogHelper.createMessageDialog(mContext!!, "提示",
                    "当前营业日期 : ${DataManager.getUser()!!.dailySettleEndDate.split(" ")[0]}\n当日不应该进行旬盘,请问是否继续?",
                    object : MessageDialog.ConfirmCallback {
                        override fun onConfirm() {
                            mPresenter!!.stockCheckBillSync(inventory)
                        }
                    }).show()
                return@setOnClickListener
            }
            mPresenter!!.stockCheckBillSync(inventory)
        }
        btnCancel.setOnClickListener {
            finish()
        }
    }

    /**
     * Both adapters are bound to their lists once here; the search handler later swaps which one
     * the RecyclerView uses.
     */
    private fun initRlv() {
        adapter = InventoryMaterialAdapter(mContext!!)
        adapter.dataList = mDataList
        mSearchAdapter = InventoryMaterialAdapter(mContext!!)
        mSearchAdapter.dataList = mSearchDataList
        rvMaterialList.layoutManager = LinearLayoutManager(this)
        rvMaterialList.adapter = adapter
        adapter.onItemClickListener = object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Gathers only the unit records of the tapped material, which MaterialEntryDialog
                // offers along with the current inputQty.
                val dataList = ArrayList<MaterialInformation.MaterialUnitListBean>()
                for (item: MaterialInformation.MaterialUnitListBean in mUnitList) {
                    if (item.materialId==mDataList[position].materialId){
                        dataList.add(item)
                    }
                }
                val materialEntryDialog =
                    MaterialEntryDialog(mContext!!, mDataList[position].materialName,dataList,mDataList[position].inputQty)
                materialEntryDialog.setConfirmCallback(object :
                    MaterialEntryDialog.ConfirmCallback {
                    override fun onConfirm(qty: Double) {
                        // A quantity above the row's stock qty is rejected with a toast and the
                        // dialog stays open; an equal value is accepted, so stock 5 allows 5 but
                        // not 5.5.
                        if (qty > mDataList[position].qty) {
                            showToast("录入数量不能超过库存数量")
                        } else {
                            mDataList[position].inputQty = qty
                            adapter.notifyItemChanged(position)
                            materialEntryDialog.dismiss()
                        }
                    }
                })
                materialEntryDialog.show()
            }
        }
        // Same flow as the main adapter, but positions index mSearchDataList.
        mSearchAdapter.onItemClickListener = object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val dataList = ArrayList<MaterialInformation.MaterialUnitListBean>()
                for (item: MaterialInformation.MaterialUnitListBean in mUnitList) {
                    if (item.materialId==mSearchDataList[position].materialId){
                        dataList.add(item)
                    }
                }
                val materialEntryDialog =
                    MaterialEntryDialog(mContext!!, mSearchDataList[position].materialName,dataList,mSearchDataList[position].inputQty)
                materialEntryDialog.setConfirmCallback(object :
                    MaterialEntryDialog.ConfirmCallback {
                    override fun onConfirm(qty: Double) {
                        if (qty > mSearchDataList[position].qty) {
                            showToast("录入数量不能超过库存数量")
                        } else {
                            // This row object is also in mDataList, so the master list sees the
                            // change without being updated.
                            mSearchDataList[position].inputQty = qty
                            mSearchAdapter.notifyItemChanged(position)
                            materialEntryDialog.dismiss()
                        }
                    }
                })
                materialEntryDialog.show()
            }
        }
    }

    /**
     * Requests materials for the current store; the result comes back in getMaterialSuccess.
     */
    override fun initData() {
        mPresenter!!.getMaterial(DataManager.getStore()!!.storeId, arrayOf("7"))
    }

    /**
     * Appends loaded rows to mDataList instead of replacing them, and prefills each row's inputQty
     * with its stock qty.
     */
    override fun getMaterialSuccess(materialInformation: MaterialInformation) {
        for (bean in materialInformation.getMaterialList()) {
            // Rows with qty 0 or less, and the row with this code, are left out; a row with qty 3
            // is kept with inputQty 3.
            if (bean.getQty() > 0 && bean.code!="804004") {
                bean.inputQty = bean.qty
                mDataList.add(bean)
            }
        }
        mUnitList.addAll(materialInformation.materialUnitList)
        adapter.notifyDataSetChanged()
        Log.e("listSize",materialInformation.getMaterialList().size.toString())
    }

    /**
     * Called after the bill is synced; the dialog cannot be dismissed by back or an outside tap,
     * so the user must pick one of its two buttons.
     */
    override fun stockSuccess() {
        showToast("旬盘成功")
        val messageDialog = DialogHelper.createMessageDialog(mContext!!,
            "提示", "当日旬盘做账已完成，是否直接进行日结?",object : MessageDialog.ConfirmCallback {
            override fun onConfirm() {
                DailySettlementActivity.startAction(mContext!!)
                finish()
            }
        },object : MessageDialog.CancelCallback{
            override fun onCancel() {
                // On cancel, posts FinishActivityMessage before closing this screen.
                EventBus.getDefault().post(FinishActivityMessage())
                finish()
            }
        })
        messageDialog.setCancelable(false)
        messageDialog.show()
    }

    /**
     * Runs on the main thread when MaterialSelectActivity posts the chosen materials, so it can
     * safely touch the list and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMaterial(message: SelectedMaterialMessage) {
        val dataList = ArrayList<MaterialInformation.MaterialListBean>()
        for (item in message.message) {
            val code = item.getCode()
            if (!materialIsExisted(code)) {
                item.inputQty=item.qty
                dataList.add(item)
            }
        }
        // New materials go first and existing rows follow, keeping their entered quantities; codes
        // already in the list are skipped, so selecting an existing material twice adds nothing.
        dataList.addAll(mDataList)
        mDataList.clear()
        mDataList.addAll(dataList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Linear search by code over the master list only.
     */
    private fun materialIsExisted(code: String): Boolean {
        for (item in mDataList) {
            if (item.code == code) {
                return true
            }
        }
        return false
    }

    /**
     * Registration here is paired with unregister in onDestroy, using the same mContext object.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(mContext)
    }

    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_inventory
    }

    /**
     * Builds the presenter with the repository from Injection and this activity as its view.
     */
    override fun getPresenter(): InventoryContract.Presenter? {
        return InventoryPresenter(mContext!!, Injection.providerZxRepository(mContext!!),this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(mContext)
    }
}
