package com.gm.grasp.pos.message

/**
 * 刷新消息
 */
class TableListRefreshMessage
