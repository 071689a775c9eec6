/*
 * Passes the brand list from a response to the listener once per outcome, with null standing for
 * both a non-200 code and an error. It extends OkJsonCallBack and takes no Context.
 */
package com.dordanor.wscs

import com.dordanor.wscs.bean.BrandBean
import com.dordanor.wscs.utils.okgo.OkJsonCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity
import java.util.HashMap

/**
 * 品牌列表
 */
class BrandListCallback(private val params:HashMap<*,*>,
                        private val listener: (ArrayList<BrandBean>?) -> Unit
): OkJsonCallBack<NetEntity<ArrayList<BrandBean>>>(){

    override fun onSuccess(response: Response<NetEntity<ArrayList<BrandBean>>>) {
        if(response.body().code == 200){
            // An empty list is passed through as given, and a missing list arrives as null.
            listener(response.body().data)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<ArrayList<BrandBean>>>) {
        super.onError(response)
        listener(null)
    }
}
