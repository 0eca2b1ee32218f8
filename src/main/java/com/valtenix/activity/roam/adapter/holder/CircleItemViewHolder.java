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
    public void convert(Circle type) {
        super.convert(type);

        // An id of zero or below shows the empty state instead of circle details. Both branches
        // use mUser and mGroups.
        if(type.getId()>0) {
            item.updateUI(mUser, mGroups, type);
        }else{
            item.showEmpty(mUser, mGroups);
        }
    }
}
