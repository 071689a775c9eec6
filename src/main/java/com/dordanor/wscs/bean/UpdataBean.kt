/*
 * Holds upgrade flags kept as strings, plus a link and tip text.
 */
package com.dordanor.wscs.bean

data class UpdataBean(val isUpgrade: String,
                      val isMust: String,
                      val loadUrl: String,//网址
                      val tip: String//提示
)
