/*
 * Does the same department-grouped kitchen printing as the cart version, but for PayScProduct
 * items expanded by buildPayPrintScProduct. After the kitchen step, a sale that is not a refund
 * also gets labels. Those labels are built from the whole product list, the card number, the store
 * name and the current time. They are printed one by one with a short pause between them.
 */
package com.gm.grasp.pos.manager

import android.util.Log

import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.print.controller.LabelPrintController
import com.gm.grasp.pos.print.model.DepartmentPrintModel
import com.gm.grasp.pos.ui.pay.paydata.PayScProduct
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.viewutil.T

import java.util.Date
import java.util.HashMap

/**
 * 构建打印命中购物车列表
 */

class PrintPayKitchenRunnable(private val scProductList: MutableList<PayScProduct>?, private val isRefund: Boolean, private val cardNum: Int, private val billNum: String, private val remark: String) : Runnable {

    override fun run() {
        // Returns after a toast when no settings exist. This return also skips the label step, so
        // labels need at least one printer setting.
        val dbPrintSettingList = DbHelper.loadDbPrinterSetList()
        if (arrayIsEmpty(dbPrintSettingList)) {
            T.showShortToast(PosApp.app, "未配置打印设置")
            return
        }
        // Duplicate departmentIds collapse to the last setting, because associateByTo overwrites
        // earlier keys.
        val printSettingMap = dbPrintSettingList.map {
            DepartmentPrintModel().apply {
                departmentId = it.departmentId
                printSetting = it
                products = mutableListOf()
            }
        }
                .associateByTo(HashMap()) { it.departmentId }
        // A null or empty list gives every department an empty product list, so no kitchen print
        // is sent.
        if (!arrayIsEmpty(scProductList)) {
            scProductList!!
                    .flatMap { PrintManager.buildPayPrintScProduct(it) }
                    .forEach { if (printSettingMap.containsKey(it.departmentId)) printSettingMap[it.departmentId]!!.products!!.add(it) }
        }
        //去多打印模式的打印机打印菜品信息
        printSettingMap.values.forEach { departmentPrintModel ->
            if (!arrayIsEmpty(departmentPrintModel.printSetting!!.printSettingDetails)) {
                // Each detail may trigger both a make-order print (false) and a pass-order print
                // (true) for the same department.
                departmentPrintModel.printSetting!!.printSettingDetails!!.forEach { dbPrintSettingDetail ->
                    if (dbPrintSettingDetail.isPrintMakeOrder) {
                        // Only types 1 and 2 print; any other value sends nothing for this flag.
                        if (dbPrintSettingDetail.getMakeOrderPrintType() == 1 && departmentPrintModel.products!!.isNotEmpty()) {
                            PrintManager.printKitTotal(false, isRefund, cardNum.toString(), billNum, departmentPrintModel, dbPrintSettingDetail, remark)
                        } else if (dbPrintSettingDetail.getMakeOrderPrintType() == 2 && departmentPrintModel.products!!.isNotEmpty()) {
                            PrintManager.printKitOnce(false, isRefund, cardNum.toString(), billNum, departmentPrintModel, dbPrintSettingDetail, remark)
                        }
                    }
                    if (dbPrintSettingDetail.isPrintPassOrder) {
                        if (dbPrintSettingDetail.getPassOrderPrintType() == 1 && departmentPrintModel.products!!.isNotEmpty()) {
                            PrintManager.printKitTotal(true, isRefund, cardNum.toString(), billNum, departmentPrintModel, dbPrintSettingDetail, remark)
                        } else if (dbPrintSettingDetail.getPassOrderPrintType() == 2 && departmentPrintModel.products!!.isNotEmpty()) {
                            PrintManager.printKitOnce(true, isRefund, cardNum.toString(), billNum, departmentPrintModel, dbPrintSettingDetail, remark)
                        }
                    }
                }
            }
        }
        // 打印标签
        if (!isRefund) {
            // Label time is the moment this line runs, formatted by DateTimeUtil, not the time of
            // the sale.
            var m_time: String = DateTimeUtil.getFormatMillisecondDateTime(Date())
            // Receives the unfiltered scProductList, which may be null, rather than the
            // per-department lists. It requires DataManager.store to be set, since the !! throws
            // when it is null.
            val model = LabelPrintController.createPayLabelPrintModelList(40, 30, DataManager.store!!.storeName, "$cardNum", m_time, scProductList)
            // An empty or null result means no labels for this sale.
            if (!arrayIsEmpty(model)) {
                // Inside the loop, model is one label element; it shadows the list of the same
                // name.
                for (model in model) {
                    LabelPrintController.getInstance().printLabel(model)
                    Log.e("ThreadName", Thread.currentThread().name)
                    // Waits 300 ms after each label, including the last, so 3 labels add about 0.9
                    // s to this thread.
                    Thread.sleep(300)
                }
            }
        }
    }

}
