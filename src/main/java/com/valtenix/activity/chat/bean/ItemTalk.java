/*
 * Converts a RongCloud IM Message into a flat chat-list row for display. msgChangeTalk copies the
 * common header fields, then branches on the message's object name to fill the text, media, money
 * and reference fields, and often rewrites itemType so several message kinds share one row layout.
 * Some branches only post an EventBus event, for leaving or dismissing the current chat, and
 * change no display fields. setUserInfo is a separate step that fills sender avatar, name and sex
 * from the RongCloud user cache.
 */
package com.valtenix.activity.chat.bean;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.event.EventFinish;
import com.valtenix.util_pack.event.EventLevelRoom;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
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

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RecallNotificationMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.greenrobot.eventbus.EventBus;

public class ItemTalk {
    
    public int msgId = 0;
    public String sex = "";
    public String sendId = "";
    public String sendIcon = "";
    public String sendName = "";
    public String recId = "";
    public String time = "";
    public String title = "";
    public String contentImg = "";
    public String contentThuImg = "";
    public String content = "";
    public String remark = "";
    public String money = "";
    public String type = "";
    public String extra = "";
    public String video = "";
    public String toDoId = "";
    /**
     * Row layout key: it starts as the message's object name and may be remapped, for example
     * "WD:InfoNtf" becomes "RC:InfoNtf" so it shares the notification layout.
     */
    public String itemType = "RC:TxtMsg";
    public String question;
    
    public int imgHigh = 0;
    public int imgWidth = 0;
    public long sendTime = 0;
    public boolean sendErr = false;
    /**
     * Set only by the "WD:SystemRequestMsg" branch, which sets it to 0.
     */
    public int toDoType;
    public String creator_id;

    /**
     * Holds the original message content so the row can still reach the typed payload after its
     * fields have been flattened.
     */
    public MessageContent msgResourceContent;
    
    public double lat; public double lon;
    public double sender_lat; public double sender_lon;
    
    public int duration;
    public Message msg;

