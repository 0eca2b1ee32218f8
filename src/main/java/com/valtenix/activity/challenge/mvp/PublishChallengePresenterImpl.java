/*
 * Holds the settings of a challenge being published and sends them to the server in one of three
 * request shapes. init records the target, the subject, whether the challenge is a group one and
 * an optional simple challenge, and it reads the allowed money range from configuration. The view
 * then stores money, num and needNum through the setters. A submit method reads those fields to
 * build its request, shows a wait dialog and handles the reply only while the view is still
 * attached. On success the view gets a CreateChallenge or the updated SimpleChallenge; on failure
 * it gets an error toast, or the not-enough-diamond prompt for code -9.
 */
package com.valtenix.activity.challenge.mvp;

import android.support.annotation.NonNull;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.Config;
import com.valtenix.model.CreateChallenge;
import com.valtenix.model.SimpleChallenge;
import com.valtenix.model.Subject;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.pack_http.challenge.CreateChallengeDown;
import com.valtenix.util_pack.pack_http.challenge.CreateChallengeUp;
import com.valtenix.util_pack.pack_http.challenge.SetFriendChallengeUp;
import com.valtenix.util_pack.pack_http.challenge.SetOfferChallengeUp;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.view.dialog.IDialogDimissCallback;

public class PublishChallengePresenterImpl extends BaseMvpPresenter<PublishChallengeView> implements PublishChallengePresenter {
    /**
     * Set only by init and reported by isCustomSubject; the request building below does not read
     * it.
     */
    private boolean custom;
    /**
     * May be null, in which case getSubjectId returns 0, and the create requests then send the
     * custom subject type instead of the library type.
     */
    private Subject subject;
    private int challengeType; // 1:个人的挑战 2:团队的挑战
    private String targetId; // 目标ID
    /**
     * Amount chosen in the view. Every submit path sends it, as an int for create requests and as
     * a decimal string for friend and offer challenges.
     */
    private int money;
    /**
     * Sent, together with needNum, only by requestSubmitCreateChallenge; the single-challenge path
     * builds its CreateChallenge with 0 for both.
     */
    private int num;
    private int needNum;
    /**
     * The default applies until init finds a positive configured minimum. For example, a missing
     * entry or a parsed value of 0 leaves it at 50.
     */
    private int minMoney = 50;
    /**
     * Stays 0 unless init reads a positive configured maximum. The friend and reward branches
     * never set it.
     */
    private int maxMoney;
    /**
     * A non-null value routes submission through requestSubmitCreateSimpleChallenge. That method
     * updates this object in place on success and passes it to the view.
     */
    private SimpleChallenge simpleChallenge;

    @Override
    public boolean isCustomSubject() {
        return custom;
    }

    @Override
    public int getSubjectId() {
        // 0 doubles as the "no library subject" signal: the create requests compare this against 0
        // to pick the library or the custom subject type.
        return subject != null ? subject.getId() : 0;
    }

    @Override
    public boolean isGroupChallenge() {
        return challengeType == 2;
    }

    @Override
    public boolean isSimpleChallenge() {
        return simpleChallenge != null;
    }

    @Override
    public boolean isFriendChallenge() {
        // The isSimpleChallenge check runs first, so a null simpleChallenge yields false instead
        // of dereferencing it.
        return isSimpleChallenge() && simpleChallenge.getType() == SimpleChallenge.TYPE_FRIEND;
    }

    @Override
    public boolean isRewardChallenge() {
        return isSimpleChallenge() && simpleChallenge.getType() == SimpleChallenge.TYPE_OFFER;
    }

    @Override
    public int getMoney() {
        return money;
    }

    @Override
    public void setMoney(int money) {
        this.money = money;
    }

    @Override
    public int getNum() {
        return num;
    }

    @Override
    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public int getNeedNum() {
        return needNum;
    }

    @Override
    public void setNeedNum(int needNum) {
        this.needNum = needNum;
    }

    @Override
    public int getMinMoney() {
        return minMoney;
    }

    @Override
    public int getMaxMoney() {
        return maxMoney;
    }

