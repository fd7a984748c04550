/*
 * Wraps a single bill product entry in one read-only value.
 */
package com.gm.grasp.pos.message

import com.gm.grasp.pos.net.http.param.UploadBillParam

data class PcServerAddDishMessage(val productInfo:UploadBillParam.BillProductInfo)
