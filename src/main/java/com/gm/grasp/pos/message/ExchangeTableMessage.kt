package com.gm.grasp.pos.message

/**
 * desc：  换台
 */
data class ExchangeTableMessage(val newTableGuid:String)
