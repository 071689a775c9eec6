/*
 * Splash screen that fades in the logo while restoring the saved login, then opens MainActivity.
 * Two events race: the fade-in's end and a 400 ms delayed login check that starts when the
 * animation starts. The shared canJump flag lets the first one to finish set it and the second one
 * call jump. The screen therefore leaves only after both are done.
 */
package com.dordanor.wscs.module

import android.content.Intent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.User
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.config.PreferencesService
import kotlinx.android.synthetic.main.activity_start_page.*

class StartPageActivity : BaseActivity() {

    var canJump = false

    override fun setInflateId(): Int {
        return R.layout.activity_start_page
    }

    override fun init() {
        initView()
    }

    private var type = 1

    private fun initView() {
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the splash closes at once
        // without animating or logging in.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) { //判断当前activity是不是在最前端
            finish() //结束当前activity
        } else {
            val fadeIn = AnimationUtils.loadAnimation(this@StartPageActivity, R.anim.fade_in)
            fadeIn.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    login()
                }

                override fun onAnimationEnd(animation: Animation) {
                    // 判断是否第一次启动app
                    val sp = getSharedPreferences("CPM", MODE_PRIVATE)
                    // With a default of false, this branch runs only if "FirstRun" was stored as
                    // true; it then clears that flag and returns without touching canJump.
                    if (sp.getBoolean("FirstRun", false)) {
                        // 更新数据状态，这就表示app已经不是第一次启动了。
                        val edit = sp.edit()
                        edit.putBoolean("FirstRun", false)
                        edit.apply()
                    } else if (canJump) {
                        // 跳转界面
                        jump(0)
                    } else {
                        canJump = true
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            img_logo.animation = fadeIn
        }
    }

    fun login() {
        // Posting on the logo view runs the block on the UI thread after 400 ms.
        img_logo.postDelayed({
            // token
            val token = PreferencesService.getAutoLoginToken(this)
            // A non-empty stored token becomes the current user; otherwise the user is set to
            // null.
            if (!token.isNullOrEmpty()) {
                // 已登录用户
                MyApplication.setUser(User(token));
            } else{
                MyApplication.setUser(null);
            }
            // 跳转界面
            if (canJump) {
                runOnUiThread {
                    jump(0)
                }
            } else {
                canJump = true
            }
        }, 400)
    }

    fun jump(ac: Int) {
        var intent: Intent? = null
            // For ac 0 the intent is built and started below; any other value starts MainActivity
            // directly. Either way it is started once before finish.
            if (ac == 0) {
                intent = Intent(this, MainActivity::class.java)
            } else {
                startActivity(Intent(this, MainActivity::class.java))
            }
        if (intent != null) startActivity(intent)
        finish()
        // Replaces the exit transition with the platform fade animations.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun initToolbar() {

    }

}
