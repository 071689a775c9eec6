/*
 * Covers subscribing to a car and paying for it, from the detail screen through PayCarActivity to
 * PaySuccessActivity, against the test backend as user "1". PaidPayTask stands in for Alipay's
 * PayTask only in the test that installs it through @Config(shadows); it marks the matching order
 * paid on the server and then answers with a success status. Without it, the Alipay path ends in
 * "支付被取消". Payment results and some toasts come back from background threads, so await() polls the
 * main looper, and confirmAlipay waits for a new DialogUtils dialog with the expected text. Counts
 * are entered through the count dialog and coupons through the popup in the activity's private
 * listCouponPop field.
 */
package com.dordanor.wscs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.State
import com.alipay.sdk.app.PayTask
import com.dordanor.wscs.module.PayCarActivity
import com.dordanor.wscs.module.PaySuccessActivity
import com.dordanor.wscs.module.goods.GoodsDetailActivity
import com.szw.framelibrary.utils.DialogUtils
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import razerdp.basepopup.BasePopupWindow

/** 测试里的支付宝: 像支付网关一样按 out_trade_no 通知订单已付款, 然后答复支付成功 */
@Implements(PayTask::class)
class PaidPayTask {
    /**
     * Takes the out_trade_no value up to the next '&' (e.g. "a=1&out_trade_no=ABC&b=2" gives
     * "ABC") and finds that order's id under the state lock. It then tells the server the order is
     * paid, outside the lock, and returns a resultStatus that the app reports as "支付成功". A missing
     * parameter or unknown number throws.
     */
    @Implementation
    fun pay(orderInfo: String, showLoading: Boolean): String {
        val num = Regex("out_trade_no=([^&]+)").find(orderInfo)!!.groupValues[1]
        val server = TestBackend.server
        server.notifyPaid(synchronized(server.state) { server.state.orders.first { it.num == num }.id })
        return "resultStatus={9000};memo={};result={}"
    }
}

@RunWith(RobolectricTestRunner::class)
class PayCarTest {

    /**
     * Both getters read the backend state on every access, so balances and coupons reflect changes
     * made during the test.
     */
    private val state get() = TestBackend.server.state
    private val user get() = state.user("1")

    @Before
    fun setUp() {
        TestBackend.autoLogin("1")
    }

    /** 详情 → 确认认购 → 分享 → 支付页; 超出上限的 + 被 toast 拦住; 支付宝未付款, 微信未安装, 余额支付扣款并打开支付成功页 */
    @Test
    fun subscribeAndPay() {
        val d = Robolectric.buildActivity(GoodsDetailActivity::class.java,
                Intent().putExtra(GoodsDetailActivity.GoodsDetail_Intent_GoodsId, "4")).setup().get()
        TestBackend.idle()
        d.findViewById<View>(R.id.bt_confirm).performClick()
        // Item 0 of the share dialog is recorded on the server as a share result with state "1"
        // for car "4" before the pay screen starts.
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(0)
        TestBackend.idle()
        assertEquals(mapOf("uid" to "1", "carid" to "4", "state" to "1"), state.shareResults.last().filterKeys { it != "date" })
        val intent = shadowOf(d).nextStartedActivity
        assertEquals(PayCarActivity::class.java.name, intent.component!!.className)

        val pay = Robolectric.buildActivity(PayCarActivity::class.java, intent).setup().get()
        TestBackend.idle()
        // state.max gives the largest count this user may buy of this car, which the screen shows
        // as "<max>股".
        val max = state.max(user, state.car("4"))
        assertEquals("${max}股", pay.text(R.id.tv_maxCount))
        typeCount(pay, max.toString())
        pay.v<View>(R.id.add).performClick()
        // Pressing + at the maximum shows a toast and leaves the count at max; the toast is
        // awaited because it can arrive from another thread.
        await { ShadowToast.getTextOfLatestToast() == "超出数量范围!" }
        assertEquals(max.toString(), pay.text(R.id.count))
        typeCount(pay, "2")
        // Two shares cost ￥1000.00, so car "4" sells at 500 per share.
        assertEquals("￥1000.00", pay.text(R.id.payPrice))

        confirmAlipay(pay, "支付被取消")
        // The cancelled result dialog is dismissed so the next attempt starts with no result
        // dialog showing.
        DialogUtils.getDialog()!!.dismiss()
        pay.v<View>(R.id.rb_wechat).performClick()
        pay.v<View>(R.id.bt_confirm).performClick()
        TestBackend.idle()
        assertEquals("没安装微信客户端", ShadowToast.getTextOfLatestToast())
        // Without a WeChat client only a toast appears; no activity is started.
        assertNull(shadowOf(pay).nextStartedActivity)

        val balance = user.balance
        pay.v<View>(R.id.rb_balance).performClick()
        pay.v<View>(R.id.bt_confirm).performClick()
        // Balance payment deducts 1000 from the user, records a paid order with count 2, opens
        // PaySuccessActivity with the order id as "oid", and finishes the pay screen.
        TestBackend.idle()
        val next = shadowOf(pay).nextStartedActivity
        assertEquals(PaySuccessActivity::class.java.name, next.component!!.className)
        val order = state.order(next.getStringExtra("oid"))
        assertTrue(order.paid)
        assertEquals(2, order.count)
        assertEquals(balance - 1000, user.balance, 0.001)
        assertTrue(pay.isFinishing)
    }

