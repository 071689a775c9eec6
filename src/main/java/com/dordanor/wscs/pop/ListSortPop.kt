/*
 * A drop-down list popup that slides in from above and reports taps through listener. The owner
 * fills it with setData and records which filter slot it serves with setPosition. It then opens it
 * with showPopupWindow(view, id), which checks the row whose id matches. mPosition is kept between
 * openings, so it must be set again before the popup serves a different slot.
 */
package com.dordanor.wscs.pop

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

import com.blankj.utilcode.util.ScreenUtils
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.ListFilterAdapter
import com.dordanor.wscs.bean.ListFilterBean

import razerdp.basepopup.BasePopupWindow

/**
 * Sort and price share this popup. A tap reports the item's name (default for the first, "no
 * filter" item), its id and the position given by setPosition, then closes the popup.
 */
class ListSortPop(context: Activity?, var listener: (title: String, id: String, position: Int) -> Unit) : BasePopupWindow(context) {

    /**
     * The title reported when row 0 is tapped, in place of that row's own name. It stays empty
     * until the owner sets it.
     */
    var default = ""
    var adapter: ListFilterAdapter<ListFilterBean>
    private var mPosition = 0

    init {
        setDismissWhenTouchOutside(true)

        val recyclerView = popupWindowView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        adapter = ListFilterAdapter()
        adapter.bindToRecyclerView(recyclerView)
        adapter.setOnItemClickListener { _, _, i ->
            val item = adapter.data[i]
            // For example, tapping row 0 with default "价格" sends ("价格", row0.id, mPosition); any
            // other row sends its own name.
            listener(if (i == 0) default else item.name, item.id, mPosition)
            dismiss()
        }
    }

    fun setData(data: ArrayList<ListFilterBean>) {
        adapter.setNewData(data)
    }

    fun setPosition(position: Int) {
        mPosition = position
    }

    /** 只勾选 id 相同的一项 */
    fun showPopupWindow(v: View?, id: String) {
        super.showPopupWindow(v)
        adapter.data.forEach {
            // Every row's flag is rewritten, so an id that matches no row clears all checks.
            it.isCheck = it.id == id
        }
        adapter.notifyDataSetChanged()
    }

    override fun initShowAnimation(): Animation {
        val set = AnimationSet(false)
        // Starts one full screen height above its place and slides down over 400 ms.
        val animation = TranslateAnimation(0f, 0f, -ScreenUtils.getScreenHeight().toFloat(), 0f)
        animation.duration = 400
        set.addAnimation(animation)
        return set
    }

    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    override fun onCreatePopupView(): View {
        return createPopupById(R.layout.pop_list_sort)
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.popup_animation)
    }
}
