/*
 * Views implement this so Rx streams can stop with their lifecycle.
 */
package com.gm.grasp.pos.base

import com.trello.rxlifecycle2.LifecycleTransformer

interface BaseView  {

    /**
     * 自动绑定生命周期
     *
     * @return LifecycleTransformer<T>
     */
    fun <T> bindLifecycle(): LifecycleTransformer<T>
}
