/*
 * Reports a feedback submission to the listener, passing the whole NetEntity on code 200 or null
 * otherwise, and then shows the server's message in a short toast.
 */
package com.dordanor.wscs

import android.content.Context
import android.widget.Toast
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 意见反馈
 */
class FeedBackCallback(private val listener:(NetEntity<Void?>?)->Unit,
                       private val context: Context,
                       dialogContext: Context
):OkDialogCallBack<NetEntity<Void?>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<Void?>>) {
        if(response.body().code==200){
            listener(response.body())
        }else{
            listener(null)
        }
        // The toast runs for every code and after the listener, but it does not run on an error.
        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show()
    }

    override fun onError(response: Response<NetEntity<Void?>>) {
        super.onError(response)
        listener(null)
    }
}
