/*
 * Declares the callbacks the profile presenter uses to push results to the screen: profile and
 * group data, unfriend or block completion, challenges to answer, location success and report
 * categories.
 */
package com.valtenix.activity.user_info.mvp;

import com.valtenix.activity.roam.mvp.RoamBaseFeedListView;
import com.valtenix.model.ConfigItem;
import com.valtenix.model.api.AddFriendResult;
import com.valtenix.model.api.ApplyOfferChallengeResult;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.util_pack.app_config.WDUserInfo;

import java.util.List;

public interface UserProfileView extends RoamBaseFeedListView {
    /**
     * goTop is passed through unchanged from requestUserProfile.
     */
    void executeOnLoadInfo(WDUserInfo userInfo, GetUserGroupsResult group, boolean goTop);
    void executeOnUnfriend();
    void executeShowSubmitChallenge(AddFriendResult addFriendResult);
    /**
     * 发送位置成功
     */
    void executeOnSendLocationSuccess();
    /**
     * 下发举报项目列表
     */
    void executeOnLoadReportItems(List<ConfigItem> list);
    void executeShowSubmitOfferChallenge(ApplyOfferChallengeResult result);
}
