package com.valtenix.util_pack.rongyun;

import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.main.fragment.fra_session.ItemSession;
import com.valtenix.service.FloatWorldChatService;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventEveryDayFight;
import com.valtenix.util_pack.event.EventFight;
import com.valtenix.util_pack.event.EventReflushWorld;
import com.valtenix.util_pack.event.EventRongyunReceived;
import com.valtenix.util_pack.listener.ListenerMsg;
import com.valtenix.util_pack.listener.ListenerRongYun;
import com.valtenix.util_pack.pack_http.circle_fight.PackGroupFightInfoDown;
import com.valtenix.util_pack.pack_http.get_im_token.PackGetImTokenDown;
import com.valtenix.util_pack.pack_http.get_im_token.PackGetImTokenUp;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoUp;
import com.valtenix.util_pack.pack_http.group_info.PackGetGroupInfoDown;
import com.valtenix.util_pack.pack_http.group_info.PackGetGroupInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.red_pack_create.PackRedPackCreateUp;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
import com.valtenix.util_pack.rongyun.act_roof_chat.btn_add_type.GroupExtensionModule;
import com.valtenix.util_pack.rongyun.act_roof_chat.btn_add_type.PrivateExtensionModule;
import com.valtenix.util_pack.rongyun.act_roof_chat.btn_add_type.WorldExtensionModule;
import com.valtenix.util_pack.rongyun.proviter.ItemCallBackProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemChallengeMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemDismissGroupMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemEmoticanMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemFightEverydayAnswerMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemFightEverydayAuditingProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemFightEverydayProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemFriendRequestMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemGetPositionMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemLeaveChatGroupMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemNotificationMessageProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemRCNotificationMessageProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemRedPacketMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemSendPositionMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemSubmitChallengeProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemSuperTruthAnswerMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemSuperTruthMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemSystemChallengeMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemSystemMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemSystemRequestMsgProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemTextViewProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemVideoProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemVoiceProvider;
import com.valtenix.util_pack.rongyun.proviter.ItemWorldNtfProvider;
import com.valtenix.util_pack.rongyun.proviter.SesionPrivateConversationProvider;
import com.valtenix.util_pack.rongyun.self_bean.ChallengeMsg;
import com.valtenix.util_pack.rongyun.self_bean.DismissGroupMsg;
import com.valtenix.util_pack.rongyun.self_bean.EmoticanMsg;
import com.valtenix.util_pack.rongyun.self_bean.FightEveryday;
import com.valtenix.util_pack.rongyun.self_bean.FightEverydayAnswer;
import com.valtenix.util_pack.rongyun.self_bean.FightEverydayAuditing;
import com.valtenix.util_pack.rongyun.self_bean.FriendRequestMsg;
import com.valtenix.util_pack.rongyun.self_bean.GetPositionMsg;
import com.valtenix.util_pack.rongyun.self_bean.LeaveChatGroupMsg;
import com.valtenix.util_pack.rongyun.self_bean.MsgStartApp;
import com.valtenix.util_pack.rongyun.self_bean.NotificationMessage;
import com.valtenix.util_pack.rongyun.self_bean.RedPacketMsg;
import com.valtenix.util_pack.rongyun.self_bean.SendPositionMsg;
import com.valtenix.util_pack.rongyun.self_bean.SubmitChallengeMsg;
import com.valtenix.util_pack.rongyun.self_bean.SuperTruthAnswerMsg;
import com.valtenix.util_pack.rongyun.self_bean.SuperTruthMsg;
import com.valtenix.util_pack.rongyun.self_bean.SystemChallengeMsg;
import com.valtenix.util_pack.rongyun.self_bean.SystemMsg;
import com.valtenix.util_pack.rongyun.self_bean.SystemRequestMsg;
import com.valtenix.util_pack.rongyun.self_bean.WorldNtf;
import com.valtenix.util_pack.system.LogUtil;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.SightMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All RongCloud IM glue of the app: start-up and connection (with the im_token of the logged-in
 * user), the registrations of the custom message types, their item providers and the input-bar
 * modules, the user and group info caches, sending to the current chat and to the world chat
 * room "w_1", conversation housekeeping (unread, pin, delete) and the receive listener that turns
 * incoming messages into the app's EventBus events.
 * <p>
 * The IM runs through the relay on the app's own server, so the relay address is the API host
 * from ConfigRoof, set again before every connect.
 */
