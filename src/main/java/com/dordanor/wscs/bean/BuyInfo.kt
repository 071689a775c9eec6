/*
 * Immutable data class of three text fields: max, payMoney and balance.
 */
package com.dordanor.wscs.bean

data class BuyInfo(val max: String,
                   val payMoney: String,
                   val balance: String)
