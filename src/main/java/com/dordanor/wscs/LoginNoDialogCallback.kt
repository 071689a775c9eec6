/*
 * Handles the login result the same way as LoginCallback but extends OkJsonCallBack and shows no
 * toast: the listener gets the User on code 200 and null on other codes or errors.
 */
package com.dordanor.wscs

import com.dordanor.wscs.bean.User
import com.dordanor.wscs.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class LoginNoDialogCallback(
    private val listener: (User?) -> Unit
) : OkJsonCallBack<NetEntity<User>>() {

    override fun onSuccess(response: Response<NetEntity<User>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<User>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
