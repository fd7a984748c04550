/*
 * Shows the store's materials for a daily stock count, lets the user enter a counted quantity for
 * each one, and opens a detail screen with the differences. initData asks the presenter for the
 * store's list, and getDataSuccess fills mDataList and mUnitList. getMaterial is an EventBus
 * subscriber that puts materials picked on MaterialSelectActivity in front of the list. Two
 * adapters share one RecyclerView: adapter shows mDataList, and mSearchAdapter shows
 * mSearchDataList, a filtered list that holds the same bean objects. The confirm button builds an
 * InvenEntity from mDataList and passes it, with totals, to DailyDetailActivity.
 */
package com.gm.grasp.pos.ui.zhenxing.dailyinventory

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.base.BaseAdapter
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.ui.zhenxing.adapter.DailyMaterialAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.dialog.MaterialEntryDialog
import com.gm.grasp.pos.ui.zhenxing.materialselect.MaterialSelectActivity
import com.gm.grasp.pos.ui.zhenxing.message.FinishActivityMessage
import com.gm.grasp.pos.ui.zhenxing.message.SelectedMaterialMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.DailyReturnInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.InvenEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.view.dialog.SingleInputDialog

import kotlinx.android.synthetic.main.zx_activity_daily_inventory.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DailyInventoryActivity : ZXBaseActivity<DailyInventoryContract.Presenter>(), DailyInventoryContract.View {

    /**
     * Full working list that every count entry and the confirm totals read from; after loading,
     * the material with code "804004" sits last and materials added later sit first.
     */
    private val mDataList = ArrayList<MaterialInformation.MaterialListBean>()
    /**
     * Search results, refilled on each non-empty search; it holds the same bean objects as
     * mDataList, so a count edited here also changes mDataList.
     */
    private val mSearchDataList = ArrayList<MaterialInformation.MaterialListBean>()
    /**
     * Units for all loaded materials, filtered by materialId each time an entry dialog opens.
     */
    private val mUnitList = ArrayList<MaterialInformation.MaterialUnitListBean>()

    private lateinit var adapter: DailyMaterialAdapter
    private lateinit var mSearchAdapter: DailyMaterialAdapter

    override fun getPresenter(): DailyInventoryContract.Presenter? =
            DailyInventoryPresenter(mContext!!, Injection.providerZxRepository(mContext!!), this)

    override fun initView() {
        // The title appends the text of dailySettleEndDate before its first space.
        setTitle("日盘做账(${DataManager.user!!.dailySettleEndDate!!.split(" ")[0]})")
        addLeftBackImageButton()
        addTopBarRightImageButton(R.drawable.actionbar_icon_search_normal, R.id.top_bar_right_image_button_billlist_search).setOnClickListener {
            val searchDialog = SingleInputDialog(mContext!!, "", "", "", "商品名", "", "")
            searchDialog.setTitleText("请输入商品名称")
            // An empty entry switches back to the full list. Otherwise the search list is rebuilt
            // from mDataList by name substring (case-sensitive String.contains) and shown instead.
            searchDialog.setOnInputConfirmListener { s ->
                if (s.isNotEmpty()) {
                    mSearchAdapter.dataList = mSearchDataList
                    mSearchDataList.clear()
                    mDataList.filterTo(mSearchDataList) { it.materialName.contains(s) }
                    rvMaterialList.adapter = mSearchAdapter
                    mSearchAdapter.notifyDataSetChanged()
                } else {
                    rvMaterialList.adapter = adapter
                    adapter.notifyDataSetChanged()
                }
                searchDialog.dismiss()
            }
            searchDialog.show()
        }

        initRlv()
        initClick()
    }

    private fun initRlv() {
        adapter = DailyMaterialAdapter(mContext!!)
        adapter.dataList = mDataList
        mSearchAdapter = DailyMaterialAdapter(mContext!!)
        mSearchAdapter.dataList = mSearchDataList
        rvMaterialList.layoutManager = LinearLayoutManager(this)
        rvMaterialList.adapter = adapter
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Positions index mDataList because this listener belongs to the full-list
                // adapter; only units with the same materialId are offered.
                val unitList = mUnitList.filterTo(ArrayList()) { it.materialId == mDataList[position].materialId }
                val dialog = MaterialEntryDialog(mContext!!, mDataList[position].materialName, unitList, mDataList[position].inputQty)
                dialog.setConfirmCallback(object : MaterialEntryDialog.ConfirmCallback {
                    override fun onConfirm(inputQty: Double) {
                        // A count above the stock quantity is refused, and the dialog stays open
                        // because dismiss is skipped. For example, with qty 5 an input of 6 is
                        // rejected and 5 is accepted.
                        if (inputQty > mDataList[position].qty) {
                            showToast("录入数量不能超过库存数量")
                            return
                        }
                        mDataList[position].inputQty = inputQty
                        adapter.notifyItemChanged(position)
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        })

        mSearchAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Same flow as the full list, but positions index mSearchDataList; since the beans
                // are shared, the new inputQty also reaches the confirm totals computed over
                // mDataList.
                val unitList = mUnitList.filterTo(ArrayList()) { it.materialId == mSearchDataList[position].materialId }
                val dialog = MaterialEntryDialog(mContext!!, mSearchDataList[position].materialName, unitList, mSearchDataList[position].inputQty)
                dialog.setConfirmCallback(object : MaterialEntryDialog.ConfirmCallback {
                    override fun onConfirm(inputQty: Double) {
                        if (inputQty > mSearchDataList[position].qty) {
                            showToast("录入数量不能超过库存数量")
                            return
                        }
                        mSearchDataList[position].inputQty = inputQty
                        mSearchAdapter.notifyItemChanged(position)
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
        })
    }

    private fun initClick() {
        btnAddMaterial.setOnClickListener {
            // Tells the selection screen it serves a daily count; its choice comes back through
            // SelectedMaterialMessage to getMaterial.
            val intent = Intent(this@DailyInventoryActivity, MaterialSelectActivity::class.java)
                    .apply {
                        putExtra("isDailyInventory", true)
                    }
            startActivity(intent)
        }

        // Captured by the confirm listener's closure and kept across clicks, so presses within
        // MIN_CLICK_DELAY_TIME of the last accepted one are ignored.
        var lastClickTime: Long = 0

        btnConfirm.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastClickTime < SettingsManager.MIN_CLICK_DELAY_TIME) {
                return@setOnClickListener
            }
            lastClickTime = currentTimeMillis

            val stockCheck = InvenEntity().apply {
                storeId = DataManager.store!!.storeId
                creator = DataManager.user!!.userId
                stockCheckDetailLists = ArrayList()
            }
            var amountMoney = 0.00
            var qty = 0.0
            // Only materials whose count differs from stock become detail rows, and the "804004"
            // material is never included. For example, stock 10, counted 7 and price 2.5 add 3 to
            // qty and 7.5 to amountMoney.
            for (item in mDataList) {
                if (item.code == "804004") {
                    continue
                }
                val stockCheckDetailLists = InvenEntity.StockCheckDetailListsBean().apply {
                    productPrice = item.productPrice
                    materialName = item.materialName
                    materialId = item.materialId
                    stockQty = item.qty
                    checkQty = item.inputQty
                }
                if (stockCheckDetailLists.stockQty != stockCheckDetailLists.checkQty) {
                    stockCheck.stockCheckDetailLists.add(stockCheckDetailLists)
                    amountMoney = CalculateUtil.add(amountMoney, CalculateUtil.mul(CalculateUtil.sub(stockCheckDetailLists.stockQty, stockCheckDetailLists.checkQty), stockCheckDetailLists.productPrice))
                    qty = CalculateUtil.add(qty, CalculateUtil.sub(stockCheckDetailLists.stockQty, stockCheckDetailLists.checkQty))
                }
            }
            // With no differing rows nothing is sent, and the user is asked to update the count
            // first.
            if (stockCheck.stockCheckDetailLists.isEmpty()) {
                showToast("请更新日盘数据再进行日盘")
                return@setOnClickListener
            }

            startActivity(Intent(this@DailyInventoryActivity, DailyDetailActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
                putExtra("amountMoney", amountMoney)
                putExtra("qty", qty)
                putExtra("entity", stockCheck)
            })
        }

        btnCancel.setOnClickListener { finish() }
    }

    override fun initData() {
        mPresenter!!.getDayPlateMaterialList(DataManager.store!!.storeId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getMaterial(message: SelectedMaterialMessage) {
        // Newly selected materials go in front of the existing ones
        val materialList = ArrayList<MaterialInformation.MaterialListBean>()
        // Only codes not yet in mDataList are taken, each pre-filled with its stock quantity; the
        // check uses mDataList as it was before this message. Example: list [A, B] and message [C,
        // A] give [C, A, B].
        for (bean in message.message) {
            if (!materialIsExisted(bean.code)) {
                bean.inputQty = bean.qty
                materialList.add(bean)
            }
        }
        materialList.addAll(mDataList)
        mDataList.clear()
        mDataList.addAll(materialList)
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishActivity(finishActivityMessage: FinishActivityMessage) {
        // Any sender posting FinishActivityMessage closes this screen.
        finish()
    }

    private fun materialIsExisted(code: String): Boolean {
        return mDataList.any { it.code == code }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(mContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(mContext)
    }

    override fun stockCheckSuccess(amount: DailyReturnInfo) {

    }

    override fun getDataSuccess(materialInformation: MaterialInformation) {
        // The material with code "804004" is moved to the end of the list
        var temp: MaterialInformation.MaterialListBean? = null
        val iterator = materialInformation.materialList.iterator()
        // The "804004" entry is taken out of the response list and remembered; entries with qty at
        // or below zero are skipped.
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.code == "804004") {
                iterator.remove()
                temp = next
            }
            if (next.qty > 0) {
                next.inputQty = next.qty
                // Entries are appended to what mDataList already holds; the default count equals
                // stock, so an untouched row gives no difference at confirm.
                mDataList.add(next)
            }
        }
        // Removing and then appending puts the "804004" entry last, even when its qty was not
        // positive and the loop never added it.
        temp?.let {
            mDataList.remove(it)
            mDataList.add(it)
        }
        // Units are appended here for the per-material filtering in the entry dialogs.
        mUnitList.addAll(materialInformation.materialUnitList)
        adapter.notifyDataSetChanged()
        // The logged size leaves out the "804004" entry removed above.
        Log.e("listSize", "${materialInformation.materialList.size}")
    }

    override fun getContentViewResId(): Int = R.layout.zx_activity_daily_inventory
}
