/*
 * Banner model whose private image address is exposed only through the AbsBanner getter.
 */
package com.dordanor.wscs.bean

class Banner(val type: String, private val imgUrl: String, val linkUrl: String, val isShare: String, val shareTitle: String, val shareDescr: String) :
    AbsBanner {
    override fun getImgUri(): String {
        return imgUrl
    }
}
