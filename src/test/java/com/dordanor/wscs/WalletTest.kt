/*
 * Tests the wallet screen, balance records and coupon lists for user "1" against the server's
 * shared state. Server state is read inside synchronized(state) wherever it is copied or changed.
 * layAll lays a list out at 20000 px until loading more pages adds no items, so every record is an
 * attached row.
 */
package com.dordanor.wscs

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import backend.State
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dordanor.wscs.module.AccountBalanceActivity
import com.dordanor.wscs.module.AccountBalanceRecordActivity
import com.dordanor.wscs.module.AccountBalanceWithdrawalActivity
import com.dordanor.wscs.module.AccountConponActivity
import com.dordanor.wscs.module.MainActivity
import com.dordanor.wscs.module.PayBalanceRechargeActivity
import com.flyco.tablayout.CommonTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/** 钱包、余额记录、优惠券 */
@RunWith(RobolectricTestRunner::class)
class WalletTest {
    /**
     * Getters read the server's current state on each use.
     */
    private val state get() = TestBackend.server.state
    private val user get() = state.user("1")

    @Before
    fun login() = TestBackend.autoLogin("1")

    /** 布局列表直到不再加载下一页 */
    private fun RecyclerView.layAll() {
        // Each pass lays out 20000 px tall and idles, so any further page that loads is bound. For
        // example, 10 items, then 20, then 20 again ends the loop.
        var size = -1
        while (size != adapter!!.itemCount) {
            size = adapter!!.itemCount
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 20000)
            TestBackend.idle()
        }
    }

    private fun color(id: Int) = ContextCompat.getColor(RuntimeEnvironment.getApplication(), id)

    @Test
    fun walletShowsBalanceAndOpensItsScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestBackend.idle()
        // Tab 3 is 我的, where the wallet button sits.
        main.findViewById<CommonTabLayout>(R.id.mainTabBar).currentTab = 3
        TestBackend.idle()
        main.findViewById<View>(R.id.bt_wallet).performClick()
        val wallet = Robolectric.buildActivity(AccountBalanceActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        TestBackend.idle()
        val tvBalance = wallet.get().findViewById<TextView>(R.id.tv_balance)
        // Locale.ROOT keeps a dot as the decimal separator in the expected text.
        assertEquals(String.format(Locale.ROOT, "%.2f", user.balance), tvBalance.text.toString())

        mapOf(R.id.bt_recharge_money to PayBalanceRechargeActivity::class.java, R.id.bt_request_withdrawal to AccountBalanceWithdrawalActivity::class.java,
                R.id.bt_balance_change to AccountBalanceRecordActivity::class.java, R.id.bt_CouponList to AccountConponActivity::class.java).forEach { (id, screen) ->
            wallet.get().findViewById<View>(id).performClick()
            // Each nextStartedActivity call removes that intent, so every button is checked
            // against its own start.
            assertEquals(screen.name, shadowOf(wallet.get()).nextStartedActivity.component!!.className)
        }

        // 离开时平台入账 100, 回到钱包显示新余额
        wallet.pause().stop()
        // Locked because the server's threads use the same state.
        val after = synchronized(state) { user.balance += 100; user.balance }
        wallet.restart().resume()
        TestBackend.idle()
        assertEquals(String.format(Locale.ROOT, "%.2f", after), tvBalance.text.toString())
    }

    @Test
    fun balanceRecordsPageWithSignAndColour() {
        val screen = Robolectric.buildActivity(AccountBalanceRecordActivity::class.java).setup().get()
        TestBackend.idle()
        val recycler = screen.findViewById<RecyclerView>(R.id.mRecyclerView)
        recycler.layAll()
        val records = synchronized(state) { user.records.toList() }
        // 两页以上, 全部成行
        assertTrue(records.size > 10)
        assertEquals(records.size, (recycler.adapter as BaseQuickAdapter<*, *>).data.size)
        // With a 20000 px height every loaded record is an attached row.
        assertEquals(records.size, recycler.childCount)

        val seen = HashSet<String>()
        for (i in 0 until recycler.childCount) {
            val row = recycler.getChildAt(i)
            // The record is looked up by adapter position, not by child index.
            val r: State.Record = records[recycler.getChildAdapterPosition(row)]
            val price = row.findViewById<TextView>(R.id.tv_price)
            val income = r.isIncrease == "1"
            assertEquals(r.title, row.findViewById<TextView>(R.id.tv_title).text.toString())
            // Income ("1") shows + in main blue; any other value shows - in red.
            assertEquals((if (income) "+" else "-") + r.money, price.text.toString())
            assertEquals(color(if (income) R.color.color_main_blue else R.color.red), price.currentTextColor)
            seen.add(r.isIncrease)
        }
        // Both kinds must appear so that both branches are checked.
        assertEquals(setOf("0", "1"), seen)
    }

    @Test
    fun couponTabsCarryCountsAndListInTheirStyle() {
        val screen = Robolectric.buildActivity(AccountConponActivity::class.java).setup().get()
        TestBackend.idle()
        val coupons = synchronized(state) { user.coupons.map { State.couponType(it) } }
        // Counts coupons per type "0", "1" and "2", the order of the three tabs.
        val counts = (0..2).map { t -> coupons.count { it == t.toString() } }
        val tabs = screen.findViewById<CommonTabLayout>(R.id.mTabLayout)
        assertEquals(listOf("未使用(${counts[0]})", "已使用(${counts[1]})", "已过期(${counts[2]})"),
                (0..2).map { (tabs.getChildAt(it) as TextView).text.toString() })
        // More than 10 unused coupons means the first tab needs paging.
        assertTrue(counts[0] > 10)

        // 各页的金额颜色与印章: 未使用红色无章, 已使用红色"已使用"章, 已过期灰色"已过期"章
        val styles = listOf(Triple(R.color.red, View.GONE, 0), Triple(R.color.red, View.VISIBLE, R.mipmap.couponuse),
                Triple(R.color.color_69, View.VISIBLE, R.mipmap.couponoff))
        for (tab in 0..2) {
            tabs.getChildAt(tab).performClick()
            TestBackend.idle()
            // fragments[tab] relies on the fragments being added in tab order.
            val recycler = screen.supportFragmentManager.fragments[tab].view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
            recycler.layAll()
            assertEquals(counts[tab], recycler.childCount)
            for (i in 0 until recycler.childCount) {
                val row = recycler.getChildAt(i)
                val stamp = row.findViewById<ImageView>(R.id.iv_coupon)
                assertEquals(color(styles[tab].first), row.findViewById<TextView>(R.id.tv_money).currentTextColor)
                assertEquals(styles[tab].second, stamp.visibility)
                // A resource id of 0 means there is no stamp image to compare.
                if (styles[tab].third != 0) assertEquals(styles[tab].third, shadowOf(stamp.drawable).createdFromResId)
            }
        }
    }
}
