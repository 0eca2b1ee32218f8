/*
 * Draws each row of a RongCloud chat message list with this app's sender details: time label,
 * name, circular avatar, gender icon and group creator badge. bindView lets the base
 * MessageListAdapter fill the row first, converts the message into an ItemTalk, and hides every
 * optional view. It then shows the left or right side according to the message direction. System
 * notices and recall notices stop before any sender details appear. Creator badges depend on the
 * creator id and chat type held in ToolChat, and a voice playback listener refreshes the whole
 * list when playback starts or stops.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.event.EventRongyunReceived;
import com.valtenix.util_pack.glide.RoundedCornersTransform;
import com.valtenix.util_pack.rongyun.ToolMsgType;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolSys;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.RecallNotificationMessage;

import org.greenrobot.eventbus.EventBus;

public class AdapterProvider extends MessageListAdapter {
    private Context context;
    private ListenerHistory clickListener;
    private RequestOptions optionsRoundImg;

    public AdapterProvider(Context context, ListenerHistory clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;

        // Converts 5 dp to pixels for the current screen density and rounds all four corners of
        // images that use optionsRoundImg.
        RoundedCornersTransform transformation = new RoundedCornersTransform(context, ToolSys.dp2px(context, 5));
        transformation.setNeedCorner(true, true, true, true);
        this.optionsRoundImg = new RequestOptions().transform(transformation);

        // playVoiceListener is a field initializer, which Java runs after super(context) and
        // before this body, so the listener already exists when it is registered here.
        AudioPlayManager.getInstance().setPlayListener(playVoiceListener);
    }

    /**
     * Starting or stopping a voice message redraws every row, so voice bubbles can show their
     * current play state; completion on its own does nothing here.
     */
    private IAudioPlayListener playVoiceListener = new IAudioPlayListener() {
        @Override
        public void onStart(Uri uri) {
            LogUtil.i("znh_chat", "voice start " + uri.getPath());
            notifyDataSetChanged();
        }

        @Override
        public void onStop(Uri uri) {
            LogUtil.i("znh_chat", "voice stop " + uri.getPath());
            notifyDataSetChanged();
        }

        @Override
        public void onComplete(Uri uri) {

        }
    };


    @Override
    protected void bindView(View v, int position, UIMessage data) {
        // The base adapter binds the standard message views first, and everything below only
        // adjusts them, so this call has to come before the changes.
        super.bindView(v, position, data);

        ViewHolder holder = null;
        try {
            // The row's ViewHolder is kept as the view's tag; if the tag is missing or of another
            // type, the outer catch ends the bind.
            holder = (ViewHolder) v.getTag();
            Message msg = data.getMessage();
            if (msg == null || TextUtils.isEmpty(msg.getObjectName())) {
                return;
            }

            if (msg == null || TextUtils.isEmpty(msg.getObjectName())) {
                return;
            }
            // An EventRongyunReceived is posted on every bind, including rebinds caused by
            // scrolling and by the full refreshes from the voice listener.
            EventBus.getDefault().post(new EventRongyunReceived());
            final ItemTalk talk = new ItemTalk(); //rong cloud消息转公司消息
            // ItemTalk.setUserInfo fills sendName, sendIcon, sex and sendId from the message, and
            // the branches below read those fields.
            talk.setUserInfo(msg);
            //TODO 加载时间
            holder.time.setBackgroundResource(R.mipmap.img_temp);
            // The time text comes from initTime and is measured against the clock at bind time, so
            // it changes only when the row is bound again.
            holder.time.setText(initTime(msg));

            try {
                // The font change has its own try, so a failure there does not stop the rest of
                // the bind.
                ToolTextView.getInstance().setTextHnaserRegular(holder.time);
                ToolTextView.getInstance().setTextHnaserRegular(holder.nameView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ImageView leftSex = (ImageView) v.findViewById(R.id.left_sex);
            ImageView rightSex = (ImageView) v.findViewById(R.id.right_sex);
            ImageView right_is_group = (ImageView) v.findViewById(R.id.right_is_group);
            ImageView left_is_group = (ImageView) v.findViewById(R.id.left_is_group);
            try {
                // Rows are recycled, so every optional sender view is hidden first; each branch
                // below turns on only the views it needs.
                right_is_group.setVisibility(View.GONE);
                left_is_group.setVisibility(View.GONE);
                holder.leftIconView.setVisibility(View.GONE);
                holder.rightIconView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                leftSex.setVisibility(View.GONE);
                rightSex.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //系统消息
            if (msg.getObjectName().equals(ToolMsgType.SystemMy) || msg.getObjectName().equals(ToolMsgType.System)
                    || msg.getObjectName().equals(ToolMsgType.LeaveGroupMsg)
                    || msg.getObjectName().equals(ToolMsgType.BackMsg)
                    || msg.getObjectName().equals(ToolMsgType.SuperTruthAnswerMsg)) {
                //不显示名字和头像
                try {
                    // Messages of the five system notice types show no name, avatar, gender or
                    // badge, so the views are hidden again and the bind stops here.
                    right_is_group.setVisibility(View.GONE);
                    left_is_group.setVisibility(View.GONE);
                    holder.leftIconView.setVisibility(View.GONE);
                    holder.rightIconView.setVisibility(View.GONE);
                    holder.nameView.setVisibility(View.GONE);
                    leftSex.setVisibility(View.GONE);
                    rightSex.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Recalled messages also stop here, after the reset has left the name and avatars
            // hidden.
            if (msg.getContent() instanceof RecallNotificationMessage) {
                return;
            }
            //TODO 加载显示
            try {
                // From here the sender name is shown, and the avatar and gender views stay hidden
                // until the message direction picks a side.
                holder.nameView.setVisibility(View.VISIBLE);
                holder.leftIconView.setVisibility(View.GONE);
                holder.rightIconView.setVisibility(View.GONE);
                leftSex.setVisibility(View.GONE);
                rightSex.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Messages this device sent are drawn on the right, and received ones on the left.
            if (data.getMessageDirection() == Message.MessageDirection.SEND) {
                try {
                    holder.nameView.setText(talk.sendName + "");
                    holder.rightIconView.setVisibility(View.VISIBLE);
                    rightSex.setVisibility(View.VISIBLE);
                    // sex comes from the sender's user info: "1" picks the male icon and
                    // placeholder, and "2" picks the female ones. A null sex throws here, and the
                    // catch below ends this side's setup.
                    if (talk.sex.equals("1")) {
                        Glide.with(context)
                                .load(talk.sendIcon)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .placeholder(R.mipmap.default_man)
                                .error(R.mipmap.default_man)
                                .into(holder.rightIconView);
                        rightSex.setImageResource(R.mipmap.icon_gender_male);
                    } else if (talk.sex.equals("2")) {
                        Glide.with(context)
                                .load(talk.sendIcon)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .placeholder(R.mipmap.defimg_woman)
                                .error(R.mipmap.defimg_woman)
                                .into(holder.rightIconView);
                        rightSex.setImageResource(R.mipmap.icon_gender_female);
                    } else {
                        try {
                            // With no known gender, the default male image is used, the gender
                            // icon is hidden, and ToolRongYun is asked for the sender's info
                            // again; its return value is not used here.
                            Glide.with(context)
                                    .load(talk.sendIcon)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .placeholder(R.mipmap.default_man)
                                    .error(R.mipmap.default_man)
                                    .into(holder.rightIconView);
                            rightSex.setVisibility(View.GONE);
                            ToolRongYun.getInstance().getUserInfo(data.getMessage().getSenderUserId()); //自己更新自己

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    holder.rightIconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping your own avatar opens the profile of the logged-in user from
                            // ConfigInfo; the id must be a numeric string, or parseInt throws when
                            // the avatar is tapped.
                            ActivityUserProfile.goUserProfile(context, Integer.parseInt(ConfigInfo.getInstance().getUserInfo().user_id));
                        }
                    });
                    // The creator badge shows only when the sender id equals the creator id saved
                    // in ToolChat and the open conversation is a group.
                    if (ToolChat.getInstance().IAmCreate(talk.sendId)) {
                        if (ToolChat.getInstance().isGroup())
                            right_is_group.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // A sender id of "-1", or an order-related SystemRequestMsg, is drawn as a
                    // system message with a fixed icon and label.
                    if (talk.sendId.equals("-1") || msg.getObjectName().equals(ToolMsgType.SystemRequestMsg)) {
                        //系统消息
                        holder.leftIconView.setVisibility(View.VISIBLE);
                        holder.leftIconView.setAvatar("-1", "系统消息", R.mipmap.icon_chat_system);
                        holder.nameView.setText("系统消息");
                        // Clears any listener left on a recycled avatar, so the system avatar does
                        // nothing when tapped.
                        holder.leftIconView.setOnClickListener(null);
                        leftSex.setVisibility(View.GONE);
                    } else {
                        holder.nameView.setText(talk.sendName + "");
                        holder.leftIconView.setVisibility(View.VISIBLE);
                        leftSex.setVisibility(View.VISIBLE);
                        // Applies the same gender rules as the sent side to the left avatar and
                        // gender icon.
                        if (talk.sex.equals("1")) {
                            leftSex.setImageResource(R.mipmap.icon_gender_male);
                            Glide.with(context)
                                    .load(talk.sendIcon)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .placeholder(R.mipmap.default_man)
                                    .error(R.mipmap.default_man)
                                    .into(holder.leftIconView);
                        } else if (talk.sex.equals("2")) {
                            leftSex.setImageResource(R.mipmap.icon_gender_female);
                            Glide.with(context)
                                    .load(talk.sendIcon)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .placeholder(R.mipmap.defimg_woman)
                                    .error(R.mipmap.defimg_woman)
                                    .into(holder.leftIconView);
                        } else {
                            try {
                                // As on the sent side, an unknown gender falls back to the default
                                // image and triggers another user info lookup.
                                Glide.with(context)
                                        .load(talk.sendIcon)
                                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                        .placeholder(R.mipmap.default_man)
                                        .error(R.mipmap.default_man)
                                        .into(holder.leftIconView);
                                leftSex.setVisibility(View.GONE);
                                ToolRongYun.getInstance().getUserInfo(data.getMessage().getSenderUserId()); //更新对方信息

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        holder.leftIconView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The listener runs later than the bind, so it repeats the system
                                // sender test; a non-numeric sendId would throw in parseInt.
                                if (!talk.sendId.equals("-1")) {
                                    ActivityUserProfile.goUserProfile(context, Integer.parseInt(talk.sendId));
                                }
                            }
                        });
                        // Applies the same creator badge rule as for sent messages, on the left
                        // side.
                        if (ToolChat.getInstance().IAmCreate(talk.sendId)) {
                            if (ToolChat.getInstance().isGroup())
                                left_is_group.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            // Any other failure is only printed, which leaves the row with whatever views were set
            // before it.
            e.printStackTrace();
        }

    }

    /**
     * 初始化用户信息
     *
     * @param data
     * @param talk
     */
    private void setUserInfo(Message data, ItemTalk talk) {
        //根据ID 获取用户信息，并设置值
        //即时通讯module 方法
        UserInfo userInfo = ToolRongYun.getInstance().getUserInfo(data.getSenderUserId());
        //公司消息
        if (userInfo != null) {
            // talk is filled only when ToolRongYun returns user info for the sender, and otherwise
            // keeps its previous values. The extra field carries the gender code.
            talk.sendIcon = userInfo.getPortraitUri().toString();
            talk.sendName = userInfo.getName();
            talk.sendId = data.getSenderUserId();
            talk.sex = userInfo.getExtra();
        }
    }

    /**
     * 初始化时间
     */
    private String initTime(Message data) {
        String time = "";
        // Elapsed time is the current clock minus the send time, in milliseconds; a send time
        // ahead of the clock gives a negative value, which falls into the first bucket.
        long timeMini = data.getSentTime();
        long currSys = System.currentTimeMillis();
        // currSys - timeMini 为过去的毫秒数
        if (currSys - timeMini < 1000 * 60) {//一分
            time = "刚刚";
        } else if (currSys - timeMini < 1000 * 60 * 60) {//一小时
            // Whole units are truncated, so 150,000 ms divided by 60,000 gives 2 minutes ago.
            time = (int) ((currSys - timeMini) / (1000 * 60)) + "分钟前";
        } else if (currSys - timeMini < 1000 * 60 * 60 * 24) {//一天
            // 90 minutes is 5,400,000 ms, which fails the hour test and passes the day test, and
            // 5,400,000 / 3,600,000 gives 1 hour ago.
            time = (int) ((currSys - timeMini) / (1000 * 60 * 60)) + "小时前";
        } else if (currSys - timeMini <= 1000 * 60 * 60 * 24 * 3) {//三天
            // Up to exactly three days the whole number of days is shown, so 2.5 days becomes 2
            // days ago; the largest constant, 259,200,000, still fits in an int.
            time = (int) ((currSys - timeMini) / (1000 * 60 * 60 * 24)) + "天前";
        } else {//三天以上统一显示3天前
            // Anything older keeps showing 3 days ago, whatever its real age.
            time = "3天前";
        }
        return time;
    }
}
