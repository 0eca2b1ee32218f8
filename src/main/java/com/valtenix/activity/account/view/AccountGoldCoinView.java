/*
 * Shows the user's gold coin balance and the coin actions open to them, and forwards taps to an
 * optional delegate. init only inflates the layout and finds the views, while click handling is
 * attached in updateUI. Nothing reacts to taps until updateUI has run with non-null info. Which
 * actions appear depends on isMan() in the supplied WDUserInfo.
 */
package com.valtenix.activity.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.system.ViewHelper;

import io.reactivex.functions.Consumer;

public class AccountGoldCoinView extends RelativeLayout {

    private TextView mTvCoin;
    private TextView mBtnExchange;
    private TextView mTvExchange;
    private ICoinOperationDelegate mDelegate;

    public void setDelegate(ICoinOperationDelegate delegate) {
        mDelegate = delegate;
    }

    public AccountGoldCoinView(Context context) {
        super(context);
        init(context);
    }

    public AccountGoldCoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountGoldCoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AccountGoldCoinView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.account_info_gold_coin_view, this);
        mTvCoin = (TextView) findViewById(R.id.tv_gold_coin);
        mBtnExchange = (TextView) findViewById(R.id.btn_withdraw);
        mTvExchange = (TextView) findViewById(R.id.tv_exchange);
    }

    public void updateUI(WDUserInfo wdUserInfo) {
        // Null info leaves the previous text, visibility and handlers unchanged.
        if (wdUserInfo == null) {
            return;
        }

        // The coin value is turned into a string before PriceUtils formats it, and the result is
        // concatenated into a string again for setText.
        mTvCoin.setText("" + PriceUtils.getFormatPriceV("" + wdUserInfo.getCoin()));

        // For isMan() users the main button is the only action and it performs exchange; the
        // separate exchange text is hidden.
        if (wdUserInfo.isMan()) {
            mTvExchange.setVisibility(View.GONE);
            mBtnExchange.setText(R.string.account_exchange);
            ViewHelper.throttleClick(mBtnExchange, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    if (mDelegate != null) {
                        mDelegate.onExchangeCoin();
                    }
                }
            });

        } else {
            // Otherwise both actions are offered: the exchange text triggers exchange, and the
            // main button, relabelled, triggers withdrawal. Because updateUI sets the label and
            // handler on each call, calling it again after isMan() changes switches the button's
            // role.
            mTvExchange.setVisibility(View.VISIBLE);
            mTvExchange.setText(R.string.account_exchange);
            ViewHelper.throttleClick(mTvExchange, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    if (mDelegate != null) {
                        mDelegate.onExchangeCoin();
                    }
                }
            });

            mBtnExchange.setText(R.string.account_withdraw);
            ViewHelper.throttleClick(mBtnExchange, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    if (mDelegate != null) {
                        mDelegate.onWithdrawCoin();
                    }
                }
            });

        }


    }

    public interface ICoinOperationDelegate {
        void onExchangeCoin();

        void onWithdrawCoin();
    }
}
