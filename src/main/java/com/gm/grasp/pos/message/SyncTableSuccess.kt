package com.gm.grasp.pos.message

/**
 * 同步桌头成功
 */
class SyncTableSuccess
