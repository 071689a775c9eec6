// Stand-in for the OkGo library (com.lzy.okgo): only the members this app calls.
package com.lzy.okgo.model;

public class Progress {

    /** 上传进度 0..1 */
    public float fraction;
}
