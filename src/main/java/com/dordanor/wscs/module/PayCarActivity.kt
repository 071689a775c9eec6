/*
 * Shows a car offer, lets the user choose a share count, an optional coupon and a payment method,
 * then submits the order. On start, init calls initData(1), which fetches the purchase info and
 * the usable coupons. Count changes from minus, add or the number dialog go through onNum, which
 * clamps the count, clears the coupon choice and fetches both again. Confirm turns countIndex,
 * position and the checked radio button into the order request. A "Pay_Finish" bus event runs
 * checkPay, which asks the server to verify the inherited payId.
 */
package com.dordanor.wscs.module

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.RadioButton
import android.widget.Toast
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.adapter.CarListAdapter
import com.dordanor.wscs.bean.CarInfoBean
import com.dordanor.wscs.bean.CanUsedConponBean
import com.dordanor.wscs.bean.CheckPayBean
import com.dordanor.wscs.bean.ListFilterBean
import com.dordanor.wscs.config.Urls
import com.dordanor.wscs.module.pay.PayActivity
import com.dordanor.wscs.pop.ListCouponPop
import com.dordanor.wscs.utils.DialogUtils
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.imageloder.GlideApp
import com.szw.framelibrary.utils.StatusBarUtil
import com.szw.framelibrary.utils.net.NetEntity
import kotlinx.android.synthetic.main.activity_pay_car.*
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap

@SuppressLint("SetTextI18n")
class PayCarActivity : PayActivity(), View.OnClickListener {

    /**
     * Index picked in the coupon popup; 0 means no coupon, and any higher value is read against
     * canUsedList with an offset of one.
     */
    private var position = 0
    /**
     * Purchase limit parsed from buyInfo.max, and 0 when it is not a number; add and onNum both
     * bound countIndex by it.
     */
    private var maxCount = 0L
    /**
     * Set only when the coupon request returns a non-empty list, and read at confirm only when
     * position is above 0.
     */
    private lateinit var canUsedList: List<CanUsedConponBean>
    private lateinit var couponList: ArrayList<ListFilterBean>
    private lateinit var listCouponPop: ListCouponPop
    /**
     * Share count now requested; it starts at 1 to match the initData(1) call in init.
     */
    private var countIndex = 1L
    override fun setInflateId(): Int = R.layout.activity_pay_car

    /**
     * Discount of the chosen coupon as text, taken from the popup title and subtracted from
     * payMoney.
     */
    private var money = ""
    /**
     * Amount due from the server for the current count, before any coupon.
     */
    private var payMoney = ""

    private var canToast = true

    /**
     * The navigation button goes through the same payBack dialog as onBackPressed.
     */
    override fun initToolbar() {
        mTitle.text = "提交认购"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
        toolbar.setNavigationOnClickListener { DialogUtils.payBack(this) }
    }

    override fun init() {
        super.init()
        // Registered first so PayFinish can receive bus events; onDestroy unregisters it.
        RxBus.get().register(this)

        listCouponPop = ListCouponPop(this) { title, i ->
            if (i == 0) tv_selectcoupon.text = "不使用优惠券"
            else tv_selectcoupon.text = "优惠 -${title}元"
            position = i
            money = title
            // Example: payMoney "100" and title "10" give 90.0, shown as "￥90.0".
            val d = payMoney.toDouble() - money.toDouble()
            payPrice.text = "￥${d}"
        }
        // Starts with the first button checked, which confirm maps to the Alipay request.
        radioGroup.check(radioGroup.getChildAt(0).id)


        bt_confirm.setOnClickListener(this)
        minus.setOnClickListener(this)
        add.setOnClickListener(this)
        count.setOnClickListener(this)
        ll_selectcoupon.setOnClickListener(this)
        initData(1)
    }

