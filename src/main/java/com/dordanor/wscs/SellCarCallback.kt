/*
 * Passes the body's NetEntity to the listener on code 200 and null otherwise. The toast with the
 * server's message comes after the listener call, so it appears after whatever the listener does,
 * for any code.
 */
package com.dordanor.wscs

import android.content.Context
import android.widget.Toast
import com.dordanor.wscs.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class SellCarCallback(
    private val params: HashMap<*, *>,
    private val listener: (NetEntity<Void>?) -> Unit,
    private val context: Context
) : OkJsonCallBack<NetEntity<Void>>() {

    override fun onSuccess(response: Response<NetEntity<Void>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body())
        } else {
            listener.invoke(null)
        }
        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show()
    }

    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
