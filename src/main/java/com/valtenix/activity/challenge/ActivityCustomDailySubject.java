/*
 * Lets the user type a custom daily challenge title and returns it to the caller. The starting
 * title comes from the intent. A watcher keeps the submit button and the character counter in step
 * with the text. Submit hands back the trimmed text under KEY_RESULT with RESULT_OK.
 */
package com.valtenix.activity.challenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.SimpleTextWatcher;

/**
 * 自定义每日挑战题目
 */

public class ActivityCustomDailySubject extends RoofBaseActivity implements View.OnClickListener {

    private static final String KEY_TITLE = "key_title";
    /**
     * Public so the caller can read the result extra, as ActivityEditDailyChallenge does.
     */
    public static final String KEY_RESULT = "key_result";

    /**
     * Must be started for a result, since the chosen title comes back only through setResult.
     */
    public static void goCustom(Activity activity, String title, int nRequestCode) {
        Intent intent = new Intent(activity, ActivityCustomDailySubject.class);
        intent.putExtra(KEY_TITLE, title);
        activity.startActivityForResult(intent, nRequestCode);
    }

    private TextView mBtnSubmit, mTvCount;

    private EditText mEtCustom;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_custom_daily_challenge_subject;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected IMvpPresenter createPresenter() {
        return new BaseMvpPresenter();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        String sTitle = getIntent().getStringExtra(KEY_TITLE);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mEtCustom = (EditText) findViewById(R.id.et_custom);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        setSafeClickListener(mBtnSubmit);
        mEtCustom.addTextChangedListener(mWatcher);

        // The watcher is attached before setText, so prefilling also sets the counter and the
        // button state; the cursor is then moved to the end.
        mEtCustom.setText(sTitle);
        mEtCustom.setSelection(mEtCustom.getText().toString().length());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher registered in initViews.
        mEtCustom.removeTextChangedListener(mWatcher);
    }

    private TextWatcher mWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Enabled on any non-empty text, even whitespace; the counter and submit both use the
            // trimmed text, so "  ab " counts as (2/20).
            mBtnSubmit.setEnabled(!TextUtils.isEmpty(s));
            mTvCount.setText(String.format("(%d/20)", s.toString().trim().length()));
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit: {
                String sTitle = mEtCustom.getText().toString().trim();
                if (TextUtils.isEmpty(sTitle)) {
                    // Whitespace-only input lands here: the field's hint is shown as the toast and
                    // no result is returned.
                    showToast(mEtCustom.getHint().toString());
                    mEtCustom.requestFocus();
                    KeyBoardUtils.hideKeyboard(mEtCustom, this);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(KEY_RESULT, sTitle);
                setResult(RESULT_OK, intent);
                finish();

            }
            break;
        }
    }
}
