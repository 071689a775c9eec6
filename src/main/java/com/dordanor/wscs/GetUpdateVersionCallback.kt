/*
 * Delivers the UpdataBean from a response to the listener on code 200, and null for other codes or
 * after an error, so one call is made per outcome.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.UpdataBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 获取新版本更新-callback
 * listener 返回监听
 */
class GetUpdateVersionCallback(private val listener: (UpdataBean?)->Unit,
                               private val context: Context,
                               dialogContext: Context
):OkDialogCallBack<NetEntity<UpdataBean?>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<UpdataBean?>>) {
        if(response.body().code==200){
            // The data may be null here, and the listener cannot tell that apart from a failure.
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<UpdataBean?>>) {
        super.onError(response)
        listener(null)
    }

}
