// Stand-in for the app maker's framelibrary (com.szw.framelibrary): only the members this app calls.
package com.szw.framelibrary.config;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesService {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("framelibrary_config", Context.MODE_PRIVATE);
    }

    public static String getAutoLoginToken(Context context) {
        return sp(context).getString("autoLoginToken", null);
    }

    public static void saveAutoLoginToken(Context context, String token) {
        sp(context).edit().putString("autoLoginToken", token).apply();
    }

    public static String getAccountKey(Context context) {
        return sp(context).getString("accountKey", null);
    }
}
