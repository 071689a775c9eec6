package com.dordanor.wscs.utils.okgo

import android.content.Context
import com.szw.framelibrary.utils.net.callback.DialogCallback

/**
 * 带加载框的请求回调，加载框显示在传入的context上
 */
abstract class OkDialogCallBack<T>(context: Context?) : DialogCallback<T>(context)
