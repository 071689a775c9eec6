/*
 * Robolectric tests of DataCtrlClass callbacks against TestBackend. Each test queues requests,
 * calls TestBackend.idle to deliver the replies, then checks what the callbacks captured. One test
 * checks that list calls hand over typed beans. The other checks that Void calls hand over the
 * whole reply and failed calls hand over null.
 */
package com.dordanor.wscs

import android.app.Activity
import com.dordanor.wscs.bean.BalanceRecordBean
import com.dordanor.wscs.bean.BrandBean
import com.dordanor.wscs.bean.CarBean
import com.dordanor.wscs.bean.CanUsedConponBean
import com.dordanor.wscs.bean.ConponBean
import com.dordanor.wscs.bean.MyOrderBean
import com.dordanor.wscs.bean.NewsBean
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.utils.net.NetEntity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallbackJsonTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Logs in user "1" before each test, so requests that need a user can succeed.
        TestBackend.autoLogin("1")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** 列表回调把每一项转成对应的 bean (不是 Gson 的 map) */
    @Test
    fun listCallbacksYieldBeans() {
        val got = HashMap<String, Any?>()
        DataCtrlClass.orderList(activity, "0", 1) { got["orderList"] = it?.first()?.carInfo }
        DataCtrlClass.myAttentionList(activity, 1) { got["myAttentionList"] = it?.first() }
        DataCtrlClass.specialCarList(activity, "1", 1) { got["specialCarList"] = it?.first() }
        DataCtrlClass.newsList(activity, 1) { got["newsList"] = it?.first() }
        DataCtrlClass.balanceRecord(activity, 1) { got["balanceRecord"] = it?.first() }
        DataCtrlClass.conponList(activity, "1", 1) { got["conponList"] = it?.first() }
        DataCtrlClass.canUsedConponList(activity, "1", "10") { got["canUsedConponList"] = it?.first() }
        DataCtrlClass.brandList(activity) { got["brandList"] = it?.first() }
        TestBackend.idle()
        // Comparing item classes catches lists whose items arrived as maps. A null list or a
        // missing item shows up as a null class in got.
        assertEquals(mapOf("orderList" to CarBean::class.java, "myAttentionList" to CarBean::class.java,
                "specialCarList" to CarBean::class.java, "newsList" to NewsBean::class.java,
                "balanceRecord" to BalanceRecordBean::class.java, "conponList" to ConponBean::class.java,
                "canUsedConponList" to CanUsedConponBean::class.java, "brandList" to BrandBean::class.java),
                got.mapValues { it.value?.javaClass })
    }

    /** Void 回调: data 读为 null, 交回整个应答; 非 200 的应答交回 null */
    @Test
    fun voidAndFailedCallbacks() {
        var sent: NetEntity<Void?>? = null
        val failed = HashMap<String, Any?>()
        DataCtrlClass.feedBack(activity, "标题", "内容") { sent = it }
        // Empty feedback and the unknown order id "999" are both expected to fail, so their
        // callbacks get null.
        DataCtrlClass.feedBack(activity, "", "") { failed["feedBack"] = it }
        DataCtrlClass.orderDetail(activity, "999") { failed["orderDetail"] = it }
        TestBackend.idle()
        // Logging out comes after the first idle, so the earlier requests still run logged in and
        // only the next orderList runs without a user.
        MyApplication.setUser(null)
        DataCtrlClass.orderList(activity, "0", 1) { failed["orderList"] = it }
        TestBackend.idle()
        assertEquals("提交成功，感谢您的反馈", sent!!.message)
        // The reply's data reads as null, while its message still comes through.
        assertNull(sent!!.data)
        assertEquals(mapOf("feedBack" to null, "orderDetail" to null, "orderList" to null), failed)
    }
}
