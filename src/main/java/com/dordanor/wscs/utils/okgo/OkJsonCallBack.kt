package com.dordanor.wscs.utils.okgo

import com.szw.framelibrary.utils.net.callback.JsonCallback

/**
 * 无加载框的请求回调
 */
abstract class OkJsonCallBack<T> : JsonCallback<T>()
