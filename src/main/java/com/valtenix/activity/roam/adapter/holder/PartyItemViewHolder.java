/*
 * Binds a party row with the holder's user and groups: a party with a positive id is drawn, and
 * any other party shows the empty state.
 */
package com.valtenix.activity.roam.adapter.holder;

import android.view.View;

import com.valtenix.activity.user_info.view.UserInfoItemPartyView;
import com.valtenix.model.Party;

public class PartyItemViewHolder extends UserProfileItemHolder<Party> {
    private UserInfoItemPartyView view;
    public PartyItemViewHolder(View view) {
        super(view);
        this.view = (UserInfoItemPartyView)view;
    }

    @Override
    public void convert(Party party) {
        super.convert(party);
        // An id of 0 or below skips the party's own data entirely.
        if(party.getId()>0) {
            view.updateUI(mUser, mGroups, party);
        }else{
            view.showEmpty(mUser, mGroups);
        }
    }
}
