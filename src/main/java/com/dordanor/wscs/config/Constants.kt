/*
 * Shared string keys, where each constant's value equals its own name.
 */
package com.dordanor.wscs.config

object Constants{
    const val Collection_Edit="Collection_Edit"
    const val GoodsOrderComment_Camera="GoodsOrderComment_Camera"//相机
    const val Receiver_Location="Receiver_Location"//定位
}
