/*
 * Passes the data-less NetEntity to the listener when the code is 200, and null for other codes or
 * errors. The context argument goes to the OkDialogCallBack base, while activity is kept as a
 * field.
 */
package com.dordanor.wscs

import android.app.Activity
import android.content.Context
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class SharingResultsCallback(
    private val listener: (NetEntity<Void>?) -> Unit,
    private val activity: Activity,
    context: Context
) : OkDialogCallBack<NetEntity<Void>>(context) {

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
