/*
 * Filter entry whose key comes from id, whose value comes from name, and whose image is always
 * empty.
 */
package com.dordanor.wscs.bean

import java.io.Serializable

class ListFilterBean(
    var id: String = "",
    var name: String = ""
) : KeyAndValueBean(), Serializable {
    /**
     * When id is empty, the inherited key getter falls back to its own stored field.
     */
    override fun absKey(): String {
        return id
    }

    override fun absValue(): String {
        return name
    }

    override fun absImg(): String {
        return ""
    }
}
