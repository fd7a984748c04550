/*
 * Fetches payment records for a time range from two remote services and turns them into
 * PayDetailModel lists for the view. Each request method fills and signs a request entity from the
 * current user or store, builds its own OkHttp client, posts the entity as JSON and returns at
 * once. Results arrive later in an OkHttp callback, which parses the body, maps each record to a
 * PayDetailModel and hands the list to the view. After a request is sent, every outcome ends in a
 * view call, and an empty list stands for any failure. The view is fixed at construction and
 * shared by both requests.
 */
package com.gm.grasp.pos.ui.zhenxing.paydetail

import android.content.Context

import com.gm.grasp.pos.PosApp
import com.gm.grasp.pos.manager.DataManager
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.ui.zhenxing.ZxDataManger
import com.gm.grasp.pos.ui.zhenxing.adapter.model.PayDetailModel
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.HMakePayDetailResponseEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.HMakeRequestEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZftEntity
import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.ZftResultEntity
import com.gm.grasp.pos.utils.common.DateTimeUtil
import com.gm.grasp.pos.utils.viewutil.L
import com.gm.grasp.pos.utils.viewutil.T
import com.google.gson.Gson

import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class PayDetailPresenter : PayDetailContract.Presenter {

    val mContext : Context
    val view : PayDetailContract.View

    constructor(mContext: Context, view: PayDetailContract.View) {
        this.mContext = mContext
        this.view = view
    }

    //请求众付通数据
    override fun getZFTTotal(startTime: String, endTime: String) {
        // A new client is built on every call, so the two requests and repeated calls share no
        // connection pool. The logger writes full request and response bodies, and connecting and
        // reading each time out after 20 seconds.
        var okHttpClient = OkHttpClient.Builder()

                .addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor
                        .Logger { message -> L.i("Http请求： ", message) })
                        .setLevel(HttpLoggingInterceptor.Level.BODY))

                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()

        val zftEntity = ZftEntity()
        zftEntity.create_time = startTime
        zftEntity.end_time = endTime
        // Both lookups use !!, so a missing user or store throws here on the calling thread before
        // any request is made, and the view gets no callback.
        zftEntity.business_id = DataManager.getUser()!!.graspPayID
        zftEntity.store_id = DataManager.getStore()!!.storeCode.toString()
        zftEntity.toSign()


        val requestBody = RequestBody
                .create(MediaType.parse("application/json"),
                        zftEntity.toJson())

        val request = Request.Builder()
                .post(requestBody)
                .url(ZxDataManger.getVanGoUrl())
                .build()

        // enqueue returns immediately, and both callbacks run on an OkHttp worker thread, so the
        // view methods are called off the main thread.
        okHttpClient.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                // A network error or timeout reaches the view as an empty list, through the same
                // callback used for real results.
                view.getZftPayDetailSuccess(arrayListOf())
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    var responseStr = response.body()?.string()
                    // When the user has no pay ID, the body is read but ignored, and the view gets
                    // an empty list whatever the server returned.
                    if (zftEntity.business_id.isEmpty()){
                        view.getZftPayDetailSuccess(arrayListOf())
                    }else {
                        // An empty or missing body sends the view an empty list.
                        if (responseStr.isNullOrEmpty()) {
                            view.getZftPayDetailSuccess(arrayListOf())
                            return
                        }
                        var zftResultEntity = Gson().fromJson<ZftResultEntity>(responseStr,
                                ZftResultEntity::class.java)
                        // Both the success flag and a status code of 200 are required; if either
                        // check fails, the view gets an empty list.
                        if (zftResultEntity.isSuccess && zftResultEntity.statusCode == 200){
                            var list = arrayListOf<PayDetailModel>()
                            // Orders with status "0" are dropped. Status "1" puts the fee into the
                            // actual amount with refund 0. Any other status puts it into refund
                            // with actual 0. Discount is always 0. For example, fee "12.5" with
                            // status "1" gives amounts (12.5, 0.0, 0.0, 12.5), and with status "3"
                            // it gives (12.5, 0.0, 12.5, 0.0).
                            zftResultEntity!!.data.filter {
                                it.order_status != "0"
                            }.forEach {
                                if (it.order_status == "1")
                                    list.add(PayDetailModel(PosConstants.ZxPayDetailType.zft,
                                            it!!.order_out_trade_no,
                                            it!!.order_fee.toDouble(),
                                            0.0,
                                            0.0,
                                            it!!.order_fee.toDouble(),
                                            DateTimeUtil.getTransTime(it.create_time)))
                                else
                                    list.add(PayDetailModel(PosConstants.ZxPayDetailType.zft,
                                            it!!.order_out_trade_no,
                                            it!!.order_fee.toDouble(),
                                            0.0,
                                            it!!.order_fee.toDouble(),
                                            0.0,
                                            DateTimeUtil.getTransTime(it.create_time)))
                            }


                            view.getZftPayDetailSuccess(list)
                        }else{
                            //失败
                            view.getZftPayDetailSuccess(arrayListOf())
                        }
                    }
                }catch (e : Exception){
                    e.printStackTrace()
                    view.getZftPayDetailSuccess(arrayListOf())
                }

            }
        })


    }

    //请求哈玛卡支付数据
    override fun getHMakeTotal(startTime: String, endTime: String) {
        // Unlike the first request, the entity is filled and signed before the client is built.
        val hMakeRequestEntity = HMakeRequestEntity()
        hMakeRequestEntity.begin_time = startTime
        hMakeRequestEntity.end_time = endTime
        hMakeRequestEntity.shop_sn= DataManager.getStore()!!.storeCode
        // The timestamp is whole seconds since the epoch, written as a decimal string. Integer
        // division drops the milliseconds, so 5250 ms gives "5".
        hMakeRequestEntity.timestamp = (Date().time/1000).toString()
        hMakeRequestEntity.toSign()

        var okHttpClient = OkHttpClient.Builder()
                .addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor
                        .Logger { message -> L.i("Http请求： ", message) })
                        .setLevel(HttpLoggingInterceptor.Level.BODY))
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build()
        val requestBody = RequestBody
                .create(MediaType.parse("application/json"),
                        hMakeRequestEntity.toJson())

        val request = Request.Builder()
                .post(requestBody)
                .url(ZxDataManger.getHMakePayDetailUrl())
                .build()

        okHttpClient.newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                view.getHMakePayDetailSuccess(arrayListOf())
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    var responseStr = response.body()?.string()
                    // There is no empty-body check here. A null body makes Gson return null, and
                    // reading code from it throws, which the catch below turns into an empty list.
                    var payDetailResponseEntity = Gson().fromJson<HMakePayDetailResponseEntity>(responseStr,
                            HMakePayDetailResponseEntity::class.java)

                    // A code of 0 means success. Each record's four amounts are copied field by
                    // field, and pay_time is passed unchanged, unlike the first request, which
                    // runs create_time through DateTimeUtil.getTransTime.
                    if (payDetailResponseEntity.code == 0 ){
                        var list = arrayListOf<PayDetailModel>()
                        payDetailResponseEntity!!.data.list.forEach { listBean ->
                            list.add(PayDetailModel(PosConstants.ZxPayDetailType.hMake, listBean.sn,
                                    listBean.payable_amount.toDouble(),
                                    listBean.discount_amount.toDouble(),
                                    listBean.refund_amount.toDouble(),
                                    listBean.actual_amount.toDouble(),
                                    listBean.pay_time))
                        }
                        view.getHMakePayDetailSuccess(list)
                    }else{
                        // Any non-zero code sends an empty list and also shows a short toast
                        // through the application context.
                        view.getHMakePayDetailSuccess(arrayListOf())
                        T.showShortToast(PosApp.getApp(),
                                "请求失败,请退出重试")
                    }
                }catch (e : Exception){
                    // A non-numeric amount or a parse error also ends here, so the view gets an
                    // empty list and no toast.
                    e.printStackTrace()
                    view.getHMakePayDetailSuccess(arrayListOf())
                }

            }
        })

    }
}
