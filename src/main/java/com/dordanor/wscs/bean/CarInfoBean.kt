/*
 * Pairs a CarBean with its BuyInfo in one immutable data class.
 */
package com.dordanor.wscs.bean

data class CarInfoBean(val carInfo: CarBean,
                       val buyInfo: BuyInfo)
