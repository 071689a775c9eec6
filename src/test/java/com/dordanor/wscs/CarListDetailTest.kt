/*
 * Robolectric end-to-end tests of the car list tab and the car detail page against TestBackend's
 * server state. Each test drives real views with clicks and touch events, calls TestBackend.idle
 * to let replies arrive, and compares what the views show with state. Popups held in private
 * fields are reached by reflection through popView and getDeclaredField.
 */
package com.dordanor.wscs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.module.Main3Fragment
import com.dordanor.wscs.module.MainActivity
import com.dordanor.wscs.module.goods.GoodsDetailActivity
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import razerdp.basepopup.BasePopupWindow
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CarListDetailTest {

    /**
     * The live server state, which the tests both read and lock.
     */
    private val state get() = TestBackend.server.state

    @Before
    fun setUp() {
        TestBackend.autoLogin("1")
    }

    /** 买车: 按页加载; 价格、品牌、排序各自从第一页重新加载并改标题; 点一行打开详情 */
    @Test
    fun carListWithFilters() {
        // 后台答复前 (占着它的状态锁) 点品牌: 不弹出
        val main = synchronized(state) {
            // Tab 1 is the 买车 tab, matching the order of fragments in MainActivity.
            Robolectric.buildActivity(MainActivity::class.java).setup().get().apply {
                findViewById<CommonTabLayout>(R.id.mainTabBar).currentTab = 1
                findViewById<View>(R.id.radioButton2).performClick()
            }
        }
        val f = main.supportFragmentManager.fragments.first { it is Main3Fragment }
        // The brand popup must still be hidden, because it was tapped before its data arrived.
        assertFalse((f.javaClass.getDeclaredField("brandPop").apply { isAccessible = true }.get(f) as BasePopupWindow).isShowing)
        TestBackend.idle()
        val list = f.view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        val (sort, brand, price) = listOf(R.id.radioButton1, R.id.radioButton2, R.id.radioButton3).map { f.view!!.findViewById<TextView>(it) }
        // Runs layout(list), lets pending replies arrive, then returns the adapter's car ids in
        // display order.
        val ids = {
            layout(list)
            TestBackend.idle()
            @Suppress("UNCHECKED_CAST")
            (list.adapter as BaseQuickAdapter<CarBean, *>).data.map { it.id }
        }
        // The unfiltered list is expected to hold every car whose state is not "5". Order is
        // ignored here.
        assertEquals(state.cars.filter { it.state != "5" }.map { it.id }.sorted(), ids().sorted())

        price.performClick()
        tapText(popView(f, "listPop"), "5万-10万")
        TestBackend.idle()
        assertEquals("5万-10万", price.text.toString())
        // 已加载到第 2 页, 换条件后只剩第一页的筛选结果
        assertEquals(listOf("10", "7", "8"), ids().sorted())

        // 品牌弹窗里先点侧边字母 D, 列表滚到 D 组再点大众
        brand.performClick()
        val brands = popView(f, "brandPop")
        layout(brands)
        val side = brands.findViewById<View>(R.id.sideBar)
        // y = height × 3.5 / 27 is the middle of the fourth of 27 equal slots, which is where D
        // sits.
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, side.height * 3.5f / 27, 0))
        tapText(brands, "大众")
        TestBackend.idle()
        assertEquals("大众", brand.text.toString())
        // The expected ids are a subset of the price result, so the price filter is expected to
        // stay in force.
        assertEquals(listOf("10", "7"), ids().sorted())

        sort.performClick()
        tapText(popView(f, "listPop"), "认购价低到高")
        TestBackend.idle()
        assertEquals("认购价低到高", sort.text.toString())
        // Not sorted here: after choosing the sort, the order itself matters and car 10 comes
        // before 7.
        assertEquals(listOf("10", "7"), ids())

        val row = list.getChildAt(0)
        // A down and then an up near the first row's top-left corner counts as a tap on that row.
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.left + 5f, row.top + 5f, 0))
        val next = shadowOf(main).nextStartedActivity
        assertEquals(GoodsDetailActivity::class.java.name, next.component!!.className)
        // The first row is car 10, which matches the sorted order above.
        assertEquals("10", next.getStringExtra(GoodsDetailActivity.GoodsDetail_Intent_GoodsId))
    }

    /** 详情: 字段; 收藏切换后台状态且图标跟随; 客服拨号; 预约看车先查手机号和姓名再 MakeAppointment */
    @Test
    fun carDetail() {
        val car = state.car("13")
        // 详情答复前 (占着后台的状态锁) 点预约看车: 什么也不做
        val d = synchronized(state) {
            Robolectric.buildActivity(GoodsDetailActivity::class.java,
                    Intent().putExtra(GoodsDetailActivity.GoodsDetail_Intent_GoodsId, "13")).setup().get()
                    .apply { findViewById<View>(R.id.bt_submit).performClick() }
        }
        TestBackend.idle()
        val text = { id: Int -> d.v<TextView>(id).text.toString() }
        assertEquals(car.title, text(R.id.carName))
        assertEquals("车辆编号：${car.cardNum}", text(R.id.carNum))
        assertEquals("发布时间：${car.addTime}", text(R.id.pushDate))
        // These fixed strings depend on car 13's data in the server state.
        assertEquals("24.00万", text(R.id.price))
        assertEquals("1000.00", text(R.id.unitPrice))
        assertEquals("￥26.00万", text(R.id.sharePrice))
        assertEquals(car.info.size, d.v<RecyclerView>(R.id.mRecyclerView).adapter.itemCount)
        assertEquals(3, d.v<ViewGroup>(R.id.mTagFlowLay).childCount)

        val fav = d.v<TextView>(R.id.bt_favorite)
        val attention = state.user("1").attention
        // Each of the two clicks is expected to flip membership of "13" in the user's attention
        // set. The top icon must then match the new value.
        repeat(2) {
            val was = attention.contains("13")
            fav.performClick()
            TestBackend.idle()
            assertEquals(!was, attention.contains("13"))
            assertEquals(if (was) R.mipmap.icon_goods_detail_favorite_off else R.mipmap.icon_goods_detail_favorite_on,
                    shadowOf(fav.compoundDrawablesRelative[1]).createdFromResId)
        }

        d.v<View>(R.id.bt_service).performClick()
        // The service button is expected to start an intent whose data is tel: plus the server's
        // phone.
        assertEquals(Uri.parse("tel:" + state.servicePhone), shadowOf(d).nextStartedActivity.data)

        d.v<View>(R.id.bt_submit).performClick()
        val pop = d.javaClass.getDeclaredField("subscribePop").apply { isAccessible = true }.get(d) as BasePopupWindow
        val phone = pop.findViewById<TextView>(R.id.tv_phone)
        val name = pop.findViewById<TextView>(R.id.tv_name)
        val submit = pop.findViewById<View>(R.id.bt_submit)
        val before = state.appointments.size
        // With both fields empty, submitting is expected to stop and animate the phone field.
        submit.performClick()
        assertNotNull(phone.animation)
        phone.setText("13900000013")
        submit.performClick()
        assertNotNull(name.animation)
        TestBackend.idle()
        // No appointment is recorded while a field is still missing.
        assertEquals(before, state.appointments.size)
        name.setText("李四")
        submit.performClick()
        TestBackend.idle()
        // Every field except date is compared.
        assertEquals(mapOf("Mobile" to "13900000013", "UserName" to "李四", "CarId" to "13"), state.appointments.last().filterKeys { it != "date" })
        // Advances the main looper by one second, after which the popup is expected to be closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(pop.isShowing)
    }

    /**
     * Shorthand for findViewById, with the view type inferred at the call.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * Reads a private popup field by name and returns the popup's root view.
     */
    private fun popView(f: Any, name: String) =
            (f.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(f) as BasePopupWindow).popupWindowView

}
