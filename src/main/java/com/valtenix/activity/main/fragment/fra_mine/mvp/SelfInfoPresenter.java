package com.valtenix.activity.main.fragment.fra_mine.mvp;

import com.valtenix.activity.roam.mvp.RoamBaseFeedListPresenter;
import com.valtenix.util_pack.app_config.WDUserInfo;

/**
 * Presenter of the "mine" tab. It also drives the user's own feed through the shared roam feed
 * list.
 */
public interface SelfInfoPresenter extends RoamBaseFeedListPresenter<SelfInfoView> {
    /** Reloads the own profile (user/getinfo) and refreshes the stored session with it. */
    void requestSelfInfo();

    /** Reloads the groups the user created or joined (user/getmygrouplist). */
    void requestSelfGroup();

    /** The last loaded profile, null before the first reply. */
    WDUserInfo getUser();

    /** Always true: this is the signed-in user's own page. */
    boolean isMy();
}
