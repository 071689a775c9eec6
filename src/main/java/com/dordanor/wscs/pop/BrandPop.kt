/*
 * Drop-down brand picker that shows BrandBean groups in a RecyclerView and jumps to a group when a
 * letter is touched on the WaveSideBarView. The first time data is assigned, a "#" group is put at
 * the front of the list. showPopupWindow(v, id) marks the entries whose id matches before the list
 * is shown again. Tapping an entry sends a shortened title and its key to listener, then closes
 * the popup. Jumps go through moveToPosition; for a row below the screen it sets mIndex and move
 * so that RecyclerViewListener finishes the alignment.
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
import com.dordanor.wscs.adapter.BrandAdapter
import com.dordanor.wscs.bean.BrandBean
import com.dordanor.wscs.bean.Value
import com.vondear.rxui.view.sidebar.WaveSideBarView

import razerdp.basepopup.BasePopupWindow

class BrandPop(context: Activity?, var listener: (title: String, id: String) -> Unit) : BasePopupWindow(context) {

    var data: ArrayList<BrandBean> = ArrayList()
        set(value) {
            field = value
            // Only the first assignment gets the leading "#" group, so assigning again does not
            // stack more headers. The group is inserted into the caller's own list, which shifts
            // every other group down by one.
            if (firstSetData) {
                firstSetData = false
                val list = ArrayList<Value>()
                list.add(Value("", "", "不限品牌"))
                value.add(0, BrandBean("#", list))
            }
            adapter.setNewData(value)
        }

    var default = ""
    var adapter: BrandAdapter<BrandBean>
    private lateinit var inflater: View
    private var firstSetData = true
    var id = ""
    private var title = ""
    private var mIndex = 0
    private var move: Boolean = false


    init {
        title = default

        setDismissWhenTouchOutside(true)

        val linearLayoutManager = LinearLayoutManager(context)
        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).overScrollMode = View.OVER_SCROLL_NEVER
        adapter = BrandAdapter({
            // Labels longer than 6 characters are cut to 6 plus two dots, so an 8-character
            // "ABCDEFGH" becomes "ABCDEF..". A name of exactly 6 characters is kept whole.
            title = if (it.value.length > 6) {
                it.value.substring(0, 6) + ".."
            } else {
                it.value
            }
            id = it.key
            // An empty key replaces the label with default, which the caller can set before the
            // popup is shown.
            if (id.isEmpty()) {
                title = default
            }
            listener(title, id)
            dismiss()
        })

        adapter.bindToRecyclerView(popupWindowView.findViewById<RecyclerView>(R.id.recyclerView))
        popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(RecyclerViewListener(linearLayoutManager))
        popupWindowView.findViewById<WaveSideBarView>(R.id.sideBar).setOnTouchLetterChangeListener { letter ->
            moveToPosition(linearLayoutManager, adapter.data.indexOf(adapter.data.find { it.firstletter == letter }))
        }
    }

    fun showPopupWindow(v: View?, id: String) {
        super.showPopupWindow(v)
        // An entry is checked only when its id equals the given id, so an id that matches nothing
        // leaves every entry unchecked.
        data.forEach {
            it.content.forEach {content->
                content.isCheck = id == content.id
            }
        }
        adapter.setNewData(data)

    }


    private fun moveToPosition(linearLayoutManager: LinearLayoutManager, index: Int) {

        val firstItem: Int = linearLayoutManager.findFirstVisibleItemPosition()
        val lastItem: Int = linearLayoutManager.findLastVisibleItemPosition()
        // A target at or above the first visible row ends up at the top through scrollToPosition
        // alone.
        if (index <= firstItem) {
            popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(index)
        } else if (index <= lastItem) {
            // The target is on screen, so its child index is its offset from the first visible
            // row: a first row of 3 and an index of 5 give child 2. Scrolling by that child's top
            // moves it to the top edge.
            val top: Int = popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(index - firstItem).getTop()
            popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).scrollBy(0, top)
        } else {
            // Target is below the visible range; finish aligning it to the top in onScrolled
            mIndex = index
            popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(index)
            move = true
        }

    }

    inner class RecyclerViewListener(private var linearLayoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // move is cleared first so that the scrollBy below, which fires onScrolled again, is
            // not handled twice.
            if (move) {
                move = false
                val n: Int = mIndex - linearLayoutManager.findFirstVisibleItemPosition()
                // The bounds check skips the alignment when the target row is not among the
                // children that are laid out.
                if (0 <= n && n < popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).getChildCount()) {
                    val top: Int = popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(n).getTop()
                    popupWindowView.findViewById<RecyclerView>(R.id.recyclerView).scrollBy(0, top)
                }
            }
        }
    }


    override fun initShowAnimation(): Animation {
        val set = AnimationSet(false)
        // The panel slides down into place from one screen height above, over 400 ms.
        val animation = TranslateAnimation(0f, 0f, -ScreenUtils.getScreenHeight().toFloat(), 0f)
        animation.duration = 400
        set.addAnimation(animation)
        return set
    }

    override fun getClickToDismissView(): View {
        return popupWindowView
    }

    override fun onCreatePopupView(): View {
        inflater = createPopupById(R.layout.pop_brand)
        return inflater
    }

    override fun initAnimaView(): View {
        return findViewById(R.id.popup_animation)
    }
}
