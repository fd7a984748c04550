/*
 * Pairs a payment-detail screen with its presenter: the presenter fetches records between a start
 * and end time from two payment sources and returns each source's list through its own view
 * callback.
 */
package com.gm.grasp.pos.ui.zhenxing.paydetail

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.ui.zhenxing.adapter.model.PayDetailModel

import java.util.ArrayList

interface PayDetailContract {
    interface View : BaseView {
        fun getZftPayDetailSuccess(data : ArrayList<PayDetailModel>)

        fun getHMakePayDetailSuccess(data : ArrayList<PayDetailModel>)

    }

    interface Presenter : BasePresenter {
        //请求众付通数据
        fun getZFTTotal(startTime: String, endTime: String)

        //请求哈玛卡支付数据
        fun getHMakeTotal(startTime : String, endTime: String)

    }
}
