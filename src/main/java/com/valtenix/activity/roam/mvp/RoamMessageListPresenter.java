/*
 * Presenter contract for a paged message list filtered by a type, with calls to mark one or all
 * messages read.
 */
package com.valtenix.activity.roam.mvp;

import com.valtenix.activity.base.mvp.list.IMvpBaseListPresenter;
import com.valtenix.model.RoamFeedMessage;

public interface RoamMessageListPresenter extends IMvpBaseListPresenter<RoamMessageListView> {
    void initType(int type);
    void requestSetReaded(RoamFeedMessage message);

    void requestSetAllReaded();
}
