package com.dordanor.wscs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** 测试共用的视图操作 */

/** 深度优先找第一个满足条件的视图 */
fun find(view: View, match: (View) -> Boolean): View? = when {
    match(view) -> view
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), match) }.firstOrNull()
    else -> null
}

/** 视图树里所有 TextView 的文字 */
fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.text?.toString())

/** 点一个视图; 没有点击监听时点它所在的那一行 */
fun click(view: View) {
    var v = view
    while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
    v.performClick()
}

/** 已关闭的页面把结果交回启动它的页面 */
fun back(host: Activity, screen: Activity) {
    assertTrue(screen.isFinishing)
    shadowOf(host).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
}
