/*
 * Gives the listener the list of ConponBean from a response, or null, with one call per outcome.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.ConponBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 优惠券列表
 */
class ConponListCallback(private val listener: (List<ConponBean>?) -> Unit,
                                private val context: Context, dialogContext: Context
): OkDialogCallBack<NetEntity<List<ConponBean>>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<List<ConponBean>>>) {
        // Any code except 200 gives null.
        if(response.body().code == 200){
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<ConponBean>>>) {
        // Base error handling runs before the listener is told. A request error and a non-200 code
        // both reach it as null.
        super.onError(response)
        listener(null)
    }
}
