/*
 * Limits an EditText to two decimal places. It watches each change and cuts everything after the
 * second digit past the point.
 */
package com.dordanor.wscs.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 金额输入框
 */
object MoneyEditText {

    /** 小数点后最多两位，多输入的位数被截掉 */
    fun setPricePoint(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s?.toString() ?: return
                val point = str.indexOf(".")
                // For example, "12.345" has its point at 2 and 6 - 1 - 2 = 3 digits after it, so
                // it becomes "12.34" with the cursor at 5. setText fires the watcher again, but
                // the trimmed text no longer passes this check.
                if (point >= 0 && str.length - 1 - point > 2) {
                    editText.setText(str.substring(0, point + 3))
                    editText.setSelection(point + 3)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }
}
