// Stands in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout): the refresh callbacks.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /** Pull-down or startRefresh(): reload; call finishRefreshing() when done. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** Pull-up or reaching the bottom: load the next page; call finishLoadmore() when done. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
