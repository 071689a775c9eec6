// Stand-in for the app maker's framelibrary (com.szw.framelibrary): only the members this app calls.
package com.szw.framelibrary.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(setInflateId());
        initToolbar();
        init();
    }

    public abstract int setInflateId();

    public abstract void initToolbar();

    public abstract void init();
}
