/*
 * Handles the bill-settlement screen's actions on an existing bill: refund, reverse refund,
 * voiding, reprinting a refund slip and building the item list for display. doRefundBill copies
 * the bill header and every line item, with its make-way and taste extras, into a RefundBillParam
 * and sends it through BusinessRepository. Each request is bound to the view's lifecycle, and the
 * outcome is reported back through the view's toast and callback methods. Store and user come from
 * DataManager, and several calls force-unwrap them, so both must be loaded before a refund is
 * started.
 */
package com.gm.grasp.pos.ui.billsettlement

import android.content.Context
import android.util.Log

import com.gm.grasp.pos.adapter.model.BillProdInfo
import com.gm.grasp.pos.adapter.model.BillProdType
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.Bill
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.RefundBillParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.print.controller.RefundBillPrintController
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.common.JsonUtil
import com.gm.grasp.pos.utils.common.NumFormatUtil
import com.gm.grasp.pos.utils.device.DevicesUtil
import com.gm.grasp.pos.utils.viewutil.L

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Uses the context only to build LoadingObserver instances, and the view both for lifecycle
 * binding and for result callbacks.
 */
class BillSettlementPresenter(private val mContext: Context, private val mBillSettlementView: BillSettlementContract.View, private val mBusinessRepository: BusinessRepository) : BillSettlementContract.Presenter {

