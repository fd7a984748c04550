/*
 * Presenter for the member menu; it keeps the context and view but defines no behavior.
 */
package com.gm.grasp.pos.ui.vipmenulist

import android.content.Context

class VipMenuListPresenter(val mContext: Context,val mVipMenuListView: VipMenuListContract.View): VipMenuListContract.Presenter{

}
