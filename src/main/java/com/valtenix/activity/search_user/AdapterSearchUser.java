/*
 * Lists search results in a RecyclerView with the same row layout and the same title and content
 * split as the friend list, and it gives the two entry rows their fixed icons by nickname. Tapping
 * the avatar of a content row opens that user's profile. Tapping the rest of the row only reports
 * code 0 and the position to the ItemListener, so the caller decides what happens. The data list
 * is the caller's own and is read by position whenever a row binds.
 */
package com.valtenix.activity.search_user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.view.TxtHanSerifRegular;
import com.valtenix.util_pack.view.WDUserIcon;

import java.util.List;

public class AdapterSearchUser extends RecyclerView.Adapter{

    private Context cotnext;
    private List<WDUserInfo> dataUser;
    private ItemListener listener;

    public AdapterSearchUser(Context cotnext, List<WDUserInfo> dataUser, ItemListener listener) {
        this.cotnext = cotnext;
        this.dataUser = dataUser;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(cotnext).inflate(R.layout.item_search_user, viewGroup, false);
        return new HolderSearch(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        HolderSearch holder = (HolderSearch)viewHolder;
        final WDUserInfo userInfo = dataUser.get(i);
        // Both sections start hidden so a bound-again holder shows only the section that fits the
        // current row.
        holder.layout_title.setVisibility(View.GONE);
        holder.layout_content.setVisibility(View.GONE);
        if(userInfo.isTitle == true){
            holder.layout_title.setVisibility(View.VISIBLE);
            holder.textTitle.setText(userInfo.nickname);
        } else {
            holder.item_remark.setText(userInfo.remark);
            holder.item_text.setText(userInfo.nickname);
            if(TextUtils.isEmpty(userInfo.remark))
                holder.item_remark.setVisibility(View.GONE);
            else
                holder.item_remark.setVisibility(View.VISIBLE);
            holder.layout_content.setVisibility(View.VISIBLE);
            // Entry rows still get their fixed icons here, but their taps go through the same
            // handlers as any other content row.
            if(userInfo.nickname.equals(cotnext.getString(R.string.tongxunlu))){
                holder.imageView.setUser(R.mipmap.icon_tongxunlu, true);
            } else if(userInfo.nickname.equals(cotnext.getString(R.string.applyfriend))){
                holder.imageView.setUser(R.mipmap.icon_friend_apply, true);
            }else{
                holder.imageView.setUser(userInfo.avatar, userInfo.sex + "");
            }
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo.isTitle == false){
                    // user_id must parse as an int, e.g. "57"; an empty id makes the tap do
                    // nothing.
                    if(!TextUtils.isEmpty(userInfo.user_id))
                        ActivityUserProfile.goUserProfile(cotnext, Integer.parseInt(userInfo.user_id));
                }
            }
        });
        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo.isTitle == false){
                    // The position sent is the index i captured at bind time, and the caller looks
                    // the row up in its own list.
                    listener.itemClick(0, i);
                }
            }
        });
        // Binding the last row asks the caller for the next page (code 3).
        if(i == this.getItemCount() - 1){
            // For a one-row list this fires when position 0 binds, since 0 equals 1 - 1.
            listener.itemClick(3, 0);
        }
    }

    @Override
    public int getItemCount() {
        return dataUser.size();
    }

    /**
     * Same lookup as in the friend list: the first row whose nickname equals the character, 0 for
     * '#', and -1 when nothing matches or the scan throws.
     */
    public int getFirstPositionByChar(char cha){
        if(cha == '#')
            return 0;
        try{
            for(int i = 0;i < dataUser.size();i++){
                if(dataUser.get(i).nickname.equals(String.valueOf(cha))){
                    return i;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return -1;
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class HolderSearch extends RecyclerView.ViewHolder{

        public TxtHanSerifRegular item_text, item_remark;
        public WDUserIcon imageView;
        public View layout_title;
        public LinearLayout root_layout;
        public View layout_content;
        public TextView textTitle;
        public HolderSearch(@NonNull View itemView) {
            super(itemView);
            item_text = itemView.findViewById(R.id.item_text);
            imageView = itemView.findViewById(R.id.imageView);
            root_layout = itemView.findViewById(R.id.root_layout);
            layout_title = itemView.findViewById(R.id.layout_title);
            layout_content = itemView.findViewById(R.id.layout_content_other);
            textTitle = itemView.findViewById(R.id.textTitle);
            item_remark = itemView.findViewById(R.id.item_remark);
        }
    }
}
