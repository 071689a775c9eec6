/*
 * Renders KeyAndValueBean filter options as rows showing the value text, an optional icon from
 * absImg(), and a blue title with a check icon when isCheck is set. The selection lives on the
 * beans and the adapter only reflects it, so whoever toggles isCheck has to rebind the rows.
 */
package com.dordanor.wscs.adapter

import android.support.v4.content.ContextCompat
import android.view.View

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.KeyAndValueBean
import com.szw.framelibrary.imageloder.GlideApp
import kotlinx.android.synthetic.main.item_list_filter.view.*
import org.jetbrains.anko.textColor

class ListFilterAdapter<T: KeyAndValueBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_list_filter, ArrayList<T>()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.run {
            title.text = item.value
            // An empty image path hides the icon with GONE, so the title takes the space and a
            // recycled row does not show the previous option's picture.
            if (item.absImg().isNotEmpty()){
                img.visibility = View.VISIBLE
                GlideApp.with(mContext)
                        .load(item.absImg())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(img)
            }else{
                img.visibility = View.GONE
            }

            title.textColor = ContextCompat.getColor(mContext,
                    if (item.isCheck) R.color.color_main_blue else R.color.MaterialGrey700)

            // Passing null when unchecked clears an end icon that a recycled row may still carry
            // from a checked option.
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,
                    if (item.isCheck) ContextCompat.getDrawable(mContext, R.mipmap.icon_select_check) else null,null)

            setBackgroundColor(ContextCompat.getColor(mContext,R.color.White))
        }
    }

}
