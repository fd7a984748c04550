/*
 * Forwards the screen's two requests to ZxRepository, each bound to the view's lifecycle and
 * watched by a LoadingObserver built on the stored context. Replies are judged by result code, and
 * only 2000 reaches the view as success. Other codes on the check post, and every onFail, become
 * retry toasts. A detail reply with any other code is dropped.
 */
package com.gm.grasp.pos.ui.zhenxing.checkdetail

import android.content.Context

import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZxBillDetail

class CheckDetailPresenter(
    private val mContext: Context,
    private val mZxRepository: ZxRepository,
    private val mCheckDetailView: CheckDetailContract.View
) :
    CheckDetailContract.Presenter {
    override fun getCheckPurchaseReceiptPost(billNumberId: Long, storeId: Long) {
        mZxRepository.getCheckPurchaseReceiptPost(
            billNumberId,
            storeId,
            mCheckDetailView.bindLifecycle(),
            object : LoadingObserver<Any>(mContext) {
                override fun onSuccess(result: HttpResult<Any>?) {
                    // For any code other than 2000, the same retry toast as onFail is shown and
                    // the screen stays open, so the user can confirm again.
                    if (result!!.code == 2000) {
                        mCheckDetailView.checkSuccess()
                    } else {
                        mCheckDetailView.showToast("验收失败,请重试")
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mCheckDetailView.showToast("验收失败,请重试")
                }
            }
        )
    }

    override fun getCheckPurchaseReceiptDetail(billNumberId: Long) {
        mZxRepository.getCheckPurchaseReceiptDetail(
            billNumberId,
            mCheckDetailView.bindLifecycle(),
            object : LoadingObserver<ArrayList<ZxBillDetail>>(mContext) {
                override fun onSuccess(result: HttpResult<ArrayList<ZxBillDetail>>?) {
                    if (result!!.code == 2000) {
                        // result.data is handed over as is, so the view's list and total reflect
                        // exactly what the server returned.
                        mCheckDetailView.getBillDetailSuccess(result.data)
                    }
                }

                override fun onFail(errorCode: Int, message: String?) {
                    mCheckDetailView.showToast("获取数据失败,请重新获取")
                }
            }
        )
    }
}
