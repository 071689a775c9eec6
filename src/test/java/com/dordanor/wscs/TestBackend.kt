/*
 * A single BackendServer shared by the tests and StartApp is started lazily on first access.
 * idle() lets OkGo's requests and their main-thread callbacks run to completion. autoLogin sets
 * both the saved token and the in-memory user.
 */
package com.dordanor.wscs

import android.os.Looper
import backend.BackendServer
import com.dordanor.wscs.bean.User
import com.lzy.okgo.OkGo
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.config.PreferencesService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * 测试与启动命令共用的替身后端: 在 Urls 初始化之前启动并设置 wscs.url。
 */
object TestBackend {
    val server: BackendServer by lazy {
        // The URL is published inside the lazy initialiser, so any first access to server also
        // sets wscs.url.
        BackendServer.start().also { System.setProperty("wscs.url", it.url()) }
    }

    /** 等待所有请求得到应答, 再执行主线程上排队的回调, 直到没有新的请求。 */
    fun idle() {
        // Each round polls OkGo's dispatcher every 5 ms until it is empty or 10 s pass, then runs
        // the main looper. Callbacks may start new calls, so rounds repeat up to 100 times; a
        // timeout ends the wait without failing.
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

    /** 像启动页读到已保存的自动登录 token 一样登录 (默认为种子用户 1); null 为未登录。 */
    fun autoLogin(uid: String? = "1") {
        // Touches server only to force the lazy start.
        server
        // A null uid is stored as an empty token and clears the user.
        PreferencesService.saveAutoLoginToken(RuntimeEnvironment.getApplication(), uid ?: "")
        MyApplication.setUser(uid?.let { User(it) })
    }
}
