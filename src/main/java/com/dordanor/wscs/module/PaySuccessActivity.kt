/*
 * Shows the result of a payment by looking up one order and filling a summary screen from the
 * answer. The order id comes from the launching intent under "oid", and it is posted together with
 * the logged-in user id to the order-pay-check endpoint. The views are filled from the returned
 * bean only when its payState is "1"; otherwise they keep their layout defaults. Both the
 * toolbar's back arrow and the confirm button simply close the screen.
 */
package com.dordanor.wscs.module

import android.view.View
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.CheckPayBean
import com.dordanor.wscs.config.Urls
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.StatusBarUtil
import com.szw.framelibrary.utils.net.NetEntity
import kotlinx.android.synthetic.main.activity_pay_success.*

class PaySuccessActivity : BaseActivity(), View.OnClickListener {

    // Set from each check response, including a null data, before the payState test runs.
    private var checkPayBean: CheckPayBean? = null

    override fun initToolbar() {
        toolbar.setNavigationOnClickListener { finish() }
        mTitle.text = "支付成功"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
    }

    override fun init() {
        bt_confirm.setOnClickListener(this)
        checkPay()
    }

    /**
     * 查询订单
     */
    private fun checkPay() {
        // A missing extra becomes "", so the empty check below covers both an absent and a blank
        // id, and then no request is sent.
        val oid = intent.getStringExtra("oid") ?: ""
        if (oid.isEmpty()) return
        val params = HashMap<String, String>()
        params["uid"] = MyApplication.getLoginUserId()
        params["oid"] = oid

        // Tagged with this activity so OkGo can cancel the request by that tag.
        OkGo.post<NetEntity<CheckPayBean>>(Urls.orderPayCheck).tag(this)
                .params(params)
                .execute(object : OkDialogCallBack<NetEntity<CheckPayBean>>(this) {
                    override fun onSuccess(response: Response<NetEntity<CheckPayBean>>) {
                        // The data may be null, and the safe call in the payState test stops a
                        // null from reaching the view setters. payState is compared as a string,
                        // so only exactly "1" counts.
                        response.body().data.let {
                            checkPayBean = it
                            if (it?.payState == "1") {
                                payPrice.text = it.payMoney
                                experience.text = it.growValue
                                orderNum.text = it.orderNum
                                // For example, a price of "12.5" is shown as "12.5元/股".
                                unitPrice.text = String.format("%s元/股", it.price)
                                count.text = String.format("%s股", it.count)
                                payType.text = it.payType
                                payTime.text = it.paySuccessDate
                                // The coupon row stays at its layout visibility unless couponMoney
                                // is non-null, non-empty and not "0". For example, "5" shows the
                                // row with "-5元".
                                if (it.couponMoney != null && it.couponMoney != "0" && it.couponMoney != "") {
                                    ll_couponMoney.visibility = View.VISIBLE
                                    tv_couponMoney.text = String.format("-%s元", it.couponMoney)
                                }

                            }
                        }
                    }
                })
    }


    override fun setInflateId(): Int {
        return R.layout.activity_pay_success
    }

    // Only bt_confirm is registered with this listener, so any click here closes the screen.
    override fun onClick(v: View?) {
        finish()
    }
}
