/*
 * Fills item_news rows from NewsBean items. The image loads with Glide and a cross-fade, while the
 * title and date are copied as plain text.
 */
package com.dordanor.wscs.adapter

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.NewsBean
import com.szw.framelibrary.imageloder.GlideApp
import kotlinx.android.synthetic.main.item_news.view.*

class NewsAdapter<T : NewsBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_news, ArrayList<T>()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.run {
            GlideApp.with(mContext)
                    .load(item.imgUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(img)

            tv_title.text = item.title
            // The date is shown exactly as the bean holds it, with no formatting.
            tv_date.text = item.date
        }
    }

}
