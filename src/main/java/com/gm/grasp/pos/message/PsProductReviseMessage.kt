/*
 * Mutable data class that wraps one bill product info record; its generated equality and copy use
 * only that field.
 */
package com.gm.grasp.pos.message

import com.gm.grasp.pos.net.http.param.UploadBillParam

data class PsProductReviseMessage(var productInfo: UploadBillParam.BillProductInfo)
