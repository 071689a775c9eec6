/*
 * Eight string fields in an open class; MyOrderBean embeds one.
 */
package com.dordanor.wscs.bean

open class OrderInfo(val id:String,val num:String,val date:String,val count:String,val payType:String,val payMoney:String,val dividend:String,val couponMoney:String)
