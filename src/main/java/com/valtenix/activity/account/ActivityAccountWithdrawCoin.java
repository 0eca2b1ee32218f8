/*
 * Coin-withdrawal form where the user enters a coin amount, payout account and real name, and the
 * screen shows the money that amount converts to; every conversion and the coin ceiling come from
 * the presenter. initViews wires the fields, asks the presenter for rate info and sets the first
 * button state. executeOnLoadRateInfo then fills in the account, the name, the rate tip and, if
 * the coin field is empty, the full coin balance. Three text watchers recompute the money labels
 * and the submit button state on each edit. handleSubmit checks the input again before calling the
 * presenter, whose success callback opens the result screen and finishes with RESULT_OK.
 */
package com.valtenix.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.mvp.AccountWithdrawPresenter;
import com.valtenix.activity.account.mvp.AccountWithdrawPresenterImpl;
import com.valtenix.activity.account.mvp.AccountWithdrawView;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.model.WithdrawRateInfo;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.SimpleTextWatcher;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ActivityAccountWithdrawCoin extends RoofBaseActivity<AccountWithdrawView,
        AccountWithdrawPresenter> implements AccountWithdrawView,
        View.OnClickListener {

    /**
     * Lowest amount handleSubmit accepts, and the coin watcher colours the field red below it;
     * updateButtonStatus does not check it, so for 1 to 99 coins the button stays enabled and
     * submitting shows the limit toast.
     */
    private static final int MIN_WITHDRAW_COIN = 100;

    /**
     * Started for a result so the caller can tell a withdrawal went through, because
     * executeOnSubmitSuccess sets RESULT_OK before finishing.
     */
    public static void goWithdraw(Activity context, int requestCode) {
        Intent intent = new Intent(context, ActivityAccountWithdrawCoin.class);
        context.startActivityForResult(intent, requestCode);
    }

    private EditText mEtCoin;
    private TextView mTvHintCoin;
    private EditText mEtAccount;
    private EditText mEtRealname;
    private TextView mTvInputMoney;
    private TextView mTvMaxMoney;
    private TextView mTvRateTip;
    private View mBtnSubmit;

    @Override
    protected AccountWithdrawPresenter createPresenter() {
        return new AccountWithdrawPresenterImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEtCoin.removeTextChangedListener(mCoinWatcher);
        mEtAccount.removeTextChangedListener(mAccountWatcher);
        mEtRealname.removeTextChangedListener(mNameWatcher);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mEtCoin = (EditText) findViewById(R.id.et_coin);
        // mCoinWatcher is set by a field initializer, so it already exists here even though it is
        // declared further down.
        mEtCoin.addTextChangedListener(mCoinWatcher);
        mTvHintCoin = (TextView) findViewById(R.id.tv_hint_coin);
        // Same visibility rule the coin watcher applies on each edit: the hint shows only while
        // the coin field is empty.
        mTvHintCoin.setVisibility(TextUtils.isEmpty(getText(mEtCoin)) ? View.VISIBLE : View.GONE);
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mEtAccount.addTextChangedListener(mAccountWatcher);
        mEtRealname = (EditText) findViewById(R.id.et_realname);
        mEtRealname.addTextChangedListener(mNameWatcher);

        mTvMaxMoney = (TextView) findViewById(R.id.tv_max_money);
        mTvInputMoney = (TextView) findViewById(R.id.tv_current_money);
        mTvRateTip = (TextView) findViewById(R.id.tv_rate_tip);

        // The rules button, the max-money value and its label all open the same rule screen.
        setSafeClickListener(R.id.btn_rule, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAccountWithdrawRule.goRule(v.getContext());
            }
        });
        setSafeClickListener(R.id.tv_max_money, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAccountWithdrawRule.goRule(v.getContext());
            }
        });
        setSafeClickListener(R.id.tv_max_money_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAccountWithdrawRule.goRule(v.getContext());
            }
        });

        mBtnSubmit = findViewById(R.id.btn_submit);
        setSafeClickListener(mBtnSubmit);
        // The presenter answers through executeOnLoadRateInfo, which calls updateButtonStatus
        // again once the balance and fields are filled.
        presenter.requestWithdrawInfo();
        updateButtonStatus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                handleSubmit();
                break;
        }
    }

    /**
     * Checks run in order: account, name, coin present, coin positive, coin at least
     * MIN_WITHDRAW_COIN. The first failure focuses that field and opens the keyboard. For example
     * "50" passes the positive check but fails the minimum and shows the limit toast. Empty or
     * non-positive coins reuse the hint label's text as the toast.
     */
    private void handleSubmit() {
        String account = getText(mEtAccount);
        if (TextUtils.isEmpty(account)) {
            showHint(mEtAccount);
            mEtAccount.requestFocus();
            KeyBoardUtils.showKeyboard(mEtAccount, this);
            return;
        }
        String name = getText(mEtRealname);
        if (TextUtils.isEmpty(name)) {
            showHint(mEtRealname);
            mEtRealname.requestFocus();
            KeyBoardUtils.showKeyboard(mEtRealname, this);
            return;
        }
        String coin = getText(mEtCoin);
        if (TextUtils.isEmpty(coin)) {
            showToast(mTvHintCoin.getText().toString());
            mEtCoin.requestFocus();
            KeyBoardUtils.showKeyboard(mEtCoin, this);
            return;
        }
        int iCoin = NumberUtils.getSafeInt(coin);
        if (iCoin <= 0) {
            showToast(mTvHintCoin.getText().toString());
            mEtCoin.requestFocus();
            KeyBoardUtils.showKeyboard(mEtCoin, this);
            return;
        }
        if (iCoin < MIN_WITHDRAW_COIN) {
            showToast(R.string.account_withdraw_limit);
            mEtCoin.requestFocus();
            KeyBoardUtils.showKeyboard(mEtCoin, this);
            return;
        }
        presenter.requestSubmitWithdraw(account, name, iCoin);
    }

    @Override
    public void executeOnSubmitSuccess() {
        // The result screen is started before this one finishes, so it opens over the calling
        // screen.
        ActivityAccountWithdrawResult.goWithdrawResult(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void executeOnLoadRateInfo(WithdrawRateInfo info) {
        // Server values replace whatever the user had typed in the account and name fields.
        mEtAccount.setText(info.getAccount());
        mEtRealname.setText(info.getNickname());
        mTvMaxMoney.setText(PriceUtils.getFormatPriceVWithPrefix("" + presenter.calculateInputMaxMoney(info.getCoin())));
        mTvInputMoney.setText(PriceUtils.getFormatPriceVWithPrefix("" + presenter.calculateInputMoney(
                NumberUtils.getSafeInt(mEtCoin.getText().toString()))));
        NumberFormat format = new DecimalFormat("0.00");
        String rate = format.format(info.getRate());
        mTvRateTip.setText(getResources().getString(R.string.hint_withdraw_rate, rate + "%"));
        // The full balance is filled in only when the user has typed nothing. setText fires
        // mCoinWatcher, which recomputes both labels, the colour and the button. setSelection then
        // moves the cursor to the end.
        if (TextUtils.isEmpty(mEtCoin.getText().toString())) {
            mEtCoin.setText("" + info.getCoin());
            mEtCoin.setSelection(mEtCoin.getText().toString().length());
        }
        updateButtonStatus();
    }

    /**
     * On each edit the typed amount drives both money labels. The field turns yellow inside
     * [MIN_WITHDRAW_COIN, getMaxCoin()] and red outside it: with a maximum of 500, 100 is yellow
     * while 99 and 501 are red.
     */
    private TextWatcher mCoinWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            mTvHintCoin.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            int coin = NumberUtils.getSafeInt(s);
            int inputMoney = presenter.calculateInputMoney(coin);
            mTvInputMoney.setText(PriceUtils.getFormatPriceVWithPrefix("" + inputMoney));
            int maxMoney = presenter.calculateInputMaxMoney(coin);
            mTvMaxMoney.setText(PriceUtils.getFormatPriceVWithPrefix("" + maxMoney));
            mEtCoin.setTextColor(getResources().getColor(
                    coin <= presenter.getMaxCoin() && coin >= MIN_WITHDRAW_COIN ?
                            R.color.txtYellow : R.color.textRed));
            updateButtonStatus();
        }
    };

    /**
     * The account and name watchers only refresh the submit button, since those fields have no
     * derived labels.
     */
    private TextWatcher mAccountWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            updateButtonStatus();
        }
    };
    private TextWatcher mNameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            updateButtonStatus();
        }
    };

    /**
     * The button is enabled first and then disabled at the first failed check: coin empty, coin
     * above the presenter's maximum, name empty, account empty. Trimming makes text of only spaces
     * count as empty.
     */
    private void updateButtonStatus() {
        mBtnSubmit.setEnabled(true);
        String coinStr = mEtCoin.getText().toString().trim();
        if (TextUtils.isEmpty(coinStr)) {
            mBtnSubmit.setEnabled(false);
            return;
        }
        int coin = NumberUtils.getSafeInt(coinStr);
        if (coin > presenter.getMaxCoin()) {
            mBtnSubmit.setEnabled(false);
            return;
        }
        String name = mEtRealname.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            mBtnSubmit.setEnabled(false);
            return;
        }
        String account = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            mBtnSubmit.setEnabled(false);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_withdraw;
    }
}
