/*
 * Carries one car's details as constructor properties, mostly read-only text plus image URL and
 * BaseInfo lists.
 */
package com.dordanor.wscs.bean

class CarBean(val id: String, val imgUrl: String, val title: String, val price: String, val total: String,
              val progress: String, val sell: String, val sellDate: String, val state: String,
              var isCheck: Boolean=false, val addTime: String, val cardNum: String,
              val imgUrls: List<String>, val sellprice: String, val abonusPrice: String, val presaleprice: String,
              val baseInfo: List<BaseInfo>, val servicePhone: String, val residue: String, val expiredDate: String, var isAttention: String)
