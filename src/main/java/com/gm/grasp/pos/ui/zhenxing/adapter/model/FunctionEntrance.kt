/*
 * Pairs a numeric id with a display name; equality uses both.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter.model

data class FunctionEntrance(val id: Int,
                            /** 功能名称 */
                            val name: String)
