package com.gm.grasp.pos.message

/**
 * desc：  并台
 */
data class MergeTableMessage(val newTableGuid:String)
