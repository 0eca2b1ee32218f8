/*
 * Shows a friend list in a RecyclerView where each WDUserInfo is either a title row (isTitle, its
 * nickname shown as a header) or a content row with avatar, nickname and an optional remark. Two
 * content rows are recognised by matching their nickname against the tongxunlu and applyfriend
 * string resources; they get fixed icons and open ActivityMailList or ActivitySearchFriendUser.
 * Other rows open world chat, a private chat or a user profile, depending on user_id and comUse.
 * getFirstPositionByChar lets a caller jump to a row by character. The list is stored by
 * reference, so the caller owns it and must notify the adapter after changing it.
 */
package com.valtenix.activity.search_user;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.chat_world.ActivityWorldChat;
import com.valtenix.activity.mail_list.ActivityMailList;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.view.TxtHanSerifRegular;
import com.valtenix.util_pack.view.WDUserIcon;

import java.util.List;

public class AdapterFriendList extends RecyclerView.Adapter{

    private Context cotnext;
    /**
     * Read by position both at bind time and when a click fires, so it must stay in step with what
     * the RecyclerView was last told.
     */
    private List<WDUserInfo> dataUser;
    private ItemListener listener;

    public AdapterFriendList(Context cotnext, List<WDUserInfo> dataUser, ItemListener listener) {
        this.cotnext = cotnext;
        this.dataUser = dataUser;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Header and content rows share the item_search_user layout. attachToRoot is false because
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(cotnext).inflate(R.layout.item_search_user, viewGroup, false);
        return new HolderSearch(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        HolderSearch holder = (HolderSearch)viewHolder;
        final WDUserInfo userInfo = dataUser.get(i);
        // Both sections are hidden first because a holder can be bound again; the branch below
        // then shows exactly one of them.
        holder.layout_title.setVisibility(View.GONE);
        holder.layout_content.setVisibility(View.GONE);
        if(userInfo.isTitle == true){
            holder.layout_title.setVisibility(View.VISIBLE);
            holder.textTitle.setText(userInfo.nickname);
        } else {
            holder.item_remark.setText(userInfo.remark);
            holder.item_text.setText(userInfo.nickname);
            // TextUtils.isEmpty also covers null, so a missing remark collapses its line instead
            // of leaving a blank gap under the nickname.
            if(TextUtils.isEmpty(userInfo.remark))
                holder.item_remark.setVisibility(View.GONE);
            else
                holder.item_remark.setVisibility(View.VISIBLE);
            holder.layout_content.setVisibility(View.VISIBLE);
            // The two entry rows are known only by their display text, so editing those string
            // resources changes which rows get the fixed icons and actions.
            if(userInfo.nickname.equals(cotnext.getString(R.string.tongxunlu))){
                holder.imageView.setUser(R.mipmap.icon_tongxunlu, true);
            } else if(userInfo.nickname.equals(cotnext.getString(R.string.applyfriend))){
                holder.imageView.setUser(R.mipmap.icon_friend_apply, true);
            }else{
                // Regular rows get their own avatar; sex is passed as text, e.g. 2 becomes "2".
                holder.imageView.setUser(userInfo.avatar, userInfo.sex + "");
            }
        }
        // Tapping the avatar never opens a chat. After the two entry rows it opens world chat for
        // user_id "w_1", and otherwise the profile, which needs user_id to be a decimal number
        // such as "1024".
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo.isTitle == false){
                    if(dataUser.get(i).nickname.equals(cotnext.getString(R.string.tongxunlu))){
                        Intent mIntent = new Intent(cotnext, ActivityMailList.class);
                        cotnext.startActivity(mIntent);
                    }else if(dataUser.get(i).nickname.equals(cotnext.getString(R.string.applyfriend))){
                        Intent mIntent = new Intent(cotnext, ActivitySearchFriendUser.class);
                        cotnext.startActivity(mIntent);
                    } else if(userInfo.user_id.equals("w_1")){
                        Intent it = new Intent(cotnext, ActivityWorldChat.class);
                        cotnext.startActivity(it);
                    }else {
                        if(!TextUtils.isEmpty(userInfo.user_id))
                            ActivityUserProfile.goUserProfile(cotnext, Integer.parseInt(userInfo.user_id));
                    }
                }
            }
        });
        // Tapping the rest of the row differs from tapping the avatar only for comUse rows, which
        // open a private chat with user_id and nickname. comUse is checked before "w_1", so a
        // comUse row with that id opens the private chat.
        holder.root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(userInfo.isTitle == false){
                    if(dataUser.get(i).nickname.equals(cotnext.getString(R.string.tongxunlu))){
                        Intent mIntent = new Intent(cotnext, ActivityMailList.class);
                        cotnext.startActivity(mIntent);
                    }else if(dataUser.get(i).nickname.equals(cotnext.getString(R.string.applyfriend))){
                        Intent mIntent = new Intent(cotnext, ActivitySearchFriendUser.class);
                        cotnext.startActivity(mIntent);
                    } else {
                        if(userInfo.comUse){
                            ActivityChatNew.toChatPrivate(cotnext, userInfo.user_id, userInfo.nickname);
                        } else if(userInfo.user_id.equals("w_1")){
                            Intent it = new Intent(cotnext, ActivityWorldChat.class);
                            cotnext.startActivity(it);
                        } else if(!TextUtils.isEmpty(userInfo.user_id)){
                            ActivityUserProfile.goUserProfile(cotnext, Integer.parseInt(userInfo.user_id));
                        }
                    }
                }
            }
        });
        if(i == this.getItemCount()){
            listener.itemClick(3, 0);
        }
    }

    @Override
    public int getItemCount() {
        return dataUser.size();
    }

    /**
     * Returns the index of the first row whose nickname is exactly the given character, e.g. 'C'
     * matches a row named "C". '#' always maps to 0. No match gives -1, and so does an exception
     * during the scan such as a null nickname, after it is logged.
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
    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the row at the
     * same index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Caches the row's views once per holder; layout_content is looked up under the id
     * layout_content_other.
     */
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
