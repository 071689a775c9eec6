/*
 * Passes the ConponCountBean carried by a response to the listener on code 200 and null otherwise,
 * including after an error, so the listener runs once per outcome.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.ConponCountBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 优惠券数量
 */
class CouponCountCallback(private val listener: (ConponCountBean?) -> Unit,
                          private val context: Context, dialogContext: Context
): OkDialogCallBack<NetEntity<ConponCountBean?>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<ConponCountBean?>>) {
        if(response.body().code == 200){
            // The count bean is nullable, so a 200 reply without data also yields null.
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<ConponCountBean?>>) {
        super.onError(response)
        listener(null)
    }
}
