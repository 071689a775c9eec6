// Stand-in for Blankj utilcode's AppUtils (its 1.30 AAR needs AndroidX): only the call this app makes.
package com.blankj.utilcode.util;

import android.app.Application;
import android.content.pm.PackageManager;

public final class AppUtils {
    private AppUtils() {
    }

    public static String getAppVersionName() {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
