package com.dordanor.wscs

import com.facebook.drawee.backends.pipeline.Fresco
import com.szw.framelibrary.app.MyApplication

open class WscsApplication : MyApplication() {

    override fun onCreate() {
        super.onCreate()
        // SimpleDraweeView (我的 页头像) needs Fresco started first
        Fresco.initialize(this)
    }
}
