/*
 * Shows each ItemSession as a swipeable RecyclerView row with an avatar, a name, the last message,
 * a time and an unread badge. Dragging a row from the right pulls out a panel with pin and delete
 * buttons. Names and avatars come from the UserInfo cache in ToolRongYun. When an entry is missing
 * or incomplete, a PackGetOtherUserInfoUp request fills the cache, and the whole list is bound
 * again. The list is the same object the owning fragment holds, and the fragment re-sorts it after
 * a pin change through the ItemListener callback. Delete takes two taps: the first hides the pin
 * button and the second deletes.
 */
package com.valtenix.activity.main.fragment.fra_session;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.valtenix.R;
import com.valtenix.activity.chat_world.ActivityWorldChat;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.system.ToolSys;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.List;

public class AdapterRecyclerSession extends RecyclerSwipeAdapter<AdapterRecyclerSession.SessionViewHolder> {


    private Context                              mContext;
    /**
     * This is the same list instance the fragment sorts, so a deletion here changes the fragment's
     * data directly.
     */
    private List<ItemSession> mDataset;
    /**
     * Called with itemClick(0, 0) only after a pin toggle succeeds, so the owner can move pinned
     * rows first.
     */
    private ItemListener      listener;
    public AdapterRecyclerSession(Context context, List<ItemSession> list, ItemListener listener) {
        super();
        mContext = context;
        mDataset = list;
        this.listener = listener;
    }

    public class SessionViewHolder extends RecyclerView.ViewHolder {

        private ImageView topIconImage;
        private ImageView userIconImage;
        private TextView  user_name;
        private TextView  content;
        private TextView  un_read_count;
        private TextView  right_time;
        private SwipeLayout swipeLayout;
        public  TextView         btn_delete;
        public  TextView         btn_set_top;
        /**
         * The listener is created on the first bind of a holder and then kept, so binding a
         * recycled holder again does not add more reveal listeners.
         */
        private SwipeLayout.OnRevealListener revealListener;

        public SessionViewHolder(View itemView) {
            super(itemView);
            topIconImage = itemView.findViewById(R.id.topIconImage);
            userIconImage = itemView.findViewById(R.id.userIconImage);
            user_name = itemView.findViewById(R.id.user_name);
            content = itemView.findViewById(R.id.content);
            un_read_count = itemView.findViewById(R.id.un_read_count);
            right_time = itemView.findViewById(R.id.right_time);
            // This id must match getSwipeLayoutResourceId so the swipe adapter can find the row's
            // SwipeLayout.
            swipeLayout = itemView.findViewById(R.id.sample1);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            btn_set_top = itemView.findViewById(R.id.btn_set_top);


            // 聊天置顶
            btn_set_top.setText("聊天置顶");
            btn_delete.setText("删除");
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // Dragging from the right edge pulls out the bottom_wrapper_2 panel, which holds both
            // action buttons.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.bottom_wrapper_2));
        }
    }

