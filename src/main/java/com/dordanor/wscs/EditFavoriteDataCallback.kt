/*
 * Reports the result of a favorite edit request that returns no data. The listener gets the whole
 * NetEntity on code 200, and null on other codes or errors.
 */
package com.dordanor.wscs

import android.app.Activity
import android.content.Context
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 收藏编辑
 */
class EditFavoriteDataCallback(private val listener: (NetEntity<Void?>?) -> Unit,
                               private val activity: Activity,
                               context: Context
): OkDialogCallBack<NetEntity<Void?>>(context){
    override fun onSuccess(response: Response<NetEntity<Void?>>) {
        if(response.body().code == 200){
            // Passing the body keeps its code and message available to the caller.
            listener(response.body())
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<Void?>>) {
        super.onError(response)
        listener(null)
    }
}
