/*
 * Loads withdraw rate info, keeps the rate and coin limit in fields, and turns coin counts into
 * money amounts for the withdraw view. requestWithdrawInfo must succeed before the conversions
 * mean anything: mRate starts at 0, so any earlier calculateInputMoney yields 0.
 * requestSubmitWithdraw sends the account, name and coin count, then reports success or the
 * server's errStr.
 */
package com.valtenix.activity.account.mvp;

import android.support.annotation.NonNull;

import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.model.WithdrawRateInfo;
import com.valtenix.util_pack.pack_http.account.GetWithdrawRateInfoDown;
import com.valtenix.util_pack.pack_http.account.GetWithdrawRateInfoUp;
import com.valtenix.util_pack.pack_http.account.SubmitWithdrawUp;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;

import java.math.BigDecimal;

public class AccountWithdrawPresenterImpl extends BaseMvpPresenter<AccountWithdrawView> implements AccountWithdrawPresenter {

    /**
     * Rate as a percentage; it is divided by 100 before use, so 50 gives half a money unit per
     * coin. Zero until requestWithdrawInfo succeeds.
     */
    private double mRate = 0;
    /**
     * Last value computed by calculateInputMoney, whichever caller triggered it.
     */
    private int mInputMoney = 0;
    private int mMaxMoney = 0;
    private int mMaxCoin = 0;

    @Override
    public void requestWithdrawInfo() {
        ifViewAttached(new ViewAction<AccountWithdrawView>() {
            @Override
            public void run(@NonNull AccountWithdrawView view) {
                view.showLoading();

                new GetWithdrawRateInfoUp().start(new GetWithdrawRateInfoDown(), new HttpRunable.HttpListener<GetWithdrawRateInfoDown>() {
                    @Override
                    public void result(final GetWithdrawRateInfoDown pDwon) {
                        ifViewAttached(new ViewAction<AccountWithdrawView>() {
                            @Override
                            public void run(@NonNull AccountWithdrawView view) {
                                if (pDwon.isSuccess()) {
                                    // mRate must be set before calculateInputMoney runs two lines
                                    // below, or mMaxMoney would use the old rate. That call also
                                    // overwrites mInputMoney with the maximum, so getInputMoney
                                    // returns the max amount until the view calculates again.
                                    mRate = pDwon.getData().getRate();
                                    mMaxCoin = pDwon.getData().getCoin();
                                    mMaxMoney = calculateInputMoney(pDwon.getData().getCoin());
                                    view.executeOnLoadRateInfo(pDwon.getData());
                                    // hideLoading runs only after the view has the data. On
                                    // failure showError is called instead and hideLoading is not.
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

    @Override
    public void requestSubmitWithdraw(final String account, final String realname, final int coinNum) {
        ifViewAttached(new ViewAction<AccountWithdrawView>() {
            @Override
            public void run(@NonNull AccountWithdrawView view) {
                view.showWaitDialog();
                new SubmitWithdrawUp(coinNum, realname, account).start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        ifViewAttached(new ViewAction<AccountWithdrawView>() {
                            @Override
                            public void run(@NonNull AccountWithdrawView view) {
                                view.hideWaitDialog();
                                if (pDwon.reqSucc) {
                                    view.executeOnSubmitSuccess();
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

    /**
     * Fixed factor used only by calculateInputMaxMoney, independent of the loaded rate.
     */
    private static final float MAX_RATE = 0.52f;

    @Override
    public int calculateInputMoney(int coin) {
        // Computes rate / 100 * coin in BigDecimal and truncates toward zero with intValue. For
        // example, rate 55 and coin 101 give 0.55 * 101 = 55.55, which is stored and returned as
        // 55. Division by 100 always terminates, so calling divide without a scale cannot throw
        // here.
        mInputMoney = BigDecimal.valueOf(mRate).divide(new BigDecimal(100)).multiply(new BigDecimal(coin)).intValue();
        return mInputMoney;
    }

    @Override
    public int getInputMoney() {
        return mInputMoney;
    }

    @Override
    public int getMaxMoney() {
        return mMaxMoney;
    }

    @Override
    public int getMaxCoin() {
        return mMaxCoin;
    }

    @Override
    public int calculateInputMaxMoney(int coin) {
        // Float.toString(MAX_RATE) yields the float's short decimal text, so the product carries
        // no binary float noise. Coin 100 gives 52.00, returned as 52; coin 3 gives 1.56, returned
        // as 1. Nothing is stored.
        return new BigDecimal(Float.toString(MAX_RATE)).multiply(new BigDecimal(coin)).intValue();
    }
}
