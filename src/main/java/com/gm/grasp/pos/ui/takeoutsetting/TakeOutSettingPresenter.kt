/*
 * Keeps only the context and does not use the view it receives.
 */
package com.gm.grasp.pos.ui.takeoutsetting

import android.content.Context

class TakeOutSettingPresenter(val mContext: Context, mTakeOutSettingView: TakeOutSettingContract.View) : TakeOutSettingContract.Presenter {

}
