/*
 * Eight string fields; growth values need parsing before any numeric comparison.
 */
package com.dordanor.wscs.bean

data class MineBean(val header:String,val phone:String,val grade:String,val growValue:String,val startGrowValue:String,
               val nextGrade:String, val nextStartGrowValue:String,val servicePhone:String)
