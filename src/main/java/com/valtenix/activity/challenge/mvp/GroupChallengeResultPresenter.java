/*
 * Presenter contract for a challenge result screen: init stores the fight id, then loadDetail
 * fetches it.
 */
package com.valtenix.activity.challenge.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface GroupChallengeResultPresenter extends IMvpPresenter<GroupChallengeResultView> {

    public void init(String fightId);

    public void loadDetail();

}
