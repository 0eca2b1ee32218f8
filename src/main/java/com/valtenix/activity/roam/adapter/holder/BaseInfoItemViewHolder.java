/*
 * Binds a profile header row by casting the item view to the header view and refreshing it from
 * the user set on the holder through setUser before convert runs.
 */
package com.valtenix.activity.roam.adapter.holder;

import android.view.View;

import com.valtenix.activity.user_info.view.UserInfoHeaderView;
import com.valtenix.model.ProfileBaseInfoHeader;

public class BaseInfoItemViewHolder extends UserProfileItemHolder<ProfileBaseInfoHeader> {
    private UserInfoHeaderView item;
    public BaseInfoItemViewHolder(View view) {
        super(view);
        item = (UserInfoHeaderView)view;
    }

    @Override
    public void convert(ProfileBaseInfoHeader profileLabel) {
        super.convert(profileLabel);
        item.updateUI(mUser);
    }
}
