/*
 * Lists the participants of a question, all rows sharing the single layout registered as item type
 * 1. Each row shows avatar, nickname, formatted creation time and gender icon, plus a
 * money-or-answer slot. The two constructor flags choose what fills that slot. Tapping the avatar
 * opens that participant's profile.
 */
package com.valtenix.activity.trueordare.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.valtenix.R;
import com.valtenix.activity.base.core.adapter.RoofBaseRecyclerAdapter;
import com.valtenix.activity.base.core.adapter.holder.RoofBaseViewHolder;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.pack_http.super_truth_info.TruthUser;
import com.valtenix.util_pack.system.DateUtils;
import com.valtenix.util_pack.system.NumberUtils;

import java.util.ArrayList;

public class AdapterTrueOrDareResult extends RoofBaseRecyclerAdapter<TruthUser,AdapterTrueOrDareResult.ViewHolder> {

    private final boolean showAnswer;
    private final boolean notMember;

    /**
     * Begins with an empty list and registers the row layout before storing the flags and loading
     * the given data.
     */
    public AdapterTrueOrDareResult(boolean showAnswer, boolean notMenber, ArrayList<TruthUser> data) {
        super(new ArrayList<>());
        addItemType(1, R.layout.list_cell_trueordare_result);

        this.showAnswer = showAnswer;
        this.notMember = notMenber;
        setNewData(data);
    }

    @Override protected void convert(final ViewHolder holder, final TruthUser item) {
        // Flags are copied onto the holder before super.convert so the holder has them when it
        // fills the row.
        holder.showAnswer = showAnswer;
        holder.notMember = notMember;
        super.convert(holder, item);

        // Set on every bind, capturing the current item, so a recycled row opens the profile of
        // the user it now shows.
        holder.getView(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ActivityUserProfile.goUserProfile(v.getContext(), item.customer_id);
            }
        });
    }

    static class ViewHolder extends RoofBaseViewHolder<TruthUser>{
        public boolean showAnswer;
        public boolean notMember;

        public ViewHolder(View view) {
            super(view);
        }

        @Override public void convert(TruthUser item) {
            ImageDisplay.displayAvatar((ImageView) getView(R.id.iv_avatar), item.avatar, NumberUtils.getSafeInt(item.sex));
            setText(R.id.tv_nickname, item.nickname);
            // ctime is parsed to a date and then formatted.
            setText(R.id.tv_time, DateUtils.formatSimpleDate(DateUtils.stringToDate(item.ctime)));
            setImageResource(R.id.iv_gender, NumberUtils.getSafeInt(item.sex) == 1 ? R.mipmap.icon_main_man : R.mipmap.icon_main_woman);
            // In this mode the prefix and amount are always shown, and an empty or null
            // redbag_money appears as "0".
            if (notMember) {
                //非会员
                setVisible(R.id.tv_money_prefix, true);
                setVisible(R.id.ly_money, true);
                setText(R.id.tv_money, TextUtils.isEmpty(item.redbag_money) ? "0" : item.redbag_money);
            } else {
                // Answer mode: only the current user's own row shows yes ("1") or no; other rows
                // show the private label, and the prefix is hidden.
                if (showAnswer) {
                    //仅自己的条目显示是或否，其他人显示保密
                    if (item.customer_id != null && item.customer_id.equals(""+ConfigInfo.getInstance().getUID())) {
                        setText(R.id.tv_money,
                            "1".equals(item.answer) ? itemView.getResources().getString(R.string.trueordare_answer_yes) : itemView.getResources()
                                .getString(R.string.trueordare_answer_no));
                    } else {
                        setText(R.id.tv_money, itemView.getResources().getString(R.string.trueordare_answer_privary));
                    }
                    setVisible(R.id.ly_money, true);
                    setVisible(R.id.tv_money_prefix, false);
                } else {
                    setVisible(R.id.tv_money_prefix, true);
                    // Money is visible only when if_redbag is non-null and not "0", though the
                    // amount text is set either way.
                    setVisible(R.id.ly_money, item.if_redbag != null && !"0".equals(item.if_redbag));
                    setText(R.id.tv_money, item.redbag_money);
                }
            }
        }
    }
}
