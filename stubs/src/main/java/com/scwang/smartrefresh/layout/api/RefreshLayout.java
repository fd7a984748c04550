// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (the library is not served by any registry):
// the members the app calls on the pull-to-refresh layout.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    void setRefreshHeader(ClassicsHeader header);

    void setOnRefreshListener(OnRefreshListener listener);

    void setOnLoadMoreListener(OnLoadMoreListener listener);


    void finishRefresh();

    void finishRefresh(int delayed);

    void finishRefresh(int delayed, boolean success);

    void finishLoadMore();

    void finishLoadMore(int delayed);
}
