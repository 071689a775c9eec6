/*
 * Delivers the MainBean from a response to the listener on code 200, and null for other codes or
 * errors. As an OkJsonCallBack, it takes no Context.
 */
package com.dordanor.wscs

import com.dordanor.wscs.bean.MainBean
import com.dordanor.wscs.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity
import java.util.HashMap

/**
 * 首页
 */
class HomeCallback(private val params:HashMap<*,*>,
                   private val listener:(MainBean?) -> Unit
):OkJsonCallBack<NetEntity<MainBean>>(){

    override fun onSuccess(response: Response<NetEntity<MainBean>>) {
        if(response.body().code == 200){
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<MainBean>>) {
        // Base error handling runs first.
        super.onError(response)
        listener(null)
    }
}
