package com.dordanor.wscs

import android.os.Looper
import backend.BackendServer
import com.lzy.okgo.OkGo
import org.robolectric.Shadows.shadowOf

/**
 * 测试与启动命令共用的替身后端: 在 Urls 初始化之前启动并设置 wscs.url。
 */
object TestBackend {
    val server: BackendServer by lazy {
        BackendServer.start().also { System.setProperty("wscs.url", it.url()) }
    }

    /** 等待所有请求得到应答, 再执行主线程上排队的回调, 直到没有新的请求。 */
    fun idle() {
        val dispatcher = OkGo.getInstance().okHttpClient.dispatcher()
        val looper = shadowOf(Looper.getMainLooper())
        var rounds = 0
        do {
            val deadline = System.currentTimeMillis() + 10_000
            while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0
                    && System.currentTimeMillis() < deadline) {
                Thread.sleep(5)
            }
            looper.idle()
        } while (dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0 && ++rounds < 100)
    }
}
