/*
 * Unwraps an HttpResult envelope: server code 2000 passes the whole envelope to onSuccess, and any
 * other code goes to onFail with the server's own code and message.
 */
package com.gm.grasp.pos.net.http.observer;

import com.gm.grasp.pos.net.http.result.model.HttpResult;

public abstract class HttpResultObserver<T> extends BaseHttpObserver<HttpResult<T>> {

    @Override
    public void onNext(HttpResult<T> result) {
        onEnd();
        if(result == null) {
            onFail(CODE_ERROR,"请求出错");
        } else {
            // 2000 表示请求成功
            if(2000 == result.getCode()) {
                onSuccess(result);
            } else {
                onFail(result.getCode(), result.getMsg());
            }
        }
    }

}
