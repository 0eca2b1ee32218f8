package com.valtenix.activity.base.mvp.list;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

/**
 * MVP带页面V层接口
 *
 * @see MvpLceView
 */
public interface IMvpBaseListView extends MvpLceView {

    /**
     * 执行加载成功回调
     */
    void executeOnLoadPageSuccess(PageRequestParam param, boolean isRefresh, IPagerResult result);

    /**
     * 执行加载失败回调
     */
    void executeOnLoadPageError(PageRequestParam param, int errorCode, String message);

    /**
     * 执行加载结束回调
     */
    void executeOnLoadFinish();
}
