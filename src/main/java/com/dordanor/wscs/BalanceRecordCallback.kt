/*
 * Turns a response carrying a list of BalanceRecordBean into one listener call: the list when the
 * body code is 200, and null for any other code or an error.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.BalanceRecordBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 余额流水
 */
class BalanceRecordCallback(private val listener: (List<BalanceRecordBean>?) -> Unit,
                            private val context: Context, dialogContext: Context
): OkDialogCallBack<NetEntity<List<BalanceRecordBean>>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<List<BalanceRecordBean>>>) {
        if(response.body().code == 200){
            // The data may still be null with code 200, so callers cannot tell it apart from a
            // failure.
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<BalanceRecordBean>>>) {
        super.onError(response)
        listener(null)
    }
}
