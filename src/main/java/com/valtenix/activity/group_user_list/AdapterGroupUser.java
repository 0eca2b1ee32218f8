/*
 * RecyclerView adapter that draws the flattened member list built by ActivityGroupListUser. Header
 * rows show a letter. Member rows show avatar, sex icon, nickname and remark, and open the
 * member's profile on tap. It reads the caller's list object directly, so changes there appear
 * after the caller's notifyDataSetChanged. An optional checkbox writes its state back into each
 * row's comUse, and the listener is called when the last row is bound.
 */
package com.valtenix.activity.group_user_list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.listener.ItemListener;

import java.util.List;

public class AdapterGroupUser extends RecyclerView.Adapter {
    private List<WDUserInfo> dataList;

    private ItemListener itemListener;

    private Context context;

    public AdapterGroupUser(Context context, List<WDUserInfo> dataList, ItemListener itemListener) {
        this.context = context;
        // The list is kept by reference, and the adapter never adds or removes rows itself.
        this.dataList = dataList;
        this.itemListener = itemListener;
    }

    /**
     * 类型，0 时不显示选择框
     */
    private int type = 0;


    /**
     * Any non-zero value shows the checkbox on member rows; header rows never show it. Rows
     * already bound change only after a rebind.
     */
    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Headers and members share one layout, and onBindViewHolder shows one of its two
        // sections.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_list_user, parent, false);
        return new HolderUser(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final HolderUser holderUser = (HolderUser) holder;
        final WDUserInfo userInfo = dataList.get(position);
        // The check state is set for every row, even when the box is hidden, so a recycled holder
        // never keeps a previous row's state.
        holderUser.userCheck.setChecked(userInfo.comUse);
        // Both sections are hidden first because holders are recycled between header rows and
        // member rows.
        holderUser.layout_title.setVisibility(View.GONE);
        holderUser.layout_content.setVisibility(View.GONE);
        if (userInfo.isTitle) {
            holderUser.userCheck.setVisibility(View.GONE);
            holderUser.layout_title.setVisibility(View.VISIBLE);
            holderUser.textTitle.setText(userInfo.nickname);
            // Clearing the listener stops a holder that last showed a member from opening a
            // profile when its header is tapped.
            holderUser.itemView.setOnClickListener(null);
        } else {
            if(type == 0){
                holderUser.userCheck.setVisibility(View.GONE);
            }else{
                holderUser.userCheck.setVisibility(View.VISIBLE);
            }
            // Any sex value other than 1 gets the woman icon, including an unset 0.
            if (userInfo.sex == 1) {//男
                holderUser.imageSex.setImageResource(R.mipmap.icon_main_man);
            } else {
                holderUser.imageSex.setImageResource(R.mipmap.icon_main_woman);
            }
            holderUser.layout_content.setVisibility(View.VISIBLE);
            holderUser.item_text.setText(userInfo.nickname);
            holderUser.imageView.setBackgroundResource(R.drawable.avatar_bg);
            ImageDisplay.displayAvatar(holderUser.imageView, userInfo.avatar, userInfo.sex);
            ImageDisplay.display(holderUser.imageView, userInfo.avatar, true, true, false, R.mipmap.default_man, R.mipmap.default_man);
            holderUser.item_remark.setText(userInfo.remark);
            holderUser.item_remark.setVisibility(TextUtils.isEmpty(userInfo.remark) ? View.GONE : View.VISIBLE);
            holderUser.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a user id do nothing on tap.
                    if(TextUtils.isEmpty(userInfo.user_id)){
                        return;
                    }
                    ActivityUserProfile.goUserProfile(v.getContext(), userInfo.user_id);
                }
            });
        }
        holderUser.userCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the box's new state into comUse of the row at the position captured when
                // this holder was bound.
                dataList.get(position).comUse = holderUser.userCheck.isChecked();
            }
        });
        // Fires each time the final row is bound, with fixed arguments (0, 0), so it can fire
        // again whenever that row is rebound.
        if (dataList.size() == position + 1) {//最后一个
            itemListener.itemClick(0, 0);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Caches the row's child views. layout_content is the view with id layout_content_other.
     */
    private class HolderUser extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ImageView imageSex;
        private LinearLayout layout_content;
        private TextView item_text;
        private TextView item_remark;
        private View layout_title;
        private TextView textTitle;

        CheckBox userCheck;

        public HolderUser(@NonNull View itemView) {
            super(itemView);
            userCheck = (CheckBox) itemView.findViewById(R.id.userCheck);
            textTitle = (TextView) itemView.findViewById(R.id.textTitle);
            item_text = (TextView) itemView.findViewById(R.id.item_text);
            item_remark = (TextView) itemView.findViewById(R.id.item_remark);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            layout_content = (LinearLayout) itemView.findViewById(R.id.layout_content_other);
            layout_title = itemView.findViewById(R.id.layout_title);
            imageSex = (ImageView) itemView.findViewById(R.id.imageSex);
        }
    }
}
