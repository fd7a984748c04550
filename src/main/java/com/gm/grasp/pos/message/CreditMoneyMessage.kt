package com.gm.grasp.pos.message

import com.gm.grasp.pos.net.http.entity.CreditUser

/**
 * desc：余额付款
 */
data class CreditMoneyMessage(val amount:Double,val creditUser:CreditUser)
