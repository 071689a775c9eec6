/*
 * Hands the listener the list of CanUsedConponBean from a response, or null, calling it exactly
 * once whether the request succeeds or fails.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.CanUsedConponBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 可用优惠券列表
 */
class CanUsedConponListCallback(private val listener: (List<CanUsedConponBean>?) -> Unit,
                                private val context: Context, dialogContext: Context
): OkDialogCallBack<NetEntity<List<CanUsedConponBean>>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<List<CanUsedConponBean>>>) {
        // Any code except 200 gives null.
        if(response.body().code == 200){
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<CanUsedConponBean>>>) {
        // The base class handles the error first. The listener then gets null, the same value as
        // for a non-200 code, so the two failures look alike.
        super.onError(response)
        listener(null)
    }
}
