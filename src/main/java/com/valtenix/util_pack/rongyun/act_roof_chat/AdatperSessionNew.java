/*
 * Renders a RongIM chat message list in which each row inflates one layout that holds both a
 * right-hand set of bubbles for the current user's messages and a left-hand set for everyone else.
 * On each bind, bindView turns the SDK message into an ItemTalk through setUserInfo, msgChangeTalk
 * and initTime, hides one side, and hands the ItemTalk to initMySelfInfo or initOtherData. Those
 * two methods reset every sub-layout to GONE and reveal the one that matches itemType. Taps are
 * not acted on here: they go to ListenerHistory.itemClick with a numeric code, or out as EventBus
 * posts. Shared state includes the AudioPlayManager singleton, whose start and stop callbacks
 * refresh the list, a handler that stops playback after a delay, the last bound own challenge row
 * that later notifications settle, and the map views the host releases through Destory.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valtenix.ApplicationWork;
import com.valtenix.R;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.event.EventFinish;
import com.valtenix.util_pack.event.EventLevelRoom;
import com.valtenix.util_pack.event.EventMapClick;
import com.valtenix.util_pack.glide.RoundedCornersTransform;
import com.valtenix.util_pack.rongyun.AndroidRoofEmoji;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.self_bean.ChallengeMsg;
import com.valtenix.util_pack.rongyun.self_bean.EmoticanMsg;
import com.valtenix.util_pack.rongyun.self_bean.FightEverydayAnswer;
import com.valtenix.util_pack.rongyun.self_bean.FriendRequestMsg;
import com.valtenix.util_pack.rongyun.self_bean.GetPositionMsg;
import com.valtenix.util_pack.rongyun.self_bean.LeaveChatGroupMsg;
import com.valtenix.util_pack.rongyun.self_bean.NotificationMessage;
import com.valtenix.util_pack.rongyun.self_bean.RedPacketMsg;
import com.valtenix.util_pack.rongyun.self_bean.SendPositionMsg;
import com.valtenix.util_pack.rongyun.self_bean.SubmitChallengeMsg;
import com.valtenix.util_pack.rongyun.self_bean.SuperTruthAnswerMsg;
import com.valtenix.util_pack.rongyun.self_bean.SuperTruthMsg;
import com.valtenix.util_pack.rongyun.self_bean.SystemMsg;
import com.valtenix.util_pack.rongyun.self_bean.SystemRequestMsg;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;
import com.valtenix.util_pack.view.WDUserIcon;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：会话列表
 */

