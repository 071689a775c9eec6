/*
 * Bottom-sheet coupon filter that shows ListFilterBean rows as a single-choice list; the rows are
 * given again each time the popup is shown. Tapping a row moves the check mark to it and sends its
 * id and position to listener without closing the popup. Only the bt_submit button closes it.
 */
package com.dordanor.wscs.pop

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.ListFilterAdapter
import com.dordanor.wscs.bean.ListFilterBean

import razerdp.basepopup.BasePopupWindow

class ListCouponPop(context: Activity?, var listener: (id: String, position: Int) -> Unit) : BasePopupWindow(context), View.OnClickListener {

    var data: ArrayList<ListFilterBean> = ArrayList()
        set(value) {
            // firstSetData is cleared on the first assignment, but nothing else in this class
            // reads it.
            field = value
            if (firstSetData) {
                firstSetData = false
            }
            adapter.setNewData(value)
        }

    var default = ""
    var adapter: ListFilterAdapter<ListFilterBean>
    lateinit var inflater: View
    private var firstSetData = true
    private var title = ""

    init {
        title = default

        setDismissWhenTouchOutside(true)

        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).overScrollMode = View.OVER_SCROLL_NEVER
        // inflater is lateinit, so this line relies on onCreatePopupView having already run during
        // the base class constructor.
        inflater.findViewById<TextView>(R.id.bt_submit).setOnClickListener(this)

        adapter = ListFilterAdapter()
        adapter.bindToRecyclerView(popupWindowView.findViewById<RecyclerView>(R.id.recyclerView))
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEach {
                it.isCheck = false
            }
            adapter.data[position].isCheck = true
            adapter.notifyDataSetChanged()
            listener(adapter.data[position].id, position)
        }
    }


    override fun showPopupWindow() {
        super.showPopupWindow()
        adapter.setNewData(data)

    }

    override fun initShowAnimation(): Animation {
        val set = AnimationSet(false)
        // The panel starts one screen height below its place and slides up over 400 ms.
        val animation = TranslateAnimation(0f, 0f, ScreenUtils.getScreenHeight().toFloat(), 0f)
        animation.duration = 400
        set.addAnimation(animation)
        return set
    }

    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    override fun onCreatePopupView(): View {
        inflater = createPopupById(R.layout.pop_coupon)
        return inflater
    }

    override fun onClick(v: View?) {
        when (v) {
            // Views are compared by identity, so only bt_submit closes the popup and other clicks
            // are ignored.
            inflater.findViewById<TextView>(R.id.bt_submit) -> {
                dismiss()
            }
        }
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.animationView)
    }

}
