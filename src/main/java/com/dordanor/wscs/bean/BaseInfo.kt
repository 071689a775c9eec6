/*
 * KeyAndValueBean subclass whose key, value and image overrides each return an empty string.
 */
package com.dordanor.wscs.bean

class BaseInfo:KeyAndValueBean(){
    override fun absKey(): String {
        return ""
    }

    override fun absValue(): String {
        return ""
    }

    override fun absImg(): String {
        return ""
    }

}