    /**
     * Sends two separate requests for the same goods id, which is empty when the intent has none,
     * so their replies can arrive in either order.
     */
    private fun initData(count: Long) {
            DataCtrlClass.buyInfo(this,count.toString(),intent.getStringExtra("GoodsDetail_Intent_GoodsId")?:"") {
                it?.let {
                    carInfoBean=it
                    GlideApp.with(mContext).load(it.carInfo.imgUrl).transition(DrawableTransitionOptions.withCrossFade()).into(img)
                    tv_title.text=it.carInfo.title
                    price.text = "${it.carInfo.total}万元"
                    //进度
                    val mProgress = (it.carInfo.progress.toDoubleOrNull()?:0.0)*100
                    tv_progress.text = "${mProgress.toInt()}%"
                    progressBar.progress = mProgress.toInt()
                    unitPrice.text = "${it.carInfo.price}元/股"
                    state.text = CarListAdapter.getState(it.carInfo.state)
                    state.delegate.backgroundColor = ContextCompat.getColor(mContext, CarListAdapter.getStateColor(it.carInfo.state))
                    // Stored so that add and onNum can clamp against the new limit.
                    maxCount = it.buyInfo.max.toLongOrNull() ?: 0L
                    tv_residue.text = "${it.carInfo.residue}股"
                    //购买上限
                    tv_maxCount.text = "${it.buyInfo.max}股"
                    // Kept for the coupon callback, which subtracts the coupon amount from it.
                    payMoney = it.buyInfo.payMoney
                    payPrice.text = "￥${it.buyInfo.payMoney}"
                    // Shrinks the balance text to 80% and gives it the subtitle color before it is
                    // appended to the third button's label.
                    val builder = SpannableStringBuilder("(￥${it.buyInfo.balance})")
                    builder.setSpan(RelativeSizeSpan(0.8f), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_text_subTitle)), 0, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    (radioGroup.getChildAt(2) as RadioButton).text = SpannableStringBuilder("余额").append(builder)
                }
            }

