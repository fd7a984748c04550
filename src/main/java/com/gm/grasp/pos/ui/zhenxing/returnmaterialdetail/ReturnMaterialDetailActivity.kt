/*
 * Shows the lines of one purchase bill so the user can enter return quantities, then submits them
 * as a return bill. initData reads the bill id and codes from the intent and asks the presenter
 * for the lines. getBillDetailSuccess zeroes each line's inputQty and gives the list to the
 * adapter, whose change listener recomputes the displayed total. The confirm button builds a
 * BillBackEntity from lines with a positive quantity and sends it through the presenter.
 * backSuccess posts a RefreshMessage on EventBus and closes the screen.
 */
package com.gm.grasp.pos.ui.zhenxing.returnmaterialdetail

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.gm.grasp.pos.Injection
import com.gm.grasp.pos.R
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.SettingsManager
import com.gm.grasp.pos.ui.zhenxing.adapter.ReturnDetailAdapter
import com.gm.grasp.pos.ui.zhenxing.base.ZXBaseActivity
import com.gm.grasp.pos.ui.zhenxing.message.RefreshMessage
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.BillBackEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil

import java.util.ArrayList
import java.util.Date

import org.greenrobot.eventbus.EventBus

class ReturnMaterialDetailActivity : ZXBaseActivity<ReturnMaterialDetailContract.Presenter>(),
        ReturnMaterialDetailContract.View {
    /**
     * Bill id taken from the intent, 0 when the extra is absent, and sent with the detail request.
     */
    private var billNumberId: Long = 0
    /**
     * Running sum of inputQty × salePrice over dataList, shown in tv_total with two decimals.
     */
    private var totalAmount: Double = 0.toDouble()
    /**
     * Sum of the included quantities, cleared at the start of each accepted confirm click.
     */
    private var returnTotalCount: Double = 0.toDouble()

    /**
     * The three codes are copied from the intent in initData and then into every submitted
     * BillBackEntity.
     */
    private var bTypeCode: String = ""
    private var purchaseCode: String = ""
    private var storageNo: String = ""
    /**
     * Time of the last accepted confirm click, used to drop repeated taps.
     */
    private var lastClickTime: Long = 0

    private lateinit var mReturnDetailAdapter: ReturnDetailAdapter
    /**
     * Empty until getBillDetailSuccess replaces it, so a confirm click before the lines load finds
     * nothing to return.
     */
    private var dataList:ArrayList<ZxBillDetail> = arrayListOf()

    override fun getPresenter(): ReturnMaterialDetailContract.Presenter? {
        // Passes this activity as the presenter's view; mContext must already be set, or the !!
        // throws.
        return ReturnMaterialDetailPresenter(mContext!!, Injection.providerZxRepository(mContext!!), this)
    }

    override fun getContentViewResId(): Int {
        return R.layout.zx_activity_return_product_detail
    }

    override fun initView() {
        setTitle("退货明细")
        addLeftBackImageButton()
        initRlv()
        findViewById<TextView>(R.id.btn_backConfirm).setOnClickListener{
            view ->

            val currentClickTime = System.currentTimeMillis()
            // A click less than MIN_CLICK_DELAY_TIME milliseconds after the last accepted one is
            // ignored; since lastClickTime changes only on accepted clicks, a burst of taps sends
            // one request.
            val elapsedTime = currentClickTime - lastClickTime
            if(elapsedTime < SettingsManager.MIN_CLICK_DELAY_TIME){
                return@setOnClickListener
            }
            lastClickTime = currentClickTime
            returnTotalCount = 0.0
            val billBackEntity = BillBackEntity()
            val store = DataManager.getStore()

            // Requires DataManager to hold a store at this point.
            billBackEntity.storeId = store!!.storeId
            billBackEntity.createTime = DateTimeUtil.getFormatMillisecondDateTime(Date())
            billBackEntity.bTypeCode = this@ReturnMaterialDetailActivity.bTypeCode
            billBackEntity.purchaseCode = this@ReturnMaterialDetailActivity.purchaseCode
            billBackEntity.storageNo = this@ReturnMaterialDetailActivity.storageNo
            val returnList = arrayListOf<BillBackEntity.BackPurchaseBillItemsBean>()
            // Each line becomes one return item whose total is qty × salePrice from
            // CalculateUtil.mul; for example, qty 2 at 3.5 gives 7.0.
            dataList.forEach {
                val returnBean = BillBackEntity.BackPurchaseBillItemsBean()
                returnBean.price = it.salePrice
                returnBean.productNo = it.productNo
                returnBean.qty = it.inputQty
                returnBean.total = CalculateUtil.mul(it.inputQty, it.salePrice)

                // Lines with a quantity of 0 or less are left out and add nothing to
                // returnTotalCount.
                if(returnBean.qty > 0){
                    returnList.add(returnBean)
                    returnTotalCount = CalculateUtil.add(returnTotalCount, returnBean.qty)
                }
            }
            // When no line has a positive quantity, the user gets a toast and no request is sent.
            if(returnTotalCount == 0.0){
                this@ReturnMaterialDetailActivity.showToast("无可退商品")
                return@setOnClickListener
            }
            billBackEntity.backPurchaseBillItems = returnList
            // The result comes back through backSuccess or through a toast from the presenter.
            mPresenter!!.backPurchaseBillSync(billBackEntity)
        }
    }

    override fun initData() {
        billNumberId = intent.getLongExtra("billNumberId", 0)
        bTypeCode = intent.getStringExtra("bTypeCode")
        purchaseCode = intent.getStringExtra("purchaseCode")
        storageNo = intent.getStringExtra("storageNo")

        // The loaded lines arrive in getBillDetailSuccess.
        mPresenter!!.getCheckPurchaseReceiptDetail(billNumberId)
    }

    override fun getBillDetailSuccess(data: ArrayList<ZxBillDetail>) {
        // Clears any quantity that came from the server, so every line starts with nothing to
        // return.
        data.forEach {
            it.inputQty = 0.0
        }
        dataList = data
        // Adds each line's product to totalAmount without resetting it first.
        data.forEach {
            totalAmount += CalculateUtil.mul(it.inputQty, it.salePrice)
        }

        findViewById<TextView>(R.id.tv_total).text = NumFormatUtil.normalFormat(totalAmount, 2)
        // The adapter receives the same list instance as dataList, so the listener and the confirm
        // handler read the quantities held in that list.
        mReturnDetailAdapter.setDataList(data)
        mReturnDetailAdapter.notifyDataSetChanged()
    }

    override fun backSuccess() {
        showToast("退货成功")
        // Subscribers to RefreshMessage get the event before this screen finishes.
        EventBus.getDefault().post(RefreshMessage())
        finish()
    }

    private fun initRlv(){
        findViewById<RecyclerView>(R.id.rvReturnDetail).layoutManager = LinearLayoutManager(mContext)

        mReturnDetailAdapter = ReturnDetailAdapter(mContext!!)
        findViewById<RecyclerView>(R.id.rvReturnDetail).adapter = mReturnDetailAdapter
        mReturnDetailAdapter.mNumChangeListener = (object :ReturnDetailAdapter.NumChangeListener{
            override fun getChange() {
                totalAmount = 0.0
                dataList.forEach {
                    totalAmount += CalculateUtil.mul(it.inputQty, it.salePrice)
                }
                findViewById<TextView>(R.id.tv_total).text = NumFormatUtil.normalFormat(totalAmount, 2)
            }
        })
    }
}
