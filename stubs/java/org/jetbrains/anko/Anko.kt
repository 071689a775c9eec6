// Stand-in for Anko (org.jetbrains.anko): only the members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

const val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * Reading returns currentTextColor in this stub, unlike Anko, whose getter cannot be called.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

class _LinearLayout(context: Context) : LinearLayout(context) {
    fun <T : View> T.lparams(width: Int, height: Int, init: LinearLayout.LayoutParams.() -> Unit): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

fun Context.verticalLayout(init: _LinearLayout.() -> Unit): LinearLayout {
    val layout = _LinearLayout(this)
    layout.orientation = LinearLayout.VERTICAL
    layout.init()
    return layout
}

fun ViewGroup.textView(init: TextView.() -> Unit): TextView {
    val view = TextView(context)
    view.init()
    addView(view)
    return view
}
