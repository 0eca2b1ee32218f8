/*
 * Edit screen for publishing a challenge; it serves group, single and simple challenges, and the
 * presenter holds the shared state. The static launchers pass mode flags, target id, subject and
 * an optional SimpleChallenge as extras, and initViews hands them to presenter.init. Text watchers
 * copy each field's value into the presenter, recolour it and call updateButtonStatus, which gates
 * the submit button. The submit click runs handleSubmit, which checks the values again and sends
 * one of three presenter requests. The presenter reports back through executeOnCreateSuccess or
 * executeOnCreateSimpleChallenge, which set the result and finish.
 */
package com.valtenix.activity.challenge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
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
import com.valtenix.activity.challenge.mvp.PublishChallengePresenter;
import com.valtenix.activity.challenge.mvp.PublishChallengePresenterImpl;
import com.valtenix.activity.challenge.mvp.PublishChallengeView;
import com.valtenix.model.CreateChallenge;
import com.valtenix.model.SimpleChallenge;
import com.valtenix.model.Subject;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.filters.LengthInputFilter;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.SimpleTextWatcher;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;
import com.valtenix.util_pack.view.guide.UserGuideDialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发起挑战的编辑界面，组队挑战、单人挑战及简易挑战共用该界面。
 * 简易挑战提交成功后返回 SimpleChallenge，其余情况返回 CreateChallenge，具体逻辑可见
 * 有“simple”（简易/简单的）相关字段及方法的地方
 */
public class ActivityPublishChallenge extends RoofBaseActivity<PublishChallengeView, PublishChallengePresenter> implements PublishChallengeView, View.OnClickListener {

    /**
     * Request code handled in onActivityResult: a RESULT_OK reply carrying a SimpleChallenge
     * and/or CreateChallenge is passed on as this screen's result, and the screen then finishes.
     */
    private static final int REQUEST_CODE_CUSTOM = 10;

    /**
     * Request code handed to ActivityPickSubject.goPick when the subject label is tapped. The
     * subject picked there replaces the current one.
     */
    private static final int REQUEST_CODE_PICK_SUBJECT = 11;

    /**
     * Intent extra keys; KEY_FOR_GROUP, KEY_TARGET_ID, KEY_SUBJECT, KEY_CUSTOM and KEY_CHALLENGE
     * are written by the launchers and read back in initViews.
     */
    private static final String KEY_FOR_GROUP = "key_for_group";

    private static final String KEY_TARGET_ID = "key_target_id";

    private static final String KEY_SUBJECT = "key_subject";

    private static final String KEY_CUSTOM = "key_custom";

    /**
     * Optional ChallengeInput extra; when present, initViews fills the text fields from it after
     * the watchers are attached.
     */
    private static final String KEY_INPUT = "key_input";

    private static final String KEY_CHALLENGE = "key_simple_challenge";

    /**
     * Lower bound for both person counts; a count below it turns that field red.
     */
    private static final int MIN_NUM = 1; // 挑战支持的最小人数限制

    /**
     * Upper bound for the finishing count, used in its hint, its red colouring, the button check
     * and the submit check.
     */
    private static final int MAX_FINISH_NUM = 3; // 挑战支持最大完成人数限制

    private EditText mEtMoney; // 金额输入框

    private EditText mEtCustomSubject; // 自定义文本的输入框

    private View mRLCustom; // 自定义的Layout

    private TextView mTvSubject; // 项目分类文本

    private TextView mTvUnitPrice; // 输入的单价

    private TextView mTvUnitPricePlaceHolder; // 占位用，不可见

    private TextView mTvPricePlaceHolder; // 占位用，不可见

    private TextView mTvPriceUnitPrefix; // 单价的前缀

    private TextView mTvMoneyPrefix; // 输入的金额的前缀

    private TextView mBtnSubmit; // 提交按钮

    private EditText mEtNum; // 挑战人数输入框

    private EditText mEtNeedNum; // 达标人数输入框

    private TextView mTvPageTitle; // 页面标题

    private TextView mTvCount; // 自定义项目文本长度显示框

    private View lyNum; // 挑战人数的Layout

    private View lyNeedNum; // 达标人数的Layout

    private View splitNum, splitNeedNum; // 挑战人数、达标人数Layout的下划线

