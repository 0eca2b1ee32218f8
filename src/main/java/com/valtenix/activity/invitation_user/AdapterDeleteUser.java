/*
 * Binds the flat list from ActivityDeleteUser to rows of one layout. Each row shows either a
 * letter header or a user with avatar, nickname, an optional remark and a check box. The list is
 * the caller's own object, so the activity's changes appear after notifyDataSetChanged. Tapping a
 * user row flips its comUse flag, which the activity reads as selected.
 */
package com.valtenix.activity.invitation_user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.view.WDUserIcon;

import java.util.List;

public class AdapterDeleteUser extends RecyclerView.Adapter {
    private List<WDUserInfo> dataList;
    private Context context;

    private ItemListener itemListener;
    /**
     * 0 hides the check box on user rows. Any other value, such as the 2 that ActivityDeleteUser
     * sets, shows it.
     */
    private int type = 0;

    public AdapterDeleteUser(Context context, List<WDUserInfo> dataList, ItemListener itemListener) {
        this.context = context;
        this.dataList = dataList;
        this.itemListener = itemListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row, header or user, uses the same layout, and onBindViewHolder shows one part and
        // hides the other.
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_delete_user, parent, false);
        return new HolderUser(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        HolderUser h = (HolderUser) holder;
        final WDUserInfo userInfo = dataList.get(position);
        if (userInfo.comUse) {
            h.userCheck.setImageResource(R.mipmap.check_box_yellow_selected);
        } else {
            h.userCheck.setImageResource(R.mipmap.check_box_yellow_unselected);
        }
        // The check box only displays comUse. Toggling is done by root_layout's click handler.
        h.userCheck.setEnabled(false);
        // Both parts are hidden first because a recycled holder keeps the visibility from the row
        // it showed before.
        h.layout_title.setVisibility(View.GONE);
        h.layout_content.setVisibility(View.GONE);


        if (userInfo.isTitle) {
            // Headers drop any click listener left over from a user row previously bound to this
            // holder.
            h.root_layout.setOnClickListener(null);
            h.userCheck.setVisibility(View.GONE);
            h.layout_title.setVisibility(View.VISIBLE);
            h.textTitle.setText(userInfo.nickname);
        } else {
            if (type == 0) {
                h.userCheck.setVisibility(View.GONE);
            } else {
                h.userCheck.setVisibility(View.VISIBLE);
            }

            h.layout_content.setVisibility(View.VISIBLE);
            h.item_text.setText(userInfo.nickname);
            h.imageView.setBackgroundResource(R.drawable.fillet_yellow_yellow_radius40);
            h.imageView.setUser(userInfo.avatar, "" + userInfo.sex);


            // Tapping the avatar opens that user's profile, but only when the row has a user_id.
            h.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(userInfo.user_id)) {
                        ActivityUserProfile.goUserProfile(context, userInfo.user_id);
                    }
                }
            });
            h.item_remark.setText(userInfo.remark);
            h.item_remark.setVisibility(TextUtils.isEmpty(userInfo.remark) ? View.GONE : View.VISIBLE);


            h.root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time. The whole list is redrawn so the
                    // check box image updates.
                    dataList.get(position).comUse = !dataList.get(position).comUse;
                    notifyDataSetChanged();

                }
            });
        }
        // When the last row is bound, itemListener receives itemClick(0, 0) if one is set.
        // ActivityDeleteUser passes null, so nothing happens on that screen.
        if (dataList.size() == position + 1) {
            if (null != itemListener) {
                itemListener.itemClick(0, 0);
            }

        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds the views of both parts of item_select_delete_user.
     */
    private class HolderUser extends RecyclerView.ViewHolder {
        //        This item is title ;
        private View layout_title;
        private TextView textTitle;
        ImageView userCheck;
        private View root_layout;

        //        This item is content ;
        private LinearLayout layout_content;
        private TextView item_text;
        private TextView item_remark;
        private WDUserIcon imageView;

        public HolderUser(@NonNull View itemView) {
            super(itemView);
            root_layout = itemView.findViewById(R.id.root_layout);
            userCheck = itemView.findViewById(R.id.userCheck);

            textTitle = itemView.findViewById(R.id.textTitle);

            item_text = itemView.findViewById(R.id.item_text);

            item_remark = itemView.findViewById(R.id.item_remark);

            imageView = itemView.findViewById(R.id.imageView);

            layout_content = itemView.findViewById(R.id.layout_content_other);

            layout_title = itemView.findViewById(R.id.layout_title);

        }
    }
}
