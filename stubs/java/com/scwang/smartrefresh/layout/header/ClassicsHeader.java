// Stand-in for the SmartRefreshLayout library 1.0 (com.scwang.smartrefresh): only the members this app calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.util.DensityUtil;

// 下拉头: 一行文字, 由 SmartRefreshLayout 按状态改写
public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setMinHeight(DensityUtil.dp2px(60));
        setTextColor(Color.GRAY);
        setText("下拉可以刷新");
    }
}
