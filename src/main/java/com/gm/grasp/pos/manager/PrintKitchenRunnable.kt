/*
 * Splits a cart's products by department and sends each department's share to kitchen printing,
 * following that department's saved printer details. run() loads the printer settings and builds
 * one DepartmentPrintModel per setting, keyed by departmentId. It fills each model's products from
 * PrintManager.buildPrintScProduct. Then, for each detail of each model, it issues make-order and
 * pass-order prints through printKitTotal or printKitOnce.
 */
package com.gm.grasp.pos.manager

import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.print.model.DepartmentPrintModel
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.viewutil.T

import java.util.HashMap

/**
 * 构建打印命中购物车列表
 */

class PrintKitchenRunnable(private val scProductList: List<DbSCProduct>?, private val isRefund: Boolean, private val cardNum: Int, private val billNum: String, private val remark: String) : Runnable {

    override fun run() {
        val dbPrintSettingList = DbHelper.loadDbPrinterSetList()
        // With no saved printer settings it only shows a toast and returns, so nothing is printed.
        if (arrayIsEmpty(dbPrintSettingList)) {
            T.showShortToast(PosApp.app, "未配置打印设置")
            return
        }
        // associateByTo keeps the last setting for a repeated departmentId, so an earlier setting
        // with the same id is dropped from the map.
        val printSettingMap = dbPrintSettingList.map {
            DepartmentPrintModel().apply {
                departmentId = it.departmentId
                printSetting = it
                products = mutableListOf()
            }
        }
                .associateByTo(HashMap()) { it.departmentId }
        // A null or empty list leaves every model's products empty; the size checks below then
        // block every print.
        if (!arrayIsEmpty(scProductList)) {
            // One cart product can expand into several print items. Items whose departmentId has
            // no setting in the map are silently skipped.
            scProductList!!
                    .flatMap { PrintManager.buildPrintScProduct(it) }
                    .forEach { if (printSettingMap.containsKey(it.departmentId)) printSettingMap[it.departmentId]!!.products!!.add(it) }
        }
        //去多打印模式的打印机打印菜品信息
        printSettingMap.values.forEach { departmentPrintModel ->
            if (!arrayIsEmpty(departmentPrintModel.printSetting!!.printSettingDetails)) {
                // Make-order and pass-order are checked independently, so a detail with both flags
                // on prints twice for the same department.
                departmentPrintModel.printSetting!!.printSettingDetails!!.forEach {
                    if (it.isPrintMakeOrder) {
                        // Type 1 goes to printKitTotal and type 2 to printKitOnce; any other type
                        // value prints nothing for that flag.
                        if (it.getMakeOrderPrintType() == 1 && departmentPrintModel.products!!.size > 0) {
                            PrintManager.printKitTotal(false, isRefund, cardNum.toString(), billNum, departmentPrintModel, it, remark)
                        } else if (it.getMakeOrderPrintType() == 2 && departmentPrintModel.products!!.size > 0) {
                            PrintManager.printKitOnce(false, isRefund, cardNum.toString(), billNum, departmentPrintModel, it, remark)
                        }
                    }
                    // The pass-order branch differs from the make-order branch only by passing
                    // true as the first argument.
                    if (it.isPrintPassOrder) {
                        if (it.getPassOrderPrintType() == 1 && departmentPrintModel.products!!.size > 0) {
                            PrintManager.printKitTotal(true, isRefund, cardNum.toString(), billNum, departmentPrintModel, it, remark)
                        } else if (it.getPassOrderPrintType() == 2 && departmentPrintModel.products!!.size > 0) {
                            PrintManager.printKitOnce(true, isRefund, cardNum.toString(), billNum, departmentPrintModel, it, remark)
                        }
                    }
                }
            }
        }
    }

}
