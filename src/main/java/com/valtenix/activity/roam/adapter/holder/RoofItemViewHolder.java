/*
 * Binds a roof row with the holder's user and groups, drawing the roof when its id is positive and
 * the empty state otherwise.
 */
package com.valtenix.activity.roam.adapter.holder;

import android.view.View;

import com.valtenix.activity.user_info.view.UserInfoItemRoofView;
import com.valtenix.model.Roof;

public class RoofItemViewHolder extends UserProfileItemHolder<Roof> {
    private UserInfoItemRoofView item;
    public RoofItemViewHolder(View view) {
        super(view);
        item = (UserInfoItemRoofView)view;
    }

    @Override
    public void convert(Roof roof) {
        super.convert(roof);

        // An id of 0 or below takes the empty branch, so none of that roof's own fields reach the
        // view.
        if(roof.getId()>0) {
            item.updateUI(mUser, mGroups, roof);
        }else{
            item.showEmpty(mUser,mGroups);
        }
    }
}
