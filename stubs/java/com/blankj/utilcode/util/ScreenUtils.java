// Stand-in for Blankj utilcode's ScreenUtils (its 1.30 AAR needs AndroidX): only the calls this app makes.
package com.blankj.utilcode.util;

import android.content.res.Resources;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
