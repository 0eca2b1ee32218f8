/*
 * Shows a RongIM chat conversation and handles taps on its custom message cards: friend and
 * challenge requests, join requests, red packets, location requests and media. The adapter's
 * clickListener dispatches by the item's itemType and the tapped button number (posBtn). It also
 * records the tapped item in beanPosClick and its adapter position in posClick. Most branches send
 * an HTTP request and, on success, call reflushData, which rewrites the message extra both in the
 * adapter and through ToolRongYun so the card redraws. Because callbacks and popup clicks read
 * those two fields when they run, a newer tap changes which message gets updated. EventBus
 * subscribers (emoticons, received messages, detail updates, WDMsg) are registered in onCreateView
 * and unregistered in onDestroy.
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

public class FragmentSession extends ConversationFragment {
    /**
     * Host activity, set in onAttach. Every dialog, toast, progress indicator, report and
     * navigation call in this fragment goes through it, so it must be set before any click or
     * callback runs.
     */
    private ActivityChatNew activityChat;
    /**
     * Item from the most recent itemClick. Async HTTP callbacks and popup clicks read this field
     * when they run, not when their request was sent, so a second tap before a reply arrives
     * redirects the update to the newer item.
     */
    private ItemTalk beanPosClick;
    /**
     * Red packet popup. showHongBao replaces it with a new window on each call, so only the latest
     * one can be dismissed by onDestroy, fraOnBackPressed or popOnClick.
     */
    private PopupWindow popupWindowRedPack;
    /**
     * Popup child views below are looked up again in each showHongBao call and always point at the
     * most recently inflated popup.
     */
    private RecyclerView recyclerView;
    private View rootPopLayout, contentLayout;
    private ImageView hongbao_open, user_icon, imgEmoBtn;
    private TextView hongbao_history, openHongBaoMoeny, whoHongBaoText, hongbaoRemark, hongbao_company;
    private View containerView;
    /**
     * Taken from the RongExtension in onCreateView, and only when that view exists. EmoticonClick
     * writes into it without a null check.
     */
    private EditText inputEditText;
    private Button intpuVocie;
    /**
     * Created by onResolveAdapter. reflushData, SuperEvent and checkKouLingInput index into it
     * using posClick.
     */
    private AdatperSessionNew adatperSession;
    /**
     * True while a friend-status request is in flight, so checkFriendState does not start a second
     * request until checkListener clears it.
     */
    private boolean isCheckFriend = false;
    /**
     * Server-confirmed friend status. It is set to true only by checkListener, and once true it
     * stops further checks in checkFriendState.
     */
    private boolean isFriend = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be ActivityChatNew; any other activity makes this cast throw
        // ClassCastException during attach.
        activityChat = (ActivityChatNew) context;
    }

    @Override
    public void onSendToggleClick(View v, String text) {
        // The typed text is passed through AndroidRoofEmoji.replaceEmojiWithText before the base
        // class sends it, so the outgoing message carries the converted text.
        super.onSendToggleClick(v, AndroidRoofEmoji.replaceEmojiWithText(text));
    }

    @Subscribe
    public void EmoticonClick(final EventEmoticonClick e) {
        // The current text is trimmed before the emoji code for e.pos is appended, so trailing
        // spaces are lost. For example, "hi " becomes "hi" followed by the code.
        String str = inputEditText.getText().toString().trim() + AndroidRoofEmoji.getEmojiCode(e.pos);
        // AndroidRoofEmoji.ensure turns the combined string into the CharSequence that is
        // displayed, and the whole field is replaced with it.
        CharSequence charSequence = AndroidRoofEmoji.ensure(str);
        inputEditText.setText(charSequence);
        // The cursor is moved to the end, so the next emoticon or typed character follows the
        // inserted code.
        inputEditText.setSelection(inputEditText.getText().length());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销
        EventBus.getDefault().unregister(this);
        // Dismissed here so a red packet popup still showing does not outlive the fragment.
        if (popupWindowRedPack != null) {
            popupWindowRedPack.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the standard conversation layout. The rc_extension,
        // rc_emoticon_toggle and rc_audio_input_toggle ids looked up below come from that layout.
        containerView = super.onCreateView(inflater, container, savedInstanceState);
        //注册
        EventBus.getDefault().register(this);
        // Registration happens once the view exists, so subscribers that touch inputEditText,
        // extension or the adapter run only after those are set.
        extension = containerView.findViewById(R.id.rc_extension);
        imgEmoBtn = containerView.findViewById(R.id.rc_emoticon_toggle);
        if (extension != null) {
            // The extension's own input field is customised in place: font padding removed, an
            // emoji input limit applied, a font set and a handler for the enter key attached.
            inputEditText = extension.getInputEditText();
            inputEditText.setIncludeFontPadding(false);
            EditTextHelper.limitEmojiInputUncdoe(inputEditText);
            ToolTextView.getInstance().setTextHnaserRegular(inputEditText);
            ToolTextView.getInstance().setEdtExitEnter(inputEditText);
        }
        // The voice toggle gets the same font padding and typeface treatment as the text field, so
        // both controls share the same text style.
        intpuVocie = containerView.findViewById(R.id.rc_audio_input_toggle);
        intpuVocie.setIncludeFontPadding(false);
        ToolTextView.getInstance().setTextHnaserRegular(intpuVocie);
        // Makes the conversation container able to take focus, including in touch mode.
        containerView.setFocusable(true);
        containerView.setFocusableInTouchMode(true);
        return containerView;
    }

    /**
     * Input panel from the base layout. onActivityCreated, checkListener and handlerCheckFriend
     * change its visibility to gate sending on friend status.
     */
    private RongExtension extension;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Visibility follows isFrend, which defaults to true. A host that wants the input hidden
        // must call setUserIsFriend(false) before this lifecycle step runs.
        if (isFrend) {
            extension.setVisibility(View.VISIBLE);
        } else {
            extension.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reopens the current conversation at msgSentTime with an empty title, using ToolChat's current type
     * and id.
     */
    public void loadPosition(long msgSentTime) {
        // Reopens the conversation for ToolChat's current type and target id, passing "" and
        // msgSentTime through to RongIM.startConversation.
        RongIM.getInstance().startConversation(getContext(), ToolChat.getInstance().getChatType(), ToolChat.getInstance().getTagId(), "", msgSentTime);
    }

    /**
     * Host-supplied friend flag used only for the initial input visibility. It is separate from
     * isFriend, which holds the server check result. For example, after setUserIsFriend(false) the
     * input starts hidden and isFriend is still false, so the next received message triggers a
     * check.
     */
    private boolean isFrend = true;

    @Subscribe
    public void checkFriendState(EventRongyunReceived eventRongyunReceived) {
        LogUtil.i("znh_chat", "接收消息跟发送消息检测");
        // A check starts only in private chats, only when none is in flight, and only while the
        // server has not yet confirmed friendship. Group and other conversation types skip it
        // entirely.
        if (ToolChat.getInstance().getChatType() == Conversation.ConversationType.PRIVATE && !isCheckFriend) {
            if (!isFriend)
                handlerCheckFriend.sendEmptyMessage(0);
        }
    }

    public void setUserIsFriend(boolean isFriend) {
        // Sets only the initial visibility flag. It has no effect on isFriend or on checks already
        // in progress.
        this.isFrend = isFriend;
    }

    private HttpRunable.HttpListener checkListener = new HttpRunable.HttpListener() {
        @Override
        public void result(PackHttpDown down) {
            // Cleared on every reply, success or not, so the next EventRongyunReceived can retry a
            // failed or negative check.
            isCheckFriend = false;
            PackGetOtherUserInfoDown packDown = (PackGetOtherUserInfoDown) down;
            // The input is shown again only when the request succeeded and the server reports
            // is_friend. Otherwise it stays hidden as handleMessage left it.
            if (down.reqSucc && packDown.bean.isIs_friend()) {
                isFriend = true;
                extension.setVisibility(View.VISIBLE);
                // Broadcasts the new friend state together with the chat's target id so other
                // subscribers can update their own views.
                EventBus.getDefault().post(new EventFriendStateChange(true, ToolChat.getInstance().getTagId()));
            }
        }
    };
    private Handler handlerCheckFriend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The input is hidden before the request starts and stays hidden unless checkListener
            // confirms friendship.
            extension.setVisibility(View.INVISIBLE);
            isCheckFriend = true;
            PackGetOtherUserInfoUp up = new PackGetOtherUserInfoUp();
            // The target user id comes from ToolChat's current conversation, not from the message
            // that triggered the check.
            up.customer_id = ToolChat.getInstance().getTagId();
            up.start(new PackGetOtherUserInfoDown(), checkListener);
        }
    };

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // The adapter receives clickListener, which is how taps on message cards reach itemClick.
        // It is also kept for the position-based updates elsewhere in this fragment.
        adatperSession = new AdatperSessionNew(context, clickListener);
        return adatperSession;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio is stopped only if something is currently playing, so leaving the screen does not
        // keep a voice message running.
        if (AudioPlayManager.getInstance().isPlaying()) {
            //离开页面时停止语音播放
            AudioPlayManager.getInstance().stopPlay();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adatperSession is assigned only once onResolveAdapter runs, hence the null check before
        // releasing it.
        if (adatperSession != null) {
            adatperSession.Destory();
        }
    }

    public void playVideo(ItemTalk itemTalk) {
        // Passes the item's contentImg and video fields straight to ActivityPlayVideo. This path
        // is used by the friend request and submit challenge branches.
        ActivityPlayVideo.playVideo(getContext(), itemTalk.contentImg, itemTalk.video);
    }

    private ListenerHistory clickListener = new ListenerHistory() {
        @Override
        public void itemClick(final int posBtn, int posY, final ItemTalk bean) {
            beanPosClick = bean;
            posClick = posY;
            // Branches match itemType strings; some use equals and others endsWith, so for the
            // latter any type ending in that token also matches. Plain text taps fall through
            // without doing anything.
            if (bean.itemType.equals("RC:TxtMsg")) {
                //文本消息无需处理
            } else if (bean.itemType.equals("WD:GetPositionMsg")) {
                //同意获取定位
                if (ToolWDPermission.checkPermission(getContext())) {
                    //确认发送
                    activityChat.sendLocationPos("" + beanPosClick.msgId, beanPosClick.toDoId, beanPosClick.sendName, beanPosClick.money);
                    reflushData("0");
                } else {
                    //打开百度
                    ToolWDPermission.openBaiDu(activityChat, 500);
                }
            } else if (bean.itemType.equals("WD:SystemRequestMsg")) {
                comSystemRequestMsg(bean.toDoId, bean.sendId, posBtn);
            } else if (bean.itemType.equals("WD:SuperTruthMsg")) {
                if (posBtn == 0) {
                    // For button 0, a WDMsg for this message is posted first. SuperEvent in this
                    // class receives it and sets the extra to "0" before the result screen opens.
                    EventBus.getDefault().post(new WDMsg(beanPosClick.msgId));
                    ActivityTrueOrDareResult.goResult(getContext(), beanPosClick.toDoId);
                } else {
                    // Other buttons open the result screen directly when the extra is already "0";
                    // otherwise showSurerTalk is used for the still-open item.
                    if (beanPosClick.extra != null && beanPosClick.extra.equals("0")) {
                        ActivityTrueOrDareResult.goResult(getContext(), beanPosClick.toDoId);
                    } else {
                        activityChat.showSurerTalk(beanPosClick.msgId, beanPosClick.toDoId);
                    }
                }
            } else if (bean.itemType.endsWith("WD:RedPacketMsg")) {
                // An extra of "0" marks the packet as already handled, so the history page opens
                // without asking the server for its state.
                if (beanPosClick.extra != null && beanPosClick.extra.equals("0")) {
                    ActivityHongBaoHistory.toHongBaoHistory(getContext(), "" + beanPosClick.toDoId, beanPosClick.type);
                } else {
                    //请求状态,是否领取,已领完
                    PackRedPackStateUp up = new PackRedPackStateUp();
                    // The state request decides the flow: the sender's own packet, someone else's
                    // packet, or an error toast.
                    up.give_redbag_id = beanPosClick.toDoId;
                    //检查是否已经领取
                    up.start(new PackRedPackStateDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(final PackHttpDown down) {
                            final PackRedPackStateDown pack = (PackRedPackStateDown) down;
                            if (down.reqSucc) {
                                // The packet owner is found by comparing the server's customer_id
                                // with the current user's id as a string.
                                if (pack.customer_id.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                                    //检查是否是自己发出的红包
                                    //单聊,点击自己的红包,打开列表页面
                                    if (ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()) {
                                        showHongBao(pack);
                                    } else {
                                        //将同意点击改成已点击
                                        reflushData("0");
                                        ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                                    }
                                } else {
                                    //其他人的 红包,弹出红包窗口
                                    activityChat.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showHongBao(pack);
                                        }
                                    });
                                }
                            } else {
                                activityChat.show3SecondDimiss(down.errStr);
                            }
                        }
                    });
                }
            } else if (bean.itemType.equals("WD:FriendRequestMsg")) {
                //对方请求添加好友
                if (posBtn == 100) {
                    // Button 100 opens the profile of recId. recId must be numeric, because
                    // Integer.parseInt throws NumberFormatException for any other non-empty value.
                    if (!TextUtils.isEmpty(bean.recId))
                        ActivityUserProfile.goUserProfile(getContext(), Integer.parseInt(bean.recId));
                } else {
                    // An empty extra means the request is unanswered. Buttons 1 and 2 answer a
                    // friend request, 5 and 4 accept or reject a challenge (state 1 and 2), 10
                    // plays the video, and any other button opens the answer dialog.
                    if (TextUtils.isEmpty(bean.extra)) {
                        if (posBtn == 1) {
                            //同意好友请求
                            addFriendDo(bean, 1);
                        } else if (posBtn == 2) {
                            //拒绝好友请求
                            addFriendDo(bean, 2);
                        } else if (posBtn == 4) {
                            //拒绝挑战请求
                            confirmCommitTiaoZan(bean, 2);
                        } else if (posBtn == 5) {
                            //同意挑战请求
                            confirmCommitTiaoZan(bean, 1);
                        } else if (posBtn == 10) {
                            playVideo(bean);
                        } else {
                            activityChat.otherFriendClick(bean.msgId, bean.question, bean.toDoId, bean.sendIcon, bean.sendName, getString(R.string.hope_add_friend));
                        }
                    } else {
                        // An answered card tapped with button -1 shows one of two fixed messages,
                        // chosen by whether the extra is "1".
                        if (posBtn == -1) {
                            if (bean.extra.equals("1")) {
                                activityChat.show3SecondDimiss("该挑战已被你拒绝");
                            } else {
                                activityChat.show3SecondDimiss("该挑战已完成");
                            }
                        } else {
                            // For other buttons on an answered card, the sender sees the challenge
                            // result, and anyone else gets the same answer dialog as an unanswered
                            // card.
                            if (bean.sendId.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                                ActivityGroupChallengeResult.goResult(getContext(), bean.toDoId);
                            } else {
                                //有内容
                                activityChat.otherFriendClick(bean.msgId, bean.question, bean.toDoId, bean.sendIcon, bean.sendName, getString(R.string.hope_add_friend));
                            }
                        }
                    }
                }

            } else if (bean.itemType.endsWith("WD:ChallengeMsg")) {
                //对方 发出挑战请求,检测内容
                if (posBtn == 0) {
                    // Button 0 on an unanswered challenge opens a dialog. Type "4" uses the
                    // multi-person variant with a fixed prompt, and every other type passes the
                    // question as both the question and the prompt.
                    if (TextUtils.isEmpty(bean.extra)) {
                        if (bean.type.equals("4")) {
                            activityChat.otherFriendClickFight_more(bean.msgId, bean.question, bean.toDoId, bean.sendIcon, bean.sendName, "是否参与本次挑战？", bean.type, bean.sex);
                        } else {
                            activityChat.otherFriendClickFight(bean.msgId, bean.question, bean.toDoId, bean.sendIcon, bean.sendName, bean.question, bean.type, bean.sex);
                        }
                    } else {
                        // Once answered, type "3" only shows a fixed notice, while all other types
                        // open the group challenge result.
                        if (bean.type.equals("3")) {
                            activityChat.show3SecondDimiss("已处理");
                        } else {
                            ActivityGroupChallengeResult.goResult(getContext(), bean.toDoId);
                        }
                    }
                } else {
                    //进入查看
                    if (bean.type.equals("3")) {
                        //群聊答题,显示题目
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.question_layout, null);
                        TextView item_title = view.findViewById(R.id.item_title);
                        TextView item_content = view.findViewById(R.id.item_content);
                        Button btnCommit = view.findViewById(R.id.button_click);
                        ToolTextView.getInstance().setTextHanserBold(btnCommit);
                        item_title.setText("「挑战」");
                        btnCommit.setText(getString(R.string.fine));
                        item_content.setText(bean.question);
                        // The view must be set before showDialog so the dialog displays this
                        // layout. canOutSizeDimiss(true) lets a tap outside it close the dialog.
                        activityChat.setDialogView(view);
                        activityChat.showDialog();
                        activityChat.canOutSizeDimiss(true);
                        btnCommit.setOnClickListener(new View.OnClickListener() {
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
                // Sight (short video) messages play with the item's contentImg and video fields,
                // the same values playVideo uses.
                ActivityPlayVideo.playVideo(getContext(), bean.contentImg, bean.video);
            } else if (bean.itemType.endsWith("WD:SubmitChallengeMsg")) {
                if (posBtn == 1) {
                    // Type "5" approvals go to authDayEveryCommit with status "1" or "2". Every
                    // other type confirms the challenge through confirmCommitTiaoZan with state 1
                    // or 2.
                    if (bean.type.equals("5")) {
                        authDayEveryCommit(bean.toDoId, "1");
                    } else {
                        //同意挑战请求
                        confirmCommitTiaoZan(bean, 1);
                    }
                } else if (posBtn == 2) {
                    if (bean.type.equals("5")) {
                        authDayEveryCommit(bean.toDoId, "2");
                    } else {
                        //拒绝挑战请求
                        confirmCommitTiaoZan(bean, 2);
                    }
                } else if (posBtn == 3) {
                    playVideo(bean);
                } else if (posBtn == 6) {
                    //举报
                    if (bean.type.equals("5")) {
                        //每日授权审核视频,由发起人进行审核

                        UserInfo userInfo = ToolRongYun.getInstance().getUserInfo(ToolChat.getInstance().getGroupCreate());
                        if (userInfo != null) {
                            activityChat.accusation(userInfo.getName(), ToolChat.getInstance().getTagId(), userInfo.getPortraitUri().toString(), userInfo.getExtra());
                        } else {
                            activityChat.accusation(bean.sendName, ToolChat.getInstance().getTagId(), bean.sendIcon, "1");
                        }
                    } else {
                        // For other types in a group, the message's creator_id is reported. In a
                        // private chat, the chat target is reported. Each falls back to the card's
                        // sender when ToolRongYun has no cached UserInfo.
                        if (ToolChat.getInstance().isGroup()) {
                            UserInfo groupCreateForName = ToolRongYun.getInstance().getUserInfo(bean.creator_id);
                            if (groupCreateForName != null) {
                                activityChat.accusation(groupCreateForName.getName(), ToolChat.getInstance().getTagId(), groupCreateForName.getPortraitUri().toString(), groupCreateForName.getExtra());
                            } else {
                                activityChat.accusation(bean.sendName, ToolChat.getInstance().getTagId(), bean.sendIcon, "1");
                            }
                        } else {
                            //单聊,找到接收者举报
                            UserInfo userInfo = ToolRongYun.getInstance().getUserInfo(ToolChat.getInstance().getTagId());
                            if (userInfo != null) {
                                activityChat.accusation(userInfo.getName(), ToolChat.getInstance().getTagId(), userInfo.getPortraitUri().toString(), userInfo.getExtra());
                            } else {
                                activityChat.accusation(bean.sendName, ToolChat.getInstance().getTagId(), bean.sendIcon, "1");
                            }
                        }
                    }

                } else if (posBtn == 4) {
                    //挑战者举报
                    activityChat.accusation(bean.sendName, bean.sendId, bean.sendIcon, bean.sex);
                }
            } else if (bean.itemType.equals("RC:ImgMsg")) {
                // Image messages open a preview of contentImg.
                ActivityScImage.goPreview(getContext(), bean.contentImg);
            } else if (bean.itemType.equals("WD:SystemMsg")) {
                cardInvitationToDo(posBtn);
            } else if (bean.itemType.equals("RC:VcMsg")) {
                // Voice items get extra "1", written both through ToolRongYun here and again by
                // reflushData, which also updates the in-memory message and redraws the list.
                ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                reflushData("1");
            }
        }

        private void cardInvitationToDo(int posBtn) {
            // Button 0 opens the detail page, and button 3 opens it with the extra true flag for a
            // received approval. Button 1 approves with status 1, and button 2 rejects with status
            // 2.
            if (posBtn == 0) {
                //点击进入查看详情
                if (beanPosClick.toDoId.startsWith("c_")) {
                    ActivityCircleDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("c_", ""));
                } else if (beanPosClick.toDoId.startsWith("h_")) {
                    ActivityWDDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("h_", ""));
                } else if (beanPosClick.toDoId.startsWith("m_")) {
                    ActivityPartyDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("m_", ""));
                }
            } else if (posBtn == 3) {
                //接收到的批准申请查看详情
                if (beanPosClick.toDoId.startsWith("c_")) {
                    ActivityCircleDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("c_", ""), true);
                } else if (beanPosClick.toDoId.startsWith("h_")) {
                    ActivityWDDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("h_", ""), true);
                } else if (beanPosClick.toDoId.startsWith("m_")) {
                    ActivityPartyDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("m_", ""), true);
                }
            } else if (posBtn == 1) {
                if (beanPosClick.toDoId.startsWith("c_")) {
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
                } else if (beanPosClick.toDoId.startsWith("h_")) {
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
                } else if (beanPosClick.toDoId.startsWith("m_")) {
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
            } else if (posBtn == 2) {
                // Rejections set status 2. On success the card extra becomes "2", and the screen
                // stays open.
                if (beanPosClick.toDoId.startsWith("c_")) {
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
                } else if (beanPosClick.toDoId.startsWith("h_")) {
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
                } else if (beanPosClick.toDoId.startsWith("m_")) {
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
     * posBtn 1 counts as approval (type 1); every other value counts as refusal (type 0). The raw
     * posBtn is still what addUser sends to the server. For example, posBtn 2 sends 2 and, on
     * success, sets the extra to "0".
     */
    private void comSystemRequestMsg(String toDoId, String sendId, final int posBtn) {
        final int type;
        if (posBtn == 1) {
            type = 1;
        } else {
            type = 0;
        }
        // The prefix is checked in the order "m_", "h_", "c_", and each prefix is stripped to form
        // the id field. An id matching none of them sends nothing.
        if (toDoId.startsWith("m_")) {
            PackPartyReviewUp up = new PackPartyReviewUp();
            up.meeting_id = toDoId.replace("m_", "");
            up.addUser(sendId, posBtn);
            up.start(new PackWDReviewDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    if (down.reqSucc) {
                        if (type == 1) {
                            // On success the stored extra and the clicked card are both updated.
                            // The update uses beanPosClick and posClick as they stand when the
                            // reply arrives.
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                            reflushData("1");
                            adatperSession.notifyDataSetChanged();
                        } else {
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                            reflushData("0");
                            adatperSession.notifyDataSetChanged();
                        }
                    } else {
                        activityChat.show3SecondDimiss(down.errStr);
                    }
                }
            });
        } else if (toDoId.startsWith("h_")) {
            PackWDReviewUp up = new PackWDReviewUp();
            up.housetop_id = toDoId.replace("h_", "");
            up.addUser(sendId, posBtn);
            up.start(new PackWDReviewDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    if (down.reqSucc) {
                        if (type == 1) {
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                            reflushData("1");
                            adatperSession.notifyDataSetChanged();
                        } else {
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                            reflushData("0");
                            adatperSession.notifyDataSetChanged();
                        }
                    } else {
                        activityChat.show3SecondDimiss(down.errStr);
                    }
                }
            });
        } else if (toDoId.startsWith("c_")) {
            PackReviewUp up = new PackReviewUp();
            up.community_id = toDoId.replace("c_", "");
            up.addUser(sendId, posBtn);
            up.start(new PackReviewDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    if (down.reqSucc) {
                        if (type == 1) {
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                            reflushData("1");
                            adatperSession.notifyDataSetChanged();
                        } else {
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                            reflushData("0");
                            adatperSession.notifyDataSetChanged();
                        }
                    } else {
                        activityChat.show3SecondDimiss(down.errStr);
                    }
                }
            });
        }
    }

    /**
     * Adapter position of the last tapped card. reflushData and SuperEvent write to this index,
     * and checkKouLingInput starts its scan here.
     */
    private int posClick = 0;

    /**
     * Builds a new full-screen popup for one red packet state. Status "0" means unclaimed, "1"
     * claimed, "2" shows the server message, and any other value shows the "packet finished" text.
     * Type rules and the clicked item's extra then adjust which buttons show.
     */
    private void showHongBao(PackRedPackStateDown redPackState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_pop_hongbao, null);
        popupWindowRedPack = new PopupWindow(getContext());
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        rootPopLayout = view.findViewById(R.id.rootPopLayout);
        contentLayout = view.findViewById(R.id.contentLayoutRedPack);
        hongbao_open = view.findViewById(R.id.hongbao_open);
        hongbao_history = view.findViewById(R.id.hongbao_history);
        openHongBaoMoeny = view.findViewById(R.id.openHongBaoMoeny);
        ToolTextView.getInstance().setTextDidot(openHongBaoMoeny);
        whoHongBaoText = view.findViewById(R.id.whoHongBaoText);
        hongbaoRemark = view.findViewById(R.id.hongbaoRemark);
        user_icon = view.findViewById(R.id.user_icon);
        hongbao_company = view.findViewById(R.id.hongbao_company);
        hongbaoRemark.setText(redPackState.remark + "");
        // Amount, unit and history views start hidden, and each status branch turns on only the
        // ones it needs.
        openHongBaoMoeny.setVisibility(View.GONE);
        hongbao_company.setVisibility(View.GONE);
        hongbao_history.setVisibility(View.GONE);
        //未领取
        if (redPackState.status.equals("0")) {
            hongbao_open.setVisibility(View.VISIBLE);
            // Unclaimed amounts are formatted through ToolSys.changeMoney, while the claimed
            // branch below shows redPackState.money unformatted.
            openHongBaoMoeny.setText(ToolSys.changeMoney(redPackState.money));
            openHongBaoMoeny.setVisibility(View.VISIBLE);
            hongbao_company.setVisibility(View.VISIBLE);
            //口令红包
            if (beanPosClick.type.equals("3")) {
                //开红包或者领口令红包
                if (checkKouLingInput(redPackState.password)) {
                    hongbao_open.setImageResource(R.mipmap.icon_hongbao_kai);
                } else {
                    hongbao_open.setImageResource(R.mipmap.icon_hongbao_ling);
                }
            } else if (beanPosClick.type.equals("4") && beanPosClick.sendId.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                hongbao_open.setVisibility(View.GONE);
                hongbao_history.setVisibility(View.VISIBLE);
            }
        } else if (redPackState.status.equals("1")) {
            //已领取
            hongbao_open.setVisibility(View.GONE);
            openHongBaoMoeny.setVisibility(View.VISIBLE);
            hongbao_company.setVisibility(View.VISIBLE);
            openHongBaoMoeny.setText(redPackState.money);
            hongbao_history.setVisibility(View.VISIBLE);
        } else if (redPackState.status.equals("2")) {
            //显示文案
            openHongBaoMoeny.setVisibility(View.GONE);
            hongbao_open.setVisibility(View.GONE);
            hongbao_company.setVisibility(View.GONE);
            hongbaoRemark.setText(redPackState.message + "");
            hongbao_history.setVisibility(View.VISIBLE);
        } else {
            //已领完
            openHongBaoMoeny.setVisibility(View.GONE);
            hongbao_open.setVisibility(View.GONE);
            hongbaoRemark.setText(getString(R.string.redPackOver));
            hongbao_history.setVisibility(View.VISIBLE);
            hongbao_company.setVisibility(View.GONE);
        }
        // The sender's avatar is loaded with a circle crop, showing default_man while loading and
        // default_man_err on failure.
        Glide.with(getContext())
                .load(redPackState.avatar)
                .apply(new RequestOptions().transform(new CircleCrop()))
                .error(R.mipmap.default_man_err)
                .placeholder(R.mipmap.default_man)
                .into(user_icon);
        // Both branches set the same title. Only for other people's packets does an extra of "0"
        // also hide the open button, so a handled packet cannot be opened again.
        if (beanPosClick.sendId.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
            whoHongBaoText.setText(beanPosClick.title);
        } else {
            whoHongBaoText.setText(beanPosClick.title);
            if (!TextUtils.isEmpty(beanPosClick.extra) && beanPosClick.extra.equals("0")) {
                hongbao_open.setVisibility(View.GONE);
            }
        }
        // A background drawable is set along with outside-touchable, so the window receives
        // touches outside its content.
        popupWindowRedPack.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.temp_0)));
        popupWindowRedPack.setContentView(view);
        popupWindowRedPack.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowRedPack.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowRedPack.setOutsideTouchable(true);
        // The root and content layouts both use popOnClick, but only the root has a case there. A
        // tap on the content is therefore consumed without closing the popup, while a tap on the
        // surrounding area closes it.
        rootPopLayout.setOnClickListener(popOnClick);
        contentLayout.setOnClickListener(popOnClick);
        hongbao_open.setOnClickListener(popOnClick);
        hongbao_history.setOnClickListener(popOnClick);
        // The popup is anchored to this fragment's root view, so getView must be non-null when
        // this runs.
        popupWindowRedPack.showAtLocation(getView(), Gravity.CENTER, 0, 0);

    }

    private View.OnClickListener popOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //打开
                case R.id.hongbao_open:
                    // The popup is dismissed before any branch runs, so a failed password check or
                    // a request error leaves no popup showing.
                    popupWindowRedPack.dismiss();
                    if (beanPosClick.type.equals("3")) {
                        // For type "3", the server request is sent only if the current user has
                        // already sent the password text (remark). Otherwise a toast quoting it
                        // appears and the click ends.
                        if (!checkKouLingInput(beanPosClick.remark)) {
                            //点击打开本包提示
                            activityChat.show3SecondDimiss("输入「" + beanPosClick.remark + "」领取红包");
                            break;
                        }
                    }
                    // Type "4" packets never reach the generic open path below. The sender goes to
                    // the history list, and anyone else opens the packet with the current latitude
                    // and longitude from ConfigInfo.
                    if (beanPosClick.type.equals("4")) {
                        //判断是不是自己
                        if (beanPosClick.sendId.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                            //打开红包列表
                            reflushData("0");
                            ActivityHongBaoHistory.toHongBaoHistory(getContext(), "" + beanPosClick.toDoId, beanPosClick.type);
                        } else {
                            //请求打开红包
                            activityChat.showProgressDialog();
                            PackRedPackOpenBDUp up = new PackRedPackOpenBDUp();
                            up.give_redbag_id = beanPosClick.toDoId;
                            up.lat = ConfigInfo.getInstance().getLat();
                            up.lon = ConfigInfo.getInstance().getLng();
                            up.start(new PackRedPackOpenBDDown(), new HttpRunable.HttpListener() {
                                @Override
                                public void result(PackHttpDown down) {
                                    // The progress dialog shown before the request is dismissed
                                    // first in the callback, whatever the result.
                                    activityChat.dimissProgress();
                                    if (down.reqSucc) {
                                        //停止,切换 界面红包列表
                                        reflushData("0");
                                        ActivityHongBaoHistory.toHongBaoHistory(getContext(), "" + beanPosClick.toDoId, beanPosClick.type);
                                    } else {
                                        activityChat.show3SecondDimiss(down.errStr);
                                    }
                                }
                            });
                        }
                        break;
                    }
                    popupWindowRedPack.dismiss();
                    // 如果是自己的红包,并且是本人点击的"每日红包"则进入红包列表
                    //普通红包,
                    if (beanPosClick.type.equals("1")
                            && beanPosClick.sendId.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)
                            && "「每日红包」".equals(beanPosClick.content)) {
                        reflushData("0");
                        ActivityHongBaoHistory.toHongBaoHistory(getContext(), "" + beanPosClick.toDoId, beanPosClick.type);
                        break;
                    }
                    //请求打开红包
                    activityChat.showProgressDialog();
                    PackRedPackOpenUp up = new PackRedPackOpenUp();
                    up.give_redbag_id = beanPosClick.toDoId;
                    // All remaining packets open through PackRedPackOpenUp, with the card's remark
                    // sent as the password field.
                    up.password = beanPosClick.remark;
                    up.start(new PackRedPackOpenDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            activityChat.dimissProgress();
                            if (down.reqSucc) {
                                //停止,切换 界面红包列表
                                reflushData("0");
                                ActivityHongBaoHistory.toHongBaoHistory(getContext(), "" + beanPosClick.toDoId, beanPosClick.type);
                            } else {
                                activityChat.show3SecondDimiss(down.errStr);
                            }
                        }
                    });
                    break;
                case R.id.hongbao_history:
                    //跳转到历史界面
                    popupWindowRedPack.dismiss();
                    // Opening the history marks the card "0" first, so later taps on it go
                    // straight to history through the extra check in itemClick.
                    reflushData("0");
                    ActivityHongBaoHistory.toHongBaoHistory(getContext(), "" + beanPosClick.toDoId, beanPosClick.type);
                    popupWindowRedPack.dismiss();
                    break;
                case R.id.rootPopLayout:
                    // The null check guards the root tap, though this listener is attached only
                    // after the popup is created.
                    if (popupWindowRedPack != null)
                        popupWindowRedPack.dismiss();
                    break;
            }
        }
    };

    /**
     * Lets the host's back handling close the red packet popup first. It returns true only when a
     * showing popup was dismissed.
     */
    public boolean fraOnBackPressed() {
        if (popupWindowRedPack != null && popupWindowRedPack.isShowing()) {
            popupWindowRedPack.dismiss();
            return true;
        }
        return false;
    }

    /**
     * 从点击位置开始检查本人发送的文字
     *
     * @return 是否获取口令红包
     */
    public boolean checkKouLingInput(String kouling) {
        // An empty password never matches. A start index past the item count returns false, and an
        // index equal to the count also returns false because the loop body never runs.
        if (TextUtils.isEmpty(kouling)) return false;
        //这里进行判断是否是本人发送口令了
        if (posClick > adatperSession.getCount()) return false;
        // Scans from the tapped position to the end for a TextMessage equal to the password and
        // sent by the current user. For example, with posClick 5 and 8 items, positions 5, 6 and 7
        // are checked.
        for (int i = posClick; i < adatperSession.getCount(); i++) {
            UIMessage item = adatperSession.getItem(i);
            LogUtil.i("znh_comp_item", "@@@ comp start @@@@" + item.getSenderUserId());
            MessageContent messageContent = item.getMessage().getContent();
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;//text 消息
                LogUtil.i("znh_comp_item", "@@@is Txt=" + textMessage.getContent());
                if (textMessage.getContent().equals(kouling)) {
                    if (item.getSenderUserId().equals("" + ConfigInfo.getInstance().getUserInfo().user_id))
                        return true;
                }
            }
        }
        return false;
    }

    private void reflushData(String txt) {
        // Updates three places in order: the extra on the adapter's in-memory message at posClick,
        // the stored extra for beanPosClick.msgId through ToolRongYun, and then a redraw. posClick
        // must still be a valid adapter index.
        adatperSession.getItem(posClick).getMessage().setExtra(txt);
        ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, txt);
        adatperSession.notifyDataSetChanged();
    }

    private void confirmCommitTiaoZan(final ItemTalk item, final int state) {
        activityChat.showProgressDialog();
        PackFightConfirmUp up = new PackFightConfirmUp();
        up.fight_detail_id = item.toDoId;
        up.auditing_status_id = state;
        up.start(new PackFightConfirmDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                activityChat.dimissProgress();
                applyFriendDetailWidth(down, state);
            }
        });
    }

    /**
     * 更新消息的 extra 状态
     */
    @Subscribe
    public void itemDetail(EventDetail e) {
        // An empty ext is stored as "1". The value is written both for e.msgId and, through
        // reflushData, for the last tapped card at posClick.
        if (TextUtils.isEmpty(e.ext)) {
            ToolRongYun.getInstance().setMsgeExtra(e.msgId, "1");
            reflushData("1");
        } else {
            ToolRongYun.getInstance().setMsgeExtra(e.msgId, e.ext);
            reflushData(e.ext);
        }
    }

    private void applyFriendDetailWidth(PackHttpDown down, int state) {
        // This handler is shared by friend and challenge answers. Success with state 1 marks the
        // card "1", and any other state marks it "0". For a type "2" rejection, an EventAddFreind
        // with state "2", the target id and the chat type is also posted.
        if (down.reqSucc) {
            if (state == 1) {
                ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                reflushData("1");
                if (beanPosClick.type.equals("2")) {
                    //答题模式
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
            // A failure with code -9 goes to showEmptyMoney. Every other failure shows the
            // server's error text.
            if (down.code == -9) {
                activityChat.showEmptyMoney();
            } else {
                activityChat.show3SecondDimiss(down.errStr);
            }
        }
    }

    public void addFriendDo(ItemTalk itemTalk, final int state) {
        activityChat.showProgressDialog();
        // Type "1" cards answer a friend request through PackFriendDoUp using the sender's id.
        // Every other type is answered as a challenge through confirmCommitTiaoZan.
        if (itemTalk.type.equals("1")) {
            //好友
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
            //答题模式
            confirmCommitTiaoZan(itemTalk, state);
        }
    }


    @Subscribe
    public void SuperEvent(WDMsg wdMsg) {
        // The reset applies only when the event's id matches the last tapped card. That makes
        // SuperTruthMsg's own post update the tapped item, while events for other messages are
        // ignored.
        if (wdMsg.getMsgId() == beanPosClick.msgId) {
            //已提交后，设置为0
            adatperSession.getItem(posClick).getMessage().setExtra("0");
            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
            adatperSession.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("znh_fragment_result", requestCode + "%%%" + resultCode);
        // Picker results arrive under "key_images". Any other request code, and a picker result
        // that is not RESULT_OK, goes to MyPluginCammer.takePhoto.
        if (requestCode == MyPluginPic.toSelectPic && resultCode == Activity.RESULT_OK) {
            ArrayList<ImageBean> resultList = data.getParcelableArrayListExtra("key_images");
            if (resultList != null && resultList.size() > 0) {
                for (ImageBean item : resultList) {
                    // Items with a positive duration are sent as video and the rest as images. The
                    // cast applies before the division, so a duration of 12500 becomes 12 passed
                    // to setVideo.
                    if (item.getDuration() > 0) {
                        String filePath = item.getPath();
                        long duration = item.getDuration();
                        ToolRongYun.getInstance().setVideo(item.getVideoThumbnail(), filePath, (int) duration / 1000);
                    } else {
                        String path = item.getPath();
                        ToolRongYun.getInstance().senImageView(path);
                    }
                }
            }
        } else {
            MyPluginCammer.takePhoto(requestCode, resultCode, data);
        }

    }

    /**
     * 同意 视频通过
     *
     * @param fight_everyday_detail_id
     * @param state                    1 通过 2打回
     */
    public void authDayEveryCommit(String fight_everyday_detail_id, final String state) {
        // No progress dialog is shown for this request. A failure shows the error and leaves the
        // card unchanged.
        PackAuthDayTaskUp authDayTaskUp = new PackAuthDayTaskUp();
        authDayTaskUp.status = state;
        authDayTaskUp.fight_everyday_detail_id = fight_everyday_detail_id;
        authDayTaskUp.start(new PackAuthDayTaskDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                if (!down.reqSucc) {
                    activityChat.show3SecondDimiss(down.errStr);
                    return;
                }
                // Status "1" marks the card "1" and, for type "2", calls checkBtnLayout. Any other
                // status marks the card "0".
                if (state.equals("1")) {
                    ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                    reflushData("1");
                    if (beanPosClick.type.equals("2")) {
                        //答题模式
                        checkBtnLayout();
                    }
                } else {
                    ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                    reflushData("0");
                }
            }
        });
    }

    private void checkBtnLayout() {
    }
}