public class AdatperSessionNew extends MessageListAdapter {
    private final String endUrl = "";
    /**
     * Map views collected by both holders, so that Destory can call onDestroy on each one.
     */
    private List<TextureMapView> TextureMapViewList = new ArrayList<>();
    /**
     * Glide options with a 5dp rounded-corner transform on all four corners. They are built once
     * in the constructor and reused for challenge cover images on both sides and in the invitation
     * variant.
     */
    private RequestOptions optionsRoundImg;
    /**
     * Context kept from the constructor. It serves resource lookups, Glide requests, the
     * long-press popup, the clipboard service and profile navigation.
     */
    private Context context;
    /**
     * Receives forwarded taps as itemClick(code, position, item). The code depends on both the
     * message type and the side: the same type can send 0 on the own side and -1 or 1 on the
     * other. A new branch must reuse codes the host already interprets. The field may be null
     * because most call sites test it first.
     */
    private ListenerHistory clickListener;
    /**
     * The popup and its two text entries are replaced on every showPowWindow call, so these fields
     * only refer to the most recently opened popup.
     */
    PopupWindow popupWindow;
    TextView deleteItem;
    TextView copyItem;
    /**
     * The most recently bound own WD:SubmitChallengeMsg row, which also covers
     * WD:FightEverydayAnswer rows because msgChangeTalk maps them to that type. Later notification
     * rows compare against it to record a review result on it. It starts as an empty ItemTalk and
     * is swapped for the bound item in initMySelfInfo.
     */
    private ItemTalk lastFight = new ItemTalk();
    /**
     * Adapter position of lastFight. It stays -1 until an own challenge row is bound, and the
     * settle checks in msgChangeTalk treat -1 as "nothing to settle".
     */
    private int lastFightPos = -1;
    /**
     * Sender id that initOtherData treats as the system account: the row gets the built-in system
     * avatar, no creator badge and no profile link on tap.
     */
    private final String systemId = "-1";
    /**
     * The voice click handlers send message 0 with a delay of (duration + 1) seconds, so a
     * 4-second clip schedules 5000 ms. When it arrives, this stops whatever is playing and
     * refreshes the list. Because it uses the no-argument Handler constructor, it runs on the
     * looper of the thread that creates the adapter.
     */
    private Handler handlderTimeVoiceToStop = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AudioPlayManager.getInstance().stopPlay();
            // Rebinding makes each visible voice row re-read isPlaying and the playing URI, so its
            // icon animation returns to the idle frame.
            AdatperSessionNew.this.notifyDataSetChanged();
        }
    };

    /**
     * Builds the shared Glide options and makes playVoiceListener the player's listener, so start
     * and stop callbacks from AudioPlayManager refresh this list. clickListener may be null, since
     * the click handlers test it before forwarding.
     */
    public AdatperSessionNew(Context context, ListenerHistory clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        // The corner radius is 5dp converted to pixels with ToolSys.dp2px, and setNeedCorner(true,
        // true, true, true) rounds every corner rather than a chosen subset.
        RoundedCornersTransform transform = new RoundedCornersTransform(context, ToolSys.dp2px(context, 5f));
        transform.setNeedCorner(true, true, true, true);
        optionsRoundImg = new RequestOptions().transform(transform);

        // AudioPlayManager is a singleton, so creating a second adapter re-points this listener to
        // the newer instance.
        AudioPlayManager.getInstance().setPlayListener(playVoiceListener);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        // Inflates the combined layout with group as parent but unattached, so the parent's layout
        // params apply. One view serves both sides.
        View itemView = LayoutInflater.from(group.getContext()).inflate(R.layout.item_all_chat_view, group, false);

        HolderChat chat = new HolderChat();
        chat.otherTalk = new HolderOtherTalk(itemView);
        chat.myTalk = new HolderMyTalk(itemView);
        // Both holders look up their views in this same item view, and the tag lets bindView reach
        // them without further lookups on recycled rows.
        itemView.setTag(chat);
        return itemView;
    }

    /**
     * Builds a fresh ItemTalk on every bind, so per-row state comes from the SDK message and its
     * extra string rather than from the adapter. Rows whose message is null or has an empty object
     * name are left exactly as last bound.
     */
    @Override
    protected void bindView(View view, int position, UIMessage data) {
        io.rong.imlib.model.Message rongyunMsg = data.getMessage();
        HolderChat holderChat = (HolderChat) view.getTag();

        if (rongyunMsg != null && !TextUtils.isEmpty(rongyunMsg.getObjectName())) {
            ItemTalk beanItem = new ItemTalk();
            // setUserInfo runs first so that msgChangeTalk can override avatar, name, sex and
            // sender id for WD:SystemRequestMsg, whose payload carries its own. initTime needs
            // only the sent time and the previous item, so its position in the sequence does not
            // matter.
            setUserInfo(rongyunMsg, beanItem);
            msgChangeTalk(position, rongyunMsg, beanItem);
            initTime(position, rongyunMsg, beanItem);

            final HolderMyTalk holderMyTalk = holderChat.myTalk;
            final HolderOtherTalk holderOtherTalk = holderChat.otherTalk;

            // Returns before touching either side when the inflated layout lacks one of the two
            // root containers, because every line below dereferences both roots.
            if (holderOtherTalk.layout_root_other == null || holderMyTalk.layout_root_my == null) {
                return;
            }

            // The sender id is compared as a string against the logged-in user's id. A match
            // selects the right-hand layout, and every other sender, including the system id "-1",
            // takes the left-hand one.
            if (ConfigInfo.getInstance().getUserInfo().user_id.equals("" + rongyunMsg.getSenderUserId())) {
                LogUtil.i("znh_adapter", "my=" + ConfigInfo.getInstance().getUserInfo().user_id + "     " + rongyunMsg.getSenderUserId() + "     " + rongyunMsg.getObjectName());
                holderOtherTalk.layout_root_other.setVisibility(View.GONE);
                // These three object names are hidden whichever side they arrive on, so such a
                // message occupies a row with both roots GONE and no visible content.
                if (rongyunMsg.getObjectName().equals("WD:SystemChallengeMsg") || rongyunMsg.getObjectName().equals("WD:FightEveryday") || rongyunMsg.getObjectName().equals("WD:FightEverydayAuditing")) {
                    holderMyTalk.layout_root_my.setVisibility(View.GONE);
                } else {
                    holderMyTalk.layout_root_my.setVisibility(View.VISIBLE);
                    initMySelfInfo(holderMyTalk, position, beanItem);
                }
            } else {
                LogUtil.i("znh_adapter", "other=" + ConfigInfo.getInstance().getUserInfo().user_id + "     " + rongyunMsg.getSenderUserId() + "     " + rongyunMsg.getObjectName());
                // The own-side root is hidden before the other side is filled, so a recycled row
                // that last showed an own message does not keep its right-hand bubble.
                holderMyTalk.layout_root_my.setVisibility(View.GONE);
                if (rongyunMsg.getObjectName().equals("WD:SystemChallengeMsg") || rongyunMsg.getObjectName().equals("WD:FightEveryday") || rongyunMsg.getObjectName().equals("WD:FightEverydayAuditing")) {
                    holderOtherTalk.layout_root_other.setVisibility(View.GONE);
                } else {
                    holderOtherTalk.layout_root_other.setVisibility(View.VISIBLE);
                    initOtherData(holderOtherTalk, position, beanItem);
                }
            }
        }
    }

    /**
     * Looks the sender up in ToolRongYun's user cache and copies portrait URI, name and the
     * UserInfo extra, which the icon widgets use as the sex value. When no UserInfo is found these
     * fields stay as the new ItemTalk holds them. msgChangeTalk still sets sendId from the
     * message.
     */
    private void setUserInfo(io.rong.imlib.model.Message rongyunMsg, ItemTalk beanItem) {
        UserInfo userInfo = ToolRongYun.getInstance().getUserInfo(rongyunMsg.getSenderUserId());
        if (userInfo != null) {
            // The portrait is stored as a string, and WDUserIcon.setUser later loads it together
            // with the sex value.
            beanItem.sendIcon = userInfo.getPortraitUri().toString();
            beanItem.sendName = userInfo.getName();
            beanItem.sendId = rongyunMsg.getSenderUserId();
            beanItem.sex = userInfo.getExtra();
        }
    }

    /**
     * Builds the relative timestamp label. The first row gets one on every bind. A later row gets
     * one only when more than 3 minutes (180000 ms) separate it from the previous item; otherwise
     * time is empty and the bind code hides the time view. Example: previous sent 10:00:00, this
     * one 10:02:30, gap 150000 ms, so no label. The SimpleDateFormat built here is not used in the
     * computation.
     */
    private void initTime(int position, io.rong.imlib.model.Message rongyunMsg, ItemTalk beanItem) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long sendTime = rongyunMsg.getSentTime();
        long valueTime;
        // Age is measured against the device clock at bind time, so a label only advances when the
        // row is rebound, for instance by one of the many notifyDataSetChanged calls.
        if (position == 0) {
            valueTime = System.currentTimeMillis() - sendTime;
            // Thresholds: under 1 minute gives "刚刚"; under 1 hour, whole minutes; under 24 hours,
            // whole hours; up to 3 days, whole days; anything older is clamped to "3天前". Integer
            // division truncates, so 150000 ms gives 2 minutes. 26 hours is 93600000 ms: it fails
            // the 24-hour test and yields 1 day.
            if (valueTime < 1000 * 60) {
                beanItem.time = "刚刚";
            } else if (valueTime < 1000 * 60 * 60) {
                int value = (int) (valueTime / 1000 / 60);
                beanItem.time = value + "分钟前";
            } else if (valueTime < 1000 * 60 * 60 * 24) {
                int value = (int) (valueTime / 1000 / 60 / 60);
                beanItem.time = value + "小时前";
            } else if (valueTime <= 1000 * 60 * 60 * 24 * 3) {
                int value = (int) (valueTime / 1000 / 60 / 60 / 24);
                beanItem.time = value + "天前";
            } else {
                beanItem.time = "3天前";
            }
        } else {
            // Reads the previous adapter item's sent time through getItem. If that item is newer,
            // the gap is negative, fails the 3-minute test, and leaves the label empty.
            long lastTime = getItem(position - 1).getMessage().getSentTime();
            long time = sendTime - lastTime;
            // The same label ladder as the first-row case is repeated here for rows that start a
            // new time group.
            if (time > 1000 * 60 * 3) {
                valueTime = System.currentTimeMillis() - sendTime;
                if (valueTime < 1000 * 60) {
                    beanItem.time = "刚刚";
                } else if (valueTime < 1000 * 60 * 60) {
                    int value = (int) (valueTime / 1000 / 60);
                    beanItem.time = value + "分钟前";
                } else if (valueTime < 1000 * 60 * 60 * 24) {
                    int value = (int) (valueTime / 1000 / 60 / 60);
                    beanItem.time = value + "小时前";
                } else if (valueTime <= 1000 * 60 * 60 * 24 * 3) {
                    int value = (int) (valueTime / 1000 / 60 / 60 / 24);
                    beanItem.time = value + "天前";
                } else {
                    beanItem.time = "3天前";
                }
            } else {
                beanItem.time = "";
            }
        }
    }

    /**
     * Copies the common fields of the SDK message into the ItemTalk, then branches on the object
     * name to fill the type-specific fields. Several names are folded into another layout's
     * itemType: WD:InfoNtf, RC:RcNtf and WD:SuperTruthAnswerMsg become RC:InfoNtf, RC:ImgTextMsg
     * becomes RC:TxtMsg, WD:FightEverydayAnswer becomes WD:SubmitChallengeMsg, and a
     * WD:ChallengeMsg with fight_type_id "1" becomes WD:FriendRequestMsg. Some branches also post
     * EventBus events or persist a challenge result while binding.
     */
    private void msgChangeTalk(int position, io.rong.imlib.model.Message rongyunMsg, ItemTalk beanItem) {
        beanItem.msgResourceContent = rongyunMsg.getContent();
        // The raw content is cast back to VoiceMessage by the voice branches for playback and URI
        // comparison. The raw message is what showPowWindow hands to RongIM to recall.
        beanItem.msg = rongyunMsg;

        // A FAILED sent status shows the error icon on own rows. Every other status, including one
        // still sending, hides it.
        if(rongyunMsg.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED){
            beanItem.sendErr =  true;
        } else
            beanItem.sendErr =  false;

        beanItem.msgId = rongyunMsg.getMessageId();
        // extra is the message's local extra string and serves as a per-row state marker. Whether
        // it is empty, and in places its exact value, decides whether a card is dimmed, which
        // result text is shown and whether the unread dot appears.
        beanItem.extra = rongyunMsg.getExtra();
        beanItem.sendId = rongyunMsg.getSenderUserId();
        beanItem.recId = rongyunMsg.getTargetId();
        // itemType starts as the object name. The branches below overwrite it when a message
        // reuses another type's layout, and both bind methods switch on this value, not on the
        // object name.
        beanItem.itemType = rongyunMsg.getObjectName();
        beanItem.sendTime = rongyunMsg.getSentTime();
        // remark receives the remote URI whenever there is one. The full and thumbnail URLs are
        // set to the remote URI only when both a local and a remote URI exist, and a non-empty
        // thumbnail URI then overrides contentThuImg. A message with only a local URI and no
        // thumbnail therefore leaves contentThuImg unset here.
        if (rongyunMsg.getObjectName().equals("RC:ImgMsg")) {
            ImageMessage imageMessage = (ImageMessage) rongyunMsg.getContent();
            Uri uri = imageMessage.getRemoteUri();
            Uri localUri = imageMessage.getMediaUrl();
            if (uri != null) {
                beanItem.remark = uri.toString();
            }

            if (localUri != null && uri != null) {
                beanItem.contentImg = uri.toString();
                beanItem.contentThuImg = uri.toString();
            }

            // The thumbnail URI wins over the remote URI because it is assigned last. A 1:1
            // remote-only image with a thumbnail ends with contentImg unset but contentThuImg
            // filled.
            Uri thumbUri = imageMessage.getThumUri();
            if (thumbUri != null && !TextUtils.isEmpty(thumbUri.toString())) {
                beanItem.contentThuImg = thumbUri.toString();
            }
        } else if (rongyunMsg.getObjectName().equals("WD:InfoNtf")) {
            // The text depends on the addressee. With no to_user_id everyone sees message. When
            // to_user_id names the current user, that user sees sender_msg instead, and anyone
            // else sees message.
            NotificationMessage notificationMessage = (NotificationMessage) rongyunMsg.getContent();
            if(notificationMessage.getTo_user_id() == null){
                beanItem.content = notificationMessage.getMessage();
            } else{
                if(notificationMessage.getTo_user_id().equals(""+ConfigInfo.getInstance().getUserInfo().user_id)){
                    beanItem.content = notificationMessage.getSender_msg();
                } else{
                    beanItem.content = notificationMessage.getMessage();
                }
            }

            // Folded into the centered system-line layout used for SDK information notifications.
            beanItem.itemType = "RC:InfoNtf";

            // Settles the last own challenge row from a later review notification. The
            // notification must sit below it (higher position), lastFight must have a non-zero
            // message id and an empty extra, and the text must contain one of the two fixed
            // phrases. The result, "1" or "2", is written to the cached message and persisted
            // through ToolRongYun.setMsgeExtra. initMySelfInfo then shows it as "已认可" or "已否决".
            if(position > lastFightPos && lastFightPos != -1) {
                if (lastFight.msgId != 0 && TextUtils.isEmpty(lastFight.extra)) {
                    if (beanItem.content.contains("对你提交的「挑战」内容表示认可，奖励已结算")) {
                        // lastFightPos is only assigned while binding an own challenge row, so
                        // this works only after that row has been bound at least once in the
                        // current adapter's lifetime.
                        getItem(lastFightPos).getMessage().setExtra("1");
                        ToolRongYun.getInstance().setMsgeExtra(lastFight.msgId, "1");
                        lastFight.extra = "1";
                        // Refreshing from inside a bind re-runs binding. The empty-extra test
                        // above, now false because lastFight.extra was set, keeps the same
                        // notification from writing again.
                        notifyDataSetChanged();
                    } else if (beanItem.content.contains("没有认可你提交的「挑战」内容")) {
                        getItem(lastFightPos).getMessage().setExtra("2");
                        ToolRongYun.getInstance().setMsgeExtra(lastFight.msgId, "2");
                        lastFight.extra = "2";
                        notifyDataSetChanged();
                    }
                }
            }

        } else if (rongyunMsg.getObjectName().equals("RC:InfoNtf")){ //通知消息
            // The same settle logic as the WD:InfoNtf branch, keyed on the SDK information
            // notification text. A change to the phrases or result codes must be made in both
            // copies.
            InformationNotificationMessage imsg = (InformationNotificationMessage) rongyunMsg.getContent();
            beanItem.content = imsg.getMessage();
            beanItem.itemType = "RC:InfoNtf";
            if(position > lastFightPos && lastFightPos != -1) {
                if (lastFight.msgId != 0 && TextUtils.isEmpty(lastFight.extra)) {
                    if (beanItem.content.contains("对你提交的「挑战」内容表示认可，奖励已结算")) {
                        getItem(lastFightPos).getMessage().setExtra("1");
                        ToolRongYun.getInstance().setMsgeExtra(lastFight.msgId, "1");
                        lastFight.extra = "1";
                        notifyDataSetChanged();
                    } else if (beanItem.content.contains("没有认可你提交的「挑战」内容")) {
                        getItem(lastFightPos).getMessage().setExtra("2");
                        ToolRongYun.getInstance().setMsgeExtra(lastFight.msgId, "2");
                        lastFight.extra = "2";
                        notifyDataSetChanged();
                    }
                }
            }

        } else if (rongyunMsg.getObjectName().equals("RC:ImgTextMsg")){
            // Image-and-text messages show only a fixed placeholder string in a plain text bubble.
            beanItem.content = "图文消息";
            beanItem.itemType = "RC:TxtMsg";
        } else if (rongyunMsg.getObjectName().equals("RC:RcNtf")){
            // Recall notifications show a fixed recall string on the centered system line.
            beanItem.content = "撤回了一条消息";
            beanItem.itemType = "RC:InfoNtf";
        } else if (rongyunMsg.getObjectName().equals("RC:VcMsg")) {
            // content becomes the duration followed by ″, so a 7-second clip reads 7″. duration
            // separately drives the bubble width in both bind methods.
            VoiceMessage voiceMessage = (VoiceMessage) rongyunMsg.getContent();
            beanItem.content = voiceMessage.getDuration() + "″";
            beanItem.duration = voiceMessage.getDuration();
        } else if (rongyunMsg.getObjectName().equals("WD:FightEverydayAnswer")){ //每日挑战
            // Reuses the submit-challenge card. creator_id comes from ToolChat's current group
            // creator rather than the payload, and type "5" distinguishes it from a real
            // WD:SubmitChallengeMsg.
            FightEverydayAnswer fightEverydayAnswer = (FightEverydayAnswer) rongyunMsg.getContent();
            beanItem.contentImg = fightEverydayAnswer.getAnswer_cover();
            beanItem.title = fightEverydayAnswer.getTitle();
            beanItem.content = fightEverydayAnswer.getQuestion();
            beanItem.video = fightEverydayAnswer.getAnswer_video();
            beanItem.toDoId = fightEverydayAnswer.getFight_everyday_id();
            // Because this creator_id is compared with the current user in initOtherData, only the
            // group creator sees the approve and reject buttons for such a row in group or world
            // chats.
            beanItem.creator_id = ToolChat.getInstance().getGroupCreate();
            beanItem.itemType = "WD:SubmitChallengeMsg";
            beanItem.remark = fightEverydayAnswer.getSender_msg();
            beanItem.type = "5";
        }else if (rongyunMsg.getObjectName().equals("WD:SubmitChallengeMsg")){
            // The title is a fixed resource string rather than payload text.
            SubmitChallengeMsg submitMsg = (SubmitChallengeMsg) rongyunMsg.getContent();
            beanItem.contentImg = submitMsg.getAnswer_cover();
            beanItem.title = context.getString(R.string.fight_title_commit);
            beanItem.content = submitMsg.getQuestion();
            beanItem.video = submitMsg.getAnswer_video();
            beanItem.toDoId = submitMsg.getFight_detail_id();
            beanItem.creator_id = submitMsg.getCreator_id();
            beanItem.itemType = "WD:SubmitChallengeMsg";
            beanItem.remark = submitMsg.getSender_msg();
            // type becomes "2" only when FightType is "1", and otherwise empty. The bind methods
            // do not branch on type for this itemType.
            if(submitMsg.getFightType().equals("1")){
                beanItem.type = "2";
            } else
                beanItem.type = "";
        }else if (rongyunMsg.getObjectName().equals("WD:ChallengeMsg")) {
            ChallengeMsg challengeMsg = (ChallengeMsg) rongyunMsg.getContent();
            //0表示是好友请求
            if(challengeMsg.getFight_type_id().equals("1")){
                beanItem.itemType =  "WD:FriendRequestMsg";
                beanItem.type = "0";
                beanItem.toDoId = challengeMsg.getFight_id();
            }
            else if(challengeMsg.getFight_type_id().equals("2")){
                beanItem.type = "2";
                beanItem.toDoId = challengeMsg.getFight_id();
            }
            else if(challengeMsg.getFight_type_id().equals("3")){
                beanItem.type = "3";
                beanItem.toDoId = challengeMsg.getFight_id();
            }else if(challengeMsg.getFight_type_id().equals("4")){
                beanItem.type = "4";
                beanItem.toDoId = challengeMsg.getFight_id();
            } else{
                beanItem.toDoId = challengeMsg.getFight_id();
            }

            beanItem.title = challengeMsg.getTitle();
            // The money is formatted by ToolSys.changeMoney and prefixed with "¥ ". The image is
            // cleared and a fixed remark set, so a recycled ItemTalk value cannot leak through.
            beanItem.content = "¥ " + ToolSys.changeMoney(challengeMsg.getMoney());
            beanItem.contentImg = "";
            beanItem.remark = "挑战信息";
            beanItem.question = challengeMsg.getQuestion();
        } else if(rongyunMsg.getObjectName().equals("WD:FriendRequestMsg")){
            // The request text goes into title with type "1". initOtherData shows accept and
            // reject buttons for it until the message extra is set.
            FriendRequestMsg friendRequestMsg = (FriendRequestMsg) rongyunMsg.getContent();
            beanItem.itemType =  "WD:FriendRequestMsg";
            beanItem.title = friendRequestMsg.getContent();
            beanItem.content = "";
            beanItem.type = "1";
            beanItem.remark = "";
            beanItem.contentImg = "";
        } else if(rongyunMsg.getObjectName().equals("WD:GetPositionMsg")) {
            // content and title both carry sender_msg. money stays raw here; the bind code adds a
            // " ¥ " prefix itself.
            GetPositionMsg positionMsg = (GetPositionMsg) rongyunMsg.getContent();
            beanItem.itemType = "WD:GetPositionMsg";

            beanItem.content = positionMsg.getSender_msg();
            beanItem.money = positionMsg.getMoney();
            beanItem.toDoId = positionMsg.getPosition_id();

            beanItem.title = positionMsg.getSender_msg();
        } else if(rongyunMsg.getObjectName().equals("WD:SendPositionMsg")) {
            // Fills address and coordinates for the map bubble. The title that remains is the
            // payload title, unless the age check below replaces it.
            SendPositionMsg positionMsg = (SendPositionMsg) rongyunMsg.getContent();
            beanItem.itemType = "WD:SendPositionMsg";

            beanItem.toDoId = positionMsg.getPosition_id();
            beanItem.title = positionMsg.getSender_msg();
            beanItem.content = positionMsg.getAddress();
            beanItem.title = positionMsg.getTitle();

            // A position older than 30 minutes (1800000 ms) at bind time gets the fixed expiry
            // title. One sent at 10:00 shows it once rebound after 10:30.
            if(System.currentTimeMillis() - beanItem.sendTime > 1000 * 60 * 30){
                beanItem.title = context.getString(R.string.send_postion_over);
            }

            // Missing or unparseable coordinates are swallowed and leave lat and lon at whatever
            // the ItemTalk already held. The map bubble is still drawn at that point.
            try {
                beanItem.lat = Double.parseDouble(positionMsg.getLat());
                beanItem.lon = Double.parseDouble(positionMsg.getLon());
            }catch (Exception e){}

        } else if(rongyunMsg.getObjectName().equals("WD:LeaveGroupMsg")) {
            // When the leave message names the current user, an EventLevelRoom for the current tag
            // id is posted and no content is set. The post runs on every bind of that row, not
            // once per message. Other users see sender_msg on the centered line.
            LeaveChatGroupMsg groupMsg = (LeaveChatGroupMsg) rongyunMsg.getContent();
            if(groupMsg.getTo_user_id().equals(""+ConfigInfo.getInstance().getUserInfo().user_id)){
                EventBus.getDefault().post(new EventLevelRoom(ToolChat.getInstance().getTagId()));
            } else{
                beanItem.content = groupMsg.getSender_msg();
            }
            beanItem.itemType = "WD:LeaveGroupMsg";
        } else if(rongyunMsg.getObjectName().equals("WD:RedPacketMsg")) {
            // The amount is formatted and prefixed with "¥ " here, so the bind code shows money
            // as-is.
            RedPacketMsg redPacketMsg = (RedPacketMsg) rongyunMsg.getContent();
            // password is kept in remark. The bind code shows it on the card only when the redbag
            // type is "3" and remark is not empty.
            beanItem.remark =  redPacketMsg.getPassword();
            beanItem.content = redPacketMsg.getRemark();
            beanItem.money = "¥ " +ToolSys.changeMoney(redPacketMsg.getMoney());
            beanItem.type = redPacketMsg.getRedbag_type_id();
            beanItem.toDoId = redPacketMsg.getGive_redbag_id();
            beanItem.title = redPacketMsg.getTitle();
        } else if(rongyunMsg.getObjectName().equals("RC:SightMsg")){
            // Exceptions are printed and swallowed, leaving whatever fields were already set.
            // itemType stays RC:SightMsg.
            try {
                SightMessage sightMessage = (SightMessage) rongyunMsg.getContent();
                beanItem.title = "短视频信息";
                if(sightMessage.getThumbUri() != null)
                    beanItem.contentThuImg = sightMessage.getThumbUri().toString();
                if(sightMessage.getMediaUrl() != null)
                    beanItem.video = sightMessage.getMediaUrl().toString();

                // Falls back to the local path when there is no media URL, so a video that has not
                // finished uploading can still be opened from the device.
                if(TextUtils.isEmpty(beanItem.video)){
                    beanItem.video = sightMessage.getLocalPath().toString();
                }
            }catch (Exception e){e.printStackTrace();}
        }else if(rongyunMsg.getObjectName().equals("WD:SystemRequestMsg")) {
            SystemRequestMsg systemRequestMsg = (SystemRequestMsg) rongyunMsg.getContent();

            beanItem.title = systemRequestMsg.getTitle();
            beanItem.sendIcon = systemRequestMsg.getAvatar();
            beanItem.sendId = systemRequestMsg.getSender_id();
            beanItem.sex = systemRequestMsg.getSex();
            beanItem.sendName = systemRequestMsg.getName();
            beanItem.content = systemRequestMsg.getContent();
            beanItem.toDoId = systemRequestMsg.getGroup_id();
            beanItem.toDoType = 0;
        } else if(rongyunMsg.getObjectName().equals("WD:SystemMsg")) {
            // content is first set to message and then replaced on both paths.
            SystemMsg systemMsg = (SystemMsg) rongyunMsg.getContent();
            beanItem.content = systemMsg.getMessage();
            // The sender sees sender_msg and everyone else sees title.
            if(systemMsg.getSender_id().equals(""+ConfigInfo.getInstance().getUserInfo().user_id)){
                beanItem.content = systemMsg.getSender_msg();
            } else beanItem.content = systemMsg.getTitle();
            beanItem.toDoId = systemMsg.getGroup_id();
            beanItem.creator_id = systemMsg.getCreate_id();
        } else if(rongyunMsg.getObjectName().equals("WD:SuperTruthMsg")) {
            // content holds the formatted "¥ " amount for display, while money keeps the raw value
            // for the listener.
            SuperTruthMsg superTruthMsg = (SuperTruthMsg) rongyunMsg.getContent();
            beanItem.title = superTruthMsg.getTitle();
            beanItem.content = "¥ " + ToolSys.changeMoney(superTruthMsg.getMoney());
            beanItem.money = superTruthMsg.getMoney();
            beanItem.toDoId = superTruthMsg.getSupertruth_id();

        } else if(rongyunMsg.getObjectName().equals("WD:SuperTruthAnswerMsg")) {
            // Answers to WD:SuperTruthMsg are shown only as a centered system line carrying the
            // payload title.
            SuperTruthAnswerMsg truthAnswerMsg = (SuperTruthAnswerMsg) rongyunMsg.getContent();
            beanItem.itemType = "RC:InfoNtf";
            beanItem.content = truthAnswerMsg.getTitle();
            LogUtil.i("znh_chat_surper_ans", beanItem.content + "    " + beanItem.itemType);
        } else if (rongyunMsg.getObjectName().equals("WD:DismissGroupMsg")){
            // Posts EventFinish for the current tag id on every bind. itemType stays
            // WD:DismissGroupMsg, which no own-side branch matches; on the other side it falls to
            // the plain-text fallback.
            EventBus.getDefault().post(new EventFinish(ToolChat.getInstance().getTagId()));
        } else if (rongyunMsg.getObjectName().equals("WD:EmoticonMsg")){
            // The emoticon is identified by the payload's image name, kept in content and parsed
            // as a number by the bind code.
            EmoticanMsg emoticanMsgg =  (EmoticanMsg) rongyunMsg.getContent();
            beanItem.itemType = "WD:EmoticonMsg";
            beanItem.content = emoticanMsgg.getImageName();
        } else if (rongyunMsg.getObjectName().equals("RC:TxtMsg")){
            // A recall carried under the text object name becomes the recall line. A TextMessage
            // shows its text, and any other content leaves content unset.
            if(rongyunMsg.getContent() instanceof RecallNotificationMessage){
                beanItem.itemType = "RC:InfoNtf";
                beanItem.content = "撤回了一条消息";
            } else if(rongyunMsg.getContent() instanceof TextMessage) {
                TextMessage tMsg = (TextMessage) rongyunMsg.getContent();
                beanItem.content = tMsg.getContent();
            }
        } else {
            // Unknown object names render as a plain text bubble made of the object name and the
            // content's destruct JSON, so such messages show their raw data instead of an empty
            // row.
            beanItem.itemType = "RC:TxtMsg";
            beanItem.content =  rongyunMsg.getObjectName() + "  "  + rongyunMsg.getContent().getJSONDestructInfo().toString();
        }
    }


    /**
     * Calls onDestroy on every map view registered by the holders; the host calls this when
     * the list is torn down.
     */
    public void Destory() {
        for (int i = 0; i < TextureMapViewList.size(); i++) {
            TextureMapViewList.get(i).onDestroy();
        }
    }

    /**
     * Lays out an own-message row. Each optional sub-layout is first set GONE and the content
     * container VISIBLE, because recycled rows would otherwise keep the previous type's views.
     * Then at most one itemType branch reveals its views and wires taps. Branches that show a
     * bubble add a LEFT_OF rule placing the send-error icon beside it; the rule replaces any
     * earlier LEFT_OF anchor. Types with no branch show an empty content container.
     */
    private void initMySelfInfo(final HolderMyTalk holderMyTalk, final int position, final ItemTalk beanItem) {
        final HolderMyTalk holder = holderMyTalk;
        // The error icon is only toggled when the layout provides it; a failed send shows it and
        // anything else hides it.
        if(holder.img_send_err != null){
            if(beanItem.sendErr)
                holder.img_send_err.setVisibility(View.VISIBLE);
            else{
                holder.img_send_err.setVisibility(View.GONE);
            }
        }
        holder.my_user_icon.setUser(beanItem.sendIcon, beanItem.sex);
        // The creator badge appears only in group chats, and only when ToolChat reports the sender
        // as the group creator.
        if(ToolChat.getInstance().IAmCreate(beanItem.sendId) && ToolChat.getInstance().isGroup()){
            holder.my_user_icon.isCreater(true);
        } else
            holder.my_user_icon.isCreater(false);

        // Tapping one's own avatar opens the current user's profile, parsing the stored user id as
        // an int.
        holder.my_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUserProfile.goUserProfile(context, Integer.parseInt(ConfigInfo.getInstance().getUserInfo().user_id));
            }
        });

        // The own side never shows a sender name, even in group chats.
        holder.sendUserName.setVisibility(View.GONE);
        holder.my_content.setVisibility(View.GONE);
        holder.layout_voice.setVisibility(View.GONE);
        holder.layout_invitation.setVisibility(View.GONE);
        holder.layout_hongbao.setVisibility(View.GONE);
        holder.layout_super_say.setVisibility(View.GONE);
        holder.layout_tiaozhan.setVisibility(View.GONE);
        holder.hongbao_key.setVisibility(View.GONE);
        holder.layout_content_my.setVisibility(View.VISIBLE);
        holder.layoutSystemMsg.setVisibility(View.GONE);
        holder.itemMap_my.setVisibility(View.GONE);
        holder.cardView_my.setVisibility(View.GONE);
        holder.emoticon_img_my.setVisibility(View.GONE);
        holder.layoutVideoImg.setVisibility(View.GONE);
        holder.layout_location_my.setVisibility(View.GONE);
        holder.my_item_system.setVisibility(View.GONE);
        holder.layout_my_fight.setVisibility(View.GONE);

        // An empty time from initTime hides the label and clears its text, so a recycled row does
        // not keep another message's time.
        if (TextUtils.isEmpty(beanItem.time)) {
            holder.my_item_Time.setVisibility(View.GONE);
            holder.my_item_Time.setText("");
        } else {
            holder.my_item_Time.setVisibility(View.VISIBLE);
            holder.my_item_Time.setText(beanItem.time);
        }

        // The centered system text replaces the bubble container entirely.
        if (beanItem.itemType.equals("RC:InfoNtf")) { //系统通知
            holder.my_item_system.setVisibility(View.VISIBLE);
            holder.my_item_system.setText(beanItem.content);
            holder.layout_content_my.setVisibility(View.GONE);
        }else if (beanItem.itemType.equals("RC:SightMsg")) { //短视频
            String imgUrl = beanItem.contentThuImg;
            holder.layoutVideoImg.setVisibility(View.VISIBLE);
            // Anchors the error icon to the left of the video frame.
            RelativeLayout.LayoutParams paramsImgErr = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            paramsImgErr.addRule(RelativeLayout.LEFT_OF, R.id.layoutVideoImg);

            // After the thumbnail loads, the frame is resized to keep the aspect ratio within a
            // 100dp to 150dp height band. If dp2px gives 300 and 450 px, a 600×900 bitmap is
            // capped to 450 tall by 300 wide, and a 400×200 bitmap is raised to 300 tall by 600
            // wide. A drawable that is not a BitmapDrawable throws inside the try and keeps the
            // old size. Returning false lets Glide still set the image.
            Glide.with(context).load(beanItem.contentThuImg).error(R.mipmap.icon_loading_tupian_err).
                    addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                float imgWidth = ((BitmapDrawable) resource).getBitmap().getWidth();
                                float imgHeight = ((BitmapDrawable) resource).getBitmap().getHeight();
                                ViewGroup.LayoutParams params = holder.layoutVideoImg.getLayoutParams();
                                int maxHeight = ToolSys.dp2px(context, 150);
                                int minHeight = ToolSys.dp2px(context, 100);
                                if (imgHeight > maxHeight) {
                                    params.height = maxHeight;
                                    float changeWidth = imgWidth / imgHeight * maxHeight;
                                    params.width = (int) changeWidth;
                                } else if (imgHeight < minHeight) {
                                    float changeWidth = imgWidth / imgHeight * minHeight;
                                    params.width = (int) changeWidth;
                                    params.height = minHeight;
                                } else {
                                    params.width = (int) imgWidth;
                                    params.height = (int) imgHeight;
                                }
                                holder.layoutVideoImg.setLayoutParams(params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    })
                    .into(holder.videoZeroImg);

            // Thumbnail taps forward code 0; playback is left to the listener.
            holder.videoZeroImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener  != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
        }else if (beanItem.itemType.equals("WD:LeaveGroupMsg")) { //退群消息
            // Reuses the time view to show the leave text, centered, and hides the bubble
            // container.
            holder.my_item_Time.setVisibility(View.VISIBLE);
            holder.my_item_Time.setText(beanItem.content);
            holder.layout_content_my.setVisibility(View.GONE);
        } else if (beanItem.itemType.equals("WD:GetPositionMsg")) {
            // Shows the location card with " ¥ " plus the raw money and dimmed white text. This
            // branch sets no tap handler.
            holder.layout_location_my.setVisibility(View.VISIBLE);
            holder.txt_laction_context.setText(" ¥ " + beanItem.money);
            holder.txt_laction_context.setTextColor(context.getResources().getColor(R.color.textWhile));
            holder.txt_laction_title.setTextColor(context.getResources().getColor(R.color.textWhile));

            holder.txt_laction_context.setAlpha(0.6f);
            holder.txt_laction_title.setAlpha(0.6f);
        } else if (beanItem.itemType.equals("WD:SystemMsg")) { //查看详情
            // The detail button is hidden on the own side, and a tap on the whole card forwards
            // code 0.
            holder.layoutSystemMsg.setVisibility(View.VISIBLE);
            holder.systemContent.setText(beanItem.content);
            holder.toSystemDetail.setVisibility(View.GONE);
            holder.layoutSystemMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
        } else if (beanItem.itemType.equals("WD:RedPacketMsg")){ //用户红包消息
            // The amount already carries its "¥ " prefix from msgChangeTalk.
            holder.layout_hongbao.setVisibility(View.VISIBLE);
            holder.txt_hongbao_title.setText(beanItem.title);
            holder.txt_hongbao_context.setText(beanItem.money);
            RelativeLayout.LayoutParams paramsImgErr = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            paramsImgErr.addRule(RelativeLayout.LEFT_OF, R.id.layout_hongbao_my);
            ToolTextView.getInstance().setTextDidot(holder.txt_hongbao_context);

            // The key line is shown only for type "3" with a non-empty remark, which holds the
            // payload's password field.
            if (!TextUtils.isEmpty(beanItem.remark) && beanItem.type.equals("3")) {
                holder.hongbao_key.setVisibility(View.VISIBLE);
                holder.hongbao_key.setText(beanItem.remark);
            } else {
                holder.hongbao_key.setText("");
                holder.hongbao_key.setVisibility(View.GONE);
            }

            // A non-empty extra dims the card to 0.6. Full opacity is restored otherwise, because
            // the view may be recycled from a dimmed row.
            if(!TextUtils.isEmpty(beanItem.extra)){
                holder.layout_hongbao.setAlpha(0.6f);
            } else
                holder.layout_hongbao.setAlpha(1.0f);

            holder.layout_hongbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
        } else if(beanItem.itemType.equals("WD:SuperTruthMsg")){
            // Same dim-on-extra rule as the red packet card, with the formatted amount in the
            // context line and taps forwarding code 0.
            holder.layout_super_say.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams paramsImgErr = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            paramsImgErr.addRule(RelativeLayout.LEFT_OF, R.id.layout_super_say_my);
            if(!TextUtils.isEmpty(beanItem.extra)){
                holder.layout_super_say.setAlpha(0.6f);
            } else
                holder.layout_super_say.setAlpha(1.0f);

            holder.txt_super_say_title.setText(""+beanItem.title);
            holder.txt_super_say_context.setText(beanItem.content);
            ToolTextView.getInstance().setTextDidot(holder.txt_super_say_context);
            holder.layout_super_say.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
        } else if(beanItem.itemType.equals("WD:ChallengeMsg")){
            // Type "4" shows the invitation card with 75dp right padding and the invitation
            // colors, and a tap forwards code 1. Other types show the system card with a fixed
            // fight title, where both the card and its text forward code 1.
            if(beanItem.type.equals("4")){ //邀约信息
                holder.layout_invitation.setVisibility(View.VISIBLE);
                holder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitaiton_user_my);
                holder.layout_invitation.setPadding(0, 0, ToolSys.dp2px(context, 75), 0);
                holder.txt_invitation_title.setText(beanItem.title);
                holder.txt_invitation_context.setText(beanItem.content);

                ToolTextView.getInstance().setTextDidot(holder.txt_invitation_context);
                holder.txt_invitation_title.setTextColor(context.getResources().getColor(R.color.yaoqing));
                holder.txt_invitation_context.setTextColor(context.getResources().getColor(R.color.yaoqing));
                holder.layout_invitation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.itemClick(1, position, beanItem);
                    }
                });

            } else{
                // Anchors the error icon beside the system card used for non-"4" challenges.
                holder.layoutSystemMsg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams paramsImgErr = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
                paramsImgErr.addRule(RelativeLayout.LEFT_OF, R.id.layoutSystemMsg_my);
                holder.systemContent.setText(context.getString(R.string.fight_title));
                holder.layoutSystemMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.itemClick(1, position, beanItem);
                    }
                });
                holder.systemContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.itemClick(1, position, beanItem);
                    }
                });
            }
        } else if(beanItem.itemType.equals("WD:SubmitChallengeMsg")){
            // Loads the cover with the shared rounded options. Tapping it forwards code 3, and the
            // report control below forwards code 6.
            holder.layout_tiaozhan.setVisibility(View.VISIBLE);
            Glide.with(context).load(beanItem.contentImg).apply(optionsRoundImg).into(holder.imageViewTiaoZan);
            holder.txt_tiaozhan_title.setText(beanItem.title);
            holder.txt_tiaozhan_remark.setText(beanItem.content);
            holder.imageViewTiaoZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null)
                        clickListener.itemClick(3, position, beanItem);
                }
            });

            // Records this row as the challenge that later review notifications settle in
            // msgChangeTalk. When several own challenges are bound, the last one bound is the one
            // tracked.
            lastFight = beanItem;
            lastFightPos = position;

            // An empty extra shows "等待审核", "1" shows "已认可" and "2" shows "已否决". Any other value
            // keeps the text from the previous bind of this recycled view.
            if(TextUtils.isEmpty(beanItem.extra)){
                holder.addFriendJujue_my_result.setText("等待审核");
            } else if(beanItem.extra.equals("1")){
                holder.addFriendJujue_my_result.setText("已认可");
            } else if(beanItem.extra.equals("2")){
                holder.addFriendJujue_my_result.setText("已否决");
            }

            // The report control is wired even after a result is recorded, so reporting is
            // possible in every state.
            holder.addFriendJujue_my_jubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null)
                        clickListener.itemClick(6, position, beanItem);
                }
            });
        } else if(beanItem.itemType.equals("RC:VcMsg")){
            // Anchors the error icon beside the voice bubble.
            holder.layout_voice.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams paramsImgErr = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            paramsImgErr.addRule(RelativeLayout.LEFT_OF, R.id.layout_voice_my);
            // The bubble width steps with duration: up to 1 s gives 20dp, up to 3 s 40dp, up to 5
            // s 60dp, up to 10 s 80dp, and longer clips 100dp. A 4-second clip gets 60dp.
            int minWidth = ToolSys.dp2px(context, 20);

            int userWidth = minWidth;
            if(beanItem.duration <= 1){ //1秒
                userWidth = ToolSys.dp2px(context, 20);
            } else if(beanItem.duration <= 3){ //3秒
                userWidth = ToolSys.dp2px(context, 40);
            }else if(beanItem.duration <= 5){ //5秒
                userWidth = ToolSys.dp2px(context, 60);
            } else if(beanItem.duration <= 10){ //10秒
                userWidth = ToolSys.dp2px(context, 80);
            } else userWidth = ToolSys.dp2px(context, 100);

            holder.txt_voice.setWidth(userWidth);
            holder.txt_voice.setText(beanItem.content);
            final VoiceMessage voiceMessage = (VoiceMessage) beanItem.msgResourceContent;

            // Dims the bubble to 0.6 on press and restores it on release. Returning false leaves
            // the event for the click listener below.
            holder.layout_voice.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        holder.layout_voice.setAlpha(1.0f);
                    }
                    else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.layout_voice.setAlpha(0.6f);
                    }
                    return false;
                }
            });

            // Alpha and animation are reset on every bind so a recycled row does not keep another
            // message's pressed or playing look. The animation runs only when the player's current
            // URI equals this message's URI.
            holder.layout_voice.setAlpha(1.0f);
            if (AudioPlayManager.getInstance().isPlaying()) {
                Uri uri = AudioPlayManager.getInstance().getPlayingUri();
                if (uri.equals(voiceMessage.getUri())) {
                    holder.playVoice();
                } else {
                    holder.stopVoice();
                }
            } else {
                holder.stopVoice();
            }
            // Tapping the clip that is playing stops it and refreshes. Tapping any other clip,
            // whether or not something is playing, sets the voice content's extra to "1", re-arms
            // the stop timer for duration + 1 seconds and starts playback with playVoiceListener.
            // In every case the tap is then forwarded with code 0.
            holder.layout_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final VoiceMessage voiceMessage = (VoiceMessage) beanItem.msgResourceContent;
                    if (AudioPlayManager.getInstance().isPlaying()) {
                        if (AudioPlayManager.getInstance().getPlayingUri().equals(voiceMessage.getUri())) {
                            AudioPlayManager.getInstance().stopPlay();
                            notifyDataSetChanged();
                        } else {
                            final Uri uri = voiceMessage.getUri();
                            voiceMessage.setExtra("1");
                            // Pending stop messages are removed first so a timer left from an
                            // earlier clip cannot cut this one short.
                            handlderTimeVoiceToStop.removeMessages(0);
                            handlderTimeVoiceToStop.sendEmptyMessageDelayed(0, (long) ((voiceMessage.getDuration() + 1) * 1000));
                            AudioPlayManager.getInstance().startPlay(v.getContext(), uri, playVoiceListener);
                        }
                    } else {
                        final Uri uri = voiceMessage.getUri();
                        voiceMessage.setExtra("1");
                        handlderTimeVoiceToStop.removeMessages(0);
                        handlderTimeVoiceToStop.sendEmptyMessageDelayed(0, (long) ((voiceMessage.getDuration() + 1) * 1000));
                        AudioPlayManager.getInstance().startPlay(v.getContext(), uri, playVoiceListener);
                    }

                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
        } else if(beanItem.itemType.equals("WD:FriendRequestMsg")){
            // Types "1", "2" and any other value show the help string in the system card. "5" and
            // "4" hide the card and show a status string in the time view instead.
            if(beanItem.type.equals("1")){
                holder.layoutSystemMsg.setVisibility(View.VISIBLE);
                holder.systemContent.setText(context.getString(R.string.help_add_friend_1));
            } else if(beanItem.type.equals("5")){
                holder.layoutSystemMsg.setVisibility(View.GONE);
                holder.my_item_Time.setVisibility(View.VISIBLE);
                holder.my_item_Time.setText(context.getString(R.string.apply_user_agree));
            } else if(beanItem.type.equals("4")){
                holder.layoutSystemMsg.setVisibility(View.GONE);
                holder.my_item_Time.setVisibility(View.VISIBLE);
                holder.my_item_Time.setText(context.getString(R.string.apply_user_faill));
            } else if(beanItem.type.equals("2")){
                holder.layoutSystemMsg.setVisibility(View.VISIBLE);
                holder.systemContent.setText(context.getString(R.string.help_add_friend_1));
            } else{
                holder.layoutSystemMsg.setVisibility(View.VISIBLE);
                holder.systemContent.setText(context.getString(R.string.help_add_friend_1));
            }

            // Card taps forward code 100, a code used only by this branch.
            holder.layoutSystemMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(100, position, beanItem);
                }
            });
        } else if(beanItem.itemType.equals("WD:EmoticonMsg")){
            // Anchors the error icon to the left of the emoticon image before it is shown.
            RelativeLayout.LayoutParams paramsImgErr = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            paramsImgErr.addRule(RelativeLayout.LEFT_OF, R.id.emoticon_img_my);
            holder.emoticon_img_my.setVisibility(View.VISIBLE);
            try {
                // content holds a 1-based index into ApplicationWork.dataListEmoticonTxt, so "3"
                // shows the third entry. A non-numeric or out-of-range value lands in the catch,
                // which clears the image.
                int index = Integer.parseInt(beanItem.content);
                holder.emoticon_img_my.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.emoticon_img_my.setImageResource(ApplicationWork.dataListEmoticonTxt.get(index - 1));
            } catch (Exception e){
                e.printStackTrace();
                holder.emoticon_img_my.setImageDrawable(null);
            }
        }else if(beanItem.itemType.equals("RC:ImgMsg")){
            // Shows the card with the SDK async image view. The picture itself is loaded into
            // itemImageView with Glide.
            RelativeLayout.LayoutParams paramsImgErr = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            paramsImgErr.addRule(RelativeLayout.LEFT_OF, R.id.cardView_my);
            holder.cardView_my.setVisibility(View.VISIBLE);
            holder.asyncImaeg.setVisibility(View.VISIBLE);
            // An empty thumbnail shows the static loading icon without starting a Glide request.
            if (TextUtils.isEmpty(beanItem.contentThuImg)) {
                holder.itemImageView.setImageResource(R.mipmap.icon_loading_tupian);
            } else {
                // Applies the same 100dp to 150dp height band as the video thumbnail, this time to
                // the image view itself. On load failure the error icon is shown and no resize
                // happens.
                Glide.with(context).load(beanItem.contentThuImg).error(R.mipmap.icon_loading_tupian_err).
                        addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                try {
                                    float imgWidth = ((BitmapDrawable) resource).getBitmap().getWidth();
                                    float imgHeight = ((BitmapDrawable) resource).getBitmap().getHeight();
                                    ViewGroup.LayoutParams params = holder.itemImageView.getLayoutParams();
                                    int maxHeight = ToolSys.dp2px(context, 150);
                                    int minHeight = ToolSys.dp2px(context, 100);
                                    if (imgHeight > maxHeight) {
                                        params.height = maxHeight;
                                        float changeWidth = imgWidth / imgHeight * maxHeight;
                                        params.width = (int) changeWidth;
                                    } else if (imgHeight < minHeight) {
                                        float changeWidth = imgWidth / imgHeight * minHeight;
                                        params.width = (int) changeWidth;
                                        params.height = minHeight;
                                    } else {
                                        params.width = (int) imgWidth;
                                        params.height = (int) imgHeight;
                                    }
                                    holder.itemImageView.setLayoutParams(params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        })
                        .into(holder.itemImageView);
            }

            // Image taps on the own side forward code 0; the other side uses -1.
            holder.itemImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
        }else if(beanItem.itemType.equals("WD:SendPositionMsg")){ //定位
            // Shows the map bubble with the title as its address text.
            holder.itemMap_my.setVisibility(View.VISIBLE);
            holder.address_my.setText(beanItem.title);
            LatLng point = new LatLng(beanItem.lat, beanItem.lon);
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map_point);
            OverlayOptions options = new MarkerOptions().position(point).icon(mCurrentMarker);
            // The recycled map is cleared before the marker is added so an earlier row's marker
            // does not linger. The camera then animates to the point at zoom 18.
            holder.mTexturemap_my.getMap().clear();
            holder.mTexturemap_my.getMap().addOverlay(options);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(point).zoom(18.0f);
            holder.mTexturemap_my.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            // Scroll and zoom gestures are disabled in the holder, so a tap is the map's only
            // interaction. It posts EventMapClick with the sender's icon and id, the point in both
            // location arguments, the address text and the send time.
            holder.mTexturemap_my.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    EventBus.getDefault().post(new EventMapClick(
                            beanItem.sendIcon, beanItem.sendId, point, point,beanItem.content, beanItem.sendTime));
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {

                }
            });
        }else if(beanItem.itemType.equals("RC:TxtMsg")){
            // Anchors the error icon to the left of the text bubble.
            RelativeLayout.LayoutParams paramsImgErr = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            paramsImgErr.addRule(RelativeLayout.LEFT_OF, R.id.my_content);

            CharSequence cs = AndroidRoofEmoji.ensure(beanItem.content);
            holder.my_content.setText(cs);
            holder.my_content.setVisibility(View.VISIBLE);

            // A long press opens the copy and recall popup. Returning false does not consume the
            // long press.
            holder.my_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPowWindow(v, beanItem);
                    return false;
                }
            });
        }
    }

    /**
     * Lays out a row from another sender. The avatar, creator badge and name visibility are set
     * first. Then the same reset-then-reveal pattern as the own side is applied to the left-hand
     * views, with separate itemType branches and click codes. Types that match no branch, such as
     * WD:DismissGroupMsg, fall to the final plain-text bubble.
     */
    private void initOtherData(final HolderOtherTalk holder, final int position, final ItemTalk beanItem) {
        // The system sender gets the built-in icon and never a creator badge.
        if (beanItem.sendId.equals(systemId)) {
            holder.other_user_icon.setUser(R.mipmap.icon_chat_system);
            holder.other_user_icon.isCreater(false);
        } else {
            holder.other_user_icon.setUser(beanItem.sendIcon, beanItem.sex);
            if(ToolChat.getInstance().IAmCreate(beanItem.sendId) && ToolChat.getInstance().isGroup()){
                holder.other_user_icon.isCreater(true);
            } else
                holder.other_user_icon.isCreater(false);
        }

        // Group and world chats show the sender name and move the avatar down 8dp to sit beside
        // it. Private chats hide the name and set the top margin back to 0.
        if(ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()){
            holder.sendUserNameOther.setText(beanItem.sendName);
            holder.sendUserNameOther.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layout_icon_other.getLayoutParams();
            layoutParams.setMargins(ToolSys.dp2px(context, 5), ToolSys.dp2px(context, 8), 0, 0);

        } else{
            holder.sendUserNameOther.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.layout_icon_other.getLayoutParams();
            layoutParams.setMargins(ToolSys.dp2px(context, 5), 0, 0, 0);
        }

        // The system account has no profile, so taps on its avatar do nothing.
        holder.other_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!beanItem.sendId.equals(systemId))
                    ActivityUserProfile.goUserProfile(context, beanItem.sendId);
            }
        });

        // Resets every optional left-hand block before one branch reveals its own.
        holder.layout_content_other.setVisibility(View.VISIBLE);
        holder.other_content.setVisibility(View.GONE);
        holder.layout_voice.setVisibility(View.GONE);
        holder.layout_hongbao.setVisibility(View.GONE);
        holder.layout_invitation.setVisibility(View.GONE);
        holder.layout_super_say.setVisibility(View.GONE);
        holder.layout_tiaozhan.setVisibility(View.GONE);
        holder.hongbao_key.setVisibility(View.GONE);
        holder.layoutSystemMsg.setVisibility(View.GONE);

        holder.user_apply_join_group.setVisibility(View.GONE);
        holder.itemMap_other.setVisibility(View.GONE);
        holder.emoticon_img_other.setVisibility(View.GONE);
        holder.other_item_system.setVisibility(View.GONE);
        holder.cardView_other.setVisibility(View.GONE);
        holder.layoutVideoImg_other.setVisibility(View.GONE);

        // An empty time hides the label and clears it, as on the own side.
        if (TextUtils.isEmpty(beanItem.time)) {
            holder.other_item_Time.setVisibility(View.GONE);
            holder.other_item_Time.setText("");
        } else {
            holder.other_item_Time.setVisibility(View.VISIBLE);
            holder.other_item_Time.setText(beanItem.time);
        }

        // A centered system line replaces the bubble container.
        if (beanItem.itemType.equals("RC:InfoNtf")) { //系统通知
            holder.other_item_system.setVisibility(View.VISIBLE);
            holder.other_item_system.setText(""+beanItem.content);
            holder.layout_content_other.setVisibility(View.GONE);
            LogUtil.i("znh_chat_system", beanItem.content + "    RC:InfoNtf");

        } else if (beanItem.itemType.equals("WD:LeaveGroupMsg")) { //退群消息
            // Reuses the time view to show the leave text and hides the bubble container.
            holder.other_item_Time.setVisibility(View.VISIBLE);
            holder.other_item_Time.setText(beanItem.content);
            holder.layout_content_other.setVisibility(View.GONE);
        } else if (beanItem.itemType.equals("WD:SendPositionMsg")) { //定位
            // Same map handling as the own side: clear, add the marker, zoom 18, and post
            // EventMapClick on tap.
            holder.itemMap_other.setVisibility(View.VISIBLE);
            holder.address.setText(beanItem.title);
            LatLng point = new LatLng(beanItem.lat, beanItem.lon);
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map_point);
            OverlayOptions options = new MarkerOptions().position(point).icon(mCurrentMarker);
            holder.mTexturemap_other.getMap().clear();
            holder.mTexturemap_other.getMap().addOverlay(options);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(point).zoom(18.0f);
            holder.mTexturemap_other.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

            holder.mTexturemap_other.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    EventBus.getDefault().post(new EventMapClick(
                            beanItem.sendIcon, beanItem.sendId, point, point,beanItem.content, beanItem.sendTime));
                }

                @Override
                public void onMapPoiClick(MapPoi mapPoi) {

                }
            });

        } else if (beanItem.itemType.equals("WD:GetPositionMsg")) { //定位
            // Reuses the red-packet card with a location background and a fixed title string. A
            // tap forwards code 1. The money shows raw with a " ¥ " prefix, unlike red packets,
            // whose formatted amount already includes the sign.
            holder.layout_hongbao.setVisibility(View.VISIBLE);
            holder.txt_hongbao_title.setText(context.getString(R.string.send_position_to_ta));
            holder.txt_hongbao_title.setTextColor(context.getResources().getColor(R.color.textWhile));
            holder.txt_hongbao_context.setTextColor(context.getResources().getColor(R.color.textWhile));

            if(!TextUtils.isEmpty(beanItem.extra)){
                holder.layout_hongbao.setAlpha(0.6f);
            } else
                holder.layout_hongbao.setAlpha(1.0f);

            holder.txt_hongbao_context.setText(" ¥ " + beanItem.money);

            holder.hongbao_key.setVisibility(View.GONE);
            // Sets its own background because the red-packet branch assigns a different one to the
            // same view.
            holder.layout_hongbao.setBackgroundResource(R.mipmap.bg_chat_location);

            holder.layout_hongbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(1, position, beanItem);
                }
            });
        } else if (beanItem.itemType.equals("WD:SystemMsg")) { //查看详情
            // The detail button is shown with 15dp horizontal and 5dp vertical padding and a
            // rounded yellow background. The join accept and decline buttons forward codes 1 and
            // 2, although their container btn_card_layout_other is hidden here.
            holder.layoutSystemMsg.setVisibility(View.VISIBLE);
            holder.systemContent.setText(beanItem.content);
            holder.btn_card_layout_other.setVisibility(View.GONE);
            holder.toSystemDetail.setVisibility(View.VISIBLE);
            holder.toSystemDetail.setEnabled(true);
            holder.toSystemDetail.setText("查看详情");
            int pading = ToolSys.dp2px(context, 15);
            int paddingTb = ToolSys.dp2px(context, 5);
            holder.toSystemDetail.setPadding(pading, paddingTb, pading, paddingTb);
            holder.toSystemDetail.setTextColor(context.getResources().getColor(R.color.textBlack));
            holder.toSystemDetail.setBackgroundResource(R.drawable.fillet_yellow_yellow_radius23);

            holder.to_join_sure_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(1, position, beanItem);
                }
            });
            holder.to_join_no_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(2, position, beanItem);
                }
            });
            // The card and the detail button route by role: when the sender is the group creator
            // the tap forwards code 3, and otherwise code 0.
            holder.layoutSystemMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        if(beanItem.sendId.equals(beanItem.creator_id)){
                            clickListener.itemClick(3, position, beanItem);
                        } else
                            clickListener.itemClick(0, position, beanItem); //查看详情
                    }
                }
            });
            holder.toSystemDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(beanItem.sendId.equals(beanItem.creator_id)){
                        clickListener.itemClick(3, position, beanItem);
                    } else
                        clickListener.itemClick(0, position, beanItem); //查看详情
                }
            });
        } else if (beanItem.itemType.equals("WD:SystemRequestMsg")) { //入群请求
            // Shown as a system entry. The name and avatar above the card become the system label
            // and icon and the avatar tap is removed. The applicant's own avatar, title and
            // request text go inside the card.
            holder.sendUserNameOther.setText(context.getResources().getString(R.string.systemMsg));
            holder.other_user_icon.setUser(R.mipmap.icon_chat_system);
            holder.other_user_icon.setOnClickListener(null);

            holder.user_apply_join_group.setVisibility(View.VISIBLE);

            // The applicant avatar is circle-cropped, with the default icon as both placeholder
            // and error image.
            Glide.with(context)
                    .load(beanItem.sendIcon)
                    .apply(new RequestOptions()
                            .transform(new CircleCrop())).error(R.mipmap.default_man)
                    .placeholder(R.mipmap.default_man)
                    .into(holder.applyUser);

            holder.applyUserNmae.setText(beanItem.title);
            holder.applay_content.setText(beanItem.sendName + "：" + beanItem.content);

            // Sex "1" picks the man icon; any other value picks the woman icon.
            if (beanItem.sex.equals("1")) {
                holder.usrIconSex.setImageResource(R.mipmap.icon_main_man);
            } else
                holder.usrIconSex.setImageResource(R.mipmap.icon_main_woman);

            // An empty extra shows the accept and reject buttons. "1" and "0" replace them with
            // the agree_over and refused result texts.
            if (TextUtils.isEmpty(beanItem.extra)) {
                holder.itemDetailResult.setVisibility(View.GONE);
                holder.detail_layout.setVisibility(View.VISIBLE);
            } else {
                if (beanItem.extra.equals("1")) {
                    holder.itemDetailResult.setVisibility(View.VISIBLE);
                    holder.detail_layout.setVisibility(View.GONE);
                    holder.itemDetailResult.setText(context.getString(R.string.agree_over));
                } else if (beanItem.extra.equals("0")) {
                    holder.itemDetailResult.setVisibility(View.VISIBLE);
                    holder.detail_layout.setVisibility(View.GONE);
                    holder.itemDetailResult.setText(context.getString(R.string.refused));
                }
            }

            // Tapping the applicant's avatar opens that user's profile. The avatar above the card
            // was detached from profile navigation earlier.
            holder.applyUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUserProfile.goUserProfile(context, beanItem.sendId);
                }
            });

            // Accept forwards code 1 and reject code 2.
            holder.agreeApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(1, position, beanItem);
                }
            });

            holder.jujueApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(2, position, beanItem);
                }
            });

        } else if (beanItem.itemType.equals("WD:RedPacketMsg")) { //红包消息
            // A red packet from someone else is dimmed once the message extra is set, and a tap
            // forwards code -1.
            holder.layout_hongbao.setVisibility(View.VISIBLE);
            holder.txt_hongbao_title.setText(beanItem.title);

            if (!TextUtils.isEmpty(beanItem.extra)) {
                holder.layout_hongbao.setAlpha(0.6f);
            } else
                holder.layout_hongbao.setAlpha(1.0f);
            holder.txt_hongbao_context.setText(beanItem.money);

            holder.layout_hongbao.setBackgroundResource(R.mipmap.bg_hongbao_left);
            ToolTextView.getInstance().setTextDidot(holder.txt_hongbao_context);

            // The key line follows the same type "3" rule as on the own side.
            if (!TextUtils.isEmpty(beanItem.remark) && beanItem.type.equals("3")) {
                holder.hongbao_key.setVisibility(View.VISIBLE);
                holder.hongbao_key.setText(beanItem.remark);
            } else {
                holder.hongbao_key.setText("");
                holder.hongbao_key.setVisibility(View.GONE);
            }

            holder.layout_hongbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(-1, position, beanItem);
                }
            });
        } else if(beanItem.itemType.equals("WD:SuperTruthMsg")){
            // Dims the card when extra is set. A tap forwards code 1 here, while the own side
            // sends 0.
            if(!TextUtils.isEmpty(beanItem.extra)){
                holder.layout_super_say.setAlpha(0.6f);
            } else
                holder.layout_super_say.setAlpha(1.0f);

            holder.layout_super_say.setVisibility(View.VISIBLE);

            holder.txt_super_say_title.setText(""+beanItem.title);
            holder.txt_super_say_context.setText(beanItem.content);
            ToolTextView.getInstance().setTextDidot(holder.txt_super_say_context);
            holder.layout_super_say.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null)
                        clickListener.itemClick(1, position, beanItem);
                }
            });
        } else if(beanItem.itemType.equals("WD:ChallengeMsg")){ //酬劳
            // Shows the invitation card with 75dp left padding on layoutPaing and the invitation
            // colors for every challenge type. A tap forwards code 0.
            holder.layout_invitation.setVisibility(View.VISIBLE);
            holder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitaiton_user_other);
            holder.layoutPaing.setPadding(ToolSys.dp2px(context, 75), 0, 0, 0);
            holder.txt_invitation_title.setText(beanItem.title);
            holder.txt_invitation_context.setText(beanItem.content);
            ToolTextView.getInstance().setTextDidot(holder.txt_invitation_context);
            holder.txt_invitation_title.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.txt_invitation_context.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.layout_invitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
        }
        else if(beanItem.itemType.equals("WD:SubmitChallengeMsg")){ //挑战
            // Cover taps forward code 3. The review controls below depend on whether a result is
            // recorded in extra.
            holder.layout_tiaozhan.setVisibility(View.VISIBLE);
            Glide.with(context).load(beanItem.contentImg).apply(optionsRoundImg).into(holder.imageViewTiaoZan);
            holder.txt_tiaozhan_title.setText(beanItem.title);
            holder.txt_tiaozhan_remark.setText(beanItem.content);
            holder.agDetailWidth.setVisibility(View.VISIBLE);
            holder.addFriendJujue_other_jubao.setVisibility(View.GONE);
            holder.agDetailWidth.setVisibility(View.GONE);
            holder.imageViewTiaoZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(3, position, beanItem);
                }
            });

            // A recorded result hides the approve and reject buttons and shows the result text:
            // overSure2 for "1", btnRefuse2 for any other value. It also reveals the report
            // button, which forwards code 4.
            if(!TextUtils.isEmpty(beanItem.extra)){
                holder.agDetailWidth.setVisibility(View.VISIBLE);
                holder.layoutTiaoZhanEdt.setVisibility(View.GONE);
                if(beanItem.extra.equals("1"))
                    holder.agDetailWidth.setText(context.getResources().getString(R.string.overSure2));
                else
                    holder.agDetailWidth.setText(context.getResources().getString(R.string.btnRefuse2));

                holder.addFriendJujue_other_jubao.setVisibility(View.VISIBLE);
                holder.addFriendJujue_other_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(clickListener != null)
                            clickListener.itemClick(4, position, beanItem);
                    }
                });

            } else {
                // While the review is pending, group and world chats show the approve and reject
                // buttons only to the challenge creator. In private chats the receiver sees them
                // every time.
                holder.addFriendJujue_other_jubao.setVisibility(View.GONE);
                holder.agDetailWidth.setText(context.getResources().getString(R.string.wait_detail));
                if(ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()){
                    if(beanItem.creator_id.equals(""+ConfigInfo.getInstance().getUserInfo().user_id)){
                        holder.layoutTiaoZhanEdt.setVisibility(View.VISIBLE);
                        holder.agDetailWidth.setVisibility(View.VISIBLE);
                    } else{
                        holder.layoutTiaoZhanEdt.setVisibility(View.GONE);
                    }
                } else{
                    holder.agDetailWidth.setVisibility(View.VISIBLE);
                    holder.layoutTiaoZhanEdt.setVisibility(View.VISIBLE);
                }


                // Reject forwards code 2 and approve code 1. Their labels are set on every bind
                // because the same text views are reused by other challenge rows.
                holder.txtJujue.setVisibility(View.VISIBLE);
                holder.txtJujue.setText("否决");
                holder.txtJujue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.itemClick(2, position, beanItem);
                    }
                });

                holder.rxtRenKe.setText("认可");
                holder.rxtRenKe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.itemClick(1, position, beanItem);
                    }
                });
            }

        }else if(beanItem.itemType.equals("RC:SightMsg")) { //短视频
            // Same height-band sizing as the own-side video thumbnail.
            String imgUrl = beanItem.contentThuImg;
            holder.layoutVideoImg_other.setVisibility(View.VISIBLE);
            // Unlike the own side, this request uses DiskCacheStrategy.DATA, which caches the
            // fetched source data on disk.
            Glide.with(context).load(beanItem.contentThuImg)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .error(R.mipmap.icon_loading_tupian_err)
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                float imgWidth = ((BitmapDrawable) resource).getBitmap().getWidth();
                                float imgHeight = ((BitmapDrawable) resource).getBitmap().getHeight();
                                ViewGroup.LayoutParams params = holder.layoutVideoImg_other.getLayoutParams();
                                int maxHeight = ToolSys.dp2px(context, 150);
                                int minHeight = ToolSys.dp2px(context, 100);
                                if (imgHeight > maxHeight) {
                                    params.height = maxHeight;
                                    float changeWidth = imgWidth / imgHeight * maxHeight;
                                    params.width = (int) changeWidth;
                                } else if (imgHeight < minHeight) {
                                    float changeWidth = imgWidth / imgHeight * minHeight;
                                    params.width = (int) changeWidth;
                                    params.height = minHeight;
                                } else {
                                    params.width = (int) imgWidth;
                                    params.height = (int) imgHeight;
                                }
                                holder.layoutVideoImg_other.setLayoutParams(params);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    })
                    .into(holder.videoZeroImg_other);

            holder.videoZeroImg_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
        }else if(beanItem.itemType.equals("WD:FriendRequestMsg")){ //好友请求
            // Hides the accept row and shows the invitation card before invitation_user_other
            // picks the variant from type.
            holder.layoutAgreeFriend.setVisibility(View.GONE);
            holder.layout_invitation.setVisibility(View.VISIBLE);
            invitation_user_other(position, beanItem, holder);

        } else if (beanItem.itemType.equals("RC:VcMsg")) {
            // Same duration-to-width steps as the own side: 20, 40, 60, 80 or 100dp.
            holder.layout_voice.setVisibility(View.VISIBLE);
            int minWidth = ToolSys.dp2px(context, 20);

            int userWidth = minWidth;
            if(beanItem.duration <= 1){ //1秒
                userWidth = ToolSys.dp2px(context, 20);
            } else if(beanItem.duration <= 3){ //3秒
                userWidth = ToolSys.dp2px(context, 40);
            }else if(beanItem.duration <= 5){ //5秒
                userWidth = ToolSys.dp2px(context, 60);
            } else if(beanItem.duration <= 10){ //10秒
                userWidth = ToolSys.dp2px(context, 80);
            } else userWidth = ToolSys.dp2px(context, 100);

            holder.txt_voice.setWidth(userWidth);
            holder.txt_voice.setText(beanItem.content);

            holder.layout_voice.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        holder.layout_voice.setAlpha(1.0f);
                    }
                    else if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.layout_voice.setAlpha(0.6f);
                    }
                    return false;
                }
            });

            // The unread dot follows the message extra: empty shows it, and anything else hides
            // it.
            if(TextUtils.isEmpty(beanItem.extra)){
                holder.msg_read.setVisibility(View.VISIBLE);
            } else
                holder.msg_read.setVisibility(View.GONE);

            // Resets alpha and the animation as on the own side, then starts the animation only
            // when the playing URI matches this clip.
            holder.layout_voice.setAlpha(1.0f);
            final VoiceMessage voiceMessage = (VoiceMessage) beanItem.msgResourceContent;
            if (AudioPlayManager.getInstance().isPlaying()) {
                Uri uri = AudioPlayManager.getInstance().getPlayingUri();
                LogUtil.i("znh_play", "playing=" + uri.getPath() + "     cut=" + voiceMessage.getUri().getPath());
                if (uri.equals(voiceMessage.getUri())) {
                    holder.playVoice();
                } else {
                    holder.stopVoice();
                }
            } else {
                holder.stopVoice();
            }
            // Same play or stop toggle and (duration + 1) second stop timer as the own side. Here
            // the dot is hidden at once and the voice content's extra is set after playback
            // starts. The tap is then forwarded with code 0.
            holder.layout_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.msg_read.setVisibility(View.GONE);
                    final VoiceMessage voiceMessage = (VoiceMessage) beanItem.msgResourceContent;
                    if (AudioPlayManager.getInstance().isPlaying()) {
                        if (AudioPlayManager.getInstance().getPlayingUri().equals(voiceMessage.getUri())) {
                            AudioPlayManager.getInstance().stopPlay();
                            notifyDataSetChanged();
                        } else {
                            handlderTimeVoiceToStop.removeMessages(0);
                            handlderTimeVoiceToStop.sendEmptyMessageDelayed(0, (long) ((voiceMessage.getDuration() + 1) * 1000));
                            final Uri uri = voiceMessage.getUri();
                            AudioPlayManager.getInstance().startPlay(v.getContext(), uri, playVoiceListener);
                            voiceMessage.setExtra("1");
                        }
                    } else {
                        handlderTimeVoiceToStop.removeMessages(0);
                        handlderTimeVoiceToStop.sendEmptyMessageDelayed(0, (long) ((voiceMessage.getDuration() + 1) * 1000));
                        final Uri uri = voiceMessage.getUri();
                        AudioPlayManager.getInstance().startPlay(v.getContext(), uri, playVoiceListener);
                        voiceMessage.setExtra("1");
                    }

                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
        }else if(beanItem.itemType.equals("WD:EmoticonMsg")){
            // Uses the same 1-based lookup into ApplicationWork.dataListEmoticonTxt as the own
            // side; a bad value clears the image.
            holder.emoticon_img_other.setVisibility(View.VISIBLE);
            try {
                int index = Integer.parseInt(beanItem.content);
                holder.emoticon_img_other.setImageResource(ApplicationWork.dataListEmoticonTxt.get(index - 1));
                holder.emoticon_img_other.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } catch (Exception e){
                e.printStackTrace();
                holder.emoticon_img_other.setImageDrawable(null);
            }
        } else if (beanItem.itemType.equals("RC:ImgMsg")) {
            // Image taps here forward code -1. The handler is wired before loading, so it applies
            // even while the placeholder is shown.
            holder.cardView_other.setVisibility(View.VISIBLE);
            holder.itemImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(-1, position, beanItem);
                }
            });

            // An empty thumbnail shows the static loading icon; otherwise the same height-band
            // resize as the own side runs after loading.
            if (TextUtils.isEmpty(beanItem.contentThuImg)) {
                holder.itemImageView.setImageResource(R.mipmap.icon_loading_tupian);
            } else {
                Glide.with(context).load(beanItem.contentThuImg).error(R.mipmap.icon_loading_tupian_err)
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                try {
                                    float imgWidth = ((BitmapDrawable) resource).getBitmap().getWidth();
                                    float imgHeight = ((BitmapDrawable) resource).getBitmap().getHeight();
                                    ViewGroup.LayoutParams params = holder.itemImageView.getLayoutParams();
                                    int maxHeight = ToolSys.dp2px(context, 150);
                                    int minHeight = ToolSys.dp2px(context, 100);
                                    if (imgHeight > maxHeight) {
                                        params.height = maxHeight;
                                        float changeWidth = imgWidth / imgHeight * maxHeight;
                                        params.width = (int) changeWidth;
                                    } else if (imgHeight < minHeight) {
                                        float changeWidth = imgWidth / imgHeight * minHeight;
                                        params.width = (int) changeWidth;
                                        params.height = minHeight;
                                    } else {
                                        params.width = (int) imgWidth;
                                        params.height = (int) imgHeight;
                                    }
                                    holder.itemImageView.setLayoutParams(params);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        })
                        .into(holder.itemImageView);
            }
        }else if (beanItem.itemType.equals("RC:TxtMsg")) {
            // Text goes through AndroidRoofEmoji.ensure before display, as on the own side, and a
            // long press opens the same popup.
            holder.other_content.setText(AndroidRoofEmoji.ensure(beanItem.content));
            holder.other_content.setVisibility(View.VISIBLE);
            holder.other_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPowWindow(v, beanItem);
                    return false;
                }
            });
        }
        else {
            // Fallback for any itemType without a branch: content is shown as plain text, which
            // may be the object-name-and-JSON string from msgChangeTalk's last branch.
            holder.other_content.setVisibility(View.VISIBLE);
            holder.other_content.setText(beanItem.content);
        }
    }


    /**
     * Builds a new popup for the long-pressed text bubble. A tap outside dismisses it, because it
     * is outside-touchable and has a background drawable.
     */
    public void showPowWindow(View view, ItemTalk bean){
        popupWindow = new PopupWindow(context);
        View viewPop = LayoutInflater.from(context).inflate(R.layout.pop_chat_long_click, null);
        deleteItem = viewPop.findViewById(R.id.deleteItem);
        copyItem = viewPop.findViewById(R.id.copyItem);
        popupWindow.setContentView(viewPop);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // showAsDropDown anchors at the view's bottom, so the negative offset of the view height
        // plus 45dp puts the popup's top 45dp above the bubble's top. For a 120px bubble where
        // 45dp is 135px, the offset is -255px.
        popupWindow.showAsDropDown(view, 0, -(view.getHeight() + ToolSys.dp2px(context, 45)), Gravity.TOP);

        // The first entry recalls the message through RongIM with a fixed push text and then
        // refreshes the list. The same entry appears on both sides.
        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                RongIM.getInstance().recallMessage(bean.msg, "撤回了一条消息");
                notifyDataSetChanged();
            }
        });

        // Copies the ItemTalk content to the clipboard as plain text with no label.
        copyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(null, bean.content);
                cmb.setPrimaryClip(clipData);
            }
        });
    }

    /**
     * Fills the invitation card of a left-hand WD:FriendRequestMsg row according to type. Padding
     * and gravity are first set to 16dp left, 10dp top and vertically centered, then overridden
     * per type, because layoutPaing is also restyled by the challenge branch in initOtherData.
     */
    private void invitation_user_other(final int position, final ItemTalk beanItem,  final HolderOtherTalk holder) {
        holder.layoutPaing.setPadding(ToolSys.dp2px(context, 16), ToolSys.dp2px(context, 10), 0, 0);
        holder.layoutPaing.setGravity(Gravity.CENTER_VERTICAL);
        // Type "0" comes from a WD:ChallengeMsg with fight_type_id "1". It shows the invitation
        // background, 75dp left padding and the invitation colors, and a tap forwards code -1.
        if(beanItem.type.equals("0")){ //邀约信息
            holder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitaiton_user_other);
            holder.layoutPaing.setPadding(ToolSys.dp2px(context, 75), 0, 0, 0);
            holder.txt_invitation_title.setText(beanItem.title);
            holder.txt_invitation_context.setText(beanItem.content);
            holder.txt_invitation_title.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.txt_invitation_context.setTextColor(context.getResources().getColor(R.color.yaoqing));

            holder.layout_invitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(-1, position, beanItem);
                }
            });
        } else if(beanItem.type.equals("1")){ //好友信息
            // Type "1" is a plain request: white text on its own background, aligned to the top.
            // While extra is empty the reject (2) and accept (1) buttons show. Afterwards the
            // result text is overSure for "1" and btnRefuse for any other value.
            holder.layoutPaing.setGravity(Gravity.TOP);
            holder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitation_other);
            holder.txt_invitation_title.setTextColor(context.getResources().getColor(R.color.textWhile));
            holder.txt_invitation_context.setTextColor(context.getResources().getColor(R.color.textWhile));
            holder.layoutAgreeFriend.setVisibility(View.VISIBLE);
            holder.txt_invitation_title.setText(beanItem.title);
            holder.txt_invitation_context.setText("");

            if(!TextUtils.isEmpty(beanItem.extra)){
                holder.layoutAgreeFriend.setVisibility(View.GONE);
                holder.txt_invitation_detail_other.setVisibility(View.VISIBLE);
                if(beanItem.extra.equals("1")){
                    holder.txt_invitation_detail_other.setText(context.getResources().getString(R.string.overSure));
                } else
                    holder.txt_invitation_detail_other.setText(context.getResources().getString(R.string.btnRefuse));
            } else {
                holder.txt_invitation_detail_other.setVisibility(View.GONE);
                holder.layoutAgreeFriend.setVisibility(View.VISIBLE);
                holder.addFriendJujue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.itemClick(2, position, beanItem);
                    }
                });
                holder.addFriendRenKe.setText("通过");
                holder.addFriendRenKe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null)
                            clickListener.itemClick(1, position, beanItem);
                    }
                });
            }
        } else if(beanItem.type.equals("4")){ //超时通知
            // Type "4" hides the bubble and the card and shows the apply_user_faill string on the
            // time line.
            holder.layout_content_other.setVisibility(View.GONE);
            holder.layout_invitation.setVisibility(View.GONE);
            holder.other_item_Time.setVisibility(View.VISIBLE);
            holder.other_item_Time.setText(context.getString(R.string.apply_user_faill));
        } else if(beanItem.type.equals("2")){ //挑战
            // Type "2" swaps the invitation card for the challenge layout. The cover image
            // forwards code 10.
            holder.layout_invitation.setVisibility(View.GONE);
            holder.layout_tiaozhan.setVisibility(View.VISIBLE);
            Glide.with(context).load(beanItem.contentImg).apply(optionsRoundImg).into(holder.imageViewTiaoZan);
            holder.txt_tiaozhan_title.setText(beanItem.title);
            holder.txt_tiaozhan_remark.setText(beanItem.content);

            holder.imageViewTiaoZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(10, position, beanItem);
                }
            });

            // A recorded result hides the buttons and shows overSure for "1" or btnRefuse
            // otherwise. An empty extra hides the result line and shows the buttons.
            if(!TextUtils.isEmpty(beanItem.extra)){
                holder.layoutTiaoZhanEdt.setVisibility(View.GONE);
                if(beanItem.extra.equals("1"))
                    holder.agDetailWidth.setText(context.getResources().getString(R.string.overSure));
                else
                    holder.agDetailWidth.setText(context.getResources().getString(R.string.btnRefuse));
                holder.agDetailWidth.setVisibility(View.VISIBLE);
            } else {
                holder.agDetailWidth.setVisibility(View.GONE);
                holder.layoutTiaoZhanEdt.setVisibility(View.VISIBLE);
            }

            // Reject forwards code 4 and approve code 5. The buttons are wired whether or not they
            // are visible.
            holder.txtJujue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(4, position, beanItem);
                }
            });

            holder.rxtRenKe.setText("通过");
            holder.rxtRenKe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null)
                        clickListener.itemClick(5, position, beanItem);
                }
            });
          }

    }


    /**
     * Registered in the constructor and passed to each startPlay call in this file. Start and stop
     * both refresh the list so bind code can work out again which row's animation should run.
     */
    private IAudioPlayListener playVoiceListener = new IAudioPlayListener() {

        // The log line reads uri.getPath, so it expects the player to report a non-null URI.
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

        // Completion triggers no refresh here. The handler's delayed message stops playback and
        // refreshes (duration + 1) seconds after any start made from this adapter.
        @Override
        public void onComplete(Uri uri) {
        }
    };


    /**
     * View references for the left-hand side, looked up once per inflated row in the constructor.
     * A reference is null when the layout lacks its id, which is why the root, the voice image and
     * the map are checked before use.
     */
    public class HolderOtherTalk {
        RelativeLayout layout_root_other;
        TextView addFriendJujue_other_jubao;
        ImageView usrIconSex;
        RelativeLayout layoutVideoImg_other;
        ImageView videoZeroImg_other;
        LinearLayout btn_card_layout_other;
        CardView cardView_other;
        TxtHanSerifBold to_join_sure_other;
        TxtHanSerifBold to_join_no_other;
        TxtHanSerifRegular other_item_system;
        private ImageView emoticon_img_other;
        View line_other_friend;
        TxtHanSerifRegular txt_invitation_detail_other;
        ImageView playVoiceImgOther;

        ImageView msg_read;

        /**
         * Frame animation of the voice icon, taken from playVoiceImgOther's drawable. The cast
         * requires that image to carry an AnimationDrawable.
         */
        AnimationDrawable animationDrawable;
        RelativeLayout layout_icon_other;
        TextView sendUserNameOther;

        TextView agreeApply;
        TextView jujueApply;
        TextView applay_content;
        TextView applyUserNmae;
        ImageView applyUser;
        LinearLayout detail_layout;
        TxtHanSerifBold itemDetailResult;
        RelativeLayout user_apply_join_group;
        TxtHanSerifBold toSystemDetail;
        TxtHanSerifBold systemContent;
        RelativeLayout layoutSystemMsg;
        TextView agDetailWidth;
        LinearLayout layoutTiaoZhanEdt;
        LinearLayout layoutPaing;
        View layout_content_other;
        LinearLayout layoutAgreeFriend;
        ImageView imageViewTiaoZan;
        TextView other_content;
        WDUserIcon other_user_icon;
        TextView other_item_Time;
        View layout_voice;
        View layout_hongbao;
        ImageView itemImageView;
        TextView txt_hongbao_title;
        TextView txt_hongbao_context;
        private RelativeLayout layout_invitation;
        TextView txt_voice;
        TxtHanSerifRegular hongbao_key;
        TextView txt_invitation_title;
        TextView txt_invitation_context;
        View layout_super_say;
        TextView txt_super_say_title;
        TextView txt_super_say_context;
        View layout_tiaozhan;
        TextView txt_tiaozhan_title;
        TextView txt_tiaozhan_remark;
        TextView txtJujue;
        TextView rxtRenKe;
        TextView addFriendJujue;
        TextView addFriendRenKe;

        private View itemMap_other;
        private TextureMapView mTexturemap_other;
        private TxtHanSerifRegular address;

        /**
         * Starts the icon animation. bind code calls it when the player's URI matches the row's
         * clip.
         */
        public void playVoice() {
            animationDrawable.start();
        }

        /**
         * Rewinds to the first frame before stopping so an idle bubble shows the resting icon
         * rather than a mid-animation frame.
         */
        public void stopVoice() {
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }

        /**
         * Each lookup targets the id with the _other suffix where one exists, so this holder and
         * HolderMyTalk can share the item view without colliding.
         */
        public HolderOtherTalk(@NonNull View itemView) {
            layout_root_other = itemView.findViewById(R.id.layout_root_other);
            addFriendJujue_other_jubao = itemView.findViewById(R.id.addFriendJujue_other_jubao);
            usrIconSex = itemView.findViewById(R.id.usrIconSex);
            layoutVideoImg_other = itemView.findViewById(R.id.layoutVideoImg_other);//截图视频
            videoZeroImg_other = itemView.findViewById(R.id.videoZeroImg_other);//截图视频
            btn_card_layout_other = itemView.findViewById(R.id.btn_card_layout_other);
            cardView_other = itemView.findViewById(R.id.cardView_other);
            to_join_sure_other = itemView.findViewById(R.id.to_join_sure_other);
            to_join_no_other = itemView.findViewById(R.id.to_join_no_other);
            other_item_system = itemView.findViewById(R.id.other_item_system);
            emoticon_img_other = itemView.findViewById(R.id.emoticon_img_other);
            line_other_friend = itemView.findViewById(R.id.line_other_friend);
            txt_invitation_detail_other = itemView.findViewById(R.id.txt_invitation_detail_other);
            playVoiceImgOther = itemView.findViewById(R.id.playVoiceImgOther);
            msg_read = itemView.findViewById(R.id.msg_read);

            // The animation is only taken when the image exists; otherwise animationDrawable stays
            // null.
            if(playVoiceImgOther != null)
                animationDrawable = (AnimationDrawable) playVoiceImgOther.getDrawable();
            layout_icon_other = itemView.findViewById(R.id.layout_icon_other);
            sendUserNameOther = itemView.findViewById(R.id.sendUserNameOther);

            agreeApply = itemView.findViewById(R.id.agreeApply_other);
            jujueApply = itemView.findViewById(R.id.jujueApply_other);

            applay_content = itemView.findViewById(R.id.applay_content_other);
            applyUserNmae = itemView.findViewById(R.id.applyUserNmae_other);
            applyUser = itemView.findViewById(R.id.applyUser_other);
            detail_layout = itemView.findViewById(R.id.detail_layout_other);
            itemDetailResult = itemView.findViewById(R.id.itemDetailResult_other);
            user_apply_join_group = itemView.findViewById(R.id.user_apply_join_group_other);
            toSystemDetail = itemView.findViewById(R.id.toSystemDetail_other);
            systemContent = itemView.findViewById(R.id.systemContent_other);
            layoutSystemMsg = itemView.findViewById(R.id.layoutSystemMsg_other);
            agDetailWidth = itemView.findViewById(R.id.agDetailWidth_other);
            layoutTiaoZhanEdt = itemView.findViewById(R.id.layoutTiaoZhanEdt_other);
            layoutPaing = itemView.findViewById(R.id.layoutPaing_other);
            layout_content_other = itemView.findViewById(R.id.layout_content_other);
            layoutAgreeFriend = itemView.findViewById(R.id.layoutAgreeFriend_other);
            imageViewTiaoZan = itemView.findViewById(R.id.imageViewTiaoZan_other);
            other_content = itemView.findViewById(R.id.other_content);

            // The bubble text style is applied once through ToolTextView.setTextHnaserRegular at
            // creation, not on each bind.
            ToolTextView.getInstance().setTextHnaserRegular(other_content);
            other_user_icon = itemView.findViewById(R.id.other_user_icon);
            other_item_Time = itemView.findViewById(R.id.other_item_Time_other);
            layout_voice = itemView.findViewById(R.id.layout_voice_other);
            layout_hongbao = itemView.findViewById(R.id.layout_hongbao_other);
            itemImageView = itemView.findViewById(R.id.itemImageView_other);

            txt_hongbao_title = itemView.findViewById(R.id.txt_hongbao_title_other);
            txt_hongbao_context = itemView.findViewById(R.id.txt_hongbao_context_other);
            layout_invitation = itemView.findViewById(R.id.layout_invitation_other);
            txt_voice = itemView.findViewById(R.id.txt_voice_other);
            hongbao_key = itemView.findViewById(R.id.hongbao_key_other);
            txt_invitation_title = itemView.findViewById(R.id.txt_invitation_title_other);
            txt_invitation_context = itemView.findViewById(R.id.txt_invitation_context_other);

            layout_super_say = itemView.findViewById(R.id.layout_super_say_other);
            txt_super_say_title = itemView.findViewById(R.id.txt_super_say_title_other);
            txt_super_say_context = itemView.findViewById(R.id.txt_super_say_context_other);

            layout_tiaozhan = itemView.findViewById(R.id.layout_tiaozhan_other);
            txt_tiaozhan_title = itemView.findViewById(R.id.txt_tiaozhan_title_other);
            txt_tiaozhan_remark = itemView.findViewById(R.id.txt_tiaozhan_remark_other);
            txtJujue = itemView.findViewById(R.id.txtJujue_other);
            rxtRenKe = itemView.findViewById(R.id.rxtRenKe_other);
            addFriendJujue = itemView.findViewById(R.id.addFriendJujue_other);
            addFriendRenKe = itemView.findViewById(R.id.addFriendRenKe_other);
            //定位
            itemMap_other = itemView.findViewById(R.id.itemMap_other);
            mTexturemap_other = itemView.findViewById(R.id.mTexturemap_other);
            address = itemView.findViewById(R.id.address);
            // Registers the map for Destory, hides the zoom buttons and disables scroll and zoom
            // gestures. The map becomes a static preview whose taps reach the click listener set
            // during binding.
            if (mTexturemap_other != null) {
                TextureMapViewList.add(mTexturemap_other);
                mTexturemap_other.showZoomControls(false);
                UiSettings uiSettings = mTexturemap_other.getMap().getUiSettings();
                uiSettings.setScrollGesturesEnabled(false);
                uiSettings.setZoomGesturesEnabled(false);
            }

        }

    }

    /**
     * View references for the right-hand side, built from the same item view as HolderOtherTalk.
     * Fields not used by initMySelfInfo are still looked up here.
     */
    public class HolderMyTalk {
        public RelativeLayout layout_root_my;
        public ImageView img_send_err;
        private TextView addFriendJujue_my_jubao;
        private TextView addFriendJujue_my_result;
        private TxtHanSerifBold to_seek_detail;
        private TextView fight_money;
        private TextView fight_question;
        private TextView fight_title;
        private RelativeLayout layout_my_fight;
        View layout_location_my;
        public TextView txt_laction_title;
        public TextView txt_laction_context;
        public ImageView videoZeroImg;
        public RelativeLayout layoutVideoImg;
        private CardView cardView_my;
        TxtHanSerifRegular my_item_system;
        private ImageView emoticon_img_my;
        ImageView playVoiceImg;
        /**
         * Frame animation of the own voice icon, cast from playVoiceImg's drawable like the other
         * side's.
         */
        AnimationDrawable animationDrawable;
        private RelativeLayout layout_icon_my;
        TextView sendUserName;

        TxtHanSerifBold toSystemDetail;
        TxtHanSerifBold systemContent;
        RelativeLayout layoutSystemMsg;
        RelativeLayout layout_content_my;
        TextView my_content;
        ImageView imageViewTiaoZan;
        WDUserIcon my_user_icon;
        TextView my_item_Time;
        View layout_content;
        View layout_voice;
        View layout_hongbao;
        ImageView itemImageView;
        TextView txt_hongbao_title;
        TextView txt_hongbao_context;
        TxtHanSerifRegular hongbao_key;
        AsyncImageView asyncImaeg;
        RelativeLayout layout_invitation;
        TextView txt_voice;
        TextView txt_invitation_title;
        TextView txt_invitation_context;
        View layout_super_say;
        TextView txt_super_say_title;
        TextView txt_super_say_context;
        View layout_tiaozhan;
        TextView txt_tiaozhan_title;
        TextView txt_tiaozhan_remark;
        TextView txtJujue;
        TextView rxtRenKe;
        private RelativeLayout itemMap_my;
        TxtHanSerifRegular address_my;
        TextureMapView mTexturemap_my;

        /**
         * Starts the icon animation for the clip that is playing.
         */
        public void playVoice() {
            animationDrawable.start();
        }

        /**
         * Shows frame 0 and stops, giving idle voice bubbles the resting icon.
         */
        public void stopVoice() {
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }

        /**
         * Unsuffixed ids such as my_content and videoZeroImg belong to this side. The layout must
         * keep them distinct from the _other ids.
         */
        public HolderMyTalk(@NonNull View itemView) {
            layout_root_my = itemView.findViewById(R.id.layout_root_my);
            img_send_err = itemView.findViewById(R.id.img_send_err);
            addFriendJujue_my_jubao = itemView.findViewById(R.id.addFriendJujue_my_jubao);
            addFriendJujue_my_result = itemView.findViewById(R.id.addFriendJujue_my_result);
            to_seek_detail = itemView.findViewById(R.id.to_seek_detail);
            fight_money = itemView.findViewById(R.id.fight_money);
            // fight_money is styled once through ToolTextView.setBtnDidot right after lookup.
            ToolTextView.getInstance().setBtnDidot(fight_money);

            fight_question = itemView.findViewById(R.id.fight_question);
            fight_title = itemView.findViewById(R.id.fight_title);
            layout_my_fight = itemView.findViewById(R.id.layout_my_fight);
            layout_location_my = itemView.findViewById(R.id.layout_location_my);
            txt_laction_title = itemView.findViewById(R.id.txt_laction_title);
            txt_laction_context = itemView.findViewById(R.id.txt_laction_context);

            videoZeroImg = itemView.findViewById(R.id.videoZeroImg);//截图视频
            layoutVideoImg = itemView.findViewById(R.id.layoutVideoImg);//截图视频
            cardView_my = itemView.findViewById(R.id.cardView_my);
            my_item_system = itemView.findViewById(R.id.my_item_system);
            emoticon_img_my = itemView.findViewById(R.id.emoticon_img_my);
            playVoiceImg = itemView.findViewById(R.id.playVoiceImg);
            // The own animation is only taken when the voice image exists.
            if(playVoiceImg != null)
                animationDrawable = (AnimationDrawable) playVoiceImg.getDrawable();
            layout_icon_my = itemView.findViewById(R.id.layout_icon_my);
            sendUserName = itemView.findViewById(R.id.sendUserName);
            toSystemDetail = itemView.findViewById(R.id.toSystemDetail_my);
            systemContent = itemView.findViewById(R.id.systemContent_my);
            layoutSystemMsg = itemView.findViewById(R.id.layoutSystemMsg_my);
            layout_content_my = itemView.findViewById(R.id.layout_content_my);
            my_content = itemView.findViewById(R.id.my_content);
            // Own text bubbles get the same setTextHnaserRegular styling as the other side's.
            ToolTextView.getInstance().setTextHnaserRegular(my_content);
            imageViewTiaoZan = itemView.findViewById(R.id.imageViewTiaoZan_my);
            my_user_icon = itemView.findViewById(R.id.my_user_icon);
            my_item_Time = itemView.findViewById(R.id.my_item_Time);
            layout_content = itemView.findViewById(R.id.layout_content_my);
            layout_voice = itemView.findViewById(R.id.layout_voice_my);
            layout_hongbao = itemView.findViewById(R.id.layout_hongbao_my);
            itemImageView = itemView.findViewById(R.id.itemImageView_my);

            txt_hongbao_title = itemView.findViewById(R.id.txt_hongbao_title_my);
            txt_hongbao_context = itemView.findViewById(R.id.txt_hongbao_context_my);
            hongbao_key = itemView.findViewById(R.id.hongbao_key_my);
            asyncImaeg = itemView.findViewById(R.id.asyncImaeg);

            layout_invitation = itemView.findViewById(R.id.layout_invitation_my);
            txt_voice = itemView.findViewById(R.id.txt_voice_my);
            txt_invitation_title = itemView.findViewById(R.id.txt_invitation_title_my);
            txt_invitation_context = itemView.findViewById(R.id.txt_invitation_context_my);

            layout_super_say = itemView.findViewById(R.id.layout_super_say_my);
            txt_super_say_title = itemView.findViewById(R.id.txt_super_say_title_my);
            txt_super_say_context = itemView.findViewById(R.id.txt_super_say_context_my);

            //挑战
            layout_tiaozhan = itemView.findViewById(R.id.layout_tiaozhan_my);
            txt_tiaozhan_title = itemView.findViewById(R.id.txt_tiaozhan_title_my);
            txt_tiaozhan_remark = itemView.findViewById(R.id.txt_tiaozhan_remark_my);
            txtJujue = itemView.findViewById(R.id.txtJujue_my);
            rxtRenKe = itemView.findViewById(R.id.rxtRenKe_my);


            //定位
            itemMap_my = itemView.findViewById(R.id.itemMap_my);
            address_my = itemView.findViewById(R.id.address_my);
            mTexturemap_my = itemView.findViewById(R.id.mTexturemap_my);
            // Same map setup as the other side: registered for Destory, zoom buttons hidden,
            // scroll and zoom gestures off.
            if (mTexturemap_my != null) {
                TextureMapViewList.add(mTexturemap_my);
                mTexturemap_my.showZoomControls(false);
                UiSettings uiSettings = mTexturemap_my.getMap().getUiSettings();
                uiSettings.setScrollGesturesEnabled(false);
                uiSettings.setZoomGesturesEnabled(false);
            }
        }
    }

    /**
     * Pairs both side holders for one item view. newView stores it as the view tag, and bindView
     * reads it back to pick a side.
     */
    private class HolderChat {
        HolderMyTalk myTalk;
        HolderOtherTalk otherTalk;
    }
}
