/*
 * Delivers a MineBean from a response to the listener, calling it once per outcome: the body's
 * data on code 200, and null on any other code or an error.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.MineBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity
import java.util.HashMap

/**
 * 我的
 */
class CenterCallback(private val context:Context,
                     dialogContext: Context,
                     private val params: HashMap<*,*>,
                     private val listener:(MineBean?)->Unit
):OkDialogCallBack<NetEntity<MineBean?>>(dialogContext){

    override fun onSuccess(response: Response<NetEntity<MineBean?>>) {
        if(response.body().code == 200){
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    /**
     * After the base class handles the error, null goes to the listener, so callers treat every
     * null alike.
     */
    override fun onError(response: Response<NetEntity<MineBean?>>) {
        super.onError(response)
        listener(null)
    }
}
