/*
 * Runs the recharge flow for its view in three steps. requestGetRechargePlan loads the plans.
 * requestGetRechargeInfo fetches payment info for a chosen plan and remembers its id.
 * requestCallbackSuccess later reports that id back to the server. mPendingPayId is the only state
 * shared between steps, so requestCallbackSuccess does nothing until a pay-info request has
 * succeeded. Every request runs through ifViewAttached and answers inside a second ifViewAttached
 * at response time; repository calls carry the view's lifecycle provider.
 */
package com.valtenix.activity.account.mvp;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.api.ErrorResult;
import com.valtenix.model.api.GetChargePayInfoResult;
import com.valtenix.model.api.GetChargePlanListResult;
import com.valtenix.repo.http.BaseCallback;
import com.valtenix.repo.user.IUserRepo;
import com.valtenix.repo.user.UserRepoImpl;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

public class AccountRechargePresenterImpl extends BaseMvpPresenter<AccountRechargeView> implements AccountRechargePresenter {

    private IUserRepo mUserRepo = new UserRepoImpl();

    /**
     * Id from the last successful pay-info response. It is null until then and is not cleared
     * after the callback, so a second requestCallbackSuccess reuses the same id.
     */
    private String mPendingPayId;

    void empty() {

    }

    @Override
    public void requestGetRechargePlan(final boolean showLoading) {
        ifViewAttached(new ViewAction<AccountRechargeView>() {
            @Override
            public void run(@NonNull AccountRechargeView view) {
                // With showLoading false the request runs without the loading state, but a failure
                // still calls showError.
                if (showLoading) {
                    view.showLoading();
                }
                mUserRepo.getChargePlans(2, new BaseCallback<GetChargePlanListResult>() {

                    @Override
                    protected void onSuccess(final GetChargePlanListResult result) {
                        ifViewAttached(new ViewAction<AccountRechargeView>() {
                            @Override
                            public void run(@NonNull AccountRechargeView view) {
                                // The list goes to the view as returned; an empty list is not
                                // treated specially here, so that case falls to
                                // executeOnLoadPlans.
                                view.executeOnLoadPlans(result.getList());
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<AccountRechargeView>() {
                            @Override
                            public void run(@NonNull AccountRechargeView view) {
                                view.showError(error.getCode(), error.getMsg());
                            }
                        });
                    }
                }, view.getLifecycleProvider());
            }
        });
    }

    @Override
    public void requestGetRechargeInfo(final GetChargePlanListResult.PlanItem item, final int payMethod) {
        ifViewAttached(new ViewAction<AccountRechargeView>() {
            @Override
            public void run(@NonNull AccountRechargeView view) {
                view.showWaitDialog();
                // Only the plan id and payMethod come from the caller; the other numeric argument
                // and the description text are the same for every recharge.
                mUserRepo.getRechargeInfo(item.getId(), 1, payMethod, "屋顶充值", new BaseCallback<GetChargePayInfoResult>() {
                    @Override
                    protected void onSuccess(final GetChargePayInfoResult o) {
                        ifViewAttached(new ViewAction<AccountRechargeView>() {
                            @Override
                            public void run(@NonNull AccountRechargeView view) {
                                // The id is saved before the view is told, so it is already stored
                                // if executeOnGetPaySuccess leads to a requestCallbackSuccess.
                                // Because this sits inside the view action, a response that finds
                                // no attached view leaves the previous id in place.
                                mPendingPayId = o.getId();
                                view.hideWaitDialog();
                                view.executeOnGetPaySuccess(payMethod, o);
                            }
                        });
                    }

                    @Override
                    protected void onError(final ErrorResult error) {
                        ifViewAttached(new ViewAction<AccountRechargeView>() {
                            @Override
                            public void run(@NonNull AccountRechargeView view) {
                                // A failure keeps whatever mPendingPayId held before: the dialog
                                // closes and the server's message is shown.
                                view.hideWaitDialog();
                                view.showToast(error.getMsg());
                            }
                        });
                    }
                }, view.getLifecycleProvider());
            }
        });
    }

    @Override
    public void requestCallbackSuccess(final int payMethod) {
        // This guard runs before anything is shown. With no stored id (null or empty) the call
        // returns with no dialog and no request, so calling it before a pay-info success does
        // nothing.
        if (TextUtils.isEmpty(mPendingPayId)) return;

        ifViewAttached(new ViewAction<AccountRechargeView>() {
            @Override
            public void run(@NonNull AccountRechargeView view) {
                view.showWaitDialog();
                // mPendingPayId is read when this action runs, so the most recently stored id is
                // the one confirmed.
                mUserRepo.requestPayCallback(mPendingPayId, new BaseCallback<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        ifViewAttached(new ViewAction<AccountRechargeView>() {
                            @Override
                            public void run(@NonNull AccountRechargeView view) {
                                // On success the order is: close the dialog, show the success
                                // toast, then call executeOnChargeSuccess.
                                view.hideWaitDialog();
                                view.showToast(R.string.account_tip_charge_success);

                                view.executeOnChargeSuccess();
                            }
                        });
                    }

                    @Override
                    protected void onError(ErrorResult result) {
                        ifViewAttached(new ViewAction<AccountRechargeView>() {
                            @Override
                            public void run(@NonNull AccountRechargeView view) {
                                view.hideWaitDialog();
                                // Failure shows a fixed failure string rather than the server's
                                // message, and the stored id stays for another attempt.
                                view.showToast(R.string.account_tip_charge_failure);
                            }
                        });
                    }
                }, view.getLifecycleProvider());
            }
        });
    }

    @Override
    public void requestUserInfo() {
        ifViewAttached(new ViewAction<AccountRechargeView>() {
            @Override
            public void run(@NonNull AccountRechargeView view) {
                // Uses the packet layer, not the repository. executeOnLoadInfo is called on every
                // response without checking reqSucc, so the view is refreshed even after a failed
                // fetch, and no data is handed over.
                new PackGetUserInfoUp().start(new PackGetUserInfoDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown down) {
                        ifViewAttached(new ViewAction<AccountRechargeView>() {
                            @Override
                            public void run(@NonNull AccountRechargeView view) {
                                view.executeOnLoadInfo();
                            }
                        });
                    }
                });
            }
        });
    }
}
