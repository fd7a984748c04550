/*
 * Helpers that treat null as a failed match or as empty: a reified type check that yields null on
 * mismatch, and emptiness tests for collections and hash maps.
 */
package com.gm.grasp.pos.utils

import java.util.HashMap

/**
 * 类型转换
 */
inline fun<reified T> objConvert(obj: Any?) : T? {
    return if(null == obj)
        null
    else if(obj !is T)
        null
    else
        obj
}


/**
 * 数组/集合是否为空
 */
fun arrayIsEmpty(list: Collection<*>?) : Boolean{
    return null == list || list.isEmpty()
}

/**
 * JvmName keeps this extension's JVM signature apart from the top-level function that takes the
 * same parameter type.
 */
@JvmName("arrayIsEmptyExt")
fun Collection<*>?.arrayIsEmpty(): Boolean = arrayIsEmpty(this)


/**
 * map是否为空
 */
fun mapIsEmpty(map: HashMap<*, *>?): Boolean {
    return null == map || map.isEmpty()
}

@JvmName("mapIsEmptyExt")
fun HashMap<*, *>?.mapIsEmpty(): Boolean = mapIsEmpty(this)
