/*
 * Presenter contract for publishing a challenge. init fixes whether it targets a group, the target
 * id, the chosen subject, whether that subject is custom, and an optional existing simple
 * challenge. Getters and setters hold the count, needed count and money, with minimum and maximum
 * money readable, and three submit variants each take the content text.
 */
package com.valtenix.activity.challenge.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.model.SimpleChallenge;
import com.valtenix.model.Subject;

public interface PublishChallengePresenter extends IMvpPresenter<PublishChallengeView> {

    public void init(boolean isGroupChallenge, String targetId, Subject subject, boolean custom, SimpleChallenge simpleChallenge);

    public int getSubjectId();

    public int getNum();

    public int getNeedNum();

    public int getMoney();

    public int getMinMoney();

    public int getMaxMoney();

    public boolean isCustomSubject();

    public boolean isGroupChallenge();

    public void requestSubmitCreateChallenge(String content);

    public void requestSubmitCreateSimpleChallenge(String content);

    public void requestSubmitCreateSingleChallenge(String content);

    public boolean isFriendChallenge();

    public boolean isRewardChallenge();

    public boolean isSimpleChallenge();

    public void setNum(int num);

    public void setNeedNum(int needNum);

    public void setMoney(int money);
}
