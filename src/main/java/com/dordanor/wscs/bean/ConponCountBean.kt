/*
 * Holds counts of unused, used and expired coupons, each as a string.
 */
package com.dordanor.wscs.bean

data class ConponCountBean(
    val unusedCount:String,
    val usedCount:String,
    val expiredCount:String
)
