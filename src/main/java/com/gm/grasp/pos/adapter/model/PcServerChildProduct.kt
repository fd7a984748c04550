/*
 * Wraps one bill product with its gift flag, total price and checked state.
 */
package com.gm.grasp.pos.adapter.model

import com.gm.grasp.pos.net.http.param.UploadBillParam

data class PcServerChildProduct(
    var id: Long,
    var isGift: Boolean,
    var totalPrice: Double,
    @set:JvmName("setCheckedProp") var isChecked: Boolean,
    @get:JvmName("productInfoProp") var productInfo: UploadBillParam.BillProductInfo
) {
    fun getProductInfo() = productInfo

    fun setChecked(checked: Boolean) {
        isChecked = checked
    }
}
