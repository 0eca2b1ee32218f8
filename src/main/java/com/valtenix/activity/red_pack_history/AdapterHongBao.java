/*
 * Binds ItemHongBao rows into item_hongbao_history views for the claim list. It reads from the
 * list given to the constructor, so whoever fills that list must call notifyDataSetChanged
 * afterwards. Each row shows money, remark, name, a sex icon and a circular avatar, and a tap on
 * the avatar opens that user's profile when a user id is present.
 */
package com.valtenix.activity.red_pack_history;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.system.ToolSys;

import java.util.List;

public class AdapterHongBao extends RecyclerView.Adapter {

    private Context context;
    private List<ItemHongBao> history;

    /**
     * The list is held by reference; getItemCount and onBindViewHolder read it on every call.
     */
    public AdapterHongBao(Context context, List<ItemHongBao> history) {
        this.context = context;
        this.history = history;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hongbao_history, parent, false);
        return new HolserHistory(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final HolserHistory holderHistory = (HolserHistory) holder;
        final ItemHongBao itemHongBao = history.get(position);

        // The money text runs through changeMoney again here, after the activity has already built
        // it.
        holderHistory.itemMoney.setText(ToolSys.changeMoney(itemHongBao.money) + "");
        holderHistory.remark.setText(itemHongBao.remark);
        holderHistory.userName.setText(itemHongBao.userName);

        // Only "1" picks the first icon; the default empty sex picks the second.
        if (itemHongBao.sex.equals("1")) {//男
            holderHistory.right_icon.setImageResource(R.mipmap.icon_main_man);
        } else {//女
            holderHistory.right_icon.setImageResource(R.mipmap.icon_main_woman);
        }

        Glide.with(context).load(itemHongBao.userIcon).
                apply(new RequestOptions().transform(new CircleCrop())).
                error(R.mipmap.default_man).
                placeholder(R.mipmap.default_man).into(holderHistory.userIcon);

        holderHistory.userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with an empty userid do nothing on tap; a non-empty one must parse as an
                // int.
                if (!TextUtils.isEmpty(itemHongBao.userid)) {
                    ActivityUserProfile.goUserProfile(context, Integer.parseInt(itemHongBao.userid));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    private class HolserHistory extends RecyclerView.ViewHolder {

        private ImageView userIcon;
        private TextView itemMoney, remark, userName;
        ImageView right_icon;

        public HolserHistory(@NonNull View itemView) {
            super(itemView);
            right_icon = (ImageView) itemView.findViewById(R.id.right_icon);
            itemMoney = (TextView) itemView.findViewById(R.id.itemMoney);
            remark = (TextView) itemView.findViewById(R.id.remark);
            userName = (TextView) itemView.findViewById(R.id.userName);
            userIcon = (ImageView) itemView.findViewById(R.id.userIcon);
            // Applies the setTextDidot styling to the money view once per holder.
            ToolTextView.getInstance().setTextDidot(itemMoney);
        }
    }

}
