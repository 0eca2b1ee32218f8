/*
 * Builds and submits a new challenge from choices made on earlier screens plus the reward and
 * receiver count set here. init must run first: it records the target, subject and answer, and it
 * reads the allowed reward range from app config according to the target id's prefix. The view
 * then adjusts money and num through the setters. requestSubmitCreate sends every field in one
 * request and reports success through a dialog. When that dialog is dismissed, the view gets a
 * CreateTrueOrDare built from the same values.
 */
package com.valtenix.activity.trueordare.mvp;

import android.support.annotation.NonNull;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.Config;
import com.valtenix.model.CreateTrueOrDare;
import com.valtenix.model.Subject;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.trueordare.CreateTrueOrDareDown;
import com.valtenix.util_pack.pack_http.trueordare.CreateTrueOrDareUp;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.view.dialog.IDialogDimissCallback;

public class PublishChallengePresenterImpl extends BaseMvpPresenter<PublishChallengeView> implements PublishChallengePresenter {

    /**
     * init sets this to 2 for a group challenge and 1 otherwise; isGroupChallenge checks only for
     * 2.
     */
    private int challengeType;          //群发 还是私发
    private String targetId;            //取决于challengeType, 群或是人

    private Subject subject;
    private int answer;                 //回答
    private int money;                  //花费多少钱
    private int num;                    //接受多少人
    private boolean custom;                 //是不是 自定义问题

    /**
     * Defaults are kept when config gives no positive value: a minimum of 50 and a maximum of 0.
     */
    private int minMoney = 50;
    private int maxMoney = 0;

    @Override
    public boolean isCustomSubject() {
        return custom;
    }

    @Override
    public int getSubjectId() {
        // With no subject the id is 0, which requestSubmitCreate treats as a custom subject.
        return subject != null ? subject.getId() : 0;
    }

    @Override
    public boolean isGroupChallenge() {
        return challengeType == 2;
    }

    @Override
    public Subject getSubject() {
        return subject;
    }

    @Override
    public int getAnswer() {
        return answer;
    }

    @Override
    public void setAnswer(int answer) {
        this.answer = answer;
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
    public int getMinMoney() {
        return minMoney;
    }

    @Override
    public int getMaxMoney() {
        return maxMoney;
    }

    @Override
    public void init(boolean forGroup, String targetId, Subject subject, boolean custom, int answer) {
        this.challengeType = forGroup ? 2 : 1;
        // targetId must not be null, since each branch below calls startsWith or equals on it. An
        // id that matches none of the branches keeps both defaults.
        this.targetId = targetId;
        this.subject = subject;
        this.custom = custom;
        this.answer = answer;

        // min / max reward limits come from the config keys of the target's kind
        if (targetId.startsWith("c_")) {
            Config result = ConfigRoof.getConfigValue("5-11");
            if (result != null) {
                // Each limit replaces its default only when the parsed value is above zero. A
                // missing key or a value of 0 leaves minMoney at 50 and maxMoney at 0, while a
                // value of 80 sets minMoney to 80.
                int min = NumberUtils.getSafeInt(result.getValue());
                if (min > 0) {
                    minMoney = min;
                }
            }
            result = ConfigRoof.getConfigValue("5-12");
            if (result != null) {
                int max = NumberUtils.getSafeInt(result.getValue());
                if (max > 0) {
                    maxMoney = max;
                }
            }
        } else if (targetId.startsWith("h_")) {
            Config result = ConfigRoof.getConfigValue("6-11");
            if (result != null) {
                int min = NumberUtils.getSafeInt(result.getValue());
                if (min > 0) {
                    minMoney = min;
                }
            }
            result = ConfigRoof.getConfigValue("6-12");
            if (result != null) {
                int max = NumberUtils.getSafeInt(result.getValue());
                if (max > 0) {
                    maxMoney = max;
                }
            }
        } else if (targetId.startsWith("m_")) {
            Config result = ConfigRoof.getConfigValue("7-11");
            if (result != null) {
                int min = NumberUtils.getSafeInt(result.getValue());
                if (min > 0) {
                    minMoney = min;
                }
            }
            result = ConfigRoof.getConfigValue("7-12");
            if (result != null) {
                int max = NumberUtils.getSafeInt(result.getValue());
                if (max > 0) {
                    maxMoney = max;
                }
            }
        } else if (targetId.equals("w_1")) {
            // Only the exact id w_1 matches here, and it reads a different key pair from the
            // prefixed branches above.
            Config result = ConfigRoof.getConfigValue("3-12");
            if (result != null) {
                int min = NumberUtils.getSafeInt(result.getValue());
                if (min > 0) {
                    minMoney = min;
                }
            }
            result = ConfigRoof.getConfigValue("3-13");
            if (result != null) {
                int max = NumberUtils.getSafeInt(result.getValue());
                if (max > 0) {
                    maxMoney = max;
                }
            }
        }
    }

    @Override
    public void requestSubmitCreate(final String customSubject) {
        ifViewAttached(new ViewAction<PublishChallengeView>() {
            @Override
            public void run(@NonNull PublishChallengeView val) {
                val.showWaitDialog();
                // A positive subject id marks a library subject; any other id marks a custom one,
                // whose text travels in customSubject. The same test is repeated when the success
                // result is built.
                CreateTrueOrDareUp up = new CreateTrueOrDareUp(getSubjectId(), getSubjectId() > 0 ? CreateTrueOrDareUp.SUBJECT_TYPE_LIB : CreateTrueOrDareUp.SUBJECT_TYPE_CUSTOM,
                        customSubject, answer, money, num, targetId);
                up.start(new CreateTrueOrDareDown(), new HttpRunable.HttpListener<CreateTrueOrDareDown>() {
                    @Override
                    public void result(final CreateTrueOrDareDown pDwon) {
                        ifViewAttached(new ViewAction<PublishChallengeView>() {
                            @Override
                            public void run(@NonNull final PublishChallengeView val) {
                                if (pDwon.isSuccess()) {
                                    val.hideWaitingDialogWithSuccess(R.string.trueordare_publish_success, new IDialogDimissCallback() {
                                        @Override
                                        public void onDismiss() {
                                            // Runs only after the success dialog is dismissed. The
                                            // server-assigned id is combined with the locally held
                                            // fields, and the title comes from the library subject
                                            // or from customSubject, so the caller gets the
                                            // created challenge without another request.
                                            CreateTrueOrDare data = new CreateTrueOrDare(pDwon.getData().getId(),
                                                    getSubjectId(), getSubjectId() > 0 ? CreateTrueOrDareUp.SUBJECT_TYPE_LIB : CreateTrueOrDareUp.SUBJECT_TYPE_CUSTOM,
                                                    getSubjectId() > 0 ? subject.getTitle() : customSubject,
                                                    answer, money, num, targetId);


                                            val.executeOnCreateSuccess(data);
                                        }
                                    });
                                } else {
                                    // The wait dialog is closed first on every failure. Code -9
                                    // goes to showNotEnoughDiamond with an empty name, and any
                                    // other code shows the response's errStr as a toast.
                                    val.hideWaitDialog();
                                    if (pDwon.getCode() == -9) {
                                        val.showNotEnoughDiamond("");
                                    } else {
                                        val.showToast(pDwon.errStr);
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
