/*
 * Pairs a view with a presenter for the product revision screens. The presenter's load methods
 * answer through the view callbacks: loadMakeWay through getMakeWay, and loadProduct presumably
 * through getProductInfo. The save methods write the edits back for the given line id.
 */
package com.gm.grasp.pos.ui.productrevise

import com.gm.grasp.pos.adapter.model.ChooseMakeWay
import com.gm.grasp.pos.adapter.model.ChooseTaste
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.view.viewinterface.ToastView

interface ProductReviseContract {

    /**
     * ChooseMakeWayFragment implements this view but fills only getMakeWay, leaving getProductInfo
     * empty.
     */
    interface View : BaseView, ToastView {
        /**
         * 填充商品信息
         */
        fun getProductInfo(standardList: List<DbProdStandard>, name: String, isMake: Boolean)

        /**
         * 填充所有做法口味
         */
        fun getMakeWay(makeWayList: ArrayList<ChooseMakeWay>, tasteList: ArrayList<ChooseTaste>, productMakeWayIds: ArrayList<Long>, productTasteIds: ArrayList<Long>)

    }

    /**
     * saveReviseProduct takes a nullable standard together with a Double quantity.
     */
    interface Presenter : BasePresenter {
        /**
         * 获取商品信息
         */
        fun loadProduct(scProdId: Long, productId: Long)

        /**
         * 获取所有做法口味
         */
        fun loadMakeWay(scProdId: Long, productId: Long)

        /**
         * 保存商品数据
         */
        fun saveReviseProduct(scProdId: Long, productStandard: DbProdStandard?, num: Double)

        /**
         * 保存做法口味
         */
        fun saveMakeWay(scProdId: Long, makeWayList: ArrayList<ChooseMakeWay>, tasteList: ArrayList<ChooseTaste>)
    }
}
