/*
 * Loads suspended local bills off the main thread, totals each bill's products and sends the
 * resulting list models to the view, which is told whether the refresh succeeded. Deleting a bill
 * removes its products first and then the bill itself. Both paths act on the database directly
 * through DbHelper.
 */
package com.gm.grasp.pos.ui.localbilllist

import android.content.Context
import com.gm.grasp.pos.adapter.model.LocalBillListModel
import com.gm.grasp.pos.algorithm.SCAlgorithm
import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.EstimatedManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.gm.grasp.pos.utils.common.CalculateUtil
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LocalBillListPresenter(private val mContext: Context,
                             private val mLocalBillListView: LocalBillListContract.View)
    : LocalBillListContract.Presenter {

    /**
     * Database reads run on the io scheduler and results arrive on the main thread, bound to the
     * view's lifecycle through bindLifecycle.
     */
    override fun getLocalModelAsync() {
        RxUtil.asyncExecute(mLocalBillListView.bindLifecycle(), Schedulers.io(), AndroidSchedulers.mainThread(), object : RxUtil.AsyncExeCallback<List<LocalBillListModel>>() {
            override fun onAsyncRun(emitter: ObservableEmitter<List<LocalBillListModel>>) {
                val list = DbHelper.getLocalBillListByState(PosConstants.LocalBillState.SUSPEND)
                val models = ArrayList<LocalBillListModel>()
                list!!.forEach { scBill ->
                    var totalPrice = 0.0
                    if (!arrayIsEmpty(scBill.scProducts)) {
                        scBill.scProducts.map { scProduct ->
                            if (scProduct.productId == null || scProduct.standardId == null) {
                                DbHelper.delete(scProduct)
                                return@map null
                            }
                            // Products holding a null make way or taste are left out of the total
                            if (!arrayIsEmpty(scProduct.makeWays) && scProduct.makeWays.any { it == null }) {
                                null
                            } else if (!arrayIsEmpty(scProduct.tastes) && scProduct.tastes.any { it == null }) {
                                null
                            } else {
                                scProduct
                            }
                        }.forEach { scProduct ->
                            if (scProduct != null) totalPrice = CalculateUtil.add(totalPrice, SCAlgorithm.calShoppingCartPrice(scProduct))
                        }
                    }
                    // Every model shows the current user's name as its cashier; if no user is set,
                    // the non-null assertion throws.
                    val model = LocalBillListModel(scBill, scBill.cardNum, DataManager.getUser()!!.name, totalPrice)
                    models.add(model)
                }
                emitter.onNext(models)
                emitter.onComplete()

            }

            override fun onSuccess(result: List<LocalBillListModel>) {
                mLocalBillListView.finishRefresh(true)
                // An empty result is replaced with a fresh empty list, so the view always gets a
                // mutable list.
                if (arrayIsEmpty(result)) {
                    mLocalBillListView.setLocalModel(arrayListOf())
                } else {
                    mLocalBillListView.setLocalModel(result.toMutableList())
                }

            }

            override fun onFail(msg: String) {
                // On failure only the refresh indicator is stopped, and the list already on screen
                // stays as it is.
                mLocalBillListView.finishRefresh(false)

            }
        })
    }

    /**
     * This runs on the caller's thread. For each product, the estimated count is updated before
     * the product info is deleted, and the bill row is deleted only after all its products are
     * gone.
     */
    override fun doDeleteBill(scBill: DbSCBill, listener: LocalBillListFragment.DeleteBillListener) {
        if (!arrayIsEmpty(scBill.scProducts)) {
            for (scProduct in scBill.scProducts) {
                EstimatedManager.updateDbScProductCount(scProduct)
                DbHelper.deleteScProductInfo(scProduct)
            }
        }
        DbHelper.delete(scBill)
        listener.onDeleteComplete()
    }
}
