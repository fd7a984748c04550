/*
 * Maps RxJava's Observer callbacks onto four abstract hooks. Subscribing calls onStart and each
 * item calls onSuccess. Both normal completion and error call onEnd, and an error then also
 * reaches onFail.
 */
package com.gm.grasp.pos.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
        onStart();
    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        // onEnd runs before onFail, so cleanup has already happened when the failure handler sees
        // the error.
        onEnd();
        onFail(e);
    }

    @Override
    public void onComplete() {
        onEnd();
    }

    public abstract void onStart();

    public abstract void onEnd();

    public abstract void onSuccess(T data);

    public abstract void onFail(Throwable e);

}
