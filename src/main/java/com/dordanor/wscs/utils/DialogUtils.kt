/*
 * Builds the app's AlertDialogs for confirming a delete, leaving a payment page and editing a
 * quantity. Each dialog shows at once on the given context and has a 确定 and a 取消 button. Only 确定
 * acts; 取消 just closes the dialog.
 */
package com.dordanor.wscs.utils

import android.app.Activity
import android.content.Context
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.widget.EditText

/**
 * app 自己的对话框
 */
object DialogUtils {

    /** 删除确认，点确定后执行listener */
    fun delete(context: Context, listener: () -> Unit) {
        AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("确定要删除吗？")
                .setPositiveButton("确定") { _, _ -> listener() }
                .setNegativeButton("取消", null)
                .show()
    }

    /** 支付页返回确认，点确定关闭页面 */
    fun payBack(activity: Activity) {
        AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定要放弃支付吗？")
                .setPositiveButton("确定") { _, _ -> activity.finish() }
                .setNegativeButton("取消", null)
                .show()
    }

    /** 输入数量，点确定把输入的数交给listener，没输入则交回原数量 */
    fun changeNum(context: Context, num: Long, listener: (Long) -> Unit) {
        val editText = EditText(context)
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.setText(num.toString())
        // Moves the cursor to the end of the prefilled number.
        editText.setSelection(editText.text.length)
        AlertDialog.Builder(context)
                .setTitle("修改数量")
                .setView(editText)
                .setPositiveButton("确定") { _, _ -> listener(editText.text.toString().toLongOrNull() ?: num) }
                .setNegativeButton("取消", null)
                .show()
    }
}
