/*
 * Uploads a list of images one at a time and joins the returned paths with commas. Each callback
 * handles the image at index count. On success it records that path and, if images remain, starts
 * the next upload through DataCtrlClass.pushImgData, whose callback returns the joined rest. While
 * a request runs, a dialog shows the position and uploadProgress moves its bar.
 */
package com.dordanor.wscs

import android.content.Context
import com.daimajia.numberprogressbar.NumberProgressBar
import com.dordanor.wscs.utils.UpLoadProgress
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.szw.framelibrary.utils.net.NetEntity
import com.szw.framelibrary.utils.net.callback.JsonCallback

/**
 * count is the zero-based index of the image this request uploads, and images is the full list
 * passed along every step of the chain; the dialog shows count+1 of images.size, for example 1/3
 * for the first of three.
 */
class PushImgDataCallback(
    private val context: Context,
    private val count: Int,
    private val images: List<Any>,
    private val listener: (String?) -> Unit
) : JsonCallback<NetEntity<String>>() {

    /**
     * Holds this step's path plus a comma, then the rest of the chain. With paths a, b and c, the
     * last step returns "c", the middle one "b,c" and the first "a,b,c".
     */
    private var str = ""

    override fun onStart(request: Request<NetEntity<String>, out Request<*, *>>?) {
        super.onStart(request)
        UpLoadProgress.show(context, "上传中 ${count+1}/${images.size}", false, null)
    }

    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (response.body().code == 200) {
            str += response.body().data + ","
            if (count < images.size - 1) {
                // Upload the next image and append its result to the collected paths
                DataCtrlClass.pushImgData(context, images, count + 1) {
                    str += it
                    // A failed later upload hands on null, not the paths with "null" appended.
                    listener.invoke(if (it == null) null else str)
                }
            } else {
                // Last image: drop the trailing comma
                if (str.isNotEmpty()) {
                    str = str.substring(0, str.length - 1)
                }
                listener.invoke(str)
            }
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener.invoke(null)
    }

    override fun uploadProgress(progress: Progress) {
        UpLoadProgress.sProgress?.apply {
            val numberProgressBar = findViewById<NumberProgressBar>(R.id.number_progress_bar)
            // fraction runs from 0 to 1, so 0.42 shows as 42. Nothing changes when no dialog is
            // showing.
            numberProgressBar?.progress = (100 * progress.fraction).toInt()
        }
    }

    override fun onFinish() {
        UpLoadProgress.disMissNow()
    }
}
