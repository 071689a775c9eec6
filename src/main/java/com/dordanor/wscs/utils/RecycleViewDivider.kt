/*
 * An item decoration that leaves a gap after each row (vertical) or each column (otherwise) and
 * paints it. One constructor takes a drawable and uses its intrinsic height. The other takes a
 * height in pixels and a colour and paints with a Paint. getItemOffsets reserves the space, and
 * onDraw fills it for each attached child through drawDivider, which draws whichever of the two
 * was set.
 */
package com.dordanor.wscs.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 列表分割线：纯色（高度 + 颜色）或 drawable（高度取 drawable 的固有高度）
 */
class RecycleViewDivider : RecyclerView.ItemDecoration {

    private val orientation: Int
    /**
     * Set only by the drawable constructor, while mPaint is set only by the colour constructor.
     * Exactly one of them is non-null.
     */
    private var mDivider: Drawable? = null
    private var mPaint: Paint? = null
    private var mDividerHeight: Int

    constructor(context: Context?, orientation: Int, drawableId: Int) : super() {
        this.orientation = orientation
        // A null context or a drawable id that does not resolve throws here through !!.
        mDivider = ContextCompat.getDrawable(context!!, drawableId)
        mDividerHeight = mDivider!!.intrinsicHeight
    }

    constructor(context: Context?, orientation: Int, dividerHeight: Int, dividerColor: Int) : super() {
        this.orientation = orientation
        mDividerHeight = dividerHeight
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint!!.color = dividerColor
        mPaint!!.style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Space goes after every item, including the last, so the list also ends with one gap.
            outRect.set(0, 0, 0, mDividerHeight)
        } else {
            outRect.set(0, 0, mDividerHeight, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The strip starts below the child's bottom margin and spans the parent's width
                // minus its side padding. For example, a child ending at 200 with margin 0 and
                // height 10 gets a strip from 200 to 210.
                val top = child.bottom + params.bottomMargin
                drawDivider(c, parent.paddingLeft, top, parent.width - parent.paddingRight, top + mDividerHeight)
            } else {
                val left = child.right + params.rightMargin
                drawDivider(c, left, parent.paddingTop, left + mDividerHeight, parent.height - parent.paddingBottom)
            }
        }
    }

    private fun drawDivider(c: Canvas, left: Int, top: Int, right: Int, bottom: Int) {
        mDivider?.apply {
            setBounds(left, top, right, bottom)
            draw(c)
        }
        mPaint?.let { c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), it) }
    }
}
