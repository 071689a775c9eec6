/*
 * Holds a payment check result: order, pay state, amounts, count, pay type and coupon money, all
 * strings.
 */
package com.dordanor.wscs.bean

data class CheckPayBean(
  val oid:String,
  val payState:String,
  val payMoney:String,
  val paySuccessDate:String,
  val growValue:String,
  val orderNum:String,
  val price:String,
  val count:String,
  val payType:String,
  val couponMoney:String
)
