/*
 * Holds a list of PayWay entries; as a plain class, it compares by identity.
 */
package com.gm.grasp.pos.ui.zhenxing.message

import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.PayWay

import java.util.ArrayList

class ZxSelectedPayWayMessage(val payWays: ArrayList<PayWay>)
