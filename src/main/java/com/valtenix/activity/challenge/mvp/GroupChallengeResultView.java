/*
 * View for the challenge result screen; on top of the base view methods it receives the loaded
 * ChallengeDetail.
 */
package com.valtenix.activity.challenge.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.ChallengeDetail;

public interface GroupChallengeResultView extends MvpLceView {

    public void executeOnLoadDetail(ChallengeDetail challengeDetail);

}
