// Stand-in for the app maker's framelibrary (com.szw.framelibrary): only the members this app calls.
package com.szw.framelibrary.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class MyBaseFragment extends Fragment {

    protected View rootView;

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }

    public abstract void initView();

    public void initEvent() {
    }
}
