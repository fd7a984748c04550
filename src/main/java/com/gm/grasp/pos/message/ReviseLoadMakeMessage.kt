package com.gm.grasp.pos.message

/**
 * 重新加载加工单
 */
class ReviseLoadMakeMessage