        DataCtrlClass.canUsedConponList(this,intent.getStringExtra("GoodsDetail_Intent_GoodsId")?:"",count.toString()) {
            // On a null or empty reply nothing here changes, so the coupon views and lists keep
            // what they held before.
            if (it?.any() == true) {
                ll_selectcoupon.visibility = View.VISIBLE
                canUsedList = it
                couponList = arrayListOf()
                // This placeholder keeps couponList one entry ahead of canUsedList, which the
                // couponId lookup at confirm relies on.
                couponList.add(ListFilterBean("0", "不使用优惠券"))
                for (canUsedConponBean in it) {
                    couponList.add(ListFilterBean(canUsedConponBean.money, "满${canUsedConponBean.limit}元减${canUsedConponBean.money}元"))
                }
                // Marks the "no coupon" entry as the default choice.
                couponList[0].isCheck = true
            }
        }
    }

    override fun onClick(p0: View?) {
        // The else branch covers bt_confirm, the only other view that has this listener.
        when (p0?.id) {

            R.id.minus -> {
                // Never goes below 1: 3 becomes 2, and 1 stays 1.
                countIndex = if (countIndex > 1) --countIndex else 1
                onNum(countIndex)
            }
            R.id.add -> {
                // Example: with maxCount 5 and countIndex 5, the count is left as it is and only
                // the toast shows.
                if (countIndex + 1 > maxCount) {
                    // show the out-of-range toast at most once every 500 ms
                    if (canToast) {
                        // The 500 ms wait runs off the main thread, and only the toast is posted
                        // back to it.
                        Thread(Runnable {
                            runOnUiThread {
                                Toast.makeText(this, "超出数量范围!", Toast.LENGTH_SHORT).apply { show() }
                            }
                            canToast = false
                            Thread.sleep(500L)
                            canToast = true
                        }).start()
                    }
                    return
                }
                countIndex++
                onNum(countIndex)
            }
            R.id.count -> {
                // The number typed in the dialog goes through onNum, so it is clamped like the
                // buttons.
                DialogUtils.changeNum(this, countIndex) {
                    onNum(it)
                }
            }
            R.id.ll_selectcoupon -> {

                // The popup gets the latest couponList each time it opens.
                listCouponPop.data = couponList
                listCouponPop.showPopupWindow()
            }
            else -> {
                val map = hashMapOf<String, String>()
                map["id"] = intent.getStringExtra("GoodsDetail_Intent_GoodsId") ?: ""
                map["count"] = countIndex.toString()

                // Index 0 of the popup is the "不使用优惠券" entry, so popup index i maps to canUsedList[i
                // - 1]. For example, position 2 sends canUsedList[1].id.
                if (position > 0) {
                    map["couponId"] = canUsedList[position - 1].id
                }
                // Radio children 0, 1 and 2 pick Alipay, WeChat and balance payment; with none
                // checked, nothing is sent.
                if (radioGroup.checkedRadioButtonId == radioGroup.getChildAt(0).id) {
                    aliPay(Urls.orderAliPay, map)
                } else if (radioGroup.checkedRadioButtonId == radioGroup.getChildAt(1).id) {
                    weChatPay(Urls.orderWeChatPay, map)
                } else if (radioGroup.checkedRadioButtonId == radioGroup.getChildAt(2).id) {
                    balancePay(Urls.orderBalancePay, map)
                }

            }
        }
    }

    private fun onNum(it: Long) {
        // Example with maxCount 5: 8 becomes 5, and 0 becomes 1.
        countIndex = if (it > maxCount) maxCount else it
        if (countIndex == 0L && maxCount >= 0) countIndex = 1
        // The format prints a whole number with no decimals.
        count.text = decimalFormat.format(countIndex)
        // The coupon list is fetched again for the new count below, so the old choice is dropped.
        tv_selectcoupon.text = "不使用优惠券"
        position = 0

        // Fetches payMoney and the coupon list again for the clamped count.
        initData(countIndex)
    }

    private val decimalFormat = DecimalFormat("0")


    private var carInfoBean: CarInfoBean? = null

    /**
     * Runs on the main thread when "Pay_Finish" is posted and verifies the order.
     */
    @Subscribe(tags = [Tag("Pay_Finish")], thread = EventThread.MAIN_THREAD)
    fun PayFinish(tag: String) {
        checkPay();
    }
    /**
     *余额支付
     * */
    private fun balancePay(url: String, params: HashMap<String, String>) {
        val map = hashMapOf<String, String>()
        // uid is put in first, so a "uid" key in params would replace it.
        map["uid"] = MyApplication.getLoginUserId()
        map.putAll(params)

        OkGo.post<NetEntity<CheckPayBean>>(url)
                .tag(this)
                .params(map)
                .execute(object : OkDialogCallBack<NetEntity<CheckPayBean>>(this) {
                    override fun onSuccess(response: Response<NetEntity<CheckPayBean>>) {
                        val data = response.body().data

                        // Only payState "1" opens PaySuccessActivity with the returned oid; any
                        // other state or null data shows the warning dialog.
                        if (data?.payState == "1") {
                            startActivity(Intent(this@PayCarActivity, PaySuccessActivity::class.java).putExtra("oid",data.oid))
                            finish()
                        } else {
                            com.szw.framelibrary.utils.DialogUtils.Warning(mContext, "服务器验证支付失败，请联系平台")
                        }

                    }
                })
    }

    /**
     *  校验支付结果
     */
    private fun checkPay() {
        // payId is inherited; while it is empty there is no order to verify, so nothing is sent.
        if (payId.isEmpty()) return
        val map = hashMapOf<String, String>()
        map["uid"] = MyApplication.getLoginUserId()
        map["oid"] = payId

        OkGo.post<NetEntity<CheckPayBean>>(Urls.orderPayCheck)
                .tag(this)
                .params(map)
                .execute(object : OkDialogCallBack<NetEntity<CheckPayBean>>(this) {
                    override fun onSuccess(response: Response<NetEntity<CheckPayBean>>) {
                        val data = response.body().data

                        if (data?.payState == "1") {
                            // Passes the locally held payId as the oid, not a value from the
                            // response.
                            startActivity(Intent(this@PayCarActivity, PaySuccessActivity::class.java).putExtra("oid", this@PayCarActivity.payId))
                            finish()
                        } else {
                            com.szw.framelibrary.utils.DialogUtils.Warning(mContext, "服务器验证支付失败，请联系平台")
                        }

                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    /**
     * Replaces the default back action with the payBack dialog.
     */
    override fun onBackPressed() {
        DialogUtils.payBack(this)
    }
}
