/*
 * Confirmation screen shown after a withdrawal is submitted. Its done button sets RESULT_OK and
 * closes the screen, and a plain base presenter is enough because the screen has no data of its
 * own.
 */
package com.valtenix.activity.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.base.mvp.IMvpPresenter;

public class ActivityAccountWithdrawResult extends RoofBaseActivity {

    /**
     * Launched with startActivity rather than for a result, so no caller receives the RESULT_OK
     * the done button sets.
     */
    public static void goWithdrawResult(Context context) {
        Intent intent = new Intent(context, ActivityAccountWithdrawResult.class);
        context.startActivity(intent);
    }

    @Override
    protected IMvpPresenter createPresenter() {
        return new BaseMvpPresenter<>();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setSafeClickListener(R.id.btn_done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_withdraw_result;
    }
}
