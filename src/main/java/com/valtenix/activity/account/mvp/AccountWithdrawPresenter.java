/*
 * Withdraw screen contract: load rate info, submit a withdrawal, and convert coin counts to money,
 * with getters for the last computed value and the limits.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface AccountWithdrawPresenter extends IMvpPresenter<AccountWithdrawView> {
    void requestWithdrawInfo();
    void requestSubmitWithdraw(String account, String realname, int coinNum);

    int calculateInputMoney(int coin);
    int calculateInputMaxMoney(int coin);
    int getInputMoney();
    int getMaxMoney();
    int getMaxCoin();
}
