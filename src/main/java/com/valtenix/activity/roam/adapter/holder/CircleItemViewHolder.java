/*
 * Binds a circle row: it draws the circle with the holder's user and groups, or draws the empty
 * state when the circle has no positive id.
 */
package com.valtenix.activity.roam.adapter.holder;

import android.view.View;

import com.valtenix.activity.user_info.view.UserInfoItemCircleView;
import com.valtenix.model.Circle;

public class CircleItemViewHolder extends UserProfileItemHolder<Circle> {
    private UserInfoItemCircleView item;
    public CircleItemViewHolder(View view) {
        super(view);
        item = (UserInfoItemCircleView)view;
    }

    @Override
    public void convert(Circle circle) {
        super.convert(circle);

        // An id of 0 or any negative id takes the empty branch, so the row never renders that
        // circle's own data.
        if(circle.getId()>0) {
            item.updateUI(mUser, mGroups, circle);
        }else{
            item.showEmpty(mUser, mGroups);
        }
    }
}
