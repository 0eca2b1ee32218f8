/*
 * Contract for submitting a recorded video as a challenge entry: init stores the inputs and
 * requestSubmit uploads and submits.
 */
package com.valtenix.activity.challenge.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.model.ChallengeParam;

public interface SubmitChallengePresenter extends IMvpPresenter<SubmitChallengeView>{

    void init(ChallengeParam challengeParam, ImageBean video);

    void requestSubmit();

    ImageBean getVideo();
}
