/*
 * View contract driven by the publish presenter, which reports a diamond shortfall or delivers the
 * created or updated challenge.
 */
package com.valtenix.activity.challenge.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.CreateChallenge;
import com.valtenix.model.SimpleChallenge;

public interface PublishChallengeView extends MvpLceView{
    void showNotEnoughDiamond(String hint);

    void executeOnCreateSuccess(CreateChallenge challenge);

    void executeOnCreateSimpleChallenge(SimpleChallenge simpleChallenge);
}
