/*
 * Tests auto-login from the splash screen, logging in with a code through LoginActivity and
 * DataCtrlClass.loginNoDialog, and MainActivity's upgrade prompt. setUp clears both the saved
 * token and the in-memory user, so each test starts logged out. Codes are read back from the
 * server with smsCode, so no test depends on a fixed code.
 */
package com.dordanor.wscs

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dordanor.wscs.bean.User
import com.dordanor.wscs.module.LoginActivity
import com.dordanor.wscs.module.MainActivity
import com.dordanor.wscs.module.StartPageActivity
import com.dordanor.wscs.module.goods.GoodsDetailActivity
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.config.PreferencesService
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartLoginTest {

    /**
     * A getter, so the application is fetched each time it is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.autoLogin(null)
    }

    /** 启动页: 没有 token 时未登录, 有 token 时成为登录用户; 然后打开带四个标签的 MainActivity */
    @Test
    fun startAndAutoLogin() {
        // A user is set before a splash start with an empty token; the assertion at 300 shows that
        // the splash screen clears it.
        MyApplication.setUser(User("1"))
        var splash = Robolectric.buildActivity(StartPageActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(MyApplication.checkUserLogin())
        val next = shadowOf(splash.get()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        TestBackend.idle()
        val bar = main.findViewById<ViewGroup>(R.id.mainTabBar)
        // Every child of the tab bar is cast to TextView; there must be exactly these four.
        val tabs = (0 until bar.childCount).map { (bar.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("首页", "买车", "卖车", "我的"), tabs)

        // With token "1" saved, a second splash start is expected to make user "1" the logged-in
        // user.
        PreferencesService.saveAutoLoginToken(app, "1")
        splash = Robolectric.buildActivity(StartPageActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("1", MyApplication.getLoginUserId())
        assertNotNull(shadowOf(splash.get()).nextStartedActivity)
    }

    /** 未登录时收藏打开登录页; 错误验证码 toast 服务器的提示, 正确验证码登录并保存 token */
    @Test
    fun logIn() {
        val detail = Robolectric.buildActivity(GoodsDetailActivity::class.java,
                Intent().putExtra(GoodsDetailActivity.GoodsDetail_Intent_GoodsId, "1")).setup().get()
        TestBackend.idle()
        // Tapping favourite while logged out must start LoginActivity.
        detail.findViewById<View>(R.id.bt_favorite).performClick()
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)

        val phone = "13700000121"
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        val code = requestCode(login, phone)
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast())

        val codeEdit = login.findViewById<TextView>(R.id.ed_code)
        // Picks a code different from the real one: 1001 if the real code is 1000, otherwise 1000.
        codeEdit.setText(if (code == "1000") "1001" else "1000")
        login.findViewById<View>(R.id.bt_login).performClick()
        TestBackend.idle()
        // The toast text comes from the server's reply.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(MyApplication.checkUserLogin())
        assertFalse(login.isFinishing)

        codeEdit.setText(code)
        login.findViewById<View>(R.id.bt_login).performClick()
        TestBackend.idle()
        // The uid is whatever the server assigned to this phone number, so the test does not
        // assume a fixed id.
        val uid = TestBackend.server.state.users.first { it.mobile == phone }.uid
        assertEquals(uid, MyApplication.getLoginUserId())
        // The saved auto-login token is the uid itself.
        assertEquals(uid, PreferencesService.getAutoLoginToken(app))
        assertTrue(login.isFinishing)
    }

    /** loginNoDialog: 正确验证码得到用户, 错误验证码得到 null */
    @Test
    fun loginNoDialog() {
        val phone = "13700000122"
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val code = requestCode(login, phone)
        // wrong starts non-null and right starts null, so the assertions prove that each callback
        // ran: wrong with null and right with a user.
        var wrong: User? = User("x")
        var right: User? = null
        DataCtrlClass.loginNoDialog(login, phone, if (code == "1000") "1001" else "1000") { wrong = it }
        DataCtrlClass.loginNoDialog(login, phone, code) { right = it }
        // Both requests are sent before idling, and idle waits for both.
        TestBackend.idle()
        assertNull(wrong)
        assertEquals(TestBackend.server.state.users.first { it.mobile == phone }.uid, right!!.getUserId())
        assertEquals(phone, right!!.mobile)
    }

    /** 有新版本时 MainActivity 弹出提示; 强制更新时没有取消 */
    @Test
    fun updateCheck() {
        // upgrade is the server's shared mutable object, so changes to it affect later requests.
        val upgrade = TestBackend.server.state.upgrade
        var dialog = showMainAndGetAlert()
        assertEquals(upgrade.tip, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // A visible cancel button marks an optional update.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)

        val min = upgrade.minVersion
        // Raising minVersion to 9.0.0 is expected to make the update mandatory: no visible cancel
        // and not cancelable.
        upgrade.minVersion = "9.0.0"
        try {
            dialog = showMainAndGetAlert()
            assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
            assertFalse(shadowOf(dialog).isCancelable)
        } finally {
            // Restored in finally so other tests still see the original minimum version.
            upgrade.minVersion = min
        }
    }

    // 在登录页输入手机号并点 获取验证码, 返回后端发出的验证码
    private fun requestCode(login: LoginActivity, phone: String): String {
        login.findViewById<TextView>(R.id.ed_phone).setText(phone)
        login.findViewById<View>(R.id.bt_code).performClick()
        TestBackend.idle()
        return TestBackend.server.smsCode(phone)
    }

    private fun showMainAndGetAlert(): AlertDialog {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        TestBackend.idle()
        // Dialogs from earlier MainActivity starts stay in the shown list, so the last AlertDialog
        // is the one from this start.
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()
        assertTrue(dialog.isShowing)
        return dialog
    }
}
