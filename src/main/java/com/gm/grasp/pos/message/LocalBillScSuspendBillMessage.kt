package com.gm.grasp.pos.message

/**
 * desc：通知挂单数据刷新
 */
class LocalBillScSuspendBillMessage
