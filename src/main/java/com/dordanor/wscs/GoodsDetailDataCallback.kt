/*
 * Passes the CarBean from a response to the listener on code 200, and null otherwise, including
 * after the base class handles an error.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 查看商品详情
 */
class GoodsDetailDataCallback(private val listener:(CarBean?) -> Unit,
                              private val context:Context,
                              dialogContext: Context):
        OkDialogCallBack<NetEntity<CarBean>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<CarBean>>) {
        if(response.body().code == 200){
            // Whatever the body holds as data is passed on without checks.
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<CarBean>>) {
        super.onError(response)
        listener(null)
    }
}
