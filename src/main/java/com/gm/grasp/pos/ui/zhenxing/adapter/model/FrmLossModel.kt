/*
 * Immutable entry of material name, unit and quantity; generated equality compares all three
 * fields.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter.model

data class FrmLossModel(/** 名称 */
                   val materialName: String,
                   /** 单位 */
                   val unit: String,
                   /** 数量 */
                   val number: Double)
