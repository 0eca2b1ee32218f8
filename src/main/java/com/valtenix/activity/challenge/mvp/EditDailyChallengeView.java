/*
 * View contract for the daily challenge editor: besides the base view methods, it receives the
 * loaded title info and a save-success signal.
 */
package com.valtenix.activity.challenge.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.api.GetGroupDailyChallengeTitleResult;

public interface EditDailyChallengeView extends MvpLceView {

    /**
     * 加载信息成功回调
     */
    void executeLoadTitles(GetGroupDailyChallengeTitleResult result);

    /**
     * 设置成功
     */
    void executeSetSuccess();
}
