/*
 * Single-method callback interface that hands one item of type T to its implementer.
 */
package com.evralio.cocovideo.base

interface RecyclerOnItemClickListener<T> {
    fun onClick(item: T)
}