public class ToolRongYun {
    private static final String TAG = "znh_rongyun";
    /**
     * Target id of the world chat room.
     */
    private static final String WORLD_ROOM = "w_1";
    /**
     * Messages of the world room fetched when joining it.
     */
    private static final int WORLD_HISTORY = 50;
    /**
     * The world list keeps at most this many messages, dropping the oldest.
     */
    private static final int WORLD_MAX = 500;
    /**
     * A user or group missing from the cache is asked from the server at most once a minute.
     */
    private static final long INFO_RETRY = 60 * 1000L;
    /**
     * Messages that change the challenge bar of a group or the world room.
     */
    private static final List<String> FIGHT_TYPES = Arrays.asList(
            ToolMsgType.TiaoZhanMessage, ToolMsgType.CommitTiaoZhanMessage, ToolMsgType.SystemChallengeMsg);
    /**
     * Messages that change the daily task of a group.
     */
    private static final List<String> EVERYDAY_TYPES = Arrays.asList(
            ToolMsgType.FightEveryday, ToolMsgType.FightEverydayAnswer, ToolMsgType.FightEverydayAuditing);

    private static ToolRongYun instance;

    private Context context;
    private ListenerRongYun stateListener;
    private ResultListener detailListener;
    private ResultSessionListener sessionListener;
    private boolean tokenRetried;
    private final List<Message> worldList = new CopyOnWriteArrayList<>();
    private final List<ItemSession> lastMsg = new ArrayList<>();
    private final Map<String, Long> infoAsked = new HashMap<>();
    private final DefaultExtensionModule privateModule = new PrivateExtensionModule();
    private final DefaultExtensionModule groupModule = new GroupExtensionModule();
    private final DefaultExtensionModule worldModule = new WorldExtensionModule();

    /**
     * Delivers one page of history (setDetailMsgList, getHestoryMsg) and every message received
     * or sent in the current chat.
     */
    public interface ResultListener {
        /**
         * A page of history, newest first.
         */
        void result(List<Message> list);

        void resultNew(Message message, boolean isSend);
    }

    /**
     * Told about every message received outside the world room, after getLastMsg() was updated.
     */
    public interface ResultSessionListener {
        void receiver(Message message);
    }

    public static synchronized ToolRongYun getInstance() {
        if (instance == null) {
            instance = new ToolRongYun();
        }
        return instance;
    }

    private ToolRongYun() {
    }

    // ------------------------------------------------------------ start-up and connection

