/*
 * Shows the user's diamond balance with a recharge button, inflating its layout into itself as a
 * vertical LinearLayout. Each constructor calls init, which wires the button once. updateUI fills
 * in the balance from a WDUserInfo, and button taps go to an optional delegate.
 */
package com.valtenix.activity.account.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.ViewHelper;

import io.reactivex.functions.Consumer;

public class AccountDiamondView extends LinearLayout {

    private TextView mTvDiamond;
    private IDialmondOperationDelegate mDelegate;

    public void setDelegate(IDialmondOperationDelegate delegate) {
        mDelegate = delegate;
    }

    public AccountDiamondView(Context context) {
        super(context);
        init(context);
    }

    public AccountDiamondView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AccountDiamondView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AccountDiamondView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.account_info_diamond_view, this);
        mTvDiamond = (TextView) findViewById(R.id.tv_diamond);
        // The delegate is read when the tap happens, so setDelegate may be called before or after
        // construction; with no delegate set, a tap does nothing.
        ViewHelper.throttleClick(findViewById(R.id.btn_recharge), new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                if (mDelegate != null) {
                    mDelegate.onRechargeDiamond();
                }
            }
        });
    }

    public void updateUI(WDUserInfo wdUserInfo) {
        // NumberUtils.formatCount turns the raw count into display text; the empty-string prefix
        // makes the argument a String whatever type formatCount returns.
        mTvDiamond.setText("" + NumberUtils.formatCount(wdUserInfo.getDiamond()));
    }

    public interface IDialmondOperationDelegate {
        void onRechargeDiamond();
    }
}
