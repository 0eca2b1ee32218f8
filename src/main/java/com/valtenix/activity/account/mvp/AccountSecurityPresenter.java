/*
 * Account security contract: reload the shown info, and bind or unbind a third-party login
 * identified by a numeric type.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface AccountSecurityPresenter extends IMvpPresenter<AccountSecurityView> {
    void loadInfo();

    void requestThirdBind(int type, String openid, String token);
    void requestRemoveThirdBind(int type);
}
