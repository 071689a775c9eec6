/*
 * Passes one MyOrderBean from the response to the listener when the code is 200, and null
 * otherwise. onError runs the base class's handling first and then reports null, so the listener
 * also hears of failures.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.MyOrderBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class OrderDetailCallback(private val listener: (MyOrderBean?) -> Unit, private val context: Context, dialogContext: Context)
        : OkDialogCallBack<NetEntity<MyOrderBean>>(dialogContext) {

    override fun onSuccess(response: Response<NetEntity<MyOrderBean>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<MyOrderBean>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
