/*
 * Immutable data class holding a material's name, unit name and quantity; generated equality
 * compares all three fields.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter.model

data class CheckDetailModel(/** 名称 */
                            val materialName: String,
                            /** 单位 */
                            val unitName: String,
                            /** 数量 */
                            val checkNum: Double)
