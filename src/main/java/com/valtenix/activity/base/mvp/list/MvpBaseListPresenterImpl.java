/*
 * Drives paged list loading for a view: refresh restarts at page 1, loadMore moves one page ahead,
 * and both go through requestList, which builds a PageRequestParam and subscribes to the
 * subclass's createGetListHttpObservable. mState and mCurrentPage are shared by these calls and by
 * the callbacks, and mState tells the view whether a success came from a refresh. Each request
 * gets a fresh random key, and callbacks act only when it matches the newest key, so stale
 * responses are dropped. On success or error the state returns to none and the view's finish
 * callback runs.
 */
package com.valtenix.activity.base.mvp.list;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.api.ErrorResult;
import com.valtenix.repo.http.BaseCallback;
import com.valtenix.repo.http.HttpData;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import java.util.UUID;

/**
 * MVP中Presenter实现类基类，带有分页功能。
 */
public abstract class MvpBaseListPresenterImpl<V extends IMvpBaseListView> extends BaseMvpPresenter<V>
        implements IMvpBaseListPresenter<V> {

    /**
     * 刷新状态
     */
    protected static final int STATE_NONE = 0;
    /**
     * Refresh sets this even while a load-more is pending, replacing it.
     */
    protected static final int STATE_REFRESH = 1;
    protected static final int STATE_LOAD_MORE = 2;

    /**
     * Sent as the size of every request, and used by isLastPage when a result reports no size.
     */
    private static final int DEF_PAGE_SIZE = 20;
    private static final int DEF_SPAN_COUNT = 1;

    /**
     * Page numbers start at 1, and load-more raises this before requesting.
     */
    private int mCurrentPage = 1;
    private int mState = STATE_NONE;
    /**
     * Key of the newest request, matched against each response in isCurrentRequest.
     */
    private String mCurrentRequestKey;

    @Override
    public int getPageIndex() {
        return mCurrentPage;
    }

    @Override
    public int getPageSize() {
        return DEF_PAGE_SIZE;
    }

    @Override
    public int getSpanCount() {
        return DEF_SPAN_COUNT;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public String getCacheKey() {
        return null;
    }

    @Override
    public boolean isNeedCache() {
        return true;
    }

    @Override
    public boolean isNeedLoadMore() {
        return true;
    }

    @Override
    public boolean isNeedShowNoMore() {
        return true;
    }

    @Override
    public boolean isRefreshWhenInit() {
        return true;
    }

    @Override
    public boolean isLoadingData() {
        return mState != STATE_NONE;
    }

    @Override
    public boolean isLastPage(IPagerResult result) {
        if (result == null) {
            return true;
        }

        // Example: if a result reports a page size of 10, then 7 loaded items mean the last page,
        // while 10 loaded items do not.
        if (result.getPageSize() > 0) {
            return result.getLoadPageSize() < result.getPageSize();
        }

        // With no reported size, the comparison is against 20, so 19 items mean the last page.
        return result.getLoadPageSize() < getPageSize();
    }

    @Override
    public void requestList(final int pageIndex, final boolean skipCache, final boolean showLoading) {
        // With no view attached, a load-more's page increment is undone and the state is reset, so
        // later calls are not blocked.
        if (!isViewAttached()) {
            if (mState == STATE_LOAD_MORE) {
                mCurrentPage -= 1;
            }
            mState = STATE_NONE;
            return;
        }

        mCurrentRequestKey = UUID.randomUUID().toString();

        final PageRequestParam param = new PageRequestParam();
        param.setPageIndex(pageIndex);
        param.setPageSize(getPageSize());
        param.setRequestKey(mCurrentRequestKey);
        param.setNeedCache(isNeedCache());
        param.setSkipCache(skipCache);
        param.setCacheKey(getCacheKey());

        ifViewAttached(new ViewAction<V>() {
            @Override
            public void run(@NonNull V view) {
                if (showLoading) {
                    view.showLoading();
                }

                // Bound to the view's lifecycle provider, and both callbacks check again that the
                // view is attached before using it.
                HttpData.setSubscribe(createGetListHttpObservable(param), new BaseCallback<IPagerResult>() {
                    @Override
                    protected void onSuccess(final IPagerResult result) {
                        ifViewAttached(new ViewAction<V>() {
                            @Override
                            public void run(@NonNull V view) {
                                if (isCurrentRequest(param)) {
                                    view.executeOnLoadPageSuccess(param, mState == STATE_REFRESH, result);
                                    // Reset after the success call has read it and before the
                                    // finish call, so loadMore already works inside the finish
                                    // callback.
                                    mState = STATE_NONE;
                                    view.executeOnLoadFinish();
                                }
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<V>() {
                            @Override
                            public void run(@NonNull V view) {
                                if (isCurrentRequest(param)) {
                                    view.executeOnLoadPageError(param, error.getCode(), error.getMsg());
                                    // A failed load-more steps the page back by one, so the next
                                    // loadMore requests the same page again.
                                    if (mState == STATE_LOAD_MORE) {
                                        mCurrentPage -= 1;
                                    }
                                    mState = STATE_NONE;
                                    view.executeOnLoadFinish();
                                }
                            }
                        });
                    }
                }, view.getLifecycleProvider());
            }
        });
    }

    /**
     * 判断是否是当前请求，用来防止回调数据错误问题。
     */
    private boolean isCurrentRequest(PageRequestParam param) {
        if (param == null) {
            return false;
        }
        String currentRequestKey = mCurrentRequestKey;
        return currentRequestKey != null && currentRequestKey.equals(param.getRequestKey());
    }

    @Override
    public boolean refresh(boolean showLoading) {
        // Unlike loadMore, refresh never refuses, and it may read the cache because skipCache is
        // false.
        mState = STATE_REFRESH;
        mCurrentPage = 1;
        requestList(mCurrentPage, false, showLoading);
        return true;
    }

    @Override
    public boolean loadMore() {
        // Refuses while any load is running, so repeated calls cannot skip pages.
        if (mState != STATE_NONE) {
            return false;
        }
        mState = STATE_LOAD_MORE;
        mCurrentPage += 1;
        // Later pages always skip the cache and show no loading state.
        requestList(mCurrentPage, true, false);
        return true;
    }
}
