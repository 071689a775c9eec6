/*
 * Shows picked image URIs as square thumbnails, capped at the constructor's count. Clicks on
 * bt_close are registered as child clicks, so the owner handles removal through the child-click
 * listener.
 */
package com.dordanor.wscs.adapter

import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dordanor.wscs.R
import com.szw.framelibrary.imageloder.GlideApp
import kotlinx.android.synthetic.main.item_push_img.view.*

class PushAdapter(val count:Int) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_push_img,ArrayList()) {

    // Works like minOf(data.size, count): count 9 with 12 URIs shows 9 rows, and the rest are
    // never bound.
    override fun getItemCount(): Int {
        return if (data.size > count) {
            count
        } else {
            data.size
        }
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.itemView.run {
            GlideApp.with(mContext)
                    .load(Uri.parse(item))
                    .into(imgs)
            helper.addOnClickListener(R.id.bt_close)
            val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // With 54dp of margins at 3x density, a 1080 px screen gives (1080 - 162) / 3 = 306 px
            // per side.
            layoutParams.width = (ScreenUtils.getScreenWidth()- SizeUtils.dp2px(54f))/3
            layoutParams.height = (ScreenUtils.getScreenWidth()- SizeUtils.dp2px(54f))/3
            // The close button shows on every item except the last one in data. A single entry is
            // itself the last, so it gets none.
            bt_close.visibility = if (helper.adapterPosition!=data.size-1&&data.size-1!=0 ) View.VISIBLE else View.GONE
            setLayoutParams(layoutParams)
        }
    }
}
