/*
 * Carries a Vip that may be null, plus an isDelete flag.
 */
package com.gm.grasp.pos.message

import com.gm.grasp.pos.net.http.entity.Vip

data class PcChooseVipMessage(val mVip:Vip?,val isDelete: Boolean)
