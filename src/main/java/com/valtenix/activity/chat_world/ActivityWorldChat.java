/*
 * Runs the world chat room screen. It asks ToolRongYun to check world room membership, adds the
 * history and input fragments, and pads the content view by the soft keyboard height so the input
 * stays above the keyboard. Its public methods open dialogs for truth-or-dare questions, location
 * requests and challenge invitations; each answer goes out through a request object whose listener
 * either shows the server error or moves on to a result page or a video picker. reflushCheckFight
 * loads group challenge state into downfight and dataFightMoreUserList, which drive the
 * overlapping avatar strip, the commit dialog and the videos sent when the commit picker returns
 * to onActivityResult. EventBus events arrive through the subscriber methods and are posted to
 * tell other views that a message changed state.
 */
package com.valtenix.activity.chat_world;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.challenge.ActivityGroupChallengeResult;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.trueordare.ActivityTrueOrDareResult;
import com.valtenix.model.ChallengeDetail;
import com.valtenix.model.CreateChallenge;
import com.valtenix.model.CreateTrueOrDare;
import com.valtenix.service.FloatWorldChatService;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.db_pack.DBConfigInstance;
import com.valtenix.util_pack.event.EventChatHitAdd;
import com.valtenix.util_pack.event.EventChatShowDialog;
import com.valtenix.util_pack.event.EventDetail;
import com.valtenix.util_pack.event.EventFight;
import com.valtenix.util_pack.event.EventGuide;
import com.valtenix.util_pack.event.EventSoftBoxChange;
import com.valtenix.util_pack.event.NoEnouthMoney;
import com.valtenix.util_pack.event.WDMsg;
import com.valtenix.util_pack.pack_http.challenge.GetChallengeDetailDown;
import com.valtenix.util_pack.pack_http.challenge.GetChallengeDetailUp;
import com.valtenix.util_pack.pack_http.circle_fight.PackGroupFightInfoDown;
import com.valtenix.util_pack.pack_http.circle_fight.PackGroupFightInfoUp;
import com.valtenix.util_pack.pack_http.fight_apply_no.PackFightDoNoUp;
import com.valtenix.util_pack.pack_http.fight_apply_no.PackFriendDoNoDown;
import com.valtenix.util_pack.pack_http.fight_apply_yes.PackFightDoUp;
import com.valtenix.util_pack.pack_http.friend_do.PackFriendDoDown;
import com.valtenix.util_pack.pack_http.get_notice.PackGetNoticeDown;
import com.valtenix.util_pack.pack_http.get_notice.PackGetNoticeUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.location_send.PackLocationSendDown;
import com.valtenix.util_pack.pack_http.location_send.PackLocationSendUp;
import com.valtenix.util_pack.pack_http.super_truth_commit.PackSuperTruthCommitDown;
import com.valtenix.util_pack.pack_http.super_truth_commit.PackSuperTruthCommitUp;
import com.valtenix.util_pack.pack_http.super_truth_info.PackSuperTruthInfoDown;
import com.valtenix.util_pack.pack_http.super_truth_info.PackSuperTruthInfoUp;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.rongyun.act_roof_chat.AdapterFightUser;
import com.valtenix.util_pack.rongyun.act_roof_chat.ToolChat;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginFight;
import com.valtenix.util_pack.rongyun.act_roof_chat.add.MyPluginSuperTalk;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.SoftKeyBoardListener;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.DialogCom;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 世界聊天界面
 */
public class ActivityWorldChat extends ActivitySubSliFinishBase {
    //控制聊天输入框
    private FraWorldChatEdit fraEdt;
    //显示聊天记录
    private FraWorldChatHistory fraHistory;

    private String addressTa;
    private LatLng pointTA;
    private TxtHanSerifBold dialogUserName;
    private ImageView dialogUserIcon;

    /**
     * Two request codes keep the picker opened after accepting an invitation apart from the picker
     * opened by the group-challenge commit dialog; only commitFightRequest results trigger a
     * reload and a video send in onActivityResult.
     */
    private final int AddFriendRequest = 1000;
    private final int commitFightRequest = 1232;