    override fun doRefundBill(bill: Bill) {
        val refundBill = RefundBillParam()

        // The !! throws a NullPointerException if no store is loaded in DataManager.
        refundBill.storeId = DataManager.getStore()!!.storeId
        // channelType is fixed at 0 for every refund sent from this presenter.
        refundBill.channelType = 0
        refundBill.billNumber = bill.billNumber
        refundBill.marketingProjectId = bill.marketingProjectId
        refundBill.state = bill.billState
        refundBill.total = bill.total
        refundBill.discountTotal = bill.discountTotal
        refundBill.originalTotal = bill.originalTotal
        refundBill.memberCardId = bill.memberCardId
        refundBill.cardNo = bill.cardNo

        val user = DataManager.getUser()
        // The !! here, and again for shiftKey below, throws if no user is logged in.
        refundBill.creater = user!!.userId
        val now = Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        dateFormat.parse(dateFormat.format(now))
        // createrTime is Unix time in whole seconds, as a string: for example, now.time
        // 1234567890123 ms becomes "1234567890".
        refundBill.createrTime = (now.time / 1000).toString()
        refundBill.machineName = DevicesUtil.getDeviceName()
        // If getUser() returns null, the safe call yields null and toString() gives the literal
        // string "null".
        refundBill.date = DataManager.getUser()?.dailySettleEndDate.toString()
        refundBill.sourceBillId = bill.billId
        refundBill.shiftKey = DataManager.getUser()!!.shiftKey
        // openTableTime holds only the yyyy-MM-dd part of the current time, not any time taken
        // from the original bill.
        refundBill.openTableTime = dateFormat.format(now)

        // The quantities of all line items are summed into totalQty, which becomes backQty; a bill
        // with no items gives 0.0.
        var totalQty = 0.0
        val infos = ArrayList<RefundBillParam.BillProductInfo>()
        // The list is attached before it is filled; items added later show up in the param because
        // it holds the same reference.
        refundBill.billProductInfo = infos
        var count = 0

        if (!arrayIsEmpty(bill.billInfoItems)) {
            for (billInfo in bill.billInfoItems) {
                totalQty = CalculateUtil.add(totalQty, billInfo.qty)
                val info = RefundBillParam.BillProductInfo()
                infos.add(info)

                // rowId is a 1-based sequence in item order: the first item gets 1 and the second
                // gets 2.
                count++
                info.rowId = count
                info.productId = billInfo.productId
                info.standardName = billInfo.standardName
                info.standardId = billInfo.standardId
                info.marketingProjectId = billInfo.marketingProjectId
                info.qty = billInfo.qty
                info.originalPrice = billInfo.originalPrice
                info.discountPrice = billInfo.discountPrice
                info.price = billInfo.price
                info.additionalTotal = billInfo.additionalTotal
                info.total = NumFormatUtil.getBigDecimal(billInfo.total).toDouble()
                // oldOrderDetailId links each refund line back to the order detail of the original
                // bill.
                info.oldOrderDetailId = billInfo.orderDetailId
                info.isIsPresen = billInfo.isPresen

                val wayList = ArrayList<RefundBillParam.BillProductInfo.MakeWayInfo>()
                // An empty list is attached even when the item has no make-ways, so makeWayInfo is
                // never null in the request.
                info.makeWayInfo = wayList
                if (!arrayIsEmpty(billInfo.makeWayList)) {
                    for (billInfoMakeWay in billInfo.makeWayList) {
                        val wayInfo = RefundBillParam.BillProductInfo.MakeWayInfo()
                        wayList.add(wayInfo)
                        wayInfo.makeWayName = billInfoMakeWay.makeWayName
                        wayInfo.makeWayQty = billInfoMakeWay.makeWayQty
                        wayInfo.makeWayPrice = billInfoMakeWay.makeWayPrice
                        wayInfo.makeWayToal = billInfoMakeWay.makeWayTotal
                    }
                }

                val tasteList = ArrayList<RefundBillParam.BillProductInfo.TasteInfo>()
                // As with make-ways, tasteInfo is always a list, and it is empty when the item has
                // no tastes.
                info.tasteInfo = tasteList
                if (!arrayIsEmpty(billInfo.tasteList)) {
                    for (billInfoTaste in billInfo.tasteList) {
                        val tasteInfo = RefundBillParam.BillProductInfo.TasteInfo()
                        tasteList.add(tasteInfo)
                        tasteInfo.tasteName = billInfoTaste.tasteName
                        tasteInfo.tasteQty = billInfoTaste.tasteQty
                        tasteInfo.tastePrice = billInfoTaste.tastePrice
                        tasteInfo.tasteToal = billInfoTaste.tasteTotal
                    }
                }
            }
        }
        // backQty is set only after the loop, so it covers every line item.
        refundBill.backQty = totalQty
        L.e("退单", JsonUtil.toJson(refundBill))
        mBusinessRepository.refund(refundBill, mBillSettlementView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onSuccess(result: HttpResult<Any>?) {
                mBillSettlementView.showToast("退单成功")
                // The refund reuses the original bill number copied in from bill.billNumber, and
                // that number is printed on the slip.
                val refundBillNumber = refundBill.billNumber
                print(bill, refundBillNumber)
                // doFinish runs after print has been called, so the slip is requested before the
                // screen closes.
                mBillSettlementView.doFinish()
            }

            override fun onFail(errorCode: Int, message: String?) {
                mBillSettlementView.showToast(message)
            }
        })

    }


    /**
     * Only the bill number is sent; on success the view decides what to refresh.
     */
    override fun reverseRefund(bill: Bill) {
        mBusinessRepository.reverseRefund(bill.billNumber, mBillSettlementView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onSuccess(result: HttpResult<Any>?) {
                mBillSettlementView.reverseRefundSuccess()
            }

            override fun onFail(errorCode: Int, message: String?) {
                Log.e("reverseRefund",message)
                 mBillSettlementView.showToast(message)
            }


        })
    }

    /**
     * 作废订单
     */
    override fun blankOutOrder(bill: Bill) {
        mBusinessRepository.blankOutOrder(bill.billNumber, mBillSettlementView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onFail(errorCode: Int, message: String?) {
                mBillSettlementView.showToast(message)
            }

            override fun onSuccess(result: HttpResult<Any>?) {
                // The !! throws if onSuccess receives a null result; the void counts as done only
                // when the code is 2000, and any other code shows the server's msg.
                if (result!!.code == 2000) {
                    mBillSettlementView.blankOutOrderSuccess()
                    mBillSettlementView.showToast("作废成功")
                    // A refund slip is printed only for bills in STATE_NORMAL; other states are
                    // voided without printing.
                    if (bill.billState == PosConstants.BillState.STATE_NORMAL) {
                        val refundBillNumber = bill.billNumber
                        print(bill, refundBillNumber)
                    }
                } else {
                    mBillSettlementView.showToast(result.msg)
                }
            }
        })
    }

    /**
     * Stamps the slip with the current time; store and user names may be null, and the empty
     * string and two zero floats are fixed arguments.
     */
    internal fun print(bill: Bill, refundBillNumber: String) {
        val refundBillTime = DateTimeUtil.getFormatMillisecondDateTime(Date())
        RefundBillPrintController.getInstance().printRefundBill(DataManager.getStore()?.storeName, DataManager.getUser()?.name, refundBillNumber, refundBillTime, "", 0f, 0f, bill)
    }

    override fun getBillData(bill: Bill) {
        // When the bill has no items, setCategoryModelList is not called at all.
        if (!arrayIsEmpty(bill.billInfoItems)) {
            val modelList = ArrayList<BaseExListViewAdapter.ExDataModel<BillProdType, BillProdInfo>>()
            for (billInfoItem in bill.billInfoItems) {
                val groupModel = getGroupModel(billInfoItem.categoryId, modelList)
                if (groupModel == null) {
                    val exDataModel = BaseExListViewAdapter.ExDataModel<BillProdType, BillProdInfo>()
                    // A new group's count starts at the quantity of the first item found in that
                    // category.
                    exDataModel.group = BillProdType(billInfoItem.categoryId, billInfoItem.categoryName, billInfoItem.qty)
                    exDataModel.childList = ArrayList()
                    exDataModel.childList!!.add(BillProdInfo(billInfoItem.productName, billInfoItem.productId, billInfoItem.qty, billInfoItem.price,
                            billInfoItem.total, billInfoItem.additionalTotal, billInfoItem.standardName, billInfoItem.isBundle, billInfoItem.bundleDetail, billInfoItem.makeWayList, billInfoItem.tasteList, 0))
                    modelList.add(exDataModel)
                } else {
                    groupModel.childList!!.add(BillProdInfo(billInfoItem.productName, billInfoItem.productId, billInfoItem.qty, billInfoItem.price,
                            billInfoItem.total, billInfoItem.additionalTotal, billInfoItem.standardName, billInfoItem.isBundle, billInfoItem.bundleDetail, billInfoItem.makeWayList, billInfoItem.tasteList, 0))
                    val model = groupModel.group!!
                    // Example: two items in category 5 with qty 2 and 1.5 give one group with
                    // conut 3.5 and two children; groups appear in the order their category is
                    // first seen.
                    model.conut = CalculateUtil.add(groupModel.group!!.conut, billInfoItem.qty)
                }
            }
            mBillSettlementView.setCategoryModelList(modelList)
        }
    }


    /**
     * Does a linear search and returns the first model whose group categoryId matches, or null;
     * getBillData sets group on every model it adds, so the !! holds for lists built there.
     */
    private fun getGroupModel(groupId: Long, modelList: ArrayList<BaseExListViewAdapter.ExDataModel<BillProdType, BillProdInfo>>): BaseExListViewAdapter.ExDataModel<BillProdType, BillProdInfo>? {
        for (model in modelList) {
            val prodType = model.group!!
            if (groupId == prodType.categoryId) {
                return model
            }
        }
        return null
    }
}
