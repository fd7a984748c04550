/*
 * Loads the credit customers of the current store through the repository, ties the request to the
 * view's lifecycle, and returns the list or an error message to the view.
 */
package com.gm.grasp.pos.ui.credit

import android.content.Context

import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.net.http.datasource.CreditRepositoroy
import com.gm.grasp.pos.net.http.entity.CreditUser
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult

class CreditChoosePresenter(private val mContext: Context, private val mCreditRepositoroy: CreditRepositoroy, private val mCreditChooseView: CreditChooseContract.View) : CreditChooseContract.Presenter {


    override fun getCreditUser() {
        // Requires DataManager.store to be set; a null store throws here before any request
        // starts.
        mCreditRepositoroy.getCreditUser(DataManager.store!!.storeId, mCreditChooseView.bindLifecycle(), object : LoadingObserver<List<CreditUser>>(mContext) {
            override fun onSuccess(result: HttpResult<List<CreditUser>>?) {
                // Only code 2000 reaches the view; any other code is dropped without a message,
                // and a null data field on success throws.
                if(result != null && result.code == 2000){
                    mCreditChooseView.setCreditUser(result.data!!)
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mCreditChooseView.showToast(message)
            }
        })
    }


}
