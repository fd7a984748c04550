/*
 * Mutable data class that pairs a bill product with group and child position indexes.
 */
package com.gm.grasp.pos.message

import com.gm.grasp.pos.net.http.param.UploadBillParam

data class PsResetBundleMessage(var groupPosition: Int, var childPosition: Int, var productInfo: UploadBillParam.BillProductInfo)
