/*
 * Prints every slip for one takeout order in a fixed order: bill, a transfer slip for the three
 * listed order sources only, then label, then kitchen.
 */
package com.gm.grasp.pos.manager

import com.gm.grasp.pos.db.entity.DbTakeOut

class PrintAllRunnable(private val dbTakeOut: DbTakeOut) : Runnable {
    override fun run() {
        PrintManager.printTakeOutBill(dbTakeOut)
        // Each pause blocks the thread running run() for about a second before the next print
        // call.
        Thread.sleep(1000)
        if (dbTakeOut.platform == PosConstants.TakeOutType.ELEME_ORDER || dbTakeOut.transferType == PosConstants.WeChatOrderType.TAKEOUT || dbTakeOut.platform == PosConstants.TakeOutType.MEITUAN_ORDER) {
            PrintManager.printTransfer(dbTakeOut)
            Thread.sleep(1000)
        }
        PrintManager.printTakeOutLable(dbTakeOut)
        Thread.sleep(1000)
        PrintManager.printTakeOutKitchen(dbTakeOut)
    }
}
