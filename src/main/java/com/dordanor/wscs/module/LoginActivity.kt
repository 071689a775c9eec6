/*
 * Logs a user in by phone number and security code. The code button asks DataCtrlClass for a code
 * for the trimmed phone number. The login button sends the trimmed phone and code. Only a non-null
 * user is stored with MyApplication.setUser, has its id saved as the auto-login token and closes
 * the page. A null user leaves the page open.
 */
package com.dordanor.wscs.module

import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.config.PreferencesService
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 验证码登录；登录成功后把用户id存为自动登录token（StartPageActivity 读取）
 */
class LoginActivity : BaseActivity() {

    override fun setInflateId(): Int {
        return R.layout.activity_login
    }

    override fun initToolbar() {

    }

    override fun init() {
        bt_code.setOnClickListener {
            // 服务器的提示由回调toast
            DataCtrlClass.getSecurityCode(this, ed_phone.text.toString().trim(), "1") {}
        }
        bt_login.setOnClickListener {
            // 验证码错误时服务器的提示由回调toast，页面保持
            DataCtrlClass.login(this, ed_phone.text.toString().trim(), ed_code.text.toString().trim()) { user ->
                if (user != null) {
                    MyApplication.setUser(user)
                    PreferencesService.saveAutoLoginToken(this, user.getUserId())
                    finish()
                }
            }
        }
    }
}
