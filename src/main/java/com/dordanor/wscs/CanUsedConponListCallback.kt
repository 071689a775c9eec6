package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 可用优惠券列表
 */
class CanUsedConponListCallback(private val listener: (Any?) -> Unit,
                                private val context: Context, dialogContext: Context
): OkDialogCallBack<NetEntity<out Any>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<out Any>>) {
        // The data is untyped, so the listener must cast it. Any code except 200 gives null.
        if(response.body().code == 200){
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<out Any>>) {
        super.onError(response)
        // Always null, after the base error handling.
        listener(null)
    }
}
