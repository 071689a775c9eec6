/*
 * Runs the favorites screen under Robolectric against the in-process test backend, as logged-in
 * user "1" with a fixed attention list of five car ids. Each test opens FavoriteActivity through
 * open(), acts on it with clicks and synthetic touches, and then checks two things: the rows on
 * screen, mapped back to car ids by their titles, and the backend's attention list. The tall
 * h4000dp qualifier lets every row be laid out at once, so childCount covers the whole list. The
 * controller that open() keeps in screen is destroyed after each test.
 */
package com.dordanor.wscs

import android.content.DialogInterface
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import com.dordanor.wscs.module.FavoriteActivity
import com.dordanor.wscs.module.MainActivity
import com.dordanor.wscs.module.goods.GoodsDetailActivity
import com.flyco.tablayout.CommonTabLayout
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
class FavoriteTest {

    /**
     * Null until open() builds the activity; tearDown uses it to destroy whatever the test opened.
     */
    private var screen: ActivityController<FavoriteActivity>? = null
    /**
     * Re-read from backend state on every access, so each assertion sees the list as the server
     * holds it after a delete or clean, not a snapshot.
     */
    private val attention get() = TestBackend.server.state.user("1").attention

    @Before
    fun setUp() {
        // Logs in first, then overwrites the attention list while holding the state's lock, so
        // each test starts from the same five ids whatever earlier tests removed.
        TestBackend.autoLogin("1")
        // 种子用户的关注: 9、12 已失效 (state 5)
        synchronized(TestBackend.server.state) { TestBackend.server.state.user("1").attention = arrayListOf("1", "4", "9", "12", "13") }
    }

    // 编辑模式存在 companion 里, 关闭页面时复位
    @After
    fun tearDown() {
        // The null-aware call covers a test that failed before open() ran.
        screen?.destroy()
    }

    /** 我的 → 我的收藏: 列出关注的车, 点一行打开详情; 编辑后没选就删除不弹框, 选中的确认后删除; 清除失效 */
    @Test
    fun favorites() {
        // Reaches the favorites screen the way a user does: MainActivity, tab 3, then the collect
        // button, whose started intent is handed to open().
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestBackend.idle()
        main.findViewById<CommonTabLayout>(R.id.mainTabBar).currentTab = 3
        main.findViewById<View>(R.id.bt_collect).performClick()
        val fav = open(shadowOf(main).nextStartedActivity)
        // Rows keep the attention order, including the two expired entries 9 and 12.
        assertEquals(listOf("1", "4", "9", "12", "13"), ids(fav))
        // Outside edit mode a tap on row 0 starts GoodsDetailActivity for car "1".
        tap(fav, 0)
        val detail = shadowOf(fav).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, detail.component!!.className)
        assertEquals("1", detail.getStringExtra("GoodsDetail_Intent_GoodsId"))

        editButton(fav).performClick()
        // Captures whatever dialog was last shown before delete is pressed with nothing selected;
        // if the same dialog is still the latest afterwards, no confirmation was raised.
        val shown = ShadowDialog.getLatestDialog()
        fav.findViewById<View>(R.id.bt_delete).performClick()
        assertSame(shown, ShadowDialog.getLatestDialog())
        // In edit mode the same tap selects row 1 (car "4") instead of opening details.
        tap(fav, 1)
        fav.findViewById<View>(R.id.bt_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After the positive button, "4" must be gone from both the screen and the backend, while
        // the other four keep their order.
        TestBackend.idle()
        assertEquals(listOf("1", "9", "12", "13"), ids(fav))
        assertEquals(listOf("1", "9", "12", "13"), attention)

        // Clean removes only the expired ids 9 and 12, leaving 1 and 13 in both places.
        fav.findViewById<View>(R.id.clean).performClick()
        TestBackend.idle()
        assertEquals(listOf("1", "13"), ids(fav))
        assertEquals(listOf("1", "13"), attention)
    }

    /** 编辑模式: 进入显示底栏和选择框; 全选选中全部; 确认框取消不删; 完成后隐藏底栏和选择框, 点行又打开详情 */
    @Test
    fun editMode() {
        // Opens FavoriteActivity directly, with no launching intent.
        val fav = open(null)
        // A lambda, so every call reads the current rows after the adapter rebinds them.
        val pickers = { (0 until fav.list.childCount).map { fav.list.getChildAt(it).findViewById<RadioButton>(R.id.radioButton) } }
        assertEquals(View.GONE, fav.findViewById<View>(R.id.lay_bottom).visibility)
        // Outside edit mode the radio buttons are INVISIBLE, not GONE, so the rows keep their
        // layout.
        assertTrue(pickers().all { it.visibility == View.INVISIBLE })

        editButton(fav).performClick()
        TestBackend.idle()
        assertEquals("完成", editButton(fav).text.toString())
        assertEquals(View.VISIBLE, fav.findViewById<View>(R.id.lay_bottom).visibility)
        assertTrue(pickers().all { it.visibility == View.VISIBLE && !it.isChecked })
        // The select-all checkbox checks every row's radio button.
        fav.findViewById<CheckBox>(R.id.cb_check).performClick()
        TestBackend.idle()
        assertTrue(pickers().all { it.isChecked })
        // Cancelling the confirmation leaves both lists with all five ids.
        fav.findViewById<View>(R.id.bt_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestBackend.idle()
        assertEquals(listOf("1", "4", "9", "12", "13"), ids(fav))
        assertEquals(listOf("1", "4", "9", "12", "13"), attention)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        editButton(fav).performClick()
        TestBackend.idle()
        // A second press leaves edit mode; the action text, bottom bar and pickers all revert.
        assertEquals("编辑", editButton(fav).text.toString())
        assertEquals(View.GONE, fav.findViewById<View>(R.id.lay_bottom).visibility)
        assertTrue(pickers().all { it.visibility == View.INVISIBLE })
        tap(fav, 2)
        // Row 2 holds expired car "9", and it still opens details once edit mode is off.
        assertEquals("9", shadowOf(fav).nextStartedActivity.getStringExtra("GoodsDetail_Intent_GoodsId"))
    }

    /**
     * Builds the activity with the given intent (null allowed), runs setup, lets the backend
     * settle, and keeps the controller for tearDown.
     */
    private fun open(intent: android.content.Intent?): FavoriteActivity {
        screen = Robolectric.buildActivity(FavoriteActivity::class.java, intent).setup()
        TestBackend.idle()
        return screen!!.get()
    }

    /** 列表各行显示的车 (按标题找回 id) */
    private fun ids(fav: FavoriteActivity) = (0 until fav.list.childCount).map { i ->
        val title = fav.list.getChildAt(i).findViewById<TextView>(R.id.tv_title).text.toString()
        TestBackend.server.state.cars.first { it.title == title }.id
    }

    private val FavoriteActivity.list get() = findViewById<RecyclerView>(R.id.mRecyclerView)

    /**
     * The edit toggle is the TextView action view of the toolbar's first menu item; the cast fails
     * if that item has no such view.
     */
    private fun editButton(fav: FavoriteActivity) = fav.findViewById<Toolbar>(R.id.toolbar).menu.getItem(0).actionView as TextView

    /** 手指点第 i 行 */
    private fun tap(fav: FavoriteActivity, i: Int) {
        // Sends DOWN then UP through the list's dispatchTouchEvent, so the item is hit the way a
        // finger hits it, not through performClick on the row; the point is 20 px in from the
        // row's left edge at its vertical middle, e.g. top 300 and height 100 gives y 350.
        val row = fav.list.getChildAt(i)
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            fav.list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.left + 20f, row.top + row.height / 2f, 0))
    }
}
