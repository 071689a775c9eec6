/*
 * Starts WeChat or Alipay payments from an activity. Each flow posts the logged-in user id plus
 * the caller's params to the given url. It stores the returned order ids in payId and
 * rechargeOrderId for subclasses, then passes the server-signed data to the payment SDK. The
 * WeChat path sends a PayReq through msgApi only when the WeChat app is installed. The Alipay path
 * runs PayTask off the main thread and shows the outcome in a dialog. init must run before
 * weChatPay, because msgApi is lateinit.
 */
package com.dordanor.wscs.module.pay

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.alipay.sdk.app.PayTask
import com.dordanor.wscs.config.Urls
import com.dordanor.wscs.utils.okgo.OkDialogCallBack
import com.hwangjr.rxbus.RxBus
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.szw.framelibrary.app.MyApplication
import com.szw.framelibrary.base.BaseActivity
import com.szw.framelibrary.utils.DialogUtils
import com.szw.framelibrary.utils.PayResult
import com.szw.framelibrary.utils.net.NetEntity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class PayActivity : BaseActivity() {
    /**
     * Set in init; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var msgApi: IWXAPI
    /**
     * Overwritten by each successful response of either flow, and falls back to an empty string
     * when the server omits the id.
     */
    protected var rechargeOrderId = ""
    protected var payId = ""

    override fun init() {
        msgApi = WXAPIFactory.createWXAPI(mContext, null)
    }

    /**
     * Checks only whether WeChat is installed, using its own local instance, which shadows the
     * msgApi field and is registered with the current Urls.APP_ID.
     */
    private fun isWXAppInstalledAndSupported(): Boolean {
        var msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi.registerApp(Urls.APP_ID)
        return msgApi.isWXAppInstalled
    }

    protected fun weChatPay(url: String, params: HashMap<String, String>) {
        val map = HashMap<String, String>()
        // uid is added before putAll, so a "uid" key in params replaces the logged-in user id.
        map["uid"] = MyApplication.getLoginUserId()
        map.putAll(params)
        OkGo.post<NetEntity<WxBean>>(url).tag(this).params(map)
                .execute(object : OkDialogCallBack<NetEntity<WxBean>>(this@PayActivity) {
                    override fun onSuccess(response: Response<NetEntity<WxBean>>) {
                        // When data is null, the stored ids keep their previous values and nothing
                        // is shown to the user.
                        if (response.body().data != null) {
                            payId = response.body().data?.oid ?: ""
                            rechargeOrderId = response.body().data?.rechargeOrderId ?: ""

                            val req = PayReq()
                            req.appId = response.body().data?.appId ?: ""
                            // Overwriting the shared Urls.APP_ID here means the install check just
                            // below registers with the server's appId rather than the earlier one.
                            Urls.APP_ID = response.body().data?.appId ?: ""
                            req.partnerId = response.body().data?.partnerId ?: ""
                            req.prepayId = response.body().data?.prepayId ?: ""
                            req.packageValue = response.body().data?.packageValue ?: ""
                            req.nonceStr = response.body().data?.nonceStr ?: ""
                            req.timeStamp = response.body().data?.timeStamp ?: ""
                            req.sign = response.body().data?.sign ?: ""
                            // 判断是否安装了微信
                            if (isWXAppInstalledAndSupported()) {
                                //注册一个第三方的id，appId是指你的微信开发平台应用的id
                                msgApi.registerApp(response.body().data?.appId)
                                // Only hands the request to WeChat; this method attaches no
                                // handling for the payment result.
                                msgApi.sendReq(req)
                            } else {
                                Toast.makeText(this@PayActivity, "没安装微信客户端", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
    }

    protected fun aliPay(url: String, params: HashMap<String, String>) {
        val map = HashMap<String, String>()
        map["uid"] = MyApplication.getLoginUserId()
        map.putAll(params)
        OkGo.post<NetEntity<AliBean>>(url).tag(this).params(map)
                .execute(object : OkDialogCallBack<NetEntity<AliBean>>(this@PayActivity) {
                    override fun onSuccess(response: Response<NetEntity<AliBean>>) {
                        if (response.body().data != null) {
                            rechargeOrderId = response.body().data?.rechargeOrderId ?: ""
                            payId = response.body().data?.oid ?: ""
                            // payStr defaults to an empty string and is passed on unchecked.
                            pay(response.body().data?.payStr)
                        }
                    }
                })
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on the io scheduler and the result
     * is read on the main thread.
     */
    @SuppressLint("CheckResult")
    private fun pay(sign: String?) {
        Flowable.just(sign).map { aliPay ->
            // 构造PayTask 对象
            val alipay = PayTask(this@PayActivity)
            // 调用支付接口，获取支付结果
            alipay.pay(aliPay, true)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result ->
                    val payResult = PayResult(result)
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    var resultMsg = ""
                    // Maps status codes to messages, for example "6001" to the cancelled message;
                    // any unlisted code such as "4000" ends in the generic failure message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        resultMsg = "支付成功"
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            resultMsg = "支付结果确认中"
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            resultMsg = "支付被取消"
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            resultMsg = "网络连接出错"
                        } else {
                            resultMsg = "支付失败"
                        }
                    }
                    DialogUtils.Warning(this@PayActivity, resultMsg)
                    // Pay_Finish is posted only when the user closes the dialog after status
                    // "9000", not at the moment the result arrives.
                    DialogUtils.getDialog()?.setOnDismissListener {
                        if (TextUtils.equals(resultStatus, "9000")) {
                            //支付成功 通知支付完成
                            RxBus.get().post("Pay_Finish", "Pay_Finish")
                        } else {
                            DialogUtils.getDialog()?.dismiss()
                        }
                    }
                    // The OK button dismisses the dialog, which fires the dismiss listener set
                    // above.
                    DialogUtils.getDialog()?.setOkBtn("确定", View.OnClickListener {
                        DialogUtils.getDialog()?.dismiss() })
                }
    }

    /**
     * Response shape for weChatPay: the PayReq fields plus the two order ids, each defaulting to
     * an empty string.
     */
    class WxBean {
        var appId = ""
        var partnerId = ""
        var oid = ""
        var rechargeOrderId = ""
        var prepayId = ""
        var nonceStr = ""
        var timeStamp = ""
        var packageValue = ""
        var sign = ""
    }

    /**
     * Response shape for aliPay: the order string for PayTask plus the two order ids.
     */
    class AliBean {
        var payStr = ""
        var rechargeOrderId = ""
        var oid = ""
    }


}
