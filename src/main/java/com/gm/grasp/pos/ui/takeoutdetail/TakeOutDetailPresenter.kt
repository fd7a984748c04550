/*
 * Builds the display rows for one stored take-out order and hands them to the view. The order is
 * read through DbHelper, and its productDetails JSON is parsed with Gson into an item type chosen
 * by platform. Each item is then converted into a TakeOutDetailEntity. Eleme and Meituan items
 * carry their spec and attribute text as further JSON strings. WeChat items are matched to local
 * products by id, and bundles carry their sub-items as child rows. The view is called once after
 * the list is complete, and only for these three platforms.
 */
package com.gm.grasp.pos.ui.takeoutdetail

import android.content.Context
import android.util.Log

import com.gm.grasp.pos.db.DbHelper
import com.gm.grasp.pos.manager.PosConstants
import com.gm.grasp.pos.net.http.entity.ElemeOrderInfo
import com.gm.grasp.pos.net.http.entity.TakeOutDetailEntity
import com.gm.grasp.pos.net.http.entity.WeChatOrderInfo
import com.gm.grasp.pos.utils.arrayIsEmpty
import com.google.gson.Gson

class TakeOutDetailPresenter(val mContext: Context, val mTakeOutDetailView: TakeOutDetailContract.View) : TakeOutDetailContract.Presenter {

    override fun getTakeOutByOrderId(orderId: String) {
        // If no order matches the id, the !! on the next use throws and the view is never called.
        val dbTakeOut = DbHelper.getTakeOutOrderByOrderId(orderId)
        val list = ArrayList<TakeOutDetailEntity>()
        Log.e("productDetail", dbTakeOut!!.productDetails)
        if (dbTakeOut.platform == PosConstants.TakeOutType.ELEME_ORDER || dbTakeOut.platform == PosConstants.TakeOutType.MEITUAN_ORDER) {
            val productDetailsEntityArray = Gson().fromJson(dbTakeOut.productDetails, Array<ElemeOrderInfo.ProductDetailItemsBean>::class.java)
            val orderList: List<ElemeOrderInfo.ProductDetailItemsBean> = productDetailsEntityArray.toList()
            if (!arrayIsEmpty(orderList)) {
                orderList.forEach {
                    // newSpecs and attributes are themselves JSON arrays; a null parse result
                    // becomes an empty list, so that field adds no text.
                    val productDetails = Gson().fromJson(it.newSpecs, Array<ElemeOrderInfo.Specs>::class.java)?.toList().orEmpty()
                    val practices = Gson().fromJson(it.attributes, Array<ElemeOrderInfo.Specs>::class.java)?.toList().orEmpty()

                    // Spec values are joined with no separator, e.g. "Large" then "Hot" gives
                    // "LargeHot".
                    var specsDetail = ""
                    if (productDetails.isNotEmpty()) {
                        productDetails.forEach { specs ->
                            specsDetail += specs.value
                        }
                    }
                    var practicesDetail = ""
                    if (practices.isNotEmpty()) {
                        // Meituan text starts with a label and appends bare values. Eleme appends
                        // name:value pairs, each followed by a space, e.g. name "Sugar" with value
                        // "Less" gives "Sugar:Less ".
                        if (dbTakeOut.platform == PosConstants.TakeOutType.MEITUAN_ORDER) practicesDetail = "做法 : "
                        practices.forEach { specs ->
                            practicesDetail += if (dbTakeOut.platform == PosConstants.TakeOutType.ELEME_ORDER) specs.name + ":" + specs.value + " " else specs.value
                        }
                    }

                    // A non-null standard replaces whatever spec text was built from newSpecs.
                    if (it.standard != null) {
                        specsDetail = it.standard.toString()
                    }
                    // Rows from these platforms are never bundles, so the flag is false and there
                    // are no children.
                    list.add(TakeOutDetailEntity(it.name, specsDetail, practicesDetail, it.price, false, it.quantity, null))
                }
            }
            mTakeOutDetailView.getOrderListSuccess(list, dbTakeOut)
        } else if (dbTakeOut.platform == PosConstants.TakeOutType.WECHAT_ORDER) {
            val orderDetails = Gson().fromJson(dbTakeOut.productDetails, Array<WeChatOrderInfo.BillEntityBean.OrderDetailBean>::class.java).toList()

            if (!arrayIsEmpty(orderDetails)) {
                orderDetails.forEach {
                    // WeChat rows take their name from the local product table, so a line whose
                    // product id is not found locally is dropped.
                    val product = DbHelper.getProductById(it.productId)
                    // A bundle line becomes one parent row flagged true, holding its sub-items as
                    // children. Each child also needs a local product, and children whose product
                    // is missing are skipped.
                    if (it.isIsBundle) {
                        val bundleRetailOrder = ArrayList<TakeOutDetailEntity>()
                        it.bundleRetailOrderDetail.forEach { sByb ->
                            val p = DbHelper.getProductById(sByb.productId)
                            p?.apply { bundleRetailOrder.add(TakeOutDetailEntity(this.name, sByb.standardName, sByb.productMemo, sByb.price, false, sByb.qty, null)) }
                        }
                        product?.apply { this.apply { list.add(TakeOutDetailEntity(this.name, it.standardName, it.productMemo, it.price, true, it.qty, bundleRetailOrder)) } }
                    } else {
                        product?.apply {
                            list.add(TakeOutDetailEntity(this.name, it.standardName, it.productMemo, it.price, false, it.qty, null))
                        }
                    }
                }
            }
            // The view is called even when the parsed list is empty, so it clears to no rows.
            mTakeOutDetailView.getOrderListSuccess(list, dbTakeOut)
        }
    }
}
