/*
 * Serves the remark screen. The phrase dictionary comes synchronously from the local database.
 * Fetching and saving a bill's remark go through BusinessRepository, using LoadingObserver
 * callbacks bound to the view's lifecycle. Each failure is shown as a toast carrying the server
 * message.
 */
package com.gm.grasp.pos.ui.scremark

import android.content.Context

import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.net.http.datasource.BusinessRepository
import com.gm.grasp.pos.net.http.entity.OrderRrmark
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

class AddRemarkPresenter(mContext: Context,
                         mBusinessRepository: BusinessRepository,
                         private val mAddRemarkView: AddRemarkContract.View)
    : AddRemarkContract.Presenter {

    private val mContext: Context = mContext
    private val mBusinessRepository: BusinessRepository = mBusinessRepository
    override fun getRemarkDict() {
        val list = DbHelper.getRemarkDict()
        // A null or empty dictionary skips the view call, which leaves the phrase grid empty.
        if (list != null && !list.isEmpty())
            mAddRemarkView.setRemarkDict(list)
    }

    override fun getRemark(billNumber: String) {
        mBusinessRepository.getOrderRemark(
                billNumber, mAddRemarkView.bindLifecycle(),
                object : LoadingObserver<OrderRrmark>(mContext) {
                    override fun onSuccess(result: HttpResult<OrderRrmark>?) {
                        // data may be null, and the view then leaves its text as it is.
                        mAddRemarkView.getRemarkSuccess(result?.data)
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mAddRemarkView.showToast(message)
                    }

                })
    }

    override fun setRemark(orderRemark: OrderRrmark) {
        mBusinessRepository.addOrderRemark(orderRemark, mAddRemarkView.bindLifecycle(),
                object : LoadingObserver<Any>(mContext) {
                    override fun onSuccess(result: HttpResult<Any>?) {
                        // The view closes and notifies listeners only on success; on failure the
                        // screen stays open with the typed text.
                        mAddRemarkView.setRemarkSuccess()
                    }

                    override fun onFail(errorCode: Int, message: String?) {
                        mAddRemarkView.showToast(message)
                    }

                })
    }

}
