// Stand-in for the SmartRefreshLayout library 1.0 (com.scwang.smartrefresh): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    void finishRefresh();
}
