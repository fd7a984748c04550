package com.gm.grasp.pos.message

import com.gm.grasp.pos.net.http.entity.MemberPayResult
import com.gm.grasp.pos.net.http.entity.Vip

/**
 * 会员支付 结果消息实体类
 */
data class VipPayMessage(val money: Double, val memberCardId: Long,val vip:Vip?,
                         val result:MemberPayResult)
