/*
 * Wraps a MaterialListBean with its materialId and a mutable isChecked flag, which takes part in
 * equality.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter.model

import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.MaterialInformation.MaterialListBean

data class MaterialMultipleModel(
    val materialId: Long,
    val material: MaterialListBean,
    var isChecked: Boolean
)
