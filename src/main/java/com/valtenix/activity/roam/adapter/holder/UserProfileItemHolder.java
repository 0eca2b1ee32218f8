/*
 * Base holder for profile rows. It keeps the viewed user and that user's groups, which callers
 * must set through setUser and setGroups before convert, because subclasses read mUser and mGroups
 * there. Its own convert does nothing, so a subclass's super.convert call adds no work.
 */
package com.valtenix.activity.roam.adapter.holder;

import android.view.View;

import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;
import com.valtenix.model.IUserProfileItem;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.util_pack.app_config.WDUserInfo;

public class UserProfileItemHolder <T extends IUserProfileItem> extends RoofBaseViewHolder<T> {
    protected WDUserInfo mUser;

    public WDUserInfo getUser() {
        return mUser;
    }

    public void setUser(WDUserInfo mUser) {
        this.mUser = mUser;
    }

    public void setGroups(GetUserGroupsResult mGroups) {
        this.mGroups = mGroups;
    }

    protected GetUserGroupsResult mGroups;

    public UserProfileItemHolder(View view) {
        super(view);

    }

    @Override
    public void convert(T item) {

    }
}
