/*
 * Binds MyOrderBean orders into item_my_order rows. The string state code becomes a label and a
 * background color through the companion helpers, and amounts, date, share count and dividend are
 * formatted with unit suffixes. The saleLay section shows only for state "2". Otherwise it is set
 * to GONE, so a recycled row does not keep it from an earlier sold order.
 */
package com.dordanor.wscs.adapter

import android.support.v4.content.ContextCompat
import android.view.View

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.MyOrderBean
import com.szw.framelibrary.imageloder.GlideApp
import kotlinx.android.synthetic.main.item_my_order.view.*

class GoodsOrderAdapter<T : MyOrderBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_my_order, null) {


    companion object {
        /**
         * Maps the state codes "1" to "4" to display labels, and any other code falls to the
         * catch-all label. For example, "2" gives 已售出.
         */
        fun getState(state:String):String{
            return when (state) {
                "1" -> "未售出"
                "2" -> "已售出"
                "3" -> "已过期"
                "4" -> "交易中"
                else -> "无此状态"
            }
        }

        /**
         * Returns a color resource id rather than a color, so callers resolve it with
         * ContextCompat.getColor. Only "1" and "4" get distinct colors, and every other code,
         * known or not, is grey.
         */
        fun getStateColor(state:String):Int{
            return when (state) {
                "1" -> R.color.LightGreen
                "2" -> R.color.MaterialGrey400
                "3" -> R.color.MaterialGrey400
                "4" -> R.color.color_main_blue
                else -> R.color.MaterialGrey400
            }
        }
    }


    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.run {
            tv_orderNum.text = item.num
            state.text = getState(item.state)
            state.delegate.backgroundColor = ContextCompat.getColor(mContext,getStateColor(item.state))
            GlideApp.with(mContext)
                    .load(item.imgUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(img)
            tv_title.text = item.title
            buyPrice.text = String.format("%s万元",item.total)
            salePrice.text = String.format("%s万元",item.sell)
            tv_time.text = String.format("%s,认购",item.date)
            tv_num.text = String.format("%s股",item.count)
            tv_sharePrice.text = String.format("%s元",item.dividend)
            if (item.state == "2"){
                saleLay.visibility = View.VISIBLE
            }else{
                saleLay.visibility = View.GONE
            }
        }
    }


}
