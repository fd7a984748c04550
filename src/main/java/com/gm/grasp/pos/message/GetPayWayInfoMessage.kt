/*
 * Pairs a list of bill payment entries with one member card ID.
 */
package com.gm.grasp.pos.message

import com.gm.grasp.pos.net.http.param.UploadBillParam

data class GetPayWayInfoMessage(val payWayInfo:ArrayList<UploadBillParam.BillPayInfo>,val memberCardId:Long )
