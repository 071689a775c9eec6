/*
 * Turns a response into a CarBean list for the listener. Code 200 passes the data as it came; any
 * other code or a failed request passes null. The listener is called once in each case.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class SpecialCarListCallback(
    private val listener: (List<CarBean>?) -> Unit,
    private val context: Context,
    dialogContext: Context
) : OkDialogCallBack<NetEntity<List<CarBean>>>(dialogContext) {

    override fun onSuccess(response: Response<NetEntity<List<CarBean>>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<CarBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
