// Stand-in for the JPush push service (cn.jpush.android.api): only the members this app calls.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    // 本机安装固定的 RegistrationID，首次生成后存在 SharedPreferences
    public static String getRegistrationID(Context context) {
        if (context == null) return "";
        SharedPreferences sp = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
