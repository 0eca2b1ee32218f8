/*
 * Drives the account info view with two independent asynchronous requests. Each request runs
 * through ifViewAttached, and when the answer arrives it enters ifViewAttached again to reach the
 * view as it is then. requestUserInfo goes through the user repository and also stores the result
 * in the ConfigInfo singleton. requestRecharge sends an ExchangeCoinToDiamondUp packet and reports
 * either a success tip or the server's error text. The two requests share no state and may be
 * called in any order.
 */
package com.valtenix.activity.account.mvp;

import android.support.annotation.NonNull;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.api.ErrorResult;
import com.valtenix.repo.http.BaseCallback;
import com.valtenix.repo.user.IUserRepo;
import com.valtenix.repo.user.UserRepoImpl;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.account.ExchangeCoinToDiamondUp;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

public class AccountInfoPresenterImpl extends BaseMvpPresenter<AccountInfoView> implements AccountInfoPresenter {

    /**
     * Repository used only by requestUserInfo; requestRecharge goes to the packet layer directly.
     */
    private IUserRepo mUserRepo = new UserRepoImpl();

    @Override
    public void requestRecharge(final int count) {
        ifViewAttached(new ViewAction<AccountInfoView>() {
            @Override
            public void run(@NonNull AccountInfoView view) {
                // The wait dialog opened here is closed on both outcomes of the response: with a
                // success tip, or plainly before the error toast.
                view.showWaitDialog();

                new ExchangeCoinToDiamondUp(count).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        // A fresh view is taken at response time instead of reusing the one
                        // captured by the outer action, since the request finishes later than it
                        // started.
                        ifViewAttached(new ViewAction<AccountInfoView>() {
                            @Override
                            public void run(@NonNull AccountInfoView view) {
                                // On failure the dialog closes without a tip and the packet's
                                // errStr is toasted. On success executeRechargeSuccess runs after
                                // the success tip is shown.
                                if (pDwon.reqSucc) {
                                    view.hideWaitingDialogWithSuccess(R.string.tip_account_exchange_diamond_success);
                                    view.executeRechargeSuccess();
                                } else {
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
    public void requestUserInfo() {
        ifViewAttached(new ViewAction<AccountInfoView>() {
            @Override
            public void run(@NonNull AccountInfoView view) {
                // The view's lifecycle provider goes to the repository along with the callback,
                // tying the request to that view's lifecycle.
                mUserRepo.getCurrentUserInfo(new BaseCallback<WDUserInfo>() {
                    @Override
                    protected void onSuccess(final WDUserInfo wdUserInfo) {
                        ifViewAttached(new ViewAction<AccountInfoView>() {
                            @Override
                            public void run(@NonNull AccountInfoView view) {
                                // ConfigInfo is updated before the view is told, so anything
                                // executeOnLoadInfo reads from the shared config already holds
                                // wdUserInfo. Because this sits inside the view action, the update
                                // happens only when that action runs.
                                ConfigInfo.getInstance().updateUserInfo(wdUserInfo);
                                view.executeOnLoadInfo(wdUserInfo);
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult result) {

                    }
                },view.getLifecycleProvider());
            }
        });
    }
}
