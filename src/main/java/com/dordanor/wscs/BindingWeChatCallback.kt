/*
 * Reports the outcome of a request whose body carries no data. The listener gets the whole
 * NetEntity on code 200, so its fields stay readable, and null for other codes or errors.
 */
package com.dordanor.wscs

import android.app.Activity
import android.content.Context
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 绑定微信
 */
class BindingWeChatCallback(private val listener: (NetEntity<Void?>?) -> Unit,
                            private val activity: Activity,
                            context: Context
): OkDialogCallBack<NetEntity<Void?>>(context){
    override fun onSuccess(response: Response<NetEntity<Void?>>) {
        if(response.body().code == 200){
            listener(response.body())
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<Void?>>) {
        // The base class handles the error before the listener is told.
        super.onError(response)
        listener(null)
    }
}
