// Stand-in for PullToRefreshLayout (com.jwenfeng), which no registry serves; see the class comment.
package com.jwenfeng.library.pulltorefresh;

/** Stand-in for PullToRefreshLayout (com.jwenfeng.library.pulltorefresh, not served by any registry): told when the user pulls to refresh or to load more. */
public interface BaseRefreshListener {

    void refresh();

    void loadMore();
}
