/*
 * Reports the outcome of a request whose body carries no data. On code 200 the whole NetEntity
 * goes to the listener, which can still read its code and message. Other codes and errors send
 * null.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class MakeAppointmentCallback(
    private val listener: (NetEntity<Void>?) -> Unit,
    private val context: Context,
    dialogContext: Context
) : OkDialogCallBack<NetEntity<Void>>(dialogContext) {

    override fun onSuccess(response: Response<NetEntity<Void>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body())
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
