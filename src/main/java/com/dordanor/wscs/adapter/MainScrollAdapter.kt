/*
 * Binds Hot items into item_main_scroll cells, sizing each cell to a third of the screen width so
 * three fit across. For example, a 1080 px screen gives 360 px cells.
 */
package com.dordanor.wscs.adapter

import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.Hot
import com.szw.framelibrary.imageloder.GlideApp
import kotlinx.android.synthetic.main.item_main_scroll.view.*

class MainScrollAdapter<T : Hot> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_main_scroll, ArrayList<T>()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.run {
            // Integer division drops the remainder, so three cells can fall up to 2 px short of
            // the full width.
            layoutParams.width = ScreenUtils.getScreenWidth()/3
            hot_title_1.text = item.title
            hot_sub_1.text = item.subtitle
            GlideApp.with(mContext)
                    .load(item.imgUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(hot_img_1)
        }
    }

}
