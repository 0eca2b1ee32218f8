/*
 * Keeps the account security view in step with the server. loadInfo refreshes the view at once,
 * and again after a user info fetch succeeds. Bind and unbind follow one pattern: show a wait
 * dialog, send a packet with an empty response body, close the dialog on either outcome, then
 * toast a success string or the server's errStr. On success both call loadInfo. No fields are
 * kept; every view access goes through ifViewAttached.
 */
package com.valtenix.activity.account.mvp;

import android.support.annotation.NonNull;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.util_pack.pack_http.account.PackRemoveThirdBindUp;
import com.valtenix.util_pack.pack_http.account.PackThirdBindUp;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

public class AccountSecurityPresenterImpl extends BaseMvpPresenter<AccountSecurityView> implements AccountSecurityPresenter {
    @Override
    public void loadInfo() {
        ifViewAttached(new ViewAction<AccountSecurityView>() {
            @Override
            public void run(@NonNull AccountSecurityView view) {
                // The view is refreshed from what it already has before the fetch starts, so the
                // screen fills without waiting on the network. The second call, after a successful
                // fetch, shows the updated info.
                view.executeOnLoadInfo();

                new PackGetUserInfoUp().start(new PackGetUserInfoDown(), new HttpRunable.HttpListener<PackGetUserInfoDown>() {
                    @Override
                    public void result(final PackGetUserInfoDown pDwon) {
                        ifViewAttached(new ViewAction<AccountSecurityView>() {
                            @Override
                            public void run(@NonNull AccountSecurityView view) {
                                // A failed fetch is silent: the first refresh stands and no error
                                // is shown.
                                if (pDwon.reqSucc) {
                                    view.executeOnLoadInfo();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestThirdBind(final int type, final String openid, final String token) {
        ifViewAttached(new ViewAction<AccountSecurityView>() {
            @Override
            public void run(@NonNull AccountSecurityView view) {
                view.showWaitDialog();

                new PackThirdBindUp(type, token, openid).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<AccountSecurityView>() {
                            @Override
                            public void run(@NonNull AccountSecurityView view) {
                                // The dialog closes before either branch, so neither one leaves it
                                // open.
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    view.showToast(R.string.account_bind_third_platform_success);
                                    // loadInfo checks attachment itself; its immediate
                                    // executeOnLoadInfo plus the one after the fetch means a
                                    // successful bind refreshes the view twice.
                                    loadInfo();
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
    public void requestRemoveThirdBind(final int type) {
        ifViewAttached(new ViewAction<AccountSecurityView>() {
            @Override
            public void run(@NonNull AccountSecurityView view) {
                view.showWaitDialog();

                // Only the type is sent to unbind. Success follows the same toast-then-loadInfo
                // path as requestThirdBind, with its own success string.
                new PackRemoveThirdBindUp(type).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<AccountSecurityView>() {
                            @Override
                            public void run(@NonNull AccountSecurityView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    view.showToast(R.string.account_unbind_third_platform_success);
                                    loadInfo();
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
}
