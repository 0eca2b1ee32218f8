/*
 * Extends the RongIM conversation screen with an app-specific message adapter, an input bar gated
 * on friendship, and click handling for the app's custom message types. Clicks come from
 * AdapterProvider through clickListener, or from EventItemClick on EventBus, and reach
 * itemClickChat. It saves the clicked item and position in beanPosClick and posClick, then
 * dispatches on itemType and the clicked part to navigation, dialogs, the red packet popup or HTTP
 * requests. Request callbacks record the outcome as a state string in the message extra through
 * reflushData, which reads that shared position, so it must still point at the same item when the
 * reply arrives.
 */
package com.valtenix.util_pack.rongyun.act_roof_chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.challenge.ActivityGroupChallengeResult;
import com.valtenix.activity.chat.bean.ItemTalk;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.party_detail.ActivityPartyDetail;
import com.valtenix.activity.red_pack_history.ActivityHongBaoHistory;
import com.valtenix.activity.sc_img.ActivityScImage;
import com.valtenix.activity.trueordare.ActivityTrueOrDareResult;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.activity.video.ActivityPlayVideo;
import com.valtenix.activity.wd_detail.ActivityWDDetail;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.event.EventAddFreind;
import com.valtenix.util_pack.event.EventDetail;
import com.valtenix.util_pack.event.EventEmoticonClick;
import com.valtenix.util_pack.event.EventFriendStateChange;
import com.valtenix.util_pack.event.EventItemClick;
import com.valtenix.util_pack.event.EventReflushItem;
import com.valtenix.util_pack.event.EventRongyunReceived;
import com.valtenix.util_pack.event.WDMsg;
import com.valtenix.util_pack.pack_http.apply_to_join.PackApplyDetailDown;
import com.valtenix.util_pack.pack_http.apply_to_join.PackCircleApplyDetailUp;
import com.valtenix.util_pack.pack_http.apply_to_join.PackPartyApplyDetailUp;
import com.valtenix.util_pack.pack_http.apply_to_join.PackWDApplyDetailUp;
import com.valtenix.util_pack.pack_http.auth_day_task.PackAuthDayTaskDown;
import com.valtenix.util_pack.pack_http.auth_day_task.PackAuthDayTaskUp;
import com.valtenix.util_pack.pack_http.fight_confirm.PackFightConfirmDown;
import com.valtenix.util_pack.pack_http.fight_confirm.PackFightConfirmUp;
import com.valtenix.util_pack.pack_http.friend_do.PackFriendDoDown;
import com.valtenix.util_pack.pack_http.friend_do.PackFriendDoUp;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_review.PackPartyReviewUp;
import com.valtenix.util_pack.pack_http.red_packet_state.PackRedPackStateDown;
import com.valtenix.util_pack.pack_http.red_packet_state.PackRedPackStateUp;
import com.valtenix.util_pack.pack_http.redpack_bd.PackRedPackOpenBDDown;
import com.valtenix.util_pack.pack_http.redpack_bd.PackRedPackOpenBDUp;
import com.valtenix.util_pack.pack_http.redpack_open.PackRedPackOpenDown;
import com.valtenix.util_pack.pack_http.redpack_open.PackRedPackOpenUp;
import com.valtenix.util_pack.pack_http.review_join.PackReviewDown;
import com.valtenix.util_pack.pack_http.review_join.PackReviewUp;
import com.valtenix.util_pack.pack_http.wu_review.PackWDReviewDown;
import com.valtenix.util_pack.pack_http.wu_review.PackWDReviewUp;
import com.valtenix.util_pack.rongyun.AndroidRoofEmoji;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginCammer;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginPic;
import com.valtenix.util_pack.system.EditTextHelper;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.system.ToolWDPermission;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The host must be an ActivityChatNew: onAttach casts to it, and every toast, dialog and progress
 * indicator goes through it. EventBus delivery starts in onCreateView and stops in onDestroy.
 */
