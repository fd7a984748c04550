/*
 * Keeps the context and settings view but has no behaviour of its own.
 */
package com.gm.grasp.pos.ui.settings

import android.content.Context

class SettingsPresenter(
        val mContext: Context,
        val mSettingsview: SettingsContract.View) : SettingsContract.Presenter
