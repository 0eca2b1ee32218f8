/*
 * Shows the world chat history inside ActivityWorldChat as a RecyclerView list and turns taps on
 * message rows into actions: opening red packets, answering friend, challenge and join requests,
 * and opening detail, video or image screens. msgList is an ArrayList filled from ToolRongYun's
 * world list and sorted by ListChatTime, and the adapter draws that same list object, so every
 * change to it needs an adapter notify on the UI thread. Events from the app-wide EventBus append
 * or reload rows, scroll to the end and mark handled messages. A tap first records the row in
 * beanPosClick and posClick, and later server callbacks and the red packet popup read those two
 * fields and write the outcome back through reflushData. Setup follows the lifecycle: onAttach
 * keeps the host, onCreateView registers on both buses, and onActivityCreated builds the list, its
 * data and its listeners.
 */
package com.valtenix.activity.chat_world;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.valtenix.activity.party_detail.ActivityPartyDetail;
import com.valtenix.activity.red_pack_history.ActivityHongBaoHistory;
import com.valtenix.activity.sc_img.ActivityScImage;
import com.valtenix.activity.trueordare.ActivityTrueOrDareResult;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.activity.video.ActivityPlayVideo;
import com.valtenix.activity.wd_detail.ActivityWDDetail;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.event.EventChatHitAdd;
import com.valtenix.util_pack.event.EventChatMoveLast;
import com.valtenix.util_pack.event.EventDetail;
import com.valtenix.util_pack.event.EventReflushWorld;
import com.valtenix.util_pack.event.EventSoftBoxChange;
import com.valtenix.util_pack.event.WDMsg;
import com.valtenix.util_pack.pack_http.apply_to_join.PackApplyDetailDown;
import com.valtenix.util_pack.pack_http.apply_to_join.PackCircleApplyDetailUp;
import com.valtenix.util_pack.pack_http.apply_to_join.PackPartyApplyDetailUp;
import com.valtenix.util_pack.pack_http.apply_to_join.PackWDApplyDetailUp;
import com.valtenix.util_pack.pack_http.fight_confirm.PackFightConfirmDown;
import com.valtenix.util_pack.pack_http.fight_confirm.PackFightConfirmUp;
import com.valtenix.util_pack.pack_http.friend_do.PackFriendDoDown;
import com.valtenix.util_pack.pack_http.friend_do.PackFriendDoUp;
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
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.rongyun.act_roof_chat.ListenerHistory;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolSys;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FraWorldChatHistory extends Fragment {

    /**
     * Pull-to-refresh wrapper, found in the host activity's layout in initEvent rather than in
     * this fragment's view.
     */
    private SwipeRefreshLayout refresh_view;
    /**
     * Host activity, cast in onAttach; it supplies dialogs, progress, short messages through
     * show3SecondDimiss, navigation and the isShowBox flag used for auto-scroll.
     */
    private ActivityWorldChat activityChat;
    /**
     * Adapter built in initData over msgList itself, so it sees every add, clear and setExtra made
     * here once it is notified.
     */
    private AdatperWorldTalk adatperTalk;
    private RecyclerView userTalkHistory;
    /**
     * Row last tapped in the click listener; review, confirm and red packet callbacks and the
     * popup read it when they run, not when the request was sent, so a later tap on another row
     * changes which message they update.
     */
    private ItemTalk beanPosClick;
    /**
     * Adapter position of that row, used as the index into msgList and into ToolRongYun's world
     * list by reflushData, and as the start of the search in checkKouLingInput.
     */
    private int posClick = 0;
    /**
     * Vertical manager created in initView; every auto-scroll in this class goes through it.
     */
    private LinearLayoutManager layoutManager;
    private View root_view;
    /**
     * Rows shown by the adapter, ordered by ListChatTime at load; null until initData runs.
     */
    private List<Message> msgList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        activityChat = (ActivityWorldChat) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_chat_history, container, false);
        root_view = view.findViewById(R.id.root_view);
        // Subscribes the @Subscribe methods below to the app-wide bus; undone in onDestroy.
        EventBus.getDefault().register(this);
        // A separate registration on the event bus held by Rong's context, also undone in
        // onDestroy.
        RongContext.getInstance().getEventBus().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both buses are left so neither keeps delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        RongContext.getInstance().getEventBus().unregister(this);
    }

    /**
     * Handles world list updates: an EventReflushWorld whose msg is "-1" reloads the whole list,
     * and any other value appends ref.message as one new row.
     */
    @Subscribe
    public void reflushChatWorldHistory(final EventReflushWorld ref) {
        // Logs the row count on the posting thread before the UI work is queued.
        LogUtil.i("znh_chat_world", "收到消息刷新列表" + msgList.size());
        // List and adapter are changed together, so the work is posted to the UI thread.
        activityChat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("znh_chat_world", "world notification "+msgList.size());
                // equals is called on ref.msg, so a null msg throws NullPointerException.
                if (ref.msg.equals("-1")) {
                    msgList.clear();
                    // The reload copies ToolRongYun's world list as it comes, without the
                    // ListChatTime sort that initData applies.
                    msgList.addAll(ToolRongYun.getInstance().getWorldList());
                    // setData receives the same msgList object the adapter was built with.
                    adatperTalk.setData(msgList);
                    adatperTalk.notifyDataSetChanged();
                    // After a reload the list always jumps to the newest row; with an empty list
                    // the position is -1.
                    layoutManager.scrollToPosition(msgList.size() - 1);
                } else {
                    boolean moveToButtom = true;
                    // The reader counts as near the end when the last visible row is within five
                    // of the last index, measured before the new row is added. For example, with
                    // 40 rows, a last visible position of 30 is below 35 and gives no auto-scroll,
                    // while 36 scrolls.
                    if (layoutManager.findLastVisibleItemPosition() < msgList.size() - 5) {
                        moveToButtom = false;
                    }
                    // The new message is appended at the end without re-sorting by time.
                    msgList.add(ref.message);
                    adatperTalk.notifyDataSetChanged();
                    // An open input box forces the scroll even when the reader has scrolled up.
                    if (moveToButtom || activityChat.isShowBox) {
                        layoutManager.scrollToPosition(msgList.size() - 1);
                    }
                }
            }
        });
    }

    /**
     * Reacts to the input box opening or closing with the same five-row rule: it scrolls to the
     * newest row if the reader is near the end, or whenever change.isShow is true. Example: 20
     * rows, last visible 10 (below 15) and the box closing leaves the position alone.
     */
    @Subscribe
    public void showSoftBox(EventSoftBoxChange change) {
        boolean moveToButtom = true;
        if (layoutManager.findLastVisibleItemPosition() < msgList.size() - 5) {
            moveToButtom = false;
        }
        if (moveToButtom || change.isShow) {
            layoutManager.scrollToPosition(msgList.size() - 1);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initData needs the RecyclerView and layoutManager from initView, and
        // initEvent's refresh listener uses the adapter made in initData.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        // The list view is looked up in the activity's layout, not in the view this fragment
        // inflated, so the host layout must contain userTalkHistory.
        userTalkHistory = (RecyclerView) getActivity().findViewById(R.id.userTalkHistory);
        userTalkHistory.setLayoutManager(layoutManager);
    }

    private void initData() {
        msgList = new ArrayList<>();
        // msgList is its own ArrayList, so adding or clearing rows here leaves ToolRongYun's list
        // unchanged. The Message objects themselves are shared references.
        msgList.addAll(ToolRongYun.getInstance().getWorldList());
        LogUtil.i("znh_chat_world", "world notification "+msgList.size());
        // Sorted with ListChatTime once, before the adapter is built.
        Collections.sort(msgList, new ListChatTime());
        adatperTalk = new AdatperWorldTalk(getContext(), msgList, clickListener);
        userTalkHistory.setAdapter(adatperTalk);
        // Declares that adapter changes do not change the RecyclerView's own size.
        userTalkHistory.setHasFixedSize(true);
        // Scrolls to the last row using the source list's size, which equals msgList's size right
        // after the copy. An empty list gives -1, RecyclerView.NO_POSITION.
        layoutManager.scrollToPosition(ToolRongYun.getInstance().getWorldList().size() - 1);
    }

    private void initEvent() {
        // Also taken from the activity's layout rather than this fragment's view.
        refresh_view = (SwipeRefreshLayout) getActivity().findViewById(R.id.refresh_view);
        refresh_view.setRefreshing(false);
        refresh_view.setProgressBackgroundColorSchemeResource(android.R.color.white);
        refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once. A pull asks the host to reflushCheckFight and rebinds
                // all rows, but loads no older history.
                refresh_view.setRefreshing(false);
                activityChat.reflushCheckFight();
                adatperTalk.notifyDataSetChanged();
            }
        });
        userTalkHistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event on the list, each move of a drag included, posts
                // EventChatHitAdd(true). Returning false lets scrolling and row clicks work as
                // usual.
                EventBus.getDefault().post(new EventChatHitAdd(true));
                return false;
            }
        });
    }

    @Subscribe
    public void moveLast(EventChatMoveLast last) {
        // The null check covers events that arrive before initView has created the manager.
        if (layoutManager != null) {
            layoutManager.scrollToPosition(msgList.size() - 1);
        }
    }

    /**
     * Records the handled state ret for the tapped row in three places: the Message at posClick in
     * msgList, the stored message found by beanPosClick.msgId, and the entry at the same index in
     * ToolRongYun's world list. It then redraws that row. It relies on beanPosClick and posClick
     * from the last tap, and on posClick being a valid index in both lists.
     */
    private void reflushData(String ret) {
        msgList.get(posClick).setExtra(ret);
        ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, ret);
        ToolRongYun.getInstance().setWorldExt(posClick, ret);
        adatperTalk.notifyItemChanged(posClick);
    }

    /**
     * Marks every row whose message id equals event.msgId as "1" in memory, in storage and in the
     * world list, redrawing all rows on each match; an id not in the list changes nothing.
     */
    @Subscribe
    public void reflushData(EventDetail event) {
        for (int i = 0; i < msgList.size(); i++) {
            if (msgList.get(i).getMessageId() == event.msgId) {
                msgList.get(i).setExtra("1");
                ToolRongYun.getInstance().setMsgeExtra(event.msgId, "1");
                ToolRongYun.getInstance().setWorldExt(i, "1");
                adatperTalk.notifyDataSetChanged();
            }
        }
    }

    /**
     * Routes a row tap by the message's itemType, where type tells which action on the row was
     * chosen and means different things in each branch. Some branches compare with equals and
     * others with endsWith, which also matches any itemType that only ends with that text.
     */
    private ListenerHistory clickListener = new ListenerHistory() {
        @Override
        public void itemClick(int type, int pos, ItemTalk item) {
            // Saved before any branch, so reflushData, the HTTP callbacks and the red packet popup
            // act on this row.
            beanPosClick = item;
            posClick = pos;

            if (item.itemType.equals("RC:TxtMsg")) {
                //消息不做处理
            } else if (item.itemType.equals("WD:GetPositionMsg")) {
                //共享位置
                activityChat.sendLocationPos(beanPosClick.msgId + "", beanPosClick.toDoId, beanPosClick.sendName, beanPosClick.money);
                // Sharing the location marks the row "0" at once, without waiting for any reply.
                reflushData("0");
            } else if (item.itemType.equals("WD:SystemRequestMsg")) { //拉入群申请消息
                // The tap type is passed on as the review state sent to the server.
                comSystemRequestMsg(item.toDoId, item.sendId, type);
            } else if (item.itemType.equals("WD:SuperTruthMsg")) { //超级真心话消息
                if (type == 0) {
                    // For type 0 this posts WDMsg, which SuperEvent in this fragment receives to
                    // mark the row "0", then opens the result screen.
                    EventBus.getDefault().post(new WDMsg(beanPosClick.msgId));
                    ActivityTrueOrDareResult.goResult(getContext(), beanPosClick.toDoId);
                } else {
                    // For other types, an extra of "0" means the row was already handled, so the
                    // result opens. Any other extra, null included, asks the host for the answer
                    // dialog.
                    if (beanPosClick.extra != null && beanPosClick.extra.equals("0")) {
                        ActivityTrueOrDareResult.goResult(getContext(), beanPosClick.toDoId);
                    } else {
                        activityChat.showSurerTalk(beanPosClick.msgId, beanPosClick.toDoId);
                    }
                }
            } else if (item.itemType.endsWith("WD:RedPacketMsg")) {  //红包消息
                // An extra of "0" goes straight to the history screen; otherwise the packet state
                // is fetched before anything is shown.
                if (beanPosClick.extra != null && beanPosClick.extra.equals("0")) {
                    ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                } else {
                    PackRedPackStateUp up = new PackRedPackStateUp();
                    up.give_redbag_id = item.toDoId;
                    up.start(new PackRedPackStateDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown ret) {
                            // The reply is cast to the type passed as the first argument of start.
                            final PackRedPackStateDown redPackBack = ((PackRedPackStateDown) ret);
                            if (ret.reqSucc) {
                                // customer_id is compared as text with the current user id. On a
                                // match, a group or world chat still shows the popup, while any
                                // other chat marks the row "0" and opens the history.
                                if (redPackBack.customer_id.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                                    if (ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()) {
                                        showHongBao(redPackBack);
                                    } else {
                                        reflushData("0");
                                        ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                                    }
                                } else {
                                    // For any other user the popup is built on the UI thread.
                                    activityChat.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showHongBao(redPackBack);
                                        }
                                    });
                                }
                            } else {
                                // A failed state request shows the server's error text and leaves
                                // the row unchanged.
                                activityChat.show3SecondDimiss(ret.errStr);
                            }
                        }
                    });
                }
            } else if (item.itemType.equals("WD:FriendRequestMsg")) {
                //好友申请消息
                if (type == 100) {
                    // Type 100 opens the profile of recId when it is present; Integer.parseInt
                    // throws NumberFormatException if recId is not a whole number.
                    if (!TextUtils.isEmpty(item.recId))
                        ActivityUserProfile.goUserProfile(getContext(), Integer.parseInt(item.recId));
                } else {
                    // An empty extra means the request is still open, so the tap type picks the
                    // action: 1 and 2 go to addFriendDo with that state, 4 and 5 confirm with
                    // state 2 and 1, 10 plays the attached video, and any other type asks the host
                    // to show the request.
                    if (TextUtils.isEmpty(item.extra)) {
                        if (type == 1) {
                            addFriendDo(item, 1);
                        } else if (type == 2) {
                            addFriendDo(item, 2);
                        } else if (type == 4) { //拒绝
                            confirmCommitTiaoZan(item, 2);
                        } else if (type == 5) {
                            confirmCommitTiaoZan(item, 1);
                        } else if (type == 10) { //视频播放
                            playVideo(item);
                        } else {
                            activityChat.otherFriendClick(item.msgId, item.question, item.toDoId, item.sendIcon, item.sendName, getString(R.string.hope_add_friend));
                        }
                    } else {
                        // Once the row has an extra, the sender sees the challenge result and
                        // anyone else sees the request view again.
                        if (item.sendId.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                            ActivityGroupChallengeResult.goResult(getContext(), item.toDoId);
                        } else {
                            activityChat.otherFriendClick(item.msgId, item.question, item.toDoId, item.sendIcon, item.sendName, getString(R.string.hope_add_friend));
                        }
                    }
                }
            } else if (item.itemType.endsWith("WD:ChallengeMsg")) {
                // Type 0 with an empty extra offers to join: item.type "4" calls
                // otherFriendClickFight_more with a fixed prompt, and every other item.type passes
                // the question as the prompt. With an extra set, the result screen opens.
                if (type == 0) {
                    if (TextUtils.isEmpty(item.extra)) {
                        if (item.type.equals("4")) {
                            activityChat.otherFriendClickFight_more(item.msgId, item.question, item.toDoId,
                                    item.sendIcon, item.sendName, "是否参与本次挑战？", item.type, item.sex);
                        } else {
                            activityChat.otherFriendClickFight(item.msgId, item.question, item.toDoId,
                                    item.sendIcon, item.sendName, item.question, item.type, item.sex);
                        }
                    } else {
                        ActivityGroupChallengeResult.goResult(getContext(), item.toDoId);
                    }
                } else {
                    // For other tap types, item.type "3" shows the question in a host dialog with
                    // one confirm button, and every other item.type opens the result screen.
                    if (item.type.equals("3")) {
                        View fraBetchLayout = LayoutInflater.from(getContext()).inflate(R.layout.question_layout, null);
                        TextView item_title = (TextView) fraBetchLayout.findViewById(R.id.item_title);
                        TextView item_content = (TextView) fraBetchLayout.findViewById(R.id.item_content);
                        Button button_click = (Button) fraBetchLayout.findViewById(R.id.button_click);
                        ToolTextView.getInstance().setTextHanserBold(button_click);
                        item_title.setText("「挑战」");
                        button_click.setText(getString(R.string.fine));
                        item_content.setText(item.question);

                        // The dialog content is set before it is shown; canOutSizeDimiss(true)
                        // lets a tap outside close it as well as the button.
                        activityChat.setDialogView(fraBetchLayout);
                        activityChat.showDialog();
                        activityChat.canOutSizeDimiss(true);
                        button_click.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activityChat.hitDialog();
                            }
                        });
                    } else {
                        ActivityGroupChallengeResult.goResult(getContext(), item.toDoId);
                    }
                }
            } else if (item.itemType.endsWith("RC:SightMsg")) {
                ActivityPlayVideo.playVideo(getContext(), item.contentImg, item.video);
            } else if (item.itemType.endsWith("WD:SubmitChallengeMsg")) {
                if (type == 1) {
                    confirmCommitTiaoZan(item, 1);
                } else if (type == 2) {
                    confirmCommitTiaoZan(item, 2);
                } else if (type == 3) {
                    playVideo(item);
                } else if (type == 6) {
                    // Cached Rong user info is used when present. Without it, the report uses the
                    // message's sender name and icon with "1" as the extra.
                    UserInfo info = ToolRongYun.getInstance().getUserInfo(ToolChat.getInstance().getTagId());
                    if (info != null) {
                        activityChat.accusation(info.getName(), ToolChat.getInstance().getTagId(), info.getPortraitUri().toString(), info.getExtra());
                    } else {
                        activityChat.accusation(item.sendName, ToolChat.getInstance().getTagId(), item.sendIcon, "1");
                    }
                } else if (type == 4) {
                    activityChat.accusation(item.sendName, item.sendId, item.sendIcon, item.sex);
                }

            } else if (item.itemType.equals("RC:ImgMsg")) {
                //图片预览
                ActivityScImage.goPreview(getContext(), item.contentImg);
            } else if (item.itemType.equals("WD:SystemMsg")) {  //邀请信息
                // Invitation cards are handled by cardInvitationToDo, which reads the beanPosClick
                // set above.
                cardInvitationToDo(type);
            } else if (item.itemType.equals("RC:VcMsg")) {
                // Tapped voice messages are marked "1". reflushData then writes the same value to
                // storage again and updates the list row and the world entry.
                ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, 1 + "");
                reflushData("1");
            }
        }

        private void cardInvitationToDo(int type) {
            if (type == 0) {
                //点击查看
                if (beanPosClick.toDoId.startsWith("c_")) {
                    ActivityCircleDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("c_", ""));
                } else if (beanPosClick.toDoId.startsWith("h_")) {
                    ActivityWDDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("h_", ""));
                } else if (beanPosClick.toDoId.startsWith("m_")) {
                    ActivityPartyDetail.startToDetail(getContext(), beanPosClick.toDoId.replace("m_", ""));
                }
            } else if (type == 1) {
                //同意
                if (beanPosClick.toDoId.startsWith("c_")) {
                    PackCircleApplyDetailUp up = new PackCircleApplyDetailUp();
                    up.status = 1;
                    up.community_id = beanPosClick.toDoId.replace("c_", "");
                    up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown ret) {
                            if (ret.reqSucc) {
                                reflushData("1");
                                activityChat.finish();
                                ActivityChatNew.toChatGroup(getContext(), beanPosClick.toDoId, "");
                            } else {
                                activityChat.show3SecondDimiss(ret.errStr);
                            }
                        }
                    });
                } else if (beanPosClick.toDoId.startsWith("h_")) {
                    PackWDApplyDetailUp up = new PackWDApplyDetailUp();
                    up.status = 1;
                    up.housetop_id = beanPosClick.toDoId.replace("h_", "");
                    up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown ret) {
                            if (ret.reqSucc) {
                                reflushData("1");
                                activityChat.finish();
                                ActivityChatNew.toChatGroup(getContext(), beanPosClick.toDoId, "");
                            } else {
                                activityChat.show3SecondDimiss(ret.errStr);
                            }
                        }
                    });
                } else if (beanPosClick.toDoId.startsWith("m_")) {
                    PackPartyApplyDetailUp up = new PackPartyApplyDetailUp();
                    up.status = 1;
                    up.meeting_id = beanPosClick.toDoId.replace("m_", "");
                    up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown ret) {
                            if (ret.reqSucc) {
                                reflushData("1");
                                activityChat.finish();
                                ActivityChatNew.toChatGroup(getContext(), beanPosClick.toDoId, "");
                            } else {
                                activityChat.show3SecondDimiss(ret.errStr);
                            }
                        }
                    });
                }
            } else if (type == 2) {
                //拒绝
                if (beanPosClick.toDoId.startsWith("c_")) {
                    PackCircleApplyDetailUp up = new PackCircleApplyDetailUp();
                    up.status = 2;
                    up.community_id = beanPosClick.toDoId.replace("c_", "");
                    up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown ret) {
                            if (ret.reqSucc) {
                                // A decline only marks the row "2"; the screen stays open.
                                reflushData("2");
                            } else {
                                activityChat.show3SecondDimiss(ret.errStr);
                            }
                        }
                    });
                } else if (beanPosClick.toDoId.startsWith("h_")) {
                    PackWDApplyDetailUp up = new PackWDApplyDetailUp();
                    up.status = 2;
                    up.housetop_id = beanPosClick.toDoId.replace("h_", "");
                    up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown ret) {
                            if (ret.reqSucc) {
                                reflushData("2");
                            } else {
                                activityChat.show3SecondDimiss(ret.errStr);
                            }
                        }
                    });
                } else if (beanPosClick.toDoId.startsWith("m_")) {
                    PackPartyApplyDetailUp up = new PackPartyApplyDetailUp();
                    up.status = 2;
                    up.meeting_id = beanPosClick.toDoId.replace("m_", "");
                    up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown ret) {
                            if (ret.reqSucc) {
                                reflushData("2");
                            } else {
                                activityChat.show3SecondDimiss(ret.errStr);
                            }
                        }
                    });
                }
            }
        }
    };

    public void onEventMainThread(final UserInfo event) {
        LogUtil.i("znh_world", "reflush user info");
        // The redraw is posted to the UI thread, as adapter notifications must run there.
        activityChat.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < msgList.size(); i++) {
                    if (msgList.get(i).getSenderUserId().equals(event.getUserId())) {
                        adatperTalk.notifyItemChanged(i);
                    }
                }
            }
        });
    }

    //播放视频
    public void playVideo(ItemTalk item) {
        // Passes item.contentImg and item.video to ActivityPlayVideo, the same call the
        // RC:SightMsg branch makes.
        ActivityPlayVideo.playVideo(getContext(), item.contentImg, item.video);
    }

    private void comSystemRequestMsg(String toDoId, String sendId, final int state) {
        if (toDoId.startsWith("m_")) {
            PackPartyReviewUp up = new PackPartyReviewUp();
            up.meeting_id = toDoId.replace("m_", "");
            up.addUser(sendId, state);
            up.start(new PackWDReviewDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown ret) {
                    if (ret.reqSucc) {
                        if (state == 1) {
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                            reflushData("1");
                            adatperTalk.notifyItemChanged(posClick);
                        } else {
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                            reflushData("0");
                            adatperTalk.notifyItemChanged(posClick);
                        }
                    } else {
                        activityChat.show3SecondDimiss(ret.errStr);
                    }
                }
            });
        } else if (toDoId.startsWith("h_")) {
            PackWDReviewUp up = new PackWDReviewUp();
            up.housetop_id = toDoId.replace("h_", "");
            up.addUser(sendId, state);
            up.start(new PackWDReviewDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown ret) {
                    if (ret.reqSucc) {
                        if (state == 1) {
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                            reflushData("1");
                            adatperTalk.notifyItemChanged(posClick);
                        } else {
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                            reflushData("0");
                            adatperTalk.notifyItemChanged(posClick);
                        }
                    } else {
                        activityChat.show3SecondDimiss(ret.errStr);
                    }
                }
            });
        } else if (toDoId.startsWith("c_")) {
            PackReviewUp up = new PackReviewUp();
            up.community_id = toDoId.replace("c_", "");
            up.addUser(sendId, state);
            up.start(new PackReviewDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown ret) {
                    if (ret.reqSucc) {
                        if (state == 1) {
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                            reflushData("1");
                            adatperTalk.notifyItemChanged(posClick);
                        } else {
                            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                            reflushData("0");
                            adatperTalk.notifyItemChanged(posClick);
                        }
                    } else {
                        activityChat.show3SecondDimiss(ret.errStr);
                    }
                }
            });
        }
    }

    /**
     * Shows the progress dialog, then sends a friend request decision when item.type is "1". Any
     * other item.type is treated as a challenge confirmation through confirmCommitTiaoZan. Both
     * paths end in applyFriendDetailWidth, which reads beanPosClick and posClick.
     */
    public void addFriendDo(final ItemTalk item, final int state) {
        activityChat.showProgressDialog();
        if (item.type.equals("1")) { //处理好友申请
            PackFriendDoUp up = new PackFriendDoUp();
            up.friend_id = item.sendId;
            up.status = state;
            up.start(new PackFriendDoDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown ret) {
                    // Progress closes before the result is applied, on success or failure.
                    activityChat.dimissProgress();
                    applyFriendDetailWidth(ret, state);
                }
            });
        } else {
            confirmCommitTiaoZan(item, state);
        }
    }

    /**
     * Receives any WDMsg on the app-wide bus, including the one the super truth branch posts. When
     * its id matches the last tapped row, that row is marked "0" in memory and storage. Unlike
     * reflushData, it leaves ToolRongYun's world list alone.
     */
    @Subscribe
    public void SuperEvent(WDMsg msg) {
        if (msg.getMsgId() == beanPosClick.msgId) {
            msgList.get(posClick).setExtra("0");
            ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
            adatperTalk.notifyItemChanged(posClick);
        }
    }

    private void confirmCommitTiaoZan(final ItemTalk item, final int state) {
        activityChat.showProgressDialog();
        PackFightConfirmUp up = new PackFightConfirmUp();
        up.fight_detail_id = item.toDoId;
        up.auditing_status_id = state;
        up.start(new PackFightConfirmDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown ret) {
                activityChat.dimissProgress();
                applyFriendDetailWidth(ret, state);
            }
        });
    }

    /**
     * Applies a decision reply to the tapped row: success with state 1 marks it "1", and success
     * with any other state marks it "0". A failure with code -9 opens the host's empty-money view,
     * and any other failure shows the server error.
     */
    private void applyFriendDetailWidth(PackHttpDown ret, int state) {
        //同意或拒绝的结果处理（1通过，2拒绝）
        if (ret.reqSucc) {
            if (state == 1) {
                ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "1");
                reflushData("1");
                adatperTalk.notifyItemChanged(posClick);
            } else {
                ToolRongYun.getInstance().setMsgeExtra(beanPosClick.msgId, "0");
                reflushData("0");
                adatperTalk.notifyItemChanged(posClick);
            }
        } else {
            if (ret.code == -9) { //余额不足
                activityChat.showEmptyMoney();
            } else {
                activityChat.show3SecondDimiss(ret.errStr);
            }
        }
    }

    /**
     * Popup views are rebuilt and reassigned on each showHongBao call; popOnClick reads
     * popupWindowRedPack to close the current popup.
     */
    private PopupWindow popupWindowRedPack;
    private RecyclerView recyclerView;
    private View rootPopLayout;
    private View contentLayout;
    private ImageView hongbao_open;
    private TextView hongbao_company, hongbao_history;
    private TextView hongbaoRemark;
    private TextView openHongBaoMoeny;
    private ImageView user_icon;
    private TextView whoHongBaoText;

    /**
     * Builds a new full-screen red packet popup from the state reply ret and shows it centred over
     * this fragment's view. Amount, company and history start hidden, then ret.status picks what
     * shows: "0" the open button and formatted amount, "1" the raw amount and history, "2"
     * ret.message in place of the remark plus history, and anything else the redPackOver text plus
     * history.
     */
    private void showHongBao(final PackRedPackStateDown ret) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.item_pop_hongbao, null);
        popupWindowRedPack = new PopupWindow(getContext());
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        // A local horizontal manager for the popup's own list. It shadows the field of the same
        // name, which stays on the chat list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        rootPopLayout = root.findViewById(R.id.rootPopLayout);
        contentLayout = root.findViewById(R.id.contentLayoutRedPack);
        hongbao_open = (ImageView) root.findViewById(R.id.hongbao_open);
        hongbao_history = (TextView) root.findViewById(R.id.hongbao_history);
        openHongBaoMoeny = (TextView) root.findViewById(R.id.openHongBaoMoeny);
        ToolTextView.getInstance().setTextDidot(openHongBaoMoeny);
        whoHongBaoText = (TextView) root.findViewById(R.id.whoHongBaoText);
        hongbaoRemark = (TextView) root.findViewById(R.id.hongbaoRemark);
        user_icon = (ImageView) root.findViewById(R.id.user_icon);
        hongbao_company = (TextView) root.findViewById(R.id.hongbao_company);
        hongbaoRemark.setText(ret.remark + "");
        //初始化View
        openHongBaoMoeny.setVisibility(View.GONE);
        hongbao_company.setVisibility(View.GONE);
        hongbao_history.setVisibility(View.GONE);
        if (ret.status.equals("0")) {
            hongbao_open.setVisibility(View.VISIBLE);
            openHongBaoMoeny.setText(ToolSys.changeMoney(ret.money));
            openHongBaoMoeny.setVisibility(View.VISIBLE);
            hongbao_company.setVisibility(View.VISIBLE);
            // For item.type "3" the open icon depends on whether the user has already typed
            // ret.password in the chat after this packet. For item.type "4" the sender gets the
            // history button instead of the open button.
            if (beanPosClick.type.equals("3")) {
                if (checkKouLingInput(ret.password))
                    hongbao_open.setImageResource(R.mipmap.icon_hongbao_kai);
                else
                    hongbao_open.setImageResource(R.mipmap.icon_hongbao_ling);
            } else if (beanPosClick.type.equals("4")) {
                if (beanPosClick.sendId.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                    hongbao_open.setVisibility(View.GONE);
                    hongbao_history.setVisibility(View.VISIBLE);
                }
            }
        } else if (ret.status.equals("1")) {
            hongbao_open.setVisibility(View.GONE);
            openHongBaoMoeny.setVisibility(View.VISIBLE);
            hongbao_company.setVisibility(View.VISIBLE);
            // This branch shows ret.money as received, while status "0" passes it through
            // ToolSys.changeMoney.
            openHongBaoMoeny.setText(ret.money);
            hongbao_history.setVisibility(View.VISIBLE);
        } else if (ret.status.equals("2")) {
            openHongBaoMoeny.setVisibility(View.GONE);
            hongbao_open.setVisibility(View.GONE);
            hongbao_company.setVisibility(View.GONE);
            hongbaoRemark.setText(ret.message + "");
            hongbao_history.setVisibility(View.VISIBLE);
        } else {
            openHongBaoMoeny.setVisibility(View.GONE);
            hongbao_open.setVisibility(View.GONE);
            hongbaoRemark.setText(getString(R.string.redPackOver));
            hongbao_history.setVisibility(View.VISIBLE);
            hongbao_company.setVisibility(View.GONE);
        }

        Glide.with(getContext()).load(ret.avatar)
                .apply(new RequestOptions().transform(new CircleCrop()))
                .error(R.mipmap.default_man_err)
                .placeholder(R.mipmap.default_man)
                .into(user_icon);
        // The title is set the same way for sender and others. Only non-senders lose the open
        // button, and only when the row's extra is "0".
        if (beanPosClick.sendId.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
            whoHongBaoText.setText(beanPosClick.title);
        } else {
            whoHongBaoText.setText(beanPosClick.title);
            if (!TextUtils.isEmpty(beanPosClick.extra) && beanPosClick.extra.equals("0")) { //如果为0 不显示打开按钮
                hongbao_open.setVisibility(View.GONE);
            }
        }

        // The popup fills the screen over a background colour drawable and accepts outside
        // touches; taps on the root background reach popOnClick.
        popupWindowRedPack.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.temp_0)));
        popupWindowRedPack.setContentView(root);
        popupWindowRedPack.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowRedPack.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowRedPack.setOutsideTouchable(true);
        // contentLayout shares popOnClick but has no case there, so a tap inside the card is
        // consumed and never reaches the background's dismiss.
        rootPopLayout.setOnClickListener(popOnClick);
        contentLayout.setOnClickListener(popOnClick);
        hongbao_open.setOnClickListener(popOnClick);
        hongbao_history.setOnClickListener(popOnClick);

        // Anchored to getView(), so the fragment's view must exist when this runs.
        popupWindowRedPack.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Returns true only when code is not empty and a text message sent by the current user, at
     * posClick or later in msgList, equals code exactly; other message kinds are skipped. Example:
     * packet at index 10 in a list of 15 rows; a matching text at 13 gives true, while one at 8
     * gives false.
     */
    public boolean checkKouLingInput(String code) {
        //当前没有口令 返回false
        //如果出现口令消息判断口令口令
        if (TextUtils.isEmpty(code)) {
            return false;
        } else {
            // When posClick equals the size, the loop below runs zero times, so that case returns
            // false as well.
            if (posClick > msgList.size()) {
                return false;
            }
            for (int i = posClick; i < msgList.size(); i++) {
                Message msg = msgList.get(i);
                LogUtil.i("znh_comp_item", "@@@ comp start @@@@" + msg.getSenderUserId());
                MessageContent content = msg.getContent();
                if (content instanceof TextMessage) {  //口令红包只在文本中查询
                    TextMessage tm = (TextMessage) content;
                    LogUtil.i("znh_comp_item", "@@@is Txt=" + tm.getContent());
                    if (tm.getContent().equals(code) && msg.getSenderUserId().equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                        return true;
                    }
                } else {
                    continue;
                }
            }
            return false;
        }
    }

    /**
     * Handles taps in the red packet popup; every case reads beanPosClick, the row that opened it.
     */
    private View.OnClickListener popOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hongbao_open:
                    popupWindowRedPack.dismiss();
                    // A type "3" packet opens only after the user has sent beanPosClick.remark as
                    // chat text; otherwise the popup closes and a hint shows that text. This check
                    // uses the row's remark, while showHongBao checked ret.password.
                    if (beanPosClick.type.equals("3")) { //如果是口令红包
                        if (!checkKouLingInput(beanPosClick.remark)) {
                            activityChat.show3SecondDimiss("输入「" + beanPosClick.remark + "」领取红包");
                            break;
                        }
                    }
                    // Every type except "4" is opened by sending the packet id with the remark as
                    // password; success marks the row "0" and opens the history screen.
                    if (!beanPosClick.type.equals("4")) {
                        popupWindowRedPack.dismiss();
                        activityChat.showProgressDialog();
                        PackRedPackOpenUp reqPack = new PackRedPackOpenUp();
                        reqPack.give_redbag_id = beanPosClick.toDoId;
                        reqPack.password = beanPosClick.remark;
                        reqPack.start(new PackRedPackOpenDown(), new HttpRunable.HttpListener() {
                            @Override
                            public void result(PackHttpDown ret) {
                                activityChat.dimissProgress();
                                if (ret.reqSucc) {
                                    reflushData("0");
                                    ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                                } else {
                                    activityChat.show3SecondDimiss(ret.errStr);
                                }
                            }
                        });
                    } else {
                        // For type "4" the sender goes straight to the history. Anyone else opens
                        // it with the current latitude and longitude from ConfigInfo.
                        if (beanPosClick.sendId.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                            reflushData("0");
                            ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                        } else {
                            activityChat.showProgressDialog();
                            PackRedPackOpenBDUp reqPack = new PackRedPackOpenBDUp();
                            reqPack.give_redbag_id = beanPosClick.toDoId;
                            reqPack.lat = ConfigInfo.getInstance().getLat();
                            reqPack.lon = ConfigInfo.getInstance().getLng();
                            reqPack.start(new PackRedPackOpenBDDown(), new HttpRunable.HttpListener() {
                                @Override
                                public void result(PackHttpDown ret) {
                                    activityChat.dimissProgress();
                                    if (ret.reqSucc) {
                                        reflushData("0");
                                        ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                                    } else {
                                        activityChat.show3SecondDimiss(ret.errStr);
                                    }
                                }
                            });
                        }
                    }
                    break;
                case R.id.hongbao_history:
                    popupWindowRedPack.dismiss();
                    // The history button marks the row "0" before opening the history screen.
                    reflushData("0");
                    ActivityHongBaoHistory.toHongBaoHistory(getContext(), beanPosClick.toDoId + "", beanPosClick.type);
                    popupWindowRedPack.dismiss();
                    break;
                case R.id.rootPopLayout:
                    // A background tap closes the popup; any other id, such as contentLayout,
                    // falls through the switch with no effect.
                    if (popupWindowRedPack != null) {
                        popupWindowRedPack.dismiss();
                    }
                    break;
            }
        }
    };
}
