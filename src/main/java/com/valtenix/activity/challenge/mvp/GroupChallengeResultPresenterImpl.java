/*
 * Loads one challenge's detail for the result screen. init must run before loadDetail, since the
 * stored fightId is the request's only parameter. loadDetail puts the view into its loading state,
 * sends the request, and on the response either delivers the detail or switches to the error
 * state.
 */
package com.valtenix.activity.challenge.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.ChallengeDetail;
import com.valtenix.util_pack.pack_http.challenge.GetChallengeDetailDown;
import com.valtenix.util_pack.pack_http.challenge.GetChallengeDetailUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;

public class GroupChallengeResultPresenterImpl extends BaseMvpPresenter<GroupChallengeResultView> implements GroupChallengeResultPresenter {

    private String fightId;

    @Override
    public void init(String fightId) {
        this.fightId = fightId;
    }

    @Override
    public void loadDetail() {
        ifViewAttached(new ViewAction<GroupChallengeResultView>() {
            @Override
            public void run(@NonNull GroupChallengeResultView view) {
                // Loading is shown before the request, so the screen stays in progress until one
                // of the two branches below replaces it.
                view.showLoading();

                new GetChallengeDetailUp(fightId).start(new GetChallengeDetailDown(), new HttpRunable.HttpListener<GetChallengeDetailDown>() {
                    @Override
                    public void result(final GetChallengeDetailDown pDwon) {

                        ifViewAttached(new ViewAction<GroupChallengeResultView>() {
                            @Override
                            public void run(@NonNull GroupChallengeResultView view) {
                                // On success the detail is handed over before hideLoading; on
                                // failure the server's code and message go to showError.
                                if (pDwon.isSuccess()) {
                                    view.executeOnLoadDetail(pDwon.getData());
                                    view.hideLoading();
                                } else {
                                    view.showError(pDwon.getCode(), pDwon.getMessage());
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
