/*
 * Does department-grouped kitchen printing for a bill's uploaded product records (BillProductInfo)
 * rather than cart items, with the card number already given as a String. Each record is expanded
 * by buildPrintScProduct and placed in the DepartmentPrintModel of its departmentId. Each printer
 * detail then decides make-order and pass-order prints through printKitTotal or printKitOnce.
 */
package com.gm.grasp.pos.manager

import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.print.model.DepartmentPrintModel
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.viewutil.T

import java.util.HashMap

/**
 * 构建打印命中购物车列表
 */

class PrintPsKitchenRunnable(private val productInfoList: List<UploadBillParam.BillProductInfo>?, private val isRefund: Boolean, private val cardNum: String, private val billNum: String, private val remark: String) : Runnable {

    override fun run() {
        // Without any printer setting the only effect is a toast.
        val dbPrintSettingList = DbHelper.loadDbPrinterSetList()
        if (arrayIsEmpty(dbPrintSettingList)) {
            T.showShortToast(PosApp.app, "未配置打印设置")
            return
        }
        // One model per setting; a repeated departmentId keeps only the last setting, because
        // associateByTo overwrites earlier keys.
        val printSettingMap = dbPrintSettingList.map {
            DepartmentPrintModel().apply {
                departmentId = it.departmentId
                printSetting = it
                products = mutableListOf()
            }
        }
                .associateByTo(HashMap()) { it.departmentId }
        // Records whose department has no setting are dropped. A null or empty list leaves every
        // model empty, so nothing prints.
        if (!arrayIsEmpty(productInfoList)) {
            productInfoList!!
                    .flatMap { PrintManager.buildPrintScProduct(it) }
                    .forEach { if (printSettingMap.containsKey(it.departmentId)) printSettingMap[it.departmentId]!!.products!!.add(it) }
        }
        //去多打印模式的打印机打印菜品信息
        printSettingMap.values.forEach { departmentPrintModel ->
            if (!arrayIsEmpty(departmentPrintModel.printSetting!!.printSettingDetails)) {
                // A detail with both flags on sends two prints for the department: false marks
                // make-order, true marks pass-order.
                departmentPrintModel.printSetting!!.printSettingDetails!!.forEach { dbPrintSettingDetail ->
                    if (dbPrintSettingDetail.isPrintMakeOrder) {
                        // Print type 1 selects printKitTotal and 2 selects printKitOnce; other
                        // values are ignored.
                        if (dbPrintSettingDetail.getMakeOrderPrintType() == 1 && departmentPrintModel.products!!.isNotEmpty()) {
                            // cardNum is already a String here, so toString() returns the same
                            // text.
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
    }

}
