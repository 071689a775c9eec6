/*
 * Shows the server's message as a toast for every body that arrives, whatever its code. It then
 * gives the listener the data on code 200 and null otherwise.
 */
package com.dordanor.wscs

import android.content.Context
import android.widget.Toast
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class RequestWithdrawalCallback(
    private val context: Context,
    private val listener: (String?) -> Unit,
    dialogContext: Context
) : OkDialogCallBack<NetEntity<String>>(dialogContext) {

    override fun onSuccess(response: Response<NetEntity<String>>) {
        Toast.makeText(context, response.body().message, Toast.LENGTH_SHORT).show()
        if (response.body().code == 200) {
            // Null data becomes an empty string, so a success is never confused with the null that
            // signals failure.
            listener.invoke(response.body().data ?: "")
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<String>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