    /**
     * Clears sendErr on every call, so reusing one instance for a resent message resets its error
     * flag. Branches assign only the fields they need, so fields from a previous call on the same
     * instance survive unless a branch overwrites them.
     */
    public void msgChangeTalk(Context ctx1, Message msg) {
        this.msgResourceContent = msg.getContent();
        if (msg.getSentStatus() == Message.SentStatus.FAILED) {
            this.sendErr = true;
        } else {
            this.sendErr = false;
        }
        this.msgId = msg.getMessageId();
        this.extra = msg.getExtra();
        this.sendId = msg.getSenderUserId();
        this.recId = msg.getTargetId();
        this.itemType = msg.getObjectName();
        // sendTime must be set before the branches run, because the "WD:SendPositionMsg" branch
        // measures the message's age from it.
        this.sendTime = msg.getSentTime();
        if (msg.getObjectName().equals("RC:ImgMsg")) {
            ImageMessage im = (ImageMessage) msg.getContent();
            Uri remoteUri = im.getRemoteUri();// 图片本地或者远程地址
            Uri mediaUrl = im.getMediaUrl(); //远程地址和本地地址都有可能，没有另外一个为null
            if (remoteUri != null) {
                remark = remoteUri.toString();
            }
            if (mediaUrl != null) {
                // The media URL serves as both the full image and the thumbnail until a non-empty
                // thumbnail URI replaces the thumbnail below.
                contentImg = mediaUrl.toString();
                contentThuImg = mediaUrl.toString();
            }
            Uri bitmapUri = im.getThumUri();
            if (bitmapUri != null) {
                if (!TextUtils.isEmpty(bitmapUri.toString())) {
                    contentThuImg = bitmapUri.toString();
                }
            }
        } else if (msg.getObjectName().equals("WD:InfoNtf")) {
            NotificationMessage im = (NotificationMessage) msg.getContent();
            // The text depends on the recipient. With no recipient it uses the general message.
            // When the recipient matches the logged-in user's id (for example user_id 42 and
            // to_user_id "42") it uses sender_msg. Any other recipient gets the general message.
            if (im.getTo_user_id() == null) {
        		this.content = im.getMessage();
            } else if (im.getTo_user_id().equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
            	this.content = im.getSender_msg();
            }else{
            	this.content = im.getMessage();
            }
            this.itemType = "RC:InfoNtf";
        } else if (msg.getObjectName().equals("RC:InfoNtf")) {
            InformationNotificationMessage im =
                    (InformationNotificationMessage) msg.getContent();
            this.content = im.getMessage();
            this.itemType = "RC:InfoNtf";
        } else if (msg.getObjectName().equals("RC:ImgTextMsg")) {
            this.content = "图文消息";
            this.itemType = "RC:TxtMsg";
        } else if (msg.getObjectName().equals("RC:RcNtf")) {
            this.content = "撤回了一条消息";
            this.itemType = "RC:InfoNtf";
        } else if (msg.getObjectName().equals("RC:VcMsg")) {
            VoiceMessage im = (VoiceMessage) msg.getContent();
            // A 12-second clip gives the content "12″", and the raw number is kept in duration.
            this.content = im.getDuration() + "″";
            this.duration = im.getDuration();
        } else if (msg.getObjectName().equals("WD:FightEverydayAnswer")) {
            FightEverydayAnswer im = (FightEverydayAnswer) msg.getContent();
            this.contentImg = im.getAnswer_cover();
            this.title = im.getTitle();
            this.content = im.getQuestion();
            this.video = im.getAnswer_video();
            this.toDoId = im.getFight_everyday_id();
            this.creator_id = ToolChat.getInstance().getGroupCreate();
            // A daily-fight answer reuses the submit-challenge layout and is told apart by type
            // "5". Its creator comes from the current group in ToolChat, not from the payload.
            this.itemType = "WD:SubmitChallengeMsg";
            this.remark = im.getSender_msg();
            this.type = "5";
            
        } else if (msg.getObjectName().equals("WD:SubmitChallengeMsg")) {
            SubmitChallengeMsg im = (SubmitChallengeMsg) msg.getContent();
            this.contentImg = im.getAnswer_cover();
            this.title = ctx1.getString(R.string.fight_title_commit);
            this.content = im.getQuestion();
            this.video = im.getAnswer_video();
            this.toDoId = im.getFight_detail_id();
            this.creator_id = im.getCreator_id();
            this.itemType = "WD:SubmitChallengeMsg";
            this.remark = im.getSender_msg();
            // Fight type "1" maps to row type "2", and every other fight type gives an empty type.
            if (im.getFightType().equals("1")) {
                this.type = "2";
            } else {
                this.type = "";
            }
        } else if (msg.getObjectName().equals("WD:ChallengeMsg")) {
            ChallengeMsg im = (ChallengeMsg) msg.getContent();
            if (im.getFight_type_id().equals("1")) {
                this.itemType = "WD:FriendRequestMsg";
                this.type = "0";
                this.toDoId = im.getFight_id();
            } else if (im.getFight_type_id().equals("2")) {
                this.type = "2";
                this.toDoId = im.getFight_id();
            } else if (im.getFight_type_id().equals("3")) {
                this.type = "3";
                this.toDoId = im.getFight_id();
            } else if (im.getFight_type_id().equals("4")) {
                this.type = "4";
                this.toDoId = im.getFight_id();
            } else {
                this.toDoId = im.getFight_id();
            }
            this.title = im.getTitle();
            // content shows the amount after ToolSys.changeMoney with a "¥ " prefix, while the
            // question text is kept separately.
            this.content = "¥ " + ToolSys.changeMoney(im.getMoney());
            this.contentImg = "";
            this.remark = "挑战信息";
            this.question = im.getQuestion();
        } else if (msg.getObjectName().equals("WD:FriendRequestMsg")) {
            FriendRequestMsg im = (FriendRequestMsg) msg.getContent();
            this.itemType = "WD:FriendRequestMsg";
            this.title = im.getContent();
            this.content = "";
            this.type = "1";
            this.remark = "";
            this.contentImg = "";
        } else if (msg.getObjectName().equals("WD:GetPositionMsg")) {
            GetPositionMsg im = (GetPositionMsg) msg.getContent();
            this.itemType = "WD:GetPositionMsg";
            this.content = im.getSender_msg();
            this.money = im.getMoney();
            this.toDoId = im.getPosition_id();
            this.title = im.getSender_msg();
        } else if (msg.getObjectName().equals("WD:SendPositionMsg")) {
            SendPositionMsg im = (SendPositionMsg) msg.getContent();
            this.itemType = "WD:SendPositionMsg";
            this.toDoId = im.getPosition_id();
            this.title = im.getSender_msg();
            this.content = im.getAddress();
            // This overwrites the sender_msg title set just above, so the payload title is what
            // stays unless the expiry check below replaces it.
            this.title = im.getTitle();
            long cTime = System.currentTimeMillis() - sendTime;
            // 30 * 60 * 1000 is 1,800,000 ms. A position message older than half an hour, measured
            // from sendTime, gets the expired title instead.
            if (cTime > 30 * 60 * 1000) { //超过半小时无效
                this.title = ctx1.getString(R.string.send_postion_over);
            }
            
            // A failed parse is caught and printed, which leaves the coordinates parsed so far and
            // 0.0 for the rest. Sender coordinates are read only when the sender latitude string
            // is non-empty.
            try {
	            this.lat = Double.parseDouble(im.getLat());
	            this.lon = Double.parseDouble(im.getLon());
	            String sendLat = im.getSender_lat();
	            String sendLon = im.getSender_lon();
	            if(!TextUtils.isEmpty(sendLat)){
	            	this.sender_lat = Double.parseDouble(sendLat);
	            	this.sender_lon = Double.parseDouble(sendLon);
	            }
            }catch(Exception e) {
            	e.printStackTrace();
            }
        } else if (msg.getObjectName().equals("WD:LeaveGroupMsg")) { //退出舞团
            LeaveChatGroupMsg im = (LeaveChatGroupMsg) msg.getContent();
            // When the logged-in user is the one leaving, a leave-room event carrying the current
            // chat's tag id is posted and content is left unchanged. Other members see the
            // sender's message instead.
            if (im.getTo_user_id().equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                EventBus.getDefault().post(new EventLevelRoom(ToolChat.getInstance().getTagId()));
            } else {
	           this.content = im.getSender_msg();
            }
            this.itemType = "WD:LeaveGroupMsg";
        } else if(msg.getObjectName().equals("WD:RedPacketMsg")) {
        	RedPacketMsg im = (RedPacketMsg)msg.getContent();
        	this.remark = im.getPassword(); //红包口令
        	this.content = im.getRemark(); //红包的标题
        	this.money = "¥ " + ToolSys.changeMoney(im.getMoney());
        	// For red packets, remark carries the password, content the title text, money the
        	// formatted amount, and type the packet kind id.
        	this.type = im.getRedbag_type_id(); //口令红包还是群红包
        	this.toDoId = im.getGive_redbag_id();
        	this.title = im.getTitle();
        } else if (msg.getObjectName().equals("RC:SightMsg")) {
	        try {
		        SightMessage sightMessage = (SightMessage) msg.getContent();
		        title = "短视频信息";
		        // 消息缩略图 Uri
		        if (sightMessage.getThumbUri() != null)
			        contentThuImg = sightMessage.getThumbUri().toString();
		        // 异步获取到的消息文件云存储地址 Uri
		        if (sightMessage.getMediaUrl() != null)
			        video = sightMessage.getMediaUrl().toString();
		        // When the cloud media URL is absent or empty, the local file path is used. Any
		        // exception in this block is printed and leaves the fields set so far.
		        if (TextUtils.isEmpty(video))
			        video = sightMessage.getLocalPath().toString();
	        }catch (Exception e) {
	        	e.printStackTrace();
	        }
        	
        }else if (msg.getObjectName().equals("WD:SystemRequestMsg")) {
            SystemRequestMsg sr = (SystemRequestMsg) msg.getContent();
            title = sr.getTitle();
            sendIcon = sr.getAvatar();
            // The sender fields come from the payload, overriding the RongCloud sender id taken
            // earlier. A later setUserInfo call would overwrite them again with cached user data.
            sendId = sr.getSender_id();
            sex = sr.getSex();
            sendName = sr.getName();
            content = sr.getContent();
            toDoId = sr.getGroup_id();
            toDoType = 0;
        } else if (msg.getObjectName().equals("WD:SystemMsg")) {
            SystemMsg sr = (SystemMsg) msg.getContent();
            content = sr.getMessage();
            // The content the row ends with depends on the sender. If the logged-in user sent the
            // message it is sender_msg, and otherwise it is the title.
            if (sr.getSender_id().equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                content = sr.getSender_msg();
            } else {
                content = sr.getTitle();
            }
            toDoId = sr.getGroup_id();
            creator_id = sr.getCreate_id();
        } else if (msg.getObjectName().equals("WD:SuperTruthMsg")) {
            SuperTruthMsg sr = (SuperTruthMsg) msg.getContent();
            title = sr.getTitle();
            // content holds the formatted amount for display, while money keeps the raw string.
            content = "¥ " + ToolSys.changeMoney(sr.getMoney());
            money = sr.getMoney();
            toDoId = sr.getSupertruth_id();
        } else if (msg.getObjectName().equals("WD:SuperTruthAnswerMsg")) {
            SuperTruthAnswerMsg sr = (SuperTruthAnswerMsg) msg.getContent();
            // Shown as a plain notification row, and the title is logged under a debug tag.
            this.itemType = "RC:InfoNtf";
            this.content = sr.getTitle();
            LogUtil.i("dev_chat_surper_ans", sr.getTitle() + "    RC:InfoNtf");
        } else if (msg.getObjectName().equals("WD:DismissGroupMsg")) {
            //自己通知自己
            EventBus.getDefault().post(new EventFinish(ToolChat.getInstance().getTagId()));
        } else if (msg.getObjectName().equals("WD:EmoticonMsg")) {
            EmoticanMsg sr = (EmoticanMsg) msg.getContent();
            this.itemType = "WD:EmoticonMsg";
            this.content = sr.getImageName();
        } else if (msg.getObjectName().equals("RC:TxtMsg")) {
            // The content may be a recall notice even under this object name, so it is checked by
            // type. If it is neither a recall notice nor a TextMessage, content keeps its previous
            // value.
            MessageContent content1 = msg.getContent();
            if (content1 instanceof RecallNotificationMessage) {
                this.itemType = "RC:InfoNtf";
                this.content = "撤回了一条消息";
            }else if(content1 instanceof TextMessage){
                this.content = ((TextMessage) content1).getContent();
            }

        } else {
            // Unrecognised object names fall back to a text row showing the object name and the
            // content's destruct-info JSON.
            this.itemType = "RC:TxtMsg";
            this.content = msg.getObjectName() + "  " +msg.getContent().getJSONDestructInfo().toString();
        }
    }
    
    /**
     * Looks up cached user info for the sender id. If the cache has no entry, all four sender
     * fields keep their current values. sex is read from the user info's extra field.
     */
    public void setUserInfo(Message msg) {
        UserInfo userInfo = ToolRongYun.getInstance().getUserInfo(msg.getSenderUserId());
        if (userInfo != null) {
            sendIcon = userInfo.getPortraitUri().toString();
            sendName = userInfo.getName();
            sendId = msg.getSenderUserId();
            sex = userInfo.getExtra();
        }
    }
}