    private TextView mTvMoneyHint; // 挑战金额的提示文本控件

    private TextView mTvNumHint; // 挑战人数的提示文本控件

    private TextView mTvNeedNumHint; // 达标人数的提示文本控件

    /**
     * Set on the first onResume so that focus and keyboard are set only once, not on every return
     * to the screen.
     */
    private boolean mInit; // 是否已完成首次显示时的初始化

    /**
     * 用于金额输入内容改变时更新金额相关UI的监听器
     */
    private TextWatcher mMoneyWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Reads the field itself rather than s; both hold the same text while the watcher
            // runs.
            String text = mEtMoney.getText().toString();
            // An empty field counts as 0 in the presenter and is always shown in red, whatever the
            // minimum is.
            if(TextUtils.isEmpty(text)) {
                mTvMoney.setText("0");
                mTvMoney.setTextColor(getResources().getColor(R.color.textRed));
                mEtMoney.setTextColor(getResources().getColor(R.color.textRed));
                mTvMoneyPrefix.setTextColor(getResources().getColor(R.color.textRed));
                presenter.setMoney(0);
                mTvPricePlaceHolder.setVisibility(View.GONE);
                mTvPriceUnitPrefix.setVisibility(View.GONE);
                mTvUnitPricePlaceHolder.setVisibility(View.GONE);
                mTvUnitPrice.setVisibility(View.GONE);
            } else {
                int money = NumberUtils.getSafeInt(text);
                mTvMoney.setText(String.valueOf(money));
                boolean error = false;
                // A bound of 0 or less disables that check. Example: min 10, max 0, input 5 gives
                // error; input 500 passes because no maximum is set.
                if(presenter.getMinMoney() > 0 && money < presenter.getMinMoney()) {
                    error = true;
                } else if(presenter.getMaxMoney() > 0 && money > presenter.getMaxMoney()) {
                    error = true;
                }
                mEtMoney.setTextColor(getResources().getColor(error ? R.color.textRed : R.color.txtYellow));
                mTvMoney.setTextColor(getResources().getColor(error ? R.color.textRed : R.color.txtWhite96));
                mTvMoneyPrefix.setTextColor(getResources().getColor(error ? R.color.textRed : R.color.txtWhite96));
                mTvUnitPricePlaceHolder.setVisibility(View.INVISIBLE);
                mTvUnitPrice.setVisibility(View.VISIBLE);
                // The placeholder gets the typed text but stays INVISIBLE, so it takes up the same
                // width without being drawn.
                mTvPricePlaceHolder.setText(s);
                mTvPricePlaceHolder.setVisibility(View.INVISIBLE);
                mTvPriceUnitPrefix.setVisibility(View.VISIBLE);
                mTvPriceUnitPrefix.setTextColor(getResources().getColor(error ? R.color.textRed : R.color.txtYellow));
                mTvUnitPrice.setTextColor(getResources().getColor(error ? R.color.textRed : R.color.txtYellow));
                // The presenter's money must be updated here, because updateButtonStatus and
                // handleSubmit read it from the presenter, not from the field.
                presenter.setMoney(money);
            }
            // The hint shows only while the money field is empty.
            mTvMoneyHint.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            updateButtonStatus();
        }
    };

    /**
     * 用于文本内容改变的时候更新自定义内容UI的监听器
     */
    private TextWatcher mCustomWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            updateButtonStatus();
            // Shows the length measured by LengthInputFilter.calculateLength against a fixed 20,
            // e.g. "(7/20)".
            mTvCount.setText(String.format("(%d/20)", LengthInputFilter.calculateLength(s, true)));
        }
    };

    /**
     * 用于文本内容改变的时候更新达标人数UI的监听器
     */
    private TextWatcher mNeedNumWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            mTvNeedNumHint.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            int needNum = NumberUtils.getSafeInt(s);
            // Red outside MIN_NUM..MAX_FINISH_NUM, i.e. outside 1..3; an input of 4 is red but
            // still stored in the presenter.
            mEtNeedNum.setTextColor(getResources().getColor(needNum < MIN_NUM || needNum > MAX_FINISH_NUM ? R.color.textRed : R.color.txtYellow));
            // Empty text is stored as 0 explicitly, so the button and submit checks treat it as
            // not entered.
            if(TextUtils.isEmpty(s)){
                presenter.setNeedNum(0);
            } else {
                presenter.setNeedNum(needNum);
            }
            updateButtonStatus();
        }
    };
    /**
     * 用于文本内容改变的时候更新挑战人数UI的监听器
     */
    private TextWatcher mNumWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            mTvNumHint.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            int num = NumberUtils.getSafeInt(s);
            // Only a lower bound applies to the total count; any count of 1 or more is yellow.
            mEtNum.setTextColor(getResources().getColor(num < MIN_NUM ? R.color.textRed : R.color.txtYellow));
            if(TextUtils.isEmpty(s)){
                presenter.setNum(0);
            } else {
                presenter.setNum(num);
            }
            updateButtonStatus();
        }
    };

    /**
     * 打开发起自定义单独挑战的界面
     */
    public static void goCreateCustomChallenge(Activity activity, boolean forGroup, String targetId, SimpleChallenge challenge, int requestCode) {
        // Opens the screen in custom-subject mode with no Subject extra. The boolean forGroup is
        // stored under KEY_FOR_GROUP.
        Intent intent = new Intent(activity, ActivityPublishChallenge.class);
        intent.putExtra(KEY_FOR_GROUP, forGroup);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.putExtra(KEY_CUSTOM, true);
        intent.putExtra(KEY_CHALLENGE, challenge);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开发起某预设的固定项目的挑战界面
     */
    public static void goCreateChallenge(Activity activity, boolean forGroup, String targetId, Subject subject, SimpleChallenge challenge, int requestCode) {
        // Opens the screen for a preset subject: KEY_CUSTOM is false and the subject is passed, so
        // the custom-name row stays hidden.
        Intent intent = new Intent(activity, ActivityPublishChallenge.class);
        intent.putExtra(KEY_FOR_GROUP, forGroup);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.putExtra(KEY_SUBJECT, subject);
        intent.putExtra(KEY_CUSTOM, false);
        intent.putExtra(KEY_CHALLENGE, challenge);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_challenge_create_for_group;
    }

    @Override
    protected PublishChallengePresenter createPresenter() {
        return new PublishChallengePresenterImpl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 记得解绑更新UI用的监听器
        mEtMoney.removeTextChangedListener(mMoneyWatcher);
        mEtNum.removeTextChangedListener(mNumWatcher);
        mEtNeedNum.removeTextChangedListener(mNeedNumWatcher);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        Intent intent = getIntent();
        String targetId = intent.getStringExtra(KEY_TARGET_ID);
        boolean forGroup = intent.getBooleanExtra(KEY_FOR_GROUP, false);
        Subject subject = intent.getParcelableExtra(KEY_SUBJECT);
        boolean custom = intent.getBooleanExtra(KEY_CUSTOM, false);
        ChallengeInput input = intent.getParcelableExtra(KEY_INPUT);
        SimpleChallenge challenge = intent.getParcelableExtra(KEY_CHALLENGE);
        // The presenter is set up before anything reads its min money or mode flags below.
        presenter.init(forGroup, targetId, subject, custom, challenge);
        mTvUnitPrice = findViewById(R.id.tv_unit_price);
        mTvUnitPricePlaceHolder = findViewById(R.id.tv_unit_price_placeholder);
        mTvPricePlaceHolder = findViewById(R.id.tv_price_placeholder);
        mTvPriceUnitPrefix = findViewById(R.id.tv_unit_price_prefix);
        mTvMoneyPrefix = findViewById(R.id.tv_prefix);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mRLCustom = findViewById(R.id.rl_custom);
        mTvSubject = findViewById(R.id.tv_subject);
        mEtCustomSubject = findViewById(R.id.et_custom);
        mEtMoney = findViewById(R.id.et_money);
        mEtNeedNum = findViewById(R.id.et_need_num);
        mEtNum = findViewById(R.id.et_num);
        mTvMoney = findViewById(R.id.tv_money);
        mTvPageTitle = findViewById(R.id.tv_page_title);
        mTvCount = findViewById(R.id.tv_count);
        lyNeedNum = findViewById(R.id.ly_need_num);
        splitNeedNum = findViewById(R.id.split_need_num);
        lyNum = findViewById(R.id.ly_num);
        splitNum = findViewById(R.id.split_num);
        mTvMoneyHint = findViewById(R.id.tv_money_hint);
        mTvNumHint = findViewById(R.id.tv_num_hint);
        mTvNeedNumHint = findViewById(R.id.tv_need_num_hint);

        mTvMoneyHint.setText(getString(R.string.challenge_limit_money_input_hint, presenter.getMinMoney()));
        mTvNumHint.setText(R.string.challenge_limit_join_num_input_hint);
        // Copies the existing filters but drops any LengthInputFilter, so only one is left on the
        // field: with a length of 2 when targetId equals "w_1", otherwise 3.
        InputFilter[] filters = mEtNum.getFilters();
        List<InputFilter> lst = new ArrayList<>();
        if(filters != null) {
            for(InputFilter filter : filters) {
                if(!(filter instanceof LengthInputFilter)) {
                    lst.add(filter);
                }
            }
        }
        lst.add(new LengthInputFilter("w_1".equals(targetId) ? 2 : 3));
        mEtNum.setFilters(lst.toArray(new InputFilter[lst.size()]));
        mTvNeedNumHint.setText(getString(R.string.challenge_limit_finish_num_input_hint, MAX_FINISH_NUM));

        // The count rows show only for group challenges that are not simple ones;
        // updateButtonStatus and handleSubmit still check the counts whenever isGroupChallenge is
        // true.
        if(!presenter.isGroupChallenge() || presenter.isSimpleChallenge()) { // 非组队挑战或简易挑战时隐藏人数设置
            lyNeedNum.setVisibility(View.GONE);
            splitNeedNum.setVisibility(View.GONE);
            lyNum.setVisibility(View.GONE);
            splitNum.setVisibility(View.GONE);
        }

        if(!presenter.isCustomSubject()) {
            // The toolbar's right text is cleared in both branches; only the page title differs.
            getToolBar().setRightText("", null);
            if(presenter.isFriendChallenge()) {
                mTvPageTitle.setText(R.string.challenge_page_title_set_friend_challenge_money);
            } else if(presenter.isRewardChallenge()) {
                mTvPageTitle.setText(R.string.challenge_page_title_set_reward_challenge_money);
            }

        } else {
            mTvPageTitle.setText(R.string.challenge_page_title_for_create_custom);
            getToolBar().setRightText("", null);
        }
        // Watchers are attached before the saved input is restored, so the setText calls below
        // also push those values into the presenter and refresh colours and the button.
        mEtCustomSubject.addTextChangedListener(mCustomWatcher);
        mEtNeedNum.addTextChangedListener(mNeedNumWatcher);
        mEtNum.addTextChangedListener(mNumWatcher);
        mEtMoney.addTextChangedListener(mMoneyWatcher);
        setSafeClickListener(mTvSubject);
        setSafeClickListener(mBtnSubmit);
        if(input != null) {
            mEtNum.setText(input.num);
            mEtNeedNum.setText(input.needNum);
            mEtMoney.setText(input.money);
            mEtCustomSubject.setText(input.customSubject);
        }
        // Shows the custom-name row only in custom-subject mode.
        updateSubjectUI();
        if(presenter.isCustomSubject()){
            mEtCustomSubject.setSelection(mEtCustomSubject.getText().toString().length());
            mEtCustomSubject.requestFocus();
            KeyBoardUtils.showKeyboard(mEtCustomSubject, this);
        } else {
            mEtMoney.setSelection(mEtMoney.getText().toString().length());
            mEtMoney.requestFocus();
            KeyBoardUtils.showKeyboard(mEtMoney, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean show = false;
        if(!presenter.isFriendChallenge() && !presenter.isRewardChallenge()) {
            // The guide with id 6 is never shown for friend or reward challenges; its return value
            // decides below whether the keyboard is raised.
            show = UserGuideDialogManager.showGuide(this, 6);
        }
        if(!mInit){
            mInit = true;
            // 显示引导时不弹出键盘
            if(presenter.isCustomSubject()){
                mEtCustomSubject.setSelection(mEtCustomSubject.getText().toString().length());
                if(!show) {
                    mEtCustomSubject.requestFocus();
                    KeyBoardUtils.showKeyboard(mEtCustomSubject, this);
                }
            } else {
                mEtMoney.setSelection(mEtMoney.getText().toString().length());
                if(!show) {
                    mEtMoney.requestFocus();
                    KeyBoardUtils.showKeyboard(mEtMoney, this);
                }
            }
        }
    }

    private void updateSubjectUI() {
        if(presenter.isCustomSubject()) {
            mRLCustom.setVisibility(View.VISIBLE);
        } else {
            mRLCustom.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.tv_subject:
                // Passes the current subject id to the picker; the choice comes back through
                // onActivityResult with REQUEST_CODE_PICK_SUBJECT.
                ActivityPickSubject.goPick(this, presenter.getSubjectId(), REQUEST_CODE_PICK_SUBJECT);
                break;
            case R.id.btn_submit:
                handleSubmit();
                break;
        }
    }

    private void updateButtonStatus() {
        // Starts enabled and disables on the first failed check, returning early. Example (group,
        // preset subject id 5, money in range, needNum 2, num 0): passes until the num check, so
        // the button ends disabled.
        mBtnSubmit.setEnabled(true);
        if(presenter.isCustomSubject()) {
            if(TextUtils.isEmpty(mEtCustomSubject.getText().toString().trim())) {
                mBtnSubmit.setEnabled(false);
                return;
            }
        } else {
            // A preset subject needs a positive id; 0 or less means none is chosen.
            if(presenter.getSubjectId() <= 0) {
                mBtnSubmit.setEnabled(false);
                return;
            }
        }
        boolean error = false;
        if(presenter.getMinMoney() > 0 && presenter.getMoney() < presenter.getMinMoney()) {
            error = true;
        } else if(presenter.getMaxMoney() > 0 &&  presenter.getMoney() > presenter.getMaxMoney()) {
            error = true;
        }
        if(error) {
            mBtnSubmit.setEnabled(false);
            return;
        }
        // Count checks run for any group challenge, including simple ones where the count rows are
        // hidden.
        if(presenter.isGroupChallenge()) {
            int needNum = presenter.getNeedNum();
            if(needNum <= 0 || needNum > MAX_FINISH_NUM) {
                mBtnSubmit.setEnabled(false);
                return;
            }
            int input = presenter.getNum();
            // Unlike handleSubmit, this does not compare num with needNum, so num 1 and needNum 3
            // still leaves the button enabled.
            if(input <= 0) {
                mBtnSubmit.setEnabled(false);
            }
        }
    }

    /**
     * 校验输入并提交创建挑战的请求
     */
    private void handleSubmit() {
        // Stays empty for preset subjects; in custom mode it holds the trimmed name.
        String customName = "";
        if(presenter.isCustomSubject()) {
            customName = mEtCustomSubject.getText().toString().trim();
        }
        // Only the minimum is checked here; the maximum is enforced only through the button state.
        // The field's hint text is used as the toast message.
        if(presenter.getMoney() < presenter.getMinMoney()) {
            showToast(mEtMoney.getHint().toString());
            mEtMoney.requestFocus();
            KeyBoardUtils.showKeyboard(mEtMoney, this);
            return;
        }
        if(presenter.isGroupChallenge()) { // 组队挑战单独判断详细
            int num = presenter.getNum();
            if(num <= 0) {
                showToast(mEtNum.getHint().toString());
                return;
            }
            int needNum = presenter.getNeedNum();
            // Checks run in order: total count, finishing count range, then total against
            // finishing count. Example: num 2, needNum 3 shows the tip that the finishing count
            // must not exceed the total.
            if(needNum <= 0 || needNum > MAX_FINISH_NUM) {
                showToast(mEtNeedNum.getHint().toString());
            } else if(num < needNum) {
                showToast(R.string.tip_challenge_need_num_larger_than_num);
            } else {
                presenter.requestSubmitCreateChallenge(customName);
            }
        } else { // 单挑
            // A non-group challenge goes to the simple request when the presenter is in simple
            // mode, otherwise to the single request.
            if(presenter.isSimpleChallenge()) {
                presenter.requestSubmitCreateSimpleChallenge(customName);
            } else {
                presenter.requestSubmitCreateSingleChallenge(customName);
            }
        }
    }

    @Override
    public void executeOnCreateSuccess(CreateChallenge data) {
        Intent result = new Intent();
        // Non-simple creations return their CreateChallenge under KEY_CREATE_DATA.
        result.putExtra(KEY_CREATE_DATA, data);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * 创建简易挑战成功
     */
    @Override
    public void executeOnCreateSimpleChallenge(SimpleChallenge challenge) {
        // Simple creations return their SimpleChallenge under KEY_SIMPLE_RESULT instead, after a
        // toast.
        showToast(R.string.tip_set_simple_challenge);
        Intent result = new Intent();
        result.putExtra(KEY_SIMPLE_RESULT, challenge);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    public static final String KEY_CREATE_DATA = "key_data";

    @Override
    public void showNotEnoughDiamond(String msg) {
        // Falls back to the built-in not-enough-diamond text when msg is null or empty.
        new AlertDialogFragment.Builder(this)
                .setMessage(TextUtils.isEmpty(msg) ? getString(R.string.tip_diamon_not_enough) : msg)
                .setNegativeButton(R.string.dialog_change_d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityAccountInfo.goAccountInfoAct(ActivityPublishChallenge.this, 1, -1);
                    }
                })
                .setPositiveButton(R.string.dialog_recharge_diamond, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the recharge button dismisses the dialog before opening the
                        // recharge screen.
                        dialog.dismiss();
                        ActivityAccountRechargeDiamond.goRecharge(ActivityPublishChallenge.this, -1);
                    }
                })
                .show(getSupportFragmentManager(), "show_no_diamond");
    }

    private TextView mTvMoney;

    public static final String KEY_SIMPLE_RESULT = "key_result_simple";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for both request codes.
        if(resultCode != RESULT_OK) {
            return;
        }
        switch(requestCode) {
            case REQUEST_CODE_CUSTOM:
                SimpleChallenge result = null;
                CreateChallenge con = null;
                // Both extras are read when data is present; either may be null.
                if(data != null) {
                    result = data.getParcelableExtra(KEY_SIMPLE_RESULT);
                    con = data.getParcelableExtra(KEY_CREATE_DATA);
                }
                // When a simple challenge came back, both extras are passed on together to the
                // caller.
                if(result != null) { // 新建简易挑战
                    Intent intent = new Intent();
                    intent.putExtra(KEY_SIMPLE_RESULT, result);
                    intent.putExtra(KEY_CREATE_DATA, con);
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(KEY_CREATE_DATA, con);
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case REQUEST_CODE_PICK_SUBJECT:
                // A null data or a missing subject leaves the presenter and UI unchanged.
                Subject picked = data == null ? null : (Subject) data.getParcelableExtra(ActivityPickSubject.KEY_SUBJECT);
                if(picked != null) {
                    // The presenter is set up again with the picked subject and custom mode turned
                    // off; the group flag comes from the presenter, and the target id and
                    // challenge come from the launch intent.
                    presenter.init(presenter.isGroupChallenge(), getIntent().getStringExtra(KEY_TARGET_ID), picked, false,
                            (SimpleChallenge) getIntent().getParcelableExtra(KEY_CHALLENGE));
                    mTvSubject.setText(picked.getTitle());
                    updateSubjectUI();
                }
                break;
        }
    }

    /**
     * 从上个界面带的临时数据
     */
    static class ChallengeInput implements Parcelable {
        public String num;

        public String needNum;

        public ChallengeInput(String num, String needNum, String customSubject, String money) {
            this.num = num;
            this.needNum = needNum;
            this.customSubject = customSubject;
            this.money = money;
        }

        /**
         * Reads num, needNum, customSubject, money in the same order writeToParcel writes them;
         * changing one order without the other mixes up the fields.
         */
        protected ChallengeInput(Parcel in) {
            num = in.readString();
            needNum = in.readString();
            customSubject = in.readString();
            money = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(num);
            dest.writeString(needNum);
            dest.writeString(customSubject);
            dest.writeString(money);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ChallengeInput> CREATOR = new Creator<ChallengeInput>() {
            @Override
            public ChallengeInput createFromParcel(Parcel in) {
                return new ChallengeInput(in);
            }

            @Override
            public ChallengeInput[] newArray(int size) {
                return new ChallengeInput[size];
            }
        };

        public String customSubject;

        public String money;
    }
}
