/*
 * Contract for editing a group's daily challenge: set the group id, fetch subjects, pick or type
 * tomorrow's subject, save it, and read the current title.
 */
package com.valtenix.activity.challenge.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.model.Subject;

public interface EditDailyChallengePresenter extends IMvpPresenter<EditDailyChallengeView> {
    void requestSubject();

    void setPickTomorrowSubject(Subject subject);

    void setCustomSubject(String title);

    void init(String gid);

    String getGroupId();

    void saveTomorrowSubject();

    String getCurrentTitle();
}
