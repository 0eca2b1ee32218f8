/*
 * Backs the screen that edits a group's daily challenge: it loads the group's challenge title info
 * and saves the subject for tomorrow. init must run first, because the stored group id is the only
 * key used by both requests. Tomorrow's subject is either a preset Subject or a custom title, and
 * the two setters keep them mutually exclusive so that getCurrentTitle can pick one. Each network
 * response is handled inside a fresh ifViewAttached check, so a response that arrives after the
 * view detaches is dropped.
 */
package com.valtenix.activity.challenge.mvp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.Subject;
import com.valtenix.model.api.GetGroupDailyChallengeTitleResult;
import com.valtenix.util_pack.pack_http.challenge.GetGroupDailyChallengeTitleDown;
import com.valtenix.util_pack.pack_http.challenge.GetGroupDailyChallengeTitleUp;
import com.valtenix.util_pack.pack_http.challenge.SetTomorrowChallengeSubjectUp;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.view.dialog.IDialogDimissCallback;

public class EditDailyChallengePresenterImpl extends BaseMvpPresenter<EditDailyChallengeView> implements EditDailyChallengePresenter {

    private String mGid;
    /**
     * Preset subject chosen for tomorrow; null when a custom title is used or nothing has been
     * chosen.
     */
    private Subject mPickTomorrowSubject;

    private String customSubjectTitle;

    @Override
    public void init(String gid) {
        this.mGid = gid;
    }

    @Override
    public void requestSubject() {
        ifViewAttached(new ViewAction<EditDailyChallengeView>() {
            @Override
            public void run(@NonNull EditDailyChallengeView view) {
                // The request only starts if a view is attached when requestSubject is called, and
                // no loading state is shown for it.
                new GetGroupDailyChallengeTitleUp(mGid).start(new GetGroupDailyChallengeTitleDown(), new HttpRunable.HttpListener<GetGroupDailyChallengeTitleDown>() {
                    @Override
                    public void result(final GetGroupDailyChallengeTitleDown pDwon) {
                        ifViewAttached(new ViewAction<EditDailyChallengeView>() {
                            @Override
                            public void run(@NonNull EditDailyChallengeView view) {
                                if (pDwon.reqSucc) {
                                    // A successful response with no info is treated as a failure
                                    // and reported by toast instead of loading the titles.
                                    if (pDwon.getData().getInfo() != null)
                                        view.executeLoadTitles(pDwon.getData());
                                    else
                                        view.showToast(R.string.challenge_tip_unable_to_get_challenge_info);
                                } else {
                                    view.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void saveTomorrowSubject() {
        ifViewAttached(new ViewAction<EditDailyChallengeView>() {
            @Override
            public void run(@NonNull EditDailyChallengeView view) {
                view.showWaitDialog();
                // With no preset picked, subject id 0 is sent alongside the custom title; if
                // neither was set, the title sent is null.
                new SetTomorrowChallengeSubjectUp(mGid, getCurrentTitle(),
                        mPickTomorrowSubject != null ? mPickTomorrowSubject.getId() : 0
                ).start(new EmptyHttpDown(), new HttpRunable.HttpListener<PackHttpDown>() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<EditDailyChallengeView>() {
                            @Override
                            public void run(@NonNull EditDailyChallengeView view) {
                                if (pDwon.reqSucc){
                                    // executeSetSuccess runs only after the success dialog is
                                    // dismissed, not when the response arrives.
                                    view.hideWaitingDialogWithSuccess(R.string.challenge_tip_set_tomorrow_challenge_success, new IDialogDimissCallback() {
                                        @Override
                                        public void onDismiss() {
                                            view.executeSetSuccess();
                                        }
                                    });
                                }
                                else {
                                    // The failure path closes the wait dialog opened before the
                                    // request, then shows the server's error text.
                                    view.hideWaitDialog();
                                    view.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public String getGroupId() {
        return mGid;
    }

    @Override
    public void setPickTomorrowSubject(Subject subject) {
        mPickTomorrowSubject = subject;

        // 设置了预设题目，自定义题目置空
        customSubjectTitle = null;
    }

    @Override
    public void setCustomSubject(String title) {
        mPickTomorrowSubject = null;

        // 自定义题目若设置，预设题目必定为空
        customSubjectTitle = title;
    }

    /**
     * A preset wins over a custom title: with a picked subject its title is returned, otherwise a
     * non-empty custom title, otherwise null, e.g. after setCustomSubject("").
     */
    @Override
    public String getCurrentTitle() {
        if (mPickTomorrowSubject != null){
            return mPickTomorrowSubject.getTitle();
        }
        else {
            if (!TextUtils.isEmpty(customSubjectTitle))
                return customSubjectTitle;
        }

        return null;
    }
}
