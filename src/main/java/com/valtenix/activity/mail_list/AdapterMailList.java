/*
 * Renders the activity's shared dataUser list with a single row layout for both header rows and
 * user rows, showing only the part that matches each entry's isTitle. User rows load a circular
 * avatar with Glide and show name, a trimmed time, remark and mobile. Their add button calls back
 * into the activity's addFriendRequest.
 */
package com.valtenix.activity.mail_list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.system.ToolSys;

import java.util.List;

public class AdapterMailList extends RecyclerView.Adapter {
    /**
     * Used both as the Context for inflation, Glide and resources, and as the target of
     * addFriendRequest.
     */
    private ActivityMailList cotnext;
    /**
     * The activity's own list, not a copy; its changes reach the screen only through the
     * activity's notifyDataSetChanged.
     */
    private List<WDUserInfo> dataUser;

    public AdapterMailList(ActivityMailList activityMailList, List<WDUserInfo> dataUser) {
        this.cotnext = activityMailList;
        this.dataUser = dataUser;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(cotnext).inflate(R.layout.item_mail_list, parent, false);
        return new HolderSearch(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HolderSearch holderSearch = (HolderSearch) holder;
        WDUserInfo userInfo = dataUser.get(position);
        // Both parts are hidden first because recycled holders may last have shown the other kind
        // of row.
        holderSearch.layout_title.setVisibility(View.GONE);
        holderSearch.layout_content.setVisibility(View.GONE);
        if (userInfo.isTitle) {
            holderSearch.layout_title.setVisibility(View.VISIBLE);
            holderSearch.textTitle.setText(userInfo.nickname);
        } else {
            holderSearch.layout_content.setVisibility(View.VISIBLE);
            holderSearch.item_text.setText(userInfo.nickname);
            // The background sits behind the circle-cropped image; default_man shows while loading
            // and if the load fails.
            holderSearch.imageView.setBackgroundResource(R.drawable.fillet_yellow_yellow_radius40);
            Glide.with(cotnext)
                    .load(ToolSys.ChangePath(userInfo.avatar))//图片的地址
                    .apply(new RequestOptions().transform(new CircleCrop()))//让图片是一个圆形的
                    .error(R.mipmap.default_man)
                    .placeholder(R.mipmap.default_man)
                    .into(holderSearch.imageView);//要放到的控件
            // friendLocal 0 means not yet added and gives the yellow add label; any other value
            // gives the grey added label, and the click below then does nothing.
            if (userInfo.friendLocal == 0) {
                holderSearch.item_add_over.setText("添加");
                holderSearch.item_add_over.setTextColor(cotnext.getResources().getColor(R.color.txtYellow));
            } else {
                holderSearch.item_add_over.setText("已添加");
                holderSearch.item_add_over.setTextColor(cotnext.getResources().getColor(R.color.textGray));
            }
            String time = userInfo.ctime;
            // Only the first 10 characters are kept, so a 19-character ctime is cut to 10, while a
            // ctime of 10 characters or fewer is shown whole.
            if (userInfo.ctime.length() > 10) {
                time = userInfo.ctime.substring(0, 10);
            }
            holderSearch.item_add_time.setText(time);
            // Remark goes into item_phone and mobile into item_remark; an empty or null remark
            // shows a placeholder, and any other is wrapped in full-width parentheses.
            if (TextUtils.isEmpty(userInfo.remark)) {
                holderSearch.item_phone.setText("(未知)");
            } else {
                holderSearch.item_phone.setText("（" + userInfo.remark + "）");
            }

            holderSearch.item_remark.setText(userInfo.mobile);
            // A new listener is set on every bind so the button acts on the row's current user,
            // and friendLocal is read again at click time.
            holderSearch.item_add_over.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userInfo.friendLocal == 0) {
                        cotnext.addFriendRequest(userInfo.user_id);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataUser.size();
    }

    /**
     * One holder type serves both header and user rows; onBindViewHolder picks which part is
     * visible.
     */
    public class HolderSearch extends RecyclerView.ViewHolder {
        private TextView textTitle;
        private TextView item_text;
        private TextView item_remark;
        private ImageView imageView;
        private LinearLayout layout_content;
        private View layout_title;
        public TextView item_add_over;
        public TextView item_add_time;
        public TextView item_phone;

        public HolderSearch(@NonNull View itemView) {
            super(itemView);
            textTitle = itemView.findViewById(R.id.textTitle);
            item_text = itemView.findViewById(R.id.item_text);
            item_remark = itemView.findViewById(R.id.item_remark);
            imageView = itemView.findViewById(R.id.imageView);
            layout_content = itemView.findViewById(R.id.layout_content_other);
            layout_title = itemView.findViewById(R.id.layout_title);
            item_add_over = itemView.findViewById(R.id.item_add_over);
            item_add_time = itemView.findViewById(R.id.item_add_time);
            item_phone = itemView.findViewById(R.id.item_phone);
        }
    }
}
