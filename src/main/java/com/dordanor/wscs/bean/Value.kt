/*
 * Maps the id, image and name onto KeyAndValueBean's key, image and value accessors.
 */
package com.dordanor.wscs.bean

open class Value(var id: String, var imgUrl: String, var name: String)
    : KeyAndValueBean() {
    override fun absImg(): String = imgUrl

   override fun absKey() = id

    override fun absValue() = name

}
