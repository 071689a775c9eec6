/*
 * Binds each favorited CarBean into an item_favorite_goods row. The state label and its background
 * color come from CarListAdapter's state helpers, the image loads through Glide with a cross-fade,
 * and the total gets a 万元 suffix. The shared FavoriteActivity.Edit_Type flag decides whether the
 * radio button shows, and rows only follow a change to it once they are bound again.
 */
package com.dordanor.wscs.adapter

import android.support.v4.content.ContextCompat
import android.view.View

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.module.FavoriteActivity
import com.szw.framelibrary.imageloder.GlideApp
import kotlinx.android.synthetic.main.item_favorite_goods.view.*

class FavoriteAdapter<T : CarBean> : BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_favorite_goods, ArrayList<T>()) {

    override fun convert(helper: BaseViewHolder, item: T) {
        helper.itemView.run {
            state.text = CarListAdapter.getState(item.state)
            state.delegate.backgroundColor = ContextCompat.getColor(mContext,CarListAdapter.getStateColor(item.state))
            GlideApp.with(mContext)
                    .load(item.imgUrl)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(img)
            tv_title.text = item.title
            buyPrice.text = String.format("%s万元",item.total)


            // Visibility changes only for "1" and "0"; any other Edit_Type leaves whatever
            // visibility the recycled row already had.
            if (FavoriteActivity.Edit_Type=="1"){
                radioButton.visibility = View.VISIBLE
            }else if (FavoriteActivity.Edit_Type=="0"){
                radioButton.visibility = View.INVISIBLE
            }

            // This is set on every bind, in edit mode or not, so a recycled row never keeps the
            // previous item's check.
            radioButton.isChecked=item.isCheck
        }
    }

}
