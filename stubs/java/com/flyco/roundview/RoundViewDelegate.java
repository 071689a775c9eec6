// Stand-in for the FlycoRoundView library (com.flyco.roundview): only the members this app calls.
package com.flyco.roundview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

// 圆角背景: 布局里 android:background 给的纯色作为初始颜色
public class RoundViewDelegate {

    private final View view;
    private int backgroundColor;

    public RoundViewDelegate(View view) {
        this.view = view;
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) setBackgroundColor(((ColorDrawable) background).getColor());
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setCornerRadius(4 * view.getResources().getDisplayMetrics().density);
        view.setBackground(drawable);
    }
}
