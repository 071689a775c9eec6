/*
 * Checks the Mine tab, the settings screen and the feedback form against the test backend. Most
 * screens are reached by clicking in a host activity and then building the activity named by the
 * host's next started intent, through open(). Results are checked both in the views and in backend
 * state. The avatar flow writes a real PNG to the public pictures directory, runs the picture
 * selector twice (cancel, then pick), and downloads the uploaded file from the server to compare
 * bytes. The settings test logs in a new phone number through an SMS code, so binding and logout
 * act on a fresh user.
 */
package com.dordanor.wscs

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.dordanor.wscs.config.Urls
import com.dordanor.wscs.module.AccountBalanceActivity
import com.dordanor.wscs.module.FavoriteActivity
import com.dordanor.wscs.module.FeedBackActivity
import com.dordanor.wscs.module.LoginActivity
import com.dordanor.wscs.module.MainActivity
import com.dordanor.wscs.module.MineFragment
import com.dordanor.wscs.module.SettingsActivity
import com.dordanor.wscs.module.order.GoodsOrderActivity
import com.dordanor.wscs.widget.MyWebActivity
import com.flyco.tablayout.CommonTabLayout
import com.luck.picture.lib.PictureSelectorActivity
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.config.PreferencesService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MineSettingsTest {
    @Before
    fun setUp() {
        // Every test starts as user "1"; settings() then replaces that login with a new number.
        TestBackend.autoLogin("1")
    }

    /** 打开 MainActivity 并切到 我的 */
    private fun mine(): Pair<MainActivity, Fragment> {
        // Tab 3 is Mine; idle is run both after setup and after switching tabs, so the fragment's
        // user-center request has finished before the view is read.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestBackend.idle()
        main.findViewById<CommonTabLayout>(R.id.mainTabBar).currentTab = 3
        TestBackend.idle()
        // Throws NoSuchElementException if no MineFragment is attached.
        return main to main.supportFragmentManager.fragments.first { it is MineFragment }
    }

    /** 我的 显示后台的用户中心; 取消选图不换头像, 选图后上传并 UpdateUserImg; 各按钮打开对应页面, 客服拨号 */
    @Test
    fun minePage() {
        val (main, mine) = mine()
        fun <T : View> v(id: Int) = mine.view!!.findViewById<T>(id)
        val user = TestBackend.server.state.user("1")
        assertEquals(user.mobile, v<TextView>(R.id.tv_userName).text.toString())
        assertEquals(user.grow.toString(), v<TextView>(R.id.growValue).text.toString())
        // The level shown is the last grade whose start is at most the user's growth, which
        // assumes grades are in ascending start order; e.g. starts 0, 100 and 500 with growth 120
        // give the second grade.
        assertEquals(TestBackend.server.state.grades.last { it.start <= user.grow }.name, v<TextView>(R.id.tv_lv).text.toString())

        // mkdirs makes sure the pictures directory exists before ImageIO writes the file there.
        val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }, "head.png")
        // An 8×8 RGB PNG is enough for the selector to list an image and for the upload to carry
        // real bytes.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo)
        val header = user.headerUrl
        // The first pass cancels and must leave headerUrl untouched; the second picks grid item 0
        // and uploads it.
        for (cancel in listOf(true, false)) {
            v<View>(R.id.img_head).performClick()
            val picker = open(main, PictureSelectorActivity::class.java)
            if (cancel) click(find(picker.window.decorView) { it is TextView && it.text == "取消" }!!)
            else (find(picker.window.decorView) { it is GridView } as GridView).performItemClick(null, 0, 0)
            back(main, picker)
            TestBackend.idle()
            if (cancel) assertEquals(header, user.headerUrl)
        }
        // After the pick, the URL has changed and the server serves exactly the bytes of the
        // written file.
        assertNotEquals(header, user.headerUrl)
        assertArrayEquals(photo.readBytes(), URL(TestBackend.server.url() + user.headerUrl).readBytes())

        // Each button must start its own activity; nextStartedActivity is consumed once per click.
        mapOf(R.id.bt_wallet to AccountBalanceActivity::class.java, R.id.bt_order to GoodsOrderActivity::class.java,
                R.id.bt_collect to FavoriteActivity::class.java, R.id.bt_feedback to FeedBackActivity::class.java).forEach { (id, cls) ->
            v<View>(id).performClick()
            assertEquals(cls.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        v<View>(R.id.bt_service).performClick()
        val dial = shadowOf(main).nextStartedActivity
        // ACTION_DIAL with a tel: URI made from the backend's service phone number.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:" + TestBackend.server.state.servicePhone, dial.dataString)
    }

    /** 新用户的设置页: 版本, 缓存清理, 三个网页, 分享, 绑定微信; 退出清掉 token 回到首页 */
    @Test
    fun settings() {
        // Logs in a new number through the UI: request a code, read it from the server, and submit
        // it.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.ed_phone).setText("13700000311")
        login.findViewById<View>(R.id.bt_code).performClick()
        TestBackend.idle()
        login.findViewById<EditText>(R.id.ed_code).setText(TestBackend.server.smsCode("13700000311"))
        login.findViewById<View>(R.id.bt_login).performClick()
        TestBackend.idle()
        // After login, the auto-login token stored in preferences equals the user id.
        val uid = MyApplication.getLoginUserId()
        assertEquals(uid, PreferencesService.getAutoLoginToken(login))

        val (main, mine) = mine()
        // Writes 4096 bytes into the cache directory so the cache size shown is not "0B" before
        // clearing.
        File(main.cacheDir, "cache.bin").writeBytes(ByteArray(4096))
        // Settings opens from the Mine toolbar's action_settings menu item.
        mine.view!!.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_settings, 0)
        val settings = open(main, SettingsActivity::class.java)
        fun <T : View> v(id: Int) = settings.findViewById<T>(id)
        assertEquals("V1.0", v<TextView>(R.id.tv_version).text.toString())

        assertNotEquals("0B", v<TextView>(R.id.size).text.toString())
        v<View>(R.id.clearCache).performClick()
        // Clearing happens only after the dialog's "确定" button, after which the size reads "0B".
        click(find(ShadowDialog.getLatestDialog().window!!.decorView) { it is Button && it.text == "确定" }!!)
        assertEquals("0B", v<TextView>(R.id.size).text.toString())

        // Each button must open MyWebActivity with its own title and URL, compared as a pair.
        mapOf(R.id.bt_help to ("使用帮助" to Urls.helpList), R.id.bt_protocol to ("用户协议" to Urls.protocol),
                R.id.bt_about to ("关于我们" to Urls.aboutUs)).forEach { (id, page) ->
            v<View>(id).performClick()
            val web = shadowOf(settings).nextStartedActivity
            assertEquals(MyWebActivity::class.java.name, web.component!!.className)
            assertEquals(page, web.getStringExtra(MyWebActivity.intent_Title) to web.getStringExtra(MyWebActivity.intent_Url))
        }

        v<View>(R.id.bt_share).performClick()
        // Item 1 of the share dialog ends with a "分享成功" toast.
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(1)
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast())

        v<View>(R.id.bt_bind).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestBackend.idle()
        assertEquals(View.GONE, v<View>(R.id.bt_bind).visibility)
        TestBackend.server.state.user(uid).let { assertEquals("1", it.isBindPhone); assertTrue(it.opid.isNotEmpty()) }

        // Exit clears the stored token and the login state; going back to MainActivity leaves it
        // on tab 0.
        v<View>(R.id.bt_exit).performClick()
        assertEquals("", PreferencesService.getAutoLoginToken(main))
        assertFalse(MyApplication.checkUserLogin())
        back(main, settings)
        assertEquals(0, main.findViewById<CommonTabLayout>(R.id.mainTabBar).currentTab)
    }

    /** 字数计数; 先查标题再查内容; Feedback 存入后台并关闭页面 */
    @Test
    fun feedback() {
        val page = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        fun <T : View> v(id: Int) = page.findViewById<T>(id)
        // Validation checks the title before the content: empty title first, then an empty body.
        v<View>(R.id.bt_confirm).performClick()
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast())
        v<EditText>(R.id.ed_title).setText("刹车异响")
        v<View>(R.id.bt_confirm).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        v<EditText>(R.id.ed_edit).setText("订单车辆试驾时刹车有异响")
        // The counter shows what is left of 200 characters: the body has 12, so 188 remain.
        assertEquals("剩余188字", v<TextView>(R.id.index).text.toString())

        // New feedback is appended, so the entry at the old size is the one this submit created;
        // its date varies and is left out of the comparison.
        val before = TestBackend.server.state.feedbacks.size
        v<View>(R.id.bt_confirm).performClick()
        TestBackend.idle()
        assertEquals(mapOf("uid" to "1", "title" to "刹车异响", "content" to "订单车辆试驾时刹车有异响"),
                TestBackend.server.state.feedbacks[before].filterKeys { it != "date" })
        assertTrue(page.isFinishing)
    }

    /**
     * Fails unless the host's next started intent targets cls, then builds that activity with the
     * same intent, keeping its extras.
     */
    private fun <T : Activity> open(host: Activity, cls: Class<T>): T {
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

}
