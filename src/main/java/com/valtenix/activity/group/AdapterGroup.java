/*
 * Binds rows that are either a letter header or a group entry, from a list it shares by reference
 * with ActivityGroupList. The group_id prefix ("h_", "m_", "c_" or none) picks the icon, the
 * caption and which detail screen the icon opens, while tapping the row opens the group chat.
 * getFirstPositionByChar lets the side bar find the row to scroll to.
 */
package com.valtenix.activity.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.activity.party_detail.ActivityPartyDetail;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.activity.wd_detail.ActivityWDDetail;
import com.valtenix.util_pack.pack_http.group_list.GroupItem;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;

import java.util.List;

public class AdapterGroup extends RecyclerView.Adapter {

    private Context context;
    /**
     * The activity's own list object, not a copy; the activity's notify calls keep positions in
     * step with it.
     */
    private List<GroupItem> list;

    public AdapterGroup(Context context,List<GroupItem> list){
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_list, null);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        // Both layouts' visibility is set on every bind because a holder can be reused for a
        // header row and later for a group row.
        final GroupItem bean = list.get(i);
        GroupHolder holder = (GroupHolder)viewHolder;
        if(bean.isTitle){
            holder.layout_content.setVisibility(View.GONE);
            holder.layout_title.setVisibility(View.VISIBLE);
            holder.textTitle.setText(bean.title);
        } else {
            holder.layout_content.setVisibility(View.VISIBLE);
            holder.layout_title.setVisibility(View.GONE);
            // The prefix picks the icon and the caption, e.g. a group_id of "m_42" gets the party
            // icon and the party caption built around the creator's nickname.
            if(bean.group_id.startsWith("h_")){
                holder.group_icon.setImageResource(R.mipmap.img_chat_top_wd);
                holder.group_create_name.setText("「" + bean.nickname + "」的「屋顶」");
            } else if(bean.group_id.startsWith("m_")){
                holder.group_icon.setImageResource(R.mipmap.img_chat_top_party);
                holder.group_create_name.setText("「" + bean.nickname + "」的「聚会」");
            } else if(bean.group_id.startsWith("c_")) {
                holder.group_icon.setImageResource(R.mipmap.img_chat_top_circle);
                holder.group_create_name.setText("「" + bean.nickname + "」的「圈子」");
            } else {
                // Clearing the icon and the caption stops a recycled holder from showing a
                // previous row's values.
                holder.group_icon.setImageDrawable(null);
                holder.group_create_name.setText("");
            }
            holder.group_title.setText(bean.title);
            holder.group_title.setTextColor(context.getResources().getColor(R.color.txtYellow));
            holder.layout_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chat gets the full group_id, prefix included.
                    ActivityChatNew.toChatGroup(context,bean.group_id,bean.title);
                }
            });

            holder.group_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detail screens get the id with the prefix removed, e.g. "c_7" becomes "7";
                    // ids with no known prefix open the user profile unchanged.
                    if(bean.group_id.startsWith("h_")){
                        ActivityWDDetail.startToDetail(context,bean.group_id.replace("h_",""));
                    } else if(bean.group_id.startsWith("m_")){
                        ActivityPartyDetail.startToDetail(context,bean.group_id.replace("m_",""));
                    } else if(bean.group_id.startsWith("c_")){
                        ActivityCircleDetail.startToDetail(context,bean.group_id.replace("c_",""));
                    } else {
                        ActivityUserProfile.goUserProfile(context,bean.group_id);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts header rows too, since they live in the same list.
        return list.size();
    }

    /**
     * 根据字母的ascll码，返回item在的位置
     */
    public int getFirstPositionByChar(char srcChar) {
        // '#' maps to the top. Otherwise the first row whose title equals the letter ignoring case
        // is returned, normally the header that notiAdapter built from that single-letter initial.
        // An exception during the scan, such as from a null title, is printed and treated as not
        // found, giving -1.
        if (srcChar == '#') {
            return 0;
        } else {
            try {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).title.equalsIgnoreCase(String.valueOf(srcChar))) {
                        return i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Holds the header views and the group entry views of one item_group_list row;
     * onBindViewHolder shows one set and hides the other.
     */
    public class GroupHolder extends RecyclerView.ViewHolder {

        View layout_content;
        ImageView group_icon_user;
        View layout_title;
        TextView textTitle;
        ImageView group_icon;
        TextView group_title;
        TextView group_create_name;

        public GroupHolder(@NonNull View itemView) {
            super(itemView);
            layout_content = itemView.findViewById(R.id.layout_content);
            group_icon_user = (ImageView)itemView.findViewById(R.id.group_icon_user);
            layout_title = itemView.findViewById(R.id.layout_title);
            textTitle = (TextView)itemView.findViewById(R.id.textTitle);
            group_icon = (ImageView)itemView.findViewById(R.id.group_icon);
            group_title = (TextView)itemView.findViewById(R.id.group_title);
            group_create_name = (TextView)itemView.findViewById(R.id.group_create_name);
        }
    }
}
