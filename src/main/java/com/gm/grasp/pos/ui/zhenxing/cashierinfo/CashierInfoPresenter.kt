/*
 * Loads payment methods from the local database, fetches order totals from two HTTP endpoints and
 * saves bills through the repository, reporting every result to the cashier-info view. getZFTTotal
 * and getHMakeTotal each build their own OkHttp client with body logging and 20-second timeouts
 * and run the call asynchronously. Their view callbacks therefore run on an OkHttp background
 * thread, not the UI thread. insertBill goes through ZxRepository with a LoadingObserver and the
 * view's lifecycle binding.
 */
package com.gm.grasp.pos.ui.zhenxing.cashierinfo

import android.content.Context

import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.net.http.observer.LoadingObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger
import com.gm.grasp.pos.ui.zhenxing.zxnet.datasource.ZxRepository
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.HMakeRequestEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.HMakeResponseEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayInfoEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayWay
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZftEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZftResultEntity
import com.gm.grasp.pos.utils.common.CalculateUtil
import com.gm.grasp.pos.utils.viewutil.L
import com.gm.grasp.pos.utils.viewutil.T
import com.google.gson.Gson

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

/**
 *  收银信息页面
 */

class CashierInfoPresenter(private val mContext: Context,
                           private val mZxRepository: ZxRepository,
                           private val mCashierInfoView: CashierInfoContract.View)
    : CashierInfoContract.Presenter {
    /**
     * Copies each stored payment into a new PayWay with its selection cleared, so the view starts
     * with nothing chosen; an empty table gives an empty list.
     */
    override fun getPayWay() {
        val zxPayment = DbHelper.getZxPayment()
        val arrayList = ArrayList<PayWay>()
        for (payment in zxPayment) {
            val payWay = PayWay()
            payWay.id = payment.id
            payWay.paymentWayType = payment.paymentWayType
            payWay.code = payment.code
            payWay.name = payment.name
            payWay.isSelected = false

            arrayList.add(payWay)
        }
        mCashierInfoView.getPayWaySuccess(arrayList)
    }

    override fun getZFTTotal(entity: ZftEntity) {
        val client = OkHttpClient.Builder().addInterceptor(
                HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> L.i("Http请求： ", message) })
                        .setLevel(HttpLoggingInterceptor.Level.BODY))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()

        // The entity's own JSON form is posted as the request body to the vanGo URL.
        val body = RequestBody.create(MediaType.parse("application/json"), entity.toJson())
        val request = Request.Builder()
                .post(body)
                .url(ZxDataManger.vanGoUrl).build()
        client.newCall(request).enqueue(object : Callback {
            // A network error, an empty body, a parse error or a non-success status each ends in
            // getOrderInfoFail with the original request entity.
            override fun onFailure(call: Call, e: IOException) {
                mCashierInfoView.getOrderInfoFail(entity)
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.body()?.string()
                if (!result.isNullOrEmpty()) {

                    val tMakeEntity: ZftResultEntity = try {
                        Gson().fromJson(result, ZftResultEntity::class.java)
                    } catch (e: Exception) {
                        mCashierInfoView.getOrderInfoFail(entity)
                        return
                    }
                    // Success needs both isSuccess and a statusCode of 200.
                    if (tMakeEntity.isSuccess && tMakeEntity.statusCode == 200) {
                        var total = 0.0
                        tMakeEntity.data.forEach {
                            // Orders with status "0" are left out of the sum. Example: fees 10.5
                            // (status "1") and 3.0 (status "0") give a total of 10.5, which is
                            // sent to the view as the string "10.5".
                            if (it.order_status != "0")
                                total = CalculateUtil.add(total, it.order_fee)
                        }
                        mCashierInfoView.getOrderInfoSuccess(total.toString(), entity)
                    } else {
                        mCashierInfoView.getOrderInfoFail(entity)
                    }
                } else {
                    mCashierInfoView.getOrderInfoFail(entity)
                }

            }
        })
    }

    override fun getHMakeTotal(entity: HMakeRequestEntity) {
        val client = OkHttpClient.Builder().addInterceptor(
                HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message -> L.i("Http请求： ", message) })
                        .setLevel(HttpLoggingInterceptor.Level.BODY))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()

        val body = RequestBody.create(MediaType.parse("application/json"), entity.toJson())
        val request = Request.Builder()
                .post(body)
                .url(ZxDataManger.hMakeUrl).build()
        client.newCall(request).enqueue(object : Callback {
            // Failures here are reported through getHMakeSuccess with 0.0, the same value the view
            // would get for a zero total.
            override fun onFailure(call: Call, e: IOException) {

                mCashierInfoView.getHMakeSuccess(0.0)
            }

            override fun onResponse(call: Call, response: Response) {
                val result = response.body()?.string()
                // A null or non-JSON body throws in the JSONObject constructor and is reported as
                // 0.0.
                val o = try {
                    JSONObject(result)
                } catch (e: Exception) {
                    mCashierInfoView.getHMakeSuccess(0.0)
                    return
                }
                // Code 0 counts as success; any other code reports 0.0 and shows the response's
                // msg text as a long toast.
                if (o.getInt("code") == 0) {
                    if (!result.isNullOrEmpty()) {
                        val hMakeEntity: HMakeResponseEntity = Gson().fromJson(result, HMakeResponseEntity::class.java)
                        // The reported amount is the actual amount plus the discount amount.
                        // Example: total_actual_amount 80 and total_discount_amount 20 give 100.0.
                        mCashierInfoView.getHMakeSuccess(CalculateUtil.add(hMakeEntity.data.total_actual_amount.toDouble(), hMakeEntity.data.total_discount_amount.toDouble()))
                    }
                } else {
                    mCashierInfoView.getHMakeSuccess(0.0)
                    T.showLongToast(mContext, o.getString("msg"))

                }
            }
        })
    }

    override fun insertBill(payInfoEntity: PayInfoEntity) {
        // The LoadingObserver is given mContext, and the view's bindLifecycle transformer ties the
        // request to the view's lifecycle.
        mZxRepository.insertBill(payInfoEntity, mCashierInfoView.bindLifecycle(), object : LoadingObserver<Any>(mContext) {
            override fun onSuccess(result: HttpResult<Any>?) {
                // Only result code 2000 counts as saved; any other code, like onFail, shows the
                // same retry toast. A null result throws here.
                if (result!!.code == 2000) {
                    mCashierInfoView.insertBillSuccess()
                } else {
                    mCashierInfoView.showToast("保存失败,请重试")
                }
            }

            override fun onFail(errorCode: Int, message: String?) {
                mCashierInfoView.showToast("保存失败,请重试")
            }
        })
    }


}
