/*
 * Lets the user edit their profile. initViews asks the presenter for the user info, and
 * executeOnLoadInfo fills the form and keeps the object in mUserInfo. The picker dialogs write
 * their choices straight into mUserInfo, while the four text fields are copied in only by
 * handleSubmit. handleSubmit validates in a fixed order and stops with a toast at the first
 * failure. A new avatar goes through the image picker and then the cropper, and its file path
 * waits in mAvatarPath until presenter.requestSaveInfo receives it with mUserInfo. On a successful
 * save the activity returns RESULT_OK and finishes.
 */
package com.valtenix.activity.self_info;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImageCropper;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.self_info.mvp.SelfInfoEditPresenter;
import com.valtenix.activity.self_info.mvp.SelfInfoEditPresenterImpl;
import com.valtenix.activity.self_info.mvp.SelfInfoEditView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.system.EditTextHelper;
import com.valtenix.util_pack.system.StringUtils;
import com.valtenix.util_pack.system.filters.BlankInputFilter;
import com.valtenix.util_pack.system.filters.LengthInputFilter;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.SimpleTextWatcher;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;
import com.valtenix.util_pack.view.dialog.PickBWHBottomDialog;
import com.valtenix.util_pack.view.dialog.PickDateBottomDialog;
import com.valtenix.util_pack.view.dialog.PickOptionBottomDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 修改用户信息-页面
 */
public class ActivitySelfInfoEdit extends RoofBaseActivity<SelfInfoEditView, SelfInfoEditPresenter> implements SelfInfoEditView, View.OnClickListener {

    /**
     * Request codes that tell the picker's result from the cropper's result in onActivityResult;
     * avatar selection always runs picker first, then cropper.
     */
    private static final int REQUEST_CODE_IMAGE = 1;
    private static final int REQUEST_CODE_CROP = 2;

    /**
     * Limits measured with LengthInputFilter.calculateLength(text, true). The text watchers use
     * them to turn the text red, and handleSubmit uses them to block saving, so changing one value
     * affects both places.
     */
    private static final int MAX_NICKNAME = 12;
    private static final int MAX_SIGNATURE = 40;
    private static final int MAX_OCCUPATION = 12;
    private static final int MAX_INTEREST = 20;

    /**
     * Started for a result so the caller receives the RESULT_OK that executeOnUpdateInfoSuccess
     * sets after a save.
     */
    public static void goSelfEdit(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ActivitySelfInfoEdit.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant: the fragment's own startActivityForResult is used, so the result is
     * delivered to that fragment's onActivityResult, not only to its activity.
     */
    public static void goSelfEdit(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ActivitySelfInfoEdit.class);
        fragment.startActivityForResult(intent, requestCode);
    }


    private ImageView mIvAvatar;
    private EditText mEtNickname;
    private EditText mEtSignature;
    private TextView mTvGender;
    private TextView mTvBirthday;
    private EditText mEtOccupation;
    private TextView mTvEducation;
    private TextView mTvHeight;
    private TextView mTvBwh;
    private TextView mTvQuality;
    private EditText mEtInterest;
    private TextView mTvDesign;
    private TextView mTvWine;

    /**
     * The bust/waist/hip row and its divider; both are hidden together in executeOnLoadInfo when
     * the user is male.
     */
    private View splitBwh;
    private View rlBwh;
    private TextView mTvNicknameHint;
    private TextView mTvSignatureHint;
    private TextView mTvOccupationHint;
    private TextView mTvInterestHint;

    /**
     * Null until executeOnLoadInfo runs. handleSubmit and every picker delegate check it, so
     * choices made before loading finishes are dropped.
     */
    private WDUserInfo mUserInfo;
    /**
     * Local path of a cropped avatar that has not been uploaded yet. It is set in onActivityResult
     * and cleared by executeOnUploadAvatarSuccess. handleSubmit also counts it as an avatar for
     * the female avatar requirement.
     */
    private String mAvatarPath;
    /**
     * Last image returned by the picker; only its path is read, to start the cropper.
     */
    private ImageBean bean;

