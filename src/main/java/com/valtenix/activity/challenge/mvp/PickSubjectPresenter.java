/*
 * Presenter contract for the subject picker: init fixes the context (group or not, daily or not,
 * target id, optional existing challenge). getSubjectList loads the subjects, and the getters
 * expose that context to the view.
 */
package com.valtenix.activity.challenge.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.model.SimpleChallenge;

public interface PickSubjectPresenter extends IMvpPresenter<PickSubjectView> {

    public void init(boolean forGroup, boolean forDaily, String targetId, SimpleChallenge simpleChallenge);

    public void getSubjectList();

    public boolean isForGroup();

    public String getTargetId();

    public boolean isForDaily();

    public SimpleChallenge getSimpleChallenge();

    public boolean isFriendChallenge();

    public boolean isRewardChallenge();
}
