/*
 * Turns a login response into a User for the caller. Code 200 passes the body's data on. Any other
 * code shows the server's message as a short toast and passes null. An error passes null after the
 * base class has handled it.
 */
package com.dordanor.wscs

import android.content.Context
import android.widget.Toast
import com.dordanor.wscs.bean.User
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class LoginCallback(
    private val context: Context,
    dialogContext: Context,
    private val params: HashMap<*, *>,
    private val listener: (User?) -> Unit,
    private val toastContext: Context
) : OkDialogCallBack<NetEntity<User>>(dialogContext) {

    override fun onSuccess(response: Response<NetEntity<User>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            // The toast uses toastContext, while dialogContext goes only to the OkDialogCallBack
            // base.
            Toast.makeText(toastContext, response.body().message, Toast.LENGTH_SHORT).show()
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<User>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
