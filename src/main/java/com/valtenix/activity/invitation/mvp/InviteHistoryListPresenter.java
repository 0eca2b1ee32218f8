/*
 * Contract for the paged invitation history presenter; init sets the status that every page
 * request is filtered by.
 */
package com.valtenix.activity.invitation.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListPresenter;

public interface InviteHistoryListPresenter extends IMvpBaseListPresenter<InviteHistoryListView> {
    /**
     * 初始化 设置要加载的邀请列表状态
     */
    void init(int type);
}
