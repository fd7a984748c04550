/*
 * Carries a list of chosen materials; OverFlowActivity's EventBus subscriber merges this list into
 * its own.
 */
package com.gm.grasp.pos.ui.zhenxing.message

import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation

import java.util.ArrayList

data class SelectedMaterialMessage(val message: ArrayList<MaterialInformation.MaterialListBean>)
