/*
 * Routes taps on a takeout order row's buttons to an action chosen first by the order's billState
 * and then by its platform (Meituan and Eleme versus WeChat). For Meituan and Eleme, most actions
 * check the current user's rightList and a non-empty takeoutShopInfoBeanList, serialize a
 * TakeOutRequestEntity with Gson, wrap it with the fragment's createTakeOutRequest and hand it to
 * the presenter's Waimai. WeChat orders go through dedicated presenter calls instead, and most
 * second-button actions only print through PrintManager. The fragment supplies the context,
 * toasts, paging state and presenter. Every DataManager.getUser() and mPresenter access uses !!,
 * so a missing user or presenter throws instead of being skipped.
 */
package com.gm.grasp.pos.ui.takeout

import com.gm.grasp.pos.adapter.TakeOutAdapter
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbTakeOut
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.manager.PrintManager
import com.gm.grasp.pos.net.http.entity.TakeOutRequestEntity
import com.gm.grasp.pos.ui.takeoutdetail.TakeOutDetailActivity
import com.gm.grasp.pos.view.dialog.SelectReasonDialog
import com.google.gson.Gson

/**
 * Keeps no state of its own: every decision is read from the DbTakeOut passed in, and every effect
 * goes through the fragment, its presenter, DataManager, DbHelper or PrintManager.
 */
class TakeOutItemClickListener(private val takeOutFragment: TakeOutFragment) : TakeOutAdapter.ItemClickListener {

    override fun mainItemClick(position: Int, dbTakeOut: DbTakeOut) {
        // Opens the detail screen by orderId; mContext!! throws if the fragment has no context at
        // the time of the tap.
        TakeOutDetailActivity.startAction(takeOutFragment.mContext!!, dbTakeOut.orderId)
    }

