/*
 * Immutable record for one order row: order number, buyUnit, time kept as unparsed text, and
 * amount; generated equality compares all four fields.
 */
package com.gm.grasp.pos.ui.zhenxing.adapter.model

data class CheckMaterialModel(/** 单号 */
                              val orderName: String,
                              /** 领用人id */
                              val buyUnit: String,
                              /** 时间 */
                              val dateTime: String,
                              /** 金额 */
                              val amount: Double)
