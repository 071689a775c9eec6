/*
 * Delivers a string from a response to the listener on code 200, and null for other codes or
 * errors, calling it once per outcome.
 */
package com.dordanor.wscs

import com.dordanor.wscs.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity
import java.util.HashMap

/**
 * 最低充值金额
 */
class LeastRechargeCallback(private val params:HashMap<*,*>,
                            private val listener:(String?)->Unit
):OkJsonCallBack<NetEntity<String?>>(){

    override fun onSuccess(response: Response<NetEntity<String?>>) {
        if(response.body().code == 200){
            // The string is passed as it is, so null data also yields null.
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<String?>>) {
        super.onError(response)
        listener(null)
    }
}
