/*
 * Presenter contract for the message screen: a show-all flag and marking all read.
 */
package com.valtenix.activity.roam.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface RoamMessagePresenter extends IMvpPresenter<RoamMessageView> {
    void requestSetAllReaded();

    void init(boolean showAll);

    boolean isShowAll();
}
