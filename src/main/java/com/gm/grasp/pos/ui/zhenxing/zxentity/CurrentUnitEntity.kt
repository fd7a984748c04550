/*
 * Holds a code and a name, both mutable and non-null strings.
 */
package com.gm.grasp.pos.ui.zhenxing.zxentity

data class CurrentUnitEntity(
    var code: String,
    var name: String
)
