/*
 * Keeps one Retrofit instance for the app, built on an OkHttp client whose first interceptor
 * redirects every request to a chosen host and reshapes JSON replies. init must run before
 * getInstance, which throws otherwise. Later init calls are ignored, so the first base URL stays.
 * Services come from createService. asyncCall and asyncCall1 subscribe Rx observables on an IO
 * thread and deliver on the main thread, optionally bound to a lifecycle, while syncCall blocks
 * and returns the body or null.
 */
package com.gm.grasp.pos.net.http;

import android.content.Context;
import android.text.TextUtils;

import com.gm.grasp.pos.PosApp;
import com.gm.grasp.pos.base.BaseObserver;
import com.gm.grasp.pos.manager.DataManager;
import com.gm.grasp.pos.utils.viewutil.L;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSource;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 说   明: Retrofit 管理类
 */
public class RetrofitManager {

    private Context mContext = null;   //没用到，先保留
    /**
     * Used only as the Retrofit base; the interceptor replaces host and port on each request
     * anyway.
     */
    private String mBaseUrl = null;    //Base_api
    private OkHttpClient mOkHttpClient = null;
    private Retrofit mRetrofit = null;

    private static RetrofitManager instance;
    /**
     * Seconds, applied to both the connect and read timeouts.
     */
    private static int TIME_OUT = 60;//设置接口超时时长(s)

    private RetrofitManager(Context context, String baseUrl) {
        if (context == null) {
            throw new NullPointerException("context not null");
        }
        if (TextUtils.isEmpty(baseUrl)) {
            throw new RuntimeException("baseUrl not empty");
        }
        // The application context is kept so the long-lived singleton holds no Activity.
        this.mContext = context.getApplicationContext();
        this.mBaseUrl = baseUrl;
        // Order matters: initRetrofit hands mOkHttpClient to the builder, so the client must exist
        // first.
        initOkHttpClient();
        initRetrofit();
    }

    /**
     * 初始化，项目启动时调用
     *
     * @param context context
     * @param baseUrl baseUrl
     */
    public static void init(Context context, String baseUrl) {
        // A second call, even with another URL, leaves the first instance in place.
        if (instance == null) {
            instance = new RetrofitManager(context, baseUrl);
        }
    }

