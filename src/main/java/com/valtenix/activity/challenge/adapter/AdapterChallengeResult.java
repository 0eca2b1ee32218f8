/*
 * Shows the entries of a challenge result as recycler rows, each with an avatar, gender icon,
 * nickname, receive time and formatted amount. The adapter starts with an empty list and registers
 * one item type mapped to the row layout. ViewHolder.convert fills the row fields, and the
 * adapter's convert adds an avatar tap that opens that user's profile.
 */
package com.valtenix.activity.challenge.adapter;

import android.view.View;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.model.ChallengeDetail;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.DateUtils;
import com.valtenix.util_pack.system.PriceUtils;

import java.util.ArrayList;

public class AdapterChallengeResult extends RoofBaseRecyclerAdapter<ChallengeDetail.Detail, AdapterChallengeResult.ViewHolder> {
    public AdapterChallengeResult() {
        super(new ArrayList<ChallengeDetail.Detail>());
        // Type 1 is the only registered type and maps to the result row layout.
        addItemType(1, R.layout.list_cell_challenge_result);
    }

    @Override
    protected void convert(ViewHolder holder, final ChallengeDetail.Detail item) {
        super.convert(holder, item);
        // The listener is set again on every bind and captures the final item, so a recycled row
        // opens the profile of the entry it is showing now.
        holder.getView(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUserProfile.goUserProfile(v.getContext(), item.getCustomer_id());
            }
        });
    }

    public static class ViewHolder extends RoofBaseViewHolder<ChallengeDetail.Detail> {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(ChallengeDetail.Detail item) {
            ImageView avatar = getView(R.id.iv_avatar);
            // Sex 1 selects the man icon; any other value selects the woman icon.
            setImageResource(R.id.iv_gender, item.getSex() == 1 ? R.mipmap.icon_main_man : R.mipmap.icon_main_woman);
            ImageDisplay.displayAvatar(avatar, item.getAvatar(), item.getSex());
            setText(R.id.tv_nickname, item.getNickname());
            // receive_time arrives as a string; it is parsed to a date and then formatted again
            // for display.
            setText(R.id.tv_time, DateUtils.formatSimpleDate(DateUtils.stringToDate(item.getReceive_time())));
            setText(R.id.tv_money, PriceUtils.getFormatPriceZ(item.getMoney()));
        }
    }
}
