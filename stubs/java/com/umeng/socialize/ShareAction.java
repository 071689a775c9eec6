// Stand-in for the UMeng share and sign-in service (com.umeng.socialize): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

// 分享面板：列出平台，选中即报 onStart、onResult；关闭报 onCancel（未选平台，传 null）
public class ShareAction {
    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA[] list;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.list = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            names[i] = list[i] == SHARE_MEDIA.WEIXIN ? "微信" : "微信朋友圈";
        }
        new AlertDialog.Builder(activity)
                .setTitle(media.getTitle())
                .setItems(names, (dialog, which) -> {
                    // Reports onStart and then onResult at once for the chosen platform without
                    // sending anything, unlike UMeng, which passes the web page to WeChat and
                    // reports after it returns.
                    listener.onStart(list[which]);
                    listener.onResult(list[which]);
                })
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel(null))
                .setOnCancelListener(dialog -> listener.onCancel(null))
                .show();
    }
}
