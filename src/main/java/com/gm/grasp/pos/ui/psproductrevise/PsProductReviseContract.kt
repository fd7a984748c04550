/*
 * Defines the view and presenter pair shared by the product revise screens. The view receives
 * callbacks with product standards, with make-way and taste options, and when a save succeeds. The
 * presenter loads and saves a bill product line, either with a standard, quantity and member, or
 * with a make-way and taste selection.
 */
package com.gm.grasp.pos.ui.psproductrevise

import com.gm.grasp.pos.adapter.model.ChooseMakeWay
import com.gm.grasp.pos.adapter.model.ChooseTaste
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.net.http.param.UploadBillParam
import com.gm.grasp.pos.view.viewinterface.ToastView

import java.util.ArrayList

interface PsProductReviseContract {

    interface View : BaseView, ToastView {
        fun getProductInfo(standardList: List<DbProdStandard>, name: String, isMake: Boolean)
        /**
         * The last two lists are the product's own make-way and taste ids, which the chooser uses
         * to enforce a mandatory selection.
         */
        fun getMakeWay(makeWayList: ArrayList<ChooseMakeWay>, tasteList: ArrayList<ChooseTaste>,productMakeWayIds:ArrayList<Long>,productTasteIds:ArrayList<Long>)
        fun saveProductSuccess(productInfo: UploadBillParam.BillProductInfo)
    }

    interface Presenter : BasePresenter {
        fun loadProduct(productInfo: UploadBillParam.BillProductInfo)
        /**
         * productStandard and vip may be null.
         */
        fun saveReviseProduct(productInfo: UploadBillParam.BillProductInfo, productStandard: DbProdStandard?, num: Double,vip: Vip?)
        fun loadMakeWay(productInfo: UploadBillParam.BillProductInfo)
        /**
         * Receives the make ways and tastes checked in the chooser on confirm.
         */
        fun saveMakeWay(productInfo: UploadBillParam.BillProductInfo,makeWayList: java.util.ArrayList<ChooseMakeWay>,tasteList: java.util.ArrayList<ChooseTaste>)
    }
}
