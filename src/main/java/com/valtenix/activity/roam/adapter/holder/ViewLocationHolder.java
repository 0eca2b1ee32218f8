/*
 * Binds a location row by refreshing the cast location view from the holder's user only; the
 * ProfileViewLocation passed to convert is never read.
 */
package com.valtenix.activity.roam.adapter.holder;

import android.view.View;

import com.valtenix.activity.user_info.view.UserInfoItemLocationView;
import com.valtenix.model.ProfileViewLocation;

public class ViewLocationHolder extends UserProfileItemHolder<ProfileViewLocation> {
    private UserInfoItemLocationView item;
    public ViewLocationHolder(View view) {
        super(view);
        item = (UserInfoItemLocationView)view;
    }

    @Override
    public void convert(ProfileViewLocation profileViewLocation) {
        item.updateUI(mUser);
    }
}
