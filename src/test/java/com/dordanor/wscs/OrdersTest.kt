/*
 * Checks the order list and order detail screens against the orders seeded in the test backend for
 * user "1". rows() takes the RecyclerView in the tab-th fragment of GoodsOrderActivity and returns
 * its laid-out children. The h4000dp qualifier lets every row be laid out, and binding the last
 * row loads the next page. Detail screens are opened directly with an "orderId" extra and compared
 * view by view. A second login with a new phone number checks that a user with no orders gets
 * empty tabs.
 */
package com.dordanor.wscs

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dordanor.wscs.module.MainActivity
import com.dordanor.wscs.module.order.GoodsOrderActivity
import com.dordanor.wscs.module.order.GoodsOrderDetailActivity
import com.flyco.roundview.RoundTextView
import com.flyco.tablayout.CommonTabLayout
import com.szw.framelibrary.app.MyApplication
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h4000dp")
class OrdersTest {

    @Before
    fun setUp() {
        TestBackend.autoLogin("1")
    }

    /** 我的 → 我的认购: 全部标签分页列出所有订单, 已售出标签只有售出的, 点一行打开详情; 新用户的标签为空 */
    @Test
    fun myOrders() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestBackend.idle()
        // Reaches the order list through Mine (tab 3) and its order button, then builds the
        // activity from the started intent.
        main.findViewById<CommonTabLayout>(R.id.mainTabBar).currentTab = 3
        main.findViewById<View>(R.id.bt_order).performClick()
        val orders = Robolectric.buildActivity(GoodsOrderActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        TestBackend.idle()
        // Expected rows are the paid orders of user "1"; both sides are sorted, so only membership
        // is compared, not list order.
        val mine = TestBackend.server.state.orders.filter { it.paid && it.uid == "1" }.map { it.num }
        assertEquals(mine.sorted(), rows(orders, 0).map { text(it, R.id.tv_orderNum) }.sorted())

        // Tab 2 lists only sold orders, in the order the backend returns them.
        tab(orders, 2)
        val sold = rows(orders, 2)
        assertEquals(listOf("WS202404120002", "WS202403220005"), sold.map { text(it, R.id.tv_orderNum) })
        assertEquals(listOf("已售出", "已售出"), sold.map { text(it, R.id.state) })
        sold[0].performClick()
        val detail = shadowOf(orders).nextStartedActivity
        assertEquals(GoodsOrderDetailActivity::class.java.name, detail.component!!.className)
        // The first sold row opens details with the order's id, "2", as a string extra.
        assertEquals("2", detail.getStringExtra("orderId"))

        // 新登录的手机号还没有订单
        val phone = "13900000017"
        // Requests a code and logs in through DataCtrlClass directly, storing the new user with
        // MyApplication.setUser, so the next activity loads that user's orders.
        DataCtrlClass.getSecurityCode(orders, phone, "1") {}
        TestBackend.idle()
        DataCtrlClass.loginNoDialog(orders, phone, TestBackend.server.smsCode(phone)) { MyApplication.setUser(it) }
        TestBackend.idle()
        val fresh = Robolectric.buildActivity(GoodsOrderActivity::class.java).setup().get()
        TestBackend.idle()
        tab(fresh, 1)
        // The new user's tab 1 has no rows.
        assertEquals(0, rows(fresh, 1).size)
    }

    /** 订单详情: 各字段; 没有用券的订单不显示优惠券行 */
    @Test
    fun orderDetail() {
        // An unsold order without a coupon: every field is read from the window's decor view in
        // the listed id order.
        val d = detail("1")
        assertEquals(listOf("未售出", "奥迪A4L 2019款 40TFSI 时尚型", "22.80万元", "WS202406020001", "2024-06-02 09:30",
                "1000.00元/股", "10股", "10000.00元", "0.00元", "余额支付", "2024-07-31该车辆仍未售出，则自动退还认购本金"),
                listOf(R.id.state, R.id.tv_title, R.id.buyPrice, R.id.tv_orderNum, R.id.date, R.id.unitPrice, R.id.count,
                        R.id.payPrice, R.id.sharePrice, R.id.kindOfPay, R.id.info).map { text(d.window.decorView, it) })
        // An unsold order shows neither the sale block nor the coupon row.
        assertEquals(View.GONE, d.findViewById<View>(R.id.saleLay).visibility)
        assertEquals(View.GONE, d.findViewById<View>(R.id.ll_couponMoney).visibility)
    }