    /** 支付宝付款成功后 OrderPayCheck 通过, 支付成功页显示订单字段和优惠券行 */
    @Test
    @Config(shadows = [PaidPayTask::class])
    fun paySuccessShowsOrder() {
        val pay = payCar("13")
        // Picks the first type "0" coupon whose threshold is at most 1000, so it applies to one
        // share of car "13" at 1000.
        val coupon = user.coupons.first { State.couponType(it) == "0" && it.limit.toDouble() <= 1000 }
        pickCoupon(pay, coupon)
        confirmAlipay(pay, "支付成功")
        (find(DialogUtils.getDialog()!!.window.decorView) { it is TextView && it.text.toString() == "确定" } as View).performClick()
        // After "确定" on the success dialog, the app checks the order, which PaidPayTask has
        // already marked paid, before opening the success page.
        TestBackend.idle()
        val next = shadowOf(pay).nextStartedActivity
        assertEquals(PaySuccessActivity::class.java.name, next.component!!.className)
        val order = state.order(next.getStringExtra("oid"))

        val ok = Robolectric.buildActivity(PaySuccessActivity::class.java, next).setup().get()
        TestBackend.idle()
        // Amount paid is 1000 minus the coupon; e.g. a 50 coupon gives "950.00" and experience 9,
        // since 950/100 is truncated.
        val paid = 1000 - coupon.money.toDouble()
        assertEquals(String.format("%.2f", paid), ok.text(R.id.payPrice))
        assertEquals((paid / 100).toInt().toString(), ok.text(R.id.experience))
        assertEquals(order.num, ok.text(R.id.orderNum))
        assertEquals("1000.00元/股", ok.text(R.id.unitPrice))
        assertEquals("1股", ok.text(R.id.count))
        assertEquals("支付宝", ok.text(R.id.payType))
        assertEquals(order.paySuccessDate, ok.text(R.id.payTime))
        assertEquals(View.VISIBLE, ok.v<View>(R.id.ll_couponMoney).visibility)
        assertEquals("-${coupon.money}元", ok.text(R.id.tv_couponMoney))
        // The coupon is the object held in state, so this checks that the server marked it used.
        assertTrue(coupon.used)
        // performClick returns true only when a click listener is set; the confirm button must
        // also finish the page.
        assertTrue(ok.v<View>(R.id.bt_confirm).performClick() && ok.isFinishing)
    }

