/*
 * Loads the stored orders from BusinessRepository into the order list view and deletes one order
 * on request, turning each server result into calls on the view. Both requests are tied to the
 * view's lifecycle through bindLifecycle and report through a LoadingObserver built with the
 * context. A successful load maps the orders to list models, while an empty result or a failure
 * clears the list and shows a toast. Refresh is ended either way, with true on success and false
 * on failure.
 */
package com.gm.grasp.pos.ui.psorderlist

import android.content.Context

import com.gm.grasp.pos.adapter.model.PsOrderListModel
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.param.PcServerOrderInfoParam
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.utils.arrayIsEmpty

class PsOrderListPresenter(
        private val mContext: Context,
        private val mOrderListView: PsOrderListContract.View,
        val mBusinessRepository: BusinessRepository)
    : PsOrderListContract.Presenter {

    override fun getOrderList() {
        mBusinessRepository.getStorageOrders(mOrderListView.bindLifecycle(),
                object : LoadingObserver<List<PcServerOrderInfoParam>>(mContext) {
                    override fun onSuccess(result: HttpResult<List<PcServerOrderInfoParam>>?) {
                        //成功后
                        //恢复下拉刷新状态
                        mOrderListView.finishRefresh(true)

                        // result!! throws if onSuccess receives a null result, and data that
                        // arrayIsEmpty reports as empty goes to the else branch.
                        if (!arrayIsEmpty(result!!.data)) {
                            mOrderListView.setLocalModel(buildOrderListModels(result.data))
                        } else {
                            // Setting an empty list, rather than leaving the view as is, removes
                            // rows left over from an earlier load.
                            mOrderListView.setLocalModel(ArrayList())
                            mOrderListView.showToast("挂单为空")
                        }
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mOrderListView.finishRefresh(false)
                        mOrderListView.setLocalModel(ArrayList())
                        mOrderListView.showToast("挂单列表获取失败")
                    }
                })
    }

    /**
     * Each order becomes one row holding its GUID, card number and total, but the name comes from
     * DataManager's current user, so every row shows the logged-in user and getUser()!! throws
     * when there is none.
     */
    private fun buildOrderListModels(orders: List<PcServerOrderInfoParam>): List<PsOrderListModel> {
        return ArrayList<PsOrderListModel>().apply {
            if (!arrayIsEmpty(orders))
                orders.forEach { add(PsOrderListModel(it.orderGUID, it.billInfo.cardNo, DataManager.getUser()!!.name, it.billInfo.total)) }
        }
    }

    override fun doDeleteOrder(orderGuid: String, listener: PsOrderListFragment.DeleteBillListener) {
        mBusinessRepository.deleteStorageOrder(orderGuid, mOrderListView.bindLifecycle(),
                object : LoadingObserver<Any>(mContext) {
                    // Only success calls the listener, so on failure the caller's list stays
                    // unchanged and only a toast is shown.
                    override fun onSuccess(result: HttpResult<Any>?) = listener.onDeleteOrderSuccess()
                    override fun onFail(errorCode: Int, message: String?) = mOrderListView.showToast("删除订单失败")
                })
    }
}
