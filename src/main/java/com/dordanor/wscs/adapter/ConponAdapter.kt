/*
 * Binds coupon beans into item_conpon rows that show the amount, description and validity period,
 * and styles each row by its type code. Type "0" (usable) hides the stamp icon and uses the red
 * background and red text. Type "1" (used) shows the couponuse stamp with the same red styling.
 * Any other type is treated as expired, with the couponoff stamp and background and color_69 text.
 */
package com.dordanor.wscs.adapter

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.ConponBean

class ConponAdapter<T : ConponBean> :
	BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_conpon, null) {
	override fun convert(helper: BaseViewHolder, item: T) {
		// run makes itemView the receiver, so each findViewById below looks inside this row.
		helper.itemView.run {
			findViewById<TextView>(R.id.tv_money).text = item.money
			findViewById<TextView>(R.id.tv_describe).text = item.describe
			findViewById<TextView>(R.id.tv_validityPeriod).text = String.format("期限：%s", item.validityPeriod)
			if (item.type=="0"){//可用
				// Every branch sets the icon visibility, the background and both text colors, so a
				// recycled row never keeps the styling of a previous coupon.
				findViewById<ImageView>(R.id.iv_coupon).visibility = View.GONE
				findViewById<LinearLayout>(R.id.ll_coupon).setBackgroundResource(R.mipmap.couponon)//红色
				findViewById<TextView>(R.id.tv_money).setTextColor(ContextCompat.getColor(mContext, R.color.red))
				findViewById<TextView>(R.id.tv_coupon1).setTextColor(ContextCompat.getColor(mContext, R.color.red))
			} else if (item.type=="1"){//使用
				findViewById<ImageView>(R.id.iv_coupon).visibility = View.VISIBLE
				findViewById<ImageView>(R.id.iv_coupon).setImageResource(R.mipmap.couponuse)
				findViewById<LinearLayout>(R.id.ll_coupon).setBackgroundResource(R.mipmap.couponon)//红色背景
				findViewById<TextView>(R.id.tv_money).setTextColor(ContextCompat.getColor(mContext, R.color.red))
				findViewById<TextView>(R.id.tv_coupon1).setTextColor(ContextCompat.getColor(mContext, R.color.red))
			} else {//已过期
				findViewById<ImageView>(R.id.iv_coupon).visibility = View.VISIBLE
				findViewById<ImageView>(R.id.iv_coupon).setImageResource(R.mipmap.couponoff)
				findViewById<LinearLayout>(R.id.ll_coupon).setBackgroundResource(R.mipmap.couponoff)//灰色背景
				findViewById<TextView>(R.id.tv_money).setTextColor(ContextCompat.getColor(mContext, R.color.color_69))
				findViewById<TextView>(R.id.tv_coupon1).setTextColor(ContextCompat.getColor(mContext, R.color.color_69))
			}
		}

	}
}
