/*
 * Declares the contract that banner models implement to expose their image address.
 */
package com.dordanor.wscs.bean

interface AbsBanner {
    fun getImgUri(): String
}
