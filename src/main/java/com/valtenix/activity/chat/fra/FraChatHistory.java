/*
 * Shows the message history of one chat as a list and handles taps on its special message types:
 * red packets, friend requests, challenge submissions and system requests. RongIM history pages
 * and live messages arrive through one callback pair, are turned into ItemTalk rows by
 * msgChangeTalk, and are redrawn through a Handler that also scrolls and refreshes the
 * friend-request input state. A tapped row is stored in beanPosClick and clickPos. The network
 * callbacks and the red-packet popup started from that tap later read these fields to write the
 * new state back with setMsgeExtra and redraw. Pull-to-refresh asks for the next older page
 * through getMoreData until a short page clears hasMore.
 */
package com.valtenix.activity.chat.fra;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.challenge.ActivityGroupChallengeResult;
import com.valtenix.activity.chat.ActivityChat;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.activity.red_pack_history.ActivityHongBaoHistory;
import com.valtenix.activity.trueordare.ActivityTrueOrDareResult;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.event.EventAddFreind;
import com.valtenix.util_pack.event.EventChatHitEdt;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.fight_confirm.PackFightConfirmDown;
import com.valtenix.util_pack.pack_http.fight_confirm.PackFightConfirmUp;
import com.valtenix.util_pack.pack_http.friend_do.PackFriendDoDown;
import com.valtenix.util_pack.pack_http.friend_do.PackFriendDoUp;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.red_packet_state.PackRedPackStateDown;
import com.valtenix.util_pack.pack_http.red_packet_state.PackRedPackStateUp;
import com.valtenix.util_pack.pack_http.redpack_open.PackRedPackOpenDown;
import com.valtenix.util_pack.pack_http.redpack_open.PackRedPackOpenUp;
import com.valtenix.util_pack.pack_http.regeister.PackRegeisterDown;
import com.valtenix.util_pack.pack_http.review_join.PackReviewUp;
import com.valtenix.util_pack.rongyun.ToolMsgType;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
import com.valtenix.util_pack.rongyun.self_bean.ChallengeMsg;
import com.valtenix.util_pack.rongyun.self_bean.FriendRequestMsg;
import com.valtenix.util_pack.rongyun.self_bean.RedPacketMsg;
import com.valtenix.util_pack.rongyun.self_bean.SubmitChallengeMsg;
import com.valtenix.util_pack.rongyun.self_bean.SystemMsg;
import com.valtenix.util_pack.rongyun.self_bean.SystemRequestMsg;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FraChatHistory extends Fragment {
    private ActivityChat activityChat;
    private RecyclerView userTalkHistory;
    private LinearLayoutManager layoutManager;
    private AdatperTalk adatperTalk;
    /**
     * Shared by reference with the adapter. Index 0 is the top row. History pages are inserted at
     * the front and live messages appended at the end, so the last index is the newest row, which
     * the handler scrolls to.
     */
    private List<ItemTalk> dataList = new ArrayList<>();
    /**
     * Message id used as the anchor for the next history request. It starts at -1 for the first
     * load and is moved to the id of the 30th message whenever a full page of 30 arrives.
     */
    private int historyPo = -1;
    /**
     * Starts true, so the first getMoreData call from initData goes straight to the request and
     * does not reach refresh_view, which is assigned later in initEvent.
     */
    private boolean hasMore = true;
    private boolean isHistory = false;
    private SwipeRefreshLayout refresh_view;
    private View root_view;
    /**
     * Both result callbacks post here instead of touching the adapter directly, so the redraw runs
     * on the thread whose looper this handler was created with.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 is sent for a single live message. The list is redrawn, and it scrolls to the
            // bottom only when the message was reported as sent.
            if (msg.what == 0) {
                adatperTalk.notifyDataSetChanged();
                // This reads the isSend field, which resultNew sets from its parameter. The
                // history callback sets the field to false.
                if (isSend) {
                    layoutManager.scrollToPosition(dataList.size() - 1);
                }
            } else {
                // Any other what, here 1 from the history callback, ends the pull-to-refresh
                // spinner. It scrolls to the last row only when the list is non-empty, since
                // position -1 is not a valid scroll target.
                adatperTalk.notifyDataSetChanged();
                refresh_view.setRefreshing(false);
                if (dataList.size() > 0)
                    userTalkHistory.scrollToPosition(dataList.size() - 1);
            }
            // Runs after both kinds of update, so the friend-request input state follows whatever
            // row is now last.
            checkBtnLayout();
        }
    };
    private RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be an ActivityChat. Any other host fails here with a
        // ClassCastException, and userid and the dialog helpers used below are read from this
        // reference.
        activityChat = (ActivityChat) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_chat_history, container, false);
        // Kept as the anchor view that showHongBao centres the red-packet popup on.
        root_view = view.findViewById(R.id.root_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This order is needed. initData uses the layout manager and RecyclerView set by initView.
        // initEvent assigns refresh_view, which the handler and getMoreData touch later.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The list is looked up through the host activity's view hierarchy rather than through the
        // view returned from onCreateView, which is why this runs in onActivityCreated.
        userTalkHistory = (RecyclerView) getActivity().findViewById(R.id.userTalkHistory);
        userTalkHistory.setLayoutManager(layoutManager);
    }

    private void initData() {
        // The adapter receives the same dataList instance, so the list changes below become
        // visible after a notify call on the adapter.
        adatperTalk = new AdatperTalk(getContext(), dataList, clickListener);
        userTalkHistory.setAdapter(adatperTalk);
        userTalkHistory.setHasFixedSize(true);
        // Registers the two RongIM callbacks for this chat: result for a page of history and
        // resultNew for a single incoming or outgoing message.
        ToolRongYun.getInstance().setDetailMsgList(new ToolRongYun.ResultListener() {
            @Override
            public void result(List<io.rong.imlib.model.Message> list) {
                if (list == null) return;
                LogUtil.i("znh_chat", "当前聊天共：" + list.size());
                // A page of exactly 30, the size getMoreData asks for, counts as possibly not the
                // last. For example, 30 messages set historyPo to the 30th one's id and keep
                // hasMore true, while 12 messages clear hasMore and stop further requests.
                if (list.size() == 30) {
                    historyPo = list.get(29).getMessageId();
                    hasMore = true;
                } else {
                    hasMore = false;
                }
                // Each converted message is inserted at index 0, so the page ends up reversed
                // ahead of the existing rows. For example, a page [a, b, c] followed by old rows
                // [x] gives [c, b, a, x].
                for (int i = 0; i < list.size(); i++) {
                    io.rong.imlib.model.Message message = list.get(i);
                    ItemTalk itemTalk = new ItemTalk();
                    msgChangeTalk(message, itemTalk);
                    dataList.add(0, itemTalk);
                }
                // Cleared so a later what-0 redraw does not scroll because of a stale value from
                // an earlier live message.
                isSend = false;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void resultNew(io.rong.imlib.model.Message message, boolean isSend) {
                // Stored on the fragment because the handler reads it later, when the what-0
                // message is processed.
                FraChatHistory.this.isSend = isSend;
                ItemTalk itemTalk = new ItemTalk();
                msgChangeTalk(message, itemTalk);
                dataList.add(itemTalk);
                handler.sendEmptyMessage(0);
            }
        });
        // First history request, made with historyPo still -1 and hasMore still true.
        getMoreData();
    }

    private TxtHanSerifRegular hongbaoRemark;
    private TextView hongbao_history;
    private ImageView hongbao_open;
    private TxtHanSerifRegular openHongBaoMoeny;
    private View rootPopLayout;
    private View contentLayout;
    private TxtHanSerifRegular whoHongBaoText;
    private PopupWindow popupWindow;
    private ImageView user_icon;

    /**
     * Given a list of messages, it fetches 20 history messages anchored at the first message's id.
     * On an empty list or an error it falls back to the normal 30-message page from getMoreData.
     */
    private RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>> listenerSearchUser = new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {

        @Override
        public void onSuccess(List<io.rong.imlib.model.Message> messages) {
            LogUtil.i("znh_history", "@@@suc " + messages.size());
            if (messages.size() > 0) {
                messages.get(0).getSentTime();
                ToolRongYun.getInstance().getHestoryMsg(activityChat.userid, ToolChat.getInstance().getChatType(), messages.get(0).getMessageId(), 20);
            } else {
                getMoreData();
            }
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            LogUtil.i("znh_history", "@@@err " + errorCode);
            getMoreData();
        }
    };

    /**
     * Private chats only. When the last row is a friend-request row, it posts
     * EventChatHitEdt(true) if that row's extra is "0" and EventChatHitEdt(false) otherwise. It
     * does nothing once isFrend is true or when the list is empty.
     */
    private void checkBtnLayout() {
        if (ToolChat.getInstance().getChatType() == Conversation.ConversationType.PRIVATE) {
            if (isFrend) return;
            if (dataList.size() > 0) {
                ItemTalk bean = dataList.get(dataList.size() - 1);
                // This also matches challenge and submitted-challenge messages, because
                // msgChangeTalk rewrites their itemType to the friend-request type when their
                // fight type is "1".
                if (bean.itemType.equals("WD:FriendRequestMsg")) {
                    if ("0".equals(bean.extra)) {
                        EventBus.getDefault().post(new EventChatHitEdt(true));
                    } else {
                        isFrend = false;
                        EventBus.getDefault().post(new EventChatHitEdt(false));
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any video started from a challenge row, so playback does not continue while the
        // chat is not in the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Copies a RongIM message into an ItemTalk. Id, extra, sender, target and object name are
     * copied first. The object name then picks the content cast and the fields to fill. Some
     * branches overwrite itemType so the adapter and clickListener treat the row as another kind.
     * Last, the sender's name and avatar come from the RongIM user cache, or are fetched from the
     * server when missing.
     */
    private void msgChangeTalk(io.rong.imlib.model.Message message, ItemTalk mBean) {
        mBean.msgId = message.getMessageId();
        mBean.extra = message.getExtra();
        mBean.sendId = message.getSenderUserId();
        mBean.recId = message.getTargetId();
        mBean.itemType = message.getObjectName();
        // An image without a remote URI keeps contentImg unset.
        if (message.getObjectName().equals("RC:ImgMsg")) {//图片
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            if (imageMessage.getRemoteUri() != null)
                mBean.contentImg = imageMessage.getRemoteUri().getPath();
            LogUtil.i("znh_chat", "img=" + mBean.contentImg);
        } else if (message.getObjectName().equals("RC:InfoNtf")) {
            InformationNotificationMessage infor = (InformationNotificationMessage) message.getContent();
            mBean.content = infor.getMessage();
            mBean.itemType = "RC:InfoNtf";
        } else if (message.getObjectName().equals("RC:ImgTextMsg")) {
            mBean.content = "图文消息";
            mBean.itemType = "RC:TxtMsg";
        } else if (message.getObjectName().equals("RC:RcNtf")) {
            mBean.content = "回撤消息";
            mBean.itemType = "RC:TxtMsg";
        } else if (message.getObjectName().equals("RC:VcMsg")) {//语音
            VoiceMessage info = (VoiceMessage) message.getContent();
            mBean.content = "语音信息";
        } else if (message.getObjectName().equals("WD:SubmitChallengeMsg")) {
            SubmitChallengeMsg info = (SubmitChallengeMsg) message.getContent();
            LogUtil.i("znh_chat", "CommitTiaoZhanMessage=" + info.getFightType() + "__" + info.getFight_detail_id());
            mBean.contentImg = info.getAnswer_cover();
            mBean.title = info.getTitle();
            mBean.content = info.getQuestion();
            mBean.video = info.getAnswer_video();
            mBean.toDoId = info.getFight_detail_id();
            if (info.getFightType().equals("1")) {
                mBean.itemType = "WD:FriendRequestMsg";
                mBean.type = "2";
            } else {
                mBean.type = "";
            }
        } else if (message.getObjectName().equals("WD:ChallengeMsg")) {
            ChallengeMsg info = (ChallengeMsg) message.getContent();
            LogUtil.i("znh_chat", "TiaoZhanMessage=" + info.getFight_type_id() + "-----" + info);
            if (info.getFight_type_id().equals("1")) {//好友
                mBean.itemType = "WD:FriendRequestMsg";
                mBean.type = "0";
                mBean.toDoId = info.getFight_id();
            } else if (info.getFight_type_id().equals("2")) {
                mBean.toDoId = info.getFight_id();
            } else if (info.getFight_type_id().equals("3")) {
                mBean.toDoId = info.getFight_id();
            } else if (info.getFight_type_id().equals("4")) {
                mBean.toDoId = info.getFight_id();
            } else {
                mBean.toDoId = info.getFight_id();
            }
            // This replaces the message extra copied above with the extra carried inside the
            // challenge content.
            mBean.extra = info.getExtra();
            mBean.title = info.getTitle();
            mBean.content = info.getMoney() + "元";
            mBean.contentImg = "";
            mBean.remark = "挑战信息";
            mBean.question = info.getQuestion();
        } else if (message.getObjectName().equals("WD:FriendRequestMsg")) {//好友---
            FriendRequestMsg info = (FriendRequestMsg) message.getContent();
            mBean.itemType = "WD:FriendRequestMsg";
            mBean.title = info.getContent();
            mBean.content = "";
            // Type "1" marks a plain friend request. addFriendDo sends only this type to the
            // friend endpoint. Type "0" and "2" rows go to the challenge confirmation instead.
            mBean.type = "1";
            mBean.remark = "";
            mBean.contentImg = "";
            mBean.extra = info.getExtra();
        } else if (message.getObjectName().equals("WD:RedPacketMsg")) {//红包----
            RedPacketMsg red = (RedPacketMsg) message.getContent();
            mBean.remark = "";
            mBean.content = red.getRemark();
            mBean.money = red.getMoney();
            // The red-packet type id doubles as the row type. Type "3" is the one checked against
            // a password in showHongBao and popOnClick.
            mBean.type = red.getRedbag_type_id();
            mBean.toDoId = red.getGive_redbag_id();
            mBean.title = ToolMsgType.getRedTyteTxt(getContext(), mBean.type);
        } else if (message.getObjectName().equals("RC:SightMsg")) {
            mBean.title = "短视频信息";
            mBean.content = "短视频消息";
        } else if (message.getObjectName().equals("WD:SystemRequestMsg")) {
            SystemRequestMsg info = (SystemRequestMsg) message.getContent();
            mBean.sendName = info.getTitle();
            mBean.sendIcon = info.getAvatar();
            // The sender id is taken from the content instead of the message. The user lookup
            // below therefore uses this id.
            mBean.sendId = info.getSender_id();
            mBean.toDoId = info.getGroup_id();
            mBean.content = info.getContent();
        } else if (message.getObjectName().equals("WD:SystemMsg")) {
            SystemMsg info = (SystemMsg) message.getContent();
            mBean.content = info.getRemark();
            mBean.toDoId = info.getHousetop_id();
        } else if (message.getObjectName().equals("RC:TxtMsg")) {
            TextMessage msg = (TextMessage) message.getContent();
            mBean.content = msg.getContent();
        } else {
            mBean.itemType = "RC:TxtMsg";
            mBean.content = message.getObjectName() + message.getContent();
        }
        // This lookup runs for every message, after the type-specific fields, so it fills sendIcon
        // and sendName even for rows that set them above.
        UserInfo userInfo = ToolRongYun.getInstance().getUserInfo(mBean.sendId);
        if (userInfo != null) {
            mBean.sendIcon = ToolSys.ChangePath(userInfo.getPortraitUri().toString());
            mBean.sendName = userInfo.getName();
            // A cached entry with an empty name or portrait path triggers a server fetch that only
            // refreshes the cache. The row already built keeps the values copied above, and later
            // rows pick up the new ones.
            if (TextUtils.isEmpty(userInfo.getName()) || TextUtils.isEmpty(userInfo.getPortraitUri().getPath())) {
                final PackGetOtherUserInfoUp packGetOtherUserInfoUp = new PackGetOtherUserInfoUp();
                packGetOtherUserInfoUp.customer_id = mBean.sendId;
                packGetOtherUserInfoUp.start(new PackGetOtherUserInfoDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown packHttpDown) {
                        PackGetOtherUserInfoDown down = (PackGetOtherUserInfoDown) packHttpDown;
                        if (down.reqSucc) {
                            UserInfo info = new UserInfo(down.bean.user_id, down.bean.nickname, Uri.parse(down.bean.avatar));
                            info.setExtra("" + down.bean.sex);
                            ToolRongYun.getInstance().setUserInfo(info);
                        }
                    }
                });
            }
        } else {
            // With nothing cached, the fetch is made only when the tag id is not w_1 and does not
            // start with c_ or h_.
            if (!ToolChat.getInstance().getTagId().equals("w_1")) {
                if (!ToolChat.getInstance().getTagId().startsWith("c_")
                        && !ToolChat.getInstance().getTagId().startsWith("h_")) {//不是群组
                    final PackGetOtherUserInfoUp packGetOtherUserInfoUp = new PackGetOtherUserInfoUp();
                    packGetOtherUserInfoUp.customer_id = mBean.sendId;
                    packGetOtherUserInfoUp.start(new PackGetOtherUserInfoDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown packHttpDown) {
                            PackGetOtherUserInfoDown down = (PackGetOtherUserInfoDown) packHttpDown;
                            if (down.reqSucc) {
                                UserInfo info = new UserInfo(down.bean.user_id, down.bean.nickname, Uri.parse(down.bean.avatar));
                                info.setExtra("" + down.bean.sex);
                                ToolRongYun.getInstance().setUserInfo(info);
                                // Every item from this sender is patched and redrawn.
                                for (int i = 0; i < dataList.size(); i++) {
                                    // Matched against the customer_id captured in the final
                                    // request object, so each callback patches only rows from the
                                    // sender it asked about.
                                    if (dataList.get(i).sendId.equals(packGetOtherUserInfoUp.customer_id)) {
                                        dataList.get(i).sendIcon = ToolSys.ChangePath(info.getPortraitUri().getPath());
                                        dataList.get(i).sendName = info.getName();
                                        adatperTalk.notifyItemChanged(i);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Requests the next older page of 30 messages anchored at historyPo. The answer comes back
     * through the result callback registered in initData, not through a return value. When hasMore
     * is false it only stops the refresh spinner.
     */
    public void getMoreData() {
        if (!hasMore) {
            refresh_view.setRefreshing(false);
            return;
        }
        ToolRongYun.getInstance().getHestoryMsg(activityChat.userid, ToolChat.getInstance().getChatType(), historyPo, 30);
    }

    private boolean isFrend = false;

    /**
     * Receives a row position and a tap kind from the adapter. The itemType of the row chooses the
     * action. The type argument separates accept (1), reject (2) and a plain tap (0) where the row
     * offers them.
     */
    private ItemListener clickListener = new ItemListener() {
        @Override
        public void itemClick(final int type, int po) {
            ItemTalk itemTalk = dataList.get(po);
            // Stored before any branch, because the network callbacks, the popup and
            // checkKouLingInput read clickPos and beanPosClick later instead of taking parameters.
            clickPos = po;
            beanPosClick = itemTalk;
            if (itemTalk.itemType.equals("RC:TxtMsg")) {
            } else if (itemTalk.itemType.equals("WD:SystemRequestMsg")) {
                comSystemRequestMsg(itemTalk.toDoId, itemTalk.sendId, type);
            } else if (itemTalk.itemType.equals("WD:SystemMsg")) {
                ActivityCircleDetail.startToDetail(getContext(), beanPosClick.toDoId);
            } else if (itemTalk.itemType.equals("WD:SuperTruthMsg")) {
                // Extra "0" opens the result screen. A null or any other extra shows the
                // activity's prompt instead.
                if (beanPosClick.extra != null && beanPosClick.extra.equals("0")) {
                    ActivityTrueOrDareResult.goResult(getContext());
                } else {
                    activityChat.showSurerTalk();
                }
            } else if (itemTalk.itemType.endsWith("WD:RedPacketMsg")) {//红包消息
                // Extra "0" marks a packet already opened on this device, so no state request is
                // made.
                if (beanPosClick.extra != null && beanPosClick.extra.equals("0")) {//已经打开
                    ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                } else {
                    // The packet's state is fetched first. When the server reports the current
                    // user as the packet's customer, the history screen opens. Otherwise the popup
                    // is built from the returned state.
                    PackRedPackStateUp redPackStateUp = new PackRedPackStateUp();
                    redPackStateUp.give_redbag_id = beanPosClick.toDoId;
                    redPackStateUp.start(new PackRedPackStateDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown packHttpDown) {
                            PackRedPackStateDown down = (PackRedPackStateDown) packHttpDown;
                            if (packHttpDown.reqSucc) {
                                if (down.customer_id.equals(ConfigInfo.getInstance().getUserInfo().user_id + ""))
                                    ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                                else
                                    showHongBao(down);
                            } else {
                                activityChat.show3SecondDimiss(packHttpDown.errStr);
                            }
                        }
                    });
                }
            } else if (itemTalk.itemType.equals("WD:FriendRequestMsg")) {//好友请求
                // A null extra counts as not handled.
                if (!"0".equals(itemTalk.extra)) {
                    // Only tap kinds 1 and 2 go to the server, and the kind is passed on as the
                    // status. Any other tap opens the activity's friend dialog with its fixed
                    // request text.
                    if (type == 1) {
                        addFriendDo(itemTalk, 1);
                    } else if (type == 2) {
                        addFriendDo(itemTalk, 2);
                    } else
                        activityChat.otherFriendClick(itemTalk.msgId, itemTalk.question, itemTalk.toDoId, itemTalk.sendIcon, itemTalk.sendName, "希望添加你为好友");
                } else {
                    // For a handled request, the sender's own row opens the challenge result and
                    // the other side's row opens the friend dialog.
                    if (itemTalk.sendId.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {//自己发的消息
                        ActivityGroupChallengeResult.goResult(getContext(), itemTalk.toDoId);
                    } else
                        activityChat.otherFriendClick(itemTalk.msgId, itemTalk.question, itemTalk.toDoId, itemTalk.sendIcon, itemTalk.sendName, "希望添加TA为好友");
                }
            } else if (itemTalk.itemType.endsWith("WD:ChallengeMsg")) {//挑战请求
                // Friend-type challenges never reach this branch, because msgChangeTalk rewrote
                // their itemType. Tap kind 0 opens the dialog with the question as its text, and
                // any other kind opens the result screen.
                if (type == 0) {
                    activityChat.otherFriendClick(itemTalk.msgId, itemTalk.question, itemTalk.toDoId, itemTalk.sendIcon, itemTalk.sendName, itemTalk.question);
                } else {
                    ActivityGroupChallengeResult.goResult(getContext(), itemTalk.toDoId);
                }
            } else if (itemTalk.itemType.endsWith("WD:SubmitChallengeMsg")) {
                // Only kinds 1 and 2 confirm. A plain tap on a submitted challenge does nothing
                // here.
                if (type == 1) {
                    confirmCommitTiaoZan(itemTalk, 1);
                } else if (type == 2) {
                    confirmCommitTiaoZan(itemTalk, 2);
                }
            } else if (itemTalk.itemType.equals("RC:ImgMsg")) {//图片
            } else if (itemTalk.itemType.equals("RC:VcMsg")) {//语音
            }
        }
    };
    /**
     * The row last tapped. It stays set after the tap so asynchronous callbacks can write the new
     * extra into it.
     */
    private ItemTalk beanPosClick;

    /**
     * Password of the packet shown in the popup, set by showHongBao and checked when its open
     * button is tapped.
     */
    private String hongbaoPassword;

    /**
     * Position of the row last tapped. It is used for notifyItemChanged and as the start of the
     * password search in checkKouLingInput.
     */
    private int clickPos = 0;

    /**
     * Handles taps inside the red-packet popup. All of them act on beanPosClick, so they assume
     * the popup was opened from the row stored there by clickListener.
     */
    private View.OnClickListener popOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // contentLayout also uses this listener, but its id matches no case. A tap on the
            // packet body therefore does nothing and the popup stays open.
            switch (v.getId()) {
                case R.id.rootPopLayout://返回
                    popupWindow.dismiss();
                    break;
                case R.id.hongbao_open://打开红包
                    // The popup closes before the password check, so a failed check leaves only
                    // the three-second message on screen.
                    popupWindow.dismiss();
                    LogUtil.i("znh_chat", "@@ set hongbao open @@");
                    // A type "3" packet opens only if checkKouLingInput accepts
                    // the packet's password. Otherwise the required text is shown and no request is
                    // sent.
                    if (beanPosClick.type.equals("3")) {
                        if (!checkKouLingInput(hongbaoPassword)) {
                            activityChat.show3SecondDimiss("输入「" + hongbaoPassword + "」领取红包");
                            break;
                        }
                    }
                    // The progress dialog is closed in the callback whether the request succeeds
                    // or fails.
                    activityChat.showProgressDialog();
                    PackRedPackOpenUp redPackOpenUp = new PackRedPackOpenUp();
                    redPackOpenUp.give_redbag_id = beanPosClick.toDoId;
                    redPackOpenUp.start(new PackRedPackOpenDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown packHttpDown) {
                            activityChat.dimissProgress();
                            if (packHttpDown.reqSucc) {
                                //打开红包
                                beanPosClick.extra = "0";
                                ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                                adatperTalk.notifyItemChanged(clickPos);
                                //跳转红包领取历史
                                ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                                popupWindow.dismiss();
                            } else {
                                activityChat.show3SecondDimiss(packHttpDown.errStr);
                            }
                        }
                    });
                    break;
                // Marks the packet as opened without any server request, then shows its history.
                case R.id.hongbao_history://查看详情
                    beanPosClick.extra = "0";
                    ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                    adatperTalk.notifyItemChanged(clickPos);
                    LogUtil.i("znh_chat", "@@ set hongbao open @@");
                    //跳转红包领取历史
                    ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                    popupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * State is the tap kind from clickListener: 1 or 2. Only type "1" rows, plain friend requests,
     * call the friend endpoint with the sender as friend_id. Challenge-derived rows of type "0" or
     * "2" are confirmed through confirmCommitTiaoZan with the same state.
     */
    public void addFriendDo(ItemTalk itemTalk, final int state) {
        activityChat.showProgressDialog();
        if (itemTalk.type.equals("1")) {
            PackFriendDoUp packFriendDoUp = new PackFriendDoUp();
            packFriendDoUp.friend_id = itemTalk.sendId;
            packFriendDoUp.status = state;
            packFriendDoUp.start(new PackFriendDoDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown httpDown) {
                    activityChat.dimissProgress();
                    applyFriendDetailWidth(httpDown, state);
                }
            });
        } else {
            confirmCommitTiaoZan(itemTalk, state);
        }

    }

    /**
     * Whether the message most recently passed to resultNew was reported as sent. The handler
     * reads it to decide if it scrolls.
     */
    private boolean isSend;

    //通知消息操作
    private void comSystemRequestMsg(String community_id, String userId, final int type) {
        // Sends a review for userId in the given community, with type as the decision. On success,
        // type 1 stores extra "1" and any other type stores "0", on both the tapped row and the
        // stored message.
        PackReviewUp packReviewUp = new PackReviewUp();
        packReviewUp.community_id = community_id;
        packReviewUp.addUser(userId, type);
        // PackRegeisterDown is only the response holder here. Just reqSucc and errStr are read
        // from it.
        packReviewUp.start(new PackRegeisterDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                if (packHttpDown.reqSucc) {
                    if (type == 1) {
                        ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                        beanPosClick.extra = "1";
                        adatperTalk.notifyDataSetChanged();
                    } else {
                        beanPosClick.extra = "0";
                        ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                        adatperTalk.notifyDataSetChanged();
                    }
                } else {
                    activityChat.show3SecondDimiss(packHttpDown.errStr);
                }
            }
        });
    }

    private void confirmCommitTiaoZan(ItemTalk itemTalk, final int state) {
        activityChat.showProgressDialog();
        PackFightConfirmUp fightUp = new PackFightConfirmUp();
        fightUp.fight_detail_id = itemTalk.toDoId;
        fightUp.auditing_status_id = state;
        fightUp.start(new PackFightConfirmDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                activityChat.dimissProgress();
                applyFriendDetailWidth(packHttpDown, state);
            }
        });
    }

    //事件回传
    private void applyFriendDetailWidth(PackHttpDown packHttpDown, int state) {
        // Handles the reply of both the friend and the fight-confirmation requests. It relies on
        // beanPosClick still being the row that started the request.
        if (packHttpDown.reqSucc) {
            // State 1 marks the row handled with extra "0", redraws it and rechecks the input
            // state.
            if (state == 1) {
                ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                beanPosClick.extra = "0";
                adatperTalk.notifyDataSetChanged();
                checkBtnLayout();
            } else {
                // Any other state stores extra "0" only on the stored message, leaving the row
                // unchanged. It posts EventAddFreind with state "2", this chat's tag id and
                // conversation type, and then closes the chat activity.
                ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                EventAddFreind evnetFreind = new EventAddFreind();
                evnetFreind.state = "2";
                evnetFreind.tagId = activityChat.userid;
                evnetFreind.conversationType = ToolChat.getInstance().getChatType();
                EventBus.getDefault().post(evnetFreind);
                getActivity().finish();
            }
        } else {
            activityChat.show3SecondDimiss(packHttpDown.errStr);
        }
    }

    /**
     * Builds a new full-screen popup for one red packet from the server state in down. A new
     * PopupWindow and new view references are created on each call, replacing the fields set by
     * the previous call.
     */
    private void showHongBao(PackRedPackStateDown down) {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.item_pop_hongbao, null);
        popupWindow = new PopupWindow(getContext());
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layout);
        rootPopLayout = mView.findViewById(R.id.rootPopLayout);
        contentLayout = mView.findViewById(R.id.contentLayoutRedPack);
        hongbao_open = (ImageView) mView.findViewById(R.id.hongbao_open);
        hongbao_history = (TextView) mView.findViewById(R.id.hongbao_history);
        openHongBaoMoeny = (TxtHanSerifRegular) mView.findViewById(R.id.openHongBaoMoeny);
        whoHongBaoText = (TxtHanSerifRegular) mView.findViewById(R.id.whoHongBaoText);
        hongbaoRemark = (TxtHanSerifRegular) mView.findViewById(R.id.hongbaoRemark);
        user_icon = (ImageView) mView.findViewById(R.id.user_icon);
        hongbaoRemark.setText(down.remark + "");
        // Kept so the open button in popOnClick can check the same password again.
        hongbaoPassword = down.password;
        // Status "0" shows the money and the open button. Status "1" hides the open button but
        // offers the history link. Status "2" and any other value hide money, open button and
        // history link and show one of two fixed texts.
        if (down.status.equals("0")) {
            hongbao_open.setVisibility(View.VISIBLE);
            openHongBaoMoeny.setText(down.money);
            // For password packets the open button's image shows whether checkKouLingInput already
            // accepts the password.
            if (beanPosClick.type.equals("3")) {//口令
                if (checkKouLingInput(down.password)) {//判断口令
                    hongbao_open.setImageResource(R.mipmap.icon_hongbao_kai);
                } else {
                    hongbao_open.setImageResource(R.mipmap.icon_hongbao_ling);
                }
            }
        } else if (down.status.equals("1")) {
            hongbao_open.setVisibility(View.GONE);
            openHongBaoMoeny.setText(down.money);
            hongbao_history.setVisibility(View.VISIBLE);
        } else if (down.status.equals("2")) {
            openHongBaoMoeny.setVisibility(View.GONE);
            hongbao_open.setVisibility(View.GONE);
            hongbaoRemark.setText(getString(R.string.redPackTimeBef));
            hongbao_history.setVisibility(View.GONE);
        } else {
            openHongBaoMoeny.setVisibility(View.GONE);
            hongbao_open.setVisibility(View.GONE);
            hongbaoRemark.setText(getString(R.string.redPackOver));
            hongbao_history.setVisibility(View.GONE);
        }
        Glide.with(getContext())
                .load(down.avatar)
                .apply(new RequestOptions().transform(new CircleCrop()))
                .into(user_icon);
        // The sender check runs after the status check and can override it. The sender's own
        // packet hides the open button. For someone else's packet the button is hidden when extra
        // is "0" and shown otherwise, so an unopened packet with status "2" shows the button
        // again.
        if (beanPosClick.sendId.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {//自己发的
            // Without cached UserInfo for the chat partner, the name is left empty.
            UserInfo toUserInfo = ToolRongYun.getInstance().getUserInfo(activityChat.userid);
            whoHongBaoText.setText(getString(R.string.hongbaoToOther, toUserInfo != null ? toUserInfo.getName() : "", beanPosClick.title));
            hongbao_open.setVisibility(View.GONE);
        } else {
            whoHongBaoText.setText(getString(R.string.hongbaofromOther, down.nickname, beanPosClick.title));
            if (!TextUtils.isEmpty(beanPosClick.extra) && beanPosClick.extra.equals("0")) {
                hongbao_open.setVisibility(View.GONE);
            } else {
                hongbao_open.setVisibility(View.VISIBLE);
            }
        }
        // The window needs a background drawable so that setOutsideTouchable below takes effect.
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.temp_0)));
        popupWindow.setContentView(mView);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(true);
        rootPopLayout.setOnClickListener(popOnClick);
        contentLayout.setOnClickListener(popOnClick);
        hongbao_open.setOnClickListener(popOnClick);
        hongbao_history.setOnClickListener(popOnClick);
        // Centred on root_view, the fragment's own root view, with no offset.
        popupWindow.showAtLocation(root_view, Gravity.CENTER, 0, 0);
    }

    /**
     * Decides whether a password packet may be opened. An empty or null password always passes.
     * Otherwise it searches from clickPos to the end of the list for a row sent by the current
     * user whose content equals the password. For example, with the packet at row 5, the same text
     * sent at row 7 passes, while one at row 3 does not count.
     */
    public boolean checkKouLingInput(String inputStr) {
        if (TextUtils.isEmpty(inputStr)) return true;
        for (int i = clickPos; i < dataList.size(); i++) {
            ItemTalk itemTalk = dataList.get(i);
            if (itemTalk.sendId.equals(ConfigInfo.getInstance().getUserInfo().user_id + "") && itemTalk.content.equals(inputStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Links the pull-to-refresh view from the host activity's layout. Each pull requests the next
     * older page through getMoreData.
     */
    private void initEvent() {
        refresh_view = (SwipeRefreshLayout) getActivity().findViewById(R.id.refresh_view);
        refresh_view.setRefreshing(false);
        refresh_view.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isHistory is only set here. No shown code reads it.
                isHistory = true;
                getMoreData();
            }
        });
    }

    /**
     * Replaces the whole list with a fixed, hard-coded set of rows of several item types. Their
     * senders alternate between the current user and the chat partner. It then redraws and scrolls
     * to the last row.
     */
    private void locationData() {
        dataList.clear();
        ItemTalk item = new ItemTalk();
        item.content = "好吧。测试";
        item.sendId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3462560535,2647274712&fm=26&gp=0.jpg";
        item.itemType = "RC:TxtMsg";
        item.recId = activityChat.userid;
        dataList.add(item);
        item = new ItemTalk();
        item.content = "好吧。测试";
        item.sendId = activityChat.userid;
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3462560535,2647274712&fm=26&gp=0.jpg";
        item.itemType = "RC:TxtMsg";
        item.recId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        dataList.add(item);
        item = new ItemTalk();
        item.content = "12";
        item.itemType = "RC:VcMsg";
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.recId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        item.sendId = activityChat.userid;
        dataList.add(item);
        item = new ItemTalk();
        item.content = "10";
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.itemType = "RC:VcMsg";
        item.recId = activityChat.userid;
        item.sendId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        dataList.add(item);
        item = new ItemTalk();
        item.contentImg = "https://cdn.duitang.com/uploads/item/201407/24/20140724190906_MCkXs.thumb.700_0.jpeg";
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.itemType = "RC:ImgMsg";
        item.recId = activityChat.userid;
        item.sendId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        dataList.add(item);
        item = new ItemTalk();
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.itemType = "WD:RedPacketMsg";
        item.content = "¥ 200  未领取";
        item.title = "口令红包";
        item.recId = activityChat.userid;
        item.sendId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        dataList.add(item);
        item = new ItemTalk();
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.itemType = "WD:RedPacketMsg";
        item.title = "签到红吧";
        item.content = "¥ 200  未领取";
        item.sendId = activityChat.userid;
        item.recId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        dataList.add(item);
        item = new ItemTalk();
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.itemType = "WD:FriendRequestMsg";
        item.title = "邀请加为好友";
        item.content = "¥ 200  未领取";
        item.sendId = activityChat.userid;
        item.recId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        dataList.add(item);
        item = new ItemTalk();
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.itemType = "WD:FriendRequestMsg";
        item.title = "邀请加为好友";
        item.content = "¥ 200  未领取";
        item.recId = activityChat.userid;
        item.sendId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        dataList.add(item);
        item = new ItemTalk();
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.itemType = "WD:SuperTruthMsg";
        item.title = "发起一个超级真心话";
        item.content = "¥ 200";
        item.recId = activityChat.userid;
        item.sendId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        dataList.add(item);
        item = new ItemTalk();
        item.content = "hellow";
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.itemType = "WD:SuperTruthMsg";
        item.title = "发起一个超级真心话";
        item.content = "¥ 500";
        item.sendId = activityChat.userid;
        item.recId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        dataList.add(item);
        item = new ItemTalk();
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.itemType = "WD:SubmitChallengeMsg";
        item.content = "你最近旅行去哪了？";
        item.title = "提交了每日任务视频";
        item.contentImg = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.recId = activityChat.userid;
        item.sendId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        dataList.add(item);
        item = new ItemTalk();
        item.sendIcon = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.itemType = "WD:ChallengeMsg";
        item.content = "你最近旅行去哪了？";
        item.title = "提交了每日任务视频";
        item.contentImg = "http://img5.imgtn.bdimg.com/it/u=3298316309,3495078028&fm=26&gp=0.jpg";
        item.sendId = activityChat.userid;
        item.recId = ConfigInfo.getInstance().getUserInfo().user_id + "";
        dataList.add(item);
        adatperTalk.notifyDataSetChanged();
        userTalkHistory.scrollToPosition(dataList.size() - 1);
    }

}
