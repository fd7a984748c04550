/*
 * Declares the contract between the transfer and inspection screens and their presenter. The
 * presenter side queries outgoing and incoming allocation bills by time range and page, loads
 * store info, submits a new transfer and approves a received bill. The view side gets each outcome
 * through a matching callback.
 */
package com.gm.grasp.pos.ui.zhenxing.switchout

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.StoreInfo
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutBill
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.SwitchOutEntity
import com.gm.grasp.pos.view.viewinterface.ToastView

/**
 * 转货与验货契约类
 */
interface SwitchOutContract {

    interface Presenter : BasePresenter {
        fun getBranchAllocationBill(startTime : String , endTime:String , pageNo:Int)
        fun getBranchAllocationBillIn(startTime : String , endTime:String , pageNo:Int)
        fun getStoreInfo()
        fun branchAllocationSync(switchOutEntity: SwitchOutEntity)
        fun branchAllocationPass(storeId : Long , billNumber : Long)
    }

    interface View : BaseView,ToastView {
        fun getStoreInfoSuccess(data: ArrayList<StoreInfo>)
        /**
         * The list may be null, so implementations must handle a missing list apart from
         * getSwitchOutListFail.
         */
        fun getSwitchOutList(data: ArrayList<SwitchOutBill>?)
        fun getSwitchOutListFail()
        fun switchOutSuccess()
        fun branchPassSuccess()
    }
}
