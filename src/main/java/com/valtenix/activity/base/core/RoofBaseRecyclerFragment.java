/*
 * Provides an abstract fragment that shows a paged list in a swipe-to-refresh RecyclerView driven
 * by a list presenter. initViews finds the views inside the inflated content view, builds a
 * vertical staggered grid from the presenter's span count, installs the adapter from
 * generateAdapter with debounced clicks and load-more, and can start a first refresh. Presenter
 * callbacks either replace the list (page index 1 or lower) or append to it, and choose the footer
 * state. The adapter is released in onDestroyView, so a recreated view gets a fresh one from
 * generateAdapter.
 */
package com.valtenix.activity.base.core;

import android.content.Context;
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
public abstract class RoofBaseRecyclerFragment<V extends IMvpBaseListView, P extends IMvpBaseListPresenter<V>, A extends RoofBaseRecyclerAdapter> extends
        RoofBaseFragment<V, P> implements IMvpBaseListView, BaseQuickAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefreshView;
    private RecyclerView mRecyclerView;
    private A mAdapter;

    private long mLastClickItemTime;
    /**
     * Kept so subclasses can reach the grid through getLayoutMgr, for example to read scroll
     * positions.
     */
    private StaggeredGridLayoutManager mLayoutMgr;

    @SuppressWarnings("unchecked")
    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        super.initViews(contentView, savedInstanceState);

        // Views are looked up in the fragment's content view, which must come from
        // fragment_base_recycler or a layout with the same ids.
        mRefreshView = (SwipeRefreshLayout) contentView.findViewById(R.id.refresh_view);
        mRefreshView.setOnRefreshListener(this);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);

        // The presenter must already be set here; its span count is the number of grid columns.
        mLayoutMgr = new StaggeredGridLayoutManager(presenter.getSpanCount(), StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutMgr);
        // The adapter is attached with its listeners before afterSetupAdapter sees it.
        setAdapterToView();

        afterSetupAdapter(getAdapter());

        if (presenter.isRefreshWhenInit()) {
            refresh(true);
        }
    }

    @CallSuper
    protected void refresh(boolean isShowLoading) {
        mAdapter.setEnableLoadMore(false);
        presenter.refresh(isShowLoading);
    }

    protected void refresh() {
        // Passes true only for an empty list: 0 items shows the loading state, 15 items relies on
        // the pull spinner.
        refresh(getAdapter().getItemCount() <= 0);
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected StaggeredGridLayoutManager getLayoutMgr() {
        return mLayoutMgr;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs when the fragment's view is destroyed, not the fragment itself, so a view rebuilt
        // later creates a new adapter through getAdapter.
        if (mAdapter != null) {
            mAdapter.removeAllFooterView();
            mAdapter.removeAllHeaderView();
            mAdapter = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    protected void addScrollListener(RecyclerView.OnScrollListener listener) {
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(listener);
        }
    }

    /**
     * Unlike the activity version, no long-click listener is registered here.
     */
    private void setAdapterToView() {
        mAdapter = getAdapter();
        mAdapter.setOnLoadMoreListener(loadMoreListener, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops clicks within 500 ms of the last accepted one: accepted at 2000, ignored
                // at 2300, accepted at 2600. The timestamp starts at 0, so the first click always
                // goes through.
                long tmpNow = System.currentTimeMillis();
                if (tmpNow - mLastClickItemTime < 500L) {
                    return;
                } else {
                    mLastClickItemTime = tmpNow;
                }
                RoofBaseRecyclerFragment.this.onItemClick(adapter, view, position);
            }
        });

        //加载更多
        mAdapter.setLoadMoreView(new RoofLoadMoreView());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Lazily creates and caches the adapter, throwing if generateAdapter gives null.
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

    /**
     * Private, so subclasses cannot change the empty-state text.
     */
    private String getListEmptyMessage() {
        return "";
    }

    protected void afterSetupAdapter(A adapter) {

    }

    // 页面加载更多监听
    private BaseQuickAdapter.RequestLoadMoreListener loadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            // Asks for the next page only when at least a full page is loaded; page size 20 with 8
            // items triggers nothing.
            if (null != mAdapter && null != mAdapter.getData() && mAdapter.getData().size() >= presenter.getPageSize()) {
                presenter.loadMore();
            }
        }
    };

    /**
     * Besides re-enabling load-more and stopping the spinner, this also refreshes every row.
     */
    @Override
    public void executeOnLoadFinish() {
        mAdapter.setEnableLoadMore(true);
        mRefreshView.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void executeOnLoadPageSuccess(PageRequestParam requestParam, boolean isRefresh, IPagerResult result) {
        // First page: replace the data. If it is the last page the end footer is hidden, otherwise
        // load-more is disabled when the items do not fill the screen.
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

            // A null or empty first page shows the empty state.
            if (null == result || result.isLoadEmpty()) {
                showEmpty(0, getListEmptyMessage());
            } else {
                hideLoading();
            }
        } else {
            // Later pages append items, then either show the end-of-list footer or reset the
            // loader for another page.
            if (presenter.isLastPage(result)) {
                hideLoading();

                if (result != null) {
                    mAdapter.addData(result.getLoadItems());
                }

                if (requestParam.getPageIndex() <= 1) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreEnd();
                }
            } else {
                hideLoading();

                if (null != result) {
                    mAdapter.addData(result.getLoadItems());
                }
                mAdapter.loadMoreComplete();
                mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
            }
        }

        // Runs after every successful page.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void executeOnLoadPageError(PageRequestParam requestParam, int errorCode, String errorMsg) {
        // A failed first page shows the full error state; a failed later page keeps the items and
        // shows the load-more failure footer.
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

    public final void onRefresh() {
        // A pull during an active load is cancelled at once.
        if (presenter.isLoadingData()) {
            mRefreshView.setRefreshing(false);
            return;
        }

        // Calls refresh(boolean) directly, so an override of refresh() is not reached from a pull.
        refresh(getAdapter().getItemCount() <= 0);
    }

    /**
     * Lets subclasses show or hide the pull spinner; calls made before initViews are ignored.
     */
    protected void setRefreshViewVisible(boolean visible) {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(visible);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_base_recycler;
    }
}
