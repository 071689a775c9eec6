/*
 * Holds one item as four strings; data class gives value equality.
 */
package com.dordanor.wscs.bean

data class Low(val id:String,val title:String,val subtitle:String,val imgUrl:String)
