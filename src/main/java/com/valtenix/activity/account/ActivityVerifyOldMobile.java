/*
 * Screen that checks the user's current phone number with an SMS code before a new number is
 * bound. initViews wires the clicks and asks the presenter to loadInfo. The presenter answers
 * through the VerifyOldMobileView callbacks implemented here. Asking for a code starts a 60-second
 * countdown that locks the get-code button, and submit sends the typed code to the presenter. On
 * success the bind screen opens with REQUEST_CODE_UPDATE, and its OK result is passed back to this
 * screen's caller before this screen finishes.
 */
package com.valtenix.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.mvp.VerifyOldMobilePresenter;
import com.valtenix.activity.account.mvp.VerifyOldMobilePresenterImpl;
import com.valtenix.activity.account.mvp.VerifyOldMobileView;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.view.KeyBoardUtils;

public class ActivityVerifyOldMobile extends RoofBaseActivity<VerifyOldMobileView, VerifyOldMobilePresenter> implements VerifyOldMobileView, View.OnClickListener {

    /**
     * Request code for the ActivityBindMobile launch in onExecuteOnUpdateSuccess; onActivityResult
     * matches on it to tell that the bind step came back.
     */
    private static final int REQUEST_CODE_UPDATE = 0x0001;

    private TextView mTvCountry;
    private TextView mTvCountryCode;
    private TextView mTvGetCode;
    private TextView mBtnSubmit;
    private TextView mTvMobile;
    private EditText mEtCode;
    /**
     * Current countdown, or null before the first code request; kept so it can be cancelled on a
     * new request and in onDestroy.
     */
    private CodeCountDownTimer mTimer;


    public static void goBindMobile(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivityVerifyOldMobile.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goBindMobile(Activity activity, String from, int requestCode) {
        Intent intent = new Intent(activity, ActivityVerifyOldMobile.class);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected VerifyOldMobilePresenter createPresenter() {
        return new VerifyOldMobilePresenterImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the get-code view after the screen is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        setSafeClickListener(R.id.ly_country);
        mTvCountry = findViewById(R.id.tv_country);
        mTvCountryCode = findViewById(R.id.tv_country_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mTvMobile = findViewById(R.id.tv_mobile);
        mEtCode = findViewById(R.id.et_code);
        setSafeClickListener(mBtnSubmit);
        setSafeClickListener(mTvGetCode);
        // Called last, after every view field is assigned, so the view callbacks that follow can
        // use those fields.
        presenter.loadInfo();
    }

    @Override
    public void executeOnLoadInfo() {
        // Area and mobile come from the shared ConfigInfo user info; for area 86 and mobile
        // 13812345678 the label reads +86 1381****5678.
        mTvMobile.setText("+" + ConfigInfo.getInstance().getUserInfo().getArea() + " " + formatMobile(ConfigInfo.getInstance().getUserInfo().getMobile()));
    }

    /**
     * 隐藏手机号码中间的信息
     *
     * @param mobile 手机号码
     * @return 将手机号码加密后的结果
     */
    private String formatMobile(String mobile) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        // Numbers of 11 or more characters keep the first four and everything from index 8, so
        // 13812345678 becomes 1381****5678. Lengths 5 to 10 keep only the first four, so 1234567
        // becomes 1234****. Four characters or fewer come back unchanged.
        int len = mobile.length();
        if (len > 4) {
            if (len >= 11) {
                StringBuilder sb = new StringBuilder();
                sb.append(mobile.substring(0, 4));
                sb.append("****");
                sb.append(mobile.substring(8));
                return sb.toString();
            } else {
                mobile = mobile.substring(0, 4) + "****";
            }
        }
        return mobile;
    }

    @Override
    public void onExecuteOnGetCode() {
        // A running countdown is cancelled first, so two timers never update the same button.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // 60 seconds, counted down by CodeCountDownTimer in one-second ticks.
        mTimer = new CodeCountDownTimer(60);
        mTimer.start();
        mEtCode.requestFocus();
        // Puts the cursor after any text already typed.
        mEtCode.setSelection(mEtCode.getText().length());
        // The keyboard is shown 500 ms later, after the focus request above has been made.
        mEtCode.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtils.showKeyboard(mEtCode, ActivityVerifyOldMobile.this);
            }
        }, 500);
    }

    @Override
    public void onExecuteOnUpdateSuccess() {
        ActivityBindMobile.goBindMobile(this, REQUEST_CODE_UPDATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result counts; a cancelled bind step leaves this screen open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_UPDATE:
                    // Passes the success on to whichever activity started this screen for a
                    // result.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The country row has a click listener but does nothing here.
            case R.id.ly_country: {
                break;
            }
            case R.id.tv_get_code:
                presenter.requestCode();
                break;
            case R.id.btn_submit:
                // Trimmed, so a code made only of spaces counts as empty.
                String code = mEtCode.getText().toString().trim();
                // An empty code is not sent; the user gets a hint, and the code field gets focus
                // and the keyboard.
                if (TextUtils.isEmpty(code)) {
                    showToast(getString(R.string.hint_input_code));
                    mEtCode.requestFocus();
                    KeyBoardUtils.showKeyboard(mEtCode, this);
                    return;
                }
                presenter.requestUpdateMobile(code);
                break;
        }
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_verify_old_mobile;
    }


    /**
     * Drives the get-code button during the wait: disabled and gray with the seconds left while
     * ticking, then enabled, yellow and back to the get-code text when done.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long senconds) {
            // Seconds become milliseconds with one tick per second, so 60 gives a 60000 ms
            // countdown.
            super(senconds * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips the button update once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            mTvGetCode.setEnabled(false);
            mTvGetCode.setTextColor(getResources().getColor(R.color.txtGray));
            // Whole seconds left come first, so 42500 ms shows 42 followed by the get-again text.
            mTvGetCode.setText((millisUntilFinished / 1000) + getString(R.string.get_code_again));
        }

        @Override
        public void onFinish() {
            mTvGetCode.setEnabled(true);
            mTvGetCode.setTextColor(getResources().getColor(R.color.txtYellow));
            mTvGetCode.setText(R.string.get_sms_code);
        }
    }
}
