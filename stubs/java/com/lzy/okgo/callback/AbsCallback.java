// Stand-in for the OkGo library (com.lzy.okgo): only the members this app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/** 回调都在主线程，convertResponse 在子线程 */
public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
        Throwable e = response.getException();
        if (e != null) {
            e.printStackTrace();
        }
    }

    public void uploadProgress(Progress progress) {
    }

    public void onFinish() {
    }

    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
