/*
 * Passes the whole data-less NetEntity to the listener when the code is 200, and null for any
 * other code or after a failed request, so a non-null argument means success. dialogContext goes
 * only to the OkDialogCallBack base.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class MyAttentionClearLoseCallback(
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
