/*
 * Serializable key/value base with a selection flag, where subclasses supply the preferred key,
 * value and image.
 */
package com.dordanor.wscs.bean

import java.io.Serializable

abstract class KeyAndValueBean : Serializable {
    /**
     * The getter returns absKey() unless it is empty, in which case it falls back to the assigned
     * field.
     */
    var key = ""
        get() = if (absKey().isEmpty()) field else absKey()
    var value = ""
        get() = if (absValue().isEmpty()) field else absValue()
    var isCheck = false// 是否选中
    abstract fun absKey(): String

    abstract fun absValue(): String

    abstract fun absImg(): String


}
