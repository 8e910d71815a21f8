// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves: a small
// replacement handing on to the support library's SwipeRefreshLayout.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
