/*
 * Reports a request for a verification code. The listener gets a string on code 200 and null on
 * any other code or an error, and a short toast with the server message follows every onSuccess.
 */
package com.dordanor.wscs

import android.content.Context
import android.widget.Toast
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity
import java.util.HashMap

/**
 * 获取验证码-callback
 * params 参数
 * listener 返回监听
 */
class GetSecurityCodeCallback(private val context:Context,
                              dialogContext: Context,
                              private val params:HashMap<*,*>,
                              private val listener:(String?)->Unit,
                              private val toastContext: Context
):OkDialogCallBack<NetEntity<String>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<String>>) {
        if(response.body().code==200){
            // Null data on code 200 becomes an empty string, so null reaches the listener only on
            // failure.
            listener(response.body().data?:"")
        }else{
            listener(null)
        }
        // The toast uses toastContext, not context, and runs after the listener.
        Toast.makeText(toastContext, response.body().message, Toast.LENGTH_SHORT).show()
    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener(null)
    }

}
