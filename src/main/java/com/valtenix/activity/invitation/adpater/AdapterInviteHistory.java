/*
 * Binds invitation-history rows for one invitee status chosen in the constructor. Status 1 picks
 * the joined layout, and the holder then fills avatar, gender, level badge, verified badge,
 * recharge totals and join date. Any other status picks the unjoined layout, where only nickname,
 * avatar and gender are set. The adapter copies its status into each holder on every bind, because
 * the holder's convert branches on it.
 */
package com.valtenix.activity.invitation.adpater;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;
import com.valtenix.model.InvitationHistory;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.DateUtils;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.system.ToolLevel;

import java.util.ArrayList;

public class AdapterInviteHistory extends RoofBaseRecyclerAdapter<InvitationHistory, AdapterInviteHistory.InvitationHistoryViewHolder> {
    /**
     * Fixed for the adapter's lifetime; it decides both the row layout and which fields each bind
     * fills.
     */
    private int status;
    public AdapterInviteHistory(int status) {
        super(new ArrayList<InvitationHistory>());
        // status 1 means the invitee has joined
        addItemType(1, status == 1 ? R.layout.list_cell_invite_history : R.layout.list_cell_invite_history_unjoined);
        this.status = status;
    }

    @Override
    protected void convert(InvitationHistoryViewHolder helper, InvitationHistory item) {
        super.convert(helper, item);
        // Holders are recycled, so the status is pushed before convert on every bind rather than
        // once at creation.
        helper.setStatus(status);
        helper.convert(item);
    }

    static class InvitationHistoryViewHolder extends RoofBaseViewHolder<InvitationHistory> {
        private int status;

        public InvitationHistoryViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(InvitationHistory item) {
            ImageView ivAvatar = getView(R.id.iv_avatar);
            // An empty or null nickname falls back to the placeholder string, in both branches.
            setText(R.id.tv_nickname, TextUtils.isEmpty(item.getNickname()) ? itemView.getResources().getString(R.string.invite_unknown_nickname) : item.getNickname());
            if (status == 1) {
                ImageView ivGender = getView(R.id.iv_gender);
                ImageDisplay.displayAvatar(ivAvatar, item.getAvatar(), item.getSex());
                ivGender.setImageResource(item.getSex() == 1 ? R.mipmap.icon_gender_male : R.mipmap.icon_gender_female);

                TextView tvLevel = getView(R.id.tv_level);
                // Concatenating with "" turns the level into text, because TextView.setText(int)
                // would treat a bare int as a string resource id.
                tvLevel.setText("" + item.getLevel());
                tvLevel.setTextColor(itemView.getResources().getColor(ToolLevel.getLevelTxtColor(item.getLevel())));
                tvLevel.setBackgroundResource(ToolLevel.getLevelBg(item.getLevel()));

                // customer status 11 shows the verified badge
                setGone(R.id.iv_auth, (item.getCustomer_status() == 11));
                // The totals are turned into strings before formatting; for example a
                // total_recharge of 100 is passed as "100".
                setText(R.id.tv_total_charge, PriceUtils.getFormatPriceV("" + item.getTotal_recharge()));
                setText(R.id.tv_total_reward, PriceUtils.getFormatPriceV("" +  item.getTotal_recharge_bonus()));
                // ctime is parsed into a date and written back as a two-digit year, month and day
                // separated by dots.
                setText(R.id.tv_join_time, DateUtils.dateToString(DateUtils.stringToDate(item.getCtime()), "yy.MM.dd"));
            } else {
                // Unjoined rows show no level, totals or join time, so only the avatar and gender
                // icon are set.
                ImageView ivGender = getView(R.id.iv_gender);
                ImageDisplay.displayAvatar(ivAvatar, item.getAvatar(), item.getSex());
                ivGender.setImageResource(item.getSex() == 1 ? R.mipmap.icon_gender_male : R.mipmap.icon_gender_female);
            }
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
