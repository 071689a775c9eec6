/*
 * Hands the NewsBean list from a code-200 response to the listener. Any other code, or an error
 * after the base class's onError, gives null. Each outcome calls the listener once, so callers get
 * a single answer per request.
 */
package com.dordanor.wscs

import android.content.Context
import com.dordanor.wscs.bean.NewsBean
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.model.Response
import com.szw.framelibrary.utils.net.NetEntity

class NewsListCallback(
    private val listener: (List<NewsBean>?) -> Unit,
    private val context: Context,
    dialogContext: Context
) : OkDialogCallBack<NetEntity<List<NewsBean>>>(dialogContext) {

    override fun onSuccess(response: Response<NetEntity<List<NewsBean>>>) {
        if (response.body().code == 200) {
            listener.invoke(response.body().data)
        } else {
            listener.invoke(null)
        }
    }

    override fun onError(response: Response<NetEntity<List<NewsBean>>>) {
        super.onError(response)
        listener.invoke(null)
    }
}
