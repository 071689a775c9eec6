/*
 * Delivers a CarInfoBean from a response to the listener. It passes the body's data when the code
 * is 200, which may itself be null, and null for any other code or after an error.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.CarInfoBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 购买信息
 */
class BuyInfoCallback(private val listener: (CarInfoBean?) -> Unit,
                           private val context: Context, dialogContext: Context
): OkDialogCallBack<NetEntity<CarInfoBean?>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<CarInfoBean?>>) {
        if(response.body().code == 200){
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<CarInfoBean?>>) {
        // Base error handling runs before the listener is called.
        super.onError(response)
        listener(null)
    }
}
