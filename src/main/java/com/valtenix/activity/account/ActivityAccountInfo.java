/*
 * Shows the user's account: a level badge and a tabbed pager whose pages report diamond recharge,
 * coin exchange and coin withdrawal back to this activity through delegate interfaces. Views are
 * first filled from the user cached in ConfigInfo; then presenter.requestUserInfo reloads it, and
 * executeOnLoadInfo refreshes the badge and the pages. Recharge and withdrawal open other screens
 * for a result, while coin exchange opens a dialog and calls presenter.requestRecharge. Whenever
 * one of these succeeds, the activity sets RESULT_OK for its own caller and reloads the user.
 */
package com.valtenix.activity.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.valtenix.R;
import com.valtenix.activity.account.adpater.AdapterAccountInfoViewPager;
import com.valtenix.activity.account.mvp.AccountInfoPresenter;
import com.valtenix.activity.account.mvp.AccountInfoPresenterImpl;
import com.valtenix.activity.account.mvp.AccountInfoView;
import com.valtenix.activity.account.view.AccountDiamondView;
import com.valtenix.activity.account.view.AccountGoldCoinView;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.ToolLevel;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.SimpleTextWatcher;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;
import com.valtenix.util_pack.view.guide.UserGuideDialogManager;

/**
 * Description:  我的账号页面
 */

