/*
 * Requests a string result and reports it to a callback: a body with code 200 hands its data to
 * the listener, while any other code, or an error after the base class's onError, hands null.
 */
package com.dordanor.wscs

import com.dordanor.wscs.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class LeastWithdrawCallback(
    private val params: HashMap<*, *>,
    private val listener: (String?) -> Unit
) : OkJsonCallBack<NetEntity<String>>() {

    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
