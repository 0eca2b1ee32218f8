/*
 * Provides an abstract activity that shows a paged list in a swipe-to-refresh RecyclerView driven
 * by a list presenter. initViews looks up the views, lays the list out as a vertical staggered
 * grid, wires the adapter from generateAdapter, and can start a first refresh. The presenter
 * reports back through executeOnLoadPageSuccess, executeOnLoadPageError and executeOnLoadFinish. A
 * page index of 1 or lower replaces the list and chooses between the empty state and the content,
 * while later pages append. refresh turns load-more off until executeOnLoadFinish turns it back
 * on, so a reload and a page load do not run together.
 */
package com.valtenix.activity.base.core;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.base.core.adapter.view.RoofLoadMoreView;
import com.valtenix.activity.base.mvp.list.IMvpBaseListPresenter;
import com.valtenix.activity.base.mvp.list.IMvpBaseListView;
import com.valtenix.activity.base.mvp.list.IPagerResult;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

@SuppressWarnings("all")
public abstract class RoofBaseRecyclerActivity<V extends IMvpBaseListView, P extends IMvpBaseListPresenter<V>, A extends RoofBaseRecyclerAdapter> extends
        RoofBaseActivity<V, P> implements IMvpBaseListView, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemLongClickListener {

    private static final String TAG = "BaseRecyclerList";

    private SwipeRefreshLayout mRefreshView;
    private RecyclerView mRecyclerView;
    private A mAdapter;

    private long mLastClickItemTime;

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        mRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        mRefreshView.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // The presenter is dereferenced here, so it must already be set when initViews runs; its
        // span count sets the grid's column count.
        StaggeredGridLayoutManager layoutMgr = new StaggeredGridLayoutManager(presenter.getSpanCount(), StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(layoutMgr);
        // The adapter is wired and attached before afterSetupAdapter, so the hook receives an
        // adapter that already has its listeners.
        setAdapterToView();

        afterSetupAdapter(getAdapter());

        if (presenter.isRefreshWhenInit()) {
            refresh(true);
        }
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the reference means a later getAdapter call would build a fresh adapter through
        // generateAdapter.
        if (mAdapter != null) {
            mAdapter.removeAllFooterView();
            mAdapter.removeAllHeaderView();
            mAdapter = null;
        }
    }

    protected void addScrollListener(RecyclerView.OnScrollListener listener) {
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(listener);
        }
    }

    private void setAdapterToView() {
        mAdapter = getAdapter();
        mAdapter.setOnLoadMoreListener(loadMoreListener, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks within 500 ms of the last accepted click are dropped, and only accepted
                // clicks move the timestamp: accepted at 1000, a click at 1400 is ignored (400 <
                // 500), a click at 1600 passes. The field starts at 0, so the first click always
                // passes.
                long tmpNow = System.currentTimeMillis();
                if (tmpNow - mLastClickItemTime < 500L) {
                    return;
                } else {
                    mLastClickItemTime = tmpNow;
                }
                RoofBaseRecyclerActivity.this.onItemClick(adapter, view, position);
            }
        });

        // Long clicks go straight to this class with no debounce.
        mAdapter.setOnItemLongClickListener(this);

        //加载更多
        mAdapter.setLoadMoreView(new RoofLoadMoreView());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Creates the adapter lazily once and caches it, failing fast with a NullPointerException if
     * the subclass returns null.
     */
    protected A getAdapter() {
        if (mAdapter == null) {
            mAdapter = generateAdapter();
            if (mAdapter == null) {
                throw new NullPointerException("you must return a adapter object in generateAdapter() method.");
            }
        }

        return mAdapter;
    }

    protected abstract A generateAdapter();

    protected void onItemClick(A adapter, int position) {

    }

    protected boolean onItemLongClick(A adapter, int position) {
        return false;
    }

    /**
     * Subclasses override this to give the text passed to showEmpty when the first page comes back
     * empty.
     */
    protected String getListEmptyMessage() {
        return "";
    }

    protected void afterSetupAdapter(A adapter) {

    }

    @CallSuper
    protected void refresh(boolean isShowLoading) {
        mAdapter.setEnableLoadMore(false);
        presenter.refresh(isShowLoading);
    }

    protected void refresh() {
        // The full loading state is shown only when the list is empty: 0 items gives true, while
        // 20 items gives false, leaving just the pull indicator.
        refresh(getAdapter().getItemCount() <= 0);
    }

    // 页面加载更多监听
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // The next page is requested only once the list holds at least one full page; with a
            // page size of 20, 12 items means there is nothing more and no request is made.
            if (null != mAdapter && null != mAdapter.getData() && mAdapter.getData().size() >= presenter.getPageSize()) {
                presenter.loadMore();
            }
        }
    };

    public final void onRefresh() {
        // A pull during an active load is ignored and its spinner stopped at once.
        if (presenter.isLoadingData()) {
            mRefreshView.setRefreshing(false);
            return;
        }

        refresh();
    }

    @Override
    public void executeOnLoadFinish() {
        mAdapter.setEnableLoadMore(true);
        mRefreshView.setRefreshing(false);
    }

    @Override
    public void executeOnLoadPageSuccess(PageRequestParam requestParam, boolean isRefresh, IPagerResult result) {
        // The first page replaces the data. A last page hides the "no more" footer
        // (loadMoreEnd(true)), otherwise load-more is turned off when the items do not fill the
        // screen.
        if (requestParam.getPageIndex() <= 1) {
            if (null != result) {
                mAdapter.setNewData(result.getLoadItems());
            }

            if (presenter.isLastPage(result)) {
                mAdapter.loadMoreEnd(true);
            } else {
                mAdapter.loadMoreComplete();
                mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
            }

            // A null or empty first page shows the empty state instead of the content.
            if (null == result || result.isLoadEmpty()) {
                showEmpty(0, getListEmptyMessage());
            } else {
                hideLoading();
            }
        } else {
            // Later pages append. A last page shows the end-of-list footer, otherwise the loader
            // resets for the next page.
            if (presenter.isLastPage(result)) {
                if (result != null) {
                    mAdapter.addData(result.getLoadItems());
                }

                if (requestParam.getPageIndex() <= 1) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreEnd();
                }

                hideLoading();
            } else {
                if (null != result) {
                    mAdapter.addData(result.getLoadItems());
                }

                mAdapter.loadMoreComplete();
                mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                hideLoading();
            }
        }

        // Runs after every successful page, first or later.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void executeOnLoadPageError(PageRequestParam requestParam, int errorCode, String errorMsg) {
        // A failing first page replaces the screen with the error state, while a failing later
        // page keeps the loaded items and shows the load-more failure footer.
        if (requestParam.getPageIndex() <= 1) {
            showError(errorCode, errorMsg);
        } else {
            hideLoading();
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        onItemClick((A) adapter, position);
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        return onItemLongClick((A) adapter, position);
    }

    @Override
    protected P createPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        // This layout must contain refresh_view and recycler_view, which initViews looks up by id.
        return R.layout.activity_base_recycler;
    }
}
