/*
 * Declares a public class with no fields or methods, so its instances carry no data.
 */
package com.gm.grasp.pos.ui.zhenxing.zxnet.entity;

public class CheckMaterialEntity {
}
