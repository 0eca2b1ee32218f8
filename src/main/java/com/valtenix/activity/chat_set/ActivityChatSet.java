/*
 * Settings screen for one chat conversation: either a private chat with one user, or a group whose
 * id prefix picks its kind ("c_" circle, "m_" party, "h_" roof). onCreate binds views, reads the
 * launch extras and wires listeners; onResume calls setData, which fetches the group's details and
 * keeps the response in circleDown, partyDown or hourceDown. It also seeds the change-request
 * packs and rebuilds the member grid. Click handlers for members, red-packet editing, deletion and
 * navigation read those kept responses, so they depend on a successful setData. Deleting posts an
 * EventDelete, removes the session and closes the screen.
 */
package com.valtenix.activity.chat_set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerViewSingleSure;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.challenge.ActivityEditDailyChallenge;
import com.valtenix.activity.circle_detail.ActivityCircleDetail;
import com.valtenix.activity.group_user_list.ActivityGroupListUser;
import com.valtenix.activity.invitation_user.ToolInvitationUser;
import com.valtenix.activity.invitation_user.delete.ActivityCircleDelete;
import com.valtenix.activity.invitation_user.delete.ActivityPartyDelete;
import com.valtenix.activity.invitation_user.delete.ActivityWDDelete;
import com.valtenix.activity.invitation_user.inivtation.ActivityInvitationCircleUser;
import com.valtenix.activity.invitation_user.inivtation.ActivityInvitationPartyUser;
import com.valtenix.activity.invitation_user.inivtation.ActivityInvitationWDUser;
import com.valtenix.activity.party_detail.ActivityPartyDetail;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.activity.wd_detail.ActivityWDDetail;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventDelete;
import com.valtenix.util_pack.pack_http.circle_change.PackChangeCircleDown;
import com.valtenix.util_pack.pack_http.circle_change.PackChangeCircleUp;
import com.valtenix.util_pack.pack_http.circle_delete.PackCircleDeleteDown;
import com.valtenix.util_pack.pack_http.circle_delete.PackCircleDeleteUp;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailDown;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailUp;
import com.valtenix.util_pack.pack_http.delete_friend.PackDeleteFriendDown;
import com.valtenix.util_pack.pack_http.delete_friend.PackDeleteFriendUp;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_delete.PackPartyDeleteUp;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailDown;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailUp;
import com.valtenix.util_pack.pack_http.wd_change.PackChangeWDDown;
import com.valtenix.util_pack.pack_http.wd_change.PackChangeWDUp;
import com.valtenix.util_pack.pack_http.wd_delete.PackWDDeleteUp;
import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailDown;
import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailUp;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
import com.valtenix.util_pack.rongyun.seesion.SessionFragmentNew;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityChatSet extends ActivitySubBase implements View.OnClickListener {

    /**
     * For group chats, initData sets this caption to the details label that matches the tagId
     * prefix.
     */
    TxtHanSerifRegular to_team_info;

    /**
     * Member grid with five columns, fed from dataUserInfo through listUsrAdater.
     */
    RecyclerView user_list;

    /**改变背影*/
    RelativeLayout changeChatBack;

    /**每日一挑*/
    RelativeLayout dayFight;

    /**跳转到详情界面*/
    RelativeLayout layout_to_delete;

    /**邀请成员*/
    RelativeLayout invitation;

    /**发送红包*/
    RelativeLayout hongbaoMoney;

    TextView inputMoney;

    /**删除好友或解散群组*/
    Button btn_delete_circle;

    /**举报用户*/
    RelativeLayout reportUser;

    /**聊天置顶*/
    CheckBox setTalkTop;

    /**消息免打扰*/
    CheckBox doNotDisturb;

    /**标记是否是私聊标记*/
    private Boolean isPrivate;

    /**
     * Last party detail response, replaced on every resume by setData for "m_" ids and read later
     * by the click handlers, addUser and the member-list methods.
     */
    private PackPartyDetailDown partyDown;
    /**
     * Last circle detail response for "c_" ids; it also supplies the red-packet money and time
     * shown in the input dialog.
     */
    private PackCircleDetailDown circleDown;
    /**
     * Last roof detail response for "h_" ids, used in the same places as circleDown.
     */
    private PackWDDetailDown hourceDown;

    /**
     * RongIM user info looked up by tagId when initData runs.
     */
    private UserInfo userInfo;
    /**标记该界面的标题**/
    private String title;

    /**标记该界面的标号**/
    private String tagId;

    /**
     * The adapter holds dataUserInfo itself, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    private AdapterUser        listUsrAdater;
    /**
     * Grid contents: active members up to the showAllUser cap, then one or two marker entries with
     * isTitle set.
     */
    private List<WDUserInfo>   dataUserInfo       = new ArrayList<>();
    /**
     * Only the members from dataUserInfo, without the markers, and handed to ToolInvitationUser.
     */
    private List<WDUserInfo>   dataUserInfoSour   = new ArrayList<>();
    /**
     * Hour strings "0" to "23" for the time picker, rebuilt each time the time row is tapped.
     */
    private List<String>       dataSelectList     = new ArrayList<>();

    /**
     * A new picker is built on each showSelect call.
     */
    private OptionsPickerViewSingleSure pvOptions;
    /**
     * Turns the picked row into a "HH:00" time and stores it in the pending change pack; nothing
     * is sent until sure_commit is pressed.
     */
    private OptionsPickerViewSingleSure.OnOptionsSelectListener listenerSlect = new OptionsPickerViewSingleSure.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            // options1 is the row index, which equals the hour because dataSelectList lists the
            // hours in order.
            String redbagTime = dataSelectList.get(options1);
            if (tagId.startsWith("c_"))
            {
                // One-digit hours get a leading zero: row 7 gives "7", then "07:00". Row 15 gives
                // "15", then "15:00".
                if (redbagTime.length() == 1)
                {
                    redbagTime = "0" + redbagTime + ":00";
                }
                else if (redbagTime.length() == 2)
                {
                    redbagTime = redbagTime + ":00";
                }
                // Held in packChangeCircleUp until the money dialog commits the whole pack.
                packChangeCircleUp.redbag_time = redbagTime;
            }
            else if (tagId.startsWith("h_"))
            {
                if (redbagTime.length() == 1)
                {
                    redbagTime = "0" + redbagTime + ":00";
                }
                else if (redbagTime.length() == 2)
                {
                    redbagTime = redbagTime + ":00";
                }
                // Roof chats keep their pending time in packChangeWDUp instead.
                packChangeWDUp.redbag_time = redbagTime;
            }
            // Writes to the label of the most recently inflated money dialog. For a tagId with
            // neither prefix, the raw hour string is shown unpadded.
            redPackTime.setText(redbagTime);
        }
    };

    /**
     * These four views are looked up again every time showInputMoney inflates a new dialog layout.
     */
    private Button        sure_commit;
    private EditText      input_money;
    private LinearLayout  redPackTimeLayout;
    private TextView      redPackTime;

    /**
     * 群聊入口
     */
    public static void ToChatSetGroup(Activity act, String id, String title)
    {
        // The "id" extra carries the conversation id whose prefix picks the group kind;
        // "isPrivate" false sends initData down the group branch.
        Intent intent = new Intent(act, ActivityChatSet.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("isPrivate", false);
        act.startActivity(intent);
    }

    /**
     * 私聊入口
     */
    public static void ToChatSetPrivate(Activity act, String id, String title)
    {
        // Same extras as the group entry, but with isPrivate true, so the other user's info is
        // fetched and the report row is shown.
        Intent intent = new Intent(act, ActivityChatSet.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("isPrivate", true);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initData, which hides and labels them. initEvent comes after
        // initData because its listeners and status queries use tagId.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_set);
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        to_team_info =(TxtHanSerifRegular)findViewById(R.id.to_team_info);
        user_list  =(RecyclerView)findViewById(R.id.user_list);
        changeChatBack = (RelativeLayout)findViewById(R.id.changeChatBack);
        dayFight       = (RelativeLayout)findViewById(R.id.dayFight);
        layout_to_delete   = (RelativeLayout)findViewById(R.id.layout_to_delete);
        invitation     = (RelativeLayout)findViewById(R.id.invitation);
        hongbaoMoney   = (RelativeLayout)findViewById(R.id.hongbaoMoney);
        inputMoney     = (TextView)findViewById(R.id.inputMoney);
        btn_delete_circle = (Button)findViewById(R.id.btn_delete_circle);
        // The delete button text uses the bold typeface from ToolTextView.
        ToolTextView.getInstance().setTextHanserBold(btn_delete_circle);
        reportUser       =(RelativeLayout)findViewById(R.id.reportUser);
        setTalkTop   = (CheckBox)findViewById(R.id.setTalkTop);
        doNotDisturb = (CheckBox)findViewById(R.id.doNotDisturb);
        // These three views are declared further down, next to showInputMoney, but are bound here
        // with the rest.
        group_list_txt       = (TxtHanSerifRegular)findViewById(R.id.group_list_txt);
        click_look_more_user = (LinearLayout)findViewById(R.id.click_look_more_user);
        txt_look_more_user   = (TxtHanSerifRegular)findViewById(R.id.txt_look_more_user);
        txt_look_more_user.setText(getString(R.string.look_more));
        // The more-members link stays hidden until refushUsr finds more active members than the
        // grid shows.
        click_look_more_user.setVisibility(View.GONE);
    }

    /**
     * 聚会时隐藏红包和每日一挑
     */
    public void isParty()
    {
        // Called from setData for "m_" ids, where red packets and the daily challenge don't apply.
        hongbaoMoney.setVisibility(View.GONE);
        dayFight.setVisibility(View.GONE);
    }

    /**
     * Cap on members shown before the more link appears: 18 for the creator, 19 otherwise, set
     * again on each refushUsr call. With the trailing markers this gives 20 grid cells, four full
     * rows of five: 18+2 for the creator, 19+1 for others.
     */
    private int showAllUser = 18;
    /**
     * 初始化数据
     */
    private void initData()
    {
        // Five columns, vertical scroll, not reversed.
        GridLayoutManager ms = new GridLayoutManager(this,5, GridLayoutManager.VERTICAL,false);
        user_list.setLayoutManager(ms);
         listUsrAdater = new AdapterUser(this, this, dataUserInfo);
        user_list.setAdapter(listUsrAdater);

        Intent intent = getIntent();
        tagId = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        // A missing extra counts as a group chat.
        isPrivate = intent.getBooleanExtra("isPrivate", false);
        userInfo = ToolRongYun.getInstance().getUserInfo(tagId);
        // The invitation row is hidden for every conversation kind.
        invitation.setVisibility(View.GONE);

        // 标记是否是私聊
        if (isPrivate)
        {
            // A private chat uses the passed title. The delete button starts hidden and appears
            // only once the server confirms the friendship.
            setTitleText(title);
            btn_delete_circle.setText(getString(R.string.delete_friend));
            btn_delete_circle.setVisibility(View.GONE);
            layout_to_delete.setVisibility(View.GONE);
            hongbaoMoney.setVisibility(View.GONE);
            dayFight.setVisibility(View.GONE);
            reportUser.setVisibility(View.VISIBLE);
            PackGetOtherUserInfoUp packGetOtherUserInfoUp = new PackGetOtherUserInfoUp();
            // The lookup uses ToolChat's current target id, not the tagId extra.
            packGetOtherUserInfoUp.customer_id = ToolChat.getInstance().getTagId();
            packGetOtherUserInfoUp.start(new PackGetOtherUserInfoDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    LogUtil.i("znh_chat", "check friend result");
                    PackGetOtherUserInfoDown down1 = (PackGetOtherUserInfoDown)down;
                    // On a failed request the grid stays empty and the report row has no user to
                    // act on.
                    if (down1.reqSucc)
                    {
                        // Deleting a friend is offered only when the fetched profile says the two
                        // users are friends.
                        if (down1.bean.isIs_friend())
                        {
                            btn_delete_circle.setVisibility(View.VISIBLE);
                        }
                        // The single fetched user becomes the first grid entry, which the report
                        // handler reads back. When a private id starts with none of the group
                        // prefixes, setData fetches nothing, so this is the only place the grid is
                        // filled.
                        dataUserInfo.add(down1.bean);
                        dataUserInfoSour.add(down1.bean);
                        listUsrAdater.notifyDataSetChanged();
                    }
                }
            });
        }
        else
        {
            // Groups have no report row; the delete button appears later, in setData, and only for
            // the creator.
            reportUser.setVisibility(View.GONE);
            btn_delete_circle.setVisibility(View.GONE);
            // An id with no known prefix leaves the caption as the layout set it.
            if (tagId.startsWith("c_"))
            {
                to_team_info.setText("圈子详情");
            }
            else if (tagId.startsWith("m_"))
            {
                to_team_info.setText("聚会详情");
            }
            else if (tagId.startsWith("h_"))
            {
                to_team_info.setText("屋顶详情");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume picks up changes made on the detail, member or invitation
        // screens launched from here.
        setData();
    }

    /**
     * 初始化点击事件
     */
    private void initEvent()
    {
        // All these rows go through the onClick switch below.
        changeChatBack.setOnClickListener(this);
        layout_to_delete.setOnClickListener(this);
        hongbaoMoney.setOnClickListener(this);
        invitation.setOnClickListener(this);
        dayFight.setOnClickListener(this);
        btn_delete_circle.setOnClickListener(this);
        reportUser.setOnClickListener(this);
        // The more link opens the full member list rather than going through the switch.
        click_look_more_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAllUserList();
            }
        });

        // 聊天置顶
        setTalkTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 执行聊天置顶
                ToolRongYun.getInstance().setMsgTop(ToolChat.getInstance().getChatType(), ToolChat.getInstance().getTagId(), isChecked,new RongIMClient.ResultCallback(){

                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        setTalkTop.setChecked(false);
                    }
                });
            }
        });
        // 设置消息免打扰
        doNotDisturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Private unless ToolChat says the current chat is a group; the target id is
                // tagId.
                Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
                if (ToolChat.getInstance().isGroup())
                {
                    type = Conversation.ConversationType.GROUP;
                }
                if (isChecked)
                {
                    // A null callback means the result of the status change is not checked.
                    RongIM.getInstance().setConversationNotificationStatus(type, tagId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, null);
                }
                else
                {
                    RongIM.getInstance().setConversationNotificationStatus(type, tagId, Conversation.ConversationNotificationStatus.NOTIFY, null);
                }
            }
        });

        // Reads the stored notification status to seed the box. Setting the box here also runs the
        // listener above, which sends the same status back.
        Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
        if (ToolChat.getInstance().isGroup())
        {
            type = Conversation.ConversationType.GROUP;
        }
        RongIM.getInstance().getConversationNotificationStatus(type, tagId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                // Only DO_NOT_DISTURB checks the box; every other status leaves it unchecked.
                if (conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                {
                    doNotDisturb.setChecked(true);
                }
                else
                {
                    doNotDisturb.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

        // 获取置顶信息
        RongIM.getInstance().getConversation(ToolChat.getInstance().getChatType(), ToolChat.getInstance().getTagId(), new RongIMClient.ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                try {
                    // The log line and the cast run inside the try, so a null or non-Conversation
                    // result is caught and the box keeps its current state.
                    LogUtil.i("znh_chat_set", "---" + o.toString());
                    Conversation  conversation  = (Conversation)o;
                    // The box mirrors the conversation's pinned flag.
                    if (conversation.isTop())
                    {
                        setTalkTop.setChecked(true);
                    }
                    else
                    {
                        setTalkTop.setChecked(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Creator id from the last successful detail response, passed on by toAllUserList; empty until
     * setData succeeds.
     */
    private String createid = "";


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_delete_circle:
                // Private chats need two confirmations before the friend is deleted; groups go to
                // deleteCircle.
                if (isPrivate) {
                    showDialogBtn("", getString(R.string.delete_friend_info), getString(R.string.txt_yes), getString(R.string.nonono), new DialogListener() {
                        @Override
                        public void click(String tag) {
                            // The first dialog is closed before the second opens. The clicked tag
                            // is compared with the label given as the confirm button.
                            hitDialog();
                            if (tag.equals(getString(R.string.txt_yes)))
                            {
                                showDialogBtn("", getString(R.string.delete_friend_info_2), getString(R.string.delete_friend_info_2_yes), getString(R.string.delete_friend_info_2_no), new DialogListener() {
                                    @Override
                                    public void click(String tag)
                                    {
                                        hitDialog();
                                        if (tag.equals(getString(R.string.delete_friend_info_2_yes)))
                                        {
                                            // The progress dialog stays up until the delete
                                            // request answers.
                                            showProgressDialog();
                                            PackDeleteFriendUp up = new PackDeleteFriendUp();
                                            up.friend_id = tagId;
                                            up.start(new PackDeleteFriendDown(), new HttpRunable.HttpListener() {
                                                @Override
                                                public void result(PackHttpDown down)
                                                {
                                                    dimissProgress();
                                                    if (down.reqSucc)
                                                    {
                                                        // Type "3" marks a friend deletion. deleteCircle
                                                        // uses "1" for circles, "2" for roofs and "0" for
                                                        // parties. The event goes both to EventBus
                                                        // subscribers and straight to SessionFragmentNew
                                                        // before the screen closes.
                                                        EventDelete event = new EventDelete("3", tagId);
                                                        EventBus.getDefault().post(event);
                                                        SessionFragmentNew.remove(event);
                                                        finish();
                                                    }
                                                    else
                                                    {
                                                        // On failure the server's error text is shown and
                                                        // the screen stays open.
                                                        show3SecondDimiss(down.errStr);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    deleteCircle();
                }
                break;

            // Only the creator may edit the red packet. The ids are compared as strings, so a
            // user_id of 42 must match a customer_id of "42".
            case R.id.hongbaoMoney: // 发布红包金额

                if (tagId.startsWith("c_"))
                {
                    if (circleDown.customer_id.equals(""+ ConfigInfo.getInstance().getUserInfo().user_id))
                    {
                        showInputMoney();
                    }
                }
                else if (tagId.startsWith("h_"))
                {
                    if (hourceDown.customer_id.equals(""+ConfigInfo.getInstance().getUserInfo().user_id))
                    {
                        showInputMoney();
                    }
                }

                break;

            // Builds the active-member list (status "1") and opens the member list screen with a
            // kind code: 0 circle, 1 roof, 3 party; the request code is 1000.
            case R.id.invitation:  // 查看成员列表
            {
                List<WDUserInfo> dataSour = new ArrayList<WDUserInfo>();
                List<ItemJoinParty> members = new ArrayList<ItemJoinParty>();
                if (tagId.startsWith("c_"))
                {
                    members.addAll(circleDown.userList);
                }
                else if (tagId.startsWith("m_"))
                {
                    members.addAll(partyDown.userList);
                }
                else if (tagId.startsWith("h_"))
                {
                    members.addAll(hourceDown.userList);
                }

                // Every member is copied, but only those with status "1" are kept.
                for (int i=0; i<members.size(); i++)
                {
                    WDUserInfo userInfo = new WDUserInfo();
                    ItemJoinParty info = members.get(i);
                    userInfo.user_id = info.invitee_id;
                    userInfo.avatar = info.avatar;
                    userInfo.nickname = info.nickname;
                    userInfo.ctime = info.ctime;
                    userInfo.mobile = info.mobile;
                    if (info.status.equals("1"))
                    {
                        dataSour.add(userInfo);
                    }
                }

                // Before the list screen opens, ToolInvitationUser gets the group title.
                if (tagId.startsWith("c_"))
                {
                    ToolInvitationUser.getInstatce().setPartyName(circleDown.title);
                    // The prefix is stripped to get the server id: "c_15" becomes "15".
                    ActivityGroupListUser.startUserList(this, "成员列表", circleDown.customer_id, tagId.replace("c_", ""), dataSour, 0, 1000);
                }
                else if (tagId.startsWith("h_"))
                {
                    ToolInvitationUser.getInstatce().setPartyName(hourceDown.title);
                    ActivityGroupListUser.startUserList(this, "成员列表", hourceDown.customer_id, tagId.replace("h_", ""), dataSour, 1, 1000);
                }
                else if (tagId.startsWith("m_"))
                {
                    ToolInvitationUser.getInstatce().setPartyName(partyDown.title);
                    ActivityGroupListUser.startUserList(this, "成员列表", partyDown.customer_id, tagId.replace("m_", ""), dataSour, 3, 1000);
                }
            }
                break;

            case R.id.dayFight:
                // The daily challenge editor gets the full tagId, prefix included.
                ActivityEditDailyChallenge.goEditDailyChallenge(this, tagId);
                break;

            case R.id.layout_to_delete:  // 跳轉到聊天圈子详情界面
              toNextDetail();
                break;

            case R.id.reportUser: // 举报用户
                // The report uses the first grid entry, which in a private chat is the fetched
                // user; an empty grid does nothing.
                if (dataUserInfo.size() > 0) {
                    WDUserInfo info = dataUserInfo.get(0);
                    accusation(info.nickname, info.user_id + "", info.avatar, info.sex + "");
                }
                break;
        }
    }

    // 解散圈子、屋顶或聚会
    private void deleteCircle() {
        // Each kind follows the same steps: a confirm dialog naming the group, a second confirm,
        // then a delete request by the stripped id. On success an EventDelete is posted, the
        // session removed and the screen closed.
        if (tagId.startsWith("c_")) {

            showDialogBtn("", getString(R.string.delete_circle, title), getString(R.string.sure), getString(R.string.nonono), new DialogListener() {
                @Override
                public void click(String tag) {
                    // The first dialog's listener does not call hitDialog before opening the
                    // second one.
                    if (tag.equals(getString(R.string.sure))) {
                        showDialogBtn("", getString(R.string.delete_friend_info_2), getString(R.string.delete_friend_info_2_yes), getString(R.string.delete_friend_info_2_no), new DialogListener() {
                            @Override
                            public void click(String tag) {
                                hitDialog();
                                if (tag.equals(getString(R.string.delete_friend_info_2_yes))) {
                                    showProgressDialog();
                                    PackCircleDeleteUp up = new PackCircleDeleteUp();
                                    // The server id is tagId without its "c_" marker.
                                    up.id = tagId.replace("c_", "");
                                    up.start(new PackCircleDeleteDown(), new HttpRunable.HttpListener() {
                                        @Override
                                        public void result(PackHttpDown down) {
                                            if (down.reqSucc) {
                                                // Type "1" marks a dissolved circle for subscribers
                                                // and the session list.
                                                EventDelete event = new EventDelete("1", tagId);
                                                EventBus.getDefault().post(event);
                                                SessionFragmentNew.remove(event);
                                                finish();
                                            } else {
                                                // On failure the error text is shown and the screen
                                                // stays open.
                                                show3SecondDimiss(down.errStr);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }, true);

        }
        else if (tagId.startsWith("h_")) {

                // Roof dissolve, with its own wording and the title filled into the first prompt.
                showDialogBtn("", getString(R.string.delete_wd_set, title), getString(R.string.sure), getString(R.string.nonono), new DialogListener() {
                    @Override
                    public void click(String tag) {
                        if (tag.equals(getString(R.string.sure))) {
                            showDialogBtn("", getString(R.string.delete_friend_info_2), getString(R.string.delete_friend_info_2_yes), getString(R.string.delete_friend_info_2_no), new DialogListener() {
                                @Override
                                public void click(String tag) {
                                    hitDialog();
                                    if (tag.equals(getString(R.string.delete_friend_info_2_yes))) {
                                        showProgressDialog();
                                        PackWDDeleteUp up = new PackWDDeleteUp();
                                        // The server id is tagId without its "h_" marker.
                                        up.id = tagId.replace("h_", "");
                                        up.start(new PackCircleDeleteDown(), new HttpRunable.HttpListener() {
                                            @Override
                                            public void result(PackHttpDown down) {
                                                if (down.reqSucc) {
                                                    // Type "2" marks a dissolved roof.
                                                    EventDelete event = new EventDelete("2", tagId);
                                                    EventBus.getDefault().post(event);
                                                    SessionFragmentNew.remove(event);
                                                    finish();
                                                } else {
                                                    show3SecondDimiss(down.errStr);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }, true);

        }else if (tagId.startsWith("m_")) {
            // Party dissolve, same two-step confirmation.
            showDialogBtn("", getString(R.string.delete_party_set, title), getString(R.string.sure), getString(R.string.nonono), new DialogListener() {
                @Override
                public void click(String tag) {
                    if (tag.equals(getString(R.string.sure))) {
                        showDialogBtn("", getString(R.string.delete_friend_info_2), getString(R.string.delete_friend_info_2_yes), getString(R.string.delete_friend_info_2_no), new DialogListener() {
                            @Override
                            public void click(String tag) {
                                hitDialog();
                                if (tag.equals(getString(R.string.delete_friend_info_2_yes))) {
                                    showProgressDialog();
                                    PackPartyDeleteUp up = new PackPartyDeleteUp();
                                    // The server id is tagId without its "m_" marker.
                                    up.id = tagId.replace("m_", "");
                                    up.start(new PackCircleDeleteDown(), new HttpRunable.HttpListener() {
                                        @Override
                                        public void result(PackHttpDown down) {
                                            if (down.reqSucc) {
                                                // Type "0" marks a dissolved party.
                                                EventDelete event = new EventDelete("0", tagId);
                                                EventBus.getDefault().post(event);
                                                SessionFragmentNew.remove(event);
                                                finish();
                                            } else {
                                                show3SecondDimiss(down.errStr);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }, true);

            // Only the party prompt recolours the dialog text, right after the dialog is shown.
            getDialogTextView().setTextColor(getResources().getColor(R.color.txtYellow));
        }
    }

    /**
     * 跳轉到聊天圈子详情界面
     */
    public void toNextDetail()
    {
        // 跳转到圈子详情界面
        if (tagId.startsWith("c_")) {
            // Each group kind opens its own detail screen with the stripped id.
            ActivityCircleDetail.startToDetail(this, tagId.replace("c_", ""));
        }
        // 跳转到屋顶详情
        else if (tagId.startsWith("h_")) {
            ActivityWDDetail.startToDetail(this, tagId.replace("h_", ""));
        }
        // 跳转到聚会详情
        else if (tagId.startsWith("m_")) {
            ActivityPartyDetail.startToDetail(this, tagId.replace("m_", ""));
        } else {
            // Any id without a group prefix is treated as a user id, so private chats open the
            // other user's profile.
            ActivityUserProfile.goUserProfile(this, tagId);
        }
    }

    /**
     * Builds a one-column picker over dataSelectList with positon as the first selected row; the
     * choice goes to listenerSlect.
     */
    public void showSelect(int positon, String getTitle)
    {
        // The soft keyboard is hidden first so that it does not cover the picker.
        hitSoftInputTouchOutEdt();
        pvOptions = new OptionsPickerViewSingleSure.Builder(this, listenerSlect)
                .setSubmitText(getString(R.string.sure))//确定按钮文字
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleText(getTitle)//标题
                .setSubmitColor(0xFF000000)//确定按钮文字颜色
                .setBgColor(0xFF232A38)
                .setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.textWhile)) //设置选中项文字颜色
                .setLinkage(true)//设置是否联动
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false,false,false)//循环与否
                .setSelectOptions(positon, 1, 1)  //设置默认选中项
                .setLineSpacingMultiplier(2.0f)//设置选项的间距
                .setTypeface(ToolTextView.getInstance().getHanseriBold())//设置字体
                .setOutSideCancelable(true)//点击外部dismiss
                .build();

        // dataSelectList must be filled before this call; the redPackTime row's click handler
        // fills it just before calling showSelect.
        pvOptions.setPicker(dataSelectList);
        pvOptions.show();
    }

    /**
     * Bound in initView: the member heading, the more link's text and its clickable row.
     */
    private TxtHanSerifRegular group_list_txt;
    private TxtHanSerifRegular txt_look_more_user;
    private LinearLayout click_look_more_user;

    /**显示输入红包金额
     */
    private void showInputMoney() {
        // A new layout is inflated each time, and the field views are rebound to it.
        View view  = LayoutInflater.from(ActivityChatSet.this).inflate(R.layout.item_input_money, null);

        input_money = (EditText)view.findViewById(R.id.input_money);
        sure_commit = (Button) view. findViewById(R.id.sure_commit);
        redPackTimeLayout = (LinearLayout)view.findViewById(R.id.redPackTimeLayout);
        redPackTime = (TextView)view.findViewById(R.id.redPackTime);

        redPackTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the saved red-packet hour if one exists, otherwise at the
                // current hour of day.
                String redbag_time = "";
                Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
                int hour1 = ca.get(Calendar.HOUR_OF_DAY);
                if (tagId.startsWith("c_"))
                {
                    redbag_time = circleDown.redbag_time;
                }
                else if (tagId.startsWith("h_"))
                {
                    redbag_time = hourceDown.redbag_time;
                }
                if (!TextUtils.isEmpty(redbag_time))
                {
                    // Only the text before the first colon is used: "08:00" gives the hour part
                    // "08". A value without a colon keeps the current hour.
                    if (redbag_time.contains(":"))
                    {
                        String[] parts = redbag_time.split(":");
                        if (parts != null && parts.length > 1)
                        {
                            hour1 = NumberUtils.getSafeInt(parts[0]);
                        }
                    }
                }

                // Both branches add the bare number, so the list holds "0" to "23" unpadded.
                // Padding happens only after selection, in listenerSlect.
                dataSelectList.clear();
                for (int i=0; i<24; i++)
                {
                    if (i < 10)
                    {
                        dataSelectList.add("" + i);
                    }
                    else
                    {
                        dataSelectList.add("" + i);
                    }

                }
                // hour1 serves as the row index because row i holds hour i.
                showSelect(hour1, getString(R.string.send_circle_time));
            }
        });

        // Prefills money and time from the kept detail for this kind; parties have no time row.
        String time = "";
        if (tagId.startsWith("c_"))
        {
            input_money.setText(""+circleDown.redbag_money);
            time = circleDown.redbag_time;
            redPackTimeLayout.setVisibility(View.VISIBLE);
        }
        else if (tagId.startsWith("m_"))
        {
            input_money.setText(""+partyDown.money);
            redPackTimeLayout.setVisibility(View.GONE);
        }
        else if (tagId.startsWith("h_"))
        {
            input_money.setText(""+hourceDown.redbag_money);
            time = hourceDown.redbag_time;
            redPackTimeLayout.setVisibility(View.VISIBLE);
        }
        // Shows the saved "HH:MM" as a bare hour to match the picker rows: "08:00" becomes "8" and
        // "15:00" becomes "15". A one-character value is shown unchanged.
        if (!TextUtils.isEmpty(time) && time.length() >= 2)
        {
            if (time.startsWith("0"))
            {
                time = time.substring(1, 2);
            }
            else
            {
                time = time.substring(0, 2);
            }
        }
        redPackTime.setText("" + time);

        sure_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace is trimmed and the dialog closed first; empty input sends nothing.
                String money = input_money.getText().toString().trim();
                hitDialog();
                if (!TextUtils.isEmpty(money)) {

                    // Only circles and roofs send a change; the pack also carries the time picked
                    // earlier and the fields copied in setData.
                    if (tagId.startsWith("c_"))
                    {
                        packChangeCircleUp.redbag_money = money;
                        packChangeCircleUp.start(new PackChangeCircleDown(), new HttpRunable.HttpListener() {
                            @Override
                            public void result(PackHttpDown down)
                            {
                                if (down.reqSucc)
                                {
                                    // On success the kept detail takes the sent values, so
                                    // reopening the dialog shows them without waiting for the next
                                    // resume.
                                    circleDown.redbag_money = packChangeCircleUp.redbag_money;
                                    circleDown.redbag_time = packChangeCircleUp.redbag_time;
                                    showToast("修改完成");
                                }
                                else
                                {
                                    show3SecondDimiss(down.errStr);
                                }
                            }
                        });
                    }
                    else if (tagId.startsWith("h_"))
                    {
                        // Roof changes go through packChangeWDUp, whose id is set in setData.
                        packChangeWDUp.redbag_money = money;
                        packChangeWDUp.start(new PackChangeWDDown(), new HttpRunable.HttpListener() {
                            @Override
                            public void result(PackHttpDown down)
                            {
                                if (down.reqSucc)
                                {
                                    showToast("修改完成");
                                    // The kept roof detail is updated the same way, so reopening
                                    // the dialog shows the sent values.
                                    hourceDown.redbag_money = packChangeWDUp.redbag_money;
                                    hourceDown.redbag_time = packChangeWDUp.redbag_time;
                                }
                                else
                                {
                                    show3SecondDimiss(down.errStr);
                                }
                            }
                        });
                    }
                }
            }
        });
        // Fonts are applied to the new dialog views before the dialog is shown.
        ToolTextView.getInstance().setTextHanserBold(sure_commit);
        ToolTextView.getInstance().setTextHnaserRegular(input_money);
        setDialogView(view);
        // Tapping outside closes the dialog without sending.
        canOutSizeDimiss(true);
        showDialog();
    }

    /**
     * Long-lived change packs: setData sets id and the current fields, the picker sets redbag_time
     * and the commit sets redbag_money before sending.
     */
    private PackChangeCircleUp packChangeCircleUp = new PackChangeCircleUp();
    private PackChangeWDUp packChangeWDUp = new PackChangeWDUp();

    /**
     * Fetches the details for the tagId's group kind. Its callbacks store the response, toggle
     * creator-only controls, seed the change pack and rebuild the grid; a tagId with no group
     * prefix fetches nothing.
     */
    public void setData()
    {
        if (tagId.startsWith("c_"))
        {
            // The challenge row stays hidden until the response confirms the current user is the
            // creator.
            dayFight.setVisibility(View.GONE);
            packChangeCircleUp.id = tagId.replace("c_", "");
            PackCircleDetailUp up = new PackCircleDetailUp();
            up.id = tagId.replace("c_", "");
            up.start(new PackCircleDetailDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down)
                {
                    // The response is kept even when the request failed, replacing the previous
                    // one.
                    circleDown = (PackCircleDetailDown)down;
                    if (circleDown.reqSucc)
                    {
                        // The adapter learns the creator id, and ToolInvitationUser the group
                        // title, for the screens launched from here.
                        ToolInvitationUser.getInstatce().setPartyName(circleDown.title);
                        listUsrAdater.setGroupCreateId(circleDown.customer_id);
                        // The creator sees the dissolve button, the challenge and red-packet rows,
                        // and the manage-members heading.
                        if (circleDown.customer_id.equals(""+ ConfigInfo.getInstance().getUserInfo().user_id))
                        {
                            btn_delete_circle.setVisibility(View.VISIBLE);
                            btn_delete_circle.setText("解散圈子");
                            dayFight.setVisibility(View.VISIBLE);
                            hongbaoMoney.setVisibility(View.VISIBLE);
                            icCreateShowUser(true);
                        }
                        else
                        {
                            icCreateShowUser(false);
                            dayFight.setVisibility(View.GONE);
                            hongbaoMoney.setVisibility(View.GONE);
                        }
                        // Copies the current settings into the change pack, so a later money
                        // commit resends them unchanged.
                        packChangeCircleUp.title = circleDown.title;
                        packChangeCircleUp.remark = circleDown.remark;
                        packChangeCircleUp.redbag_time = circleDown.redbag_time;
                        packChangeCircleUp.redbag_money = circleDown.redbag_money;
                        packChangeCircleUp.fight_time = circleDown.fight_time;
                        packChangeCircleUp.fight_money = circleDown.fight_money;
                        packChangeCircleUp.cover = circleDown.cover;
                        createid = circleDown.customer_id;
                        // The grid is rebuilt from the new member list with the creator's cap.
                        refushUsr(createid, circleDown.userList);
                        // The count is every member with status "1", not only those shown up to
                        // showAllUser.
                        setTitleText("聊天详情（" + countActiveUser(circleDown.userList) + ")");
                    }
                }
            });
        }
        else if (tagId.startsWith("h_"))
        {
            // Same flow as for circles, with the roof detail request and packChangeWDUp.
            dayFight.setVisibility(View.GONE);
            packChangeWDUp.id = tagId.replace("h_", "");
            PackWDDetailUp up = new PackWDDetailUp();
            up.id = tagId.replace("h_", "");
            up.start(new PackWDDetailDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down)
                {
                    // Kept even on failure, replacing the previous roof response.
                    hourceDown = (PackWDDetailDown)down;
                    if (hourceDown.reqSucc)
                    {
                        ToolInvitationUser.getInstatce().setPartyName(hourceDown.title);
                        listUsrAdater.setGroupCreateId(hourceDown.customer_id);
                        // The creator gets the dissolve button and the editing rows; other users
                        // don't.
                        if (hourceDown.customer_id.equals(""+ ConfigInfo.getInstance().getUserInfo().user_id))
                        {
                            btn_delete_circle.setVisibility(View.VISIBLE);
                            btn_delete_circle.setText("解散屋顶");
                            icCreateShowUser(true);
                            dayFight.setVisibility(View.VISIBLE);
                            hongbaoMoney.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            icCreateShowUser(false);
                            dayFight.setVisibility(View.GONE);
                            hongbaoMoney.setVisibility(View.GONE);
                        }
                        // Seeds packChangeWDUp from the current roof settings.
                        packChangeWDUp.title = hourceDown.title;
                        packChangeWDUp.remark = hourceDown.remark;
                        packChangeWDUp.redbag_time = hourceDown.redbag_time;
                        packChangeWDUp.redbag_money = hourceDown.redbag_money;
                        packChangeWDUp.fight_time = hourceDown.fight_time;
                        packChangeWDUp.fight_money = hourceDown.fight_money;
                        packChangeWDUp.cover = hourceDown.cover;
                        createid = hourceDown.customer_id;
                        refushUsr(createid, hourceDown.userList);
                        // The title counts every active member, not only those shown in the grid.
                        setTitleText("聊天详情（" + countActiveUser(hourceDown.userList) + ")");
                    }
                }
            });
        }
        else if (tagId.startsWith("m_"))
        {
            // Parties never show red-packet or challenge rows, whoever created them.
            isParty();
            PackPartyDetailUp up = new PackPartyDetailUp();
            up.id = tagId.replace("m_", "");
            up.start(new PackPartyDetailDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down)
                {
                    // Kept even on failure, replacing the previous party response.
                    partyDown = (PackPartyDetailDown)down;
                    if (partyDown.reqSucc)
                    {
                        ToolInvitationUser.getInstatce().setPartyName(partyDown.title);
                        listUsrAdater.setGroupCreateId(partyDown.customer_id);
                        // For parties, creator status changes only the dissolve button and the
                        // heading.
                        if (partyDown.customer_id.equals(""+ ConfigInfo.getInstance().getUserInfo().user_id))
                        {
                            btn_delete_circle.setVisibility(View.VISIBLE);
                            btn_delete_circle.setText("解散聚会");
                            icCreateShowUser(true);
                        }
                        else
                        {
                            icCreateShowUser(false);
                        }
                        // Parties have no change pack; only the creator id and the grid are
                        // updated.
                        createid = partyDown.customer_id;
                        refushUsr(createid, partyDown.userList);
                        setTitleText("聊天详情（" + countActiveUser(partyDown.userList) + ")");
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the grid from members with status "1": up to showAllUser of them, then a marker
     * with is_friend false, plus, for the creator only, a second marker with is_friend true.
     * Example: a non-creator with 25 active members gets 19 members and 1 marker, and the more
     * link is shown.
     */
    private void refushUsr(String createid, List<ItemJoinParty> members)
    {
        if (createid.equals(""+ ConfigInfo.getInstance().getUserInfo().user_id))
        {
            showAllUser = 18;
        }
        else
        {
            showAllUser = 19;
        }

        dataUserInfo.clear();
        dataUserInfoSour.clear();
        for (int i=0; i<members.size(); i++)
        {
            ItemJoinParty info = members.get(i);
            // The literal comes first so that a null status is skipped rather than throwing.
            if ("1".equals(info.status))
            {
                WDUserInfo user = new WDUserInfo();
                user.user_id = info.invitee_id;
                user.avatar = info.avatar;
                try {
                    // A sex value that is not a number leaves the WDUserInfo default.
                    user.sex = Integer.parseInt(info.sex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                user.nickname = info.nickname;
                // Checked before adding: with a cap of 18, the 19th active member shows the link
                // and ends the loop, so both lists stop at 18.
                if ((dataUserInfo.size() + 1) > showAllUser)
                {
                    click_look_more_user.setVisibility(View.VISIBLE);
                    break;
                }
                else
                {
                    click_look_more_user.setVisibility(View.GONE);
                }
                dataUserInfo.add(user);
                dataUserInfoSour.add(user);
            }
        }

        // ToolInvitationUser receives the capped member list here; the member-list methods below
        // replace it with the full list.
        ToolInvitationUser.getInstatce().setSourceUser(dataUserInfoSour);
        // The marker entries carry isTitle, and the adapter tells the two kinds apart by the
        // is_friend flag.
        WDUserInfo info = new WDUserInfo();
        info.isTitle = true;
        info.setIs_friend(false);
        dataUserInfo.add(info);

        // Only the creator gets the second marker entry.
        if (createid.equals(""+ ConfigInfo.getInstance().getUserInfo().user_id))
        {
            WDUserInfo infoAdd = new WDUserInfo();
            infoAdd.isTitle = true;
            infoAdd.setIs_friend(true);
            dataUserInfo.add(infoAdd);
        }
        listUsrAdater.notifyDataSetChanged();
    }

    /**
     * Counts members with status "1"; null statuses are skipped, and an empty list gives 0.
     */
    private int countActiveUser(List<ItemJoinParty> members)
    {
        int count = 0;
        for (int i=0; i<members.size(); i++)
        {
            if ("1".equals(members.get(i).status))
            {
                count++;
            }
        }
        return count;
    }

    /**
     * The heading reads "manage members" for the creator and "member list" for everyone else.
     */
    private void icCreateShowUser(boolean isCreate)
    {
        if (isCreate)
        {
            group_list_txt.setText("管理成员");
        }
        else
        {
            group_list_txt.setText("成员列表");
        }
    }

    /**
     * 去删除用户
     */
    public void toDeleteUser()
    {
        // Builds the full, uncapped list of active members for the delete screen, then opens the
        // screen for this kind with the stripped id.
        List<WDUserInfo> dataSour = new ArrayList<WDUserInfo>();
        List<ItemJoinParty> members = new ArrayList<ItemJoinParty>();
        if (tagId.startsWith("c_"))
        {
            members.addAll(circleDown.userList);
        }
        else if (tagId.startsWith("m_"))
        {
            members.addAll(partyDown.userList);
        }
        else if (tagId.startsWith("h_"))
        {
            members.addAll(hourceDown.userList);
        }
        for (int i=0; i<members.size(); i++)
        {
            WDUserInfo userInfo = new WDUserInfo();
            ItemJoinParty info = members.get(i);
            userInfo.user_id = info.invitee_id;
            userInfo.avatar = info.avatar;
            userInfo.nickname = info.nickname;
            userInfo.ctime = info.ctime;
            userInfo.mobile = info.mobile;
            // A sex value that is not a number leaves the default, as in refushUsr.
            try {
                userInfo.sex = Integer.parseInt(info.sex);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (info.status.equals("1"))
            {
                dataSour.add(userInfo);
            }
        }
        // The delete screens read the members from ToolInvitationUser, not from their launch
        // arguments.
        ToolInvitationUser.getInstatce().setSourceUser(dataSour);
        if (tagId.startsWith("m_"))
        {
            // Parties use request code 1000; roofs and circles use 100.
            ActivityPartyDelete.startUserList(this, "删除成员", tagId.replace("m_", ""), 1000);
        }
        else if (tagId.startsWith("h_"))
        {
            ActivityWDDelete.startUserList(this, "删除成员", tagId.replace("h_", ""), 100);
        }
        else if (tagId.startsWith("c_"))
        {
            ActivityCircleDelete.startUserList(this, "删除成员", tagId.replace("c_", ""), 100);
        }
    }

    /**
     * 增加成员
     */
    public void addUser()
    {
        // Opens the invitation screen for this kind with the stripped id and the creator id from
        // the kept detail; the null argument passes no preselected users.
        if (tagId.startsWith("m_"))
        {
            ActivityInvitationPartyUser.startUserList(this, "邀请好友", 1, tagId.replace("m_", ""), partyDown.customer_id, null, 1000);
        }
        else if (tagId.startsWith("c_"))
        {
            ActivityInvitationCircleUser.startUserList(this, "邀请好友", 1, tagId.replace("c_", ""), circleDown.customer_id, null, 1000);
        }
        else if (tagId.startsWith("h_"))
        {
            ActivityInvitationWDUser.startUserList(this, "邀请好友", 1, tagId.replace("h_", ""), hourceDown.customer_id, null, 1000);
        }
    }

    /**
     * 去查看全部人
     */
    public void toAllUserList()
    {
        // Builds the uncapped active-member list, stores it in ToolInvitationUser, then opens the
        // full list with the creator id and the full tagId.
        List<WDUserInfo> dataSour = new ArrayList<WDUserInfo>();
        List<ItemJoinParty> members = new ArrayList<ItemJoinParty>();
        if (tagId.startsWith("c_"))
        {
            members.addAll(circleDown.userList);
        }
        else if (tagId.startsWith("m_"))
        {
            members.addAll(partyDown.userList);
        }
        else if (tagId.startsWith("h_"))
        {
            members.addAll(hourceDown.userList);
        }


        for (int i=0; i<members.size(); i++)
        {
            WDUserInfo userInfo = new WDUserInfo();
            ItemJoinParty info = members.get(i);
            userInfo.user_id = info.invitee_id;
            userInfo.avatar = info.avatar;
            userInfo.nickname = info.nickname;
            userInfo.ctime = info.ctime;
            userInfo.mobile = info.mobile;
            try {
                userInfo.sex = Integer.parseInt(info.sex);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only status "1" members are listed, matching the count in the title.
            if (info.status.equals("1"))
            {
                dataSour.add(userInfo);
            }
        }
        ToolInvitationUser.getInstatce().setSourceUser(dataSour);
        ActivitySetGroupUserList.startUserList(this, createid, tagId);
    }

}
