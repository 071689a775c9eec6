/*
 * Open plain class keeping reference equality; MainBean's lastNews holds these.
 */
package com.dordanor.wscs.bean

open class NewsBean(val id:String,val title:String,val date:String,val imgUrl:String)