    @Override
    public void init(boolean isGroupChallenge, String targetId, Subject subject, boolean custom, SimpleChallenge simpleChallenge) {
        // Kept as 2 for group and 1 for personal, so isGroupChallenge can compare against 2.
        challengeType = isGroupChallenge ? 2 : 1;
        this.targetId = targetId;
        this.subject = subject;
        this.custom = custom;
        this.simpleChallenge = simpleChallenge;
        // For a group challenge the config pair is chosen by the target id. startsWith and equals
        // are called on it, so targetId must be non-null here.
        if (isGroupChallenge) {
            // Each branch reads a minimum key and then a maximum key. A missing entry or a parsed
            // value of 0 or below keeps the current bound.
            if (targetId.startsWith("c_")) {
                Config config = ConfigRoof.getConfigValue("5-9");
                if (config != null) {
                    int safeInt = NumberUtils.getSafeInt(config.getValue());
                    if (safeInt > 0) {
                        minMoney = safeInt;
                    }
                }
                Config config2 = ConfigRoof.getConfigValue("5-10");
                if (config2 != null) {
                    int safeInt = NumberUtils.getSafeInt(config2.getValue());
                    if (safeInt > 0) {
                        maxMoney = safeInt;
                    }
                }
            } else if (targetId.startsWith("h_")) {
                Config config = ConfigRoof.getConfigValue("6-9");
                if (config != null) {
                    int safeInt = NumberUtils.getSafeInt(config.getValue());
                    if (safeInt > 0) {
                        minMoney = safeInt;
                    }
                }
                Config config2 = ConfigRoof.getConfigValue("6-10");
                if (config2 != null) {
                    int safeInt = NumberUtils.getSafeInt(config2.getValue());
                    if (safeInt > 0) {
                        maxMoney = safeInt;
                    }
                }
            } else if (targetId.startsWith("m_")) {
                Config config = ConfigRoof.getConfigValue("7-9");
                if (config != null) {
                    int safeInt = NumberUtils.getSafeInt(config.getValue());
                    if (safeInt > 0) {
                        minMoney = safeInt;
                    }
                }
                Config config2 = ConfigRoof.getConfigValue("7-10");
                if (config2 != null) {
                    int safeInt = NumberUtils.getSafeInt(config2.getValue());
                    if (safeInt > 0) {
                        maxMoney = safeInt;
                    }
                }
            } else if (targetId.equals("w_1")) {
                Config config = ConfigRoof.getConfigValue("3-10");
                if (config != null) {
                    int safeInt = NumberUtils.getSafeInt(config.getValue());
                    if (safeInt > 0) {
                        minMoney = safeInt;
                    }
                }
                Config config2 = ConfigRoof.getConfigValue("3-11");
                if (config2 != null) {
                    int safeInt = NumberUtils.getSafeInt(config2.getValue());
                    if (safeInt > 0) {
                        maxMoney = safeInt;
                    }
                }
            }
        } else {
            // Friend and reward challenges reset minMoney to 50 before reading their single key,
            // so a bound from an earlier init call is not carried over. maxMoney is left as it
            // was.
            if (isFriendChallenge()) {
                minMoney = 50;
                Config config = ConfigRoof.getConfigValue("1-27");
                if (config != null) {
                    int safeInt = NumberUtils.getSafeInt(config.getValue());
                    if (safeInt > 0) {
                        minMoney = safeInt;
                    }
                }
            } else if (isRewardChallenge()) {
                minMoney = 50;
                Config config = ConfigRoof.getConfigValue("1-28");
                if (config != null) {
                    int safeInt = NumberUtils.getSafeInt(config.getValue());
                    if (safeInt > 0) {
                        minMoney = safeInt;
                    }
                }
            } else {
                Config config = ConfigRoof.getConfigValue("4-5");
                if (config != null) {
                    int safeInt = NumberUtils.getSafeInt(config.getValue());
                    if (safeInt > 0) {
                        minMoney = safeInt;
                    }
                }
                Config config2 = ConfigRoof.getConfigValue("4-6");
                if (config2 != null) {
                    int safeInt = NumberUtils.getSafeInt(config2.getValue());
                    if (safeInt > 0) {
                        maxMoney = safeInt;
                    }
                }
            }
        }
    }

    /**
     * Dispatches on the simple challenge type. A null simpleChallenge or any other type sends
     * nothing and gives the view no feedback.
     */
    @Override
    public void requestSubmitCreateSimpleChallenge(String question) {
        if (simpleChallenge == null) return;
        switch (simpleChallenge.getType()) {
            case SimpleChallenge.TYPE_FRIEND:
                submitFriendChallenge(money);
                break;
            case SimpleChallenge.TYPE_OFFER:
                submitOfferChallenge(question, money);
                break;
        }
    }

