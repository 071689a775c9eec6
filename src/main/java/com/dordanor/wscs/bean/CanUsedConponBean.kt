/*
 * Holds one coupon's money, limit, id and validity period as strings.
 */
package com.dordanor.wscs.bean

data class CanUsedConponBean(
    val money:String,
    val limit:String,
    val id:String,
    val validityPeriod:String
)