public class FragmentSessionProvider extends ConversationFragment {
    /**
     * Built in onResolveAdapter with clickListener, so row clicks inside the adapter come back
     * into this fragment.
     */
    private AdapterProvider adatperSession;
    private ActivityChatNew activityChat;
    /**
     * The input and plugin bar from the base layout; it is kept INVISIBLE in private chats until
     * friendship is known.
     */
    private RongExtension extension;
    private EditText inputEditText;
    private ImageView imgEmoBtn;
    private Button intpuVocie;
    /**
     * Root view returned by the base onCreateView; the rc_ widgets are looked up in it.
     */
    private View containerView;
    /**
     * Replaced with a new PopupWindow each time showHongBao runs. onDestroy and fraOnBackPressed
     * dismiss it.
     */
    private PopupWindow popupWindowRedPack;
    //红包界面
    private RecyclerView recyclerView;
    /**
     * This and the following view fields belong to item_pop_hongbao. Each call to showHongBao
     * reassigns them, so they describe only the most recent popup.
     */
    private View rootPopLayout;
    private View contentLayout;
    private ImageView hongbao_open;
    private TextView hongbao_history;
    private TextView openHongBaoMoeny;
    private TextView whoHongBaoText;
    private TextView hongbaoRemark;
    private ImageView user_icon;
    private TextView hongbao_company;
    /**
     * True while a friend-check request is in flight. checkFriendState tests it so a burst of
     * incoming messages sends only one request.
     */
    private boolean isCheckFriend = false;
    /**
     * Starts from the "is_friend" argument and becomes true after a successful check. Once it is
     * true, checkFriendState stops sending requests.
     */
    private boolean isFriend = false;
    /**
     * Called when the other-user-info request finishes. It always clears the in-flight flag, so a
     * failed or negative answer lets the next received message try again.
     */
    private HttpRunable.HttpListener checkListener = new HttpRunable.HttpListener() {
        @Override
        public void result(PackHttpDown down) {
            isCheckFriend = false;
            PackGetOtherUserInfoDown packDown = (PackGetOtherUserInfoDown) down;
            // Only a successful reply that reports friendship reveals the input. In every other
            // case the extension stays INVISIBLE and isFriend stays false.
            if (packDown.reqSucc && packDown.bean.isIs_friend()) {
                isFriend = true;
                extension.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new EventFriendStateChange(true, ToolChat.getInstance().getTagId()));
            }
        }
    };
    /**
     * Each empty message starts one friend check: it hides the input, sets the in-flight flag, and
     * requests user info for the chat target from ToolChat. A no-argument Handler is bound to the
     * looper of the thread that constructs the fragment, and the view change is made on that
     * thread.
     */
    private Handler handlerCheckFriend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            extension.setVisibility(View.INVISIBLE);
            isCheckFriend = true;
            PackGetOtherUserInfoUp up = new PackGetOtherUserInfoUp();
            up.customer_id = ToolChat.getInstance().getTagId();
            up.start(new PackGetOtherUserInfoDown(), checkListener);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any activity other than
        // ActivityChatNew.
        activityChat = (ActivityChatNew) context;
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // The typed text goes through AndroidRoofEmoji.replaceEmojiWithText before the base class
        // sends it, so the conversion happens on every send from the input bar.
        super.onSendToggleClick(v, AndroidRoofEmoji.replaceEmojiWithText(text));
    }

    @Subscribe
    public void EmoticonClick(EventEmoticonClick action) {
        String text = inputEditText.getText().toString().trim();
        text += AndroidRoofEmoji.getEmojiCode(action.pos);
        inputEditText.setText(AndroidRoofEmoji.ensure(text));
        inputEditText.setSelection(inputEditText.getText().length());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the subscription made in onCreateView. A red packet popup that is still
        // showing is dismissed so it does not outlive the fragment.
        EventBus.getDefault().unregister(this);
        if (popupWindowRedPack != null) {
            popupWindowRedPack.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the conversation layout; the rc_ ids looked up below come from
        // it.
        containerView = super.onCreateView(inflater, container, savedInstanceState);
        // Subscription starts only once the view exists, so EventBus events posted before this
        // point are not delivered here.
        EventBus.getDefault().register(this);
        extension = containerView.findViewById(R.id.rc_extension);
        imgEmoBtn = containerView.findViewById(R.id.rc_emoticon_toggle);
        // The rest of the input setup runs only when the layout contains the extension.
        if (extension != null) {
            inputEditText = extension.getInputEditText();
            inputEditText.setIncludeFontPadding(false);
            // Input restrictions and styling are applied to the extension's own EditText so that
            // typed and emoticon text share them.
            EditTextHelper.limitEmojiInputUncdoe(inputEditText);
            ToolTextView.getInstance().setTextHnaserRegular(inputEditText);
            ToolTextView.getInstance().setEdtExitEnter(inputEditText);
        }
        intpuVocie = containerView.findViewById(R.id.rc_audio_input_toggle);
        intpuVocie.setIncludeFontPadding(false);
        ToolTextView.getInstance().setTextHnaserRegular(intpuVocie);
        containerView.setFocusable(true);
        containerView.setFocusableInTouchMode(true);
        // getArguments() must not be null. Bundle.getInt returns 0 for a missing key, so a
        // fragment created without "is_friend" starts with the input hidden.
        if (getArguments().getInt("is_friend") == 1) {
            isFriend = true;
            extension.setVisibility(View.VISIBLE);
        } else {
            isFriend = false;
            // INVISIBLE rather than GONE, so the bar keeps its space while it is hidden.
            extension.setVisibility(View.INVISIBLE);
        }
        return containerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Reopens this conversation positioned at msgSentTime, with an empty title.
     */
    public void loadPosition(long msgSentTime) {
        RongIM.getInstance().startConversation(getContext(), ToolChat.getInstance().getChatType(),
                ToolChat.getInstance().getTagId(), "", msgSentTime);
    }

    @Subscribe
    public void checkFriendState(EventRongyunReceived eventReceived) {
        if (ToolChat.getInstance().getChatType() == Conversation.ConversationType.PRIVATE && !isCheckFriend && !isFriend) {
            handlerCheckFriend.sendEmptyMessage(0);
        }
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        adatperSession = new AdapterProvider(context, clickListener);
        return adatperSession;
    }

    @Override
    public void onPause() {
        // Any voice message still playing is stopped when the screen pauses.
        super.onPause();
        if (AudioPlayManager.getInstance().isPlaying()) AudioPlayManager.getInstance().stopPlay();
    }

    @Subscribe
    public void reflushItemFightResult(EventReflushItem event) {
        if (getMessageAdapter().getCount() > 0) {
            for (int index = event.pos; index >= 0; --index) {
                if (getMessageAdapter().getItem(index).getMessage() == null) continue;
                if (getMessageAdapter().getItem(index).getMessage().getObjectName().equals("WD:SubmitChallengeMsg")) {
                    UIMessage item = getMessageAdapter().getItem(index);
                    if (item != null) {
                        if (TextUtils.isEmpty(item.getMessage().getExtra())) {
                            item.getMessage().setExtra(event.extra);
                            ToolRongYun.getInstance().setMsgeExtra(item.getMessageId(), event.extra);
                            getMessageAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }
        }
    }

    /**
     * The item and list position of the last click. Request callbacks, popup buttons, reflushData,
     * checkKouLingInput and SuperEvent all read these fields. A new click overwrites them even
     * while an earlier request is still pending.
     */
    private ItemTalk beanPosClick;
    private int posClick = 0;
    /**
     * A single listener shared by the adapter and the EventItemClick subscriber. part identifies
     * which area of the row was tapped.
     */
    private ListenerHistory clickListener = new ListenerHistory() {
        @Override
        public void itemClick(int part, int pos, ItemTalk bean) {
            itemClickChat(part, pos, bean);
        }

        /**
         * 按消息类型和点击部位处理点击
         */
        private void itemClickChat(int part, int pos, ItemTalk bean) {
            // These are stored before any branch runs, because the asynchronous callbacks and the
            // popup read them later instead of taking the bean as an argument.
            beanPosClick = bean;
            posClick = pos;
            if (bean.itemType.equals("RC:TxtMsg")) {
            } else if (bean.itemType.equals("WD:GetPositionMsg")) {
                // With the permission, the location is sent with the message's id, target, sender
                // name and money, and the row is marked "0". Without it,
                // ToolWDPermission.openBaiDu is called and nothing is sent.
                if (ToolWDPermission.checkPermission(getContext())) {
                    activityChat.sendLocationPos(beanPosClick.msgId + "", beanPosClick.toDoId, beanPosClick.sendName, beanPosClick.money);
                    reflushData("0");
                } else {//不同意权限
                    ToolWDPermission.openBaiDu(activityChat, 500);
                }
            } else if (bean.itemType.equals("WD:SystemRequestMsg")) {
                // part is passed as the review state. comSystemRequestMsg marks the row "1" only
                // for 1 and "0" for any other value.
                comSystemRequestMsg(bean.toDoId, bean.sendId, part);
            } else if (bean.itemType.equals("WD:SuperTruthMsg")) {
                // Part 0 posts WDMsg first. The default EventBus mode delivers it synchronously,
                // so SuperEvent has marked the row "0" before the result screen opens. Other parts
                // open the result directly if the row is already "0", and otherwise call
                // showSurerTalk.
                if (part == 0) {//内容
                    EventBus.getDefault().post(new WDMsg(beanPosClick.msgId));
                    ActivityTrueOrDareResult.goResult(getContext(), beanPosClick.toDoId);
                } else {
                    if (beanPosClick.extra != null && beanPosClick.extra.equals("0")) {
                        ActivityTrueOrDareResult.goResult(getContext(), beanPosClick.toDoId);
                    } else {
                        activityChat.showSurerTalk(beanPosClick.msgId, beanPosClick.toDoId);
                    }
                }
            } else if (bean.itemType.endsWith("WD:RedPacketMsg")) {
                // A row already marked "0" skips the server and goes straight to history for this
                // packet and type.
                if (beanPosClick.extra != null && beanPosClick.extra.equals("0")) {
                    ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                    return;
                }
                // Any other row first asks the server for the packet's current state, and the
                // popup is built from that answer.
                PackRedPackStateUp up = new PackRedPackStateUp();
                up.give_redbag_id = beanPosClick.toDoId;
                up.start(new PackRedPackStateDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown down) {
                        PackRedPackStateDown packState = (PackRedPackStateDown) down;
                        if (down.reqSucc) {
                            // When the packet's customer_id is the current user, group and world
                            // chats still show the popup, while a private chat marks the row "0"
                            // and opens history. Every other user gets the popup, built on the UI
                            // thread.
                            if (packState.customer_id.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                                if (ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()) {
                                    showHongBao(packState);
                                } else {
                                    reflushData("0");
                                    ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                                }
                            } else {
                                activityChat.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showHongBao(packState);
                                    }
                                });
                            }
                        } else {
                            // On failure, errStr is shown by show3SecondDimiss and no popup is
                            // built.
                            activityChat.show3SecondDimiss(down.errStr);
                        }
                    }
                });

            } else if (bean.itemType.equals("WD:FriendRequestMsg")) {
                // Part 100 opens the profile of recId. It must parse as an int, otherwise
                // Integer.parseInt throws.
                if (part == 100) {//进入个人中心
                    if (!TextUtils.isEmpty(bean.recId)) ActivityUserProfile.goUserProfile(getContext(), Integer.parseInt(bean.recId));
                    return;
                }
                // An empty extra means the request is still open. Parts 1 and 2 become states 1
                // and 2 for addFriendDo. Part 4 becomes state 2 and part 5 becomes state 1 for
                // confirmCommitTiaoZan. Part 10 plays the attached video. Any other part opens the
                // otherFriendClick dialog.
                if (TextUtils.isEmpty(bean.extra)) {//没拒绝没处理
                    if (part == 1) {
                        addFriendDo(bean, 1);
                    } else if (part == 2) {
                        addFriendDo(bean, 2);
                    } else if (part == 4) {
                        confirmCommitTiaoZan(bean, 2);
                    } else if (part == 5) {
                        confirmCommitTiaoZan(bean, 1);
                    } else if (part == 10) {//播放视频
                        playVideo(bean);
                    } else {
                        activityChat.otherFriendClick(bean.msgId, bean.question, bean.toDoId, bean.sendIcon, bean.sendName, getString(R.string.hope_add_friend));
                    }
                } else {
                    // Part -1 on a handled row only reports the outcome: extra "1" shows the
                    // rejected text and any other value shows the completed text.
                    if (part == -1) {//挑战结果
                        if (bean.extra.equals("1")) {
                            activityChat.show3SecondDimiss("该挑战已被你拒绝");
                        } else {
                            activityChat.show3SecondDimiss("该挑战已完成");
                        }
                    } else {
                        // Other parts on a handled row open the challenge result when the current
                        // user is the sender. Otherwise the otherFriendClick dialog opens again.
                        if (bean.sendId.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                            ActivityGroupChallengeResult.goResult(getContext(), bean.toDoId);
                        } else {
                            activityChat.otherFriendClick(bean.msgId, bean.question, bean.toDoId, bean.sendIcon, bean.sendName, getString(R.string.hope_add_friend));
                        }
                    }
                }
            } else if (bean.itemType.endsWith("WD:ChallengeMsg")) {
                // Part 0 on an open challenge asks the user to join. Type "4" uses the
                // multi-person dialog with a fixed prompt; other types pass the question both as
                // the title and as the prompt. Once handled, type "3" only shows a toast and other
                // types open the result.
                if (part == 0) {//进去结果
                    if (TextUtils.isEmpty(bean.extra)) {
                        if (bean.type.equals("4")) {
                            activityChat.otherFriendClickFight_more(bean.msgId, bean.question, bean.toDoId, bean.sendIcon, bean.sendName, "是否参与本次挑战？", bean.type, bean.sex);
                        } else {
                            activityChat.otherFriendClickFight(bean.msgId, bean.question, bean.toDoId, bean.sendIcon, bean.sendName, bean.question, bean.type, bean.sex);
                        }
                    } else {
                        if (bean.type.equals("3")) {
                            activityChat.show3SecondDimiss("已处理");
                        } else {
                            ActivityGroupChallengeResult.goResult(getContext(), bean.toDoId);
                        }
                    }
                } else {
                    // Parts other than 0 on a type "3" challenge show the question in a one-button
                    // dialog that also closes on an outside tap. Every other type opens the result
                    // screen.
                    if (bean.type.equals("3")) {//群投票
                        // Inflated with a null parent, so the root's layout params in
                        // question_layout are not applied. The host activity's dialog holds the
                        // view.
                        View layout = LayoutInflater.from(getContext()).inflate(R.layout.question_layout, null);
                        TextView titleView = layout.findViewById(R.id.item_title);
                        TextView detailView = layout.findViewById(R.id.item_content);
                        Button btn = layout.findViewById(R.id.button_click);
                        ToolTextView.getInstance().setTextHanserBold(btn);
                        titleView.setText("「挑战」");
                        btn.setText(getString(R.string.fine));
                        detailView.setText(bean.question);
                        activityChat.setDialogView(layout);
                        activityChat.showDialog();
                        activityChat.canOutSizeDimiss(true);
                        btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activityChat.hitDialog();
                            }
                        });
                    } else {
                        ActivityGroupChallengeResult.goResult(getContext(), bean.toDoId);
                    }
                }
            } else if (bean.itemType.endsWith("RC:SightMsg")) {
                // Short video rows open the player with the cover image and the video source.
                ActivityPlayVideo.playVideo(getContext(), bean.contentImg, bean.video);
            } else if (bean.itemType.endsWith("WD:SubmitChallengeMsg")) {
                // Submitted challenge rows. Part 1 accepts and part 2 rejects: type "5" goes
                // through authDayEveryCommit with status "1" or "2", and other types go through
                // confirmCommitTiaoZan with 1 or 2. Part 3 plays the video.
                if (part == 1) {//接收
                    if (bean.type.equals("5")) {
                        authDayEveryCommit(bean.toDoId, "1");
                    } else {
                        confirmCommitTiaoZan(bean, 1);
                    }
                } else if (part == 2) {//拒绝
                    if (bean.type.equals("5")) {//我不同意
                        authDayEveryCommit(bean.toDoId, "2");
                    } else {
                        confirmCommitTiaoZan(bean, 2);
                    }
                } else if (part == 3) {//播放视频
                    playVideo(bean);
                } else if (part == 6) {//举报接收(本人，由队长发起)
                    if (bean.type.equals("5")) {//每日任务
                        UserInfo dataBeanCorp = ToolRongYun.getInstance().getUserInfo(ToolChat.getInstance().getGroupCreate());
                        if (dataBeanCorp != null) {
                            activityChat.accusation(dataBeanCorp.getName(), ToolChat.getInstance().getTagId(), dataBeanCorp
                                    .getPortraitUri().toString(), dataBeanCorp.getExtra());
                        } else {
                            activityChat.accusation(bean.sendName, ToolChat.getInstance().getTagId(), bean
                                    .sendIcon, "1");
                        }
                    } else {
                        if (ToolChat.getInstance().isGroup()) {//群(举报队员)
                            UserInfo dataBeanCorp = ToolRongYun.getInstance().getUserInfo(bean.creator_id);
                            if (dataBeanCorp != null) {
                                activityChat.accusation(dataBeanCorp.getName(), ToolChat.getInstance().getTagId(), dataBeanCorp
                                        .getPortraitUri().toString(), dataBeanCorp.getExtra());
                            } else {
                                activityChat.accusation(bean.sendName, ToolChat.getInstance().getTagId(), bean
                                        .sendIcon, "1");
                            }
                        } else {//个人
                            UserInfo dataBeanCorp = ToolRongYun.getInstance().getUserInfo(ToolChat.getInstance().getTagId());
                            if (dataBeanCorp != null) {
                                activityChat.accusation(dataBeanCorp.getName(), ToolChat.getInstance().getTagId(), dataBeanCorp
                                        .getPortraitUri().toString(), dataBeanCorp.getExtra());
                            } else {
                                activityChat.accusation(bean.sendName, ToolChat.getInstance().getTagId(), bean
                                        .sendIcon, "1");
                            }
                        }
                    }
                } else if (part == 4) {//举报发起(队员举报队长)
                    activityChat.accusation(bean.sendName, bean.sendId, bean
                            .sendIcon, bean.sex);
                }
            } else if (bean.itemType.equals("RC:ImgMsg")) {
                // Image rows open the preview screen on the image URL or path held in contentImg.
                ActivityScImage.goPreview(getContext(), bean.contentImg);
            } else if (bean.itemType.equals("WD:SystemMsg")) {
                cardInvitationToDo(part);
            } else if (bean.itemType.equals("RC:VcMsg")) {//语音
                // Tapping a voice row marks it "1" in storage and in memory.
                ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                reflushData("1");
            }
        }


        /**
         * 响应卡片事件
         */
        private void cardInvitationToDo(int part) {
            if (part == 0) {//内容
                if (beanPosClick.toDoId.startsWith("c_")) {
                    ActivityCircleDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("c_", ""));
                } else if (beanPosClick.toDoId.startsWith("h_")) {
                    ActivityWDDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("h_", ""));
                } else if (beanPosClick.toDoId.startsWith("m_")) {
                    ActivityPartyDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("m_", ""));
                }
            } else if (part == 3) {
                if (beanPosClick.toDoId.startsWith("c_")) {
                    ActivityCircleDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("c_", ""), true);
                } else if (beanPosClick.toDoId.startsWith("h_")) {
                    ActivityWDDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("h_", ""), true);
                } else if (beanPosClick.toDoId.startsWith("m_")) {
                    ActivityPartyDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("m_", ""), true);
                }
            } else if (part == 1) {//同意
                if (beanPosClick.toDoId.startsWith("c_")) {//圈子
                    PackCircleApplyDetailUp up = new PackCircleApplyDetailUp();
                    up.status = 1;
                    up.community_id = beanPosClick.toDoId.replace("c_", "");
                    up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            if (down.reqSucc) {
                                reflushData("1");
                                activityChat.finish();
                                ActivityChatNew.toChatGroup(getContext(), beanPosClick.toDoId, "");
                            } else {
                                activityChat.show3SecondDimiss(down.errStr);
                            }
                        }
                    });
                } else if (beanPosClick.toDoId.startsWith("h_")) {//屋顶
                    PackWDApplyDetailUp up = new PackWDApplyDetailUp();
                    up.status = 1;
                    up.housetop_id = beanPosClick.toDoId.replace("h_", "");
                    up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            if (down.reqSucc) {
                                reflushData("1");
                                activityChat.finish();
                                ActivityChatNew.toChatGroup(getContext(), beanPosClick.toDoId, "");
                            } else {
                                activityChat.show3SecondDimiss(down.errStr);
                            }
                        }
                    });
                } else if (beanPosClick.toDoId.startsWith("m_")) {//派对
                    PackPartyApplyDetailUp up = new PackPartyApplyDetailUp();
                    up.status = 1;
                    up.meeting_id = beanPosClick.toDoId.replace("m_", "");
                    up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            if (down.reqSucc) {
                                reflushData("1");
                                activityChat.finish();
                                ActivityChatNew.toChatGroup(getContext(), beanPosClick.toDoId, "");
                            } else {
                                activityChat.show3SecondDimiss(down.errStr);
                            }
                        }
                    });
                }
            } else if (part == 2) {//拒绝
                if (beanPosClick.toDoId.startsWith("c_")) {//圈子
                    PackCircleApplyDetailUp up = new PackCircleApplyDetailUp();
                    up.status = 2;
                    up.community_id = beanPosClick.toDoId.replace("c_", "");
                    up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            if (down.reqSucc) {
                                reflushData("2");
                            } else {
                                activityChat.show3SecondDimiss(down.errStr);
                            }
                        }
                    });
                } else if (beanPosClick.toDoId.startsWith("h_")) {//屋顶
                    PackWDApplyDetailUp up = new PackWDApplyDetailUp();
                    up.status = 2;
                    up.housetop_id = beanPosClick.toDoId.replace("h_", "");
                    up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            if (down.reqSucc) {
                                reflushData("2");
                            } else {
                                activityChat.show3SecondDimiss(down.errStr);
                            }
                        }
                    });
                } else if (beanPosClick.toDoId.startsWith("m_")) {//派对
                    PackPartyApplyDetailUp up = new PackPartyApplyDetailUp();
                    up.status = 2;
                    up.meeting_id = beanPosClick.toDoId.replace("m_", "");
                    up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            if (down.reqSucc) {
                                reflushData("2");
                            } else {
                                activityChat.show3SecondDimiss(down.errStr);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * Used by the friend request and submitted challenge branches; contentImg is the cover and
     * video is the source.
     */
    public void playVideo(ItemTalk bean) {
        ActivityPlayVideo.playVideo(getContext(), bean.contentImg, bean.video);
    }

    /**
     * Reviews one applicant through the API chosen by the toId prefix: "m_" party, "h_" housetop,
     * "c_" circle. Any other prefix sends nothing. On success, state 1 marks the clicked row "1"
     * and any other state marks it "0". The row comes from beanPosClick and posClick, not from
     * toId.
     */
    private void comSystemRequestMsg(String toId, String userId, int state) {
        if (toId.startsWith("m_")) {//派对
            PackPartyReviewUp up = new PackPartyReviewUp();
            up.meeting_id = toId.replace("m_", "");
            up.addUser(userId, state);
            up.start(new PackWDReviewDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    if (down.reqSucc) {
                        if (state == 1) {//同意
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                            reflushData("1");
                        } else {//拒绝
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                            reflushData("0");
                        }
                    } else {
                        activityChat.show3SecondDimiss(down.errStr);
                    }
                }
            });
        } else if (toId.startsWith("h_")) {//屋顶
            PackWDReviewUp up = new PackWDReviewUp();
            up.housetop_id = toId.replace("h_", "");
            up.addUser(userId, state);
            up.start(new PackWDReviewDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    if (down.reqSucc) {
                        if (state == 1) {//同意
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                            reflushData("1");
                        } else {//拒绝
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                            reflushData("0");
                        }
                    } else {
                        activityChat.show3SecondDimiss(down.errStr);
                    }
                }
            });
        } else if (toId.startsWith("c_")) {//圈子
            PackReviewUp up = new PackReviewUp();
            up.community_id = toId.replace("c_", "");
            up.addUser(userId, state);
            up.start(new PackReviewDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    if (down.reqSucc) {
                        if (state == 1) {//同意
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                            reflushData("1");
                        } else {//拒绝
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                            reflushData("0");
                        }
                    } else {
                        activityChat.show3SecondDimiss(down.errStr);
                    }
                }
            });
        }
    }

    /**
     * Builds and shows a new full-screen popup for one packet. Money, the unit label and the
     * history link start hidden. redbag_type_id "5" is checked before status and always shows the
     * open button with the amount. Otherwise status "0" is claimable, "1" already claimed, "2"
     * refused, and any other value is treated as finished.
     */
    private void showHongBao(PackRedPackStateDown packState) {
        View redpackView = LayoutInflater.from(getContext()).inflate
                (R.layout.item_pop_hongbao, null);
        popupWindowRedPack =
                new PopupWindow(getContext());
        recyclerView = redpackView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        rootPopLayout = redpackView.findViewById(R.id.rootPopLayout);
        contentLayout = redpackView.findViewById(R.id.contentLayoutRedPack);
        hongbao_open = redpackView.findViewById(R.id.hongbao_open);
        hongbao_history = redpackView.findViewById(R.id.hongbao_history);
        openHongBaoMoeny = redpackView.findViewById(R.id.openHongBaoMoeny);
        ToolTextView.getInstance().setTextDidot(openHongBaoMoeny);
        whoHongBaoText = redpackView.findViewById(R.id.whoHongBaoText);
        hongbaoRemark = redpackView.findViewById(R.id.hongbaoRemark);
        user_icon = redpackView.findViewById(R.id.user_icon);
        hongbao_company = redpackView.findViewById(R.id.hongbao_company);
        // String concatenation turns a null remark into the text "null" instead of throwing.
        hongbaoRemark.setText(packState.remark + "");
        openHongBaoMoeny.setVisibility(View.GONE);
        hongbao_company.setVisibility(View.GONE);
        hongbao_history.setVisibility(View.GONE);
        if (packState.redbag_type_id.equals("5")) {//暗恋
            hongbao_open.setVisibility(View.VISIBLE);
            openHongBaoMoeny.setText(ToolSys.changeMoney(packState.money));
            openHongBaoMoeny.setVisibility(View.VISIBLE);
            hongbao_company.setVisibility(View.VISIBLE);
            hongbao_open.setImageResource(R.mipmap.icon_hongbao_kai);
        } else if (packState.status.equals("0")) {//红包可领取
            hongbao_open.setVisibility(View.VISIBLE);
            openHongBaoMoeny.setText(ToolSys.changeMoney(packState.money));
            openHongBaoMoeny.setVisibility(View.VISIBLE);
            hongbao_company.setVisibility(View.VISIBLE);
            // Branches on the clicked row's type, not on the server reply. For type "3" the open
            // icon depends on whether the current user has already typed packState.password at or
            // after the packet. For type "4" sent by the current user, the open button is swapped
            // for the history link.
            if (beanPosClick.type.equals("3")) {
                //口令
                if (checkKouLingInput(packState.password)) {
                    hongbao_open.setImageResource(R.mipmap.icon_hongbao_kai);
                } else {
                    hongbao_open.setImageResource(R.mipmap.icon_hongbao_ling);
                }
            } else if (beanPosClick.type.equals("4") && beanPosClick.sendId.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                hongbao_open.setVisibility(View.GONE);
                hongbao_history.setVisibility(View.VISIBLE);
            }
        } else if (packState.status.equals("1")) {//已领取
            hongbao_open.setVisibility(View.GONE);
            openHongBaoMoeny.setVisibility(View.VISIBLE);
            hongbao_company.setVisibility(View.VISIBLE);
            // The amount is shown raw here, while the other branches format it with
            // ToolSys.changeMoney.
            openHongBaoMoeny.setText(packState.money);
            hongbao_history.setVisibility(View.VISIBLE);
        } else if (packState.status.equals("2")) {//被拒绝
            openHongBaoMoeny.setVisibility(View.GONE);
            hongbao_open.setVisibility(View.GONE);
            hongbao_company.setVisibility(View.GONE);
            hongbaoRemark.setText(packState.message + "");
            hongbao_history.setVisibility(View.VISIBLE);
        } else {//过期或领取完了
            openHongBaoMoeny.setVisibility(View.GONE);
            hongbao_open.setVisibility(View.GONE);
            hongbaoRemark.setText(getString(R.string.redPackOver));
            hongbao_history.setVisibility(View.VISIBLE);
            hongbao_company.setVisibility(View.GONE);
        }
        Glide.with(getContext()).load(packState.avatar).apply(new RequestOptions().transform(new CircleCrop
                ()).error(R
                .mipmap.default_man_err)
                .placeholder(R.mipmap.default_man)).into(user_icon);
        // Both branches show the row title. For a packet from someone else whose row is already
        // "0", the open button is also hidden, whatever the status branch chose.
        if (beanPosClick.sendId.equals(ConfigInfo.getInstance().getUserInfo()
                .user_id + "")) {
            whoHongBaoText.setText(beanPosClick.title);
        } else {
            whoHongBaoText.setText(beanPosClick.title);
            if (!TextUtils.isEmpty(beanPosClick.extra) && beanPosClick.extra.equals("0")) {
                hongbao_open.setVisibility(View.GONE);
            }
        }
        // The popup gets a color drawable background and fills the screen, so rootPopLayout covers
        // everything outside the card.
        popupWindowRedPack
                .setBackgroundDrawable(
                        new ColorDrawable(getResources()
                                .getColor(R.color.temp_0)));
        popupWindowRedPack.setContentView(redpackView); // 设置主体布局
        popupWindowRedPack.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindowRedPack.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindowRedPack.setOutsideTouchable(true);
        // contentLayout has a listener but no case in popOnClick, so taps on the card are consumed
        // and do not fall through to rootPopLayout's dismiss.
        rootPopLayout.setOnClickListener(popOnClick);
        contentLayout.setOnClickListener(popOnClick);
        hongbao_open.setOnClickListener(popOnClick);
        hongbao_history.setOnClickListener(popOnClick);
        // Anchored to the fragment's view, so the fragment must still have a view when the state
        // reply arrives.
        popupWindowRedPack.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Returns true only when a showing popup was dismissed, so a caller can skip its own back
     * handling; otherwise returns false and changes nothing.
     */
    public boolean fraOnBackPressed() {
        if (popupWindowRedPack != null && popupWindowRedPack.isShowing()) {
            popupWindowRedPack.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Handles the popup buttons. A tap on the background dismisses. History dismisses, marks the
     * row "0" and opens history. Open dismisses, then acts on the clicked row's type.
     */
    private View.OnClickListener popOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rootPopLayout:
                    if (popupWindowRedPack != null) popupWindowRedPack.dismiss();
                    break;
                case R.id.hongbao_history:
                    popupWindowRedPack.dismiss();
                    reflushData("0");
                    ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                    popupWindowRedPack.dismiss();
                    break;
                case R.id.hongbao_open:
                    popupWindowRedPack.dismiss();
                    // Type "3" needs the user to have already sent the remark text in the chat at
                    // or after the packet; if not, a toast names the text and nothing is opened.
                    if (beanPosClick.type.equals("3") && !checkKouLingInput(beanPosClick.remark)) {
                        activityChat.show3SecondDimiss("输入「" + beanPosClick.remark + "」领取红包");
                        return;
                    }
                    if (beanPosClick.type.equals("5")) {//暗恋
                        ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                    } else if (beanPosClick.type.equals("4")) {
                        if (beanPosClick.sendId.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                            reflushData("0");
                            ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                        } else {
                            activityChat.showProgressDialog();
                            PackRedPackOpenBDUp up = new PackRedPackOpenBDUp();
                            up.give_redbag_id = beanPosClick.toDoId;
                            up.lat = ConfigInfo.getInstance().getLat();
                            up.lon = ConfigInfo.getInstance().getLng();
                            up.start(new PackRedPackOpenBDDown(), new HttpRunable.HttpListener() {
                                @Override
                                public void result(PackHttpDown down) {
                                    activityChat.dimissProgress();
                                    if (down.reqSucc) {
                                        reflushData("0");
                                        ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                                    } else {
                                        activityChat.show3SecondDimiss(down.errStr);
                                    }
                                }
                            });
                        }
                    } else {
                        popupWindowRedPack.dismiss();
                        // A type "1" packet sent by the current user with exactly the 「每日红包」
                        // content is not opened again; it goes to history. Every other case sends
                        // an open request with remark as the password, and on success marks "0"
                        // and opens history.
                        if (beanPosClick.type.equals("1") && beanPosClick.sendId.equals(ConfigInfo.getInstance().getUserInfo().user_id + "") && "「每日红包」".equals(beanPosClick.content)) {
                            reflushData("0");
                            ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                        } else {
                            activityChat.showProgressDialog();
                            PackRedPackOpenUp up = new PackRedPackOpenUp();
                            up.give_redbag_id = beanPosClick.toDoId;
                            up.password = beanPosClick.remark;
                            up.start(new PackRedPackOpenDown(), new HttpRunable.HttpListener() {
                                @Override
                                public void result(PackHttpDown down) {
                                    activityChat.dimissProgress();
                                    if (down.reqSucc) {
                                        reflushData("0");
                                        ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                                    } else {
                                        activityChat.show3SecondDimiss(down.errStr);
                                    }
                                }
                            });
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Returns true when a text message sent by the current user, at posClick or later in the list,
     * equals myKouLing exactly. Empty input returns false. Example: packet at 10 with 15 items;
     * the user's "abc" at 12 gives true, but the same text at 8 is not scanned and gives false. A
     * posClick equal to the count also gives false, since the loop does not run.
     */
    public boolean checkKouLingInput(String myKouLing) {
        if (TextUtils.isEmpty(myKouLing)) {
            return false;
        }
        if (posClick > getMessageAdapter().getCount()) {
            return false;
        }
        for (int i = posClick; i < getMessageAdapter().getCount(); i++) {
            UIMessage item = getMessageAdapter().getItem(i);
            LogUtil.i("znh_comp_item", "@@@ comp start @@@@" + item.getSenderUserId());
            MessageContent content = item.getMessage().getContent();
            if (content instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) content;
                LogUtil.i("znh_comp_item", "@@@is Txt=" + textMessage.getContent());
                if (textMessage.getContent().equals(myKouLing) && item.getSenderUserId().equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes state into the in-memory message at posClick and, through ToolRongYun, into storage
     * under beanPosClick.msgId, then refreshes every row. The two fields must still refer to the
     * same message.
     */
    private void reflushData(String state) {
        getMessageAdapter().getItem(posClick).getMessage().setExtra(state);
        ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, state);
        getMessageAdapter().notifyDataSetChanged();
    }

    private void confirmCommitTiaoZan(ItemTalk itemTalk, int state) {
        activityChat.showProgressDialog();
        PackFightConfirmUp up = new PackFightConfirmUp();
        up.fight_detail_id = itemTalk.toDoId;
        up.auditing_status_id = state;
        up.start(new PackFightConfirmDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                activityChat.dimissProgress();
                applyFriendDetailWidth(down, state);
            }
        });
    }

    @Subscribe
    public void itemDetail(EventDetail eventDetail) {//自己改状态
        if (TextUtils.isEmpty(eventDetail.ext)) {
            ToolRongYun.getInstance().setMsgeExtra(eventDetail.msgId, "1");
            reflushData("1");
        } else {
            ToolRongYun.getInstance().setMsgeExtra(eventDetail.msgId, eventDetail.ext);
            reflushData(eventDetail.ext);
        }
    }

    /**
     * Shared handler for friend and challenge decisions. Success with state 1 marks "1". Any other
     * state marks "0", and for type "2" also posts EventAddFreind with state "2" for this chat
     * target and type. A failure with code -9 calls showEmptyMoney; any other failure shows
     * errStr.
     */
    private void applyFriendDetailWidth(PackHttpDown down, int state) {
        if (down.reqSucc) {
            if (state == 1) {
                ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                reflushData("1");
                if (beanPosClick.type.equals("2")) {
                    checkBtnLayout();
                }
            } else {
                ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                reflushData("0");
                if (beanPosClick.type.equals("2")) {
                    EventAddFreind eventAddFreind = new EventAddFreind();
                    eventAddFreind.state = "2";
                    eventAddFreind.tagId = ToolChat.getInstance().getTagId();
                    eventAddFreind.conversationType = ToolChat.getInstance().getChatType();
                    EventBus.getDefault().post(eventAddFreind);
                }
            }
        } else {
            if (down.code == -9) {
                activityChat.showEmptyMoney();
            } else {
                activityChat.show3SecondDimiss(down.errStr);
            }
        }
    }

    private boolean isFrend = true;

    private void checkBtnLayout() {//添加好友成功

    }

    /**
     * Only type "1" rows go to the friend API, with the sender as friend_id and state as status.
     * Every other type is handled as a challenge decision by confirmCommitTiaoZan.
     */
    public void addFriendDo(ItemTalk itemTalk, int state) {
        activityChat.showProgressDialog();
        if (itemTalk.type.equals("1")) {
            PackFriendDoUp up = new PackFriendDoUp();
            up.friend_id = itemTalk.sendId;
            up.status = state;
            up.start(new PackFriendDoDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    activityChat.dimissProgress();
                    applyFriendDetailWidth(down, state);
                }
            });
        } else {
            confirmCommitTiaoZan(itemTalk, state);
        }

    }

    @Subscribe
    public void SuperEvent(WDMsg wdMsg) {
        if (wdMsg.getMsgId() == beanPosClick.msgId) {
            getMessageAdapter().getItem(posClick).getMessage().setExtra("0");
            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
            getMessageAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe
    public void itemClickItem(EventItemClick eventItemClick) {
        clickListener.itemClick(eventItemClick.type, eventItemClick.pos, eventItemClick.bean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("znh_fragment_result", requestCode + "%%%" + resultCode);
        if (requestCode == MyPluginPic.toSelectPic && resultCode == Activity.RESULT_OK) {
            ArrayList<ImageBean> select = data.getParcelableArrayListExtra("key_images");
            if (select != null && select.size() > 0) {
                for (ImageBean imageBean : select) {
                    if (imageBean.getDuration() > 0) {
                        String path = imageBean.getPath();
                        if (imageBean.isHasCompressed()) {
                            path = imageBean.getCompressPath();
                        }
                        ToolRongYun.getInstance().setVideo(imageBean.getVideoThumbnail(), path, (int) imageBean.getDuration() / 1000);
                    } else {
                        String path = imageBean.getPath();
                        if (imageBean.isHasCompressed()) {
                            path = imageBean.getCompressPath();
                        }
                        ToolRongYun.getInstance().senImageView(path);
                    }
                }
            }
        } else {
            MyPluginCammer.takePhoto(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the daily task decision, status "1" or "2", for the given detail id. A failure shows
     * errStr and leaves the row unchanged. Success with "1" marks the row "1"; any other status
     * marks it "0".
     */
    public void authDayEveryCommit(String id, String status) {
        PackAuthDayTaskUp up = new PackAuthDayTaskUp();
        up.status = status;
        up.fight_everyday_detail_id = id;
        up.start(new PackAuthDayTaskDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                if (!down.reqSucc) {
                    activityChat.show3SecondDimiss(down.errStr);
                    return;
                }
                if (status.equals("1")) {
                    ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                    reflushData("1");
                    if (beanPosClick.type.equals("2")) {
                        checkBtnLayout();
                    }
                } else {
                    ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                    reflushData("0");
                }
            }
        });
    }
}
