/* Stand-in for BaseRecyclerViewAdapterHelper 2.x (RecyclerView adapter helper library): the "load more" footer of a BaseQuickAdapter, which shows its loading, failed or end view for the current state. */
package com.chad.library.adapter.base.loadmore;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Footer shown after the last item while paging. Subclasses give the footer layout and the ids of
 * its three state views; the adapter moves the status and calls {@link #convert(BaseViewHolder)}.
 */
public abstract class LoadMoreView {

    /** Idle: binding the footer asks the listener for the next page. */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * Shows the view of the current status and hides the others; the default status shows none
     * (binding the footer moves it to loading at once).
     */
    public void convert(BaseViewHolder holder) {
        holder.setGone(getLoadingViewId(), mLoadMoreStatus == STATUS_LOADING);
        holder.setGone(getLoadFailViewId(), mLoadMoreStatus == STATUS_FAIL);
        holder.setGone(getLoadEndViewId(), mLoadMoreStatus == STATUS_END && !mLoadMoreEndGone);
    }

    /** When true, the end state removes the footer instead of showing the end view. */
    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.mLoadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndMoreGone() {
        return mLoadMoreEndGone;
    }

    /** Layout of the whole footer. */
    public abstract @LayoutRes int getLayoutId();

    /** View shown while the next page loads. */
    protected abstract @IdRes int getLoadingViewId();

    /** View shown after a failed page; tapping the footer then retries. */
    protected abstract @IdRes int getLoadFailViewId();

    /** View shown once the last page is in. */
    protected abstract @IdRes int getLoadEndViewId();
}
