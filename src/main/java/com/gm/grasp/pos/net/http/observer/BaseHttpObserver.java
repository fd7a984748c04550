/*
 * Turns a request's outcome into onSuccess for a non-null result or onFail(int, String) for
 * everything else. A null result and each listed exception class map to one of the negative codes
 * below, so subclasses see every failure through one code-and-message method. On the result path
 * onEnd runs before either callback.
 */
package com.gm.grasp.pos.net.http.observer;

import android.accounts.NetworkErrorException;

import com.gm.grasp.pos.base.BaseObserver;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public abstract class BaseHttpObserver<T> extends BaseObserver<T> {

    // 不能处理问题
    public final static int CODE_ERROR = -100;
    // 数据处理问题
    public final static int CODE_JSON_ERROR = -50;
    // 服务器连接失败
    public final static int CODE_UNKNOWN_HOST = -60;
    // 网络问题
    public final static int CODE_NETWORK_ERROR = -70;
    // 请求超时
    public final static int CODE_TIMEOUT = -80;
    // 服务器连接失败
    public final static int CODE_CONNECT_FAIL = -90;

    @Override
    public void onNext(T result) {
        // Runs first so whatever onEnd tears down, such as LoadingObserver's dialog, is gone
        // before the handler runs.
        onEnd();
        if(result == null) {
            onFail(CODE_ERROR,"服务器连接失败");
        } else {
            onSuccess(result);
        }
    }

    @Override
    public void onFail(Throwable e) {
        e.printStackTrace();

        // Only the exception class picks the code, and several messages are identical, so tell
        // failures apart by code; for example SocketTimeoutException gives -80.
        if (e instanceof ConnectException) {
            onFail(CODE_CONNECT_FAIL, "服务器连接失败");
        } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException){
            onFail(CODE_TIMEOUT, "请求超时");
        } else if(e instanceof NetworkErrorException) {
            onFail(CODE_NETWORK_ERROR, "服务器连接失败");
        } else if(e instanceof UnknownHostException) {
            onFail(CODE_UNKNOWN_HOST, "服务器连接失败");
        } else if(e instanceof JsonParseException) {
            onFail(CODE_JSON_ERROR, "数据获取失败");
        } else {
            onFail(CODE_ERROR, "服务器连接失败");
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onFail(int errorCode, String errorMsg);

}