    /**
     * Primary button. A billState that matches no branch, or a platform with no branch inside a
     * state, does nothing, because none of these when statements has an outer else.
     */
    override fun firstClick(position: Int, dbTakeOut: DbTakeOut) {
        when (dbTakeOut.billState) {
            //接单
            PosConstants.TakeOutBillState.TAKEOUT_ORIGIN_ORDER -> {
                when (dbTakeOut.platform) {
                    // In the origin state only WeChat orders react; a Meituan or Eleme order in
                    // this state ignores the tap.
                    PosConstants.TakeOutType.WECHAT_ORDER -> takeOutFragment.mPresenter!!.callBackWeChatBill(dbTakeOut)
                }
            }
            //接单
            PosConstants.TakeOutBillState.TAKEOUT_WAITACCEPT_ORDER -> {
                when (dbTakeOut.platform) {
                    PosConstants.TakeOutType.MEITUAN_ORDER, PosConstants.TakeOutType.ELEME_ORDER -> {
                        // The permission check comes first, so a user without the accept right
                        // never reaches the shop-list check or the request.
                        if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.TAKEOUT_ACCEPTORDER)) {
                            takeOutFragment.showToast("当前用户没有接单权限")
                            return
                        }
                        // The null test short-circuits before isEmpty is called; a null or empty
                        // list aborts with a toast asking the user to log in again, and nothing is
                        // sent.
                        if (DataManager.getUser()!!.takeoutShopInfoBeanList == null || DataManager.getUser()!!.takeoutShopInfoBeanList.isEmpty()) {
                            takeOutFragment.showToast("外卖数据同步异常,请重新登录")
                            return
                        }
                        //订单参数
                        val takeOutRequestEntity = TakeOutRequestEntity()
                        takeOutRequestEntity.orderId = dbTakeOut.orderId
                        // For order.confirm only orderId is filled in. Unlike the delivery calls
                        // further down, no shopId is added even for Eleme.
                        val request = takeOutFragment.createTakeOutRequest(dbTakeOut.platform, "order.confirm", Gson().toJson(takeOutRequestEntity))
                        // The method name is passed again beside the request, together with the
                        // order it concerns.
                        takeOutFragment.mPresenter!!.Waimai(request, request.method, dbTakeOut)
                    }
                    else -> {
                        // Any platform other than Meituan or Eleme reaching the wait-accept state
                        // is handled exactly like a WeChat origin order, with no permission check.
                        takeOutFragment.mPresenter!!.callBackWeChatBill(dbTakeOut)
                    }
                }
            }
            //分配配送 or 出单
            PosConstants.TakeOutBillState.TAKEOUT_WAITCREAT_ORDER -> {
                // This check sits outside the platform switch, so the create-order right is
                // required on every platform, WeChat included.
                if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.TAKEOUT_CREATEORDER)) {
                    takeOutFragment.showToast("当前用户没有下单权限")
                    return
                }
                when (dbTakeOut.platform) {
                    PosConstants.TakeOutType.MEITUAN_ORDER, PosConstants.TakeOutType.ELEME_ORDER -> {
                        //更新订单状态为已出单
                        if (dbTakeOut.transferType == PosConstants.ElemeTransferType.HUMMINGBIRD) {
                            dbTakeOut.billState = PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER
                            dbTakeOut.oldBillState = PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER
                            takeOutFragment.mPresenter!!.updateOrderState(dbTakeOut, PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER)
                        } else {
                            dbTakeOut.billState = PosConstants.TakeOutBillState.TAKEOUT_WAITTRANSFER_ORDER
                            dbTakeOut.oldBillState = PosConstants.TakeOutBillState.TAKEOUT_WAITTRANSFER_ORDER
                            takeOutFragment.mPresenter!!.updateOrderState(dbTakeOut, PosConstants.TakeOutBillState.TAKEOUT_WAITTRANSFER_ORDER)
                        }
                    }
                    else -> {
                        // Other platforms only change the local copy, with no presenter state
                        // update.
                        dbTakeOut.billState = PosConstants.TakeOutBillState.TAKEOUT_WAITTRANSFER_ORDER
                        dbTakeOut.oldBillState = PosConstants.TakeOutBillState.TAKEOUT_WAITTRANSFER_ORDER
                    }
                }
                // The local save runs for every platform after the in-memory state change. Offset
                // is then reset to 0 so the list reloads from its first page with the current type
                // and state filters. The order, now in its new state, leaves the list if that
                // state no longer matches the filter.
                DbHelper.saveTakeOutOrder(dbTakeOut)
                takeOutFragment.offset = 0
                takeOutFragment.mPresenter!!.loadTakeOutOrder(takeOutFragment.offset, takeOutFragment.mOrderType, takeOutFragment.mOrderState)
                //小票
                PrintManager.printAll(dbTakeOut)
            }

            //配送中
            PosConstants.TakeOutBillState.TAKEOUT_WAITTRANSFER_ORDER -> {
                // A platform outside Meituan, Eleme and WeChat has no branch here, so the tap is
                // ignored.
                when (dbTakeOut.platform) {
                    PosConstants.TakeOutType.MEITUAN_ORDER, PosConstants.TakeOutType.ELEME_ORDER -> {
                        if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.TAKEOUT_TRANSFER)) {
                            takeOutFragment.showToast("当前用户没有配送权限")
                            return
                        }
                        if (DataManager.getUser()!!.takeoutShopInfoBeanList == null || DataManager.getUser()!!.takeoutShopInfoBeanList.isEmpty()) {
                            takeOutFragment.showToast("外卖数据同步异常,请重新登录")
                            return
                        }
                        //订单参数
                        val takeOutRequestEntity = TakeOutRequestEntity()
                        takeOutRequestEntity.orderId = dbTakeOut.orderId
                        // shopId is added only for Eleme; for Meituan the body holds orderId
                        // alone.
                        if (dbTakeOut.platform == PosConstants.TakeOutType.ELEME_ORDER) {
                            takeOutRequestEntity.shopId = dbTakeOut.shopId
                        }
                        val request = takeOutFragment.createTakeOutRequest(dbTakeOut.platform, "delivering.self", Gson().toJson(takeOutRequestEntity))
                        takeOutFragment.mPresenter!!.Waimai(request, request.method, dbTakeOut)
                    }
                    PosConstants.TakeOutType.WECHAT_ORDER -> {
                        // WeChat delivery orders need the transfer right and move to the
                        // transferred state. Any other WeChat transfer type moves its pickup state
                        // to making, with no permission check at all.
                        if (dbTakeOut.transferType == PosConstants.WeChatOrderType.TAKEOUT) {
                            if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.TAKEOUT_TRANSFER)) {
                                takeOutFragment.showToast("当前用户没有配送权限")
                                return
                            }
                            takeOutFragment.mPresenter!!.UpdateWxTakeoutTransferState(dbTakeOut.billId, PosConstants.TakeOutTransferState.TAKEOUT_TRANSFERED_ORDER, dbTakeOut.orderId)
                        } else {
                            takeOutFragment.mPresenter!!.updatePickUpState(dbTakeOut.billId, 0, PosConstants.WeChatPickUpoState.PICKUP_MAKING, dbTakeOut.orderId)
                        }
                    }
                }
            }
            //配送完成
            PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER -> {
                // This branch mirrors the delivering branch above but sends delivered.self and
                // requires the transfer-complete right.
                when (dbTakeOut.platform) {
                    PosConstants.TakeOutType.MEITUAN_ORDER, PosConstants.TakeOutType.ELEME_ORDER -> {
                        if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.TAKEOUT_TRANSFERCOMPLETE)) {
                            takeOutFragment.showToast("当前用户没有完成配送权限")
                            return
                        }
                        if (DataManager.getUser()!!.takeoutShopInfoBeanList == null || DataManager.getUser()!!.takeoutShopInfoBeanList.isEmpty()) {
                            takeOutFragment.showToast("外卖数据同步异常,请重新登录")
                            return
                        }
                        //订单参数
                        val takeOutRequestEntity = TakeOutRequestEntity()
                        takeOutRequestEntity.orderId = dbTakeOut.orderId
                        if (dbTakeOut.platform == PosConstants.TakeOutType.ELEME_ORDER) {
                            takeOutRequestEntity.shopId = dbTakeOut.shopId
                        }
                        val request = takeOutFragment.createTakeOutRequest(dbTakeOut.platform, "delivered.self", Gson().toJson(takeOutRequestEntity))
                        takeOutFragment.mPresenter!!.Waimai(request, request.method, dbTakeOut)
                    }
                    else -> {
                        // A WeChat self-pickup order is completed without a permission check;
                        // every other non-Meituan, non-Eleme order needs TAKEOUT_TRANSFERCOMPLETE
                        // before the transfer state is set to complete.
                        if (dbTakeOut.transferType == PosConstants.WeChatOrderType.SELF_MENTION) {
                            takeOutFragment.mPresenter!!.updatePickUpState(dbTakeOut.billId, 0, PosConstants.WeChatPickUpoState.PICKUP_COMPLETE, dbTakeOut.orderId)
                        } else {
                            if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.TAKEOUT_TRANSFERCOMPLETE)) {
                                takeOutFragment.showToast("当前用户没有完成配送权限")
                                return
                            }
                            takeOutFragment.mPresenter!!.UpdateWxTakeoutTransferState(dbTakeOut.billId, PosConstants.TakeOutTransferState.TAKEOUT_COMPLETE_ORDER, dbTakeOut.orderId)
                        }
                    }
                }
            }
            //同意退单
            PosConstants.TakeOutBillState.TAKEOUT_WAITREFUND_ORDER -> {
                when (dbTakeOut.platform) {
                    PosConstants.TakeOutType.MEITUAN_ORDER, PosConstants.TakeOutType.ELEME_ORDER -> {
                        // Agreeing to a refund checks only the shop list, not a user right. The
                        // reason sent is a fixed text, and WeChat orders in this state do nothing.
                        if (DataManager.getUser()!!.takeoutShopInfoBeanList == null || DataManager.getUser()!!.takeoutShopInfoBeanList.isEmpty()) {
                            takeOutFragment.showToast("外卖数据同步异常,请重新登录")
                            return
                        }
                        //订单参数
                        val takeOutRequestEntity = TakeOutRequestEntity()
                        takeOutRequestEntity.orderId = dbTakeOut.orderId
                        takeOutRequestEntity.reason = "同意退款"
                        val request = takeOutFragment.createTakeOutRequest(dbTakeOut.platform, "order.agreeRefund", Gson().toJson(takeOutRequestEntity))
                        takeOutFragment.mPresenter!!.Waimai(request, request.method, dbTakeOut)
                    }
                }
            }

            // Completed and cancelled orders have no primary action.
            PosConstants.TakeOutBillState.TAKEOUT_COMPLETE_ORDER -> {
            }

            PosConstants.TakeOutBillState.TAKEOUT_CANCLE_ORDER -> {
            }

            PosConstants.TakeOutBillState.TAKEOUT_UNBALANCE_ORDER -> {
                // Settlement needs the balance right and a loaded shop list. An order whose
                // transferType is -1 is refused with the abnormal-bill toast before anything is
                // sent.
                if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.TAKEOUT_BALANCE)) {
                    takeOutFragment.showToast("当前用户没有结算权限")
                    return
                }
                if (DataManager.getUser()!!.takeoutShopInfoBeanList == null || DataManager.getUser()!!.takeoutShopInfoBeanList.isEmpty()) {
                    takeOutFragment.showToast("外卖数据同步异常,请重新登录")
                    return
                }
                if (dbTakeOut.transferType == -1) {
                    takeOutFragment.showToast("账单异常,无法结算")
                    return
                }
                // The store id, the user's id, shift key and daily settle end date are read from
                // DataManager at tap time, and shopId is widened to Long. These throw if no store
                // or user is loaded.
                takeOutFragment.mPresenter!!.balance(
                        dbTakeOut.orderId,
                        DataManager.getStore()!!.storeId,
                        DataManager.getUser()!!.userId,
                        DataManager.getUser()!!.shiftKey,
                        DataManager.getUser()!!.dailySettleEndDate,
                        dbTakeOut.shopId.toLong(),
                        dbTakeOut.platform,
                        dbTakeOut.transferType,
                        dbTakeOut.deliveryTypeCode,
                        1,
                        dbTakeOut.serialNumber)
            }

        }
    }

    /**
     * Secondary button: rejects orders waiting for acceptance, refuses refunds, and otherwise
     * reprints slips for the current state. Origin and cancelled orders do nothing.
     */
    override fun secondClick(position: Int, dbTakeOut: DbTakeOut) {
        when (dbTakeOut.billState) {
            //接单
            PosConstants.TakeOutBillState.TAKEOUT_ORIGIN_ORDER -> {
            }
            //拒单
            PosConstants.TakeOutBillState.TAKEOUT_WAITACCEPT_ORDER -> {
                when (dbTakeOut.platform) {
                    PosConstants.TakeOutType.MEITUAN_ORDER, PosConstants.TakeOutType.ELEME_ORDER -> {
                        if (!DataManager.getUser()!!.rightList.contains(PosConstants.Auth.TAKEOUT_REFUNDORDER)) {
                            takeOutFragment.showToast("当前用户没有拒单权限")
                            return
                        }
                        // For Meituan and Eleme nothing is sent from here. The dialog is shown,
                        // and its click listener, built with the fragment and this order, is
                        // attached afterwards.
                        val dialog = SelectReasonDialog(takeOutFragment.mContext, dbTakeOut.platform)
                        dialog.show()
                        dialog.setmClickListener(TakeOutReasonListener(takeOutFragment, dbTakeOut))
                    }
                    PosConstants.TakeOutType.WECHAT_ORDER -> {
                        // A WeChat rejection refunds by billNumber with no permission check,
                        // unlike the Meituan and Eleme path just above.
                        takeOutFragment.mPresenter!!.refundById(dbTakeOut.billNumber, dbTakeOut)
                    }
                }
            }
            //分配配送 or 出单
            PosConstants.TakeOutBillState.TAKEOUT_WAITCREAT_ORDER -> {
                //出单
                when (dbTakeOut.platform) {
                    // This print rule repeats for the create, delivering, delivered, complete and
                    // unbalanced states. Meituan and Eleme always print the transfer slip. Any
                    // other platform prints it only for the WeChat TAKEOUT type and prints the
                    // takeout bill otherwise.
                    PosConstants.TakeOutType.MEITUAN_ORDER, PosConstants.TakeOutType.ELEME_ORDER -> {
                        PrintManager.printTransfer(dbTakeOut)
                    }
                    else -> {
                        //配送 from 微信外卖
                        if (dbTakeOut.transferType == PosConstants.WeChatOrderType.TAKEOUT) {
                            PrintManager.printTransfer(dbTakeOut)
                        } else {
                            PrintManager.printTakeOutBill(dbTakeOut)
                        }
                    }
                }
            }

            //配送中
            PosConstants.TakeOutBillState.TAKEOUT_WAITTRANSFER_ORDER -> {
                // Same print rule as the create-order state.
                when (dbTakeOut.platform) {
                    PosConstants.TakeOutType.MEITUAN_ORDER, PosConstants.TakeOutType.ELEME_ORDER -> {
                        PrintManager.printTransfer(dbTakeOut)
                    }
                    else -> {
                        //配送 from 微信外卖
                        if (dbTakeOut.transferType == PosConstants.WeChatOrderType.TAKEOUT) {
                            PrintManager.printTransfer(dbTakeOut)
                        } else {
                            PrintManager.printTakeOutBill(dbTakeOut)
                        }
                    }
                }

            }

            //配送完成
            PosConstants.TakeOutBillState.TAKEOUT_TRANSFER_ORDER -> {
                // Same print rule again, applied to orders already out for delivery.
                when (dbTakeOut.platform) {
                    PosConstants.TakeOutType.MEITUAN_ORDER, PosConstants.TakeOutType.ELEME_ORDER -> {
                        PrintManager.printTransfer(dbTakeOut)
                    }
                    else -> {
                        //配送 from 微信外卖
                        if (dbTakeOut.transferType == PosConstants.WeChatOrderType.TAKEOUT) {
                            PrintManager.printTransfer(dbTakeOut)
                        } else {
                            PrintManager.printTakeOutBill(dbTakeOut)
                        }
                    }
                }
            }

            //拒绝退单
            PosConstants.TakeOutBillState.TAKEOUT_WAITREFUND_ORDER -> {
                when (dbTakeOut.platform) {
                    // Refusing a refund checks neither a user right nor the shop list, unlike
                    // agreeing on the first button. The reason sent is fixed text.
                    PosConstants.TakeOutType.MEITUAN_ORDER, PosConstants.TakeOutType.ELEME_ORDER -> {
                        //订单参数
                        val takeOutRequestEntity = TakeOutRequestEntity()
                        takeOutRequestEntity.orderId = dbTakeOut.orderId
                        takeOutRequestEntity.reason = "不同意退款"
                        val request = takeOutFragment.createTakeOutRequest(dbTakeOut.platform, "order.disagreeRefund", Gson().toJson(takeOutRequestEntity))
                        takeOutFragment.mPresenter!!.Waimai(request, request.method, dbTakeOut)
                    }
                }
            }
            //完成
            PosConstants.TakeOutBillState.TAKEOUT_COMPLETE_ORDER -> {
                // Completed orders can still be reprinted with the same rule.
                when (dbTakeOut.platform) {
                    PosConstants.TakeOutType.MEITUAN_ORDER, PosConstants.TakeOutType.ELEME_ORDER -> {
                        PrintManager.printTransfer(dbTakeOut)
                    }
                    else -> {
                        //配送 from 微信外卖
                        if (dbTakeOut.transferType == PosConstants.WeChatOrderType.TAKEOUT) {
                            PrintManager.printTransfer(dbTakeOut)
                        } else {
                            PrintManager.printTakeOutBill(dbTakeOut)
                        }
                    }
                }
            }

            PosConstants.TakeOutBillState.TAKEOUT_UNBALANCE_ORDER -> {
                // Unbalanced orders reprint with the same rule; settlement itself is on the first
                // button.
                when (dbTakeOut.platform) {
                    PosConstants.TakeOutType.MEITUAN_ORDER, PosConstants.TakeOutType.ELEME_ORDER -> {
                        PrintManager.printTransfer(dbTakeOut)
                    }
                    else -> {
                        //配送 from 微信外卖
                        if (dbTakeOut.transferType == PosConstants.WeChatOrderType.TAKEOUT) {
                            PrintManager.printTransfer(dbTakeOut)
                        } else {
                            PrintManager.printTakeOutBill(dbTakeOut)
                        }
                    }
                }
            }
        }
    }

    /**
     * Third button: acts only on WeChat orders waiting to be created, refunding them by
     * billNumber. Every other state or platform does nothing.
     */
    override fun thirdClick(position: Int, dbTakeOut: DbTakeOut) {
        when (dbTakeOut.billState) {
            //出单
            PosConstants.TakeOutBillState.TAKEOUT_WAITCREAT_ORDER -> {
                if (dbTakeOut.platform == PosConstants.TakeOutType.WECHAT_ORDER) {
                    takeOutFragment.mPresenter!!.refundById(dbTakeOut.billNumber, dbTakeOut)
                }
            }
        }
    }
}
