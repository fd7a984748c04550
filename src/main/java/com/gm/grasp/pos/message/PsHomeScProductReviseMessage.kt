/*
 * Holds group and child positions with a product; all three fields are reassignable vars.
 */
package com.gm.grasp.pos.message

import com.gm.grasp.pos.net.http.param.UploadBillParam

data class PsHomeScProductReviseMessage(var groupPostion:Int,var childPostion:Int,var productInfo:UploadBillParam.BillProductInfo)
