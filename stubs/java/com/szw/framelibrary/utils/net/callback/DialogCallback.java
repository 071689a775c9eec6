// Stand-in for the app maker's framelibrary (com.szw.framelibrary): only the members this app calls.
package com.szw.framelibrary.utils.net.callback;

import android.app.ProgressDialog;
import android.content.Context;

import com.lzy.okgo.request.base.Request;

/** 请求时显示加载框 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

    private final ProgressDialog dialog;

    public DialogCallback(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("请求网络中...");
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
