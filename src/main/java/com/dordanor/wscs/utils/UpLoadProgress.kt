/*
 * Keeps at most one upload progress dialog in sProgress. show first dismisses any open dialog,
 * then builds, shows and stores a new one with the given message. disMissNow closes it and clears
 * the reference.
 */
package com.dordanor.wscs.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import com.dordanor.wscs.R

/**
 * 上传进度框，进度条为 sProgress 里的 R.id.number_progress_bar
 */
object UpLoadProgress {

    var sProgress: Dialog? = null

    fun show(context: Context, text: String, cancelable: Boolean, listener: DialogInterface.OnCancelListener?) {
        disMissNow()
        sProgress = Dialog(context).apply {
            setContentView(R.layout.dialog_upload_progress)
            findViewById<TextView>(R.id.tv_message).text = text
            setCancelable(cancelable)
            setOnCancelListener(listener)
            show()
        }
    }

    fun disMissNow() {
        sProgress?.dismiss()
        sProgress = null
    }
}
