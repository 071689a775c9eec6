/*
 * Shows each KeyAndValueBean as one item_detail_info row, writing its key and value into two
 * TextViews; the list starts as an empty ArrayList.
 */
package com.dordanor.wscs.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.KeyAndValueBean

import java.util.ArrayList

class DetailInfoAdapter<T : KeyAndValueBean> :
	BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_detail_info, ArrayList<T>()) {
	override fun convert(helper: BaseViewHolder, item: T) {
		helper.itemView.apply {
			findViewById<TextView>(R.id.key).text = item.key
			findViewById<TextView>(R.id.value).text = item.value
		}
	}
}
