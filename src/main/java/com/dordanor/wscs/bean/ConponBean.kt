package com.dordanor.wscs.bean

/**
 * Same money, limit and validityPeriod fields as CanUsedConponBean, but without an id.
 */
data class ConponBean(
    val money:String,
    val limit:String,
    val validityPeriod:String,
    val type:String,
    val describe:String
)
