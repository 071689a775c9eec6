/*
 * Runs a balance recharge screen whose amount is checked against a server minimum. The amount is
 * then paid by Alipay, by WeChat, or offline with an uploaded voucher. The radio group's first and
 * second children pick the online methods, and any other choice is offline. Online payments run
 * through the inherited aliPay and weChatPay, and a "Pay_Finish" RxBus event then starts a server
 * check of rechargeOrderId. The bus registration made in init is removed in onDestroy.
 */
package com.dordanor.wscs.module

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.dordanor.wscs.DataCtrlClass
import com.dordanor.wscs.R
import com.dordanor.wscs.bean.CheckPayBean
import com.dordanor.wscs.config.Urls
import com.dordanor.wscs.module.pay.PayActivity
import com.dordanor.wscs.utils.DialogUtils
import com.dordanor.wscs.utils.MoneyEditText
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.utils.StatusBarUtil
import com.szw.framelibrary.utils.net.NetEntity
import com.szw.framelibrary.utils.net.callback.DialogCallback
import kotlinx.android.synthetic.main.activity_account_balance_recharge.*

class PayBalanceRechargeActivity : PayActivity(), View.OnClickListener {
    override fun initToolbar() {
        mTitle.text = "余额充值"
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        StatusBarUtil.setPaddingSmart(this, blurView)
        toolbar.setNavigationOnClickListener {
            // Back navigation goes through the same payBack dialog as the hardware back key.
            DialogUtils.payBack(this)
        }
    }

    // Stays 0.0 until leastRecharge answers, or when its value does not parse, so until then any
    // amount passes the minimum check.
    var limitPrice: Double = 0.0
    // Voucher image string returned by UploadImgActivity. It must be non-empty for an offline
    // recharge.
    var imgs: String = ""
    override fun init() {
        // Runs PayActivity's own setup before this screen's.
        super.init()
        RxBus.get().register(this)
        DataCtrlClass.leastRecharge(this) {
            if (it != null) {
                limitPrice = it.toDoubleOrNull() ?: 0.0
                ed_rechargeMoney.hint = "请输入充值金额(最低${limitPrice})"
            }
        }
        // Preselects the first option, so Alipay is chosen by default.
        radioGroup.check(radioGroup.getChildAt(0).id)
        bt_confirm.setOnClickListener(this)
        bt_choose.setOnClickListener(this)
        initView()
    }

    private fun initView() {
        MoneyEditText.setPricePoint(ed_rechargeMoney)
    }

    override fun onClick(v: View?) {
        when (v) {
            bt_confirm -> {
                val rechargeMoney = ed_rechargeMoney.text.toString().trim()
                if (TextUtils.isEmpty(rechargeMoney)) {
                    Toast.makeText(mContext, "请输入充值金额", Toast.LENGTH_SHORT).show()
                    return
                }
                // Example: with limitPrice 100.0, an entry of 50 shows the minimum toast and no
                // payment starts.
                if (rechargeMoney.toDouble() < limitPrice) {
                    Toast.makeText(mContext, "最低充值额度$limitPrice", Toast.LENGTH_SHORT).show()
                    return
                }
                val params = HashMap<String, String>()
                params["rechargeMoney"] = rechargeMoney
                when (radioGroup.checkedRadioButtonId) {
                    radioGroup.getChildAt(0).id //支付宝
                    -> {
                        aliPay(Urls.rechargeAliPay, params)
                    }
                    radioGroup.getChildAt(1).id //微信
                    -> {
                        weChatPay(Urls.rechargeWeChatPay, params)
                    }
                    else -> //线下
                    {
                        if (imgs.isEmpty()) {
                            Toast.makeText(this, "请上传凭证", Toast.LENGTH_SHORT).show()
                            return
                        }
                        // Submits the amount with the voucher. The screen closes only when the
                        // callback gets a non-null result.
                        DataCtrlClass.underLine(this, rechargeMoney, imgs) { it ->
                            if (it != null) {
                                finish()
                            }
                        }
                    }
                }
            }
            bt_choose -> {
                // Request code 300 is matched in onActivityResult. The current imgs value and a
                // count of 1 are passed along.
                startActivityForResult(Intent(this, UploadImgActivity::class.java)
                        .putExtra("imgs", imgs)
                        .putExtra("count", 1), 300)
            }
        }
    }

    // Called on the main thread when a "Pay_Finish" tag is posted, which happens only while this
    // activity is registered.
    @Subscribe(tags = [Tag(value = "Pay_Finish")], thread = EventThread.MAIN_THREAD)
    fun PayFinish(tag: String) {
        checkPay()
    }

    private fun checkPay() {
        // Returns early when rechargeOrderId is empty, so no check is sent.
        if (rechargeOrderId.isEmpty()) {
            return
        }
        val params = HashMap<String, Any?>()
        params["uid"] = MyApplication.getLoginUserId()
        params["rechargeOrderId"] = rechargeOrderId
        // Tagged with this activity. DialogCallback shows a dialog while the check runs.
        OkGo.post<NetEntity<CheckPayBean>>(Urls.rechargePayCheck)
                .tag(this)
                .params(params)
                .execute(object : DialogCallback<NetEntity<CheckPayBean>>(this) {
                    override fun onSuccess(response: Response<NetEntity<CheckPayBean>>) {
                        // Only payState "1" closes the screen. Anything else, including a null
                        // data, shows the warning.
                        if (response.body().data?.payState == "1") {
                            finish()
                        } else {
                            com.szw.framelibrary.utils.DialogUtils.Warning(mContext, "服务器验证支付失败，请联系平台")
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                300 -> {
                    // A missing extra becomes an empty string, which leaves the button blank and
                    // blocks the offline path again.
                    imgs = data?.getStringExtra("imgs") ?: ""
                    bt_choose.text = if (imgs.isEmpty()) {
                        ""
                    } else {
                        "已上传"
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    override fun onBackPressed() {
        DialogUtils.payBack(this)
    }

    override fun setInflateId(): Int {
        return R.layout.activity_account_balance_recharge
    }
}
