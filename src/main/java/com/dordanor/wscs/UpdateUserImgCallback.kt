/*
 * Passes the string data of a NetEntity reply to the listener when its code is 200, and null for
 * any other code or, after the parent's error handling, for a failed request.
 */
package com.dordanor.wscs

import com.dordanor.wscs.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

import java.util.HashMap

class UpdateUserImgCallback(val params: HashMap<*, *>, val listener: (String?) -> Unit) : OkJsonCallBack<NetEntity<String>>() {
    override fun onSuccess(response: Response<NetEntity<String>>) {
        if (response.body().code == 200) {
            listener(response.body().data)
        } else
            listener(null)
    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener(null)
    }

}
