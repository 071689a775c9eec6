/*
 * Delivers the MyOrderBean list on code 200. Other codes, like request errors, reach the listener
 * only as null, and the server's message is dropped.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.MyOrderBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class OrderListCallback(
    private val listener: (List<MyOrderBean>?) -> Unit,
    private val context: Context,
    dialogContext: Context
) : OkDialogCallBack<NetEntity<List<MyOrderBean>>>(dialogContext) {

    override fun onSuccess(response: Response<NetEntity<List<MyOrderBean>>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<MyOrderBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