    @Override
    public SessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 实例化展示的view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session, parent, false);
        // 实例化viewholder
        return new SessionViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final SessionViewHolder holder, final int position) {

        // 绑定数据
        final ItemSession item = mDataset.get(position);


        // Returns null when no profile is cached for this id, which sends the bind to the fetch
        // branch below.
        UserInfo userInfo = ToolRongYun.getInstance().getUserInfo(item.targetId);
        if (userInfo != null) {
            Glide.with(mContext).load(ToolSys.ChangePath(userInfo.getPortraitUri().toString()))
                    .placeholder(R.mipmap.default_man)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .error(R.mipmap.default_man)
                    .into(holder.userIconImage);

            holder.user_name.setText(userInfo.getName());
            // The entry is cached but has a blank name or avatar, so the profile is requested. The
            // list is bound again only when both values come back non-empty, because binding again
            // with a blank value would start the same request again.
            if (TextUtils.isEmpty(userInfo.getName()) || TextUtils.isEmpty(userInfo.getPortraitUri().toString())) {
                PackGetOtherUserInfoUp  up = new PackGetOtherUserInfoUp();
                up.customer_id = item.targetId;
                up.start(new PackGetOtherUserInfoDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown down) {
                        PackGetOtherUserInfoDown down1 = (PackGetOtherUserInfoDown) down;
                        if (down1.reqSucc) {
                            UserInfo userInfo = new UserInfo(down1.bean.user_id, down1.bean.nickname, Uri.parse(down1.bean.avatar));
                            userInfo.setExtra(down1.bean.sex + "");
                            ToolRongYun.getInstance().setUserInfo(userInfo);
                            if (!TextUtils.isEmpty(down1.bean.nickname) && !TextUtils.isEmpty(down1.bean.avatar)) {
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        } else {

            // A row with no target id stops here, before its texts, badge or click handlers are
            // set.
            if (null == item.targetId) {
                return;
            }
            // No profile is requested for "world" or for ids starting with "c_" or "h_". Ids
            // starting with "m_" are still requested.
            if (!item.targetId.equals("world") && !item.targetId.startsWith("c_") && !item.targetId.startsWith("h_")) {
                PackGetOtherUserInfoUp  up = new PackGetOtherUserInfoUp();
                up.customer_id = item.targetId;
                up.start(new PackGetOtherUserInfoDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown down) {
                        PackGetOtherUserInfoDown down1 = (PackGetOtherUserInfoDown) down;
                        if (down1.reqSucc) {
                            UserInfo userInfo = new UserInfo(down1.bean.user_id, down1.bean.nickname, Uri.parse(down1.bean.avatar));
                            userInfo.setExtra(down1.bean.sex + "");
                            ToolRongYun.getInstance().setUserInfo(userInfo);
                            // After any successful fetch the whole list is bound again. The next
                            // bind then finds the cached entry and takes the first branch.
                            notifyDataSetChanged();
                        }
                    }
                });

            }
        }
        // The id prefix chooses the corner icon: "world" exactly, then "c_", "m_" or "h_". Any
        // other id hides the icon, which also clears an icon left on a recycled holder.
        if (item.targetId.equals("world")) {
            holder.topIconImage.setVisibility(View.VISIBLE);
            holder.topIconImage.setImageResource(R.mipmap.icon_new_world);
        } else if (item.targetId.startsWith("c_")) {
            holder.topIconImage.setVisibility(View.VISIBLE);
            holder.topIconImage.setImageResource(R.mipmap.img_chat_top_circle);
        } else if (item.targetId.startsWith("m_")) {
            holder.topIconImage.setVisibility(View.VISIBLE);
            holder.topIconImage.setImageResource(R.mipmap.img_chat_top_party);
        } else if (item.targetId.startsWith("h_")) {
            holder.topIconImage.setVisibility(View.VISIBLE);
            holder.topIconImage.setImageResource(R.mipmap.img_chat_top_wd);
        } else {
            holder.topIconImage.setVisibility(View.GONE);
        }


        holder.right_time.setText(item.time);
        holder.content.setText(item.content);
        // The badge shows only for a non-empty count other than "0". For example, "3" shows it,
        // while "" or "0" hides it. The text is set in every case.
        if (!TextUtils.isEmpty(item.un_read_count) && !"0".equals(item.un_read_count)) {
            holder.un_read_count.setVisibility(View.VISIBLE);
        } else {
            holder.un_read_count.setVisibility(View.GONE);
        }
        holder.un_read_count.setText(item.un_read_count);
        // Handlers are attached again on every bind, so each one captures this row's item and
        // position.
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.targetId.equals("world")) {
                    Intent intent = new Intent(mContext, ActivityWorldChat.class);
                    mContext.startActivity(intent);
                } else {
                    // The chat title is the name currently shown in the row, trimmed.
                    ActivityChatNew.toChatRoom(mContext, mDataset.get(position).targetId, holder.user_name.getText().toString().trim(), mDataset.get(position).conversationType.getName());
                    // Clearing the count locally hides the badge as soon as the chat opens,
                    // without waiting for a new conversation query.
                    mDataset.get(position).un_read_count = "";
                    notifyItemChanged(position);
                }

            }
        });

        holder.swipeLayout.findViewById(R.id.btn_set_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.swipeLayout.close();
                // The current isTop is passed as it is. The flag is flipped only in onSuccess, and
                // the fragment then re-sorts through the listener.
                ToolRongYun.getInstance().setMsgTop(item.conversationType, item.targetId, item.isTop, new RongIMClient.ResultCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        if (item.isTop) {
                            item.isTop = false;
                        } else {
                            item.isTop = true;
                        }
                        listener.itemClick(0, 0);
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(mContext, "操作失败", Toast.LENGTH_SHORT).show();
                        // On failure isTop stays unchanged, and binding the row again puts its
                        // controls back into their normal state.
                        notifyItemChanged(position);
                    }
                });
            }
        });
        // Every bind shows the pin button again, so a recycled holder never starts with the first
        // delete tap already taken.
        holder.btn_set_top.setVisibility(View.VISIBLE);
        holder.swipeLayout.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A hidden pin button means the first tap has already happened, so this tap
                // deletes the conversation.
                if (holder.btn_set_top.getVisibility() == View.GONE) {
                    ToolRongYun.getInstance().deleteMag(item.conversationType, item.targetId, new RongIMClient.ResultCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            holder.swipeLayout.close();
                            // The message-id cleanup and the removal from the shared list happen
                            // only after the deletion succeeds.
                            ToolRongYun.getInstance().cleanMsgId(item.targetId, item.conversationType);
                            mDataset.remove(position);
                            notifyDataSetChanged();
                        }
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            holder.swipeLayout.close();
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // The first tap only hides the pin button. Delete is then the only button
                    // left, as a confirmation.
                    holder.btn_set_top.setVisibility(View.GONE);
                }
            }
        });
        if (holder.revealListener == null) {
        holder.revealListener = new SwipeLayout.OnRevealListener() {
            @Override
            public void onReveal(View view, SwipeLayout.DragEdge dragEdge, float v, int i) {
                // A reveal distance of 0 means the panel has closed. The pin button comes back,
                // and the next delete tap starts the two-tap sequence over.
                if (i == 0 && holder.btn_set_top.getVisibility() == View.GONE) {
                    holder.btn_set_top.setVisibility(View.VISIBLE);
                }
            }
        };
        holder.swipeLayout.addRevealListener(R.id.bottom_wrapper_2, holder.revealListener);
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (mDataset == null) {
            return 0;
        }
        return mDataset.size();
    }
    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id.
        return  R.id.sample1;
    }
}