    @Override
    protected void onDestroy() {
        // The presenter's image cache is cleared before the base class teardown runs.
        presenter.clearImageCache();
        super.onDestroy();
        // Watchers are detached so no further text change calls back into this activity.
        mEtNickname.removeTextChangedListener(mNicknameWatcher);
        mEtSignature.removeTextChangedListener(mSignatureWatcher);
        mEtOccupation.removeTextChangedListener(mOccupationWatcher);
        mEtInterest.removeTextChangedListener(mInterestWatcher);
    }

    @Override
    protected void initViews(Bundle saveInstance) {
        // Binds every view, then attaches watchers, filters, focus and click listeners, and only
        // then requests the user info, because executeOnLoadInfo writes into these views.
        super.initViews(saveInstance);
        mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
        mEtNickname = (EditText) findViewById(R.id.et_nickname);
        mEtSignature = (EditText) findViewById(R.id.et_signature);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvBirthday = (TextView) findViewById(R.id.tv_birthday);
        mEtOccupation = (EditText) findViewById(R.id.et_occupation);
        mTvEducation = (TextView) findViewById(R.id.tv_education);
        mTvHeight = (TextView) findViewById(R.id.tv_height);
        mTvBwh = (TextView) findViewById(R.id.tv_bwh);
        mTvQuality = (TextView) findViewById(R.id.tv_quality);
        mEtInterest = (EditText) findViewById(R.id.et_interest);
        mTvDesign = (TextView) findViewById(R.id.tv_design);
        mTvWine = (TextView) findViewById(R.id.tv_wine);

        splitBwh = findViewById(R.id.split_bwh);
        rlBwh = findViewById(R.id.rl_bwh);

        mTvNicknameHint = (TextView) findViewById(R.id.tv_nickname_hint);
        mTvSignatureHint = (TextView) findViewById(R.id.tv_signature_hint);
        mTvOccupationHint = (TextView) findViewById(R.id.tv_occupation_hint);
        mTvInterestHint = (TextView) findViewById(R.id.tv_interest_hint);
        // The watchers are attached before any data arrives, so the setText calls in
        // executeOnLoadInfo also update each hint's visibility and the text colour.
        mEtNickname.addTextChangedListener(mNicknameWatcher);
        mEtSignature.addTextChangedListener(mSignatureWatcher);
        mEtOccupation.addTextChangedListener(mOccupationWatcher);
        mEtInterest.addTextChangedListener(mInterestWatcher);
        // Only the interest field gets the BlankInputFilter; the other three fields accept input
        // without it.
        EditTextHelper.addInputFilter(mEtInterest, new BlankInputFilter());
        // When a field gains focus, its cursor is moved to the end of the text. The move is posted
        // with a 100 ms delay instead of done inline, so it runs after the focus callback has
        // returned. The same pattern repeats for the other three fields.
        mEtNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEtNickname.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int len = mEtNickname.getText().length();
                            mEtNickname.setSelection(len);
                        }
                    }, 100);
                }
            }
        });
        mEtSignature.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEtSignature.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int len = mEtSignature.getText().length();
                            mEtSignature.setSelection(len);
                        }
                    }, 100);
                }
            }
        });
        mEtOccupation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEtOccupation.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int len = mEtOccupation.getText().length();
                            mEtOccupation.setSelection(len);
                        }
                    }, 100);
                }
            }
        });
        mEtInterest.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEtInterest.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int len = mEtInterest.getText().length();
                            mEtInterest.setSelection(len);
                        }
                    }, 100);
                }
            }
        });

        // Each of these rows has a matching case in onClick below.
        setSafeClickListener(R.id.rl_avatar);
        setSafeClickListener(R.id.rl_gender);
        setSafeClickListener(R.id.rl_birthday);
        setSafeClickListener(R.id.rl_height);
        setSafeClickListener(R.id.rl_bwh);
        setSafeClickListener(R.id.rl_education);
        setSafeClickListener(R.id.rl_quality);
        setSafeClickListener(R.id.rl_design);
        setSafeClickListener(R.id.rl_wine);
        // The toolbar's right-hand text acts as the save button.
        this.getToolBar().setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSubmit();
            }
        });

        presenter.requestUserInfo();
    }

    /**
     * 处理提交动作
     */
    private void handleSubmit() {
        // Nothing can be saved before the user info has loaded.
        if (mUserInfo == null) {
            return;
        }
        //检查表单
        if (!mUserInfo.isMan()) {
            // For non-male users an avatar is required: either one already stored on the profile
            // or a newly cropped one in mAvatarPath.
            if (TextUtils.isEmpty(mUserInfo.getAvatar())
                    && TextUtils.isEmpty(mAvatarPath)) {
                showToast(R.string.self_tip_select_avatar_first);
                return;
            }
        }
        String nickname = getText(mEtNickname);
        if (TextUtils.isEmpty(nickname)) {
            showToast(R.string.self_tip_input_nickname);
            mEtNickname.requestFocus();
            KeyBoardUtils.showKeyboard(mEtNickname, this);
            return;
        }
        // The toast's wording depends on whether the text contains Chinese characters, and both
        // variants receive the limit as a format argument. Example: if calculateLength gives 13
        // for a nickname, 13 > 12 fails, focus returns to the field and the keyboard reopens.
        if (LengthInputFilter.calculateLength(nickname, true) > MAX_NICKNAME) {
            boolean isExistChinese = StringUtils.isContainChinese(nickname);
            if (isExistChinese) {
                showToast(getString(R.string.self_tip_input_nickname_too_long_chinese, MAX_NICKNAME));
            } else {
                showToast(getString(R.string.self_tip_input_nickname_too_long, MAX_NICKNAME));
            }
            mEtNickname.requestFocus();
            KeyBoardUtils.showKeyboard(mEtNickname, this);
            return;
        }
        // Each field is written to mUserInfo as soon as it passes, so a failure further down still
        // leaves the earlier fields updated on the shared object.
        mUserInfo.setNickname(nickname);
        // Unlike nickname, occupation and interest, the signature may be empty; only its length is
        // checked.
        String signature = getText(mEtSignature);
        if (LengthInputFilter.calculateLength(signature, true) > MAX_SIGNATURE) {
            boolean isExistChinese = StringUtils.isContainChinese(signature);
            if (isExistChinese) {
                showToast(getString(R.string.self_tip_input_signature_too_long_chinese, MAX_SIGNATURE));
            } else {
                showToast(getString(R.string.self_tip_input_signature_too_long, MAX_SIGNATURE));
            }
            mEtSignature.requestFocus();
            KeyBoardUtils.showKeyboard(mEtSignature, this);
            return;
        }
        mUserInfo.setSignature(signature);
        String occupation = getText(mEtOccupation);
        if (TextUtils.isEmpty(occupation)) {
            showToast(R.string.self_tip_input_occupation);
            mEtOccupation.requestFocus();
            KeyBoardUtils.showKeyboard(mEtOccupation, this);
            return;
        }
        if (LengthInputFilter.calculateLength(occupation, true) > MAX_OCCUPATION) {
            boolean isExistChinese = StringUtils.isContainChinese(occupation);
            if (isExistChinese) {
                showToast(getString(R.string.self_tip_input_occupation_too_long_chinese, MAX_OCCUPATION));
            } else {
                showToast(getString(R.string.self_tip_input_occupation_too_long, MAX_OCCUPATION));
            }
            mEtOccupation.requestFocus();
            KeyBoardUtils.showKeyboard(mEtOccupation, this);
            return;
        }
        mUserInfo.setOccupation(occupation);
        // Education, height, bust/waist/hip and quality come only from picker dialogs, so these
        // checks just confirm that a value was ever set.
        if (TextUtils.isEmpty(mUserInfo.getEducational())) {
            showToast(R.string.self_tip_pick_education);
            return;
        }
        if (TextUtils.isEmpty(mUserInfo.getHeight())) {
            showToast(R.string.self_tip_pick_height);
            return;
        }

        if (!mUserInfo.isMan()) {
            // Bust/waist/hip is required only for non-male users, matching the row that
            // executeOnLoadInfo hides for men.
            if (TextUtils.isEmpty(mUserInfo.getBwh())) {
                showToast(R.string.self_tip_pick_bwh);
                return;
            }
        }

        if (TextUtils.isEmpty(mUserInfo.getQuality())) {
            showToast(R.string.self_tip_pick_quality);
            return;
        }
        String interest = getText(mEtInterest);
        if (TextUtils.isEmpty(interest)) {
            showToast(R.string.self_tip_input_interest);
            mEtInterest.requestFocus();
            KeyBoardUtils.showKeyboard(mEtInterest, this);
            return;
        }
        if (LengthInputFilter.calculateLength(interest, true) > MAX_INTEREST) {
            boolean isExistChinese = StringUtils.isContainChinese(interest);
            if (isExistChinese) {
                showToast(getString(R.string.self_tip_input_interest_too_long_chinese, MAX_INTEREST));
            } else {
                showToast(getString(R.string.self_tip_input_interest_too_long, MAX_INTEREST));
            }
            mEtInterest.requestFocus();
            KeyBoardUtils.showKeyboard(mEtInterest, this);
            return;
        }
        mUserInfo.setInterest(interest);
        //开始申请提交数据
        if (presenter.shouldWarningUpdateBirthday()) {
            // When the presenter asks for a birthday warning, the save waits for confirmation. OK
            // dismisses the dialog and saves with the current mAvatarPath; Cancel sends nothing
            // and leaves the form as it is.
            new AlertDialogFragment.Builder(this)
                    .setMessage(R.string.self_dialog_message_birthday_update_once_only)
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            presenter.requestSaveInfo(mAvatarPath, mUserInfo);
                        }
                    })
                    .show(getSupportFragmentManager(), "birthday_warning");
            return;
        }
        presenter.requestSaveInfo(mAvatarPath, mUserInfo);
    }

    /**
     * Each watcher shows its hint only while the field is empty and colours the text red once the
     * measured length passes its limit. Example: a nickname measuring 12 stays yellow, and one
     * measuring 13 turns red.
     */
    private TextWatcher mNicknameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            mTvNicknameHint.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            int length = LengthInputFilter.calculateLength(s, true);
            mEtNickname.setTextColor(getResources().getColor(length > MAX_NICKNAME ? R.color.textRed : R.color.txtYellow));
        }
    };
    private TextWatcher mSignatureWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            mTvSignatureHint.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            int length = LengthInputFilter.calculateLength(s, true);
            mEtSignature.setTextColor(getResources().getColor(length > MAX_SIGNATURE ? R.color.textRed : R.color.txtYellow));
        }
    };
    private TextWatcher mOccupationWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            mTvOccupationHint.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            int length = LengthInputFilter.calculateLength(s, true);
            mEtOccupation.setTextColor(getResources().getColor(length > MAX_OCCUPATION ? R.color.textRed : R.color.txtYellow));
        }
    };
    private TextWatcher mInterestWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            mTvInterestHint.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
            int length = LengthInputFilter.calculateLength(s, true);
            mEtInterest.setTextColor(getResources().getColor(length > MAX_INTEREST ? R.color.textRed : R.color.txtYellow));
        }
    };

    @Override
    protected SelfInfoEditPresenter createPresenter() {
        return new SelfInfoEditPresenterImpl();
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    public void executeOnLoadInfo(WDUserInfo wdUserInfo) {
        // Holds the loaded object itself, so the pickers and handleSubmit later modify it in
        // place.
        mUserInfo = wdUserInfo;
        ImageDisplay.displayAvatar(mIvAvatar, wdUserInfo.getAvatar(), wdUserInfo.getSex());
        mEtNickname.setText(wdUserInfo.getNickname());
        mEtSignature.setText(wdUserInfo.getSignature());
        mTvGender.setText(wdUserInfo.isMan() ? R.string.self_male : R.string.self_female);
        mTvBirthday.setText(wdUserInfo.getBirthday());
        // Bust/waist/hip is stored comma-separated and shown with slashes, so a stored value of
        // the form a,b,c appears as a/b/c. A missing value shows as an empty label.
        mTvBwh.setText(TextUtils.isEmpty(wdUserInfo.getBwh()) ? "" : wdUserInfo.getBwh().replace(",", "/"));
        mEtInterest.setText(wdUserInfo.getInterest());
        mEtOccupation.setText(wdUserInfo.getOccupation());
        mTvHeight.setText(wdUserInfo.getHeight());
        mTvQuality.setText(wdUserInfo.getQuality());
        // The wine and design labels fall back to empty text when the info carries no property
        // object.
        mTvWine.setText((wdUserInfo.getProperty() != null) ? wdUserInfo.getProperty().getCustomerWine() : "");
        mTvDesign.setText(wdUserInfo.getProperty() != null ? wdUserInfo.getProperty().getCustomerDesign() : "");
        mTvEducation.setText(wdUserInfo.getEducational());

        rlBwh.setVisibility(wdUserInfo.isMan() ? View.GONE : View.VISIBLE);
        splitBwh.setVisibility(wdUserInfo.isMan() ? View.GONE : View.VISIBLE);

        // After all fields are filled, the cursor goes to the end of the nickname and the nickname
        // takes focus.
        mEtNickname.setSelection(mEtNickname.getText().toString().length());
        mEtNickname.requestFocus();
    }

    @Override
    public void executeOnUploadAvatarSuccess(String filePath) {
        // Once the avatar is uploaded, the local path is dropped, so the presenter no longer
        // receives a pending avatar file from this screen.
        mAvatarPath = null;
    }

    @Override
    public void executeOnUpdateInfoSuccess(WDUserInfo userInfo) {
        //更新可以的信息到融云的数据库
        ToolRongYun.getInstance().setRYMyInfo();
        // RESULT_OK is what callers of goSelfEdit receive as a sign that the profile changed.
        setResult(Activity.RESULT_OK);
        showToast(R.string.self_tip_update_info_success);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Most rows hide the keyboard before opening a dialog. Gender, design and wine only show a
        // toast, and design and wine do not hide the keyboard.
        switch (v.getId()) {
            case R.id.rl_avatar:
                KeyBoardUtils.hideKeyboard(getCurrentFocus(), this);
                // Limited to one picture, no videos, compressed by the picker; the result comes
                // back under REQUEST_CODE_IMAGE.
                ImagePicker.create()
                        .maxCount(1)
                        .showImage(true)
                        .showVideo(false)
                        .autoCompress(true)
                        .start(this, REQUEST_CODE_IMAGE);
                break;
            case R.id.rl_gender:
                KeyBoardUtils.hideKeyboard(getCurrentFocus(), this);
                showToast(R.string.self_tip_limit_update_gender);
                break;
            case R.id.rl_birthday:
                KeyBoardUtils.hideKeyboard(getCurrentFocus(), this);
                handlePickBirthday();
                break;
            case R.id.rl_height:
                KeyBoardUtils.hideKeyboard(getCurrentFocus(), this);
                handlePickHeight();
                break;
            case R.id.rl_bwh:
                KeyBoardUtils.hideKeyboard(getCurrentFocus(), this);
                handlePickBWH();
                break;
            case R.id.rl_education:
                KeyBoardUtils.hideKeyboard(getCurrentFocus(), this);
                handlePickEducation();
                break;
            case R.id.rl_quality:
                KeyBoardUtils.hideKeyboard(getCurrentFocus(), this);
                handlePickQuality();
                break;
            case R.id.rl_design:
                showToast(R.string.self_tip_limit_update_design);
                break;
            case R.id.rl_wine:
                showToast(R.string.self_tip_limit_update_wine);
                break;
        }
    }

    private void handlePickQuality() {
        // The options come from the live_query string array. It is copied into an ArrayList
        // because the dialog takes a List.
        List<String> items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.live_query)));
        // The current quality is passed as the third argument, or null before the info has loaded.
        PickOptionBottomDialog dialog = PickOptionBottomDialog.instance(
                getString(R.string.quality_of_Life),
                items,
                mUserInfo != null ? mUserInfo.getQuality() : null);
        dialog.setDelegate(new PickOptionBottomDialog.IOnOptionPickerDelegate() {
            @Override
            public boolean onPickedOption(List<String> items, String selectedItem, int selectedIndex) {
                // The chosen label text itself is stored in mUserInfo, not its index.
                if (mUserInfo != null) {
                    mUserInfo.setQuality(selectedItem);
                    mTvQuality.setText(selectedItem);
                }
                return true;
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    private void handlePickEducation() {
        // Same flow as the quality picker, but the options come from the educationals array.
        List<String> items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.educationals)));
        PickOptionBottomDialog dialog = PickOptionBottomDialog.instance(
                getString(R.string.education),
                items,
                mUserInfo != null ? mUserInfo.getEducational() : null);
        dialog.setDelegate(new PickOptionBottomDialog.IOnOptionPickerDelegate() {
            @Override
            public boolean onPickedOption(List<String> items, String selectedItem, int selectedIndex) {
                if (mUserInfo != null) {
                    mUserInfo.setEducational(selectedItem);
                    mTvEducation.setText(selectedItem);
                }
                return true;
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    private void handlePickBWH() {
        // The stored bust/waist/hip value, if any, is passed to the dialog as its starting value.
        PickBWHBottomDialog dialog = PickBWHBottomDialog.instance(mUserInfo != null ? mUserInfo.getBwh() : null);
        dialog.setDelegate(new PickBWHBottomDialog.IOnBWHPickerDelegate() {
            @Override
            public boolean onPickedBWH(String bwh, String bust, String waist, String hip) {
                // The label shows only bust/waist/hip, while mUserInfo stores bwh exactly as
                // the dialog gives it. On load, commas in the stored value are shown as slashes.
                if (mUserInfo != null) {
                    mTvBwh.setText(String.format("%s/%s/%s",  bust, waist, hip));
                    mUserInfo.setBwh(bwh);
                }
                return true;
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    private void handlePickHeight() {
        // Builds 50 entries for 150 through 199 cm. The first reads "150cm-", the last "199cm+",
        // and every other one is plain, e.g. i = 25 gives "175cm". The whole label, suffix
        // included, is what gets stored as the height.
        List<String> cmDatas = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            if (i == 0) {
                cmDatas.add("" + (150 + i) + "cm-");
            } else if (i == 49) {
                cmDatas.add("" + (150 + i) + "cm+");
            } else {
                cmDatas.add("" + (150 + i) + "cm");
            }
        }
        PickOptionBottomDialog dialog = PickOptionBottomDialog.instance(
                getString(R.string.height),
                cmDatas,
                mUserInfo != null ? mUserInfo.getHeight() : null);
        dialog.setDelegate(new PickOptionBottomDialog.IOnOptionPickerDelegate() {
            @Override
            public boolean onPickedOption(List<String> items, String selectedItem, int selectedIndex) {
                if (mUserInfo != null) {
                    mUserInfo.setHeight(selectedItem);
                    mTvHeight.setText(selectedItem);
                }
                return true;
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    private void handlePickBirthday() {
        // The presenter decides whether the birthday may still be edited; if not, the dialog never
        // opens.
        if (!presenter.isCanEditBirthday()) {
            showToast(R.string.self_tip_birthday_update_limit_only_once);
            return;
        }
        PickDateBottomDialog dialog = PickDateBottomDialog.instance(mUserInfo != null ? mUserInfo.getBirthday() : null);
        dialog.setDelegate(new PickDateBottomDialog.IOnDataPickerDelegate() {
            @Override
            public boolean onPickedDate(Calendar calendar, int year, int monthOfYear, int dayOfMonth) {
                // A date giving an age under 18 is rejected with a toast and the delegate returns
                // false, so mUserInfo keeps its old birthday.
                if (PickDateBottomDialog.getAge(calendar.getTime()) < 18) {
                    showToast(R.string.self_tip_birthday_age_limit);
                    return false;
                }
                if (mUserInfo != null) {
                    // Calendar months are zero-based, hence the + 1. There is no zero padding:
                    // year 2000, monthOfYear 0, day 5 gives "2000-1-5".
                    mUserInfo.setBirthday(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    mTvBirthday.setText(mUserInfo.getBirthday());
                }
                return true;
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_self_info_edit;
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either the picker or the cropper are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_IMAGE) {
            // Only the first picked image is used, matching maxCount(1).
            ArrayList<ImageBean> images = data.getParcelableArrayListExtra("key_images");
            if (images != null && images.size() > 0) {
                bean = images.get(0);

                // Crops to a square (ratio 1) with a maximum output size of 150, and returns under
                // REQUEST_CODE_CROP.
                ImageCropper.create(bean.getPath())
                        .setRatio(1f).setMaxOutPutSize(150)
                        .startCrop(this, REQUEST_CODE_CROP);

            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            if (data == null) {
                return;
            }
            // The cropped file path replaces any earlier one and is shown right away. If the info
            // has not loaded yet, sex 0 is passed to displayAvatar.
            String path = data.getStringExtra("key_image");
            if (path != null) {
                mAvatarPath = path;
                ImageDisplay.displayAvatar(mIvAvatar, mAvatarPath, mUserInfo != null ? mUserInfo.getSex() : 0);
            }
        }
    }
}
