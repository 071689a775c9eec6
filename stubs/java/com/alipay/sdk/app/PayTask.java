// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): only the members this app calls.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    // 没有支付宝：总是未支付（用户取消）
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
