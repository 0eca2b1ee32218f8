/*
 * Presenter contract for picking a challenge subject: target setup, subject list loading and the
 * chosen answer.
 */
package com.valtenix.activity.trueordare.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface PickSubjectPresenter extends IMvpPresenter<PickSubjectView> {
    void init(boolean isGroupChallenge, String targetId);

    void getSubjectList();

    boolean isForGroup();

    String getTargetId();

    void setAnswer(int answer);
    int getAnswer();

}
