/*
 * Binds a new mobile number: the user picks a country area, enters the number, requests an SMS
 * code, then submits the number with the code. The presenter holds the area list and the picked
 * index and reports back through the onExecuteOn callbacks. After each code request a 60-second
 * CodeCountDownTimer disables the resend label and shows the seconds left. The timer is replaced
 * on a new request and cancelled on destroy.
 */
package com.valtenix.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.mvp.BindMobilePresenter;
import com.valtenix.activity.account.mvp.BindMobilePresenterImpl;
import com.valtenix.activity.account.mvp.BindMobileView;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.login.ItemArea;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.dialog.PickOptionBottomDialog;

import java.util.ArrayList;
import java.util.List;

public class ActivityBindMobile extends RoofBaseActivity<BindMobileView,
        BindMobilePresenter> implements BindMobileView,
        View.OnClickListener {

    public static void goBindMobile(Activity context, int requestCode) {
        Intent intent = new Intent(context, ActivityBindMobile.class);
        context.startActivityForResult(intent, requestCode);
    }

    public static void goBindMobile(Activity context, String mobile, int requestCode) {
        Intent intent = new Intent(context, ActivityBindMobile.class);
        context.startActivityForResult(intent, requestCode);
    }

    private TextView mTvCountry;
    private TextView mTvCountryCode;
    private TextView mTvGetCode;
    private TextView mBtnSubmit;
    private EditText mEtMobile;
    private EditText mEtCode;

    /**
     * Null until the first code is sent, and holds at most one live countdown.
     */
    private CodeCountDownTimer mTimer;

    @Override
    protected BindMobilePresenter createPresenter() {
        return new BindMobilePresenterImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the views of a destroyed screen.
        if (null != mTimer) {
            mTimer.cancel();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setSafeClickListener(R.id.ly_country);
        mTvCountry = (TextView) findViewById(R.id.tv_country);
        mTvCountryCode = (TextView) findViewById(R.id.tv_country_code);
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);

        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        mEtCode = (EditText) findViewById(R.id.et_code);

        setSafeClickListener(mBtnSubmit);
        setSafeClickListener(mTvGetCode);

        // The default area comes back through onExecuteOnLoadAreas, which fills both country
        // labels.
        presenter.loadAreas();
    }

    @Override
    public void onExecuteOnLoadAreas(ItemArea area) {
        mTvCountry.setText(area.chniaTxt);
        mTvCountryCode.setText("+" + area.areaCode);
    }

    @Override
    public void onExecuteOnGetCode() {
        // Any running countdown is cancelled first so that two timers never write to the same
        // label.
        if (null != mTimer) {
            mTimer.cancel();
        }
        mTimer = new CodeCountDownTimer(60L);
        mTimer.start();
        mEtCode.requestFocus();
        mEtCode.setSelection(mEtCode.getText().length());
        mEtCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.showKeyboard(mEtCode, ActivityBindMobile.this);
            }
        }, 500L);
    }

    @Override
    public void onExecuteOnUpdateSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ly_country:
                showPickCountryCode();
                break;
            // Requesting a code needs only the number, whereas submitting also checks that an area
            // is picked.
            case R.id.tv_get_code:
                String mobile = mEtMobile.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    showToast(getString(R.string.hint_input_new_mobile));
                    mEtMobile.requestFocus();
                    KeyBoardUtils.showKeyboard(mEtMobile, this);
                    return;
                }
                presenter.requestCode(mobile);
                break;
            case R.id.btn_submit:
                // The area is read from the presenter, not from the labels, so a null area blocks
                // submission even if labels show text.
                if (null == presenter.getCurrentArea()) {
                    showToast(R.string.tip_pick_country);
                    return;
                }
                mobile = mEtMobile.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    showToast(getString(R.string.hint_input_new_mobile));
                    mEtMobile.requestFocus();
                    KeyBoardUtils.showKeyboard(mEtMobile, this);
                    return;
                }
                String code = mEtCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast(getString(R.string.hint_input_code));
                    mEtCode.requestFocus();
                    KeyBoardUtils.showKeyboard(mEtCode, this);
                    return;
                }
                presenter.requestUpdateMobile(mobile, code);
                break;
        }
    }

    /**
     * The dialog opens only when the presenter has options and preselects the current area's
     * display text; with no options the tap does nothing.
     */
    private void showPickCountryCode() {
        ArrayList<String> options = presenter.getAreaOptions();
        if (null != options && options.size() > 0) {
            PickOptionBottomDialog dialog = PickOptionBottomDialog.instance(
                    getString(R.string.account_bind_pick_area),
                    options,
                    presenter.getCurrentAreaDisplay());
            dialog.setDelegate(new PickOptionBottomDialog.IOnOptionPickerDelegate() {
                @Override
                public boolean onPickedOption(List<String> options, String pickedValue, int index) {
                    presenter.setPickAreaIndex(index);
                    ItemArea area = presenter.getCurrentArea();
                    // The picked index is stored first; if it resolves to no area, false is
                    // returned and the labels keep their old values.
                    if (null == area) return false;
                    mTvCountry.setText(area.chniaTxt);
                    mTvCountryCode.setText("+" + area.areaCode);
                    return true;

                }
            });
            dialog.show(getSupportFragmentManager(), "pick_areas");
        }
    }

    /**
     * Seconds are turned into milliseconds, with a tick each second; 60 gives a 60000 ms total.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long seconds) {
            super(seconds * 1000L, 1000L);
        }

        @Override
        public void onTick(long l) {
            // No label updates while the activity is finishing.
            if (ActivityBindMobile.this.isFinishing()) {
                return;
            }
            mTvGetCode.setEnabled(false);
            mTvGetCode.setTextColor(getResources().getColor(R.color.txtGray));
            String hint = getString(R.string.get_code_again);
            // Shows whole seconds left: a tick of 59850 ms gives 59 followed by the resend text.
            mTvGetCode.setText((l / 1000L) + hint);
        }

        @Override
        public void onFinish() {
            // Re-enables the label, restores the yellow colour and puts back the original text so
            // a new code can be requested.
            mTvGetCode.setEnabled(true);
            mTvGetCode.setTextColor(getResources().getColor(R.color.txtYellow));
            mTvGetCode.setText(R.string.get_sms_code);
        }
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bind_mobile;
    }
}
