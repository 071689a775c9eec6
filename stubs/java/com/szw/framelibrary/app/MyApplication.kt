// Stand-in for the app maker's framelibrary (com.szw.framelibrary): only the members this app calls.
// Kotlin: a Java static getUser() would clash with ContextWrapper.getUser() of API 35.
package com.szw.framelibrary.app

import android.app.Application
import com.szw.framelibrary.entities.AbsUser

open class MyApplication : Application() {

    companion object {
        private var loginUser: AbsUser? = null

        /** 当前登录用户id，未登录为"" */
        @JvmStatic
        fun getLoginUserId(): String = loginUser?.userId ?: ""

        @JvmStatic
        fun setUser(absUser: AbsUser?) {
            loginUser = absUser
        }

        fun getUser(): AbsUser? = loginUser

        @JvmStatic
        fun checkUserLogin(): Boolean = getLoginUserId().isNotEmpty()
    }
}
