/*
 * Collects the inputs for a truth-or-dare challenge and hands the created entity back to the
 * screen that started it. Callers use one of two static starters that put the group flag, the
 * target id and either a custom-subject flag or a Subject with a preset answer into the Intent.
 * initViews passes these to the presenter, which then holds the form state (subject, answer,
 * money, count) that this view reads back. Each text watcher and click handler pushes its edit
 * into the presenter and then calls updateButtonStatus, which works out again from that state
 * whether submit is enabled. A successful create arrives through executeOnCreateSuccess, which
 * sets RESULT_OK with the entity and finishes.
 */
package com.valtenix.activity.trueordare;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.trueordare.mvp.PublishChallengePresenter;
import com.valtenix.activity.trueordare.mvp.PublishChallengePresenterImpl;
import com.valtenix.activity.trueordare.mvp.PublishChallengeView;
import com.valtenix.model.CreateTrueOrDare;
import com.valtenix.model.Subject;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.filters.LengthInputFilter;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.SimpleTextWatcher;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 真心话大冒险
 */

public class ActivityPublishTrueOrDare extends RoofBaseActivity<PublishChallengeView, PublishChallengePresenter>
        implements PublishChallengeView, View.OnClickListener {
    /**
     * Intent extra keys written by the two static starters and read back in initViews.
     */
    private static final String KEY_FOR_GROUP = "key_for_group";
    private static final String KEY_TARGET_ID = "key_target_id";
    private static final String KEY_SUBJECT = "key_subject";
    private static final String KEY_ANSWER = "key_answer";
    private static final String KEY_CUSTOM = "key_custom";

    /**
     * Public because callers read the created entity from their own onActivityResult under this
     * key.
     */
    public static final String KEY_CREATE_DATA = "key_data";

    private static final int REQUEST_CODE_CUSTOM = 10;
    private static final int REQUEST_CODE_PICK_SUBJECT = 11;

    /**
     * Smallest count shown in the normal colour; any lower parsed value turns the count text red.
     */
    private static final int MIN_NUM = 1;


    /**
     * Starts the screen in custom-subject mode. No Subject or answer extra is put, so initViews
     * reads a null subject and an answer of 0, and the user must type a subject and pick an answer
     * before submit is enabled.
     */
    public static void goCreateCustom(Activity cxt, boolean forGroup, String targetId, int requestCode) {
        Intent intent = new Intent(cxt, ActivityPublishTrueOrDare.class);
        intent.putExtra(KEY_FOR_GROUP, forGroup);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.putExtra(KEY_CUSTOM, true);
        cxt.startActivityForResult(intent, requestCode);
    }


    /**
     * Starts the screen with a subject chosen beforehand and its answer. KEY_CUSTOM is false, so
     * updateSubjectUI shows the subject title and answer label instead of the custom text field.
     */
    public static void goCreate(Activity cxt, boolean forGroup, String targetId, Subject subject, int answer, int requestCode) {
        Intent intent = new Intent(cxt, ActivityPublishTrueOrDare.class);
        intent.putExtra(KEY_FOR_GROUP, forGroup);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.putExtra(KEY_SUBJECT, subject);
        intent.putExtra(KEY_ANSWER, answer);
        intent.putExtra(KEY_CUSTOM, false);
        cxt.startActivityForResult(intent, requestCode);
    }


    private View mRLCustom;
    private EditText mEtCustomSubject;
    private EditText mEtNum;
    private EditText mEtMoney;
    private TextView mTvMoneyHint;
    private TextView mTvNumHint;
    private TextView mBtnYes;
    private TextView mBtnNo;
    private TextView mTvAnswer;
    private View mLyPick;
    private TextView mTvSubject;
    private TextView mTvMoney;
    private TextView mTvMoneyPrefix;
    private TextView mTvPriceUnitPrefix;
    private TextView mTvPricePlaceHolder;
    private TextView mTvUnitPricePlaceHolder;
    private TextView mTvUnitPrice;
    private TextView mTvPageTitle;
    private TextView mBtnSubmit;

    /**
     * Set on the first onResume so that focus and the keyboard are requested only once, not every
     * time the screen returns to the foreground.
     */
    private boolean mInit;

    /**
     * Runs on every money edit. It stores the parsed amount in the presenter, colours the amount
     * views red when a limit is broken, and then checks the submit button again.
     */
    private TextWatcher mMoneyWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            String text = mEtMoney.getText().toString();

            // An empty field counts as 0. It shows the minimum-money hint, hides the unit-price
            // views and stores 0, which then fails any positive minimum in updateButtonStatus.
            if (TextUtils.isEmpty(text)) {
                mTvMoney.setText("0");
                mEtMoney.setTextColor(getResources().getColor(R.color.textRed));
                mTvMoney.setTextColor(getResources().getColor(R.color.textRed));
                mTvMoneyPrefix.setTextColor(getResources().getColor(R.color.textRed));
                mTvMoneyHint.setVisibility(View.VISIBLE);

                mTvPricePlaceHolder.setVisibility(View.GONE);
                mTvPriceUnitPrefix.setVisibility(View.GONE);
                mTvUnitPricePlaceHolder.setVisibility(View.GONE);
                mTvUnitPrice.setVisibility(View.GONE);
                presenter.setMoney(0);
            } else {
                int money = NumberUtils.getSafeInt(text);
                boolean overLimit = false;

                // A limit of 0 or less means there is no bound on that side. Example: with min 10
                // and max 0, typing "5" sets overLimit from the first check only, and typing "500"
                // passes both checks.
                if (presenter.getMinMoney() > 0 && money < presenter.getMinMoney()) {
                    overLimit = true;
                }

                if (presenter.getMaxMoney() > 0 && money > presenter.getMaxMoney()) {
                    overLimit = true;
                }

                mTvMoney.setText(String.valueOf(money));
                mTvMoney.setTextColor(getResources().getColor(overLimit ? R.color.textRed : R.color.txtWhite96));
                mEtMoney.setTextColor(getResources().getColor(overLimit ? R.color.textRed : R.color.txtYellow));
                mTvMoneyPrefix.setTextColor(getResources().getColor(overLimit ? R.color.textRed : R.color.txtWhite96));
                mTvMoneyHint.setVisibility(View.GONE);


                mTvUnitPricePlaceHolder.setVisibility(View.INVISIBLE);
                mTvUnitPrice.setVisibility(View.VISIBLE);


                // The placeholder takes the typed text but stays INVISIBLE, so it still takes
                // layout space as wide as that text while only the prefix and the unit price are
                // drawn.
                mTvPricePlaceHolder.setText(s);
                mTvPricePlaceHolder.setVisibility(View.INVISIBLE);
                mTvPriceUnitPrefix.setVisibility(View.VISIBLE);
                mTvPriceUnitPrefix.setTextColor(getResources().getColor(overLimit ? R.color.textRed : R.color.txtYellow));
                mTvUnitPrice.setTextColor(getResources().getColor(overLimit ? R.color.textRed : R.color.txtYellow));


                // The amount is stored even when it is over a limit. updateButtonStatus repeats
                // the same range check and keeps submit disabled in that case.
                presenter.setMoney(money);
            }
            updateButtonStatus();

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();

            if (TextUtils.isEmpty(text)) {

            } else {

            }

        }
    };

    /**
     * The custom subject text is not stored in the presenter. It is read straight from the field
     * in updateButtonStatus and handleSubmit, so this watcher only checks the button state again.
     */
    private TextWatcher mCustomWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            updateButtonStatus();
        }
    };

    private TextWatcher mNumWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            if (TextUtils.isEmpty(s)) {
                mTvNumHint.setVisibility(View.VISIBLE);
            } else {
                mTvNumHint.setVisibility(View.GONE);
            }
            // A parsed value below MIN_NUM, such as from "0", turns the text red but is still
            // stored. updateButtonStatus then rejects a count of 0 or less when the challenge is a
            // group one.
            int num = NumberUtils.getSafeInt(s);

            mEtNum.setTextColor(getResources().getColor(num < MIN_NUM ? R.color.textRed : R.color.txtYellow));
            presenter.setNum(num);
            updateButtonStatus();
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();

            if (TextUtils.isEmpty(text)) {

            } else {

            }

        }
    };

    @Override
    protected PublishChallengePresenter createPresenter() {
        return new PublishChallengePresenterImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the count and money watchers that initViews registered.
        mEtNum.removeTextChangedListener(mNumWatcher);
        mEtMoney.removeTextChangedListener(mMoneyWatcher);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);


        Intent intent = getIntent();
        // Extras that are missing fall back to null, false and 0, which is how goCreateCustom
        // leaves the subject and the answer.
        String targetId = intent.getStringExtra(KEY_TARGET_ID);
        boolean forGroup = intent.getBooleanExtra(KEY_FOR_GROUP, false);
        Subject subject = intent.getParcelableExtra(KEY_SUBJECT);
        boolean custom = intent.getBooleanExtra(KEY_CUSTOM, false);
        int defaultAnswer = intent.getIntExtra(KEY_ANSWER, 0);


        // Runs before any other presenter query here. The money hint below reads getMinMoney, and
        // the final updateSubjectUI and updateButtonStatus read the subject, the answer and the
        // limits.
        presenter.init(forGroup, targetId, subject, custom, defaultAnswer);

        mTvUnitPrice = findViewById(R.id.tv_unit_price);
        mTvUnitPricePlaceHolder = findViewById(R.id.tv_unit_price_placeholder);
        mTvPricePlaceHolder = findViewById(R.id.tv_price_placeholder);
        mTvPriceUnitPrefix = findViewById(R.id.tv_unit_price_prefix);
        mLyPick = findViewById(R.id.ly_pick);
        mTvAnswer = (TextView) findViewById(R.id.tv_answer);
        mTvMoneyPrefix = findViewById(R.id.tv_prefix);
        mBtnSubmit = (TextView) findViewById(R.id.btn_submit);
        mRLCustom = findViewById(R.id.rl_custom);
        mTvSubject = (TextView) findViewById(R.id.tv_subject);
        mEtCustomSubject = (EditText) findViewById(R.id.et_custom);
        mEtNum = (EditText) findViewById(R.id.et_num);
        mEtMoney = (EditText) findViewById(R.id.et_money);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mTvPageTitle = (TextView) findViewById(R.id.tv_page_title);
        mTvMoneyHint = (TextView) findViewById(R.id.tv_money_hint);
        mTvNumHint = (TextView) findViewById(R.id.tv_num_hint);

        mTvNumHint.setText(R.string.trueordare_limit_join_num_hint);
        mTvMoneyHint.setText(getString(R.string.trueordare_limit_money_hint, presenter.getMinMoney()));

        // Rebuilds the count field's filter list. It keeps the filters from the layout except any
        // LengthInputFilter, then adds one LengthInputFilter built with 2 when targetId equals
        // "w_1" and 3 otherwise, so exactly one such filter ends up attached.
        InputFilter[] inputFilters = mEtNum.getFilters();
        List<InputFilter> inputFilterList = new ArrayList<>();

        if(inputFilters != null) {
            for (InputFilter inputFilter : inputFilters) {
                if (!(inputFilter instanceof LengthInputFilter)) {
                    inputFilterList.add(inputFilter);
                }
            }
        }
        inputFilterList.add(new LengthInputFilter("w_1".equals(targetId) ? 2 : 3));

        mEtNum.setFilters(inputFilterList.toArray(new InputFilter[inputFilterList.size()]));

        mBtnYes = (TextView) findViewById(R.id.btn_yes);
        setSafeClickListener(mBtnYes);
        mBtnNo = (TextView) findViewById(R.id.btn_no);
        setSafeClickListener(mBtnNo);
        if (!presenter.isCustomSubject()) {
            getToolBar().setRightText("", null);
        } else {
            getToolBar().setRightText("", null);
        }

        // Watchers are attached only after every view is found. Nothing has fired yet, so the two
        // calls at the end set the starting visibility and submit state.
        mEtCustomSubject.addTextChangedListener(mCustomWatcher);
        mEtNum.addTextChangedListener(mNumWatcher);
        mEtMoney.addTextChangedListener(mMoneyWatcher);

        setSafeClickListener(mTvSubject);
        setSafeClickListener(mBtnSubmit);

        updateSubjectUI();
        updateButtonStatus();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mInit) {
            mInit = true;
            // Puts the caret at the end of any existing text in whichever field fits the mode
            // (custom subject or money), then focuses it and opens the keyboard.
            if (presenter.isCustomSubject()) {
                mEtCustomSubject.setSelection(mEtCustomSubject.getText().toString().length());
                mEtCustomSubject.requestFocus();
                KeyBoardUtils.showKeyboard(mEtCustomSubject, this);
            } else {
                mEtMoney.setSelection(mEtMoney.getText().toString().length());
                mEtMoney.requestFocus();
                KeyBoardUtils.showKeyboard(mEtMoney, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Yes stores answer 1 and No stores 2, the values updateSubjectUI turns into labels. Each
        // button deselects the other, so at most one is shown as selected.
        switch (v.getId()) {
            case R.id.btn_submit:
                handleSubmit();
                break;
            case R.id.btn_yes:
                mBtnYes.setSelected(true);
                mBtnNo.setSelected(false);
                presenter.setAnswer(1);
                updateButtonStatus();
                break;
            case R.id.btn_no:
                mBtnYes.setSelected(false);
                mBtnNo.setSelected(true);
                presenter.setAnswer(2);
                updateButtonStatus();
                break;
        }
    }


    /**
     * Switches between the custom-text block and the preset-subject block. In preset mode the
     * title and answer label come from the presenter, and an answer other than 1 or 2 shows an
     * empty label.
     */
    private void updateSubjectUI() {
        if (presenter.isCustomSubject()) {
            mRLCustom.setVisibility(View.VISIBLE);
            mLyPick.setVisibility(View.GONE);
        } else {
            mTvSubject.setText(presenter.getSubject().getTitle());
            switch (presenter.getAnswer()){
                case 1:
                    mTvAnswer.setText(R.string.trueordare_answer_yes);
                    break;
                case 2:
                    mTvAnswer.setText(R.string.trueordare_answer_no);
                    break;
                    default:
                        mTvAnswer.setText("");
                        break;
            }



            mRLCustom.setVisibility(View.GONE);
            mLyPick.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts enabled and disables on the first check that fails, returning early. The checks run
     * in order: a non-blank custom text or a subject id above 0, an answer above 0, money within
     * whichever limits are positive, and for group challenges a count above 0. Example: subject id
     * 7, answer 1, min 10, money 10, not a group challenge keeps the button enabled.
     */
    private void updateButtonStatus() {
        mBtnSubmit.setEnabled(true);
        if (presenter.isCustomSubject()) {
            if (TextUtils.isEmpty(mEtCustomSubject.getText().toString().trim())) {
                mBtnSubmit.setEnabled(false);
                return;
            }
        } else {
            if(presenter.getSubjectId() <= 0){
                mBtnSubmit.setEnabled(false);
                return;
            }
        }

        if(presenter.getAnswer() <= 0) {
            mBtnSubmit.setEnabled(false);
            return;
        }

        int money = presenter.getMoney();
        if (presenter.getMinMoney() > 0 && money < presenter.getMinMoney()) {
            mBtnSubmit.setEnabled(false);
            return;
        }
        if (presenter.getMaxMoney() > 0 && money > presenter.getMaxMoney()) {
            mBtnSubmit.setEnabled(false);
            return;
        }

        if (presenter.isGroupChallenge()) {
            if (presenter.getNum() <= 0) {
                mBtnSubmit.setEnabled(false);
                return;
            }
        }
    }

    /**
     * A custom subject is sent trimmed, while preset mode sends an empty string. A missing answer
     * shows a toast instead of submitting, and the create request goes out only when the presenter
     * reports a group challenge.
     */
    private void handleSubmit() {
        String subject = "";
        if (presenter.isCustomSubject()) {
            subject = mEtCustomSubject.getText().toString().trim();
        }
        if (presenter.getAnswer() <= 0) {
            showToast(R.string.trueordare_tip_choose_answer);
            return;
        }

        if(presenter.isGroupChallenge()){
            presenter.requestSubmitCreate(subject);
        }
    }

    @Override
    public void executeOnCreateSuccess(CreateTrueOrDare entity) {
        Intent data = new Intent();
        data.putExtra(KEY_CREATE_DATA, entity);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_trueordare_create_for_group;
    }

    @Override
    public void showNotEnoughDiamond(String alertMsg) {
        // A null or empty message falls back to the default not-enough-diamonds text. The negative
        // button opens account info, and the positive one dismisses the dialog before opening
        // diamond recharge.
        new AlertDialogFragment.Builder(this)
                .setMessage(TextUtils.isEmpty(alertMsg) ? getString(R.string.tip_diamon_not_enough) : alertMsg)
                .setNegativeButton(R.string.dialog_change_d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActivityAccountInfo.goAccountInfoAct(ActivityPublishTrueOrDare.this, 1, -1);
                    }
                })
                // 点击跳转钻石
                .setPositiveButton(R.string.dialog_recharge_diamond, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ActivityAccountRechargeDiamond.goRecharge(ActivityPublishTrueOrDare.this, -1);
                    }
                }).show(getSupportFragmentManager(), "show_no_diamond");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CUSTOM:
                Intent intent = new Intent();
                if(data != null) {
                    CreateTrueOrDare createTrueOrDare = data.getParcelableExtra(ActivityPublishTrueOrDare.KEY_CREATE_DATA);
                    intent.putExtra(KEY_CREATE_DATA, createTrueOrDare);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }
}
