/*
 * Binds each WDUserInfo in the list shared with ActivitySetGroupUserList to an icon-and-name cell.
 * Entries flagged isTitle become add or remove buttons that call back into the activity. Member
 * entries show an avatar and a creator badge, and a click opens that user's profile. The list is
 * not copied, so the activity refreshes the grid by changing the list and calling
 * notifyDataSetChanged. setGroupCreateId must be called before binding for the badge to appear.
 */
package com.valtenix.activity.chat_set;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.view.WDUserIcon;

import java.util.List;

public class AdapterAllUser extends RecyclerView.Adapter{

    private Context context;
    private List<WDUserInfo> userList;
    private ActivitySetGroupUserList act;

    public AdapterAllUser(Context context, ActivitySetGroupUserList act,List<WDUserInfo> userList)
    {
        this.context = context;
        this.userList = userList;
        this.act = act;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With a null parent, the layout_* attributes of the item's root are not applied.
        View view = layoutInflater.inflate(R.layout.item_chat_set_user,null);
        return new Holder(view);
    }

    /**
     * Null until setGroupCreateId is called; while null, no member matches the creator.
     */
    private String createid;

    public void setGroupCreateId(String createid)
    {
        this.createid = createid;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {

        Holder holder = (Holder)viewHolder;

        final WDUserInfo info = userList.get(i);

        // Title entries are the remove (is_friend) or add member buttons
        if(info.isTitle)
        {
            // Holders are recycled, so a cell that showed a member's name would keep it without
            // this reset.
            holder.username.setText("");

            if(info.isIs_friend())
            {
                holder.userIcon.setUser(R.mipmap.icon_remove_member,true);
                holder.userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        act.toDeleteUser();
                    }
                });
            }
            else
            {
                holder.userIcon.setUser(R.mipmap.icon_add_member,true);
                holder.userIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        act.addUser();
                    }
                });
            }
        }
        else
        {
            // Only member cells set this background; title cells leave whatever a recycled holder
            // had.
            holder.userIcon.setBackgroundResource(R.drawable.fillet_user_icon_radius);

            holder.username.setText("" + info.nickname);
            holder.userIcon.setUser(info.avatar,""+info.sex);

            // Both branches set the flag, so a recycled holder never keeps a stale creator badge.
            if(info.user_id.equals(createid))
            {
                holder.userIcon.isCreater(true);
            }
            else
            {
                holder.userIcon.isCreater(false);
            }

            // The listener is replaced on every bind, so a recycled holder never runs the action
            // of its earlier entry.
            holder.userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   ActivityUserProfile.goUserProfile(context,info.user_id);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return userList.size();
    }

    public class Holder extends RecyclerView.ViewHolder
    {

        WDUserIcon userIcon;
        TextView username;

        public Holder(@NonNull View itemView) {
            super(itemView);

            userIcon = itemView.findViewById(R.id.userIcon);
            username = itemView.findViewById(R.id.username);
        }
    }
}
