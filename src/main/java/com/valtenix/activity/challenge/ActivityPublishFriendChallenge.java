/*
 * Deprecated activity stub whose presenter factory returns null and whose layout id is 0.
 */
package com.valtenix.activity.challenge;

import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.base.mvp.IMvpPresenter;

@Deprecated
public class ActivityPublishFriendChallenge extends RoofBaseActivity {
    @Override
    protected IMvpPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }
}
