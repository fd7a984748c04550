/*
 * Holds two fixed lists of payment-way type ids taken from PosConstants. The member list is the
 * general list without VIP and GUANZHANG. Both are shared mutable ArrayLists, so a caller that
 * edits one changes it for every other user.
 */
package com.gm.grasp.pos.manager

class PayManagers {
    companion object {
        val PAY_WAY_TYPE_LIST: ArrayList<Int> = arrayListOf(
                PosConstants.PayConst.PayWayTypeId.RMB,
                PosConstants.PayConst.PayWayTypeId.VIP,
                PosConstants.PayConst.PayWayTypeId.BANFK_CARD,
                PosConstants.PayConst.PayWayTypeId.GRASP,
                PosConstants.PayConst.PayWayTypeId.TAKE_OUT,
                PosConstants.PayConst.PayWayTypeId.OTHER,
                PosConstants.PayConst.PayWayTypeId.GUANZHANG)


        // 会员的支付方式
        val VIP_PAY_WAY_TYPE_LIST: ArrayList<Int> = arrayListOf(
                PosConstants.PayConst.PayWayTypeId.RMB,
                PosConstants.PayConst.PayWayTypeId.BANFK_CARD,
                PosConstants.PayConst.PayWayTypeId.GRASP,
                PosConstants.PayConst.PayWayTypeId.TAKE_OUT,
                PosConstants.PayConst.PayWayTypeId.OTHER)
    }
}
