package com.valtenix.model;

/**
 * Withdraw terms: coins the user may withdraw, the coin-to-money rate and the last used account.
 */
public class WithdrawRateInfo {
    private double rate;
    private int coin;
    private String account;
    private String nickname;

    public double getRate() {
        return rate;
    }

    public int getCoin() {
        return coin;
    }

    public String getAccount() {
        return account;
    }

    public String getNickname() {
        return nickname;
    }
}
