/*
 * Reports a request whose NetEntity carries no data: the listener gets the body when its code is
 * 200, and null for any other code or after the parent's error handling.
 */
package com.dordanor.wscs

import android.app.Activity
import android.content.Context
import android.widget.Toast

import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class UnderLineCallback(val listener: (NetEntity<Void>?) -> Unit, val activity: Activity, context: Context?) : OkDialogCallBack<NetEntity<Void>>(context) {
    override fun onSuccess(response: Response<NetEntity<Void>>) {
        if (response.body().code == 200)
            listener(response.body())
        else
            listener(null)
        // The server message is toasted for every successful response, whether or not the code was
        // 200.
        Toast.makeText(activity, response.body().message, Toast.LENGTH_SHORT).show()
    }

    override fun onError(response: Response<NetEntity<Void>>) {
        super.onError(response)
        listener(null)
    }

}
