/*
 * Binds a challenge row by passing the challenge's type, the holder's current user and the
 * challenge itself to the item view, which must be the challenge view the constructor casts to.
 */
package com.valtenix.activity.roam.adapter.holder;

import android.view.View;

import com.valtenix.activity.user_info.view.UserInfoItemChallengeView;
import com.valtenix.model.SimpleChallenge;

public class ChallengeItemViewHolder extends UserProfileItemHolder<SimpleChallenge> {
    private UserInfoItemChallengeView item;
    public ChallengeItemViewHolder(View view) {
        super(view);
        item = (UserInfoItemChallengeView)view;
    }

    @Override
    public void convert(SimpleChallenge challenge) {
        super.convert(challenge);
        item.updateUI(challenge.getType(),mUser,challenge,0);
    }
}
