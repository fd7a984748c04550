package com.gm.grasp.pos.message

/**
 * 刷新账单列表
 */
class RefreshBillListMessage
