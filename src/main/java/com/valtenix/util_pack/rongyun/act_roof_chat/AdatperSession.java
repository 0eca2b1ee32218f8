/*
 * Renders each chat message as one row that holds both a right-hand bubble for the current user
 * and a left-hand bubble for everyone else, and shows only one of them. bindView turns the Message
 * into an ItemTalk (sender via setUserInfo, content via msgChangeTalk, time label via initTime),
 * fills the shared header in setCommMsg, then calls initMySelfInfo or initOtherData, which hide
 * every bubble part and reveal the one that matches itemType. Taps go to ListenerHistory.itemClick
 * with an action code chosen per message type. Voice playback uses the shared AudioPlayManager and
 * a delayed Handler, and both refresh the list. lastFight and lastFightPos carry state between
 * rows so a later notification can record a verdict on an earlier challenge.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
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
import io.rong.imlib.model.Message;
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
 * The inherited RongIM list adapter drives this class: newView is overridden to build a row and
 * attach its holders, and bindView to fill it. getItem(position) comes from that adapter and
 * returns a UIMessage, which initTime and the challenge-verdict check in msgChangeTalk use to
 * reach neighbouring rows.
 */
public class AdatperSession extends MessageListAdapter {
    private Context context;
    /**
     * Receives every reported tap as itemClick(code, position, item). The code's meaning belongs
     * to the receiver; this class only chooses which code each bubble sends. Nearly every handler
     * checks this field for null before calling it.
     */
    private ListenerHistory clickListener;
    /**
     * Built once in the constructor with 5dp corners on all four sides, so every challenge cover
     * image shares one transform instead of each bind building its own.
     */
    private RequestOptions optionsRoundImg;
    private final String endUrl = "";
    /**
     * Each map view found while a holder is built is appended here, and nothing removes it. The
     * list therefore grows with the number of row views inflated, not with the number of messages,
     * and Destory walks it to call onDestroy on each map.
     */
    private List<TextureMapView> TextureMapViewList = new ArrayList<>();
    //系统消息的发送者ID
    private final String systemId = "-1";

    /**
     * Field initialisers run after super(context) and before the rest of this body, so
     * playVoiceListener already exists when it is registered below. Registering it on the shared
     * AudioPlayManager is what lets playback start and stop events refresh this adapter's rows.
     */
    public AdatperSession(Context context, ListenerHistory clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        // dp2px converts 5dp to pixels for the current screen density before the rounded-corner
        // transform is created, so the corner radius looks the same on every density.
        RoundedCornersTransform eImg = new RoundedCornersTransform(context, ToolSys.dp2px(context, 5));
        eImg.setNeedCorner(true, true, true, true);
        optionsRoundImg = new RequestOptions().transform(eImg);
        AudioPlayManager.getInstance().setPlayListener(playVoiceListener);
    }

