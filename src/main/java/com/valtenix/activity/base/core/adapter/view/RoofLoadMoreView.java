package com.valtenix.activity.base.core.adapter.view;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.valtenix.R;

/**
 * The app's "load more" footer for paged lists: a spinner with text while the next page loads, a
 * tap-to-retry line after a failure and a "no more" line at the end (layout view_roof_load_more).
 */
public class RoofLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_roof_load_more;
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
