/*
 * View helpers shared by the tests: searching and collecting text depth-first, forced layout so
 * list rows bind, clicks that climb to a view with a listener, and handing a finished screen's
 * result back to its host.
 */
package com.dordanor.wscs

import android.app.Activity
import android.view.View
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** 测试共用的视图操作 */

/** 深度优先找第一个满足条件的视图 */
fun find(view: View, match: (View) -> Boolean): View? = when {
    match(view) -> view
    // A preorder search: the sequence stops at the first subtree that yields a match.
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), match) }.firstOrNull()
    else -> null
}

/** 视图树里所有 TextView 的文字 */
fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

/** 在 1080x1920 里布局两遍, 让列表 (含嵌套列表) 的各行绑定出来 */
fun layout(v: View) = repeat(2) {
    // EXACTLY specs give the view a fixed 1080x1920 size, so a RecyclerView has room to bind rows.
    v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    v.layout(0, 0, 1080, 1920)
}

/** 点弹窗列表里文字为 text 的一行 */
fun tapText(root: View, text: String) {
    layout(root)
    var v = find(root) { it is TextView && it.text.toString() == text }!!
    // Climbs from the matching text up to the RecyclerView's direct child, which is the row; the
    // text must sit inside a RecyclerView.
    while (v.parent !is RecyclerView) v = v.parent as View
    v.performClick()
}

/** 点一个视图; 没有点击监听时点它所在的那一行 */
fun click(view: View) {
    var v = view
    // Climbs up to the nearest ancestor with a listener; if none has one, the topmost View is
    // clicked.
    while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
    v.performClick()
}

/** 已关闭的页面把结果交回启动它的页面 */
fun back(host: Activity, screen: Activity) {
    // The screen must already have called finish().
    assertTrue(screen.isFinishing)
    // The screen's own intent identifies the request, so Robolectric delivers the result code and
    // intent to the matching startActivityForResult call on host.
    shadowOf(host).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
}
