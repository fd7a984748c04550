/*
 * Wraps one StoreInfo in a mutable property; being a data class, it compares by value.
 */
package com.gm.grasp.pos.ui.zhenxing.message

import com.gm.grasp.pos.ui.zhenxing.zxnet.entity.StoreInfo

data class SelectStoreMessage(var store : StoreInfo)
