package com.ehome.baselibrary.view.pullrefresh;

/**
 * The loading header and footer of a PullToRefreshBase, as reached through
 * getLoadingLayoutProxy().
 */
public interface ILoadingLayout {

    /**
     * Text shown under the pull label, e.g. the time of the last refresh; null or empty hides it.
     */
    void setLastUpdatedLabel(CharSequence label);
}
