// Stand-in for the FlycoTabLayout library (com.flyco.tablayout): only the members this app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

// 标题横排, 点标题切换; 给了 Fragment 时全部加入容器, 只显示当前那个, 其余 hide (onHiddenChanged 会被调用)
public class CommonTabLayout extends LinearLayout {

    private static final int TEXT_SELECT_COLOR = Color.parseColor("#1E88E5");
    private static final int TEXT_UNSELECT_COLOR = Color.parseColor("#999999");

    private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private FragmentManager mFragmentManager;
    private ArrayList<Fragment> mFragments;
    private int mCurrentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        mTabEntitys = tabEntitys;
        removeAllViews();
        for (int i = 0; i < tabEntitys.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabEntitys.get(i).getTabTitle());
            tab.setOnClickListener(v -> setCurrentTab(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys, FragmentActivity fa, int containerViewId, ArrayList<Fragment> fragments) {
        mFragmentManager = fa.getSupportFragmentManager();
        mFragments = fragments;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            ft.add(containerViewId, fragment);
            ft.hide(fragment);
        }
        ft.commit();
        setTabData(tabEntitys);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            CustomTabEntity entity = mTabEntitys.get(i);
            boolean selected = i == mCurrentTab;
            tab.setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon(), 0, 0);
        }
        if (mFragmentManager == null) return;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == mCurrentTab) {
                ft.show(mFragments.get(i));
            } else {
                ft.hide(mFragments.get(i));
            }
        }
        ft.commit();
    }
}
