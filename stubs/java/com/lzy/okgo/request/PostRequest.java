// Stand-in for the OkGo library (com.lzy.okgo): only the members this app calls.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest(RequestBody body) {
        return new okhttp3.Request.Builder().url(url).tag(tag).post(body).build();
    }
}
