// Stand-in for TwinklingRefreshLayout, which no registry serves; see the class comment.
package com.lcodecore.tkrefreshlayout;

/** Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served by any registry): told when the user pulls to refresh or to load more. */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
