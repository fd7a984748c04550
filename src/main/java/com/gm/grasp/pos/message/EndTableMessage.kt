package com.gm.grasp.pos.message

/**
 * desc：  结束台位（结完帐、反结帐）
 */
class EndTableMessage {
}
