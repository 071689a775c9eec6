/*
 * Binds balance-record beans into item_balance_record rows, starting from an empty ArrayList. Each
 * row shows the title and date. The amount gets its sign and color from isIncrease: "1" shows
 * +money in main blue, and "0" shows -money in red.
 */
package com.dordanor.wscs.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.BalanceRecordBean

import java.util.ArrayList

class AccountBalanceRecordAdapter<T : BalanceRecordBean> :
	BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_balance_record, ArrayList<T>()) {
	override fun convert(helper: BaseViewHolder, entity: T) {
		val itemView = helper.itemView
		// For any isIncrease value other than "1" or "0", this bind writes neither the text nor
		// the color of the price view.
		if (entity.isIncrease == "1") {
			itemView.findViewById<TextView>(R.id.tv_price).text = String.format("+%s", entity.money)
			itemView.findViewById<TextView>(R.id.tv_price).setTextColor(ContextCompat.getColor(mContext, R.color.color_main_blue))
		} else if (entity.isIncrease == "0") {
			itemView.findViewById<TextView>(R.id.tv_price).setTextColor(ContextCompat.getColor(mContext, R.color.red))
			itemView.findViewById<TextView>(R.id.tv_price).text = String.format("-%s", entity.money)
		}
		itemView.findViewById<TextView>(R.id.tv_title).text =entity .title
		itemView.findViewById<TextView>(R.id.tv_date).text = entity.date
	}
}
