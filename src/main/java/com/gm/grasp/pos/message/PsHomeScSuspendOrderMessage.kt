/*
 * Carries a single order GUID string as an immutable value.
 */
package com.gm.grasp.pos.message

data class PsHomeScSuspendOrderMessage(val orderGuid:String)