    /** 各状态在列表行的文字和颜色; 详情的状态文字、说明、售出块与优惠券行 */
    @Test
    fun orderStates() {
        val orders = Robolectric.buildActivity(GoodsOrderActivity::class.java).setup().get()
        TestBackend.idle()
        // Keyed by order number; a duplicate number would keep only its last row.
        val byNum = rows(orders, 0).associateBy { text(it, R.id.tv_orderNum) }
        for ((num, want) in mapOf("WS202406020001" to Pair("未售出", R.color.LightGreen), "WS202404120002" to Pair("已售出", R.color.MaterialGrey400),
                "WS202403050003" to Pair("已过期", R.color.MaterialGrey400), "WS202405050004" to Pair("交易中", R.color.color_main_blue))) {
            val row = byNum.getValue(num)
            // The order number is the assertion message, so a failure names the row.
            assertEquals(num, want.first, text(row, R.id.state))
            // The badge colour is compared as the resolved colour int, not the resource id.
            assertEquals(num, ContextCompat.getColor(orders, want.second), row.findViewById<RoundTextView>(R.id.state).delegate.backgroundColor)
            // Only sold rows show the sale block.
            assertEquals(num, want.first == "已售出", row.findViewById<View>(R.id.saleLay).visibility == View.VISIBLE)
        }

        // 售出块与优惠券行: 显示时取其文字, 隐藏为 null
        val details = listOf(
                listOf("2", "已售出", "2024-05-28车辆已21.20万售出", "21.20万元", "-100元"),
                listOf("3", "已过期", "2024-04-30该车辆仍未售出，本金已退还", null, null),
                listOf("4", "交易中", "2024-07-01该车辆仍未售出，则自动退还认购本金", null, null))
        // A List gives component1 to component5, so each five-element row destructures; its type
        // is List<String?>, hence id!!.
        for ((id, state, info, sale, coupon) in details) {
            val d = detail(id!!).window.decorView
            // Returns the text view's contents when its block is VISIBLE and null otherwise,
            // matching the nulls in the expected rows.
            val shown = { lay: Int, text: Int -> if (d.findViewById<View>(lay).visibility == View.VISIBLE) text(d, text) else null }
            assertEquals(listOf(state, info, sale, coupon), listOf(text(d, R.id.state), text(d, R.id.info),
                    shown(R.id.saleLay, R.id.salePrice), shown(R.id.ll_couponMoney, R.id.tv_couponMoney)))
        }
    }

    /**
     * Opens order details directly with the id, without going through the list.
     */
    private fun detail(id: String): Activity {
        val d = Robolectric.buildActivity(GoodsOrderDetailActivity::class.java, Intent().putExtra("orderId", id)).setup().get()
        TestBackend.idle()
        return d
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Assumes the tab strip's i-th direct child is the i-th tab.
     */
    private fun tab(orders: Activity, i: Int) = orders.findViewById<ViewGroup>(R.id.mTabLayout).getChildAt(i).performClick()

    /** 第 tab 个标签的行 (窗口够高, 所有行都排出来; 最后一行绑定时加载下一页) */
    private fun rows(orders: GoodsOrderActivity, tab: Int): List<View> {
        // Assumes the fragment manager lists the page fragments in tab order.
        val rv = orders.supportFragmentManager.fragments[tab].view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Lets any page load started by binding the last row finish before the children are read.
        TestBackend.idle()
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }
}
