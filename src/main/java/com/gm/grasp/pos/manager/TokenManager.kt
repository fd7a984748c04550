/*
 * Returns a fixed token literal from getToken without any lookup or state.
 */
package com.gm.grasp.pos.manager

object TokenManager {
    fun getToken():String{
        return  ""
    }
}
