/*
 * Relays the CarBean list from a response to the listener as an ArrayList, or null for a non-200
 * code or an error. It is built on OkJsonCallBack and takes no Context.
 */
package com.dordanor.wscs

import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity
import java.util.HashMap

/**
 * 列表
 */
class CarListCallback(private val params:HashMap<*,*>,
                      private val listener: (ArrayList<CarBean>?) -> Unit
): OkJsonCallBack<NetEntity<ArrayList<CarBean>?>>(){
    override fun onSuccess(response: Response<NetEntity<ArrayList<CarBean>?>>) {
        if(response.body().code == 200){
            // The data type is nullable, so null can arrive here even on code 200.
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<ArrayList<CarBean>?>>) {
        super.onError(response)
        listener(null)
    }
}
