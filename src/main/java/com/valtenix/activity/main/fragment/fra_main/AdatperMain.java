/*
 * Binds a list of user cards into a RecyclerView. While more pages are expected, it adds one extra
 * progress row at the end. Each card shows a photo or a video, the name sized by its length, age
 * and star sign taken from the birthday, a level badge, online status and an action button.
 * Binding the trailing row calls the listener with (0,0) so the owner can fetch the next page.
 * Pressing the action of a non-friend calls the listener with (1, position). The hasMore flag
 * drives both the item count and the view type, so the owner must change it together with the list
 * before notifying.
 */
package com.valtenix.activity.main.fragment.fra_main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtenix.R;
import com.valtenix.activity.main.fragment.fra_main.temp.ItemMainPager;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolLevel;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.JZVideoPlayerStandardMy;
import com.valtenix.util_pack.view.WDUserIcon;

import java.util.Calendar;
import java.util.List;

public class AdatperMain extends RecyclerView.Adapter {

    /**
     * Positions 0 to size-1 map to this list. When hasMore is set, index size is the progress row.
     */
    private List<ItemMainPager> dataList;
    private Context context;
    private Drawable drawable;
    private Drawable empty;
    private boolean hasMore = false;
    private ItemListener listener;

    public AdatperMain(List<ItemMainPager> dataList, Context context,ItemListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_black_like);
        drawable = new BitmapDrawable(bitmap);
        empty = new BitmapDrawable();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_main, viewGroup, false);
        return new ItemMainHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder returns only ItemMainHolder.
        ItemMainHolder itemMainHolder = (ItemMainHolder) holder;
        LogUtil.i("znh_user_data", position + " size=" + dataList.size() + "    view=" + getItemViewType(position));

        // Type 1 is the progress row at index size and reads no data, so dataList.get is reached
        // only for real items.
        if (getItemViewType(position) == 1) {
            itemMainHolder.showProgress.setVisibility(View.VISIBLE);
            itemMainHolder.layoutContent.setVisibility(View.GONE);
        } else {
            itemMainHolder.layoutContent.setVisibility(View.VISIBLE);
            itemMainHolder.showProgress.setVisibility(View.GONE);
            setUserMsgInfo(itemMainHolder, dataList.get(position),position);
        }

        // the trailing progress row triggers loading of the next page
        if (hasMore && position == dataList.size() && dataList.size() > 0) {
            LogUtil.i("znh_main", "loading more data");
            // Code 0 asks for the next page. It fires every time the progress row is bound, so the
            // owner must tolerate repeated calls. With an empty list the progress row shows but no
            // load is requested.
            listener.itemClick(0,0);
        }
    }


    /**
     * Every view of the card is set in both directions, content and visibility alike, because
     * holders are recycled and would otherwise keep values from the previous user. pos is captured
     * for the action button's callback.
     */
    private void setUserMsgInfo(@NonNull final ItemMainHolder itemMainHolder, final ItemMainPager bean,int pos) {

        // With no photo, any earlier load is cleared and only sex "1" sets a default image;
        // otherwise the image view is left empty.
        if (TextUtils.isEmpty(bean.photos)) {
            Glide.with(context).load((String) null).into(itemMainHolder.imageView);
            if (bean.sex.equals("1")) {
                itemMainHolder.imageView.setImageResource(R.mipmap.img_view_def);
            }
        } else {
            Glide.with(context).load(bean.photos).into(itemMainHolder.imageView);
        }


        itemMainHolder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.id)) {
                    // bean.id must be numeric here, or Integer.parseInt throws inside the click
                    // handler.
                    ActivityUserProfile.goUserProfile(context, Integer.parseInt(bean.id));
                }
            }
        });

        // Font size steps down with trimmed length: up to 6 characters gets 19sp, 7 to 8 gets
        // 16sp, and longer names get 13sp. For example, a 7-character name gets 16.
        String name = bean.nickname.trim();
        if (name.length() <= 6) {
            itemMainHolder.userName.setTextSize(19);
        } else if (name.length() <= 8) {
            itemMainHolder.userName.setTextSize(16);
        } else {
            itemMainHolder.userName.setTextSize(13);
        }
        itemMainHolder.userName.setText("" + name);
        if (!TextUtils.isEmpty(bean.birthday)) {
            // Expects year-month-day. Age is the current year minus the birth year, less one until
            // this year's birthday. Fewer than three parts or a non-number lands in the catch, which
            // shows the text before the first "-".
            String[] birth = bean.birthday.split("-");
            try {
                int year = Integer.parseInt(birth[0]);
                int month = Integer.parseInt(birth[1]);
                int day = Integer.parseInt(birth[2]);
                Calendar calendar = Calendar.getInstance();
                int now = calendar.get(Calendar.YEAR);
                year = now - year;
                // Calendar.MONTH counts from 0, hence the +1. For example, birth month 8 with
                // current month 6 takes one year off. The same month with today's day before the
                // birth day also takes one year off.
                if (calendar.get(Calendar.MONTH) + 1 < month
                        || (calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.DAY_OF_MONTH) < day)) {
                    year--;
                }
                // The text shows the age, the star sign from month and day, then last_position, or
                // the out_china string when last_position is empty.
                itemMainHolder.userInfo.setText(" " + year + "岁   " + ToolSys.getAstro(context,month, day)
                        + "   " + (TextUtils.isEmpty(bean.last_position) ? context.getString(R.string.out_china) : bean.last_position));
            } catch (Exception e) {
                e.printStackTrace();
                itemMainHolder.userInfo.setText(" " + birth[0] + "   " + bean.last_position);
            }
        } else {
            // Reached when birthday is empty, so the text is mostly last_position.
            itemMainHolder.userInfo.setText(" " + bean.birthday + "  " + bean.last_position);
        }
        // The badge is shown only for levels above 0. Its text, colour and background are still
        // set on every bind, with colour and background looked up from ToolLevel by level.
        if (bean.level > 0) {
            itemMainHolder.userLevel.setVisibility(View.VISIBLE);
        } else {
            itemMainHolder.userLevel.setVisibility(View.GONE);
        }
        itemMainHolder.userLevel.setText("" + bean.level);
        itemMainHolder.userLevel.setTextColor(context.getResources().getColor(ToolLevel.getLevelTxtColor(bean.level)));
        itemMainHolder.userLevel.setBackgroundResource(ToolLevel.getLevelBg(bean.level));

        // With no heartbeat text the online row is hidden. Otherwise, show_online "1" shows that
        // text and any other value shows the hint_self string, both with the same icon.
        if (TextUtils.isEmpty(bean.last_heart_time_show)) {
            itemMainHolder.textOnLine.setVisibility(View.GONE);
            itemMainHolder.imageOnlieLeftIcon.setVisibility(View.GONE);
            itemMainHolder.textOnLine.setText("");
        } else {
            itemMainHolder.textOnLine.setVisibility(View.VISIBLE);
            itemMainHolder.imageOnlieLeftIcon.setVisibility(View.VISIBLE);
            if (bean.show_online.equals("1")) {
                itemMainHolder.textOnLine.setText(bean.last_heart_time_show);
                itemMainHolder.imageOnlieLeftIcon.setImageResource(R.mipmap.icon_state_zaixian_y);
            } else {
                itemMainHolder.textOnLine.setText(context.getString(R.string.hint_self));
                itemMainHolder.imageOnlieLeftIcon.setImageResource(R.mipmap.icon_state_zaixian_y);
            }

        }


        itemMainHolder.icon_layout.setUser(bean.avatar,bean.sex);

        // The tag holds the current video URL, or an empty string when there is no video.
        if (TextUtils.isEmpty(bean.videos)) {
                itemMainHolder.videoplayer.setVisibility(View.GONE);
            itemMainHolder.videoplayer.setTag("");
        } else {
            itemMainHolder.videoplayer.setVisibility(View.VISIBLE);
            itemMainHolder.videoplayer.setUp(bean.videos, JZVideoPlayerStandardMy.SCREEN_WINDOW_NORMAL, "");
            LogUtil.i("znh_play_view", bean.videos);
            itemMainHolder.videoplayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The thumbnail is the card's photo URL, cropped to fill the player.
            Glide.with(context).load(bean.photos).into(itemMainHolder.videoplayer.thumbImageView);
            itemMainHolder.videoplayer.setTag(bean.videos);

        }

        itemMainHolder.userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(bean.id)) {
                    ActivityUserProfile.goUserProfile(context, Integer.parseInt(bean.id));
                }
            }
        });

        // The user's own card hides the action area. The comparison is done as strings, so user_id
        // is turned into text first.
        if (bean.id.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
            itemMainHolder.layout_to_do.setVisibility(View.GONE);
        } else {
            itemMainHolder.layout_to_do.setVisibility(View.VISIBLE);
            itemMainHolder.imageIconView.setVisibility(View.VISIBLE);
            // Friends get the chat icon and label. Others get the like icon, labelled
            // to_add_friend when their sex matches the current user's and has_like when it
            // differs.
            if (bean.isFriend) {
                itemMainHolder.imageIconView.setImageResource(R.mipmap.icon_liaoliao);
                itemMainHolder.addUserFriend.setText(context.getResources().getString(R.string.chat_to));
            } else {
                if (bean.sex.equals("" + ConfigInfo.getInstance().getUserInfo().sex)) {
                    itemMainHolder.addUserFriend.setText(context.getResources().getString(R.string.to_add_friend));
                } else {
                    itemMainHolder.addUserFriend.setText(context.getResources().getString(R.string.has_like));
                }
                itemMainHolder.imageIconView.setImageResource(R.mipmap.icon_black_like);
            }
        }

        // pos is the position at bind time, so it can be stale if the list changes without a
        // rebind.
        itemMainHolder.layout_to_do.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isFriend) {
                    ActivityChatNew.toChatPrivate(context, bean.id, bean.nickname);
                } else {
                    listener.itemClick(1,pos);
                }
            }
        });

    }

    /**
     * Set this before notifying the adapter, since getItemCount and getItemViewType read it
     * directly.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    @Override
    public int getItemViewType(int position) {
        // Index dataList.size() exists only when hasMore adds one to the count. For example, 15
        // items give 16 rows, with row 15 as the progress row.
        if (hasMore && position == dataList.size()) return 1;
        return 0;
    }

    @Override
    public int getItemCount() {
        if (hasMore)
            return dataList.size() + 1;
        return dataList.size();
    }

    /**
     * Looks up every view once per inflated row and configures the video player here rather than
     * on each bind.
     */
    private class ItemMainHolder extends RecyclerView.ViewHolder {
        private JZVideoPlayerStandardMy videoplayer;
        private WDUserIcon icon_layout;
        private ImageView imageView;
        private ImageView imageIconView;
        private View userInfoLayout;
        private TextView userName;
        private TextView userInfo;
        private TextView addUserFriend;
        private RelativeLayout layoutContent;
        private RelativeLayout showProgress;
        private TextView userLevel;
        private TextView textOnLine;
        private ImageView imageOnlieLeftIcon;
        private LinearLayout layout_to_do;

        public ItemMainHolder(@NonNull View itemView) {
            super(itemView);
            layout_to_do = itemView.findViewById(R.id.layout_to_do);
            imageOnlieLeftIcon = itemView.findViewById(R.id.imageOnlieLeftIcon);
            textOnLine = itemView.findViewById(R.id.textOnLine);
            videoplayer = itemView.findViewById(R.id.videoplayer);
            videoplayer.setHitProgress(true);
            videoplayer.setRingPlay(true);
            videoplayer.setPadingLoadingToBotton(50);

            icon_layout = itemView.findViewById(R.id.icon_layout);


            imageView = itemView.findViewById(R.id.imageview);
            imageIconView = itemView.findViewById(R.id.imageIconView);
            userInfoLayout = itemView.findViewById(R.id.userInfoLayout);
            userName = itemView.findViewById(R.id.userName);
            userInfo = itemView.findViewById(R.id.userInfo);
            addUserFriend = itemView.findViewById(R.id.addUserFriend);
            layoutContent = itemView.findViewById(R.id.layoutContent);
            showProgress = itemView.findViewById(R.id.showProgress);
            userLevel = itemView.findViewById(R.id.userLevel);
            ToolTextView.getInstance().setTextDidot(userLevel);
        }
    }
}
