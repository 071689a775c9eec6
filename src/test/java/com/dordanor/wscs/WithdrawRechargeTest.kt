/*
 * Tests withdrawal and recharge screens for user "1": the order of input checks, what reaches the
 * server, and how the balance changes. setUp runs RxJava io work on the calling thread, and
 * tearDown resets the plugins so other tests are unaffected. Balance and lists are read from
 * server state under its lock.
 */
package com.dordanor.wscs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.dordanor.wscs.module.AccountBalanceWithdrawalActivity
import com.dordanor.wscs.module.PayBalanceRechargeActivity
import com.dordanor.wscs.module.UploadImgActivity
import com.hwangjr.rxbus.RxBus
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** 提现与充值及其输入检查 */
@RunWith(RobolectricTestRunner::class)
class WithdrawRechargeTest {
    private val state get() = TestBackend.server.state
    private val user get() = state.user("1")
    /**
     * Locked because server threads also change the balance.
     */
    private fun balance() = synchronized(state) { user.balance }
    /**
     * Formats with two decimals and a dot, as the screens show amounts.
     */
    private fun fmt(v: Double) = String.format(Locale.ROOT, "%.2f", v)

    @Before
    fun setUp() {
        TestBackend.autoLogin("1")
        // 支付宝的 PayTask 在 io 线程上执行: 测试里就地执行
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The order of the card fields matches the order in which the screen checks them.
     */
    private val cardFields = listOf(R.id.tv_withdrawal_cardNum, R.id.tv_withdrawal_bankName, R.id.tv_withdrawal_cardUserName, R.id.tv_withdrawal_cardUserPhone)

    @Test
    fun withdrawTakesAmountFromBalance() {
        val before = balance()
        val screen = Robolectric.buildActivity(AccountBalanceWithdrawalActivity::class.java).setup().get()
        TestBackend.idle()
        assertEquals(fmt(before), screen.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals("(最低可提现${fmt(state.leastWithdraw)}元)", screen.findViewById<TextView>(R.id.tv_leastWithdraw).text.toString())

        // One more than the balance must be refused before any card field is checked.
        screen.type(R.id.tv_withdrawal_price, fmt(before + 1))
        screen.click(R.id.bt_confirm)
        assertEquals("提现金额不足", ShadowToast.getTextOfLatestToast())

        screen.type(R.id.tv_withdrawal_price, "150")
        cardFields.zip(listOf("6222020200112233445", "工商银行", "张三", "13800000000")).forEach { (id, v) -> screen.type(id, v) }
        screen.click(R.id.bt_confirm)
        TestBackend.idle()
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        // The balance drops by exactly 150, with a tolerance for double arithmetic.
        assertEquals(before - 150, balance(), 0.001)
        val w = synchronized(state) { state.withdrawals.last() }
        assertEquals(listOf("1", "150", "6222020200112233445", "工商银行", "张三", "13800000000"),
                listOf("uid", "withdraw", "cardNum", "cardBank", "cardPerson", "cardPhone").map { w[it] })
    }

    @Test
    fun rechargeByAlipayIsCheckedAfterPayFinish() {
        val before = balance()
        val controller = Robolectric.buildActivity(PayBalanceRechargeActivity::class.java).setup()
        val screen = controller.get()
        TestBackend.idle()
        assertEquals("请输入充值金额(最低${state.leastRecharge})", screen.findViewById<EditText>(R.id.ed_rechargeMoney).hint.toString())
        screen.type(R.id.ed_rechargeMoney, "5")
        screen.click(R.id.bt_confirm)
        assertEquals("最低充值额度${state.leastRecharge}", ShadowToast.getTextOfLatestToast())

        screen.type(R.id.ed_rechargeMoney, "20")
        // WeChat Pay fails because no WeChat client is installed on the Robolectric device.
        screen.findViewById<RadioButton>(R.id.rb_wechat).performClick()
        screen.click(R.id.bt_confirm)
        TestBackend.idle()
        assertEquals("没安装微信客户端", ShadowToast.getTextOfLatestToast())

        // 支付宝替身回答未支付
        screen.findViewById<RadioButton>(R.id.rb_alipay).performClick()
        screen.click(R.id.bt_confirm)
        TestBackend.idle()
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("支付被取消"))
        val order = synchronized(state) { state.recharges.last() }
        // An order is recorded as unpaid even though payment was cancelled, and the balance is
        // unchanged.
        assertEquals(listOf("1", "支付宝", "false"), listOf(order.uid, order.payType, order.paid.toString()))
        assertEquals(before, balance(), 0.001)

        // 支付网关通知已付, Pay_Finish 之后 RechargePayCheck 确认并关闭页面
        TestBackend.server.notifyPaid(order.id)
        RxBus.get().post("Pay_Finish", "Pay_Finish")
        TestBackend.idle()
        assertTrue(screen.isFinishing)
        assertEquals(before + 20, balance(), 0.001)
        controller.destroy()
    }

    @Test
    fun withdrawChecksInOrder() {
        val before = balance()
        val count = synchronized(state) { state.withdrawals.size }
        val screen = Robolectric.buildActivity(AccountBalanceWithdrawalActivity::class.java).setup().get()
        TestBackend.idle()
        // Empty, above the balance, then below the minimum: each input must produce its own toast,
        // in this order.
        listOf("" to "请输入提现金额", fmt(before + 1) to "提现金额不足", "99" to "提现金额不能低于￥${fmt(state.leastWithdraw)}").forEach { (price, toast) ->
            screen.type(R.id.tv_withdrawal_price, price)
            screen.click(R.id.bt_confirm)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // 卡号、银行、开户人、电话: 依次只晃动第一个空的
        screen.type(R.id.tv_withdrawal_price, "100")
        for (empty in cardFields.indices) {
            // The first `empty` fields get "x" and the rest are blank; clearAnimation removes an
            // earlier shake so only the new one is seen. For example, empty = 2 fills the card
            // number and bank.
            cardFields.forEachIndexed { i, id -> screen.type(id, if (i < empty) "x" else ""); screen.findViewById<View>(id).clearAnimation() }
            screen.click(R.id.bt_confirm)
            // Only the first blank field has an animation; for empty = 2 that is the cardholder
            // name.
            assertEquals(cardFields.map { it == cardFields[empty] }, cardFields.map { screen.findViewById<View>(it).animation != null })
        }
        // Idles so any request that was sent would have landed, then checks that no withdrawal was
        // stored and the balance is unchanged.
        TestBackend.idle()
        assertEquals(count, synchronized(state) { state.withdrawals.size })
        assertEquals(before, balance(), 0.001)
    }

    @Test
    fun rechargeChecksInOrderThenOfflineVoucher() {
        val count = synchronized(state) { state.underLines.size }
        val screen = Robolectric.buildActivity(PayBalanceRechargeActivity::class.java).setup().get()
        TestBackend.idle()
        screen.findViewById<RadioButton>(R.id.rb_offline).performClick()
        listOf("" to "请输入充值金额", "5" to "最低充值额度${state.leastRecharge}", "30" to "请上传凭证").forEach { (money, toast) ->
            screen.type(R.id.ed_rechargeMoney, money)
            screen.click(R.id.bt_confirm)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        TestBackend.idle()
        assertEquals(count, synchronized(state) { state.underLines.size })

        // 凭证由上传图片页返回
        screen.click(R.id.bt_choose)
        // Confirm is expected to start UploadImgActivity for a result with count 1, a single
        // voucher image.
        val upload = shadowOf(screen).nextStartedActivityForResult
        assertEquals(UploadImgActivity::class.java.name, upload.intent.component!!.className)
        assertEquals(1, upload.intent.getIntExtra("count", 0))
        // Feeds back an UploadImgActivity result directly, without running that screen.
        shadowOf(screen).receiveResult(upload.intent, Activity.RESULT_OK, Intent().putExtra("imgs", "upload/voucher.jpg"))
        assertEquals("已上传", screen.findViewById<TextView>(R.id.bt_choose).text.toString())
        screen.click(R.id.bt_confirm)
        TestBackend.idle()
        assertTrue(screen.isFinishing)
        val r = synchronized(state) { state.underLines.last() }
        // The offline recharge stores uid, amount and voucher path.
        assertEquals(listOf("1", "30", "upload/voucher.jpg"), listOf(r["uid"], r["money"], r["imgpath"]))
    }
}
