/*
 * Runs a task supplied by the caller on one scheduler and delivers its results on another,
 * optionally tied to a lifecycle through a LifecycleTransformer. AsyncExeCallback holds both
 * sides: onAsyncRun produces values through the emitter, and each value or the error message comes
 * back through onSuccess or onFail.
 */
package com.gm.grasp.pos.utils

import com.trello.rxlifecycle2.LifecycleTransformer
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable

object RxUtil {

    abstract class AsyncExeCallback<T> {
        abstract fun onAsyncRun(emitter: ObservableEmitter<T>)
        abstract fun onSuccess(result: T)
        abstract fun onFail(msg: String)
    }

    fun <T> asyncExecute(aLifecycleTransformer: LifecycleTransformer<T>?, subScheduler: Scheduler, obsScheduler: Scheduler, asyncExeCallback: AsyncExeCallback<T>) {
        // The task decides what is emitted: each emitter.onNext becomes one onSuccess call, while
        // emitter.onError, or an exception thrown inside onAsyncRun, which Observable.create
        // routes to onError, ends in onFail.
        var observable = Observable.create<T> { emitter -> asyncExeCallback.onAsyncRun(emitter) }
        if(null != aLifecycleTransformer)
            observable = observable.compose(aLifecycleTransformer)
        observable
                .subscribeOn(subScheduler)
                .observeOn(obsScheduler)
                .subscribe(object : Observer<T> {
                    override fun onComplete() {
                    }

                    // The Disposable is not kept, so this subscription can only be ended early
                    // through the lifecycle transformer.
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(t: T) {
                        asyncExeCallback.onSuccess(t)
                    }

                    override fun onError(e: Throwable) {
                        // A throwable without a message reaches onFail as an empty string.
                        asyncExeCallback.onFail(e.message ?: "")
                    }

                })
    }
}
