/*
 * Launcher presenter that stores its context and view and adds nothing.
 */
package com.gm.grasp.pos.ui.launcher

import android.content.Context

class LauncherPresenter(val mContext: Context, private val mLauncherView: LauncherContract.View) : LauncherContract.Presenter
