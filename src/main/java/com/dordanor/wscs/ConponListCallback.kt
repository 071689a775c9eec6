package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 优惠券列表
 */
class ConponListCallback(private val listener: (Any?) -> Unit,
                                private val context: Context, dialogContext: Context
): OkDialogCallBack<NetEntity<out Any>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<out Any>>) {
        // Untyped data goes to the listener as is. Any code except 200 gives null.
        if(response.body().code == 200){
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<out Any>>) {
        super.onError(response)
        // Errors also give null, after the base handling.
        listener(null)
    }
}