    /**
     * Inflates a row that holds both bubbles and the header at once, so any message type on either
     * side can be shown later by toggling visibility alone. Passing the parent with attachToRoot
     * false gives the row its parent's layout params without attaching it; the adapter attaches
     * it.
     */
    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        View result = LayoutInflater.from(group.getContext()).inflate(R.layout.item_all_chat_view_new_userinfo, group, false);
        // The HolderChat on the tag is read back in bindView, so a recycled row reuses every
        // findViewById lookup made here instead of repeating them on each bind.
        result.setTag(new HolderChat(result));
        return result;
    }

    /**
     * Rows with no Message or with an empty object name are left as they are. For all other rows
     * the three ItemTalk steps run in a fixed order before any view is touched.
     */
    @Override
    protected void bindView(View v, int position, UIMessage data) {
        Message message = data.getMessage();
        if (message == null)
            return;
        if (TextUtils.isEmpty(message.getObjectName()))
            return;

        // Logs the message type and sender for every bound row, which helps trace which branch a
        // row took.
        LogUtil.i("znh_adapter_", "object：" + message.getObjectName() + "  " + message.getSenderUserId());
        HolderChat holder = (HolderChat) v.getTag();
        // A new ItemTalk is built on every bind. Nothing is cached per position, so each bind
        // recomputes content, time label and visibility from the Message.
        ItemTalk talkItem = new ItemTalk();

        // setUserInfo must run before msgChangeTalk, because msgChangeTalk overwrites sendId, and
        // for WD:SystemRequestMsg also overwrites sendIcon, sendName and sex with the applicant's
        // details. Running them in the other order would show the system sender's profile on the
        // join-application card.
        setUserInfo(message, talkItem);
        msgChangeTalk(position, message, talkItem);
        // initTime reads the previous row's sent time through getItem(position - 1), so the label
        // depends on the list order around this row as well as on this message.
        initTime(position, message, talkItem);

        // These three challenge types hide the header, the time line and the system line. The
        // bubbles inside msg_root_layout are not filled for them at all.
        if (message.getObjectName().equals("WD:SystemChallengeMsg")
                || message.getObjectName().equals("WD:FightEveryday")
                || message.getObjectName().equals("WD:FightEverydayAuditing")) {

            //挑战的用户不显示。
            holder.msg_root_layout.setVisibility(View.GONE);
            holder.msg_send_time.setVisibility(View.GONE);
            holder.msg_system_info.setVisibility(View.GONE);

        } else {
            // setCommMsg fills the header icons, names and time label. Its senderUserId argument
            // is the raw sender from the Message, not the ItemTalk sendId that msgChangeTalk may
            // have replaced.
            setCommMsg(holder, talkItem, message.getSenderUserId());
            // One side's bubble carries the message body; the other side is hidden.
            boolean mine = message.getSenderUserId().equals(ConfigInfo.getInstance().getUserInfo().user_id);
            // A row is "mine" only when the sender id equals the logged-in user's id string. The
            // system sender id "-1" and every other user fall to the left-hand side.
            holder.myTalk.layout_root_my.setVisibility(mine ? View.VISIBLE : View.GONE);
            holder.otherTalk.layout_root_other.setVisibility(mine ? View.GONE : View.VISIBLE);
            if (mine) {
                initMySelfInfo(holder.myTalk, position, talkItem);
            } else {
                initOtherData(holder.otherTalk, position, talkItem);
            }
            // Items mapped to RC:InfoNtf keep msg_root_layout hidden as setCommMsg left it, so
            // only the centred system text shows. Every other type forces the root visible again
            // after the bubble has been filled.
            if ("RC:InfoNtf".equals(talkItem.itemType)) {
                //系统消息保持setCommMsg中设置的显示状态
            } else {
                holder.msg_root_layout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Holds the view lookups for the right-hand bubble. It is built once per inflated row by
     * HolderChat and reused on every bind of that row, so each bind must reset every part it might
     * have shown before.
     */
    public class HolderMyTalk {
        public RelativeLayout layout_root_my;

        /**
         * Lookups run once per row. Fonts set here (fight_money and my_content) are therefore
         * applied once and not again on each bind.
         */
        public HolderMyTalk(@NonNull View itemView) {
            layout_root_my = itemView.findViewById(R.id.layout_root_my);
            img_send_err = itemView.findViewById(R.id.img_send_err);
            addFriendJujue_my_jubao = itemView.findViewById(R.id.addFriendJujue_my_jubao);
            addFriendJujue_my_result = itemView.findViewById(R.id.addFriendJujue_my_result);
            to_seek_detail = itemView.findViewById(R.id.to_seek_detail);
            fight_money = itemView.findViewById(R.id.fight_money);
            ToolTextView.getInstance().setBtnDidot(fight_money);

            fight_question = itemView.findViewById(R.id.fight_question);
            fight_title = itemView.findViewById(R.id.fight_title);
            layout_my_fight = itemView.findViewById(R.id.layout_my_fight);
            layout_location_my = itemView.findViewById(R.id.layout_location_my);
            txt_laction_title = itemView.findViewById(R.id.txt_laction_title);
            txt_laction_context = itemView.findViewById(R.id.txt_laction_context);
            videoZeroImg = itemView.findViewById(R.id.videoZeroImg);
            layoutVideoImg = itemView.findViewById(R.id.layoutVideoImg);
            cardView_my = itemView.findViewById(R.id.cardView_my);
            my_item_system = itemView.findViewById(R.id.my_item_system);
            emoticon_img_my = itemView.findViewById(R.id.emoticon_img_my);
            playVoiceImg = itemView.findViewById(R.id.playVoiceImg);
            if (playVoiceImg != null) {
                // The voice icon's drawable must be an AnimationDrawable in the layout, or this
                // cast throws. playVoice and stopVoice rely on this field being set.
                animationDrawable = (AnimationDrawable) playVoiceImg.getDrawable();
            }
            layout_icon_my = itemView.findViewById(R.id.layout_icon_my);

            sendUserName = itemView.findViewById(R.id.sendUserName);
            toSystemDetail = itemView.findViewById(R.id.toSystemDetail_my);
            systemContent = itemView.findViewById(R.id.systemContent_my);
            layoutSystemMsg = itemView.findViewById(R.id.layoutSystemMsg_my);
            layout_content_my = itemView.findViewById(R.id.layout_content_my);
            my_content = itemView.findViewById(R.id.my_content);
            ToolTextView.getInstance().setTextHnaserRegular(my_content);

            imageViewTiaoZan = itemView.findViewById(R.id.imageViewTiaoZan_my);

            my_user_icon = itemView.findViewById(R.id.my_user_icon);
            my_item_Time = itemView.findViewById(R.id.my_item_Time);
            // layout_content and layout_content_my are looked up with the same id, so both fields
            // refer to the same view.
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
            layout_tiaozhan = itemView.findViewById(R.id.layout_tiaozhan_my);
            txt_tiaozhan_title = itemView.findViewById(R.id.txt_tiaozhan_title_my);
            txt_tiaozhan_remark = itemView.findViewById(R.id.txt_tiaozhan_remark_my);
            txtJujue = itemView.findViewById(R.id.txtJujue_my);
            rxtRenKe = itemView.findViewById(R.id.rxtRenKe_my);


            itemMap_my = itemView.findViewById(R.id.itemMap_my);
            address_my = itemView.findViewById(R.id.address_my);
            mTexturemap_my = itemView.findViewById(R.id.mTexturemap_my);
            // The map is turned into a static preview: it is registered for Destory, zoom buttons
            // are hidden, and scroll and zoom gestures are off. A tap still reaches the click
            // listener set while binding a location message.
            if (mTexturemap_my != null) {
                TextureMapViewList.add(mTexturemap_my);
                mTexturemap_my.showZoomControls(false);
                UiSettings uiSettings = mTexturemap_my.getMap().getUiSettings();
                uiSettings.setScrollGesturesEnabled(false);
                uiSettings.setZoomGesturesEnabled(false);
            }


        }

        private RelativeLayout layout_icon_my;
        public ImageView img_send_err;
        ImageView playVoiceImg;
        AnimationDrawable animationDrawable;
        TextView my_content;
        ImageView imageViewTiaoZan;
        TextView my_item_Time;
        WDUserIcon my_user_icon;
        TextView sendUserName;
        TxtHanSerifBold toSystemDetail;
        TxtHanSerifBold systemContent;
        RelativeLayout layoutSystemMsg;
        RelativeLayout layout_content_my;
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
        private CardView cardView_my;
        TxtHanSerifRegular my_item_system;
        private ImageView emoticon_img_my;

        private TextView addFriendJujue_my_jubao;
        private TextView addFriendJujue_my_result;

        private RelativeLayout layout_my_fight;
        private TextView fight_money;
        private TextView fight_title;
        private TextView fight_question;
        private TxtHanSerifBold to_seek_detail;
        private RelativeLayout itemMap_my;
        TxtHanSerifRegular address_my;
        public RelativeLayout layoutVideoImg;
        public ImageView videoZeroImg;
        TextureMapView mTexturemap_my;
        View layout_location_my;
        public TextView txt_laction_title;  //位置信息的小字标题
        public TextView txt_laction_context;//位置信息大标题，钱或者文字。

        /**
         * Starts the frame animation on the voice icon. bindView calls it only for the row whose
         * URI the AudioPlayManager is playing.
         */
        public void playVoice() {
            animationDrawable.start();
        }

        /**
         * Selecting frame 0 before stopping leaves the icon on its first frame, not on whatever
         * frame it was showing when playback ended.
         */
        public void stopVoice() {
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }

    }

    /**
     * Holds the view lookups for the left-hand bubble. Besides the shared bubble kinds, it covers
     * the group-join application card, the challenge-review controls, the friend-request buttons
     * and the msg_read unread dot on voice messages.
     */
    public class HolderOtherTalk {

        RelativeLayout layout_root_other;
        ImageView playVoiceImgOther;
        AnimationDrawable animationDrawable;
        ImageView msg_read;
        TextView sendUserNameOther;
        //组队系统消息
        RelativeLayout user_apply_join_group;
        private TextureMapView mTexturemap_other;
        ImageView applyUser;
        ImageView usrIconSex;
        TextView applyUserNmae;
        TextView applay_content;
        TextView agreeApply;//同意
        TextView jujueApply;
        LinearLayout detail_layout;
        TxtHanSerifBold itemDetailResult;
        TxtHanSerifBold toSystemDetail;//查看
        TxtHanSerifBold systemContent;
        RelativeLayout layoutSystemMsg;
        LinearLayout btn_card_layout_other;
        CardView cardView_other;
        TxtHanSerifBold to_join_sure_other;
        TxtHanSerifBold to_join_no_other;
        RelativeLayout layout_icon_other;
        TextView other_content;
        WDUserIcon other_user_icon;  //头像
        View layout_content_other;

        TextView other_item_Time;
        View layout_voice;
        View layout_hongbao;
        ImageView itemImageView;
        TextView txt_hongbao_title;
        TextView txt_hongbao_context;
        TxtHanSerifRegular hongbao_key;
        private RelativeLayout layout_invitation;
        TextView txt_voice;
        TextView txt_invitation_title;
        TextView txt_invitation_context;
        TxtHanSerifRegular txt_invitation_detail_other;
        ImageView imageViewTiaoZan;
        View layout_super_say;
        TextView txt_super_say_title;
        TextView txt_super_say_context;
        View layout_tiaozhan;
        TextView txt_tiaozhan_title;
        TextView txt_tiaozhan_remark;
        TextView addFriendJujue_other_jubao;
        TextView txtJujue;
        TextView rxtRenKe;
        TextView addFriendJujue;
        TextView addFriendRenKe;
        //自定义布局
        private ImageView emoticon_img_other;
        TxtHanSerifRegular other_item_system;
        View line_other_friend;
        //脉动答案的一些信息
        TextView agDetailWidth;
        LinearLayout layoutTiaoZhanEdt;
        LinearLayout layoutPaing;
        LinearLayout layoutAgreeFriend;
        private View itemMap_other;
        private TxtHanSerifRegular address;
        RelativeLayout layoutVideoImg_other;
        ImageView videoZeroImg_other;
        /**
         * Same animation rules as the right-hand holder: start it only for the row being played,
         * and stop it on frame 0 otherwise.
         */
        public void playVoice() {
            animationDrawable.start();
        }
        public void stopVoice() {
            animationDrawable.selectDrawable(0);
            animationDrawable.stop();
        }



        /**
         * Like the right-hand holder, every lookup happens once per inflated row, and
         * other_content gets its font here, not on each bind.
         */
        public HolderOtherTalk(@NonNull View itemView) {
            layout_root_other = itemView.findViewById(R.id.layout_root_other);
            addFriendJujue_other_jubao = itemView.findViewById(R.id.addFriendJujue_other_jubao);
            usrIconSex = itemView.findViewById(R.id.usrIconSex);
            layoutVideoImg_other = itemView.findViewById(R.id.layoutVideoImg_other);
            videoZeroImg_other = itemView.findViewById(R.id.videoZeroImg_other);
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
            // As on the right-hand side, the voice icon must carry an AnimationDrawable for this
            // cast and for playVoice and stopVoice to work.
            if (playVoiceImgOther != null) {
                animationDrawable = (AnimationDrawable) playVoiceImgOther.getDrawable();
            }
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

            //地图定位信息的处理。
            itemMap_other = itemView.findViewById(R.id.itemMap_other);
            mTexturemap_other = itemView.findViewById(R.id.mTexturemap_other);
            address = itemView.findViewById(R.id.address);
            // Same setup as the right-hand map: register it for Destory, hide the zoom buttons and
            // disable scroll and zoom gestures so it stays a fixed preview.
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
     * Fills the row header shared by both sides. System-line items show only the centred text.
     * Every other item shows the time label and exactly one avatar: right for the current user,
     * left for anyone else. With group chats a name and a creator badge are added as well.
     */
    public void setCommMsg(HolderChat holder, ItemTalk beanItem, String senderUserId) {
        // Items that msgChangeTalk mapped to RC:InfoNtf hide the whole bubble area and the time
        // line. Only msg_system_info is shown, filled with the content text.
        if (beanItem.itemType == "RC:InfoNtf") {
            holder.msg_send_time.setVisibility(View.GONE);
            holder.msg_root_layout.setVisibility(View.GONE);
            holder.msg_system_info.setVisibility(View.VISIBLE);
            holder.msg_system_info.setText(beanItem.content);
        } else {
            holder.msg_system_info.setVisibility(View.GONE);
            holder.msg_root_layout.setVisibility(View.VISIBLE);
            // An empty time string means initTime found this message within three minutes of the
            // previous one, so the label is hidden and cleared to keep a recycled row from showing
            // an old time.
            if (TextUtils.isEmpty(beanItem.time)) {
                holder.msg_send_time.setVisibility(View.GONE);
                holder.msg_send_time.setText("");
            } else {
                holder.msg_send_time.setVisibility(View.VISIBLE);
                holder.msg_send_time.setText(beanItem.time);
            }

            // All four name and avatar views are hidden first because the row is recycled. Only
            // the views for this sender are shown again below, so none from the previous message
            // remain.
            holder.userNameRight.setVisibility(View.GONE);
            holder.userNameLeft.setVisibility(View.GONE);
            holder.userIcon_Left.setVisibility(View.GONE);
            holder.userIcon_right.setVisibility(View.GONE);
            // The current user's avatar goes on the right. In group chats the creator badge
            // follows ToolChat.IAmCreate for the sender, and the sender's name is shown above it.
            if (senderUserId.equals(ConfigInfo.getInstance().getUserInfo().user_id)) {
                holder.userIcon_right.setVisibility(View.VISIBLE);
                holder.userIcon_right.setUser(beanItem.sendIcon, beanItem.sex);
                if (ToolChat.getInstance().isGroup()) {
                    if (ToolChat.getInstance().IAmCreate(senderUserId)) {
                        holder.userIcon_right.isCreater(true);
                    } else {
                        holder.userIcon_right.isCreater(false);
                    }
                    holder.userNameRight.setText(beanItem.sendName);
                    holder.userNameRight.setVisibility(View.VISIBLE);
                } else {
                    holder.userNameRight.setVisibility(View.GONE);
                }
                // beanItem is captured by the click listener, so tapping the avatar opens the
                // profile of the sender this row was last bound with.
                holder.userIcon_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUserProfile.goUserProfile(context, beanItem.sendId);
                    }
                });

            } else {
                // Sender "-1" (the systemId field) gets the built-in system icon, no creator
                // badge, and a null click listener, so tapping it opens nothing.
                if (senderUserId.equals(systemId)) {
                    holder.userIcon_Left.setUser(R.mipmap.icon_chat_system);
                    holder.userIcon_Left.isCreater(false);
                    holder.userIcon_Left.setOnClickListener(null);

                } else {
                    // Any other sender gets the left avatar, with the same group-chat name and
                    // creator-badge rules as the right side, and a tap that opens that sender's
                    // profile.
                    holder.userIcon_Left.setVisibility(View.VISIBLE);
                    holder.userIcon_Left.setUser(beanItem.sendIcon, beanItem.sex);

                    if (ToolChat.getInstance().isGroup()) {
                        if (ToolChat.getInstance().IAmCreate(senderUserId)) {
                            holder.userIcon_Left.isCreater(true);
                        } else {
                            holder.userIcon_Left.isCreater(false);
                        }
                        holder.userNameLeft.setText(beanItem.sendName);
                        holder.userNameLeft.setVisibility(View.VISIBLE);
                    } else {
                        holder.userNameLeft.setVisibility(View.GONE);
                    }
                    holder.userIcon_Left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityUserProfile.goUserProfile(context, beanItem.sendId);
                        }
                    });
                }

            }
        }

    }

    /**
     * Reads the sender's cached UserInfo through ToolRongYun. When none is found the ItemTalk
     * keeps its initial values for icon, name, id and sex. Sex comes from the UserInfo extra
     * field, which the avatar views take as their second argument.
     */
    private void setUserInfo(Message message, ItemTalk beanItem) {
        UserInfo user = ToolRongYun.getInstance().getUserInfo(message.getSenderUserId());
        if (user != null) {
            beanItem.sendIcon = user.getPortraitUri().toString();
            beanItem.sendName = user.getName();
            beanItem.sendId = message.getSenderUserId();
            beanItem.sex = user.getExtra();
        }
    }


    //初始化时间
    private void initTime(int position, Message message, ItemTalk beanItem) {
        // Builds a relative label for the gap between now and this message's sent time. The first
        // row always gets one; a later row gets one only if it was sent more than three minutes
        // (180000 ms) after the previous row, otherwise the empty string hides the label.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long thisTime = message.getSentTime();
        // Position 0 has no previous row to compare with, so its label is always computed.
        if (position == 0) {
            // Buckets: under 60000 ms gives the just-now text; under one hour, whole minutes;
            // under 24 hours, whole hours; up to 72 hours inclusive, whole days; beyond that, a
            // fixed three-days text. Every threshold fits in an int, so the products don't
            // overflow.
            long timeOut = System.currentTimeMillis() - thisTime;
            // A sent time in the future (clock skew) makes timeOut negative, which falls below
            // 60000 and also gets the just-now text.
            if (timeOut < 60 * 1000) {
                beanItem.time = "刚刚";
            } else if (timeOut < 60 * 60 * 1000) {
                beanItem.time = (int) ((timeOut) / (1000 * 60)) + "分钟前";
            } else if (timeOut < 60 * 60 * 24 * 1000) {
                beanItem.time = (int) ((timeOut) / (1000 * 60 * 60)) + "小时前";
            } else if (timeOut <= 60 * 60 * 24 * 1000 * 3) {
                beanItem.time = (int) ((timeOut) / (1000 * 60 * 60 * 24)) + "天前";
            } else {
                // Anything older than 72 hours shows this same fixed label, so a message from a
                // week ago reads the same as one from four days ago.
                beanItem.time = "3天前";
            }
        } else {
            // Compares only with the row directly above. Example: previous sent at 10:00:00 and
            // this one at 10:02:30 is a 150000 ms gap, at most 180000, so the label is empty.
            long lastOne = getItem(position - 1).getMessage().getSentTime();
            // Once the gap exceeds three minutes, the label follows the same buckets as position
            // 0. Example: sent 2h30m ago is 9000000 ms, and 9000000 / 3600000 = 2, so the label is
            // 2 followed by the hours-ago suffix.
            if (thisTime - lastOne > 1000 * 60 * 3) {
                long timeOut = System.currentTimeMillis() - thisTime;
                if (timeOut < 60 * 1000) {
                    beanItem.time = "刚刚";
                } else if (timeOut < 60 * 60 * 1000) {
                    beanItem.time = (int) ((timeOut) / (1000 * 60)) + "分钟前";
                } else if (timeOut < 60 * 60 * 24 * 1000) {
                    beanItem.time = (int) ((timeOut) / (1000 * 60 * 60)) + "小时前";
                } else if (timeOut <= 60 * 60 * 24 * 1000 * 3) {
                    beanItem.time = (int) ((timeOut) / (1000 * 60 * 60 * 24)) + "天前";
                } else {
                    beanItem.time = "3天前";
                }
            } else {
                // The empty label is what setCommMsg and the bubble renderers test with
                // TextUtils.isEmpty to hide the time line.
                beanItem.time = "";
            }
        }
    }

    /**
     * Copies the shared Message fields into the ItemTalk, then fills type-specific fields by
     * object name. itemType starts as the object name, but several branches remap it: some to
     * RC:InfoNtf (system line), some to RC:TxtMsg, some to WD:SubmitChallengeMsg or
     * WD:FriendRequestMsg. Renderers compare itemType, not the original name.
     */
    private void msgChangeTalk(int position, Message message, ItemTalk beanItem) {
        // The raw content object is kept so the voice renderers can cast it back to VoiceMessage
        // for its URI and duration.
        beanItem.msgResourceContent = message.getContent();
        beanItem.msg = message;
        // Only the FAILED status marks an error. A message still being sent counts as no error, so
        // the error icon appears only after a failure is recorded.
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            beanItem.sendErr = true;
        } else {
            beanItem.sendErr = false;
        }
        // extra carries per-message state read by the renderers. Empty means not yet handled; the
        // challenge and join-request branches read "1" and "2" or "1" and "0" as verdicts, and red
        // packets read any non-empty value as claimed.
        beanItem.msgId = message.getMessageId();
        beanItem.extra = message.getExtra();
        beanItem.sendId = message.getSenderUserId();
        beanItem.recId = message.getTargetId();
        // Default type. Branches below may replace it, and the renderers switch on the final
        // value.
        beanItem.itemType = message.getObjectName();
        beanItem.sendTime = message.getSentTime();
        // For images, remark holds the remote URI and contentImg the media URL. The thumbnail
        // starts as the media URL and is replaced by the thumbnail URI when that is non-empty.
        // Example: media URL set and no thumbnail gives a thumbnail equal to the full media URL.
        if (message.getObjectName().equals("RC:ImgMsg")) {
            ImageMessage msgImage = (ImageMessage) message.getContent();
            Uri uri = msgImage.getRemoteUri();
            Uri uri2 = msgImage.getMediaUrl();

            if (uri != null) {
                beanItem.remark = uri.toString();
            }
            if (uri2 != null) {
                beanItem.contentImg = uri2.toString();
                beanItem.contentThuImg = beanItem.contentImg;
            }

            Uri thum_uri = msgImage.getThumUri();
            if (thum_uri != null && !TextUtils.isEmpty(thum_uri.toString())) {
                beanItem.contentThuImg = thum_uri.toString();
            }

        } else if (message.getObjectName().equals("WD:InfoNtf")) {
            // Project notification: when to_user_id names the current user the content is the
            // sender_msg text, otherwise or with no target it is the message text, so each side
            // sees its own wording.
            NotificationMessage messageContent = (NotificationMessage) message.getContent();
            if (messageContent.getTo_user_id() == null) {
                beanItem.content = messageContent.getMessage();
            } else {
                // The user id is turned into a string with + "" so it can be compared with the
                // to_user_id string.
                if (messageContent.getTo_user_id().equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                    beanItem.content = messageContent.getSender_msg();
                } else {
                    beanItem.content = messageContent.getMessage();
                }
            }
            // Remapped so both sides draw it as a centred system line.
            beanItem.itemType = "RC:InfoNtf";

            // Challenge verdict check. It runs only when this row comes after the last bound
            // submitted challenge, a challenge has been seen (lastFightPos is not -1), that
            // challenge has a message id, and no verdict is stored yet. lastFight is set only when
            // initMySelfInfo binds a WD:SubmitChallengeMsg row.
            if (position > lastFightPos && lastFightPos != -1 && lastFight.msgId != 0 && TextUtils.isEmpty(lastFight.extra)) {

                // The first phrase stores "1" and the second stores "2", matching the approved and
                // rejected labels initMySelfInfo shows under the challenge card.
                if (beanItem.content.contains("对你提交的「挑战」内容表示认可，奖励已结算")) {
                    // The verdict is written to the list item's Message, saved through
                    // ToolRongYun.setMsgeExtra, and copied to lastFight. The non-empty
                    // lastFight.extra then keeps this check from firing again for later rows.
                    getItem(lastFightPos).getMessage().setExtra("1");
                    ToolRongYun.getInstance().setMsgeExtra(lastFight.msgId, "1");
                    lastFight.extra = "1";
                    // Rebinds the list so the earlier challenge row shows the new verdict. The
                    // stored extra keeps it from running the same update twice.
                    notifyDataSetChanged();
                } else if (beanItem.content.contains("没有认可你提交的「挑战」内容")) {
                    getItem(lastFightPos).getMessage().setExtra("2");
                    ToolRongYun.getInstance().setMsgeExtra(lastFight.msgId, "2");
                    lastFight.extra = "2";
                    notifyDataSetChanged();
                }
            }
        } else if (message.getObjectName().equals("RC:InfoNtf")) {
            // The library's own info notification is handled like the project one above:
            // system-line display and the same verdict check on its text.
            InformationNotificationMessage messageContent = (InformationNotificationMessage) message.getContent();
            beanItem.content = messageContent.getMessage();
            beanItem.itemType = "RC:InfoNtf";

            // Same check and same three writes as the project notification branch, so a verdict is
            // picked up whichever notification type carries it.
            if (position > lastFightPos && lastFightPos != -1 && lastFight.msgId != 0 && TextUtils.isEmpty(lastFight.extra)) {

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
        } else if (message.getObjectName().equals("RC:ImgTextMsg")) {
            // Image-with-text messages are shown as plain text with a fixed placeholder, not
            // rendered.
            beanItem.content = "图文消息";
            beanItem.itemType = "RC:TxtMsg";
        } else if (message.getObjectName().equals("RC:RcNtf")) {
            // A recall notice becomes a centred system line with fixed text.
            beanItem.content = "撤回了一条消息";
            beanItem.itemType = "RC:InfoNtf";
        } else if (message.getObjectName().equals("RC:VcMsg")) {
            // Voice content is the duration followed by a seconds mark, e.g. a 7-second clip gives
            // "7″". duration also selects the bubble width in both renderers.
            VoiceMessage voiceMsg = (VoiceMessage) message.getContent();
            beanItem.content = voiceMsg.getDuration() + "″";
            beanItem.duration = voiceMsg.getDuration();
        } else if (message.getObjectName().equals("WD:FightEverydayAnswer")) {
            // A daily-fight answer uses the submitted-challenge card. Its creator_id comes from
            // ToolChat's current group creator, and type "5" marks where it came from.
            FightEverydayAnswer answerMsg = (FightEverydayAnswer) message.getContent();
            beanItem.contentImg = answerMsg.getAnswer_cover();
            beanItem.title = answerMsg.getTitle();
            beanItem.content = answerMsg.getQuestion();
            beanItem.video = answerMsg.getAnswer_video();
            beanItem.toDoId = answerMsg.getFight_everyday_id();
            // Taken from ToolChat, not from the message, so it reflects the group open at bind
            // time.
            beanItem.creator_id = ToolChat.getInstance().getGroupCreate();
            beanItem.itemType = "WD:SubmitChallengeMsg";
            beanItem.remark = answerMsg.getSender_msg();
            beanItem.type = "5";//来源是脉动问答
        } else if (message.getObjectName().equals("WD:SubmitChallengeMsg")) {
            // A submitted challenge takes its title from a string resource, not from the message,
            // and keeps the creator id sent with it.
            SubmitChallengeMsg answerMsg = (SubmitChallengeMsg) message.getContent();
            beanItem.contentImg = answerMsg.getAnswer_cover();
            beanItem.title = context.getString(R.string.fight_title_commit);
            beanItem.content = answerMsg.getQuestion();
            beanItem.video = answerMsg.getAnswer_video();
            beanItem.toDoId = answerMsg.getFight_detail_id();
            beanItem.creator_id = answerMsg.getCreator_id();
            beanItem.itemType = "WD:SubmitChallengeMsg";
            beanItem.remark = answerMsg.getSender_msg();
            // Only fightType "1" sets type "2"; any other fightType leaves type empty.
            if (answerMsg.getFightType().equals("1")) {
                beanItem.type = "2";//来源是挑战答案。
            } else {
                beanItem.type = "";
            }

        } else if (message.getObjectName().equals("WD:ChallengeMsg")) {
            // fight_type_id "1" is re-routed to the friend-request type with type "0", so the left
            // side draws it through the type "0" path of invitation_user_other. "2", "3" and "4"
            // keep WD:ChallengeMsg with that type; any other value leaves type as ItemTalk starts
            // it.
            ChallengeMsg challengeMsg = (ChallengeMsg) message.getContent();
            if (challengeMsg.getFight_type_id().equals("1")) {
                beanItem.itemType = "WD:FriendRequestMsg";
                beanItem.type = "0";//如果是非好友的邀请。
                beanItem.toDoId = challengeMsg.getFight_id();
            } else if (challengeMsg.getFight_type_id().equals("2")) {
                beanItem.type = "2";
                beanItem.toDoId = challengeMsg.getFight_id();
            } else if (challengeMsg.getFight_type_id().equals("3")) {
                beanItem.type = "3";
                beanItem.toDoId = challengeMsg.getFight_id();
            } else if (challengeMsg.getFight_type_id().equals("4")) {
                beanItem.type = "4";
                beanItem.toDoId = challengeMsg.getFight_id();
            } else {
                beanItem.toDoId = challengeMsg.getFight_id();
            }
            beanItem.title = challengeMsg.getTitle();
            // The money is formatted by ToolSys.changeMoney and shown after a currency sign as the
            // card's content line.
            beanItem.content = "¥ " + ToolSys.changeMoney(challengeMsg.getMoney());
            beanItem.contentImg = "";
            beanItem.remark = "挑战信息";
            beanItem.question = challengeMsg.getQuestion();


        } else if (message.getObjectName().equals("WD:FriendRequestMsg")) {
            // Friend requests carry their text as the title, with type "1" selecting the accept
            // and reject layout on the left side.
            FriendRequestMsg friendRequestMsg = (FriendRequestMsg) message.getContent();
            beanItem.itemType = "WD:FriendRequestMsg";
            beanItem.title = friendRequestMsg.getContent();
            beanItem.content = "";
            beanItem.type = "1";
            beanItem.remark = "";
            beanItem.contentImg = "";
        } else if (message.getObjectName().equals("WD:GetPositionMsg")) {
            //索要位置的。
            GetPositionMsg getPositionMsg = (GetPositionMsg) message.getContent();
            // A location request keeps the raw money string; the renderers add the currency sign
            // themselves.
            beanItem.itemType = "WD:GetPositionMsg";
            beanItem.content = getPositionMsg.getSender_msg();
            beanItem.money = getPositionMsg.getMoney();
            beanItem.toDoId = getPositionMsg.getPosition_id();
            beanItem.title = getPositionMsg.getSender_msg();


        } else if (message.getObjectName().equals("WD:SendPositionMsg")) {
            //发送位置的。
            SendPositionMsg sendPositionMsg = (SendPositionMsg) message.getContent();
            // Shared location: the title is first set from sender_msg, then replaced by the
            // message title, and replaced again by the expired-location string if the message is
            // older than 30 minutes.
            beanItem.itemType = "WD:SendPositionMsg";
            beanItem.toDoId = sendPositionMsg.getPosition_id();
            beanItem.title = sendPositionMsg.getSender_msg();


            beanItem.content = sendPositionMsg.getAddress();
            beanItem.title = sendPositionMsg.getTitle();
            // 1000 * 60 * 30 = 1800000 ms. Example: sent 31 minutes ago is 1860000 ms, which is
            // over the limit, so the title becomes the expired string.
            if (System.currentTimeMillis() - beanItem.sendTime > 1000 * 60 * 30) {
                beanItem.title = context.getString(R.string.send_postion_over);
            }
            // Coordinates arrive as strings. When either fails to parse, the exception is
            // swallowed and lat and lon keep the ItemTalk's initial values, so the map marker is
            // placed wherever those point.
            try {
                beanItem.lat = Double.parseDouble(sendPositionMsg.getLat());
                beanItem.lon = Double.parseDouble(sendPositionMsg.getLon());
            } catch (Exception e) {

            }


        } else if (message.getObjectName().equals("WD:LeaveGroupMsg")) {
            //有成员退出群组。
            LeaveChatGroupMsg leaveMsg = (LeaveChatGroupMsg) message.getContent();
            // When the departed user is the current user, EventLevelRoom is posted with the
            // current chat tag and content stays unset. The post happens while binding, so it
            // fires again each time this row is bound.
            if (leaveMsg.getTo_user_id().equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                //你被移除了群聊。
                EventBus.getDefault().post(new EventLevelRoom(ToolChat.getInstance().getTagId()));
            } else {
                // For anyone else leaving, the sender_msg text is shown in the time-label slot by
                // both renderers.
                beanItem.content = leaveMsg.getSender_msg();
            }
            beanItem.itemType = "WD:LeaveGroupMsg";
        } else if (message.getObjectName().equals("WD:RedPacketMsg")) {
            // remark holds the red packet password, which the renderers show only when type is
            // "3".
            RedPacketMsg redPacketMsg = (RedPacketMsg) message.getContent();
            beanItem.remark = redPacketMsg.getPassword(); //口令
            beanItem.content = redPacketMsg.getRemark();
            beanItem.money = "¥ " + ToolSys.changeMoney(redPacketMsg.getMoney());
            // The red packet type id decides whether the password line appears.
            beanItem.type = redPacketMsg.getRedbag_type_id();
            //ID
            beanItem.toDoId = redPacketMsg.getGive_redbag_id();
            //标题
            beanItem.title = redPacketMsg.getTitle();
        } else if (message.getObjectName().equals("RC:SightMsg")) {
            // Video: the thumbnail URI goes to contentThuImg, and the video is the media URL or
            // the local path when the URL is empty. Any exception is printed and swallowed, so
            // fields already set stay and the rest keep their initial values.
            try {
                SightMessage sightMessage = (SightMessage) message.getContent();
                beanItem.title = "短视频信息";
                if (sightMessage.getThumbUri() != null) {
                    beanItem.contentThuImg = sightMessage.getThumbUri().toString();
                }
                if (sightMessage.getMediaUrl() != null)
                    beanItem.video = sightMessage.getMediaUrl().toString();

                if (TextUtils.isEmpty(beanItem.video))
                    beanItem.video = sightMessage.getLocalPath().toString();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (message.getObjectName().equals("WD:SystemRequestMsg")) {
            //申请入群。
            SystemRequestMsg requestMsg = (SystemRequestMsg) message.getContent();
            // A join application replaces the sender identity with the applicant's avatar, id, sex
            // and name from the message body, so the card and its avatar tap refer to the
            // applicant, not the system sender.
            beanItem.title = requestMsg.getTitle();
            beanItem.sendIcon = requestMsg.getAvatar();
            beanItem.sendId = requestMsg.getSender_id();
            beanItem.sex = requestMsg.getSex();
            beanItem.sendName = requestMsg.getName();
            beanItem.content = requestMsg.getContent();
            beanItem.toDoId = requestMsg.getGroup_id();
            beanItem.toDoType = 0;
        } else if (message.getObjectName().equals("WD:SystemMsg")) {
            // The message text is set first and then always replaced: the user who sent it sees
            // sender_msg, everyone else sees the title.
            SystemMsg systemMsg = (SystemMsg) message.getContent();
            beanItem.content = systemMsg.getMessage();
            if (systemMsg.getSender_id().equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                beanItem.content = systemMsg.getSender_msg();
            } else {
                beanItem.content = systemMsg.getTitle();
            }
            beanItem.toDoId = systemMsg.getGroup_id();
            beanItem.creator_id = systemMsg.getCreate_id();
        } else if (message.getObjectName().equals("WD:SuperTruthMsg")) {
            //超级真心话
            SuperTruthMsg systemMsg = (SuperTruthMsg) message.getContent();
            // The formatted amount is the display line, and the raw money string is kept
            // separately in money.
            beanItem.title = systemMsg.getTitle();
            beanItem.content = "¥ " + ToolSys.changeMoney(systemMsg.getMoney());
            beanItem.money = systemMsg.getMoney();
            beanItem.toDoId = systemMsg.getSupertruth_id();
        } else if (message.getObjectName().equals("WD:SuperTruthAnswerMsg")) {
            //超级真心话
            SuperTruthAnswerMsg systemMsg = (SuperTruthAnswerMsg) message.getContent();
            // The answer to this message type is shown only as a centred system line built from
            // its title.
            beanItem.itemType = "RC:InfoNtf";
            beanItem.content = systemMsg.getTitle();
            LogUtil.i("znh_chat_surper_ans", systemMsg.getTitle() + "    RC:InfoNtf");
        } else if (message.getObjectName().equals("WD:DismissGroupMsg")) {
            // Group dismissal posts EventFinish with the current chat tag while binding, so it
            // fires each time this row is bound. No content is set for display.
            EventBus.getDefault().post(new EventFinish(ToolChat.getInstance().getTagId()));
        } else if (message.getObjectName().equals("WD:EmoticonMsg")) {
            // The emoticon is identified by a number in content, which both renderers turn into a
            // drawable through ApplicationWork.dataListEmoticonTxt.
            EmoticanMsg emoticanMsg = (EmoticanMsg) message.getContent();
            beanItem.itemType = "WD:EmoticonMsg";
            beanItem.content = emoticanMsg.getImageName();
        } else if (message.getObjectName().equals("RC:TxtMsg")) {

            // Content under the text name can be a recall notice; that case becomes a system line
            // with the fixed recalled text instead of being shown as text.
            if (message.getContent() instanceof RecallNotificationMessage) {
                beanItem.itemType = "RC:InfoNtf";
                beanItem.content = "撤回了一条消息";

            } else if (message.getContent() instanceof TextMessage) {
                beanItem.content = ((TextMessage) message.getContent()).getContent();
            }


        } else {
            //未知类型按文本消息显示
            beanItem.itemType = "RC:TxtMsg";
            // Unknown types are shown as plain text made of the object name and the content's
            // destruct info, so they still appear in the list.
            beanItem.content = message.getObjectName() + "  " + message.getContent().getJSONDestructInfo().toString();
        }
    }

    /**
     * Releases every map view registered by HolderMyTalk and HolderOtherTalk. Call it when the
     * owning screen is destroyed.
     */
    public void Destory() {
        for (int i = 0; i < TextureMapViewList.size(); i++) {
            TextureMapViewList.get(i).onDestroy();
        }
    }

    /**
     * Built once per inflated row by newView. It creates both side holders over the same root so a
     * recycled row can switch between mine and other, and it keeps the header views that
     * setCommMsg fills.
     */
    private class HolderChat {
        public RelativeLayout msg_root_layout;
        public TextView msg_send_time;
        public TextView msg_system_info;
        public TextView userNameRight;
        public TextView userNameLeft;
        public WDUserIcon userIcon_Left;
        public WDUserIcon userIcon_right;
        public HolderMyTalk myTalk;
        public HolderOtherTalk otherTalk;

        public HolderChat(View viewRoot) {
            myTalk = new HolderMyTalk(viewRoot);
            otherTalk = new HolderOtherTalk(viewRoot);
            msg_root_layout = viewRoot.findViewById(R.id.msg_root_layout);
            msg_send_time = viewRoot.findViewById(R.id.msg_send_time);
            msg_system_info = viewRoot.findViewById(R.id.msg_system_info);
            userNameRight = viewRoot.findViewById(R.id.userNameRight);
            userNameLeft = viewRoot.findViewById(R.id.userNameLeft);
            userIcon_Left = viewRoot.findViewById(R.id.userIcon_Left);
            userIcon_right = viewRoot.findViewById(R.id.userIcon_right);
        }
    }

    /**
     * Fills the right-hand bubble. It hides every part, sets the time label, then reveals the one
     * part for itemType. Most branches move img_send_err LEFT_OF the shown part; addRule replaces
     * the earlier LEFT_OF anchor, so the icon follows the current bubble.
     */
    private void initMySelfInfo(HolderMyTalk holder, final int position, final ItemTalk beanItem) {

        // The error icon appears only when msgChangeTalk saw a FAILED send status, and is hidden
        // again on rebinding so a recycled row doesn't keep it.
        if (holder.img_send_err != null) {
            //发送错误。
            if (beanItem.sendErr) {
                holder.img_send_err.setVisibility(View.VISIBLE);
            } else {
                holder.img_send_err.setVisibility(View.GONE);
            }
        }
        //我的头像
        holder.my_user_icon.setUser(beanItem.sendIcon, beanItem.sex);
        // The creator badge on the user's own avatar appears only in a group chat where ToolChat
        // reports the sender as creator.
        if (ToolChat.getInstance().IAmCreate(beanItem.sendId) && ToolChat.getInstance().isGroup()) {
            holder.my_user_icon.isCreater(true);
        } else {
            holder.my_user_icon.isCreater(false);
        }
        holder.my_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The own avatar opens the logged-in user's profile by parsing that user id as an
                // integer, not by the row's sendId.
                ActivityUserProfile.goUserProfile(context, Integer.parseInt(ConfigInfo.getInstance().getUserInfo().user_id));
            }
        });

        // Every optional part is hidden first because the row is recycled. Without this a red
        // packet or map from the previous message would stay visible next to the new bubble.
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
        // The bubble's own time line follows the same empty-means-hidden rule as the header label.
        if (TextUtils.isEmpty(beanItem.time)) {
            holder.my_item_Time.setVisibility(View.GONE);
            holder.my_item_Time.setText("");
        } else {
            holder.my_item_Time.setVisibility(View.VISIBLE);
            holder.my_item_Time.setText(beanItem.time);
        }

        // A system line replaces the whole content area with centred text.
        if (beanItem.itemType.equals("RC:InfoNtf")) {

            holder.my_item_system.setVisibility(View.VISIBLE);
            holder.my_item_system.setText(beanItem.content);
            holder.layout_content_my.setVisibility(View.GONE);

        } else if (beanItem.itemType.equals("RC:SightMsg")) {
            String img = beanItem.contentThuImg;
            // Video rows show the thumbnail container, and the error icon moves to its left.
            holder.layoutVideoImg.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            lp.addRule(RelativeLayout.LEFT_OF, R.id.layoutVideoImg);
            // Glide's listener resizes the container once the thumbnail arrives. Returning false
            // from both callbacks lets Glide still place the image, or the error drawable, in the
            // view.
            Glide.with(context).load(beanItem.contentThuImg).error(R.mipmap.icon_loading_tupian_err).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The height is clamped between 100dp and 150dp and the width scaled to keep
                    // the aspect ratio. Example: with 150dp as 450px and 100dp as 300px, a 600x900
                    // bitmap becomes 300x450, and a 400x200 bitmap becomes 600x300.
                    try {
                        Drawable drawable = resource;
                        // A drawable that is not a BitmapDrawable fails this cast; the catch below
                        // leaves the container at its previous size.
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        float wi = bitmap.getWidth();
                        float he = bitmap.getHeight();
                        ViewGroup.LayoutParams layoutParams = holder.layoutVideoImg.getLayoutParams(); //获取当前控件的布局对象
                        int max = ToolSys.dp2px(context, 150);
                        int min = ToolSys.dp2px(context, 100);
                        if (he > max) {
                            layoutParams.height = max;//设置当前控件布局的高度
                            layoutParams.width = (int) (((float) max / he) * wi);//设置当前控件布局的宽度
                        } else if (he < min) {
                            layoutParams.height = min;//设置当前控件布局的高度
                            layoutParams.width = (int) (wi / he * min);//设置当前控件布局的宽度
                        } else {
                            layoutParams.height = (int) he;//设置当前控件布局的高度
                            layoutParams.width = (int) wi;//设置当前控件布局的宽度
                        }
                        holder.layoutVideoImg.setLayoutParams(layoutParams); //将设置好的布局参数应用到控件中
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }).into(holder.videoZeroImg);
            // A tap on the thumbnail sends code 0 with this row's item.
            holder.videoZeroImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
        } else if (beanItem.itemType.equals("WD:LeaveGroupMsg")) {
            //有成员退群
            holder.my_item_Time.setVisibility(View.VISIBLE);
            // A leave notice reuses the time line for its text and hides the bubble, so it appears
            // as a centred note.
            holder.my_item_Time.setText(beanItem.content);
            holder.layout_content_my.setVisibility(View.GONE);

        } else if (beanItem.itemType.equals("WD:GetPositionMsg")) {
            // Own location requests show the amount in the location card, with title and amount in
            // white at 60% opacity.
            holder.layout_location_my.setVisibility(View.VISIBLE);
            holder.txt_laction_context.setText(" ¥ " + beanItem.money);
            holder.txt_laction_context.setTextColor(context.getResources().getColor(R.color.textWhile));
            holder.txt_laction_title.setTextColor(context.getResources().getColor(R.color.textWhile));
            holder.txt_laction_context.setAlpha(0.6f);
            holder.txt_laction_title.setAlpha(0.6f);
        } else if (beanItem.itemType.equals("WD:SystemMsg")) {
            // Own system messages hide the detail button and report a tap on the card with code 0.
            holder.layoutSystemMsg.setVisibility(View.VISIBLE);
            holder.systemContent.setText(beanItem.content);
            holder.toSystemDetail.setVisibility(View.GONE);
            holder.layoutSystemMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
        } else if (beanItem.itemType.equals("WD:RedPacketMsg")) {
            // The red packet bubble shows title and formatted amount, and the error icon moves to
            // its left.
            holder.layout_hongbao.setVisibility(View.VISIBLE);
            holder.txt_hongbao_title.setText(beanItem.title);
            holder.txt_hongbao_context.setText(beanItem.money);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            lp.addRule(RelativeLayout.LEFT_OF, R.id.layout_hongbao_my);
            ToolTextView.getInstance().setTextDidot(holder.txt_hongbao_context);

            //type:红包类型。3口令。
            if (!TextUtils.isEmpty(beanItem.remark) && beanItem.type.equals("3")) {
                // Example: type "3" with password "abc" shows "abc" under the amount. Any other
                // type, or an empty password, clears and hides that line.
                holder.hongbao_key.setVisibility(View.VISIBLE);
                holder.hongbao_key.setText(beanItem.remark);
            } else {
                holder.hongbao_key.setText("");
                holder.hongbao_key.setVisibility(View.GONE);
            }

            // A non-empty extra dims the red packet to 60%; otherwise it is reset to full opacity,
            // which matters on a recycled row.
            if (!TextUtils.isEmpty(beanItem.extra)) {
                //领过了。
                holder.layout_hongbao.setAlpha(0.6f);

            } else {
                holder.layout_hongbao.setAlpha(1f);
            }
            holder.layout_hongbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });


        } else if (beanItem.itemType.equals("WD:SuperTruthMsg")) {
            // The super-truth card follows the red packet rules: error icon to its left, dimmed at
            // 60% when extra is set, and a tap sends code 0.
            holder.layout_super_say.setVisibility(View.VISIBLE);
            //设置间距
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            lp.addRule(RelativeLayout.LEFT_OF, R.id.layout_super_say_my);
            if (!TextUtils.isEmpty(beanItem.extra)) {
                //领过了。
                holder.layout_super_say.setAlpha(0.6f);

            } else {
                holder.layout_super_say.setAlpha(1f);
            }
            holder.txt_super_say_title.setText("" + beanItem.title);
            holder.txt_super_say_context.setText(beanItem.content);
            ToolTextView.getInstance().setTextDidot(holder.txt_super_say_context);
            holder.layout_super_say.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });


        } else if (beanItem.itemType.equals("WD:ChallengeMsg")) {

            // Type "4" shows the invitation card with 75dp of right padding and sends code 1 on
            // tap. Any other challenge type shows the system card with the fixed challenge title.
            if (beanItem.type.equals("4")) {
                //邀请好友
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
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.itemClick(1, position, beanItem);
                    }
                });


            } else {

                // Both the card and its text view send code 1, so the tap is reported whichever of
                // the two takes it.
                holder.layoutSystemMsg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
                lp.addRule(RelativeLayout.LEFT_OF, R.id.layoutSystemMsg_my);
                holder.systemContent.setText(context.getString(R.string.fight_title));

                holder.layoutSystemMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.itemClick(1, position, beanItem);
                    }
                });
                holder.systemContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.itemClick(1, position, beanItem);
                    }
                });
            }


        } else if (beanItem.itemType.equals("WD:SubmitChallengeMsg")) {

            // The submitted-challenge card loads its cover with the shared rounded options, and a
            // tap on the cover sends code 3.
            holder.layout_tiaozhan.setVisibility(View.VISIBLE);
            Glide.with(context).load(beanItem.contentImg).apply(optionsRoundImg).into(holder.imageViewTiaoZan);
            holder.txt_tiaozhan_title.setText(beanItem.title);
            holder.txt_tiaozhan_remark.setText(beanItem.content);
            holder.imageViewTiaoZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(3, position, beanItem);
                }
            });

            // Records this row as the last submitted challenge. msgChangeTalk reads these two
            // fields while binding later rows, so the tracked challenge is whichever such row was
            // bound most recently.
            lastFight = beanItem;
            lastFightPos = position;



            // Result text: an empty extra shows the waiting text, "1" the approved text and "2"
            // the rejected text. These values are the ones msgChangeTalk writes when it detects a
            // verdict.
            if (TextUtils.isEmpty(beanItem.extra)) {
                holder.addFriendJujue_my_result.setText("等待审核");
            } else if (beanItem.extra.equals("1")) {
                holder.addFriendJujue_my_result.setText("已认可");

            } else if (beanItem.extra.equals("2")) {
                holder.addFriendJujue_my_result.setText("已否决");
            }

            // The report link under the card sends code 6.
            holder.addFriendJujue_my_jubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(6, position, beanItem);
                }
            });

        } else if (beanItem.itemType.equals("RC:VcMsg")) {
            // The error icon moves to the left of the voice bubble.
            holder.layout_voice.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            lp.addRule(RelativeLayout.LEFT_OF, R.id.layout_voice_my);
            // Bubble width grows in steps with duration: up to 1s is 20dp, up to 3s 40dp, up to 5s
            // 60dp, up to 10s 80dp, and longer 100dp. Example: a 4-second clip gets 60dp.
            int bubbleWidth = ToolSys.dp2px(context, 20);
            if (beanItem.duration <= 1) {
                bubbleWidth = ToolSys.dp2px(context, 20);
            } else if (beanItem.duration <= 3) {
                bubbleWidth = ToolSys.dp2px(context, 40);
            } else if (beanItem.duration <= 5) {
                bubbleWidth = ToolSys.dp2px(context, 60);
            } else if (beanItem.duration <= 10) {
                bubbleWidth = ToolSys.dp2px(context, 80);
            } else {
                bubbleWidth = ToolSys.dp2px(context, 100);
            }
            holder.txt_voice.setWidth(bubbleWidth);
            holder.txt_voice.setText(beanItem.content);
            VoiceMessage voiceMsg = (VoiceMessage) beanItem.msgResourceContent;
            // Touch only dims the bubble while pressed and restores it on release. Returning false
            // leaves the event unconsumed, so the click listener below still fires.
            holder.layout_voice.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        holder.layout_voice.setAlpha(1f);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.layout_voice.setAlpha(0.6f);
                    }
                    return false;
                }
            });


            // Opacity is reset because a recycled row may have been left dimmed by an interrupted
            // touch.
            holder.layout_voice.setAlpha(1f);
            // Only the row whose URI equals the one now playing animates; every other row stops on
            // frame 0. Playback events call notifyDataSetChanged, so this check runs again on each
            // change.
            if (AudioPlayManager.getInstance().isPlaying()) {
                Uri playUri = AudioPlayManager.getInstance().getPlayingUri();
                if (playUri.equals(voiceMsg.getUri())) {
                    holder.playVoice();
                } else {
                    holder.stopVoice();
                }
            } else {
                holder.stopVoice();
            }

            // A tap on the clip that is playing stops it and refreshes the list. Otherwise the
            // clip is marked played, a stop is scheduled and playback starts. Code 0 is sent in
            // both cases.
            holder.layout_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VoiceMessage voiceMsg = (VoiceMessage) beanItem.msgResourceContent;

                    // getPlayingUri is read only after isPlaying reports true.
                    if (AudioPlayManager.getInstance().isPlaying()) {
                        Uri playUri = AudioPlayManager.getInstance().getPlayingUri();
                        if (playUri.equals(voiceMsg.getUri())) {
                            AudioPlayManager.getInstance().stopPlay();
                            notifyDataSetChanged();
                        } else {
                            // removeMessages(0) cancels the stop scheduled for an earlier clip so
                            // it can't cut the new one short. The new stop comes one second after
                            // the clip's length, e.g. a 7-second clip stops after 8000 ms.
                            voiceMsg.setExtra("1");
                            handlderTimeVoiceToStop.removeMessages(0);
                            handlderTimeVoiceToStop.sendEmptyMessageDelayed(0, (voiceMsg.getDuration() + 1) * 1000);
                            AudioPlayManager.getInstance().startPlay(view.getContext(), voiceMsg.getUri(),playVoiceListener);
                        }
                    } else {

                        voiceMsg.setExtra("1");
                        handlderTimeVoiceToStop.removeMessages(0);
                        handlderTimeVoiceToStop.sendEmptyMessageDelayed(0, (voiceMsg.getDuration() + 1) * 1000);
                        AudioPlayManager.getInstance().startPlay(view.getContext(), voiceMsg.getUri(),playVoiceListener);
                    }
                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });

        } else if (beanItem.itemType.equals("WD:FriendRequestMsg")) {
            // Own friend-request rows depend on type. "5" and "4" replace the card with a status
            // line in the time slot; "1", "2" and any other value show the help card with the same
            // text. A tap on the card sends code 100.
            if (beanItem.type.equals("1")) {
                holder.layoutSystemMsg.setVisibility(View.VISIBLE);
                holder.systemContent.setText(context.getString(R.string.help_add_friend_1));
            } else if (beanItem.type.equals("5")) {
                holder.layoutSystemMsg.setVisibility(View.GONE);
                holder.my_item_Time.setVisibility(View.VISIBLE);
                holder.my_item_Time.setText(context.getString(R.string.apply_user_agree));
            } else if (beanItem.type.equals("4")) {
                holder.layoutSystemMsg.setVisibility(View.GONE);
                holder.my_item_Time.setVisibility(View.VISIBLE);
                holder.my_item_Time.setText(context.getString(R.string.apply_user_faill));
            } else if (beanItem.type.equals("2")) {
                holder.layoutSystemMsg.setVisibility(View.VISIBLE);
                holder.systemContent.setText(context.getString(R.string.help_add_friend_1));
            } else {
                holder.layoutSystemMsg.setVisibility(View.VISIBLE);
                holder.systemContent.setText(context.getString(R.string.help_add_friend_1));
            }

            holder.layoutSystemMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(100, position, beanItem);
                }
            });

        } else if (beanItem.itemType.equals("WD:EmoticonMsg")) {

            // The emoticon number is 1-based. Content "1" selects entry 0 of dataListEmoticonTxt.
            // Non-numeric or out-of-range content is caught and the image is cleared.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            // The error icon moves to the left of the emoticon image.
            lp.addRule(RelativeLayout.LEFT_OF, R.id.emoticon_img_my);

            holder.emoticon_img_my.setVisibility(View.VISIBLE);
            // Example: content "3" looks up dataListEmoticonTxt.get(2). A non-number, 0 or a value
            // past the list end throws, and the catch clears the image.
            int dres = 0;
            try {

                dres = Integer.parseInt(beanItem.content);
                holder.emoticon_img_my.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                holder.emoticon_img_my.setImageResource(ApplicationWork.dataListEmoticonTxt.get(dres - 1));
            } catch (Exception e) {
                e.printStackTrace();
                holder.emoticon_img_my.setImageDrawable(null);
            }


        } else if (beanItem.itemType.equals("RC:ImgMsg")) {

            // The error icon moves to the left of the image card, and the card is shown.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            lp.addRule(RelativeLayout.LEFT_OF, R.id.cardView_my);
            holder.cardView_my.setVisibility(View.VISIBLE);
            holder.asyncImaeg.setVisibility(View.VISIBLE);
            // With no thumbnail address the static loading image is shown and nothing is
            // requested.
            if (TextUtils.isEmpty(beanItem.contentThuImg)) {
                holder.itemImageView.setImageResource(R.mipmap.icon_loading_tupian);
            } else {

                // The same height clamp as video rows: between 100dp and 150dp with the width kept
                // in proportion. A non-bitmap drawable fails the cast, and the catch leaves the
                // size unchanged.
                Glide.with(context).load(beanItem.contentThuImg).error(R.mipmap.icon_loading_tupian_err).addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            Drawable drawable = resource;
                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            float wi = bitmap.getWidth();
                            float he = bitmap.getHeight();
                            ViewGroup.LayoutParams layoutParams = holder.itemImageView.getLayoutParams(); //获取当前控件的布局对象
                            int max = ToolSys.dp2px(context, 150);
                            int min = ToolSys.dp2px(context, 100);
                            if (he > max) {
                                layoutParams.height = max;//设置当前控件布局的高度
                                layoutParams.width = (int) (((float) max / he) * wi);//设置当前控件布局的宽度
                            } else if (he < min) {
                                layoutParams.height = min;//设置当前控件布局的高度
                                layoutParams.width = (int) (wi / he * min);//设置当前控件布局的宽度
                            } else {
                                layoutParams.height = (int) he;//设置当前控件布局的高度
                                layoutParams.width = (int) wi;//设置当前控件布局的宽度
                            }
                            holder.itemImageView.setLayoutParams(layoutParams); //将设置好的布局参数应用到控件中
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                }).into(holder.itemImageView);
            }
            holder.itemImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
        } else if (beanItem.itemType.equals("WD:SendPositionMsg")) {
            //发送位置的。
            {
                // The map view is recycled with the row, so its overlays are cleared before the
                // new marker is added. Otherwise markers from earlier messages would pile up on
                // the same map.
                holder.itemMap_my.setVisibility(View.VISIBLE);
                holder.address_my.setText(beanItem.title);
                LatLng point = new LatLng(beanItem.lat, beanItem.lon);//定义Maker坐标点
                //构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map_point);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                //在地图上添加Marker，并显示
                holder.mTexturemap_my.getMap().clear();
                holder.mTexturemap_my.getMap().addOverlay(option);

                // The camera centres on the marker at zoom level 18 and animates there.
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point).zoom(18.0f);

                holder.mTexturemap_my.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                // A map tap posts EventMapClick with the sender, the message's coordinates as both
                // points, the address and the sent time. The tapped coordinate is not used.
                holder.mTexturemap_my.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        EventBus.getDefault().post(new EventMapClick(beanItem.sendIcon, beanItem.sendId, point, point, beanItem.content, beanItem.sendTime));
                    }

                    @Override
                    public void onMapPoiClick(MapPoi mapPoi) {

                    }
                });
            }
        } else if (beanItem.itemType.equals("RC:TxtMsg")) {
            //自己定义的文字消息。
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_send_err.getLayoutParams();
            // The error icon moves to the left of the text bubble.
            lp.addRule(RelativeLayout.LEFT_OF, R.id.my_content);
            CharSequence emojiText = AndroidRoofEmoji.ensure(beanItem.content);
            holder.my_content.setText(emojiText);
            holder.my_content.setVisibility(View.VISIBLE);
            // A long press opens the delete and copy popup. Returning false leaves the event
            // unconsumed.
            holder.my_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPowWindow(view, beanItem);
                    return false;
                }
            });
        }

    }

    /**
     * These popup fields are replaced on each long press, so they always refer to the most recent
     * popup.
     */
    TextView deleteItem;
    TextView copyItem;
    PopupWindow popupWindow;

    /**
     * Builds a new popup for each long press and shows it above the pressed view by shifting it up
     * by the view's height plus 45dp.
     */
    public void showPowWindow(View view, final ItemTalk bean) {
        popupWindow = new PopupWindow(context);
        View viewPoupw = LayoutInflater.from(context).inflate(R.layout.pop_chat_long_click, null);
        deleteItem = viewPoupw.findViewById(R.id.deleteItem);
        copyItem = viewPoupw.findViewById(R.id.copyItem);
        popupWindow.setContentView(viewPoupw);
        // An empty BitmapDrawable background together with outside-touchable lets a touch outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view, 0, -(view.getHeight() + ToolSys.dp2px(context, 45)), Gravity.TOP);
        // The delete entry dismisses the popup, recalls the message through RongIM with a fixed
        // notice text, then refreshes the list.
        deleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                RongIM.getInstance().recallMessage(bean.msg, "撤回了一条消息");
                notifyDataSetChanged();
            }
        });
        // The copy entry puts the item's content text on the clipboard as plain text with no
        // label.
        copyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, bean.content);
                cm.setPrimaryClip(mClipData);
            }
        });

    }

    /**
     * Starts as an empty ItemTalk, so its message id fails the non-zero test in msgChangeTalk
     * until a real submitted challenge row is bound. -1 marks that no such row has been seen.
     */
    private ItemTalk lastFight = new ItemTalk();
    private int lastFightPos = -1;


    /**
     * Fills the left-hand bubble for every sender other than the current user. It works like
     * initMySelfInfo: set avatar and name, hide every part, then reveal the one for itemType. The
     * tap codes here differ from the right side for several types.
     */
    private  void initOtherData(HolderOtherTalk holder, final int position, final ItemTalk beanItem) {


        // The system sender gets the built-in icon and no creator badge; other senders get their
        // avatar, with the badge only in a group chat when ToolChat reports them as creator.
        if(beanItem.sendId.equals(systemId))
        {
            holder.other_user_icon.setUser(R.mipmap.icon_chat_system);
            holder.other_user_icon.isCreater(false);
        }
        else
        {
            //图标。
            holder.other_user_icon.setUser(beanItem.sendIcon,beanItem.sex);
            if (ToolChat.getInstance().IAmCreate(beanItem.sendId) && ToolChat.getInstance().isGroup()) {
                holder.other_user_icon.isCreater(true);
            } else {
                holder.other_user_icon.isCreater(false);
            }
        }


        // Sender names appear in group and world chats, and the avatar block gets an 8dp top
        // margin to sit below the name. Without a name that top margin is 0.
        if (ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()) {
            holder.sendUserNameOther.setText(beanItem.sendName);
            holder.sendUserNameOther.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lpLayouIcon = (RelativeLayout.LayoutParams) holder.layout_icon_other.getLayoutParams();
            lpLayouIcon.setMargins(ToolSys.dp2px(context, 5),  ToolSys.dp2px(context, 8), 0, 0);

        } else {
            //不显示名字时头像没有顶部偏移。
            holder.sendUserNameOther.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lpLayouIcon = (RelativeLayout.LayoutParams) holder.layout_icon_other.getLayoutParams();
            lpLayouIcon.setMargins(ToolSys.dp2px(context, 5),0, 0, 0);

        }

        // A tap on the system avatar does nothing; any other avatar opens its owner's profile.
        holder.other_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!beanItem.sendId.equals(systemId))
                    ActivityUserProfile.goUserProfile(context, beanItem.sendId);
            }
        });

        // Every optional part is hidden here for the same recycling reason as on the right side.
        holder.layout_content_other.setVisibility(View.VISIBLE);
        //默认隐藏，用到的时候再设置为可见。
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
        // The bubble time line follows the same empty-means-hidden rule.
        if (TextUtils.isEmpty(beanItem.time)) {
            holder.other_item_Time.setVisibility(View.GONE);
            holder.other_item_Time.setText("");
        } else {
            holder.other_item_Time.setVisibility(View.VISIBLE);
            holder.other_item_Time.setText(beanItem.time);
        }

        // A system line replaces the whole content area with centred text.
        if (beanItem.itemType.equals("RC:InfoNtf")) {
            holder.other_item_system.setVisibility(View.VISIBLE);
            holder.other_item_system.setText("" + beanItem.content);
            holder.layout_content_other.setVisibility(View.GONE);
            LogUtil.i("znh_chat_system", beanItem.content + "    RC:InfoNtf");
        } else if (beanItem.itemType.equals("WD:LeaveGroupMsg")) {
            //有成员退群
            holder.other_item_Time.setVisibility(View.VISIBLE);
            // A leave notice appears as text in the time line, with the bubble hidden.
            holder.other_item_Time.setText(beanItem.content);
            holder.layout_content_other.setVisibility(View.GONE);

        } else if (beanItem.itemType.equals("WD:SendPositionMsg")) {
            //接收位置的。
            {
                // The same map handling as the right side: clear, add one marker, centre at zoom
                // 18, and post EventMapClick on tap.
                holder.itemMap_other.setVisibility(View.VISIBLE);
                holder.address.setText(beanItem.title);
                LatLng point = new LatLng(beanItem.lat, beanItem.lon);//定义Maker坐标点
                //构建Marker图标
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_map_point);
                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                //在地图上添加Marker，并显示
                holder.mTexturemap_other.getMap().clear();
                // Overlays were cleared on the line above so only this message's marker shows on
                // the reused map.
                holder.mTexturemap_other.getMap().addOverlay(option);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(point).zoom(18.0f);
                holder.mTexturemap_other.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                holder.mTexturemap_other.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        EventBus.getDefault().post(new EventMapClick(beanItem.sendIcon, beanItem.sendId, point, point, beanItem.content, beanItem.sendTime));
                    }

                    @Override
                    public void onMapPoiClick(MapPoi mapPoi) {

                    }
                });
            }
        } else if (beanItem.itemType.equals("WD:GetPositionMsg")) {
            //索要位置的
            holder.layout_hongbao.setVisibility(View.VISIBLE);
            // A location request from someone else reuses the red packet bubble with a location
            // background, white text, the amount and no password line. A tap sends code 1.
            holder.txt_hongbao_title.setText(context.getString(R.string.send_position_to_ta));

            holder.txt_hongbao_title.setTextColor(context.getResources().getColor(R.color.textWhile));
            holder.txt_hongbao_context.setTextColor(context.getResources().getColor(R.color.textWhile));

            // A non-empty extra dims the card to 60%; otherwise it is shown at full opacity.
            if (!TextUtils.isEmpty(beanItem.extra)) {
                //领过了。
                holder.layout_hongbao.setAlpha(0.6f);
            } else {
                holder.layout_hongbao.setAlpha(1f);
            }
            holder.txt_hongbao_context.setText(" ¥ " + beanItem.money);
            holder.hongbao_key.setVisibility(View.GONE);
            // Each branch that shows layout_hongbao sets its own background, because the same view
            // serves both red packet and location request rows.
            holder.layout_hongbao.setBackgroundResource(R.mipmap.bg_chat_location);
            holder.layout_hongbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(1, position, beanItem);
                }
            });

        } else if (beanItem.itemType.equals("WD:SystemMsg")) {

            // System messages from others show the text, hide the join buttons, and style the
            // detail button with padding, colour and a rounded background set here.
            holder.layoutSystemMsg.setVisibility(View.VISIBLE);
            holder.systemContent.setText(beanItem.content);

            holder.btn_card_layout_other.setVisibility(View.GONE);
            holder.toSystemDetail.setVisibility(View.VISIBLE);
            holder.toSystemDetail.setEnabled(true);
            holder.toSystemDetail.setText("查看详情");
            int padX = ToolSys.dp2px(context,15);
            int padY = ToolSys.dp2px(context,5);
            holder.toSystemDetail.setPadding(padX,padY,padX,padY);
            holder.toSystemDetail.setTextColor(context.getResources().getColor(R.color.textBlack));
            holder.toSystemDetail.setBackgroundResource(R.drawable.fillet_yellow_yellow_radius23);

            // Join confirm sends code 1 and decline sends code 2. Their container was hidden just
            // above.
            holder.to_join_sure_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(1, position, beanItem);
                }
            });

            holder.to_join_no_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(2, position, beanItem);
                }
            });

            // A tap on the card sends code 3 when the sender is the group creator recorded in the
            // message, and code 0 otherwise.
            holder.layoutSystemMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        if (beanItem.sendId.equals(beanItem.creator_id)) {
                            //群主
                            clickListener.itemClick(3, position, beanItem);
                        } else {
                            clickListener.itemClick(0, position, beanItem);
                        }
                    }
                }
            });

            // The detail button follows the same creator test as the card.
            holder.toSystemDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (beanItem.sendId.equals(beanItem.creator_id)) {
                        //群主
                        clickListener.itemClick(3, position, beanItem);
                    } else {
                        clickListener.itemClick(0, position, beanItem);
                    }

                }
            });

        } else if (beanItem.itemType.equals("WD:SystemRequestMsg")) {
            //申请入群的消息。
            holder.sendUserNameOther.setText(context.getResources().getString(R.string.systemMsg));
            // A join application is presented as from the system: the header name becomes the
            // system string and the avatar the system icon with its click removed.
            holder.other_user_icon.setUser(R.mipmap.icon_chat_system);
            holder.other_user_icon.setOnClickListener(null);
            //申请入群
            holder.user_apply_join_group.setVisibility(View.VISIBLE);
            // The applicant's avatar is cropped to a circle, with the default image as placeholder
            // and on error.
            Glide.with(context).load(beanItem.sendIcon).apply(
                    new RequestOptions().transform(new CircleCrop()))
                    .error(R.mipmap.default_man)
                    .placeholder(R.mipmap.default_man).into(holder.applyUser);
            holder.applyUserNmae.setText(beanItem.title);
            holder.applay_content.setText(beanItem.sendName + "：" + beanItem.content);
            // Sex "1" shows the male icon; any other value shows the female icon.
            if (beanItem.sex.equals("1")) {
                holder.usrIconSex.setImageResource(R.mipmap.icon_main_man);
            } else {
                holder.usrIconSex.setImageResource(R.mipmap.icon_main_woman);
            }
            // An empty extra shows the agree and refuse buttons. "1" shows the agreed text and "0"
            // the refused text in their place.
            if (TextUtils.isEmpty(beanItem.extra)) {
                //还没处理。
                holder.itemDetailResult.setVisibility(View.GONE);
                holder.detail_layout.setVisibility(View.VISIBLE);

            } else if (beanItem.extra.equals("1")) {
                //同意了。
                holder.itemDetailResult.setVisibility(View.VISIBLE);
                holder.detail_layout.setVisibility(View.GONE);
                holder.itemDetailResult.setText(context.getString(R.string.agree_over));
            } else if (beanItem.extra.equals("0")) {
                //拒绝了。
                holder.itemDetailResult.setVisibility(View.VISIBLE);
                holder.detail_layout.setVisibility(View.GONE);
                holder.itemDetailResult.setText(context.getString(R.string.refused));
            }
            // The applicant's avatar opens the applicant's profile, since msgChangeTalk replaced
            // sendId with the applicant id.
            holder.applyUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUserProfile.goUserProfile(context, beanItem.sendId);
                }
            });
            // Agree sends code 1 and refuse sends code 2.
            holder.agreeApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(1, position, beanItem);
                }
            });
            holder.jujueApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(2, position, beanItem);
                }
            });
        } else if (beanItem.itemType.equals("WD:RedPacketMsg")) {
            // Red packets from others use the left background, are dimmed to 60% when extra is
            // set, and show the password line only for type "3".
            holder.layout_hongbao.setVisibility(View.VISIBLE);
            holder.txt_hongbao_title.setText(beanItem.title);
            if (!TextUtils.isEmpty(beanItem.extra)) {
                //领过了。
                holder.layout_hongbao.setAlpha(0.6f);

            } else {
                holder.layout_hongbao.setAlpha(1f);
            }
            holder.txt_hongbao_context.setText(beanItem.money);
            holder.layout_hongbao.setBackgroundResource(R.mipmap.bg_hongbao_left);
            ToolTextView.getInstance().setTextDidot(holder.txt_hongbao_context);
            //type:红包类型。3口令。
            if (!TextUtils.isEmpty(beanItem.remark) && beanItem.type.equals("3")) {
                holder.hongbao_key.setVisibility(View.VISIBLE);
                holder.hongbao_key.setText(beanItem.remark);
            } else {
                holder.hongbao_key.setText("");
                holder.hongbao_key.setVisibility(View.GONE);
            }
            // A tap on someone else's red packet sends code -1, not the code 0 the user's own
            // packet sends.
            holder.layout_hongbao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(-1, position, beanItem);
                }
            });

        } else if (beanItem.itemType.equals("WD:SuperTruthMsg")) {
            // The super-truth card is dimmed when extra is set, and a tap sends code 1.
            if (!TextUtils.isEmpty(beanItem.extra)) {
                //领过了。
                holder.layout_super_say.setAlpha(0.6f);
            } else {
                holder.layout_super_say.setAlpha(1f);
            }
            holder.layout_super_say.setVisibility(View.VISIBLE);
            holder.txt_super_say_title.setText("" + beanItem.title);
            holder.txt_super_say_context.setText(beanItem.content);
            ToolTextView.getInstance().setTextDidot(holder.txt_super_say_context);
            holder.layout_super_say.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(1, position, beanItem);
                }
            });
        } else if (beanItem.itemType.equals("WD:ChallengeMsg")) {
            // Challenge invitations from others use the left invitation background, 75dp of left
            // padding on the inner layout and the invitation colour. A tap sends code 0.
            holder.layout_invitation.setVisibility(View.VISIBLE);
            holder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitaiton_user_other);
            // layoutPaing padding is also set by invitation_user_other, so each branch that shows
            // the invitation card sets it again.
            holder.layoutPaing.setPadding(ToolSys.dp2px(context, 75), 0, 0, 0);
            holder.txt_invitation_title.setText(beanItem.title);
            holder.txt_invitation_context.setText(beanItem.content);
            ToolTextView.getInstance().setTextDidot(holder.txt_invitation_context);
            holder.txt_invitation_title.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.txt_invitation_context.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.layout_invitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });


        } else if (beanItem.itemType.equals("WD:SubmitChallengeMsg")) {
            // Submitted challenges from others show the cover card, and a tap on the cover sends
            // code 3.
            holder.layout_tiaozhan.setVisibility(View.VISIBLE);
            Glide.with(context).load(beanItem.contentImg).apply(optionsRoundImg).into(holder.imageViewTiaoZan);
            holder.txt_tiaozhan_title.setText(beanItem.title);
            holder.txt_tiaozhan_remark.setText(beanItem.content);

            // The status text is hidden by the end of these lines. The verdict logic below decides
            // whether it appears again.
            holder.agDetailWidth.setVisibility(View.VISIBLE);
            holder.addFriendJujue_other_jubao.setVisibility(View.GONE);
            holder.agDetailWidth.setVisibility(View.GONE);




            holder.imageViewTiaoZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(3, position, beanItem);
                }
            });

            // With a verdict stored, the status shows the approved text for "1" or the rejected
            // text for any other value. The review buttons are hidden, and the report link appears
            // and sends code 4.
            if (!TextUtils.isEmpty(beanItem.extra)) {
                holder.agDetailWidth.setVisibility(View.VISIBLE);
                holder.layoutTiaoZhanEdt.setVisibility(View.GONE);
                if (beanItem.extra.equals("1")) {
                    holder.agDetailWidth.setText(context.getResources().getString(R.string.overSure2));
                } else {
                    holder.agDetailWidth.setText(context.getResources().getString(R.string.btnRefuse2));
                }

                holder.addFriendJujue_other_jubao.setVisibility(View.VISIBLE);
                holder.addFriendJujue_other_jubao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.itemClick(4, position, beanItem);
                    }
                });
            } else {

                // Without a verdict the status shows the waiting text. In one-to-one chats the
                // review buttons and status are shown; in group or world chats only the creator of
                // the challenge sees them.
                holder.addFriendJujue_other_jubao.setVisibility(View.GONE);
                holder.agDetailWidth.setText(context.getResources().getString(R.string.wait_detail));
                if (!ToolChat.getInstance().isGroup() && !ToolChat.getInstance().isWorld()) {
                    holder.agDetailWidth.setVisibility(View.VISIBLE);
                    holder.layoutTiaoZhanEdt.setVisibility(View.VISIBLE);
                } else {
                    // The creator is matched by comparing creator_id with the logged-in user id as
                    // a string. Non-creators get the buttons hidden, and the status stays hidden
                    // as set above.
                    if (beanItem.creator_id.equals(ConfigInfo.getInstance().getUserInfo().user_id + ""))
                    {
                        holder.layoutTiaoZhanEdt.setVisibility(View.VISIBLE);
                        holder.agDetailWidth.setVisibility(View.VISIBLE);
                    }
                    else {
                        holder.layoutTiaoZhanEdt.setVisibility(View.GONE);
                    }


                }
                // Review buttons: the reject button sends code 2 and the approve button code 1.
                // Their labels are set here, not taken from the layout.
                holder.txtJujue.setVisibility(View.VISIBLE);
                holder.txtJujue.setText("否决");
                holder.txtJujue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.itemClick(2, position, beanItem);
                    }
                });
                holder.rxtRenKe.setText("认可");
                holder.rxtRenKe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.itemClick(1, position, beanItem);
                    }
                });
            }


        } else if (beanItem.itemType.equals("RC:SightMsg")) {
            // Video rows from others show the thumbnail container with the same height clamp and
            // sizing as the right side.
            String img = beanItem.contentThuImg;
            holder.layoutVideoImg_other.setVisibility(View.VISIBLE);

            // DiskCacheStrategy.DATA keeps the downloaded source in Glide's disk cache, not the
            // resized result.
            Glide.with(context).load(beanItem.contentThuImg).
                    diskCacheStrategy(DiskCacheStrategy.DATA).
                    error(R.mipmap.icon_loading_tupian_err).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    try {
                        Drawable drawable = resource;
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        float wi = bitmap.getWidth();
                        float he = bitmap.getHeight();
                        ViewGroup.LayoutParams layoutParams = holder.layoutVideoImg_other.getLayoutParams(); //获取当前控件的布局对象
                        int max = ToolSys.dp2px(context, 150);
                        int min = ToolSys.dp2px(context, 100);
                        if (he > max) {
                            layoutParams.height = max;//设置当前控件布局的高度
                            layoutParams.width = (int) (((float) max / he) * wi);//设置当前控件布局的宽度
                        } else if (he < min) {
                            layoutParams.height = min;//设置当前控件布局的高度
                            layoutParams.width = (int) (wi / he * min);//设置当前控件布局的宽度
                        } else {
                            layoutParams.height = (int) he;//设置当前控件布局的高度
                            layoutParams.width = (int) wi;//设置当前控件布局的宽度
                        }
                        holder.layoutVideoImg_other.setLayoutParams(layoutParams); //将设置好的布局参数应用到控件中
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }).into(holder.videoZeroImg_other);
            // A tap on the thumbnail sends code 0.
            holder.videoZeroImg_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });

        } else if (beanItem.itemType.equals("WD:FriendRequestMsg")) {
            // The friend accept and reject buttons are hidden first, and invitation_user_other
            // shows them again only for type "1".
            holder.layoutAgreeFriend.setVisibility(View.GONE);
            holder.layout_invitation.setVisibility(View.VISIBLE);
            invitation_user_other(position, beanItem, holder);
        } else if (beanItem.itemType.equals("RC:VcMsg")) {
            // Voice rows from others use the same duration-to-width steps as the right side: up to
            // 1s is 20dp, up to 10s 80dp, longer 100dp.
            holder.layout_voice.setVisibility(View.VISIBLE);
            int bubbleWidth = ToolSys.dp2px(context, 20);
            if (beanItem.duration <= 1) {
                bubbleWidth = ToolSys.dp2px(context, 20);
            } else if (beanItem.duration <= 3) {
                bubbleWidth = ToolSys.dp2px(context, 40);
            } else if (beanItem.duration <= 5) {
                bubbleWidth = ToolSys.dp2px(context, 60);
            } else if (beanItem.duration <= 10) {
                bubbleWidth = ToolSys.dp2px(context, 80);
            } else {
                bubbleWidth = ToolSys.dp2px(context, 100);
            }
            holder.txt_voice.setWidth(bubbleWidth);
            holder.txt_voice.setText(beanItem.content);
            // Touch only dims the bubble while pressed, and returning false lets the click
            // listener still run.
            holder.layout_voice.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        holder.layout_voice.setAlpha(1f);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        holder.layout_voice.setAlpha(0.6f);
                    }
                    return false;
                }
            });

            // The unread dot shows while the message's extra is empty.
            if (TextUtils.isEmpty(beanItem.extra)) {
                holder.msg_read.setVisibility(View.VISIBLE);
            } else {
                holder.msg_read.setVisibility(View.GONE);
            }

            holder.layout_voice.setAlpha(1f);
            // The animation follows the same rule as the right side: animate only the row whose
            // URI is now playing, and stop every other row on frame 0.
            VoiceMessage voiceMsg = (VoiceMessage) beanItem.msgResourceContent;
            if (AudioPlayManager.getInstance().isPlaying()) {
                Uri playUri = AudioPlayManager.getInstance().getPlayingUri();
                LogUtil.i("znh_play", "playing=" + playUri.getPath() + "     cut=" + voiceMsg.getUri().getPath());
                if (playUri.equals(voiceMsg.getUri())) {
                    holder.playVoice();
                } else {
                    holder.stopVoice();
                }
            } else {
                holder.stopVoice();
            }
            // A tap hides the unread dot at once, then stops the clip if it is already playing, or
            // schedules a stop and starts playback. Code 0 is reported in either case.
            holder.layout_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.msg_read.setVisibility(View.GONE);
                    VoiceMessage voiceMsg = (VoiceMessage) beanItem.msgResourceContent;
                    if (AudioPlayManager.getInstance().isPlaying()) {
                        Uri playUri = AudioPlayManager.getInstance().getPlayingUri();
                        if (playUri.equals(voiceMsg.getUri())) {
                            AudioPlayManager.getInstance().stopPlay();
                            notifyDataSetChanged();
                        } else {
                            // removeMessages(0) drops any earlier pending stop before a new one is
                            // scheduled for the clip's duration plus one second.
                            handlderTimeVoiceToStop.removeMessages(0);
                            handlderTimeVoiceToStop.sendEmptyMessageDelayed(0, (voiceMsg.getDuration() + 1) * 1000);
                            AudioPlayManager.getInstance().startPlay(view.getContext(), voiceMsg.getUri(),playVoiceListener);
                            voiceMsg.setExtra("1");
                        }
                    } else {
                        handlderTimeVoiceToStop.removeMessages(0);
                        handlderTimeVoiceToStop.sendEmptyMessageDelayed(0, (voiceMsg.getDuration() + 1) * 1000);
                        AudioPlayManager.getInstance().startPlay(view.getContext(), voiceMsg.getUri(),playVoiceListener);
                        voiceMsg.setExtra("1");
                    }
                    if (clickListener != null)
                        clickListener.itemClick(0, position, beanItem);
                }
            });
            //表情的处理
        } else if (beanItem.itemType.equals("WD:EmoticonMsg")) {

            // The emoticon number is one-based as on the right side; a bad or out-of-range number
            // is caught and the image cleared.
            holder.emoticon_img_other.setVisibility(View.VISIBLE);
            int dres = 0;
            try {
                dres = Integer.parseInt(beanItem.content);
                holder.emoticon_img_other.setImageResource(ApplicationWork.dataListEmoticonTxt.get(dres - 1));
                holder.emoticon_img_other.setScaleType(ImageView.ScaleType.CENTER_INSIDE);



            } catch (Exception e) {
                e.printStackTrace();
                holder.emoticon_img_other.setImageDrawable(null);
            }


        } else if (beanItem.itemType.equals("RC:ImgMsg")) {
            //图片消息
            holder.cardView_other.setVisibility(View.VISIBLE);
            // A tap on an image from someone else sends code -1, not the code 0 the user's own
            // images send.
            holder.itemImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(-1, position, beanItem);
                }
            });
            // With no thumbnail the loading image is shown; otherwise Glide loads it and the same
            // height clamp from 100dp to 150dp sizes the view.
            if (TextUtils.isEmpty(beanItem.contentThuImg)) {
                holder.itemImageView.setImageResource(R.mipmap.icon_loading_tupian);
            } else {
                Glide.with(context).load(beanItem.contentThuImg).
                        error(R.mipmap.icon_loading_tupian_err).
                        addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                try {
                                    // A drawable that isn't a BitmapDrawable throws here, and the
                                    // catch leaves the view at its previous size.
                                    Drawable drawable = resource;
                                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                    float wi = bitmap.getWidth();
                                    float he = bitmap.getHeight();
                                    ViewGroup.LayoutParams layoutParams = holder.itemImageView.getLayoutParams(); //获取当前控件的布局对象
                                    int max = ToolSys.dp2px(context, 150);
                                    int min = ToolSys.dp2px(context, 100);
                                    if (he > max) {
                                        layoutParams.height = max;//设置当前控件布局的高度
                                        layoutParams.width = (int) (((float) max / he) * wi);//设置当前控件布局的宽度
                                    } else if (he < min) {
                                        layoutParams.height = min;//设置当前控件布局的高度
                                        layoutParams.width = (int) (wi / he * min);//设置当前控件布局的宽度
                                    } else {
                                        layoutParams.height = (int) he;//设置当前控件布局的高度
                                        layoutParams.width = (int) wi;//设置当前控件布局的宽度
                                    }
                                    holder.itemImageView.setLayoutParams(layoutParams); //将设置好的布局参数应用到控件中
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        }).
                        into(holder.itemImageView);
            }

        } else if (beanItem.itemType.equals("RC:TxtMsg")) {
            // Text goes through AndroidRoofEmoji.ensure before display, and a long press opens the
            // popup as on the right side.
            CharSequence emojiText = AndroidRoofEmoji.ensure(beanItem.content);
            holder.other_content.setText(emojiText);
            holder.other_content.setVisibility(View.VISIBLE);
            holder.other_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showPowWindow(view, beanItem);
                    return false;
                }
            });
        } else {
            // Any itemType without a branch above is shown as plain text from content.
            holder.other_content.setVisibility(View.VISIBLE);
            holder.other_content.setText(beanItem.content);
        }

    }

    //邀请消息
    private void invitation_user_other(final int position, final ItemTalk beanItem, HolderOtherTalk holder) {
        // Sets default padding and centred gravity, and each type below may override them. Type
        // "0" is a challenge invitation sending code -1; "1" is a friend request; "4" is a failed
        // application shown in the time line; "2" is a challenge answer card.
        holder.layoutPaing.setPadding(ToolSys.dp2px(context, 16), ToolSys.dp2px(context, 10), 0, 0);
        holder.layoutPaing.setGravity(Gravity.CENTER_VERTICAL);
        // Type "0" comes from a challenge with fight_type_id "1" and replaces the default padding
        // with 75dp on the left.
        if (beanItem.type.equals("0")) {
            holder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitaiton_user_other);
            holder.layoutPaing.setPadding(ToolSys.dp2px(context, 75), 0, 0, 0);
            holder.txt_invitation_title.setText(beanItem.title);
            holder.txt_invitation_context.setText(beanItem.content);
            holder.txt_invitation_title.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.txt_invitation_context.setTextColor(context.getResources().getColor(R.color.yaoqing));
            holder.layout_invitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //类型type：0挑战信息。
                    if (clickListener != null)
                        clickListener.itemClick(-1, position, beanItem);
                }
            });

        } else if (beanItem.type.equals("1")) {
            //好友的请求。title：content
            holder.layoutPaing.setGravity(Gravity.TOP);
            // Friend requests use top gravity, a white-text background, and the request text as
            // title with an empty second line.
            holder.layout_invitation.setBackgroundResource(R.mipmap.bg_invitation_other);
            holder.txt_invitation_title.setTextColor(context.getResources().getColor(R.color.textWhile));
            holder.txt_invitation_context.setTextColor(context.getResources().getColor(R.color.textWhile));
            holder.layoutAgreeFriend.setVisibility(View.VISIBLE);
            holder.txt_invitation_title.setText(beanItem.title);
            holder.txt_invitation_context.setText("");
            // A stored extra hides the buttons and shows the accepted text for "1" or the refused
            // text for any other value.
            if (!TextUtils.isEmpty(beanItem.extra)) {
                holder.layoutAgreeFriend.setVisibility(View.GONE);
                holder.txt_invitation_detail_other.setVisibility(View.VISIBLE);
                if (beanItem.extra.equals("1")) {
                    holder.txt_invitation_detail_other.setText(context.getResources().getString(R.string.overSure));
                } else {
                    holder.txt_invitation_detail_other.setText(context.getResources().getString(R.string.btnRefuse));
                }
            } else {
                // Without a verdict the buttons are shown: reject sends code 2 and accept sends
                // code 1.
                holder.txt_invitation_detail_other.setVisibility(View.GONE);
                holder.layoutAgreeFriend.setVisibility(View.VISIBLE);
                holder.addFriendJujue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.itemClick(2, position, beanItem);
                    }
                });
                holder.addFriendRenKe.setText("通过");
                holder.addFriendRenKe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null)
                            clickListener.itemClick(1, position, beanItem);
                    }
                });
            }


        } else if (beanItem.type.equals("4")) {
            //好友的请求。
            holder.layout_content_other.setVisibility(View.GONE);
            // A failed application hides the whole bubble and shows the failure string in the time
            // line instead.
            holder.layout_invitation.setVisibility(View.GONE);
            holder.other_item_Time.setVisibility(View.VISIBLE);
            holder.other_item_Time.setText(context.getString(R.string.apply_user_faill));

        } else if (beanItem.type.equals("2")) {
            //脉动答案的。
            holder.layout_invitation.setVisibility(View.GONE);
            // The answer card loads its cover with the shared rounded options, and a tap on the
            // cover sends code 10.
            holder.layout_tiaozhan.setVisibility(View.VISIBLE);
            Glide.with(context).load(beanItem.contentImg).apply(optionsRoundImg).into(holder.imageViewTiaoZan);
            holder.txt_tiaozhan_title.setText(beanItem.title);
            holder.txt_tiaozhan_remark.setText(beanItem.content);
            holder.imageViewTiaoZan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(10, position, beanItem);
                }
            });

            // A stored extra shows the accepted text for "1" or the refused text otherwise and
            // hides the review buttons; without one the buttons show and the status is hidden.
            if (!TextUtils.isEmpty(beanItem.extra)) {

                holder.layoutTiaoZhanEdt.setVisibility(View.GONE);
                if (beanItem.extra.equals("1")) {
                    holder.agDetailWidth.setText(context.getResources().getString(R.string.overSure));
                } else {
                    holder.agDetailWidth.setText(context.getResources().getString(R.string.btnRefuse));
                }
                holder.agDetailWidth.setVisibility(View.VISIBLE);
            } else {
                holder.agDetailWidth.setVisibility(View.GONE);
                holder.layoutTiaoZhanEdt.setVisibility(View.VISIBLE);
            }
            // On this card reject sends code 4 and accept sends code 5, unlike the 2 and 1 used on
            // submitted-challenge cards.
            holder.txtJujue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(4, position, beanItem);
                }
            });
            holder.rxtRenKe.setText("通过");
            holder.rxtRenKe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null)
                        clickListener.itemClick(5, position, beanItem);
                }
            });

        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built the adapter, and that
     * thread must have a Looper. Each voice tap schedules message 0 for the clip length plus one
     * second.
     */
    private Handler handlderTimeVoiceToStop = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Stops whatever is playing and refreshes the list so the icon animations stop on
            // frame 0.
            AudioPlayManager.getInstance().stopPlay();
            notifyDataSetChanged();
        }
    };

    /**
     * Registered on the AudioPlayManager in the constructor and passed again to every startPlay
     * call.
     */
    private IAudioPlayListener playVoiceListener = new IAudioPlayListener() {
        @Override
        public void onStart(Uri uri) {
            LogUtil.i("znh_chat","voice start "+uri.getPath());
            // A refresh on start makes the row for the new URI animate and any row that was
            // playing stop.
            notifyDataSetChanged();
        }

        @Override
        public void onStop(Uri uri) {
            LogUtil.i("znh_chat","voice stop "+uri.getPath());
            // A refresh on stop returns every voice icon to frame 0.
            notifyDataSetChanged();
        }

        // Completion triggers no refresh here; the delayed handler message scheduled on tap stops
        // playback and refreshes the rows.
        @Override
        public void onComplete(Uri uri) {

        }
    };

}
