package com.gm.grasp.pos.message

import com.gm.grasp.pos.net.http.param.UploadBillParam

//加菜需要的费用
data class AddDishSuspendOrderMessage(val uploadBill: UploadBillParam)
