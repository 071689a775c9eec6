/*
 * Echoes back the CarBean array given at construction once the server answers with code 200, and
 * gives null for other codes or errors. The response body carries no data, so the array is the
 * only payload.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

/**
 * 商品-是否收藏
 */
class FavoriteGoodsIsCollectionCallback(private val listener: (Array<CarBean>?) -> Unit,
                                        private val goodsEntities: Array<CarBean>,
                                        private val context: Context, dialogContext: Context
): OkDialogCallBack<NetEntity<Void?>>(dialogContext){
    override fun onSuccess(response: Response<NetEntity<Void?>>) {
        if(response.body().code == 200){
            // The same array instance is handed back, not a copy.
            listener(goodsEntities)
        }else{
            listener(null)
        }
    }

    override fun onError(response: Response<NetEntity<Void?>>) {
        super.onError(response)
        listener(null)
    }
}
