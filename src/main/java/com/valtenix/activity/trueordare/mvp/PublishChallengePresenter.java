/*
 * Presenter contract for publishing a challenge. init carries the earlier screens' choices, the
 * setters hold the reward money and receiver count, and requestSubmitCreate sends everything.
 */
package com.valtenix.activity.trueordare.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.model.Subject;

public interface PublishChallengePresenter extends IMvpPresenter<PublishChallengeView> {

    void init(boolean forGroup, String targetId, Subject subject, boolean custom, int answer);

    void requestSubmitCreate(String customSubject);

    boolean isCustomSubject();
    int getSubjectId();
    boolean isGroupChallenge();

    Subject getSubject();
    int getAnswer();
    void setAnswer(int answer);

    int getMoney();
    void setMoney(int money);

    int getNum();
    void setNum(int num);

    int getMinMoney();
    int getMaxMoney();

}
