/*
 * Open plain class, no generated equals or copy; wraps CarBean, OrderInfo and strings.
 */
package com.dordanor.wscs.bean

open class MyOrderBean(val carInfo:CarBean, val orderInfo:OrderInfo, val id:String,val imgUrl:String,val title:String,val total:String,
                  val sell:String,val num:String,val date:String,val count:String,val dividend:String,val state:String)
