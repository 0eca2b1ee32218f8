/*
 * Declares the presenter contract for a user profile screen, built on the roam feed-list
 * presenter. init supplies the profile's uid, and the request methods start server actions for
 * that profile. The pending-challenge methods hold a friend-request challenge until it is
 * submitted.
 */
package com.valtenix.activity.user_info.mvp;

import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.roam.mvp.RoamBaseFeedListPresenter;
import com.valtenix.model.ConfigItem;
import com.valtenix.model.LocationInfo;
import com.valtenix.model.api.AddFriendResult;
import com.valtenix.util_pack.app_config.WDUserInfo;

public interface UserProfilePresenter extends RoamBaseFeedListPresenter<UserProfileView> {
    void init(String uid);
    void requestUserProfile();
    boolean isMy();
    WDUserInfo getUserInfo();
    void requestUserProfile(boolean goTop);
    void requestUnfriend();
    void requestShield();
    void requestAddFriend();
    /**
     * Stores the challenge whose fight id getPendingFightId later returns.
     */
    void setPendingSubmitChallenge(AddFriendResult mPendingSubmitChallenge);
    void clearPendingSubmitChallenge();
    /**
     * 发送位置
     */
    void requestLocation(int count, LocationInfo locationInfo);
    /**
     * 请求举报项目列表
     */
    void requestReportInfos();
    /**
     * 举报
     */
    void requestReport(ConfigItem item, String remark);
    /**
     * 请求offer
     */
    void requestApplyOfferChallenge();

    String getPendingFightId();
    void clearPendingSubmitVideo();
    ImageBean getPendingSubmitVideo();
}
