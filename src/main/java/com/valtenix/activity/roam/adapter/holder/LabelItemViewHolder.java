/*
 * Binds a label row by copying the label's text and empty tip into the cast label view and
 * toggling the tip's visibility.
 */
package com.valtenix.activity.roam.adapter.holder;

import android.view.View;

import com.valtenix.activity.user_info.view.UserInfoItemLabelView;
import com.valtenix.model.ProfileLabel;

public class LabelItemViewHolder extends UserProfileItemHolder<ProfileLabel> {
    private UserInfoItemLabelView item;
    public LabelItemViewHolder(View view) {
        super(view);
        item = (UserInfoItemLabelView)view;
    }

    @Override
    public void convert(ProfileLabel profileLabel) {
        super.convert(profileLabel);

        // When isShowEmpty is true the tip is shown. When it is false the tip is set to GONE, so
        // it also gives up its layout space instead of leaving a blank gap.
        item.setEmptyTipVisiable(profileLabel.isShowEmpty()?View.VISIBLE:View.GONE);
        item.setEmptyTip(profileLabel.getEmptyTip());
        item.setItemLabel(profileLabel.getText());
    }
}