    /**
     * 获取单例
     *
     * @return RetrofitManager 单例
     */
    public static RetrofitManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("RetrofitManager not initialization");
        }
        return instance;
    }

    /**
     * 初始化 OKHttp
     */
    private void initOkHttpClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        String originUrl = "http://" + originalRequest.url().host() + ":" + originalRequest.url().port();
                        // Any URL containing api/Waimai goes to a take-out host over https. Every
                        // other request goes to the PosApp base address with its scheme unchanged.
                        if (originalRequest.url().toString().contains("api/Waimai")) {
                            //外卖URL
                            if (DataManager.INSTANCE.getEleme_appKey().equals("b") || DataManager.INSTANCE.getEleme_appKey().equals("a")) {
                                originUrl = "https://takeout-test.example";
                            } else {
                                originUrl = "https://takeout.example";
                            }
                            if (!TextUtils.isEmpty(originUrl)) {
                                Request.Builder newBuilder = originalRequest.newBuilder();
                                HttpUrl baseUrl = HttpUrl.parse(originUrl);
                                HttpUrl newFullUrl = originalRequest.url()
                                        .newBuilder()
                                        .scheme("https") //更换网络协议
                                        .host(baseUrl.host()) //更换主机名
                                        .port(baseUrl.port()) //更换端口
                                        .build();
                                originalRequest = newBuilder.url(newFullUrl).build();
                            }
                        } else {
                            // Read on each request, so a changed base address applies without
                            // rebuilding Retrofit.
                            originUrl = PosApp.Companion.getBaseUrl();   //基础地址
                            // An empty base address leaves the request untouched.
                            if (!TextUtils.isEmpty(originUrl)) {
                                Request.Builder newBuilder = originalRequest.newBuilder();
                                HttpUrl baseUrl = HttpUrl.parse(originUrl);

                                HttpUrl newFullUrl = originalRequest.url()
                                        .newBuilder()
                                        .host(baseUrl.host()) //更换主机名
                                        .port(baseUrl.port()) //更换端口
                                        .build();
                                originalRequest = newBuilder.url(newFullUrl).build();
                            }
                        }


                        Response originalResponse = chain.proceed(originalRequest);

                        // string() reads and closes the original body, which is why a new body
                        // built from this text has to replace it; the whole reply is held in
                        // memory.
                        String bodyString = originalResponse.body().string();  //响应信息解析后赋值
                        L.e("拦截器执行。。。。。。");
                        // Copies status, headers and protocol; request() here is the rewritten
                        // request that was actually sent.
                        return new Response.Builder()
                                .body(createNewResponseBody(originalRequest, originalResponse, bodyString))
                                .headers(originalResponse.headers())
                                .code(originalResponse.code())
                                .message(originalResponse.message())
                                .request(originalResponse.request())
                                .protocol(originalResponse.protocol())
                                .build();
                    }

                    private ResponseBody createNewResponseBody(Request originalRequest, Response originalResponse, String bodyString) {
                        return new ResponseBody() {
                            @Override
                            public MediaType contentType() {
                                return originalResponse.body().contentType();
                            }

                            @Override
                            public long contentLength() {
                                return originalResponse.body().contentLength();
                            }

                            @Override
                            public BufferedSource source() {
                                // For non-take-out replies whose data field holds JSON as a
                                // string, that string is parsed in place so Gson sees nested
                                // structure. For example, {"code":2000,"data":"{\"id\":1}"}
                                // becomes {"code":2000,"data":{"id":1}}.
                                try {
                                    String realBodyString = bodyString;
                                    // A body that is not a JSON object, or that lacks a data key,
                                    // throws and falls through to the original text below. An
                                    // empty object is also returned unchanged.
                                    JSONObject jsonObject = new JSONObject(bodyString);
                                    if (jsonObject.length() > 0) {
                                        //外卖接口直接返回原结果
                                        if (!originalRequest.url().toString().contains("api/Waimai")) {
                                            // getString also turns numbers and nested values into
                                            // text. A number such as 5 becomes "5", which does not
                                            // start with a bracket and is left alone.
                                            String data = jsonObject.getString("data");
                                            if (!TextUtils.isEmpty(data) && ((data.startsWith("{") && data.endsWith("}"))
                                                    || (data.startsWith("[") && data.endsWith("]")))) {
                                                if (data.startsWith("{")) {
                                                    //包装成json格式
                                                    jsonObject.put("data", new JSONObject(data));
                                                } else if (data.startsWith("[")) {
                                                    //包装成json格式
                                                    jsonObject.put("data", new JSONArray(data));
                                                }
                                                realBodyString = jsonObject.toString();
                                                return Okio.buffer(Okio.source(new ByteArrayInputStream(realBodyString.getBytes())));
                                            }
                                        }

                                    }

                                    return Okio.buffer(Okio.source(new ByteArrayInputStream(realBodyString.getBytes())));
                                } catch (Exception exp) {
                                    exp.printStackTrace();
                                }
                                return Okio.buffer(Okio.source(new ByteArrayInputStream(bodyString.getBytes())));
                            }
                        };
                    }
                })
                .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {//添加日志拦截器
                    @Override
                    public void log(String message) {
                        // Added after the rewriting interceptor, so it logs the rewritten request
                        // and the reply before reshaping. BASIC level writes only the request and
                        // response lines.
                        L.i("Http请求： ", message);
                    }
                }).setLevel(HttpLoggingInterceptor.Level.BASIC))
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)    //连接超时
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)                 //读取超时
                .build();
    }

    /**
     * 初始化 Retrofit
     */
    private void initRetrofit() {

        /**
         * 设置 Gson 解析规则
         */
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()                    // 格式化输出的 JSON
                .disableHtmlEscaping()                  // 禁用 HTML 转义
                .enableComplexMapKeySerialization()     // 支持 Map 的 key 为复杂对象
                .create();

        // Retrofit tries converters in the order added, so the scalars converter handles String
        // return types before Gson sees them.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())  //支持返回String
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mOkHttpClient)
                .build();
    }

    //  API方法获取，如 OperationService operationService = RetrofitManager.getInstance().createService(OperationService.class);
    public <T> T createService(Class<T> serviceClass) {
        // Builds a proxy on the shared Retrofit, so every service uses the same client and
        // interceptors.
        return mRetrofit.create(serviceClass);
    }

    /**
     * 异步请求
     *
     * @param lifecycleTransformer
     * @param observable           被观察者
     * @param observer             观察者
     * @param <T>                  泛型
     */
    public <T> void asyncCall(LifecycleTransformer lifecycleTransformer, Observable observable, BaseObserver<T> observer) {
        if (lifecycleTransformer != null) {
            // With a transformer the subscription ends with the bound lifecycle; null skips this,
            // and the stream runs to completion.
            observable = observable.compose(lifecycleTransformer);  //防止内存泄漏
        }
        // Network work runs on the IO scheduler and observer callbacks on the main thread, where
        // they can update views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 异步请求
     *
     * @param observable 被观察者
     * @param observer   观察者
     * @param <T>        泛型
     */
    public <T> void asyncCall1(Observable observable, BaseObserver<T> observer) {
        // Same threading as asyncCall, without any lifecycle binding.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 同步请求
     *
     * @param call retrofit2.Call
     * @param <T>  泛型
     * @return 请求结果
     */
    public <T> T syncCall(Call<T> call) {
        try {
            // Blocks the calling thread until the reply arrives.
            retrofit2.Response<T> response = call.execute();
            // Only HTTP 200 yields the body. Any other code, including other 2xx, and any
            // exception give null, so null cannot tell an error from an empty body.
            if (response != null && response.isSuccessful() && response.code() == 200) {
                return response.body();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
