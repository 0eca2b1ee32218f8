/*
 * Verify-old-mobile contract: load info, request a code, then submit that code to update the
 * mobile.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface VerifyOldMobilePresenter extends IMvpPresenter<VerifyOldMobileView> {
    void loadInfo();
    void requestUpdateMobile(String code);
    void requestCode();
}
