/*
 * Static screen that shows the withdrawal rules from its layout. goRule opens it from any Context,
 * and a plain base presenter meets the base class's requirement.
 */
package com.valtenix.activity.account;

import android.content.Context;
import android.content.Intent;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.base.mvp.IMvpPresenter;

public class ActivityAccountWithdrawRule extends RoofBaseActivity {
    public static void goRule(Context context) {
        Intent intent = new Intent(context, ActivityAccountWithdrawRule.class);
        context.startActivity(intent);
    }

    @Override
    protected IMvpPresenter createPresenter() {
        return new BaseMvpPresenter<>();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_withdraw_rule;
    }
}
