// Stand-in for the UMeng share and sign-in service (com.umeng.socialize): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    // 授权确认框：确定报 onComplete（uid 为本机安装固定的 id），取消报 onCancel
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        // Asks in a local dialog and returns only a per-install uid and an empty iconurl, unlike
        // UMeng, which authorizes through the WeChat app and returns the user's real profile
        // fields.
        listener.onStart(platform);
        new AlertDialog.Builder(activity)
                .setMessage("允许获取你的微信公开信息？")
                .setPositiveButton("确定", (dialog, which) -> {
                    Map<String, String> data = new HashMap<>();
                    data.put("uid", uid());
                    data.put("iconurl", "");
                    listener.onComplete(platform, ACTION_GET_PROFILE, data);
                })
                .setNegativeButton("取消", (dialog, which) -> listener.onCancel(platform, ACTION_GET_PROFILE))
                .setOnCancelListener(dialog -> listener.onCancel(platform, ACTION_GET_PROFILE))
                .show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private String uid() {
        SharedPreferences sp = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
