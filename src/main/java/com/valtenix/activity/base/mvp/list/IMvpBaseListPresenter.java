package com.valtenix.activity.base.mvp.list;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import io.reactivex.Observable;

/**
 * 带页面的P层接口
 */
public interface IMvpBaseListPresenter<V extends IMvpBaseListView> extends IMvpPresenter<V> {

    /**
     * 返回当前状态
     */
    int getState();

    /**
     * 返回当前页码
     */
    int getPageIndex();

    /**
     * 获取每页显示个数
     */
    int getPageSize();

    /**
     * 返回展示的列数
     */
    int getSpanCount();

    /**
     * 返回列表请求使用的缓存key
     */
    String getCacheKey();

    /**
     * 是否进行网络缓存；
     *
     * <li>默认为true表示需要缓存；
     *
     * <li>设置为false后，将不进行网络缓存。
     *
     * @return 默认：true
     */
    boolean isNeedCache();

    /**
     * 是否需要加载更多
     *
     * @return 是否需要加载更多，默认是
     */
    boolean isNeedLoadMore();

    /**
     * 是否展示没有更多提示信息
     *
     * @return 是否展示，默认展示
     */
    boolean isNeedShowNoMore();

    /**
     * 当前加载数据是否处于请求（刷新/加载）中
     */
    boolean isLoadingData();

    /**
     * 判断当前是否是最后一页
     */
    boolean isLastPage(IPagerResult result);

    /**
     * 是否在初始化时刷新
     *
     * <li>默认实现：是，具体可根据业务需求进行重写。
     */
    boolean isRefreshWhenInit();

    /**
     * 创建启动、刷新接口基类（网络、UI）
     */
    @NonNull
    <PARAM extends PageRequestParam,
            M,
            RESULT extends IPagerResult<M>> EasyHttpCacheExecutor<PARAM, RESULT> createGetListHttpExecutor(
            PARAM param);

    /**
     * 创建启动、刷新接口（网络）
     */
    <PARAM extends PageRequestParam, T> Observable<T> createGetListHttpObservable(PARAM param);

    /**
     * 请求列表数据第一页
     *
     * @param showLoading 是否展示当前加载状态
     */
    boolean refresh(boolean showLoading);

    /**
     * 加载更多
     */
    boolean loadMore();

    /**
     * 抛去刷新与加载更多的复杂逻辑，用于判断不同条件加载数据
     *
     * @param skipCache 是否跳过缓存
     */
    void requestList(int pageIndex, boolean skipCache, boolean showLoading);
}
