/*
 * Sends kitchen tickets for one stored takeout order when run. It picks the printer settings list
 * for the order's platform and keys a DepartmentPrintModel per setting by department id. It then
 * parses the order's productDetails JSON with Gson: into Eleme items for Eleme and Meituan, and
 * into WeChat items for any other platform. PrintManager expands each item into print products,
 * which are filed under their department. Finally, each department's setting details decide which
 * PrintManager print calls run.
 */
package com.gm.grasp.pos.manager

import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbPrintSetting
import com.gm.grasp.pos.db.entity.DbTakeOut
import com.gm.grasp.pos.net.http.entity.ElemeOrderInfo
import com.gm.grasp.pos.net.http.entity.WeChatOrderInfo
import com.gm.grasp.pos.print.model.DepartmentPrintModel
import com.gm.grasp.pos.print.model.PrintDbScProduct
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.viewutil.T
import com.google.gson.Gson

class TakeOutKitchenPrintTask(val dbTakeOut: DbTakeOut) :Runnable{
    override fun run() {
        val allSets = ArrayList<DbPrintSetting>()
        // Any platform other than Eleme or Meituan uses the general printer list, matching the
        // WeChat parsing branch below.
        if (dbTakeOut.platform == PosConstants.TakeOutType.ELEME_ORDER) {
            allSets.addAll(DbHelper.loadElemeDbPrinterSetList())

        } else if(dbTakeOut.platform == PosConstants.TakeOutType.MEITUAN_ORDER){
            allSets.addAll(DbHelper.loadMeituanDbPrinterSetList())
        }else {
            allSets.addAll(DbHelper.loadDbPrinterSetList())
        }

        // With no settings nothing can be printed, so the task shows a toast and stops before
        // parsing the order.
        if (arrayIsEmpty(allSets)) {
            T.showShortToast(PosApp.app, "未配置打印设置")
            return
        }

        //部门Id，PrintSet设置，商品列表
        val map = HashMap<Long, DepartmentPrintModel>()

        allSets.forEach {
            val model = DepartmentPrintModel()
            model.departmentId = it.departmentId
            model.printSetting = it
            model.products = ArrayList<PrintDbScProduct>()
            // A later setting with the same departmentId replaces the earlier model, so only one
            // setting per department is kept.
            map[it.departmentId] = model
        }

        if (dbTakeOut.platform == PosConstants.TakeOutType.ELEME_ORDER ||
            dbTakeOut.platform == PosConstants.TakeOutType.MEITUAN_ORDER) {
            // Meituan orders are parsed into the Eleme item type as well, and the order's platform
            // value is passed to buildElemePrint with each item.
            val array: Array<ElemeOrderInfo.ProductDetailItemsBean> = Gson().fromJson(dbTakeOut.productDetails,Array<ElemeOrderInfo.ProductDetailItemsBean>::class.java)
            val details = array.toList()
            if (!arrayIsEmpty(details)) {
                details.forEach {
                    PrintManager.buildElemePrint(dbTakeOut.platform, it).forEach {
                        // Products whose department has no print setting are dropped without
                        // notice.
                        if (map.containsKey(it.departmentId)) {
                            map[it.departmentId]!!.products.add(it)
                        }
                    }
                }
            }
        }else{
            val array: Array<WeChatOrderInfo.BillEntityBean.OrderDetailBean> = Gson().fromJson(dbTakeOut.productDetails,Array<WeChatOrderInfo.BillEntityBean.OrderDetailBean>::class.java)
            val details = array.toList()
            if (!arrayIsEmpty(details)) {
                details.forEach {
                    PrintManager.buildWechatPrint(it).forEach {
                        if (map.containsKey(it.departmentId)) {
                            map[it.departmentId]!!.products.add(it)
                        }
                    }
                }
            }
        }

        map.forEach {
            val departmentPrintModel = it.value

            if (!arrayIsEmpty(departmentPrintModel.printSetting.printSettingDetails)) {
                departmentPrintModel.printSetting.printSettingDetails.forEach {
                    // Departments that received no products print nothing. Type 1 calls
                    // printTakeOutKitTotal, type 2 calls printTakeOutKitOnce, and any other value
                    // prints nothing. For example, makeOrderPrintType 2 with passOrderPrintType 1
                    // gives printTakeOutKitOnce(false, ...) followed by printTakeOutKitTotal(true,
                    // ...).
                    if (it.isPrintMakeOrder && departmentPrintModel.products.size > 0) {
                        when(it.makeOrderPrintType){
                            1 ->{
                                PrintManager.printTakeOutKitTotal(false, false,dbTakeOut.cardNo.toString(),dbTakeOut.billNumber,departmentPrintModel, it,dbTakeOut)
                            }
                            2->{
                                PrintManager.printTakeOutKitOnce(false, false,dbTakeOut.cardNo.toString(),dbTakeOut.billNumber,departmentPrintModel, it,dbTakeOut)
                            }


                        }

                    }
                    // Makes the same choice as the block above; the first argument, now true, is
                    // the only one that differs between the two passes.
                    if (it.isPrintPassOrder && departmentPrintModel.products.size > 0) {
                        when(it.passOrderPrintType){
                            1 ->{
                                PrintManager.printTakeOutKitTotal(true, false,dbTakeOut.cardNo.toString(),dbTakeOut.billNumber,departmentPrintModel, it,dbTakeOut)
                            }
                            2->{
                                PrintManager.printTakeOutKitOnce(true, false,dbTakeOut.cardNo.toString(),dbTakeOut.billNumber,departmentPrintModel, it,dbTakeOut)
                            }


                        }
                    }
                }
            }
        }

    }
}