    /** 数量: − 不低于 1, 输入 0 为 1, 输入超过上限为上限; 选券后应付减去面值 (可带小数), 改数量后券重置, 确认时不再用它 */
    @Test
    fun countAndPriceRules() {
        val pay = payCar("4")
        val max = state.max(user, state.car("4"))
        // Minus at 1 keeps 1, typing 0 gives 1, and typing 99999 is clamped to max; e.g. max 6 at
        // 500 a share shows ￥3000.00.
        pay.v<View>(R.id.minus).performClick()
        TestBackend.idle()
        assertEquals("1", pay.text(R.id.count))
        typeCount(pay, "0")
        assertEquals("1", pay.text(R.id.count))
        typeCount(pay, "99999")
        assertEquals(max.toString(), pay.text(R.id.count))
        assertEquals("￥${String.format("%.2f", 500.0 * max)}", pay.text(R.id.payPrice))
        // 面值带小数的券
        val coupon = State.Coupon().apply { id = "c99"; money = "12.5"; limit = "1000"; validityPeriod = "2030-12-31" }
        // Adds a 12.5 coupon with a 1000 threshold at the head of the user's list, under the state
        // lock the backend also uses.
        synchronized(state) { user.coupons.add(0, coupon) }
        typeCount(pay, "1")
        // From 1, + gives 2 shares at ￥1000.00, which reaches the coupon's threshold.
        pay.v<View>(R.id.add).performClick()
        TestBackend.idle()
        assertEquals("2", pay.text(R.id.count))
        assertEquals("￥1000.00", pay.text(R.id.payPrice))

        pickCoupon(pay, coupon)
        assertEquals("优惠 -12.5元", pay.text(R.id.tv_selectcoupon))
        // 1000 − 12.5 gives "￥987.5" with the coupon applied, not two decimals as without one.
        assertEquals("￥987.5", pay.text(R.id.payPrice))
        // The coupon leaves the user's list before the next change; + then resets the selection to
        // none and charges 3 × 500 = ￥1500.00.
        synchronized(state) { user.coupons.remove(coupon) }
        pay.v<View>(R.id.add).performClick()
        TestBackend.idle()
        assertEquals("不使用优惠券", pay.text(R.id.tv_selectcoupon))
        assertEquals("￥1500.00", pay.text(R.id.payPrice))
        // 确认时也不再带着先前选的券
        confirmAlipay(pay, "支付被取消")
        // The order created on confirm has no coupon id and the full 1500 as payMoney.
        assertEquals("", state.orders.last().couponId)
        assertEquals(1500.0, state.orders.last().payMoney, 0.001)
    }

    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    private fun Activity.text(id: Int) = v<TextView>(id).text.toString()

    /**
     * Opens the pay screen directly with the car id extra, skipping the detail and share steps.
     */
    private fun payCar(id: String): PayCarActivity {
        val pay = Robolectric.buildActivity(PayCarActivity::class.java,
                Intent().putExtra(GoodsDetailActivity.GoodsDetail_Intent_GoodsId, id)).setup().get()
        TestBackend.idle()
        return pay
    }

    /** 点数量, 在弹出的输入框里输入 n 并确定 */
    private fun typeCount(pay: Activity, n: String) {
        // Tapping the count opens an AlertDialog; the first EditText in it takes the value, and
        // the positive button applies it.
        pay.v<View>(R.id.count).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (find(dialog.window.decorView) { it is EditText } as EditText).setText(n)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestBackend.idle()
    }

    private fun pickCoupon(pay: PayCarActivity, coupon: State.Coupon) {
        pay.v<View>(R.id.ll_selectcoupon).performClick()
        // The coupon list popup is reached by reflection on the private listCouponPop field; its
        // view is searched for the coupon's label, e.g. limit 1000 and money 12.5 give
        // "满1000元减12.5元".
        val root = (pay.javaClass.getDeclaredField("listCouponPop").apply { isAccessible = true }.get(pay) as BasePopupWindow).popupWindowView
        tapText(root, "满${coupon.limit}元减${coupon.money}元")
    }

    /** 等后台线程 (支付宝、toast 线程) 把结果交回主线程 */
    private fun await(done: () -> Boolean) {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s of sleep,
        // before failing.
        val looper = shadowOf(Looper.getMainLooper())
        for (i in 0 until 500) {
            looper.idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** 用支付宝确认, 等支付结果回到主线程弹出新的 text 提示框 */
    private fun confirmAlipay(pay: Activity, text: String) {
        // Records the current dialog first, so only a different dialog that is showing and
        // contains text ends the wait.
        val old = DialogUtils.getDialog()
        pay.v<View>(R.id.bt_confirm).performClick()
        TestBackend.idle()
        await { DialogUtils.getDialog().let { it !== old && it.isShowing && texts(it.window.decorView).contains(text) } }
    }
}
