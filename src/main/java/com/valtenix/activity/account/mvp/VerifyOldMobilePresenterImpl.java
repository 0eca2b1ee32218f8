/*
 * Drives the screen that confirms the user's current mobile number before it is changed.
 * requestCode asks the server to text a code, requestUpdateMobile sends that code back for
 * verification, and loadInfo refreshes the user profile. Each method works inside ifViewAttached:
 * it shows progress on the view and starts an HTTP request whose number and area come from the
 * user info held by ConfigInfo. The outcome reaches the view through a second ifViewAttached in
 * the response listener. Success is reported only through the view's onExecute callbacks, and
 * failures appear as a toast of the server's error text.
 */
package com.valtenix.activity.account.mvp;

import android.support.annotation.NonNull;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.account.VerifyOldMobileUp;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.phone_code.PackPhoneCodeDown;
import com.valtenix.util_pack.pack_http.phone_code.PackPhoneCodeUp;

public class VerifyOldMobilePresenterImpl extends BaseMvpPresenter<VerifyOldMobileView>
        implements VerifyOldMobilePresenter {

    @Override
    public void requestCode() {
        ifViewAttached(new ViewAction<VerifyOldMobileView>() {
            @Override
            public void run(@NonNull VerifyOldMobileView view) {
                view.showWaitDialog();
                PackPhoneCodeUp up = new PackPhoneCodeUp();
				// The number and area come from stored user info, so the code goes to the number
				// already on the account, not to one typed on this screen.
				up.mobile = ConfigInfo.getInstance().getUserInfo().getMobile();
				up.type = "5";
                up.area = ConfigInfo.getInstance().getUserInfo().getArea();
                up.start(new PackPhoneCodeDown(), new HttpRunable.HttpListener<PackPhoneCodeDown>() {
                    @Override
                    public void result(final PackPhoneCodeDown pDwon) {
                        ifViewAttached(new ViewAction<VerifyOldMobileView>() {
                            @Override
                            public void run(@NonNull VerifyOldMobileView attachedView) {
                                // The inner action uses its own attachedView parameter rather than
                                // the captured view, so the reply goes to whatever view is
                                // attached when the response arrives.
                                attachedView.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    attachedView.showToast(R.string.account_tip_sms_code_send_success);
                                    attachedView.onExecuteOnGetCode();
                                } else {
                                    attachedView.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void requestUpdateMobile(final String code) {
        ifViewAttached(new ViewAction<VerifyOldMobileView>() {
            @Override
            public void run(@NonNull VerifyOldMobileView view) {
                view.showWaitDialog();
                // Mobile and area are read again here instead of being passed by the caller, so
                // the code is checked against the same stored number that requestCode sent it to.
                String mobile = ConfigInfo.getInstance().getUserInfo().getMobile();
                String area = ConfigInfo.getInstance().getUserInfo().getArea();
                VerifyOldMobileUp up = new VerifyOldMobileUp(mobile, area, code);
                // EmptyHttpDown is enough because only reqSucc and errStr of the reply are read.
                up.start(new EmptyHttpDown(), new HttpRunable.HttpListener() {

                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<VerifyOldMobileView>() {
                            @Override
                            public void run(@NonNull VerifyOldMobileView attachedView) {
                                attachedView.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    attachedView.onExecuteOnUpdateSuccess();
                                } else {
                                    attachedView.showToast(pDwon.errStr);
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    @Override
    public void loadInfo() {
        ifViewAttached(new ViewAction<VerifyOldMobileView>() {
            @Override
            public void run(@NonNull VerifyOldMobileView view) {
                // The view is told to show info once before the request and again after a
                // successful refresh; a failed refresh leaves the first display in place and shows
                // no toast.
                view.executeOnLoadInfo();
                PackGetUserInfoUp up = new PackGetUserInfoUp();
                up.start(new PackGetUserInfoDown(), new HttpRunable.HttpListener<PackGetUserInfoDown>() {
                    @Override
                    public void result(final PackGetUserInfoDown pDwon) {
                        ifViewAttached(new ViewAction<VerifyOldMobileView>() {
                            @Override
                            public void run(@NonNull VerifyOldMobileView attachedView) {
                                if (pDwon.reqSucc) {
                                    attachedView.executeOnLoadInfo();
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
