/*
 * Bundles banner, news, hot and two Low lists plus one title string.
 */
package com.dordanor.wscs.bean

data class MainBean(val banners:List<Banner>,
               val lastNews:List<NewsBean>,
               val hot:List<Hot>,
               val lowTitle:String,
               val lowList:List<Low>,
               val lowList1:List<Low>)
