/*
 * Defines the view and presenter pair for changing a member's level. The presenter fetches a
 * member by number, the member types, and the levels of a chosen type, then submits the
 * adjustment. The view receives each result or a toast.
 */
package com.gm.grasp.pos.ui.vipadjustmoney

import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.entity.VipType
import com.gm.grasp.pos.net.http.entity.VipTypeLevel
import com.gm.grasp.pos.net.http.param.VipLevelAdjustParam
import com.gm.grasp.pos.view.viewinterface.ToastView

interface VipAdjustLevelContract {

    interface View : BaseView, ToastView {

        fun setVip(vip: Vip?)

        fun operateSuccess()
        fun setVipTypeList(vipTypeList: List<VipType>)

        /**
         * Nullable because the presenter may pass a value read from its per-type cache.
         */
        fun setVipTypeLevelList(vipTypeLevel: List<VipTypeLevel>?)

    }


    interface Presenter : BasePresenter {

        fun adjustVipLevel(
            vipLevelAdjustParam: VipLevelAdjustParam
        )

        fun getVip(
            vipNum: String
        )

        fun getVipTypeList()

        /**
         * The implementing presenter caches the answer per type id, so a repeated call may return
         * without any request.
         */
        fun getVipTypeLevelList(vipTypeId: Long)
    }

}
