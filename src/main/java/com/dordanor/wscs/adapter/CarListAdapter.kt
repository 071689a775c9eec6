/*
 * Binds CarBean items into item_carlist rows with the image loaded through Glide with a
 * cross-fade, plus the title, total, unit price, a progress bar and a colored state badge. The
 * companion maps a string state code to a label and to a color resource, and can be called without
 * an adapter instance.
 */
package com.dordanor.wscs.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.CarBean
import com.flyco.roundview.RoundTextView
import com.szw.framelibrary.imageloder.GlideApp

import java.util.ArrayList

class CarListAdapter<T : CarBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_carlist, ArrayList<T>()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        GlideApp.with(mContext).load(item.imgUrl).transition(DrawableTransitionOptions.withCrossFade()).into(helper.itemView.findViewById<ImageView>(R.id.img))
        helper.itemView.findViewById<TextView>(R.id.title).text = item.title
        helper.itemView.findViewById<TextView>(R.id.price).text = "${item.total}万元"
        // progress is parsed and multiplied by 100, so "0.37" becomes 37. A blank or non-numeric
        // value becomes 0, and toInt truncates, so "0.999" gives 99.
        val progress = ((item.progress.toDoubleOrNull() ?: 0.0) * 100).toInt()
        helper.itemView.findViewById<TextView>(R.id.tv_progress ).text = "${progress}%"
        helper.itemView.findViewById<ProgressBar>(R.id.progressBar).progress = progress
        helper.itemView.findViewById<TextView>(R.id.unitPrice).text = "${item.price}元/股"
        helper.itemView.findViewById<RoundTextView>(R.id.state).text = getState(item.state)
        helper.itemView.findViewById<RoundTextView>(R.id.state).delegate.setBackgroundColor(ContextCompat.getColor(mContext, getStateColor(item.state)))
    }

    companion object {
        /**
         * Codes outside "1" to "5" give a "no such state" label instead of failing.
         */
        fun getState(state: String) = when (state) {
            "1" -> "认购中"
            "2" -> "已完成"
            "3" -> "已售出"
            "4" -> "交易中"
            "5" -> "已失效"
            else -> "无此状态"
        }

        /**
         * Only states "1", "2" and "4" get their own color, while "3", "5" and unknown codes all
         * share grey.
         */
        fun getStateColor(state: String): Int {
            return when (state) {
                "1" ->  R.color.color_main_green
                "2" ->  R.color.color_main_orange
                "4" ->  R.color.color_main_blue
                else ->   R.color.MaterialGrey400
            }
        }
    }

}
