/*
 * Holds a context and the host-choice view, adding no behaviour.
 */
package com.gm.grasp.pos.ui.hostchoose

import android.content.Context

class HostChoosePresenter(
    val mContext: Context,
    private val mLoginView: HostChooseContract.View) : HostChooseContract.Presenter
