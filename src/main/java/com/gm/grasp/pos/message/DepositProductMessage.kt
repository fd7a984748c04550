/*
 * Carries selected product entries; the ArrayList stays mutable through this reference.
 */
package com.gm.grasp.pos.message

import com.gm.grasp.pos.adapter.SelectProductInfo

data class DepositProductMessage(val dataList: ArrayList<SelectProductInfo>)