    /**
     * Sends the subject id and the amount as a string. On success it stores the amount with an
     * empty question in simpleChallenge and hands that same object to the view.
     */
    private void submitFriendChallenge(int money) {
        // If the view is detached at call time, no dialog is shown and no request is sent.
        ifViewAttached(new ViewAction<PublishChallengeView>() {
            @Override
            public void run(@NonNull PublishChallengeView view) {
                view.showWaitDialog();
                SetFriendChallengeUp challengeUp = new SetFriendChallengeUp(getSubjectId(), money + "");
                challengeUp.start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        // The reply arrives after the request completes, so the view is looked up
                        // again. The dialog is hidden on both outcomes, but only if the view is
                        // still attached.
                        ifViewAttached(new ViewAction<PublishChallengeView>() {
                            @Override
                            public void run(@NonNull PublishChallengeView view1) {
                                view1.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    simpleChallenge.setMoney(money + "");
                                    simpleChallenge.setQuestion("");
                                    view1.executeOnCreateSimpleChallenge(simpleChallenge);
                                } else {
                                    view1.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Works like submitFriendChallenge but also sends the question text and stores it on success.
     * The amount is again passed as a string.
     */
    private void submitOfferChallenge(String question, int money) {
        ifViewAttached(new ViewAction<PublishChallengeView>() {
            @Override
            public void run(@NonNull PublishChallengeView view) {
                view.showWaitDialog();
                SetOfferChallengeUp offerChallengeUp = new SetOfferChallengeUp(getSubjectId(), money + "", question);
                offerChallengeUp.start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<PublishChallengeView>() {
                            @Override
                            public void run(@NonNull PublishChallengeView view1) {
                                view1.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    simpleChallenge.setMoney(money + "");
                                    simpleChallenge.setQuestion(question);
                                    view1.executeOnCreateSimpleChallenge(simpleChallenge);
                                } else {
                                    view1.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Creates a challenge without num or needNum. The view receives the resulting CreateChallenge,
     * with 0 for both counts, only after the success dialog is dismissed.
     */
    @Override
    public void requestSubmitCreateSingleChallenge(final String customName) {
        ifViewAttached(new ViewAction<PublishChallengeView>() {
            @Override
            public void run(@NonNull PublishChallengeView view) {
                view.showWaitDialog();
                // Subject id 42 sends SUBJECT_TYPE_LIB and 0 sends SUBJECT_TYPE_CUSTOM. customName
                // is sent in both cases.
                CreateChallengeUp challengeUp = new CreateChallengeUp(getSubjectId(),
                        getSubjectId() > 0 ? CreateChallengeUp.SUBJECT_TYPE_LIB : CreateChallengeUp.SUBJECT_TYPE_CUSTOM,
                        customName,
                        money,
                        targetId);
                challengeUp.start(new CreateChallengeDown(), new HttpRunable.HttpListener<CreateChallengeDown>() {
                    @Override
                    public void result(final CreateChallengeDown pDwon) {
                        ifViewAttached(new ViewAction<PublishChallengeView>() {
                            @Override
                            public void run(@NonNull final PublishChallengeView view) {
                                if (pDwon.isSuccess()) {
                                    // The dismiss callback delays executeOnCreateSuccess until the
                                    // success tip has closed.
                                    view.hideWaitingDialogWithSuccess(R.string.tip_publish_challenge_success, new IDialogDimissCallback() {
                                        @Override
                                        public void onDismiss() {
                                            // The title comes from subject when a library subject
                                            // is set; otherwise it is the name the user typed.
                                            CreateChallenge challenge = new CreateChallenge(pDwon.getData().getId(),
                                                    getSubjectId(),
                                                    getSubjectId() > 0 ? CreateChallengeUp.SUBJECT_TYPE_LIB : CreateChallengeUp.SUBJECT_TYPE_CUSTOM,
                                                    getSubjectId() > 0 ? subject.getTitle() : customName,
                                                    money, targetId, 0, 0);
                                            view.executeOnCreateSuccess(challenge);
                                        }
                                    });
                                } else {
                                    view.hideWaitDialog();
                                    // Error code -9 gets the dedicated not-enough-diamond prompt
                                    // with an empty hint; every other failure shows errStr.
                                    if (pDwon.getCode() == -9) {
                                        view.showNotEnoughDiamond("");
                                    } else {
                                        view.showToast(pDwon.errStr);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same request as the single path but also sends num and needNum. Here the view receives the
     * result right after the success tip is shown, without waiting for it to be dismissed.
     */
    @Override
    public void requestSubmitCreateChallenge(final String customName) {
        ifViewAttached(new ViewAction<PublishChallengeView>() {
            @Override
            public void run(@NonNull PublishChallengeView view) {
                view.showWaitDialog();
                CreateChallengeUp challengeUp = new CreateChallengeUp(getSubjectId(),
                        getSubjectId() > 0 ? CreateChallengeUp.SUBJECT_TYPE_LIB : CreateChallengeUp.SUBJECT_TYPE_CUSTOM,
                        customName,
                        money,
                        targetId, num, needNum);
                challengeUp.start(new CreateChallengeDown(), new HttpRunable.HttpListener<CreateChallengeDown>() {
                    @Override
                    public void result(final CreateChallengeDown pDwon) {
                        ifViewAttached(new ViewAction<PublishChallengeView>() {
                            @Override
                            public void run(@NonNull PublishChallengeView view1) {
                                if (pDwon.isSuccess()) {
                                    view1.hideWaitingDialogWithSuccess(R.string.tip_publish_challenge_success);
                                    // getData is the CreateChallengeResult, which supplies the
                                    // id of the created challenge.
                                    CreateChallenge challenge = new CreateChallenge(pDwon.getData().getId(),
                                            getSubjectId(),
                                            getSubjectId() > 0 ? CreateChallengeUp.SUBJECT_TYPE_LIB : CreateChallengeUp.SUBJECT_TYPE_CUSTOM,
                                            getSubjectId() > 0 ? subject.getTitle() : customName,
                                            money, targetId, num, needNum);
                                    view1.executeOnCreateSuccess(challenge);
                                } else {
                                    // The dialog must be hidden here, because on this branch no
                                    // success tip replaces it.
                                    view1.hideWaitDialog();
                                    if (pDwon.getCode() == -9) {
                                        view1.showNotEnoughDiamond("");
                                    } else {
                                        view1.showToast(pDwon.errStr);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