    /**
     * Initialises the IM kit and registers the app's message types, item providers, user and
     * group info providers and the receive listener. Safe to call again.
     */
    public void initRongyun(Context context) {
        this.context = context.getApplicationContext();
        RongIMClient.setServerInfo(ConfigRoof.getServiceHost(), ConfigRoof.getServiceHost());
        RongIM.init(this.context, ConfigRoof.getRongYunAppKey());

        // 自定义消息类型; CallBackMsg is left out: it shares "RC:RcNtf" with the kit's recall notice.
        RongIM.registerMessageType(RedPacketMsg.class);
        RongIM.registerMessageType(ChallengeMsg.class);
        RongIM.registerMessageType(SubmitChallengeMsg.class);
        RongIM.registerMessageType(SuperTruthAnswerMsg.class);
        RongIM.registerMessageType(SendPositionMsg.class);
        RongIM.registerMessageType(NotificationMessage.class);
        RongIM.registerMessageType(MsgStartApp.class);
        RongIM.registerMessageType(FriendRequestMsg.class);
        RongIM.registerMessageType(SystemMsg.class);
        RongIM.registerMessageType(SystemRequestMsg.class);
        RongIM.registerMessageType(GetPositionMsg.class);
        RongIM.registerMessageType(LeaveChatGroupMsg.class);
        RongIM.registerMessageType(SuperTruthMsg.class);
        RongIM.registerMessageType(EmoticanMsg.class);
        RongIM.registerMessageType(FightEveryday.class);
        RongIM.registerMessageType(FightEverydayAnswer.class);
        RongIM.registerMessageType(FightEverydayAuditing.class);
        RongIM.registerMessageType(SystemChallengeMsg.class);
        RongIM.registerMessageType(WorldNtf.class);
        RongIM.registerMessageType(DismissGroupMsg.class);

        // 消息展示; one provider per content class (ItemCallBackProvider2 and
        // TextViewMessageItemProvider would only replace these same ones).
        RongIM.registerMessageTemplate(new ItemTextViewProvider());
        RongIM.registerMessageTemplate(new ItemVoiceProvider(this.context));
        RongIM.registerMessageTemplate(new ItemVideoProvider());
        RongIM.registerMessageTemplate(new ItemCallBackProvider());
        RongIM.registerMessageTemplate(new ItemRCNotificationMessageProvider());
        RongIM.registerMessageTemplate(new ItemNotificationMessageProvider());
        RongIM.registerMessageTemplate(new ItemRedPacketMsgProvider());
        RongIM.registerMessageTemplate(new ItemChallengeMsgProvider());
        RongIM.registerMessageTemplate(new ItemSubmitChallengeProvider());
        RongIM.registerMessageTemplate(new ItemSuperTruthAnswerMsgProvider());
        RongIM.registerMessageTemplate(new ItemSuperTruthMsgProvider());
        RongIM.registerMessageTemplate(new ItemSendPositionMsgProvider());
        RongIM.registerMessageTemplate(new ItemGetPositionMsgProvider());
        RongIM.registerMessageTemplate(new ItemFriendRequestMsgProvider());
        RongIM.registerMessageTemplate(new ItemSystemMsgProvider());
        RongIM.registerMessageTemplate(new ItemSystemRequestMsgProvider());
        RongIM.registerMessageTemplate(new ItemSystemChallengeMsgProvider());
        RongIM.registerMessageTemplate(new ItemLeaveChatGroupMsgProvider());
        RongIM.registerMessageTemplate(new ItemDismissGroupMsgProvider());
        RongIM.registerMessageTemplate(new ItemEmoticanMsgProvider());
        RongIM.registerMessageTemplate(new ItemFightEverydayProvider());
        RongIM.registerMessageTemplate(new ItemFightEverydayAnswerMsgProvider());
        RongIM.registerMessageTemplate(new ItemFightEverydayAuditingProvider());
        RongIM.registerMessageTemplate(new ItemWorldNtfProvider());
        RongIM.getInstance().registerConversationTemplate(new SesionPrivateConversationProvider());

        RongIM.setUserInfoProvider(userInfoProvider, true);
        RongIM.setGroupInfoProvider(groupInfoProvider, true);
        RongIM.setOnReceiveMessageListener(receiveListener);
    }

    public void setConnectListener(RongIMClient.ConnectionStatusListener listener) {
        RongIM.setConnectionStatusListener(listener);
    }

    /**
     * Told once about the outcome of the next connectRongyun, then forgotten.
     */
    public void setStateConnListener(ListenerRongYun listener) {
        stateListener = listener;
    }

    /**
     * Connects with the user's im_token. A rejected token is replaced once by a new one from
     * /home/api/im/gettoken. On success the own profile goes into the user cache and the world
     * room is joined.
     */
    public void connectRongyun(String token) {
        RongIMClient.setServerInfo(ConfigRoof.getServiceHost(), ConfigRoof.getServiceHost());
        tokenRetried = false;
        connect(token);
    }