    //软键盘高度
    public int softWorldHight = 0;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this screen start from a context that is not an Activity, such
     * as a service or the application context; Android refuses startActivity from such contexts
     * without the flag.
     */
    public static void toChatWorld(Context context) {
        Intent intent = new Intent(context, ActivityWorldChat.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True while the soft keyboard is up; only the keyboard listener in onCreate sets and clears
     * it.
     */
    public boolean isShowBox = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setTitleText("世界");

        //判断当前是否是在聊天室中,如果不是加入聊天室,如果位于只查询数据
        ToolRongYun.getInstance().checkJoinWorldRoom();

        //键盘监听
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // Stores the reported height, pads the root content view by that many pixels so the
            // fragments are pushed up above the keyboard, and posts two events for other views;
            // EventChatHitAdd(true) is posted only on show, with no matching post on hide.
            @Override
            public void keyBoardShow(int height) {
                //显示键盘以后需要做的事情
                softWorldHight = height;

                findViewById(android.R.id.content).setPadding(0, 0, 0, height);
                isShowBox = true;
                EventBus.getDefault().post(new EventChatHitAdd(true));
                EventBus.getDefault().post(new EventSoftBoxChange(true));
            }

            // Only the padding and the flags are reset here; softWorldHight keeps the height from
            // the last show.
            @Override
            public void keyBoardHide(int height) {
                //隐藏键盘以后需要做的事情
                findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
                EventBus.getDefault().post(new EventSoftBoxChange(false));
                isShowBox = false;
            }
        });
        // initView must run before initData, because initData starts reflushCheckFight, whose
        // callback uses fight_layout and adapterFightUser, which initView creates.
        initView();
        initData();
    }

    /**
     * EventBus delivers in the poster's thread by default, and that need not be the main thread,
     * so the message is shown from runOnUiThread.
     */
    @Subscribe
    public void showChatInfoDialog(final EventChatShowDialog event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show3SecondDimiss(event.msg);
            }
        });
    }

    private LinearLayout fight_layout;
    private RecyclerView recyclerView;
    //挑战现有的人
    private AdapterFightUser adapterFightUser;

    private void initView() {
        fight_layout = (LinearLayout) findViewById(R.id.fight_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //默认隐藏
        fight_layout.setVisibility(View.GONE);

        // The 4dp overlap is converted to pixels once; on a 3x screen that would be 12px.
        final int padding = SizeUtils.dip2px(ActivityWorldChat.this, 4);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ActivityWorldChat.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Every item except the last gets a negative right offset, so each avatar slides under the
        // next by the padding. The last index is read from dataFightMoreUserList at layout time,
        // so it follows the list's current size, not the size when the decoration was added.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == (dataFightMoreUserList.size() - 1)) {

                } else {
                    outRect.right = -padding;
                }
            }
        });
        // The adapter is given dataFightMoreUserList itself, and reflushCheckFight changes that
        // list in place and then calls notifyDataSetChanged.
        adapterFightUser = new AdapterFightUser(ActivityWorldChat.this, dataFightMoreUserList);
        recyclerView.setAdapter(adapterFightUser);

        // Tapping the strip reopens the commit dialog only when the signed-in user's id matches
        // one of the listed customer ids. The numeric customer id is turned into text with "" + id
        // so the two can be compared as strings.
        fight_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean is_include = false;
                for(int i = 0;i<dataFightMoreUserList.size();i++){
                    if(ConfigInfo.getInstance().getUserInfo().user_id.equals(""+dataFightMoreUserList.get(i).getCustomer_id())){
                        is_include = true;
                    }
                }
                if(is_include) {
                    commitFightFuncMore();
                }else{
                    show3SecondDimiss("你不在未完成挑战名单中");
                }
            }
        });
    }

    /**
     * 每次进入都需要重新加入
     * 进世界首先需要查看看是否有未完成的的群挑战
     */
    private void initData() {
        // Starts with a 200dp keyboard height so softWorldHight has a usable value before the
        // keyboard has ever been shown; the listener replaces it with the real height.
        softWorldHight = ToolSys.dp2px(ActivityWorldChat.this, 200);

        // New fragment instances go into their two containers in a single transaction each time
        // the activity is created.
        fraEdt = new FraWorldChatEdit();
        fraHistory = new FraWorldChatHistory();
        getSupportFragmentManager().beginTransaction().
                add(R.id.buttom_history, fraHistory).
                add(R.id.buttom_edit, fraEdt).
                commit();
        // 每次加载页面时
        reflushCheckFight();
        // 初次加载要请求数据
        String first_open_chat = DBConfigInstance.getInstance().getConfig("first_chat_world");
        // Any stored value other than "over" counts as the first visit. The flag is saved before
        // the request starts, so the notice is requested at most once even if the request fails.
        // In that failure case nothing is shown on this visit, because only the notice's dismissal
        // leads to the red-packet tip.
        if (!first_open_chat.equals("over")) {
            DBConfigInstance.getInstance().saveConfig("first_chat_world", "over");
            PackGetNoticeUp packGetNoticeUp = new PackGetNoticeUp();
            packGetNoticeUp.start(new PackGetNoticeDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown packHttpDown) {
                    // Only a successful reply opens the notice; closing it then chains into
                    // showWorldSendMoney.
                    if (packHttpDown.reqSucc) {
                        PackGetNoticeDown downPack = (PackGetNoticeDown) packHttpDown;
                        //弹出窗口
                        showCopyRight(downPack.title, downPack.content, downPack.bottom_info);
                    }
                }
            });

        } else {
            //判断是否需要显示世界红包提示
            String worldShow = DBConfigInstance.getInstance().getConfig("first_chat_world_send");
            // On later visits the red-packet tip appears unless the stored value is exactly
            // "no_show"; an empty value, as written by unchecking the reminder box, shows it
            // again.
            if (!"no_show".equals(worldShow)) {
                showWorldSendMoney();
            }
        }
    }

    /**
     * Built on the first showCopyRight call and kept for the life of the activity.
     */
    private DialogCom prodialog;

    /**
     * 首次弹框
     */
    private void showCopyRight(String title, String content, String time) {
        // The view and texts are built only on the first call. Later calls show the cached dialog
        // again with the first title, content and time and ignore the new arguments.
        if (prodialog == null) {

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sizes the dialog to 5/6 of the screen width and 5/7 of its height. On a 1080x1920
            // screen that is 900 by 1371 pixels, since the int casts truncate 1371.43.
            float dialogWidth = dm.widthPixels * (float) 5 / (float) 6;
            float diaogHight = dm.heightPixels * (float) 5 / (float) 7;

            View view = LayoutInflater.from(ActivityWorldChat.this).inflate(R.layout.pop_world_info, null);
            TextView dialog_content = (TextView) view.findViewById(R.id.dialog_content);
            TextView dialog_content_time = (TextView) view.findViewById(R.id.dialog_content_time);
            TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
            TxtHanSerifBold txt_fine = (TxtHanSerifBold) view.findViewById(R.id.txt_fine);

            ToolTextView.getInstance().setTextHanserBold(dialog_title);
            dialog_title.setText(title);
            dialog_content.setText(content);
            dialog_content_time.setText(time);

            prodialog = new DialogCom(ActivityWorldChat.this, view);
            prodialog.setDialogWH((int) dialogWidth, (int) diaogHight);
            prodialog.canOutDimiss();
            // Closing the notice, by its button or by a touch outside, leads into the red-packet
            // tip, so a first-time visitor sees both, in that order.
            prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showWorldSendMoney();
                }
            });

            txt_fine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prodialog.dismiss();
                }
            });
        }
        prodialog.show();
    }


    /**
     * 设置世界红包弹窗
     */
    public void showWorldSendMoney() {
        // "no_show" is written before the user does anything, so by default the tip appears once.
        // Only unchecking the box writes an empty value, which lets initData show it again on a
        // later visit.
        DBConfigInstance.getInstance().saveConfig("first_chat_world_send", "no_show");
        View dialog_show_world_money = LayoutInflater.from(ActivityWorldChat.this).inflate(R.layout.item_show_world_money, null);
        TxtHanSerifBold textFine = (TxtHanSerifBold) dialog_show_world_money.findViewById(R.id.textFine);
        // setDialogView comes before showDialog so the shown dialog holds this inflated view;
        // canOutSizeDimiss(true) then lets a touch outside close it.
        setDialogView(dialog_show_world_money);
        showDialog();
        canOutSizeDimiss(true);
        textFine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
            }
        });
        CheckBox checkRemind = (CheckBox) dialog_show_world_money.findViewById(R.id.checkRemind);
        ToolTextView.getInstance().setBtnHnaserRegular(checkRemind);
        checkRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    DBConfigInstance.getInstance().saveConfig("first_chat_world_send", "no_show");
                } else {
                    DBConfigInstance.getInstance().saveConfig("first_chat_world_send", "");
                }
            }
        });
    }

    /**
     * Leaving the screen brings back the floating world-chat window that onResume hid.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FloatWorldChatService.show(this);
    }

    /**
     * Any EventFight reloads the world room's group challenge state, which may reopen the commit
     * dialog.
     */
    @Subscribe
    public void chackFightEvent(EventFight fightEvent) {
        LogUtil.i("znh_fight_info", "接收到挑战信息chackFightEvent");
        reflushCheckFight();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 213 and 321 return a created truth-or-dare and a created challenge, and
        // both are broadcast to the world room. The video pickers also use AddFriendRequest, so
        // their results reach the branch below that does nothing here.
        if (requestCode == MyPluginSuperTalk.SuperRequest && resultCode == RESULT_OK) {
            //信息回调 true大冒险操作完成
            final CreateTrueOrDare truthDo = data.getParcelableExtra("key_data");
            // Id, money and question type are turned into strings with "" + value before
            // ToolRongYun broadcasts the truth-or-dare to the world room.
            ToolRongYun.getInstance().sendSuperThToWrld("" + truthDo.getTrueOrDareId(), truthDo.getQuestion(), "" + truthDo.getMoney(), "" + truthDo.getQuestionType());
        } else if (requestCode == MyPluginFight.fightSend && resultCode == RESULT_OK) {
            final CreateChallenge challenge = data.getParcelableExtra("key_create");
            LogUtil.i("znh_world_fight", challenge.getFightId() + "     " + challenge.getQuestion() + "    " + challenge.getMoney());
            // The challenge is broadcast with the fixed type string "4", not a value read from the
            // returned object.
            ToolRongYun.getInstance().sendFightToWrld("" + challenge.getFightId(), challenge.getQuestion(), "" + challenge.getMoney(), "4");
        } else if (requestCode == AddFriendRequest && resultCode == RESULT_OK) {
            //添加好友的回调
        } else if (requestCode == commitFightRequest && resultCode == RESULT_OK) {
            // The group state is reloaded first; then each picked item is sent through ToolRongYun
            // together with the downfight reply object. A null or empty list sends nothing.
            reflushCheckFight();
            ArrayList<ImageBean> listImg = data.getParcelableArrayListExtra("key_images");
            if (listImg != null && listImg.size() > 0) {
                for (ImageBean imageBean : listImg) {
                    ToolRongYun.getInstance().sendVideoMsgToWorld(imageBean, downfight);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this screen is in front, the floating window is hidden and the world room, id
        // "w_1" of type CHATROOM, is set as the current chat. onPause clears only the in-world
        // flag and leaves the tag and type as they are.
        FloatWorldChatService.hit(this);
        ToolChat.getInstance().setChatTagId("w_1");
        ToolChat.getInstance().setCutChatType(Conversation.ConversationType.CHATROOM);
        ToolChat.getInstance().setIsInWoldChat(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ToolChat.getInstance().setIsInWoldChat(false);
    }

    /**
     * One request object serves every location prompt; each answer overwrites position_id and
     * status before the object is started again.
     */
    private PackLocationSendUp packSendLocation = new PackLocationSendUp();

    /**
     * 询问是否发送位置
     */
    public void sendLocationPos(String msgId, final String posId, String senderName, String diaNum) {
        // The prompt shows the sender's name and the diamond amount as formatted by
        // ToolSys.changeMoney. The listener receives the text of the clicked button as tag.
        showDialogBtn(getString(R.string.lookpostion),
                getString(R.string.ifsendtopositon, senderName),
                getString(R.string.getlocationmoney, ToolSys.changeMoney(diaNum)),
                getString(R.string.noVersion),
                getString(R.string.send),
                new DialogListener() {
                    @Override
                    public void click(String tag) {
                        // The prompt closes and a progress indicator appears before any request;
                        // both reply paths call dimissProgress.
                        hitDialog();
                        showProgressDialog();
                        packSendLocation.position_id = posId;
                        // Only the send button's text counts as consent, which is status 1 with
                        // latitude, longitude and address taken from ConfigInfo. Any other tag is
                        // sent as a refusal with status 2.
                        if (tag.equals(getString(R.string.send))) {
                            packSendLocation.status = 1;
                            packSendLocation.lat = ConfigInfo.getInstance().getLat();
                            packSendLocation.lon = ConfigInfo.getInstance().getLng();
                            packSendLocation.address = ConfigInfo.getInstance().getLocation();
                            packSendLocation.start(new PackLocationSendDown(), new HttpRunable.HttpListener() {
                                @Override
                                public void result(PackHttpDown packHttpDown) {
                                    dimissProgress();
                                    PackLocationSendDown sendBack = (PackLocationSendDown) packHttpDown;
                                    // A successful reply is silent; only a failure shows the
                                    // server's error text.
                                    if (!sendBack.reqSucc) {
                                        show3SecondDimiss(sendBack.errStr);
                                    }
                                }
                            });
                        } else {
                            packSendLocation.status = 2;
                            packSendLocation.start(new PackLocationSendDown(), new HttpRunable.HttpListener() {
                                @Override
                                public void result(PackHttpDown packHttpDown) {
                                    dimissProgress();
                                    PackLocationSendDown sendBack = (PackLocationSendDown) packHttpDown;
                                    if (!sendBack.reqSucc) {
                                        show3SecondDimiss(sendBack.errStr);
                                    }
                                }
                            });
                        }
                    }
                }, false);
    }

    // ------------------------- 真心话 ----------------------------------

    private TxtHanSerifBold super_talk_content;
    private ImageView userIcon;
    private TextView userName;
    private TxtHanSerifBold btn_yes;
    private TxtHanSerifBold btn_no;
    /**
     * superId and superMsgId are written by showSurerTalk and read later by showPopToAnswer and
     * commitTruth. If a second prompt opens before the first is answered, the first dialog's
     * buttons then answer the second question.
     */
    private String superId = ""; //大冒险的id
    /**
     * This is the chat message's id. It is carried in WDMsg so the matching message row can update
     * its answered state.
     */
    private int superMsgId;//大冒险id对应的界面上的Id


    /**
     * 真心话弹框
     */
    public void showSurerTalk(int msgSId, final String supertruth_id) {
        // The ids are stored before the request so the callback chain can read them from the
        // fields instead of from parameters.
        superId = supertruth_id;
        superMsgId = msgSId;
        PackSuperTruthInfoUp packSuperTruthInfoUp = new PackSuperTruthInfoUp();
        packSuperTruthInfoUp.id = supertruth_id;
        packSuperTruthInfoUp.start(new PackSuperTruthInfoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                PackSuperTruthInfoDown packBack = (PackSuperTruthInfoDown) packHttpDown;
                if (packBack.reqSucc) {
                    showPopToAnswer(packBack);
                } else {
                    show3SecondDimiss(packHttpDown.errStr);
                }
            }
        });
    }

    public void showPopToAnswer(PackSuperTruthInfoDown down) {
        // Status "3" and status "2" both open the result page directly. Any other status shows the
        // question, unless my_answer is "1": then the message is marked through WDMsg and the
        // result page opens without asking.
        if (down.status.equals("3")) {
            ActivityTrueOrDareResult.goResult(ActivityWorldChat.this, superId);
        } else if (down.status.equals("2")) {
            ActivityTrueOrDareResult.goResult(ActivityWorldChat.this, superId);
        } else {
            if (down.my_answer.equals("1")) {
                //修改Msg对应UID的回答状态
                EventBus.getDefault().post(new WDMsg(superMsgId));
                ActivityTrueOrDareResult.goResult(ActivityWorldChat.this, superId);
            } else {
                // A new question view is inflated on each call. dialogUserName and userName, and
                // dialogUserIcon and userIcon, are found by the same ids, so each pair refers to
                // one view.
                View dialog_super_talk = LayoutInflater.from(ActivityWorldChat.this).inflate(R.layout.dialog_super_talk, null);
                super_talk_content = (TxtHanSerifBold) dialog_super_talk.findViewById(R.id.super_talk_content);
                dialogUserName = (TxtHanSerifBold) dialog_super_talk.findViewById(R.id.userName);
                dialogUserIcon = (ImageView) dialog_super_talk.findViewById(R.id.userIcon);

                userIcon = (ImageView) dialog_super_talk.findViewById(R.id.userIcon);
                userName = (TextView) dialog_super_talk.findViewById(R.id.userName);

                // btn_yes commits "1" and btn_no commits "2"; neither click closes the dialog, so
                // it stays open while the request runs.
                btn_yes = (TxtHanSerifBold) dialog_super_talk.findViewById(R.id.btn_yes);
                btn_no = (TxtHanSerifBold) dialog_super_talk.findViewById(R.id.btn_no);

                // The asker's avatar is loaded with a circle crop; default_man appears if loading
                // fails. The "" + concatenation turns a null name or question into the text
                // "null", not an exception.
                Glide.with(ActivityWorldChat.this).load(down.avatar).apply(new RequestOptions().transform(new CircleCrop()))
                        .error(R.mipmap.default_man).into(userIcon);
                userName.setText(down.nickname + "");
                super_talk_content.setText(down.question + "");

                setDialogView(dialog_super_talk);
                showDialog();

                //点击事件
                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //提交服务器
                        commitTruth("1");
                    }
                });

                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commitTruth("2");
                    }
                });
            }
        }
    }

    /**
     * Sends the answer for the question held in superId. On success it posts WDMsg for superMsgId
     * so the chat row updates, then opens the result page; on failure the dialog stays open and
     * the error text is shown.
     */
    public void commitTruth(String answer) {
        PackSuperTruthCommitUp up = new PackSuperTruthCommitUp();
        up.supertruth_id = superId;
        up.answer = answer;
        up.start(new PackSuperTruthCommitDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                if (packHttpDown.reqSucc) {
                    //更新界面
                    EventBus.getDefault().post(new WDMsg(superMsgId));
                    ActivityTrueOrDareResult.goResult(ActivityWorldChat.this, superId);
                } else {
                    show3SecondDimiss(packHttpDown.errStr);
                }
            }
        });
    }
    // ---------------------- 好友邀请 ------------------------------------
    //----- 点击出现好友弹框
    private ImageView userPopIcon;
    private TextView userNameTv;
    private TextView userContent;
    private TextView text_refuse;
    private TextView text_agree;


    private int messageId;
    /**
     * addFightId and fightQuestion carry an invitation from otherFriendClick on to commitToDo and
     * commitVideo, so a newer invitation replaces them.
     */
    private String addFightId;
    private String fightQuestion;

    /**
     * 绘制系统好友邀请
     */
    public void otherFriendClick(final int msgId, String question, final String fight_id, String avatarUrl, String nickname, String content) {
        messageId = msgId;
        addFightId = fight_id;
        fightQuestion = question;

        View item_add_friend = LayoutInflater.from(ActivityWorldChat.this).inflate(R.layout.item_add_friend, null);
        userNameTv = (TextView) item_add_friend.findViewById(R.id.userName);
        userContent = (TextView) item_add_friend.findViewById(R.id.userContent);
        userPopIcon = (ImageView) item_add_friend.findViewById(R.id.userPopIcon);


        // Shows default_man while the avatar loads and when it fails, then crops the image to a
        // circle.
        Glide.with(ActivityWorldChat.this).load(avatarUrl)
                .placeholder(R.mipmap.default_man).error(R.mipmap.default_man).
                apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(userPopIcon);
        userNameTv.setText(nickname);
        userContent.setText(content);

        // Both buttons close the dialog before the request starts, so after a failure the user has
        // to reopen the invitation to try again.
        text_refuse = (TextView) item_add_friend.findViewById(R.id.text_refuse);
        text_agree = (TextView) item_add_friend.findViewById(R.id.text_agree);

        //添加控件
        setDialogView(item_add_friend);
        showDialog();
        //发送添加消息
        text_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
                commitToDo(false);
            }
        });

        text_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
                commitToDo(true);
            }
        });

    }

    /**
     * 處理回覆
     */
    private void commitToDo(boolean choice) {
        // Accepting sends PackFightDoUp and, on success, moves on to commitVideo for the upload.
        // Declining sends PackFightDoNoUp and, on success, closes this whole screen.
        if (choice) {
            PackFightDoUp packFight = new PackFightDoUp();
            packFight.fight_id = addFightId;
            packFight.start(new PackFriendDoDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown packHttpDown) {
                    if (packHttpDown.reqSucc) {
                        commitVideo();
                    } else {
                        show3SecondDimiss(packHttpDown.errStr);
                    }
                }
            });
        } else {
            PackFightDoNoUp packFight = new PackFightDoNoUp();
            packFight.fight_id = addFightId;
            packFight.start(new PackFriendDoNoDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown packHttpDown) {
                    if (packHttpDown.reqSucc) {
                        finish();//不参与直接关闭
                    } else {
                        show3SecondDimiss(packHttpDown.errStr);
                    }
                }
            });
        }
    }

    //弹出好友邀请
    private TxtHanSerifBold commit_btn;
    private TextView userQuestion;

    /**
     * Shows the stored question; the commit button closes the dialog and opens a picker that shows
     * only videos, with thumbnails, bound to addFightId.
     */
    private void commitVideo() {
        View item_invitation_commit = LayoutInflater.from(ActivityWorldChat.this).inflate(R.layout.item_invitation_commit, null);
        commit_btn = (TxtHanSerifBold) item_invitation_commit.findViewById(R.id.commit_btn);
        userQuestion = (TextView) item_invitation_commit.findViewById(R.id.userQuestion);

        userQuestion.setText(fightQuestion);
        setDialogView(item_invitation_commit);
        showDialog();

        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
                ImagePicker.create().showVideo(true).showImage(false).pickVideoThumbnail(true)
                        .useToChallenge(addFightId).start(ActivityWorldChat.this, AddFriendRequest);
            }
        });
    }

    //系统创建的多人挑战邀请弹窗-----------------------------------
    private TextView userNameTvFight;
    private TextView userContentFight;
    private ImageView userPopIconFight;
    ImageView img_sex;
    private TextView text_refuseFight;
    private TextView text_agreeFight;

    /**
     * 群挑战弹窗
     */
    public void otherFriendClickFight(final int msgId, String title, final String fight_id, String avatarUrl, String nickname, String content, final String type, String sex) {
        // Each call inflates a new item_add_friend view and rebinds the *Fight fields, so those
        // fields always point at the most recently opened invitation.
        final View item_add_friend = LayoutInflater.from(ActivityWorldChat.this).inflate(R.layout.item_add_friend, null);
        userNameTvFight = (TextView) item_add_friend.findViewById(R.id.userName);
        userContentFight = (TextView) item_add_friend.findViewById(R.id.userContent);
        userPopIconFight = (ImageView) item_add_friend.findViewById(R.id.userPopIcon);
        img_sex = (ImageView) item_add_friend.findViewById(R.id.img_sex);
        // Only the exact string "1" selects the male icon; any other value, an empty one included,
        // shows the female icon.
        if (sex.equals("1")) {
            img_sex.setImageResource(R.mipmap.icon_main_man);
        } else {
            img_sex.setImageResource(R.mipmap.icon_main_woman);
        }

        Glide.with(ActivityWorldChat.this).load(avatarUrl)
                .placeholder(R.mipmap.default_man).error(R.mipmap.default_man).
                apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(userPopIconFight);
        userNameTvFight.setText(nickname);
        userContentFight.setText(content);

        text_refuseFight = (TextView) item_add_friend.findViewById(R.id.text_refuse);
        text_agreeFight = (TextView) item_add_friend.findViewById(R.id.text_agree);

        //添加控件
        setDialogView(item_add_friend);
        showDialog();
        //发送添加消息
        text_refuseFight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
                // Refusing declines the fight. On success it posts EventDetail(msgId) so the chat
                // message can change state. hitDialog is called again in the callback after the
                // click already closed the dialog.
                PackFightDoNoUp packFight = new PackFightDoNoUp();
                packFight.fight_id = fight_id;
                packFight.start(new PackFriendDoNoDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown packHttpDown) {
                        hitDialog();
                        if (packHttpDown.reqSucc) {
                            //更新设置状态
                            EventBus.getDefault().post(new EventDetail(msgId));
                        } else {
                            show3SecondDimiss(packHttpDown.errStr);
                        }
                    }
                });
            }
        });

        text_agreeFight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
                PackFightDoUp packFight = new PackFightDoUp();
                packFight.fight_id = fight_id;
                packFight.start(new PackFriendDoDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown packHttpDown) {
                        // After a successful join, type "3" opens a video picker for fight_id
                        // using AddFriendRequest. Any other type posts EventDetail and opens the
                        // group result page.
                        if (packHttpDown.reqSucc) {
                            //根据type判断跳转到哪个页面
                            if (type.equals("3")) {
                                ImagePicker.create().showVideo(true).showImage(false).pickVideoThumbnail(true)
                                        .useToChallenge(fight_id).start(ActivityWorldChat.this, AddFriendRequest);
                            } else {
                                //跳转到多人挑战结果页
                                EventBus.getDefault().post(new EventDetail(msgId));
                                ActivityGroupChallengeResult.goResult(ActivityWorldChat.this, fight_id);
                            }
                        } else {
                            show3SecondDimiss(packHttpDown.errStr);
                        }
                    }
                });
            }
        });
    }

    //---------------多人挑战参与

    private PackGroupFightInfoDown downfight;
    /**
     * Holds the participants whose entries can still be committed, as shown in the avatar strip.
     * It is cleared and refilled in place on each successful reload.
     */
    private List<ChallengeDetail.Detail> dataFightMoreUserList = new ArrayList<>();

    /**
     * The request is started through runOnUiThread because this method is also reached from
     * EventBus subscribers and from HTTP callbacks. "w_1" is the same world room id that onResume
     * sets.
     */
    public void reflushCheckFight() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PackGroupFightInfoUp up = new PackGroupFightInfoUp();
                up.id = "w_1";
                LogUtil.i("znh_fight_info", "接收到挑战信息  PackGroupFightInfoUp   查询数据 start w_1");
                up.start(new PackGroupFightInfoDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown downPack) {
                        // downfight is replaced even when the request fails, so
                        // commitFightFuncMore and the video send read whatever the latest reply
                        // holds.
                        downfight = (PackGroupFightInfoDown) downPack;
                        if (downPack.reqSucc) {
                            // The list is rebuilt from scratch on every refresh. When entries
                            // exist but none can be committed, the panel is hidden.
                            dataFightMoreUserList.clear();
                            if (downfight.detailList.size() > 0) {
                                //遍历挑战人
                                for (int i = 0; i < downfight.detailList.size(); i++) {
                                    // detailList and choseList are walked by the same index: when
                                    // detailList entry i can be committed, choseList entry i is
                                    // listed. With three entries where only 0 and 2 can commit,
                                    // the strip shows choseList entries 0 and 2.
                                    if (downfight.detailList.get(i).showCanCommit()) {
                                        dataFightMoreUserList.add(downfight.choseList.get(i));
                                    }
                                }
                                if(dataFightMoreUserList.size()>0) {
                                    // If the signed-in user is among the listed participants, the
                                    // commit dialog opens at once and the strip is shown.
                                    // Otherwise the strip stays hidden even though the list is
                                    // filled, so each reload reopens the dialog while the user
                                    // still has an uncommitted entry.
                                    boolean is_include = false;
                                    for(int i = 0;i<dataFightMoreUserList.size();i++){
                                        if(ConfigInfo.getInstance().getUserInfo().user_id.equals(""+dataFightMoreUserList.get(i).getCustomer_id())){
                                            is_include = true;
                                        }
                                    }
                                    if (is_include) {
                                        commitFightFuncMore();
                                        fight_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        fight_layout.setVisibility(View.GONE);
                                    }
                                    adapterFightUser.notifyDataSetChanged();
                                } else {
                                    fight_layout.setVisibility(View.GONE);
                                    adapterFightUser.notifyDataSetChanged();
                                }
                            } else {
                                fight_layout.setVisibility(View.GONE);
                                adapterFightUser.notifyDataSetChanged();
                            }
                        } else {
                            // On failure the strip is hidden, but the previous list stays in place
                            // and the adapter is not notified.
                            fight_layout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }

    //点击更多
    private void commitFightFuncMore() {
        // Reads question and id from downfight, so it runs only after a reload has stored a reply
        // there.
        View pop_more_fight_com = LayoutInflater.from(ActivityWorldChat.this).inflate(R.layout.pop_more_fight_com, null);
        TextView question_content = (TextView) pop_more_fight_com.findViewById(R.id.question_content);//挑战内容
        TxtHanSerifBold pop_btn_not_play = (TxtHanSerifBold) pop_more_fight_com.findViewById(R.id.pop_btn_not_play);//我不玩了
        TxtHanSerifBold pop_btn_commit = (TxtHanSerifBold) pop_more_fight_com.findViewById(R.id.pop_btn_commit);//提交

        question_content.setText(downfight.question);
        setDialogView(pop_more_fight_com);
        showDialog();
        canOutSizeDimiss(true);

        //提交按钮点击
        pop_btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
                // Commit opens a picker that shows only videos, for the group fight, with
                // commitFightRequest. Its result reloads the state and sends the picked videos to
                // the world room.
                ImagePicker.create().showVideo(true).showImage(false).pickVideoThumbnail(true)
                        .useToChallenge("" + downfight.id).start(ActivityWorldChat.this, commitFightRequest);
            }
        });

        pop_btn_not_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
                showNotPlay();
            }
        });
    }

    /**
     * 我不玩了提示
     */
    public void showNotPlay() {
        // The clicked button's text is compared with the fine string; any other button only closes
        // the prompt. Confirming declines downfight.id and, on success, reloads the group state.
        showDialogBtn("", "你需要发送一个2份，总金额为200元的红包作为惩罚", getString(R.string.fine), getString(R.string.cancel), new DialogListener() {
            @Override
            public void click(String tag) {
                hitDialog();
                if (tag.equals(getString(R.string.fine))) {
                    PackFightDoNoUp fightDont = new PackFightDoNoUp();
                    fightDont.fight_id = downfight.id;
                    fightDont.start(new PackFriendDoNoDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown packHttpDown) {
                            hitDialog();
                            if (packHttpDown.reqSucc) {
                                //刷新按钮
                                reflushCheckFight();
                            } else {
                                show3SecondDimiss(packHttpDown.errStr);
                            }
                        }
                    });
                }
            }
        });
    }

    @Subscribe
    public void receNoEachMoney(NoEnouthMoney moneyEvent) {
        // Any NoEnouthMoney event opens the prompt for not having enough diamonds.
        showEmptyMoney();
    }

    //系统创建的多人挑战邀请弹窗
    private TextView userNameTvFight_more;
    private TextView userContentFight_more;
    private ImageView userPopIconFight_more;
    ImageView img_sex_more;
    private TextView text_refuseFight_more;
    private TextView text_agreeFight_more;




    /**
     * 群挑战弹窗  点击 不参与 关闭弹窗
     *
     */
    public void otherFriendClickFight_more(int msgId, String title, final String fight_id, String avatarUrl, String nickname, String content, String type, String sex) {
        // 请求挑战结果内容
        new GetChallengeDetailUp(fight_id).start(new GetChallengeDetailDown(), new HttpRunable.HttpListener<GetChallengeDetailDown>() {
            // The challenge detail is fetched first. Status 0 shows the join dialog with
            // relabelled buttons; any other status marks the message through EventDetail and goes
            // straight to the result page. A failed fetch only shows the error text.
            @Override
            public void result(GetChallengeDetailDown group) {
                // 判断是否完成是否参与 status=0 未完成 =1完成
                if (group.isSuccess()) {
                    if (group.getData().getInfo().getStatus() == 0) {
                        final View item_add_friend = LayoutInflater.from(ActivityWorldChat.this).inflate(R.layout.item_add_friend, null);
                        userNameTvFight_more = (TextView) item_add_friend.findViewById(R.id.userName);
                        userContentFight_more = (TextView) item_add_friend.findViewById(R.id.userContent);
                        userPopIconFight_more = (ImageView) item_add_friend.findViewById(R.id.userPopIcon);
                        img_sex_more = (ImageView) item_add_friend.findViewById(R.id.img_sex);
                        if (sex.equals("1")) {
                            img_sex_more.setImageResource(R.mipmap.icon_main_man);
                        } else {
                            img_sex_more.setImageResource(R.mipmap.icon_main_woman);
                        }

                        Glide.with(ActivityWorldChat.this).load(avatarUrl)
                                .placeholder(R.mipmap.default_man).error(R.mipmap.default_man).
                                apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(userPopIconFight_more);
                        userNameTvFight_more.setText(nickname);
                        userContentFight_more.setText(content);

                        text_refuseFight_more = (TextView) item_add_friend.findViewById(R.id.text_refuse);
                        text_agreeFight_more = (TextView) item_add_friend.findViewById(R.id.text_agree);

                        //添加控件
                        setDialogView(item_add_friend);
                        showDialog();
                        //发送添加消息
                        text_refuseFight_more.setText("不了");
                        text_agreeFight_more.setText("参与");
                        // Declining here only closes the dialog and sends nothing to the server.
                        text_refuseFight_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hitDialog();
                            }
                        });

                        text_agreeFight_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Joining keeps the dialog open while the request runs. On success
                                // it posts EventDetail and EventGuide.clickFight, then opens the
                                // result page.
                                PackFightDoUp packFight = new PackFightDoUp();
                                packFight.fight_id = fight_id;
                                packFight.start(new PackFriendDoDown(), new HttpRunable.HttpListener() {
                                    @Override
                                    public void result(PackHttpDown packHttpDown) {
                                        if (packHttpDown.reqSucc) {
                                            //修改详情页状态
                                            EventBus.getDefault().post(new EventDetail(msgId));
                                            EventBus.getDefault().post(new EventGuide(EventGuide.clickFight));

                                            ActivityGroupChallengeResult.goResult(ActivityWorldChat.this, fight_id);
                                        } else {
                                            show3SecondDimiss(packHttpDown.errStr);
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        //修改详情页状态
                        EventBus.getDefault().post(new EventDetail(msgId));
                        ActivityGroupChallengeResult.goResult(ActivityWorldChat.this, fight_id);
                    }
                } else {
                    show3SecondDimiss(group.errStr);
                }
            }
        });
    }

    /**
     * Has two exits: the negative button opens the account info screen, and the positive one
     * dismisses the prompt and opens diamond recharge. Both pass 102 along as given. The prompt
     * can be cancelled, and the fragment manager keeps it under the tag "show_no_diamond".
     */
    public void showEmptyMoney() {
        new AlertDialogFragment.Builder(this).setMessage(getString(R.string.tip_diamon_not_enough))
                .setNegativeButton(R.string.dialog_change_d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityAccountInfo.goAccountInfoAct(ActivityWorldChat.this, 1, 102);
                    }
                }).setPositiveButton(R.string.dialog_recharge_diamond, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityAccountRechargeDiamond.goRecharge(ActivityWorldChat.this, 102);
            }
        }).setCancelable(true).show(getSupportFragmentManager(), "show_no_diamond");
    }

}
