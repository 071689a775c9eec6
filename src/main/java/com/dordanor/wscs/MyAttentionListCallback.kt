package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class MyAttentionListCallback(
    private val listener: (Any?) -> Any?,
    private val context: Context,
    dialogContext: Context
) : OkDialogCallBack<Any>(dialogContext) {

    override fun onSuccess(response: Response<Any>) {
        // The body is typed Any, so it is cast to NetEntity here; a body of another type throws
        // ClassCastException.
        if ((response.body() as NetEntity<*>).code == 200) {
            listener.invoke((response.body() as NetEntity<*>).data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<Any>) {
        super.onError(response)
        listener.invoke(null)
    }
}
