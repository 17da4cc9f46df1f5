// Stand-in for SmartRefreshLayout 1.x RefreshState: the states the layout reports.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    /**
     * Has fewer states than the library, which also has release and finish states such as
     * ReleaseToRefresh.
     */
    None, PullDownToRefresh, Refreshing, PullUpToLoad, Loading
}
