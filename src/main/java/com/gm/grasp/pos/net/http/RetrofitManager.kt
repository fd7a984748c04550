/*
 * Keeps one process-wide Retrofit setup for the app's HTTP calls. init creates the single
 * instance, and its constructor checks the arguments, builds an OkHttp client and then builds a
 * Retrofit on top of that client. getInstance throws until init has run. Callers use createService
 * to turn an interface into a service, then pass that service's Observable to asyncCall. asyncCall
 * runs the request on the io scheduler and delivers results on the Android main thread, optionally
 * tied to a lifecycle.
 */
package com.gm.grasp.pos.net.http

import android.content.Context
import android.text.TextUtils

import com.google.gson.GsonBuilder
import com.trello.rxlifecycle2.LifecycleTransformer

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import com.gm.grasp.pos.utils.viewutil.L

/**
 * 网络框架单例管理
 */
class RetrofitManagerKt private constructor(context: Context?, baseUrl: String) {

    /**
     * This default client is replaced in initOkHttpClient, and initRetrofit then hands the
     * replacement to Retrofit.
     */
    private var mOkHttpClient: OkHttpClient = OkHttpClient()
    private var mContext: Context
    private var mBaseUrl: String = ""
    private var mRetrofit: Retrofit? = null

    init {
        if (context == null) {
            throw NullPointerException("context not null")
        }
        if (TextUtils.isEmpty(baseUrl)) {
            throw RuntimeException("baseUrl not empty")
        }
        mContext = context
        this.mBaseUrl = baseUrl
        // initOkHttpClient must run first: if the order were swapped, Retrofit would get the plain
        // default client, with no logging and no timeouts.
        initOkHttpClient()
        initRetrofit()
    }

    companion object {

        private var instance: RetrofitManagerKt? = null
        /**
         * Value in seconds, applied separately to the connect, read and write timeouts.
         */
        private var TIME_OUT: Long = 20

        /**
         * 初始化
         * @param context v.getContext()
         * @param baseUrl 请求链接
         */
        fun init(context: Context, baseUrl: String) {
            // Double-checked creation: only the first init call builds the instance, and later
            // calls with another baseUrl are ignored.
            if (instance == null) {
                synchronized(RetrofitManagerKt::class.java) {
                    if (instance == null) {
                        instance = RetrofitManagerKt(context, baseUrl)
                    }
                }
            }
        }

        fun getInstance(): RetrofitManagerKt {
            if (instance == null) {
                throw RuntimeException("RetrofitManger not initialization")
            }
            return instance!!
        }
    }

    private fun initOkHttpClient() {
        // Level.BODY logs request and response headers and bodies through L.e under one tag.
        mOkHttpClient = OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor(
            HttpLoggingInterceptor.Logger { L.e("Http请求", it) })
            .setLevel(HttpLoggingInterceptor.Level.BODY))
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .build()
    }

    private fun initRetrofit() {
        val gson = GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            // 支持自动序列化Map的key值为复杂类型
            .enableComplexMapKeySerialization()
            .create()

        mRetrofit = Retrofit.Builder()
            .baseUrl(mBaseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(mOkHttpClient)
            .build()
    }

    fun <T> createService(clazz: Class<T>): T {
        // mRetrofit is set in the constructor, so the non-null assertion holds once getInstance
        // has returned.
        return mRetrofit!!.create(clazz)
    }

    fun <T> asyncCall(
        lt: LifecycleTransformer<Any>?, observable: Observable<T>, observer: Observer<T>
    ) {
        var source = observable
        if (lt != null) {
            // The lifecycle transformer passes items through unchanged, so the cast keeps the
            // stream typed as T; it ends the stream when the bound lifecycle event occurs.
            source = observable.compose<T>(lt as ObservableTransformer<T, T>)
        }
        // The request work runs on the io scheduler, and observer callbacks run on the main thread
        // so they can touch views.
        source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
