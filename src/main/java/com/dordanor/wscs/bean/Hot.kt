/*
 * Open, so subclasses can extend this id, title, subtitle and image-link holder.
 */
package com.dordanor.wscs.bean

open class Hot(
    val id: String,
    /** 标题*/
    val title: String,
    /** 副标题*/
    val subtitle: String,
    /** 图片链接*/
    val imgUrl: String
)