    private void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LogUtil.i(TAG, "connected as " + userId);
                setRYMyInfo();
                joinWorldRoom();
                connectResult(true, null);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.e(TAG, "connect error " + errorCode);
                connectResult(false, errorCode.getMessage());
            }

            @Override
            public void onTokenIncorrect() {
                LogUtil.e(TAG, "im token rejected");
                if (tokenRetried) {
                    connectResult(false, RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR.getMessage());
                    return;
                }
                tokenRetried = true;
                new PackGetImTokenUp().start(new PackGetImTokenDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown down) {
                        PackGetImTokenDown tokenDown = (PackGetImTokenDown) down;
                        if (tokenDown.reqSucc && !TextUtils.isEmpty(tokenDown.imToken)) {
                            connect(tokenDown.imToken);
                        } else {
                            connectResult(false, RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR.getMessage());
                        }
                    }
                });
            }
        });
    }

    private void connectResult(boolean success, String error) {
        ListenerRongYun listener = stateListener;
        stateListener = null;
        if (listener == null) {
            return;
        }
        if (success) {
            listener.connectSucc();
        } else {
            listener.connectErr(error);
        }
    }

    public boolean getConnectRongyYunSucc() {
        return RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /**
     * Logs out of the IM and ends the process, so the next launch starts from scratch (used after
     * switching the server).
     */
    public void outAppkillAppProcess(Context context) {
        RongIM.getInstance().logout();
        Process.killProcess(Process.myPid());
    }

    // ------------------------------------------------------------ user and group info

    private final RongIM.UserInfoProvider userInfoProvider = new RongIM.UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String userId) {
            fetchUserInfo(userId);
            return null;
        }
    };

    private final RongIM.GroupInfoProvider groupInfoProvider = new RongIM.GroupInfoProvider() {
        @Override
        public Group getGroupInfo(String groupId) {
            fetchGroupInfo(groupId);
            return null;
        }
    };

    /**
     * Asks /home/api/user/getinfobyid for a user missing from the cache. Group ids (with "_"),
     * the system sender "-1" and ids asked within the last minute are skipped.
     */
    private void fetchUserInfo(final String userId) {
        if (TextUtils.isEmpty(userId) || userId.contains("_") || "-1".equals(userId) || !mayAsk(userId)) {
            return;
        }
        PackGetOtherUserInfoUp up = new PackGetOtherUserInfoUp();
        up.customer_id = userId;
        up.start(new PackGetOtherUserInfoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                PackGetOtherUserInfoDown userDown = (PackGetOtherUserInfoDown) down;
                if (userDown.reqSucc) {
                    setUserInfo(userId, userDown.bean.nickname, userDown.bean.avatar, userDown.bean.sex);
                }
            }
        });
    }

    /**
     * Asks /home/api/public/getgroup for a group missing from the cache.
     */
    private void fetchGroupInfo(final String groupId) {
        if (TextUtils.isEmpty(groupId) || WORLD_ROOM.equals(groupId) || !mayAsk(groupId)) {
            return;
        }
        PackGetGroupInfoUp up = new PackGetGroupInfoUp();
        up.id = groupId;
        up.start(new PackGetGroupInfoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                PackGetGroupInfoDown groupDown = (PackGetGroupInfoDown) down;
                if (groupDown.reqSucc) {
                    setGroupInfo(groupId, groupDown.title, groupDown.cover);
                }
            }
        });
    }

    private synchronized boolean mayAsk(String id) {
        long now = System.currentTimeMillis();
        Long last = infoAsked.get(id);
        if (last != null && now - last < INFO_RETRY) {
            return false;
        }
        infoAsked.put(id, now);
        return true;
    }

    /**
     * The cached user; null when unknown, in which case it is fetched and the screens redraw once
     * it arrives. The user's sex is kept in the extra ("1" man, "2" woman).
     */
    public UserInfo getUserInfo(String userId) {
        return RongContext.getInstance().getUserInfoFromCache(userId);
    }

    public void setUserInfo(UserInfo userInfo) {
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    public void setUserInfo(String userId, String nickname, String avatar, int sex) {
        UserInfo userInfo = new UserInfo(userId, nickname, Uri.parse(avatar == null ? "" : avatar));
        userInfo.setExtra("" + sex);
        setUserInfo(userInfo);
    }

    /**
     * Puts the logged-in user's current profile into the user cache.
     */
    public void setRYMyInfo() {
        WDUserInfo me = ConfigInfo.getInstance().getUserInfo();
        if (me != null && !TextUtils.isEmpty(me.user_id)) {
            setUserInfo(me.user_id, me.nickname, me.avatar, me.sex);
        }
    }

    public void setGroupInfo(String groupId, String title, String cover) {
        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, title, Uri.parse(cover == null ? "" : cover)));
    }

    public void addUserToBlack(String userId, boolean add) {
        if (add) {
            RongIMClient.getInstance().addToBlacklist(userId, null);
        } else {
            RongIMClient.getInstance().removeFromBlacklist(userId, null);
        }
    }

    // ------------------------------------------------------------ input-bar modules

    public void setPrivateExtensionModule() {
        useExtensionModule(privateModule);
    }

    public void setGroupExtensionModule() {
        useExtensionModule(groupModule);
    }

    public void setWorldExtensionModule() {
        useExtensionModule(worldModule);
    }

    private void useExtensionModule(DefaultExtensionModule module) {
        RongExtensionManager manager = RongExtensionManager.getInstance();
        for (DefaultExtensionModule old : manager.getExtensionModules()) {
            manager.unregisterExtensionModule(old);
        }
        manager.registerExtensionModule(module);
    }

    // ------------------------------------------------------------ receiving

    /**
     * World room messages go to the world list (EventReflushWorld, and the floating bubble for
     * text); others to the current chat's listener and the session list. Every message posts
     * EventRongyunReceived, and challenge / daily-task messages EventFight / EventEveryDayFight.
     */
    private final RongIMClient.OnReceiveMessageListener receiveListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(final Message message, int left) {
            LogUtil.i(TAG, "received " + message.getObjectName() + " in " + message.getTargetId());
            if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                if (WORLD_ROOM.equals(message.getTargetId())) {
                    addWorld(message);
                    EventBus.getDefault().post(new EventReflushWorld("", message));
                    if (message.getContent() instanceof TextMessage && context != null) {
                        FloatWorldChatService.sendReceiver(context, ((TextMessage) message.getContent()).getContent());
                    }
                }
            } else {
                if (isCurrentChat(message) && detailListener != null) {
                    detailListener.resultNew(message, false);
                }
                getLastData(new ListenerMsg() {
                    @Override
                    public void finish() {
                        if (sessionListener != null) {
                            sessionListener.receiver(message);
                        }
                    }
                });
            }
            EventBus.getDefault().post(new EventRongyunReceived());
            if (FIGHT_TYPES.contains(message.getObjectName())) {
                EventBus.getDefault().post(new EventFight());
            } else if (EVERYDAY_TYPES.contains(message.getObjectName())) {
                EventBus.getDefault().post(new EventEveryDayFight());
            }
            return false;
        }
    };

    private boolean isCurrentChat(Message message) {
        return message.getConversationType() == ToolChat.getInstance().getChatType()
                && TextUtils.equals(message.getTargetId(), ToolChat.getInstance().getTagId());
    }

    public void setDetailMsgList(ResultListener listener) {
        detailListener = listener;
    }

    public void setSessionList(ResultSessionListener listener) {
        sessionListener = listener;
    }

    /**
     * Delivers up to count messages of the conversation older than messageId (-1: the newest),
     * newest first, to the listener of setDetailMsgList.
     */
    public void getHestoryMsg(String targetId, Conversation.ConversationType type, int messageId, int count) {
        RongIMClient.getInstance().getHistoryMessages(type, targetId, messageId, count, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (detailListener != null) {
                    detailListener.result(messages);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (detailListener != null) {
                    detailListener.result(new ArrayList<Message>());
                }
            }
        });
    }

    /**
     * Stored messages whose search words (e.g. a notice id) contain tagId, newest first.
     */
    public void searchMsgTagId(String tagId, RongIMClient.ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().searchMessages(tagId, 10, 0, callback);
    }

    /**
     * Keeps a string with the stored message (how the user handled a card).
     */
    public void setMsgeExtra(int messageId, String extra) {
        RongIMClient.getInstance().setMessageExtra(messageId, extra, null);
    }

    // ------------------------------------------------------------ conversations

    /**
     * Reloads the private and group conversations into getLastMsg() (pinned first, newest first)
     * and calls listener.finish() on the main thread.
     */
    public void getLastData(final ListenerMsg listener) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                Collections.sort(conversations, new Comparator<Conversation>() {
                    @Override
                    public int compare(Conversation a, Conversation b) {
                        if (a.isTop() != b.isTop()) {
                            return a.isTop() ? -1 : 1;
                        }
                        return Long.compare(b.getSentTime(), a.getSentTime());
                    }
                });
                Context ctx = context != null ? context : RongContext.getInstance().getContext();
                synchronized (lastMsg) {
                    lastMsg.clear();
                    for (Conversation conversation : conversations) {
                        UIConversation ui = UIConversation.obtain(ctx, conversation);
                        ItemSession item = new ItemSession();
                        item.targetId = conversation.getTargetId();
                        item.conversationType = conversation.getConversationType();
                        item.title = ui.getUIConversationTitle();
                        item.userName = ui.getUIConversationTitle();
                        item.userIcon = ui.getIconUrl() == null ? "" : ui.getIconUrl().toString();
                        item.content = ui.getConversationContent().toString();
                        item.time = getTimeText(conversation.getSentTime());
                        item.un_read_count = conversation.getUnreadMessageCount() > 0 ? "" + conversation.getUnreadMessageCount() : "";
                        item.isTop = conversation.isTop();
                        lastMsg.add(item);
                    }
                }
                if (listener != null) {
                    listener.finish();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (listener != null) {
                    listener.finish();
                }
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    /**
     * The conversations loaded by the last getLastData.
     */
    public List<ItemSession> getLastMsg() {
        synchronized (lastMsg) {
            return new ArrayList<>(lastMsg);
        }
    }

    /**
     * "刚刚", "n分钟前", "n小时前", "n天前" up to three days, "3天前" beyond.
     */
    public String getTimeText(long time) {
        long past = System.currentTimeMillis() - time;
        if (past < 60 * 1000L) {
            return "刚刚";
        } else if (past < 60 * 60 * 1000L) {
            return past / (60 * 1000L) + "分钟前";
        } else if (past < 24 * 60 * 60 * 1000L) {
            return past / (60 * 60 * 1000L) + "小时前";
        } else if (past <= 3 * 24 * 60 * 60 * 1000L) {
            return past / (24 * 60 * 60 * 1000L) + "天前";
        }
        return "3天前";
    }

    /**
     * Marks every message of the conversation read.
     */
    public void cleanMsgId(String targetId, Conversation.ConversationType type) {
        if (!TextUtils.isEmpty(targetId) && type != null) {
            RongIM.getInstance().clearMessagesUnreadStatus(type, targetId, null);
        }
    }

    /**
     * Marks the current chat read.
     */
    public void cleanUnRead() {
        cleanMsgId(ToolChat.getInstance().getTagId(), ToolChat.getInstance().getChatType());
    }

    /**
     * Marks every private and group conversation read.
     */
    public void setMsgAllRead() {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation conversation : conversations) {
                    if (conversation.getUnreadMessageCount() > 0) {
                        cleanMsgId(conversation.getTargetId(), conversation.getConversationType());
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
    }

    /**
     * Deletes the conversation with its messages; callback gets true.
     */
    @SuppressWarnings("unchecked")
    public void deleteMag(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback callback) {
        RongIM.getInstance().removeConversation(type, targetId, callback);
    }

    /**
     * Pins (isTop true) or unpins the conversation.
     */
    @SuppressWarnings("unchecked")
    public void setMsgTop(Conversation.ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback callback) {
        RongIM.getInstance().setConversationToTop(type, targetId, isTop, callback);
    }

    // ------------------------------------------------------------ world chat room

    /**
     * Joins the world room; its latest messages then arrive through the receive listener. Done
     * after every connect; without a connection nothing happens.
     */
    public void joinWorldRoom() {
        if (!getConnectRongyYunSucc()) {
            return;
        }
        RongIMClient.getInstance().joinChatRoom(WORLD_ROOM, WORLD_HISTORY, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                LogUtil.i(TAG, "joined world room");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.e(TAG, "join world room failed " + errorCode);
            }
        });
    }

    /**
     * Joins the world room when not in it yet; otherwise has the world screen redraw its list
     * from getWorldList().
     */
    public void checkJoinWorldRoom() {
        if (RongIMClient.getInstance().isInChatRoom(WORLD_ROOM)) {
            EventBus.getDefault().post(new EventReflushWorld("-1", null));
        } else {
            joinWorldRoom();
        }
    }

    /**
     * Before a red packet is offered in the world chat, makes sure the world room is joined.
     */
    public void getWorldState() {
        if (ToolChat.getInstance().isWorld() && !RongIMClient.getInstance().isInChatRoom(WORLD_ROOM)) {
            joinWorldRoom();
        }
    }

    /**
     * The world room's messages in arrival order; the same Message objects the world screen
     * shows.
     */
    public List<Message> getWorldList() {
        return worldList;
    }

    /**
     * Sets the extra of the index-th world message in memory (setMsgeExtra stores it).
     */
    public void setWorldExt(int index, String extra) {
        if (index >= 0 && index < worldList.size()) {
            worldList.get(index).setExtra(extra);
        }
    }

    private synchronized void addWorld(Message message) {
        for (Message known : worldList) {
            if (known == message || (message.getMessageId() > 0 && known.getMessageId() == message.getMessageId())) {
                return;
            }
        }
        worldList.add(message);
        while (worldList.size() > WORLD_MAX) {
            worldList.remove(0);
        }
    }

    // ------------------------------------------------------------ sending

    /**
     * Text to the current chat.
     */
    public void sendMsg(String content) {
        sendToCurrent(TextMessage.obtain(content), false);
    }

    /**
     * A picture file to the current chat.
     */
    public void senImageView(String path) {
        Uri uri = Uri.fromFile(new File(path));
        sendToCurrent(ImageMessage.obtain(uri, uri), true);
    }

    /**
     * A video file with its cover picture and its length in seconds to the current chat.
     */
    public void setVideo(String thumbPath, String videoPath, int duration) {
        Uri thumb = TextUtils.isEmpty(thumbPath) ? null : Uri.fromFile(new File(thumbPath));
        sendToCurrent(SightMessage.obtain(Uri.fromFile(new File(videoPath)), thumb, duration), true);
    }

    /**
     * A sticker of the text-emoticon panel (1-based number) to the current chat.
     */
    public void sendTxtEmoticon(String imageName) {
        sendToCurrent(new EmoticanMsg(json("imageName", imageName)), false);
    }

    public void sendTxtToWorld(String content) {
        send(Conversation.ConversationType.CHATROOM, WORLD_ROOM, TextMessage.obtain(content), false);
    }

    /**
     * The red packet just created on the server (give_redbag_id) to the world room.
     */
    public void sendRedToWrld(PackRedPackCreateUp up, String redPacketId) {
        String title = TextUtils.isEmpty(up.remark) && context != null ? context.getString(R.string.red_pack_reamrk) : up.remark;
        sendWorld(new RedPacketMsg(json("target_id", WORLD_ROOM, "group_id", WORLD_ROOM, "give_redbag_id", redPacketId,
                "redbag_type_id", up.redbag_type_id, "remark", up.remark, "money", up.money, "password", up.password,
                "title", title, "sender_msg", myName())));
    }

    /**
     * A challenge created for the world room; type is its fight_type_id ("4": open to everyone).
     */
    public void sendFightToWrld(String fightId, String question, String money, String type) {
        sendWorld(new ChallengeMsg(json("title", question, "money", money, "question", question,
                "fight_id", fightId, "fight_type_id", type)));
    }

    /**
     * A truth-or-dare question created for the world room.
     */
    public void sendSuperThToWrld(String superTruthId, String question, String money, String questionType) {
        sendWorld(new SuperTruthMsg(json("supertruth_id", superTruthId, "title", question, "money", money,
                "question_type", questionType)));
    }

    /**
     * The video answer (already uploaded and submitted: its OSS URLs and fight detail id are in
     * the ImageBean) to the world room's current challenge.
     */
    public void sendVideoMsgToWorld(ImageBean video, PackGroupFightInfoDown fight) {
        String title = context == null ? "" : context.getString(R.string.fight_title_commit);
        sendWorld(new SubmitChallengeMsg(json("title", title, "question", fight == null ? "" : fight.question,
                "answer_video", video.getPathOssUrl(), "answer_cover", video.getVideoThumbnailOssUrl(),
                "fight_type_id", fight == null ? "" : fight.fight_type_id, "fight_detail_id", video.getFightDetailId(),
                "creator_id", fight == null ? "" : fight.customer_id, "sender_msg", myName())));
    }

    private void sendWorld(MessageContent content) {
        send(Conversation.ConversationType.CHATROOM, WORLD_ROOM, content, false);
    }

    private void sendToCurrent(MessageContent content, boolean media) {
        send(ToolChat.getInstance().getChatType(), ToolChat.getInstance().getTagId(), content, media);
    }

    /**
     * Sends through the kit so open conversation screens show it. Messages of the world room also
     * go into the world list at once; a message of the current chat goes to its listener.
     */
    private void send(final Conversation.ConversationType type, String targetId, MessageContent content, boolean media) {
        if (TextUtils.isEmpty(targetId) || type == null) {
            return;
        }
        IRongCallback.ISendMediaMessageCallback callback = new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (type == Conversation.ConversationType.CHATROOM && WORLD_ROOM.equals(message.getTargetId())) {
                    addWorld(message);
                    EventBus.getDefault().post(new EventReflushWorld("", message));
                } else if (isCurrentChat(message) && detailListener != null) {
                    detailListener.resultNew(message, true);
                }
            }

            @Override
            public void onProgress(Message message, int progress) {
            }

            @Override
            public void onSuccess(Message message) {
                LogUtil.i(TAG, "sent " + message.getObjectName() + " to " + message.getTargetId());
                if (type == Conversation.ConversationType.CHATROOM) {
                    EventBus.getDefault().post(new EventReflushWorld("-1", null));
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LogUtil.e(TAG, "send failed " + errorCode + " " + message.getObjectName());
                if (type == Conversation.ConversationType.CHATROOM) {
                    EventBus.getDefault().post(new EventReflushWorld("-1", null));
                }
            }
        };
        Message message = Message.obtain(targetId, type, content);
        if (media) {
            RongIM.getInstance().sendMediaMessage(message, null, null, callback);
        } else {
            RongIM.getInstance().sendMessage(message, null, null, callback);
        }
    }

    private static String myName() {
        WDUserInfo me = ConfigInfo.getInstance().getUserInfo();
        return me == null || me.nickname == null ? "" : me.nickname;
    }

    /**
     * The UTF-8 JSON of the key/value pairs, as the message beans' (byte[]) constructors read it;
     * null values are left out.
     */
    private static byte[] json(String... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                object.put(keyValues[i], keyValues[i + 1]);
            }
            return object.toString().getBytes("UTF-8");
        } catch (JSONException | UnsupportedEncodingException e) {
            LogUtil.e(TAG, "json " + e.getMessage());
            return "{}".getBytes();
        }
    }
}
