/*
 * Loads products, the current selecting bill and payment methods from the local database and hands
 * each result to an overridable setter. Each load method passes its lifecycle transformer, the io
 * scheduler and the main-thread scheduler to RxUtil.asyncExecute, with a callback whose onAsyncRun
 * reads DbHelper and emits either one value or an error. onSuccess forwards the value to the
 * matching set method, and onFail forwards null. The three loads share no state and can be called
 * in any order.
 */
package com.gm.grasp.pos.base

import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.db.entity.DbPayment
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.utils.RxUtil
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.trello.rxlifecycle2.LifecycleTransformer

import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class LoadDataPresenter {

    fun loadProductList(lt: LifecycleTransformer<List<DbProduct>>) {
        RxUtil.asyncExecute(lt, Schedulers.io(), AndroidSchedulers.mainThread(), object : RxUtil.AsyncExeCallback<List<DbProduct>>() {
            override fun onAsyncRun(emitter: ObservableEmitter<List<DbProduct>>) {
                // A null list from DbHelper takes the error path, so setProductList receives null;
                // a non-null list, even an empty one, is emitted as a result.
                val allProduct = DbHelper.getAllProduct()
                if (allProduct != null) {
                    emitter.onNext(allProduct)
                    emitter.onComplete()
                }
                else
                {
                    emitter.onError(Exception("加载数据错误"))
                }
            }


            override fun onSuccess(result: List<DbProduct>) {
                setProductList(result)
            }

            override fun onFail(msg: String) {
                setProductList(null)
            }

        })
    }

    fun loadSelectionBill(lt: LifecycleTransformer<DbSCBill>) {
        RxUtil.asyncExecute(lt, Schedulers.io(), AndroidSchedulers.mainThread(), object : RxUtil.AsyncExeCallback<DbSCBill>() {
            override fun onAsyncRun(emitter: ObservableEmitter<DbSCBill>) {

                val localBillListByState = DbHelper.getLocalBillListByState(PosConstants.LocalBillState.SELECTING)
                // No selecting bill takes the error path, so setSelectionBill receives null.
                if(!localBillListByState.arrayIsEmpty())
                {
                    // Only the newest selecting bill stays selected; older ones are suspended
                    if(localBillListByState.size>1)
                    {
                        // The range stops at size-2, so every bill except the last is set to
                        // SUSPEND and saved. With three selecting bills, indices 0 and 1 are
                        // suspended and index 2 is emitted.
                        for (index in 0..localBillListByState.size-2) {
                            val bill = localBillListByState[index]
                            bill.state = PosConstants.LocalBillState.SUSPEND
                            DbHelper.saveBill(bill)
                        }
                    }
                    emitter.onNext(localBillListByState.last())
                    emitter.onComplete()
                }
                else
                {
                    emitter.onError(Exception("数据错误"))
                }
            }


            override fun onSuccess(result: DbSCBill) {
                setSelectionBill(result)
            }

            override fun onFail(msg: String) {
                setSelectionBill(null)
            }

        })
    }

    fun loadPaymentList(lt: LifecycleTransformer<List<DbPayment>>) {
        RxUtil.asyncExecute(lt, Schedulers.io(), AndroidSchedulers.mainThread(), object : RxUtil.AsyncExeCallback<List<DbPayment>>() {
            override fun onAsyncRun(emitter: ObservableEmitter<List<DbPayment>>) {
                val payWay = DbHelper.getPayWay()

                // Any list that arrayIsEmpty flags takes the error path, and setPaymentList then
                // receives null.
                if (!payWay.arrayIsEmpty()) {
                    emitter.onNext(payWay)
                    emitter.onComplete()
                }
                else
                {
                    emitter.onError(Exception("数据错误"))
                }
            }


            override fun onSuccess(result: List<DbPayment>) {
                setPaymentList(result);
            }

            override fun onFail(msg: String) {
                setPaymentList(null);
            }

        })
    }

    /**
     * These no-op hooks receive the loaded value on success or null on failure, and subclasses
     * override only the ones they use.
     */
    open fun setSelectionBill(bill: DbSCBill?) {}

    open fun setProductList(productList: List<DbProduct>?) {}

    open fun setPaymentList(paymentList: List<DbPayment>?) {}
}
