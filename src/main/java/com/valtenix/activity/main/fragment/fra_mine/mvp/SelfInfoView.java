package com.valtenix.activity.main.fragment.fra_mine.mvp;

import com.valtenix.activity.roam.mvp.RoamBaseFeedListView;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.util_pack.app_config.WDUserInfo;

/**
 * View of the "mine" tab: the own profile and groups on top of the own feed. Callbacks come only
 * while the view is attached.
 */
public interface SelfInfoView extends RoamBaseFeedListView {
    /**
     * Called when the profile or the groups arrive; result may still be null when the profile
     * comes first.
     */
    void executeOnLoadInfo(WDUserInfo info, GetUserGroupsResult result);
}
