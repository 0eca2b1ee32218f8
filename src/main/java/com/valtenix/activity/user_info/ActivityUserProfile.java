/*
 * Opens a profile screen for one user id. goUserProfile puts the id into the launch intent, and
 * initIntent reads it back into mUid. initViews then puts a UserProfileFragment built from that id
 * into R.id.container, so the base class must call initIntent before initViews.
 */
package com.valtenix.activity.user_info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.base.mvp.IMvpPresenter;

public class ActivityUserProfile extends RoofBaseActivity {
    private static final String KEY_UID = "key_uid";

    public static void goUserProfile(Context context, String uid) {
        // A null or empty id returns quietly and starts nothing.
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        Intent intent = new Intent(context, ActivityUserProfile.class);
        intent.putExtra(KEY_UID, uid);
        context.startActivity(intent);
    }

    public static void goUserProfile(Context context, int uid) {
        // The int is turned into text, so 42 becomes "42"; the result is never empty, so a screen
        // is always launched.
        goUserProfile(context, "" + uid);
    }

    private String mUid;

    private UserProfileFragment mUserProfileFragment;

    @Override
    protected IMvpPresenter createPresenter() {
        return new BaseMvpPresenter();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        mUid = getIntent().getStringExtra(KEY_UID);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mUserProfileFragment = UserProfileFragment.instance(mUid);
        // replace swaps out any fragment already in the container. commitAllowingStateLoss lets
        // the commit go ahead even after the state has been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, mUserProfileFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_user_profile;
    }
}
