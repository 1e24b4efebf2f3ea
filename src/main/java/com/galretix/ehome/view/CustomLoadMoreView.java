package com.galretix.ehome.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.galretix.ehome.R;

/**
 * Load-more footer of the invoice lists: "loading", "failed" and "no more" states in
 * view_load_more.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
