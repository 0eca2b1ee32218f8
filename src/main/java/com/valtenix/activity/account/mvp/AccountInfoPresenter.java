/*
 * Declares the two account-info requests a presenter serves: reloading the current user's info and
 * a recharge for a given count.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface AccountInfoPresenter extends IMvpPresenter<AccountInfoView> {
    void requestUserInfo();
    void requestRecharge(int count);
}
