// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which no registry serves: a small
// replacement handing on to the support library's SwipeRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);
}
