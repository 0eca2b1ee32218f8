/*
 * Shows today's daily challenge subject for a group and lets the user set tomorrow's, either
 * picked from a list or typed as a custom title. The presenter holds the group id and the pending
 * choice. requestSubject loads both titles into executeLoadTitles, and the two result branches of
 * onActivityResult store the pick or the custom text in the presenter. Submit saves through the
 * presenter, whose success callback closes the screen with RESULT_OK. The toolbar text opens the
 * group's white list.
 */
package com.valtenix.activity.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.challenge.mvp.EditDailyChallengePresenter;
import com.valtenix.activity.challenge.mvp.EditDailyChallengePresenterImpl;
import com.valtenix.activity.challenge.mvp.EditDailyChallengeView;
import com.valtenix.model.Config;
import com.valtenix.model.Subject;
import com.valtenix.model.api.GetGroupDailyChallengeTitleResult;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;

/**
 * 修改每日一挑
 */

public class ActivityEditDailyChallenge extends RoofBaseActivity<EditDailyChallengeView, EditDailyChallengePresenter> implements EditDailyChallengeView, View.OnClickListener {

    private static final String KEY_GID = "key_gid";

    public static void goEditDailyChallenge(Context context, String gid) {
        Intent intent = new Intent(context, ActivityEditDailyChallenge.class);
        intent.putExtra(KEY_GID, gid);
        context.startActivity(intent);
    }

    private View mLyToday;
    private TextView mTvTodaySubject, mTvTomorrowSubject;

    @Override
    protected EditDailyChallengePresenter createPresenter() {
        return new EditDailyChallengePresenterImpl();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        presenter.init(intent.getStringExtra(KEY_GID));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_challenge_edit_daily;
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mLyToday = findViewById(R.id.ly_today);
        mTvTodaySubject = (TextView) findViewById(R.id.tv_today_subject);
        mTvTomorrowSubject = (TextView) findViewById(R.id.tv_tomorrow_subject);
        setSafeClickListener(mTvTomorrowSubject);
        setSafeClickListener(R.id.tv_custom);
        setSafeClickListener(R.id.btn_submit);
        getToolBar().setRightText(getString(R.string.challenge_white_list), R.color.txtYellow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityChallengeWhiteList.goWhiteList(ActivityEditDailyChallenge.this, presenter.getGroupId());
            }
        });
        // Fetches today's and tomorrow's titles; the result arrives in executeLoadTitles.
        presenter.requestSubject();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tomorrow_subject:
                // Request code 100 is matched in onActivityResult to read the picked Subject.
                ActivityPickSubject.goPickDaily(this, presenter.getGroupId(), 100);
                break;
            case R.id.tv_custom: {
                // Custom titles need a minimum user level: 10, unless config entry "2-45" gives a
                // positive min_level. Example: with min_level 0 the limit stays 10; with 15, a
                // level 12 user gets the toast and the editor is not opened.
                int nLimitLevel = 10;
                Config config = ConfigRoof.getConfigValue("2-45");
                if (config != null && config.getMin_level() > 0) {
                    nLimitLevel = config.getMin_level();
                }
                if (ConfigInfo.getInstance().getUserInfo().getLevel() < nLimitLevel) {
                    showToast(getString(R.string.tip_level_limit_for_custom_subject, nLimitLevel));
                    return;
                }

                // The current title is passed so the editor opens prefilled; request code 101
                // brings the typed text back.
                ActivityCustomDailySubject.goCustom(this, presenter.getCurrentTitle(), 101);
            }
            break;
            case R.id.btn_submit:
                handleSaveTomorrowSubject();
                break;
        }
    }

    private void handleSaveTomorrowSubject() {
        // Nothing is saved until a title is chosen; the empty field's hint is reused as the toast.
        if (TextUtils.isEmpty(presenter.getCurrentTitle())) {
            showToast(mTvTomorrowSubject.getHint().toString());
            return;
        }
        presenter.saveTomorrowSubject();
    }

    @Override
    public void executeLoadTitles(GetGroupDailyChallengeTitleResult result) {
        // The today row is hidden when there is no title for today.
        mLyToday.setVisibility(TextUtils.isEmpty(result.getInfo().getToday()) ? View.GONE : View.VISIBLE);
        mTvTodaySubject.setText(result.getInfo().getToday());
        mTvTomorrowSubject.setText(result.getInfo().getTomorrow());
    }

    @Override
    public void executeSetSuccess() {
        // Reports success to whatever started this screen, then closes it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 100:
                if (data != null) {
                    // Only a non-null Subject updates both the label and the presenter's pending
                    // choice.
                    Subject subject = data.getParcelableExtra("key_result_subject");
                    if (subject != null) {
                        mTvTomorrowSubject.setText(subject.getTitle());
                        presenter.setPickTomorrowSubject(subject);
                    }
                }
                break;
            case 101: {
                if (data != null) {
                    // The custom title replaces any earlier pick in the label; an empty result is
                    // ignored.
                    String sResult = data.getStringExtra(ActivityCustomDailySubject.KEY_RESULT);
                    if (!TextUtils.isEmpty(sResult)) {
                        presenter.setCustomSubject(sResult);
                        mTvTomorrowSubject.setText(sResult);
                    }
                }
            }
            break;
        }
    }
}
