/*
 * Banner model with mutable text fields defaulting to empty, exposing imgUrl through AbsBanner.
 */
package com.dordanor.wscs.bean

class BannersBean(var imgUrl: String = "") : AbsBanner {
    var adUrl = ""
    var id = ""

    override fun getImgUri(): String {
        return imgUrl
    }


}