public class ActivityAccountInfo extends RoofBaseActivity<AccountInfoView, AccountInfoPresenter>
        implements AccountInfoView, AccountDiamondView.IDialmondOperationDelegate, AccountGoldCoinView.ICoinOperationDelegate {

    /**
     * Intent extra holding the starting tab index, written as 0 or 1 by each launch helper here.
     */
    private static final String KEY_INIT_TAB = "key_tab";
    /**
     * Request codes let onActivityResult recognise results from the recharge and withdrawal
     * screens; any other code is ignored there.
     */
    private static final int REQUEST_CODE_RECHARGE = 1;
    private static final int REQUEST_WITHDRAW = 2;
    /**
     * Smallest coin amount accepted for exchange, checked both against the balance and against the
     * typed amount.
     */
    private static final int MIN_EXCHANGE_COIN = 100;
    /**
     * Set only by executeOnLoadInfo, so coin exchange does nothing until the presenter has
     * delivered user info, even if a cached user was shown.
     */
    private WDUserInfo mUserInfo;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private AdapterAccountInfoViewPager adapter;
    private TextView mTvLevel;

    public static void goAccountInfo(Fragment fragment,int whichTab) {
        goAccountInfo(fragment, 0, whichTab);
    }

    /**
     * Out-of-range tabs fall back to the first: for example, 2 or -1 become 0, while 0 and 1 pass
     * through.
     */
    public static void goAccountInfo(Fragment fragment,int whichTab, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ActivityAccountInfo.class);
        intent.putExtra(KEY_INIT_TAB, whichTab > 1 || whichTab < 0 ? 0 : whichTab);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void goAccountInfoAct(Activity activity, int whichTab, int requestCode) {
        Intent intent = new Intent(activity, ActivityAccountInfo.class);
        // Same clamp as the other helpers, written as nested conditionals: 3 gives 0, -2 gives 0,
        // and 1 stays 1.
        intent.putExtra(KEY_INIT_TAB, whichTab > 1 ? 0 : whichTab < 0 ? 0 : whichTab);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goAccountInfo(Activity activity, int whichTab, int requestCode) {
        Intent intent = new Intent(activity, ActivityAccountInfo.class);
        intent.putExtra(KEY_INIT_TAB, whichTab > 1 || whichTab < 0 ? 0 : whichTab);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUserInfo = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WDUserInfo userInfo = ConfigInfo.getInstance().getUserInfo();
        // Guide 3 appears only when a cached user exists and isMan reports false; the check runs
        // on every resume.
        if (userInfo != null && !userInfo.isMan()) {
            UserGuideDialogManager.showGuide(this, 3);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new AdapterAccountInfoViewPager(ActivityAccountInfo.this);
        // The adapter is set before setViewPager so the tab layout finds the pages; the requested
        // tab is selected afterwards.
        mViewPager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewPager);
        int whichTab = getIntent().getIntExtra(KEY_INIT_TAB, 0);
        mViewPager.setCurrentItem(whichTab);

        WDUserInfo userInfo = ConfigInfo.getInstance().getUserInfo();

        // Delegates are attached whether or not a cached user exists, so page actions always reach
        // this activity.
        adapter.setDiamondDelegate(this);
        adapter.setCoinDelegate(this);

        // With no cached user, the badge stays as inflated and the trading-record toolbar action
        // is never added, even after the presenter later loads info.
        if (userInfo != null) {
            mTvLevel.setText(userInfo.getLevel() + "");
            mTvLevel.setTextColor(getResources().getColor(ToolLevel.getLevelTxtColor(userInfo.getLevel())));
            mTvLevel.setBackgroundResource(ToolLevel.getLevelBg(userInfo.getLevel()));
            adapter.updateUI(userInfo);
            getToolBar().setRightText(R.string.trading_record, R.color.txtYellow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityTradingRecord.goRecords(v.getContext());
                }
            });
        }
        // Always requested, even when the cached user was shown, so the screen ends up with fresh
        // data through executeOnLoadInfo.
        presenter.requestUserInfo();
    }

    @Override
    protected AccountInfoPresenter createPresenter() {
        return new AccountInfoPresenterImpl();
    }

    @Override
    public void onRechargeDiamond() {
        ActivityAccountRechargeDiamond.goRecharge(this, REQUEST_CODE_RECHARGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success from either child screen is forwarded to this activity's caller as RESULT_OK and
        // triggers a reload of the balances.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_RECHARGE || requestCode == REQUEST_WITHDRAW)) {
            setResult(RESULT_OK);
            presenter.requestUserInfo();
        }
    }

    @Override
    public void onExchangeCoin() {
        final WDUserInfo userInfo = this.mUserInfo;
        if (userInfo == null) {
            return;
        }
        // Example: a balance of 80 is below the 100 minimum, so only a toast naming 100 appears
        // and no dialog opens.
        final int maxCoin = userInfo.getCoin();
        if (maxCoin < MIN_EXCHANGE_COIN) {
            showToast(getString(R.string.account_tip_exchange_coin_limit_count, MIN_EXCHANGE_COIN));
            return;
        }

        View exchangeView = View.inflate(this, R.layout.dialog_account_coin_exchange, null);
        final EditText etCount = (EditText) exchangeView.findViewById(R.id.et_count);
        // Recolours the entry as the user types: red below 100 (for example 99), yellow at 100 or
        // more; clearing the field returns early and keeps the last colour.
        TextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                int coinCount = NumberUtils.getSafeInt(s.toString().trim());
                int color = coinCount < MIN_EXCHANGE_COIN ?
                        getResources().getColor(R.color.textRed) :
                        getResources().getColor(R.color.txtYellow);
                etCount.setTextColor(color);
            }
        };
        // The all button fills in the whole balance and puts the cursor at the end of the text.
        setSafeClickListener(exchangeView.findViewById(R.id.btn_all), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maxCoin >= MIN_EXCHANGE_COIN) {
                    etCount.setText(maxCoin + "");
                    etCount.setSelection(etCount.getText().toString().length());
                } else {
                    showHint(etCount);
                    etCount.requestFocus();
                    KeyBoardUtils.showKeyboard(etCount, ActivityAccountInfo.this);
                }
            }
        });

        new AlertDialogFragment.Builder(this)
                .setView(exchangeView)
                .setNegativeButton(R.string.account_exchange_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        KeyBoardUtils.hideKeyboard(etCount, ActivityAccountInfo.this);
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancel and dismiss both detach the watcher and hide the keyboard for the
                    // field and for whatever view now has focus, so the watcher is live only while
                    // the dialog is shown.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        etCount.removeTextChangedListener(textWatcher);
                        etCount.clearFocus();
                        KeyBoardUtils.hideKeyboard(etCount, ActivityAccountInfo.this);
                        KeyBoardUtils.hideKeyboard(getCurrentFocus(), ActivityAccountInfo.this);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        etCount.removeTextChangedListener(textWatcher);
                        etCount.clearFocus();
                        KeyBoardUtils.hideKeyboard(etCount, ActivityAccountInfo.this);
                        KeyBoardUtils.hideKeyboard(getCurrentFocus(), ActivityAccountInfo.this);
                    }
                })
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    // The watcher is attached on show, pairing with its removal on cancel or
                    // dismiss, and the keyboard opens on the field.
                    @Override
                    public void onShow(DialogInterface dialog) {
                        etCount.addTextChangedListener(textWatcher);
                        etCount.requestFocus();
                        KeyBoardUtils.showKeyboard(etCount, ActivityAccountInfo.this);
                    }
                })
                .setPositiveButton(R.string.account_exchange_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty or below-minimum input returns after a hint and reopening the
                        // keyboard, without calling the presenter; a valid amount hides the
                        // keyboard, dismisses the dialog and is sent, so typing 150 calls
                        // requestRecharge(150).
                        String content = getText(etCount);
                        if (TextUtils.isEmpty(content)) {
                            showHint(etCount);
                            etCount.requestFocus();
                            KeyBoardUtils.showKeyboard(etCount, ActivityAccountInfo.this);
                            return;
                        }
                        final int count = NumberUtils.getSafeInt(content);
                        if (count < MIN_EXCHANGE_COIN) {
                            showHint(etCount);
                            etCount.requestFocus();
                            KeyBoardUtils.showKeyboard(etCount, ActivityAccountInfo.this);
                            return;
                        }
                        KeyBoardUtils.hideKeyboard(etCount, ActivityAccountInfo.this);
                        dialog.dismiss();
                        presenter.requestRecharge(count);
                    }
                })
                .show(getSupportFragmentManager(), "exchange");
    }

    @Override
    public void onWithdrawCoin() {
        ActivityAccountWithdrawCoin.goWithdraw(this, REQUEST_WITHDRAW);
    }

    /**
     * Presenter callback after a coin exchange succeeds; like onActivityResult, it sets RESULT_OK
     * and reloads.
     */
    @Override
    public void executeRechargeSuccess() {
        setResult(RESULT_OK);
        presenter.requestUserInfo();
    }

    @Override
    public void executeOnLoadInfo(WDUserInfo userInfo) {
        this.mUserInfo = userInfo;
        adapter.updateUI(userInfo);
        mTvLevel.setText(userInfo.getLevel() + "");
        mTvLevel.setTextColor(getResources().getColor(ToolLevel.getLevelTxtColor(userInfo.getLevel())));
        mTvLevel.setBackgroundResource(ToolLevel.getLevelBg(userInfo.getLevel()));
    }
}
