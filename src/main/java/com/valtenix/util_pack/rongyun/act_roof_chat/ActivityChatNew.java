package com.valtenix.util_pack.rongyun.act_roof_chat;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.challenge.ActivityGroupChallengeResult;
import com.valtenix.activity.chat_set.ActivityChatSet;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.trueordare.ActivityTrueOrDareResult;
import com.valtenix.model.ChallengeDetail;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.db_pack.DBConfigInstance;
import com.valtenix.util_pack.event.EventChatShowDialog;
import com.valtenix.util_pack.event.EventDelete;
import com.valtenix.util_pack.event.EventDetail;
import com.valtenix.util_pack.event.EventEveryDayFight;
import com.valtenix.util_pack.event.EventFight;
import com.valtenix.util_pack.event.EventFinish;
import com.valtenix.util_pack.event.EventFriendStateChange;
import com.valtenix.util_pack.event.EventGuide;
import com.valtenix.util_pack.event.EventLevelRoom;
import com.valtenix.util_pack.event.EventMapClick;
import com.valtenix.util_pack.event.WDMsg;
import com.valtenix.util_pack.listener.ListenerRongYun;
import com.valtenix.util_pack.pack_http.challenge.GetChallengeDetailDown;
import com.valtenix.util_pack.pack_http.challenge.GetChallengeDetailUp;
import com.valtenix.util_pack.pack_http.circle_fight.PackGroupFightInfoDown;
import com.valtenix.util_pack.pack_http.circle_fight.PackGroupFightInfoUp;
import com.valtenix.util_pack.pack_http.fight_apply_no.PackFightDoNoUp;
import com.valtenix.util_pack.pack_http.fight_apply_no.PackFriendDoNoDown;
import com.valtenix.util_pack.pack_http.fight_apply_yes.PackFightDoUp;
import com.valtenix.util_pack.pack_http.friend_do.PackFriendDoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetOtherUserInfoUp;
import com.valtenix.util_pack.pack_http.group_more_fight.PackGroupEveryDayFightDown;
import com.valtenix.util_pack.pack_http.group_more_fight.PackGroupEveryDayFightUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.location_send.PackLocationSendDown;
import com.valtenix.util_pack.pack_http.location_send.PackLocationSendUp;
import com.valtenix.util_pack.pack_http.super_truth_commit.PackSuperTruthCommitDown;
import com.valtenix.util_pack.pack_http.super_truth_commit.PackSuperTruthCommitUp;
import com.valtenix.util_pack.pack_http.super_truth_info.PackSuperTruthInfoDown;
import com.valtenix.util_pack.pack_http.super_truth_info.PackSuperTruthInfoUp;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.SoftKeyBoardListener;
import com.valtenix.util_pack.system.ToolCommon;
import com.valtenix.util_pack.system.ToolScreen;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.DialogCom;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.ToolBitmap;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The dialog helpers called throughout (setDialogView, showDialog, hitDialog, canOutSizeDimiss,
 * show3SecondDimiss, setTitleText, setRightImg) are not declared here, so they come from
 * ActivitySubBase or its ancestors. Most popups share that single base dialog, so opening one
 * replaces whatever view it was showing.
 */
public class ActivityChatNew<latLng> extends ActivitySubBase {

    /**
     * Request code for the group-challenge video picker started in commitFightFuncMore;
     * onActivityResult matches it and calls reflushCheckFight whatever the result code, so a
     * cancelled pick also refreshes the banner.
     */
    private final int commitFightId = 1230;
    private ImageView userIcon;
    /**
     * Message id of the challenge invitation being answered; otherFriendClick and the type "3"
     * branch of otherFriendClickFight set it, and onActivityResult reads it for request code 1000
     * to post EventDetail(messageId, "2") after a successful upload.
     */
    private int messageId;
    private TextView userName;
    private TextView userNameTv;
    private TextView userContent;
    private TextView userQuestion;
    private Uri uriFragment;
    private ImageView userPopIcon;
    private TextView text_refuse;
    private TextView text_agree;
    private ImageView userPopIconFight;
    private TextView text_refuseFight;
    private TextView text_agreeFight;
    private TextView userNameTvFight;
    private TextView userContentFight;

    private ImageView userPopIconFight_more;
    private TextView text_refuseFight_more;
    private TextView text_agreeFight_more;
    private TextView userNameTvFight_more;
    private TextView userContentFight_more;
    /**
     * Set in initData from the URI path and written to ToolChat again in onResume, so the shared
     * singleton describes this screen whenever it returns to the foreground.
     */
    private Conversation.ConversationType cutType;
    private TxtHanSerifBold commit_btn;
    /**
     * Title taken from the URI's "title" query parameter; setTitleChat uses its length to place
     * the grey span, and the daily-task removal dialog quotes it.
     */
    public String strTitle;
    /**
     * Conversation id from the URI's "targetId" parameter. Its prefix (c_, m_ or h_) picks the
     * title suffix in setTitleChat and the settings button in setRightBun, and the close and
     * friend events compare against it.
     */
    private String targetId;
    private DialogCom prodialog;
    private PreserterChatNew preserterChatNew;
    /**
     * Received time of a message to scroll to, from the "indexMessageTime" extra; it defaults to 0
     * when the extra is absent, and only a value above 0 makes initChatFragment call loadPosition.
     */
    private long msgtime;
    private ImageView dialogUserIcon;
    private TxtHanSerifBold dialogUserName;

    private TxtHanSerifBold super_talk_content;
    private TxtHanSerifBold btn_yes;
    private TxtHanSerifBold btn_no;
    /**
     * Question text and challenge id saved by otherFriendClick so that commitToDo and commitVideo,
     * which run later from button clicks, can still reach them.
     */
    private String fightQuestion;
    private String addFightId;

    //组队挑战 独立作为menber展示
    private LinearLayout fight_layout;
    private RecyclerView recyclerView;

    private AdapterFightUser adapterFightUser;

    /**
     * Members who have not yet submitted to the current group challenge. reflushCheckFight clears
     * and refills this same list instance before notifyDataSetChanged, the banner click checks it
     * for the current user, and the item decoration reads its size to find the last item.
     */
    private List<ChallengeDetail.Detail> dataFightMoreUserList = new ArrayList<>();

    //组队挑战 everyday
    private ImageView remove_every_day;
    private LinearLayout fight_layout_every_day;

    ImageView img_sex;
    TxtHanSerifRegular dialoginfoCommit;
    ImageView img_sex_more;

    private Button gotoWhere;
    private TxtHanSerifRegular wedistance;
    TxtHanSerifBold taAddress;
    private MapView mapPostion;
    private LatLng pointTA;
    private LatLng pointSender;
    private String addressTa;

    /**
     * Id of the truth question being answered and of its chat message, saved by showSurerTalk so
     * showPopToAnswer and commitTruth can send the answer and post WDMsg later.
     */
    private String superId = "";
    private int superMsgId;

    /**
     * Last daily-task and group-challenge responses. Both stay null until the first request
     * returns; the banners whose clicks read them stay hidden until a successful response has been
     * stored, and showNotPlay reads downfight only after commitFightFuncMore has shown it.
     */
    private PackGroupEveryDayFightDown everyDayFightDown;
    private PackGroupFightInfoDown downfight;


    /**
     * Map marker image composed in showMapDialog (background pin with a round avatar) and read by
     * handlerMap when it builds the overlay.
     */
    private Bitmap bmpCut;

    /**
     * Largest keyboard height seen so far by the layout listener below; a smaller reading never
     * lowers it.
     */
    public int keyBoardHeight = 0;

    // 根据软键盘高度调整内容区底部边距
    private ViewTreeObserver.OnGlobalLayoutListener layoutParamsChageListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            View content = findViewById(android.R.id.content);
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // Keyboard height is the root view height minus the bottom of the visible frame. For
            // example, a 2000 px root with the visible frame ending at 1300 gives 700 px of bottom
            // padding; when the keyboard hides, the bottom returns to the root height, the result
            // is 0 and the padding is cleared.
            int keyHeight = ToolScreen.getInstance().getRootViewHight(ActivityChatNew.this) - rect.bottom;
            if (keyHeight > keyBoardHeight) {
                keyBoardHeight = keyHeight;
            }
            LogUtil.i("znh_chat_show", "pading:" + keyHeight);
            // Padding is written only when it differs from the current value, so repeated layout
            // passes at the same keyboard height leave the view alone.
            if (keyHeight > 0) {
                if (content.getPaddingBottom() != keyHeight) {
                    content.setPadding(0, 0, 0, keyHeight);
                }
            } else if (content.getPaddingBottom() != 0) {
                content.setPadding(0, 0, 0, 0);
            }
        }
    };

    /**
     * Wires the three banner clicks. It runs from onCreate and from onNewIntent, and each run
     * replaces the previous listeners because setOnClickListener keeps only one listener per view.
     */
    private void initEvent() {
        //移除系统任务
        remove_every_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = "24小时内不完成本任务会被系统移除出「" + strTitle + "」";
                // The listener receives the label of the pressed button, as the comparison shows.
                // Only the close label hides the daily-task banner, and only locally: no request
                // is sent, so the next reflushCheckFightEveryDay can show it again.
                showDialogBtn("", content, "关闭", "再想想", new DialogListener() {
                    @Override
                    public void click(String s) {
                        hitDialog();
                        if (s.equals("关闭")) {
                            fight_layout_every_day.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });

        //查看并点击每日任务
        fight_layout_every_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the daily-task popup from the shared challenge layout with the question
                // from everyDayFightDown. Submitting opens a video-only picker with request code
                // 1231, which onActivityResult turns into reflushCheckFightEveryDay.
                View viewFight = LayoutInflater.from(ActivityChatNew.this).inflate(R.layout.pop_more_fight_com, null);
                TextView fight_title = viewFight.findViewById(R.id.fight_title);
                TextView question_content = viewFight.findViewById(R.id.question_content);
                TxtHanSerifBold pop_btn_not_play = viewFight.findViewById(R.id.pop_btn_not_play);
                TxtHanSerifBold pop_btn_commit = viewFight.findViewById(R.id.pop_btn_commit);

                TxtHanSerifRegular dialoginfoCommit = viewFight.findViewById(R.id.dialoginfo);
                dialoginfoCommit.setText(Html.fromHtml(getString(R.string.commit_fight2)));

                fight_title.setText("「每日任务」");
                pop_btn_not_play.setText("等等");
                pop_btn_commit.setText("提交");
                question_content.setText(everyDayFightDown.question);

                setDialogView(viewFight);
                showDialog();
                canOutSizeDimiss(true);
                pop_btn_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitDialog();
                        ImagePicker.create()
                                .showVideo(true)//显示视频
                                .showImage(false)
                                .pickVideoThumbnail(true)
                                .useToChallenge(everyDayFightDown.id + "", true)
                                .start(ActivityChatNew.this, 1231);
                    }
                });
                pop_btn_not_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitDialog();
                    }
                });
            }
        });


        fight_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The user may submit only if their user_id string equals one member's customer_id
                // converted to a string; without a match a short toast explains that they are not
                // on the pending list.
                boolean isCanCommit = false;
                for (int i = 0; i < dataFightMoreUserList.size(); i++) {

                    if (ConfigInfo.getInstance().getUserInfo().user_id.equals(dataFightMoreUserList.get(i).getCustomer_id() + "")) {
                        isCanCommit = true;
                    }
                }

                if (isCanCommit) {

                    // The "first_add_man" preference is written before the guide dialog appears,
                    // so the guide shows once per install even if it is dismissed without pressing
                    // confirm.
                    if (TextUtils.isEmpty(ToolCommon.getPreferencesValue(ActivityChatNew.this, "guide_config", "first_add_man"))) {
                        ToolCommon.setPreferencesValue(ActivityChatNew.this, "guide_config", "first_add_man", "over");
                        showDialogBtn("", getString(R.string.commit_fight), "确定", "", new DialogListener() {
                            @Override
                            public void click(String s) {

                                hitDialog();
                                if ("确定".equals(s)) {
                                    commitFightFuncMore();
                                }

                            }
                        });
                    } else {

                        commitFightFuncMore();

                    }

                } else {
                    show3SecondDimiss("你不在未完成挑战名单中");
                }
            }
        });
    }


    /**
     * Shows the submission popup for the current group challenge, reading the question and id from
     * downfight. Submitting opens the video picker with commitFightId, and declining leads to the
     * penalty confirmation in showNotPlay.
     */
    private void commitFightFuncMore() {


        View viewFight = LayoutInflater.from(this).inflate(R.layout.pop_more_fight_com, null);
        TxtHanSerifRegular dialoginfoCommit = viewFight.findViewById(R.id.dialoginfo);
        TextView question_content = viewFight.findViewById(R.id.question_content);
        TxtHanSerifBold pop_btn_not_play = viewFight.findViewById(R.id.pop_btn_not_play);
        TxtHanSerifBold pop_btn_commit = viewFight.findViewById(R.id.pop_btn_commit);

        dialoginfoCommit.setText(Html.fromHtml(getString(R.string.commit_fight2)));

        question_content.setText(downfight.question);

        setDialogView(viewFight);
        showDialog();
        canOutSizeDimiss(true);
        pop_btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitDialog();
                ImagePicker.create()
                        .showVideo(true)//显示视频
                        .showImage(false)
                        .pickVideoThumbnail(true)
                        .useToChallenge("" + downfight.id)
                        .start(ActivityChatNew.this, commitFightId);
            }
        });
        pop_btn_not_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitDialog();
                showNotPlay();
            }
        });
    }

    /**
     * Confirms the decline penalty and then sends PackFightDoNoUp for downfight.id. Success
     * refreshes the banner, error code -9 opens the insufficient-balance dialog from
     * showEmptyMoney, and any other failure shows the server's error text.
     */
    public void showNotPlay() {

        showDialogBtn("", "你需要发送一个2份，总金额为200元的红包作为惩罚", getString(R.string.fine), getString(R.string.cancel), new DialogListener() {
            @Override
            public void click(String s) {
                hitDialog();
                if (s.equals(getString(R.string.fine))) {

                    PackFightDoNoUp packFightDoNoUp = new PackFightDoNoUp();
                    packFightDoNoUp.fight_id = downfight.id;
                    packFightDoNoUp.start(new PackFriendDoNoDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            hitDialog();
                            if (down.reqSucc) {
                                reflushCheckFight();
                            } else {
                                if (down.code == -9) {
                                    showEmptyMoney();
                                } else {
                                    show3SecondDimiss(down.errStr);
                                }
                            }
                        }
                    });
                }
            }
        });

    }


    /**
     * Must run before initData and initEvent, which read these views. Both banners start hidden
     * and appear only after their data requests succeed.
     */
    private void initView() {
        remove_every_day = findViewById(R.id.remove_every_day);
        fight_layout = (LinearLayout) findViewById(R.id.fight_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        fight_layout.setVisibility(View.GONE);

        final int padding = SizeUtils.dip2px(this, 4);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Every item except the last gets a negative right offset of 4 dp, so neighbouring avatars
        // overlap. With five members, items 0 to 3 each slide 4 dp under the next one and item 4
        // keeps its normal edge.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) != dataFightMoreUserList.size() - 1) {
                    outRect.right = -padding;
                }
            }
        });
        adapterFightUser = new AdapterFightUser(this, dataFightMoreUserList);
        recyclerView.setAdapter(adapterFightUser);

        fight_layout_every_day = (LinearLayout) findViewById(R.id.fight_layout_every_day);
        fight_layout_every_day.setVisibility(View.GONE);

        // Pads the content root by the reported keyboard height so the input area sits above the
        // keyboard, and removes the padding when it hides.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                findViewById(android.R.id.content).setPadding(0, 0, 0, height);
            }

            @Override
            public void keyBoardHide(int height) {
                findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
            }
        });
    }

    /**
     * Reuses this instance for a new conversation: initData re-reads the new intent and builds a
     * new presenter, and initEvent rebinds the banners. initView is not repeated because the views
     * already exist.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
        initEvent();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_new);

        // Registered before initView and initData so events posted while the first requests run
        // are delivered; onDestroy unregisters.
        EventBus.getDefault().register(this);

        initView();
        initData(getIntent());
        initEvent();

    }

    /**
     * Opens a conversation by type name. When the IM client reports DISCONNECTED, it first
     * connects with the stored IM token and continues from connectSucc; a connection error is
     * shown as a toast and the screen does not open.
     */
    public static void toChatRoom(final Context context, final String targetId, final String title, final String typeName) {
        LogUtil.i("znh_chat_check", "connect " + RongIMClient.getInstance().getCurrentConnectionStatus());

        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
            LogUtil.i("znh_chat_check", "connect false");
            ToolRongYun.getInstance().setStateConnListener(new ListenerRongYun() {
                @Override
                public void connectSucc() {
                    toChatRoom(context, targetId, title, typeName, "");
                }

                @Override
                public void connectErr(String info) {
                    Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                }
            });
            ToolRongYun.getInstance().connectRongyun(ConfigInfo.getInstance().getUserInfo().getIm_token());
        } else {
            LogUtil.i("znh_chat_check", "connect true");
            toChatRoom(context, targetId, title, typeName, "");
        }
    }

    /**
     * Opens a group conversation at the message tagged msgTagId; a non-empty tag makes toChatRoom
     * look up that message's time before launching.
     */
    public static void toChatRoomKeyGroup(final Context context, final String targetId, final String title, final String msgTagId) {

        toChatRoom(context, targetId, title, Conversation.ConversationType.GROUP.getName(), msgTagId);
    }

    /**
     * Private-chat counterpart of toChatRoomKeyGroup, also scrolling to the message tagged
     * msgTagId.
     */
    public static void toChatRoomKeyPrivate(final Context context, final String targetId, final String title, final String msgTagId) {

        toChatRoom(context, targetId, title, Conversation.ConversationType.PRIVATE.getName(), msgTagId);
    }


    /**
     * Maps the type name to the enum: the group and chatroom names match their types and any other
     * string, including an unknown one, becomes PRIVATE. An empty msgTagId opens at time 0;
     * otherwise the first message found for the tag supplies its received time, and an empty
     * result or a search error falls back to 0.
     */
    private static void toChatRoom(final Context context, final String targetId, final String title, final String typeName, final String msgTagId) {

        Conversation.ConversationType type = null;
        if (typeName.equals(Conversation.ConversationType.GROUP.getName())) {
            type = Conversation.ConversationType.GROUP;
        } else if (typeName.equals(Conversation.ConversationType.CHATROOM.getName())) {
            type = Conversation.ConversationType.CHATROOM;
        } else {
            type = Conversation.ConversationType.PRIVATE;
        }

        if (TextUtils.isEmpty(msgTagId)) {
            if (context != null && !TextUtils.isEmpty(targetId) && type != null) {
                toPostionChat(0, context, type, targetId, title);
            }
        } else {
            final Conversation.ConversationType finalType = type;
            ToolRongYun.getInstance().searchMsgTagId(msgTagId, new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
                @Override
                public void onSuccess(List<io.rong.imlib.model.Message> messageList) {
                    long time = 0;
                    if (messageList.size() > 0) {
                        time = messageList.get(0).getReceivedTime();
                        int messageId = messageList.get(0).getMessageId();
                    }
                    if (context != null && !TextUtils.isEmpty(targetId) && finalType != null) {
                        toPostionChat(time, context, finalType, targetId, title);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    if (context != null && !TextUtils.isEmpty(targetId) && finalType != null) {
                        toPostionChat(0, context, finalType, targetId, title);
                    }
                }
            });
        }
    }

    private static void toPostionChat(long msgTime, Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();

        Intent intent = new Intent(context, ActivityChatNew.class);
        intent.putExtra("indexMessageTime", msgTime);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Opens a private chat directly; unlike toChatGroup it does not connect the IM client first,
     * whatever state it reports.
     */
    public static void toChatPrivate(final Context cotnext, final String user_id, final String nickname) {
        LogUtil.i("znh_chat_check", "connect " + RongIMClient.getInstance().getCurrentConnectionStatus());
        boolean isCKeck = (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);

        startChatFunc(cotnext, user_id, nickname, Conversation.ConversationType.PRIVATE);
    }

    /**
     * Opens a group chat, connecting the IM client first when it reports DISCONNECTED and
     * continuing only after connectSucc.
     */
    public static void toChatGroup(final Context cotnext, final String targetId, final String title) {

        LogUtil.i("znh_to_chat", "usre_id=" + targetId + "   " + title);

        LogUtil.i("znh_chat_check", "connect " + RongIMClient.getInstance().getCurrentConnectionStatus());
        if (RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
            ToolRongYun.getInstance().setStateConnListener(new ListenerRongYun() {
                @Override
                public void connectSucc() {
                    startChatFunc(cotnext, targetId, title, Conversation.ConversationType.GROUP);
                }

                @Override
                public void connectErr(String info) {
                    Toast.makeText(cotnext, info, Toast.LENGTH_SHORT).show();
                }
            });
            ToolRongYun.getInstance().connectRongyun(ConfigInfo.getInstance().getUserInfo().getIm_token());
        } else {
            startChatFunc(cotnext, targetId, title, Conversation.ConversationType.GROUP);
        }
    }


    /**
     * Same URI shape as toPostionChat but with no "indexMessageTime" extra, so initData reads 0
     * and the conversation opens without scrolling to a message.
     */
    private static void startChatFunc(final Context cotnext, final String targetId, final String title, Conversation.ConversationType typeCut) {
        Uri uri = Uri.parse("rong://" + cotnext.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(typeCut.getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(cotnext, ActivityChatNew.class);
        intent.setData(uri);
        cotnext.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToolChat.getInstance().setCutChatType(cutType);
        ToolChat.getInstance().setChatTagId(targetId);
    }

    /**
     * Unregisters from EventBus to match onCreate. The map view exists only if the location dialog
     * was opened at least once, hence the null check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mapPostion != null) {
            mapPostion.onDestroy();
        }
    }

    /**
     * Builds a two-line title from the group name. With strTitle "Foo", name "Ann" and targetId
     * "c_1" the text is " Foo" plus a newline plus the circle suffix; the spans start at index 4,
     * the newline, so the whole second line is grey and 12 dp. targetId must carry one of the
     * three prefixes, since the span range assumes that second line exists.
     */
    public void setTitleChat(String name) {
        LogUtil.i("znh_get_user_info", "获取群数据结束 显示标题");
        String templeteTitle = "";

        if (targetId.startsWith("c_")) {
            templeteTitle = " " + strTitle + "\n" + "「" + name + "」的圈子";
        } else if (targetId.startsWith("m_")) {
            templeteTitle = " " + strTitle + "\n" + "「" + name + "」的聚会";
        } else if (targetId.startsWith("h_")) {
            templeteTitle = " " + strTitle + "\n" + "「" + name + "」的屋顶";
        }

        SpannableString spannableString = new SpannableString(templeteTitle);

        ForegroundColorSpan graySpan = new ForegroundColorSpan(Color.parseColor("#FF8A8A8F"));
        spannableString.setSpan(graySpan, strTitle.length() + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(sizeSpan, strTitle.length() + 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setTitleText("").setText(spannableString);

        // Group data is ready at this point, so both banners are refreshed and the conversation
        // fragment is loaded as a friend conversation.
        reflushCheckFight();
        reflushCheckFightEveryDay();

        initChatFragment(true);

    }


    /**
     * Parses the intent into title, targetId and msgtime, then branches on the URI path. Private
     * chats request the other user's info and load the fragment in the callback, the world
     * chatroom loads at once, and groups call the presenter's getGroupInfo without loading the
     * fragment here.
     */
    private void initData(Intent intent) {
        preserterChatNew = new PreserterChatNew(this);
        uriFragment = intent.getData();
        strTitle = uriFragment.getQueryParameter("title");
        targetId = uriFragment.getQueryParameter("targetId");
        msgtime = intent.getLongExtra("indexMessageTime", 0);
        preserterChatNew.setTagId(targetId);

        ToolChat.getInstance().setChatTagId(targetId);
        preserterChatNew.setTagId(targetId);

        String uriStr = uriFragment.toString();
        if (uriStr.contains("/conversation/private")) {
            //单聊
            cutType = Conversation.ConversationType.PRIVATE;
            ToolChat.getInstance().setCutChatType(cutType);
            ToolRongYun.getInstance().setPrivateExtensionModule();
            setTitleText(strTitle);
            PackGetOtherUserInfoUp packGetOtherUserInfoUp = new PackGetOtherUserInfoUp();
            // ToolChat's tag id was set to targetId just above, so this requests the info of the
            // conversation's other user.
            packGetOtherUserInfoUp.customer_id = ToolChat.getInstance().getTagId();
            packGetOtherUserInfoUp.start(new PackGetOtherUserInfoDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    PackGetOtherUserInfoDown packGetOtherUserInfoDownCallBack = (PackGetOtherUserInfoDown) down;
                    // On success the nickname replaces the URI title and friendChange adds the
                    // private settings button when the user is a friend. On failure the name
                    // cached by the IM client is used when present, and the fragment loads as
                    // non-friend.
                    if (packGetOtherUserInfoDownCallBack.reqSucc) {
                        setTitleText(packGetOtherUserInfoDownCallBack.bean.nickname);
                        friendChange(new EventFriendStateChange(packGetOtherUserInfoDownCallBack.bean.isIs_friend(), ToolChat.getInstance().getTagId()));
                        if (packGetOtherUserInfoDownCallBack.bean.isIs_friend()) {
                            //好友
                            initChatFragment(true);
                        } else {
                            //非好友
                            initChatFragment(false);
                        }

                    } else {

                        UserInfo userInfo = ToolRongYun.getInstance().getUserInfo(targetId);
                        if (userInfo != null) {
                            setTitleText(userInfo.getName());
                        }
                        initChatFragment(false);
                    }
                }
            });
        } else if (uriStr.contains("/conversation/chatroom")) {
            //跳转到全球聊天
            cutType = Conversation.ConversationType.CHATROOM;
            ToolChat.getInstance().setCutChatType(cutType);
            setTitleText(strTitle);
            ToolRongYun.getInstance().setWorldExtensionModule();
            reflushCheckFight();
            initChatFragment(true);
        } else {

            //群聊
            cutType = Conversation.ConversationType.GROUP;
            ToolChat.getInstance().setCutChatType(cutType);
            ToolRongYun.getInstance().setGroupExtensionModule();
            setTitleText(strTitle);
            preserterChatNew.getGroupInfo();

        }

        // Runs for every conversation type; only group-like prefixes get a button here, and
        // private chats get theirs from friendChange.
        setRightBun();

        // Requests both location permissions with code 1000. That value also appears as an
        // activity request code, but permission results and activity results arrive through
        // different callbacks.
        if (!checkPermission(this)) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            }, 1000);
        }

    }

    /**
     * Loads a new FragmentSessionProvider into the conversation container, replacing any earlier
     * one, with "is_friend" set to 1 or 0. commit() throws IllegalStateException if it runs after
     * the activity state is saved, for example from a late HTTP callback; that and any other
     * exception are caught and only printed.
     */
    private void initChatFragment(boolean isGoodFrend) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            //装载会话列表
            fragement = new FragmentSessionProvider();
            fragement.setUri(uriFragment);
            Bundle bundle = new Bundle();
            if (isGoodFrend) {
                bundle.putInt("is_friend", 1);
            } else {
                bundle.putInt("is_friend", 0);
            }
            fragement.setArguments(bundle);
            if (msgtime > 0) {
                fragement.loadPosition(msgtime);
            }
            fm.beginTransaction().replace(R.id.conversation, fragement).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android 6.0以上需要动态权限申请
     *
     * @param context 上下文
     * @return 是否已经申请
     */
    public static boolean checkPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * reflushCheckFight moves its work onto the UI thread itself, so this handler can be posted
     * from any thread.
     */
    @Subscribe
    public void chackFightEvent(EventFight eventFight) {
        LogUtil.i("znh_fight_info", "接收到挑战信息chackFightEvent");
        reflushCheckFight();
    }


    /**
     * Daily-task counterpart of chackFightEvent, likewise moving to the UI thread through
     * reflushCheckFightEveryDay.
     */
    @Subscribe
    public void reflushFight2(EventEveryDayFight eventFight) {
        //需要根据uriStr（tagId），刷新每日任务
        LogUtil.i("znh_fight_info", "接收到每日挑战信息  reflushFight2   查询数据" + targetId);
        reflushCheckFightEveryDay();
    }

    /**
     * Last fragment loaded by initChatFragment; onBackPressed asks it to handle back first.
     */
    private FragmentSessionProvider fragement;

    /**
     * Runs only when ToolChat says the current chat is a group or the world chatroom. The response
     * fills the member list with the entries whose showCanCommit is true; when the current user is
     * among them, the submission popup opens straight away, so returning from the picker with the
     * user still pending opens it again.
     */
    private void reflushCheckFight() {

        if (ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PackGroupFightInfoUp packGroupFightMoreUp = new PackGroupFightInfoUp();
                    packGroupFightMoreUp.id = targetId;
                    LogUtil.i("znh_fight_info", "接收到挑战信息  PackGroupFightInfoUp   查询数据 start " + targetId);
                    packGroupFightMoreUp.start(new PackGroupFightInfoDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            downfight = (PackGroupFightInfoDown) down;
                            if (downfight.reqSucc) {

                                // Cleared before refilling so members from an earlier response do
                                // not stay listed.
                                dataFightMoreUserList.clear();
                                if (downfight.detailList.size() > 0) {
                                    for (int i = 0; i < downfight.detailList.size(); i++) {
                                        if (downfight.detailList.get(i).showCanCommit()) {
                                            dataFightMoreUserList.add(downfight.detailList.get(i));
                                        }
                                    }

                                    if (dataFightMoreUserList.size() > 0) {

                                        boolean isCanCommit = false;

                                        for (int i = 0; i < dataFightMoreUserList.size(); i++) {

                                            if (ConfigInfo.getInstance().getUserInfo().user_id.equals(dataFightMoreUserList.get(i).getCustomer_id() + "")) {
                                                isCanCommit = true;
                                            }
                                        }

                                        if (isCanCommit) {
                                            if (TextUtils.isEmpty(ToolCommon.getPreferencesValue(ActivityChatNew.this, "guide_config", "first_add_man"))) {
                                                ToolCommon.setPreferencesValue(ActivityChatNew.this, "guide_config", "first_add_man", "over");
                                                showDialogBtn("", getString(R.string.commit_fight), "确定", "", new DialogListener() {
                                                    @Override
                                                    public void click(String s) {

                                                        hitDialog();
                                                        if ("确定".equals(s)) {
                                                            commitFightFuncMore();
                                                        }

                                                    }
                                                });
                                            } else {
                                                commitFightFuncMore();
                                            }
                                        }


                                        fight_layout.setVisibility(View.VISIBLE);
                                        adapterFightUser.notifyDataSetChanged();
                                    } else {
                                        fight_layout.setVisibility(View.GONE);
                                        adapterFightUser.notifyDataSetChanged();
                                    }

                                } else {
                                    fight_layout.setVisibility(View.GONE);
                                }
                            } else {
                                fight_layout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * Also limited to group and world chats. my_status "0" or "2" shows the daily-task banner and
     * any other value hides it; the first time it appears, a guide image is shown and the
     * "day_task" preference stops it from showing again.
     */
    private void reflushCheckFightEveryDay() {
        if (ToolChat.getInstance().isGroup() || ToolChat.getInstance().isWorld()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PackGroupEveryDayFightUp packGroupEveryDayFightUp = new PackGroupEveryDayFightUp();
                    packGroupEveryDayFightUp.id = targetId;
                    LogUtil.i("znh_fight_info", "接收到每日挑战信息  reflushCheckFightEveryDay " + targetId);
                    packGroupEveryDayFightUp.start(new PackGroupEveryDayFightDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            everyDayFightDown = (PackGroupEveryDayFightDown) down;
                            LogUtil.i("znh_fight_info", "接收到每日挑战信息  PackGroupFightMoreUp " + everyDayFightDown.reqSucc);
                            if (everyDayFightDown.reqSucc) {
                                if (everyDayFightDown.my_status.equals("0") || everyDayFightDown.my_status.equals("2")) {

                                    fight_layout_every_day.setVisibility(View.VISIBLE);
                                    if (TextUtils.isEmpty(ToolCommon.getPreferencesValue(ActivityChatNew.this, "guide_config", "day_task"))) {
                                        ToolCommon.setPreferencesValue(ActivityChatNew.this, "guide_config", "day_task", "over");
                                        ImageView imageGuide = (ImageView) findViewById(R.id.imageGuide);
                                        imageGuide.setVisibility(View.VISIBLE);
                                        imageGuide.setImageResource(R.mipmap.guide_day_task);
                                        imageGuide.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                imageGuide.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                } else {
                                    fight_layout_every_day.setVisibility(View.GONE);
                                }
                            } else {
                                fight_layout_every_day.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * Request 1000 (commitVideo and the type "3" branch of otherFriendClickFight) posts
     * EventDetail with "2" only on RESULT_OK. Codes 1230 and 1231 refresh their banner whatever
     * the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                //接受成功
                EventBus.getDefault().post(new EventDetail(messageId, "2"));
            }
        }
        if (requestCode == commitFightId) {
            reflushCheckFight();
        } else if (requestCode == 1231) {
            reflushCheckFightEveryDay();

        }
    }

    /**
     * The circle, rooftop and gathering prefixes all open the group settings screen; a targetId
     * without any of them gets no button here.
     */
    public void setRightBun() {
        if (targetId.startsWith("c_")) {
            //群圈子
            setRightImg(R.mipmap.icon_main_more, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityChatSet.ToChatSetGroup(ActivityChatNew.this, targetId, strTitle);
                }
            });

        } else if (targetId.startsWith("h_")) {
            //屋顶
            setRightImg(R.mipmap.icon_main_more, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityChatSet.ToChatSetGroup(ActivityChatNew.this, targetId, strTitle);
                }
            });

        } else if (targetId.startsWith("m_")) {
            //聚会
            setRightImg(R.mipmap.icon_main_more, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityChatSet.ToChatSetGroup(ActivityChatNew.this, targetId, strTitle);
                }
            });
        }
    }

    /**
     * Finishes only when the removed room is this conversation, so other open chat screens stay.
     */
    @Subscribe
    public void onKitOutRoom(EventLevelRoom room) {
        LogUtil.i("znh_chat", "user kit room");

        if (room.tagid.equals(targetId)) {
            finish();
        }
    }

    /**
     * Stores the question and message ids before the request so the answer dialog and commitTruth
     * can use them; a failed request shows the server's error text.
     */
    public void showSurerTalk(int messageId, String challenge_id) {

        superId = challenge_id;
        superMsgId = messageId;

        PackSuperTruthInfoUp packSuperTruthInfoUp = new PackSuperTruthInfoUp();
        packSuperTruthInfoUp.id = challenge_id;
        packSuperTruthInfoUp.start(new PackSuperTruthInfoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                PackSuperTruthInfoDown getDou = (PackSuperTruthInfoDown) down;
                if (getDou.reqSucc) {

                    showPopToAnswer(getDou);

                } else {
                    show3SecondDimiss(down.errStr);
                }
            }
        });

    }

    /**
     * Statuses "3" and "2" go straight to the result page. Otherwise my_answer "1" means the user
     * has already answered, so WDMsg is posted and the result page opens; any other value shows
     * the answer dialog, whose yes and no buttons send "1" and "2".
     */
    public void showPopToAnswer(PackSuperTruthInfoDown down) {

        if (down.status.equals("3")) {
            ActivityTrueOrDareResult.goResult(this, superId);
        } else if (down.status.equals("2")) {
            ActivityTrueOrDareResult.goResult(this, superId);
        } else {
            if (down.my_answer.equals("1")) {
                EventBus.getDefault().post(new WDMsg(superMsgId));
                ActivityTrueOrDareResult.goResult(this, superId);
            } else {
                //undo 提交
                View pop_super_talk = LayoutInflater.from(this).inflate(R.layout.dialog_super_talk, null);
                super_talk_content = (TxtHanSerifBold) pop_super_talk.findViewById(R.id.super_talk_content);
                dialogUserName = (TxtHanSerifBold) pop_super_talk.findViewById(R.id.userName);
                dialogUserIcon = (ImageView) pop_super_talk.findViewById(R.id.userIcon);
                userIcon = (ImageView) pop_super_talk.findViewById(R.id.userIcon);
                userName = (TextView) pop_super_talk.findViewById(R.id.userName);
                btn_yes = (TxtHanSerifBold) pop_super_talk.findViewById(R.id.btn_yes);
                btn_no = (TxtHanSerifBold) pop_super_talk.findViewById(R.id.btn_no);

                Glide.with(this).load(down.avatar).apply(new RequestOptions().transform(new CircleCrop())).
                        error(R.mipmap.default_man).into(userIcon);
                userName.setText("" + down.nickname);
                super_talk_content.setText("" + down.question);

                setDialogView(pop_super_talk);
                showDialog();

                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commitTruth("1");

                    }
                });

                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        commitTruth("2");
                    }
                });

            }
        }

    }

    /**
     * While the "super_talk" preference is empty, a tap only posts the guide event, and showGuide
     * then stores "over". So the first tap shows the guide image and the next tap sends the
     * answer; on success WDMsg is posted and the result page opens.
     */
    public void commitTruth(String result) {

        if (TextUtils.isEmpty(ToolCommon.getPreferencesValue(ActivityChatNew.this, "guide_config", "super_talk"))) {
            EventBus.getDefault().post(new EventGuide(EventGuide.clickSuper));
        } else {
            PackSuperTruthCommitUp packSuperTruthCommitUp = new PackSuperTruthCommitUp();

            packSuperTruthCommitUp.supertruth_id = superId;
            packSuperTruthCommitUp.answer = result;
            packSuperTruthCommitUp.start(new PackSuperTruthCommitDown(), new HttpRunable.HttpListener() {

                @Override
                public void result(PackHttpDown down) {

                    if (down.reqSucc) {
                        EventBus.getDefault().post(new WDMsg(superMsgId));
                        ActivityTrueOrDareResult.goResult(ActivityChatNew.this, superId);
                    } else {
                        show3SecondDimiss(down.errStr);
                    }
                }
            });
        }

    }


    /**
     * Saves the message id, challenge id and question in fields before showing the invitation,
     * because commitToDo and commitVideo read them after the user chooses.
     */
    public void otherFriendClick(int messageId, String title, String fight_id, String avatarUrl, String nickname, String infoStr) {
        this.messageId = messageId;
        this.addFightId = fight_id;
        fightQuestion = title;
        View view = LayoutInflater.from(this).inflate(R.layout.item_add_friend, null);
        userNameTv = (TextView) view.findViewById(R.id.userName);
        userContent = (TextView) view.findViewById(R.id.userContent);
        userPopIcon = (ImageView) view.findViewById(R.id.userPopIcon);
        TxtHanSerifRegular dialoginfoCommit = view.findViewById(R.id.dialoginfo);
        dialoginfoCommit.setText(Html.fromHtml(getString(R.string.commit_fight2)));

        Glide.with(this).load(avatarUrl).placeholder(R.mipmap.default_man).error(R.mipmap.default_man).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userPopIcon);
        userNameTv.setText(nickname);
        userContent.setText(infoStr);
        text_refuse = (TextView) view.findViewById(R.id.text_refuse);
        text_agree = (TextView) view.findViewById(R.id.text_agree);


        setDialogView(view);
        showDialog();

        text_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitDialog();
                commitToDo(false);
            }
        });
        text_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitDialog();
                commitToDo(true);
            }
        });
    }

    /**
     * Accepting sends PackFightDoUp and then opens the video prompt, preceded once by the guide
     * dialog. Refusing sends PackFightDoNoUp, and on success posts EventDetail and closes this
     * screen.
     */
    private void commitToDo(boolean isDo) {
        if (isDo) {
            PackFightDoUp packFightDoUp = new PackFightDoUp();
            packFightDoUp.fight_id = addFightId;
            packFightDoUp.start(new PackFriendDoDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    if (down.reqSucc) {

                        if (TextUtils.isEmpty(ToolCommon.getPreferencesValue(ActivityChatNew.this, "guide_config", "first_add_man"))) {
                            ToolCommon.setPreferencesValue(ActivityChatNew.this, "guide_config", "first_add_man", "over");
                            showDialogBtn("", getString(R.string.commit_fight), "确定", "", new DialogListener() {
                                @Override
                                public void click(String s) {

                                    hitDialog();
                                    if ("确定".equals(s)) {
                                        commitVideo();
                                    }

                                }
                            });
                            // Called after the guide dialog is shown so that tapping outside
                            // cannot dismiss it; the video prompt is reached only through its
                            // confirm button.
                            canOutSizeDimiss(false);

                        } else {
                            commitVideo();
                        }
                    } else {
                        show3SecondDimiss(down.errStr);
                    }
                }
            });
        } else {
            PackFightDoNoUp packFightDoNoUp = new PackFightDoNoUp();
            packFightDoNoUp.fight_id = addFightId;
            packFightDoNoUp.start(new PackFriendDoNoDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown down) {
                    if (down.reqSucc) {
                        EventBus.getDefault().post(new EventDetail(messageId));
                        finish();
                    } else {
                        show3SecondDimiss(down.errStr);
                    }
                }
            });
        }
    }

    /**
     * Shows the saved question and opens the video picker with request code 1000; onActivityResult
     * posts EventDetail(messageId, "2") when the pick returns RESULT_OK.
     */
    private void commitVideo() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_invitation_commit, null);
        commit_btn = (TxtHanSerifBold) view.findViewById(R.id.commit_btn);
        userQuestion = (TextView) view.findViewById(R.id.userQuestion);

        TxtHanSerifRegular dialoginfoCommit = view.findViewById(R.id.dialoginfo);
        dialoginfoCommit.setText(Html.fromHtml(getString(R.string.commit_fight2)));


        userQuestion.setText(fightQuestion);
        setDialogView(view);
        showDialog();

        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitDialog();
                ImagePicker.create()
                        .showVideo(true)//显示视频
                        .showImage(false)
                        .pickVideoThumbnail(true)
                        .useToChallenge(addFightId)
                        .start(ActivityChatNew.this, 1000);
            }
        });

    }

    /**
     * Closes the screen when the deleted conversation is this one.
     */
    @Subscribe
    public void DeleteChat(EventDelete delete) {
        if (delete.tagid.equals(targetId)) {
            finish();
        }
    }

    /**
     * Closes the screen when the finish tag names this conversation.
     */
    @Subscribe
    public void DeleteFinish(EventFinish finish) {
        if (finish.finishTag.equals(targetId)) {
            finish();
        }
    }


    /**
     * One request object reused for every location reply; position_id, status, coordinates and
     * address are overwritten before each start.
     */
    private PackLocationSendUp packSendLocation = new PackLocationSendUp();

    /**
     * Asks whether to send the user's position for a location request. The send button sets status
     * 1 and any other button sets status 2; both send the current coordinates and address from
     * ConfigInfo, with a progress dialog that the callback dismisses.
     */
    public void sendLocationPos(String messgaeTag, final String locationID, String addressStr, String money) {
        String title = getString(R.string.lookpostion);
        String content2 = getString(R.string.ifsendtopositon, addressStr);
        String content3 = getString(R.string.getlocationmoney, ToolSys.changeMoney(money));

        String content_left = getString(R.string.noVersion);
        String content_right = getString(R.string.send);
        showDialogBtn(title, content2, content3, content_left, content_right, new DialogListener() {

            @Override
            public void click(String s) {


                hitDialog();
                showProgressDialog();
                packSendLocation.position_id = locationID;
                if (s.equals(getString(R.string.send))) {

                    packSendLocation.status = 1; //1-发送给对方 2-忽略

                    packSendLocation.lat = ConfigInfo.getInstance().getLat();
                    packSendLocation.lon = ConfigInfo.getInstance().getLng();
                    packSendLocation.address = ConfigInfo.getInstance().getLocation();
                    packSendLocation.start(new PackLocationSendDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            dimissProgress();
                            PackLocationSendDown packLocationSendDown = (PackLocationSendDown) down;
                            if (!packLocationSendDown.reqSucc) {
                                show3SecondDimiss(packLocationSendDown.errStr);
                            }
                        }
                    });
                } else {
                    //不发给对方
                    packSendLocation.status = 2; //1-发送给对方 2-忽略

                    packSendLocation.lat = ConfigInfo.getInstance().getLat();
                    packSendLocation.lon = ConfigInfo.getInstance().getLng();
                    packSendLocation.address = ConfigInfo.getInstance().getLocation();
                    packSendLocation.start(new PackLocationSendDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            dimissProgress();
                            PackLocationSendDown packLocationSendDown = (PackLocationSendDown) down;
                            if (!packLocationSendDown.reqSucc) {
                                show3SecondDimiss(packLocationSendDown.errStr);
                            }
                        }
                    });
                }
            }
        }, false);
    }

    @Subscribe
    public void showMapDialog(EventMapClick event) {

        LogUtil.i("znh_map", "map_click");

        // The fields are stored before the age check, so even a rejected event replaces the points
        // used by the next map build.
        addressTa = event.address;
        pointTA = event.pointTA;
        pointSender = event.pointSener;
        // Location shares expire after 30 minutes, 1000 * 60 * 30 = 1,800,000 ms. A share sent 31
        // minutes ago is 1,860,000 ms old, so only the expiry toast is shown.
        if (System.currentTimeMillis() - event.sentTime > (1000 * 60 * 30)) {
            show3SecondDimiss(getString(R.string.send_postion_over));
            return;
        }

        // Builds the marker from the default avatar when the event has no icon URL, otherwise from
        // the image Glide loads. The avatar is drawn into a square 12 dp narrower than the pin
        // background, cropped round and placed 6 dp in from the left and top. With a 120 px wide
        // background at 3x density, 12 dp is 36 px, giving an 84 px avatar at (18, 18).
        if (TextUtils.isEmpty(event.userIcon)) {
            Bitmap user = BitmapFactory.decodeResource(getResources(), R.mipmap.default_man);
            int spaceRaduis = ToolSys.dp2px(this, 12);

            Bitmap mapbg = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_bg_position);

            Bitmap userCut = Bitmap.createBitmap(mapbg.getWidth() - spaceRaduis, mapbg.getWidth() - spaceRaduis, mapbg.getConfig());
            Canvas canvas2 = new Canvas(userCut);
            Rect t2 = new Rect(0, 0, userCut.getWidth(), userCut.getWidth());
            canvas2.drawBitmap(user, null, t2, null);

            Bitmap shareCutCircle = ToolBitmap.getCircleBitmap(userCut);
            Bitmap result = Bitmap.createBitmap(mapbg.getWidth(), mapbg.getHeight(), mapbg.getConfig());
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(mapbg, 0, 0, null);
            canvas.drawBitmap(shareCutCircle, spaceRaduis / 2, spaceRaduis / 2, null);
            bmpCut = result;

            // The dialog is built through handlerMap rather than here, so both branches reach the
            // same build step.
            handlerMap.sendEmptyMessage(0);

        } else {
            Glide.with(this).asBitmap().load(event.userIcon).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                    int spaceRaduis = ToolSys.dp2px(ActivityChatNew.this, 12);

                    Bitmap mapbg = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_bg_position);

                    Bitmap userCut = Bitmap.createBitmap(mapbg.getWidth() - spaceRaduis, mapbg.getWidth() - spaceRaduis, mapbg.getConfig());
                    Canvas canvas2 = new Canvas(userCut);
                    Rect t2 = new Rect(0, 0, userCut.getWidth(), userCut.getWidth());
                    canvas2.drawBitmap(resource, null, t2, null);

                    Bitmap shareCutCircle = ToolBitmap.getCircleBitmap(userCut);
                    Bitmap result = Bitmap.createBitmap(mapbg.getWidth(), mapbg.getHeight(), mapbg.getConfig());
                    Canvas canvas = new Canvas(result);
                    canvas.drawBitmap(mapbg, 0, 0, null);
                    canvas.drawBitmap(shareCutCircle, spaceRaduis / 2, spaceRaduis / 2, null);
                    bmpCut = result;

                    handlerMap.sendEmptyMessage(0);
                }
            });
        }


    }


    /**
     * Builds and shows the location dialog. The layout is inflated once and kept in viewMap, so
     * later opens reuse the same MapView and clear its overlays before adding the new marker.
     */
    private Handler handlerMap = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewMap == null) {
                viewMap = LayoutInflater.from(ActivityChatNew.this).inflate(R.layout.pop_map_layout, null);
                mapPostion = (MapView) viewMap.findViewById(R.id.mapPostion);
                gotoWhere = (Button) viewMap.findViewById(R.id.gotoWhere);
                ToolTextView.getInstance().setTextHanserBold(gotoWhere);
                wedistance = (TxtHanSerifRegular) viewMap.findViewById(R.id.wedistance);
                taAddress = (TxtHanSerifBold) viewMap.findViewById(R.id.taAddress);
                ToolTextView.getInstance().setTextHanserBold(taAddress);
            }

            // The map SDK's distance is in metres and is shown in km with two decimals: 1534.2 m
            // becomes "1.53km". A negative value is shown as "**".
            float dis = (float) ((DistanceUtil.getDistance(pointTA, pointSender)) / 1000);

            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            if (dis >= 0) {
                wedistance.setText(getString(R.string.weDis, decimalFormat.format(dis) + "km"));
            } else {
                wedistance.setText(getString(R.string.weDis, "**"));
            }

            taAddress.setText(addressTa);


            mapPostion.getMap().clear();
            if (bmpCut != null) {
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bmpCut);
                MarkerOptions option = new MarkerOptions().position(pointTA).icon(bitmap);
                mapPostion.getMap().addOverlay(option);
            }

            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(pointTA).zoom(16.0f);
            mapPostion.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));


            setDialogView(viewMap);

            // The dialog is the screen width minus 60 dp wide, with -2 (WRAP_CONTENT) height, and
            // the map is a square 32 dp narrower. On a 1080 px screen at 3x density that gives a
            // 900 px dialog and an 804 px map.
            int dialogW = getWindowManager().getDefaultDisplay().getWidth() - ToolSys.dp2px(ActivityChatNew.this, 60);
            setDialogWH(dialogW, -2);

            ViewGroup.LayoutParams layoutParams = mapPostion.getLayoutParams();
            layoutParams.height = dialogW - ToolSys.dp2px(ActivityChatNew.this, 32);
            layoutParams.width = dialogW - ToolSys.dp2px(ActivityChatNew.this, 32);
            mapPostion.setLayoutParams(layoutParams);

            canOutSizeDimiss(true);
            showDialog();

            // MapView has its own lifecycle; onResume after the dialog is shown starts map
            // rendering, and onDestroy releases it.
            mapPostion.onResume();

            gotoWhere.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toMapApp();
                }
            });
        }
    };

    /**
     * Map dialog content, inflated on the first handlerMap message and reused afterwards.
     */
    View viewMap;

    /**
     * Asks the map SDK to plan a transit route from the other user's point to this user's current
     * position from ConfigInfo, using the recommended bus strategy; any exception from opening the
     * route is caught and printed.
     */
    public void toMapApp() {
        LatLng locationMine = new LatLng(ConfigInfo.getInstance().getLat(), ConfigInfo.getInstance().getLng());
        RouteParaOption para = new RouteParaOption().startPoint(pointTA).endPoint(locationMine).busStrategyType(RouteParaOption.EBusStrategyType.bus_recommend_way);
        try {
            BaiduMapRoutePlan.openBaiduMapTransitRoute(para, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        isToBaiDuMap = true;
    }

    /**
     * Adds the private settings button only when the event marks this conversation's user as a
     * friend; an event reporting no friendship leaves the current button unchanged.
     */
    @Subscribe
    public void friendChange(EventFriendStateChange event) {
        if (event.isFrend && event.fId.equals(targetId)) {
            setRightImg(R.mipmap.icon_main_more, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityChatSet.ToChatSetPrivate(ActivityChatNew.this, targetId, getString(R.string._chat));
                }
            });
        }
    }

    /**
     * Shares the value 1000 with commitVideo's request code, so both video uploads reach the same
     * onActivityResult branch.
     */
    private final int AddFriendRequest = 1000;

    private boolean isToBaiDuMap = false;

    /**
     * Calls the route-plan finish hook for this activity on every pause, including the pause right
     * after toMapApp hands off to the map app.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isToBaiDuMap = true;

        isToBaiDuMap = false;
        BaiduMapRoutePlan.finish(this);
    }


    /**
     * Invitation dialog for a challenge: sex "1" shows the male icon and any other value the
     * female one. Refusing sends PackFightDoNoUp and posts EventDetail. Accepting sends
     * PackFightDoUp; type "3" then needs a video, so messageId is saved for onActivityResult
     * before the picker opens, while other types post EventDetail and open the group challenge
     * result page.
     */
    public void otherFriendClickFight(int messageId, String title, String fight_id, String avatarUrl, String nickname, String infoStr, String type, String sex) {


        View view = LayoutInflater.from(this).inflate(R.layout.item_add_friend, null);
        userNameTvFight = (TextView) view.findViewById(R.id.userName);
        userContentFight = (TextView) view.findViewById(R.id.userContent);
        userPopIconFight = (ImageView) view.findViewById(R.id.userPopIcon);
        img_sex = view.findViewById(R.id.img_sex);
        dialoginfoCommit = view.findViewById(R.id.dialoginfo);
        dialoginfoCommit.setText(Html.fromHtml(getString(R.string.commit_fight2)));


        if (sex.equals("1")) {
            img_sex.setImageResource(R.mipmap.icon_main_man);
        } else {
            img_sex.setImageResource(R.mipmap.icon_main_woman);
        }
        Glide.with(this).load(avatarUrl).placeholder(R.mipmap.default_man).error(R.mipmap.default_man).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userPopIconFight);
        userNameTvFight.setText(nickname);
        userContentFight.setText(infoStr);
        text_refuseFight = (TextView) view.findViewById(R.id.text_refuse);
        text_agreeFight = (TextView) view.findViewById(R.id.text_agree);

        setDialogView(view);
        showDialog();

        text_refuseFight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitDialog();

                PackFightDoNoUp packFightDoNoUp = new PackFightDoNoUp();
                packFightDoNoUp.fight_id = fight_id;
                packFightDoNoUp.start(new PackFriendDoNoDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown down) {
                        hitDialog();
                        if (down.reqSucc) {
                            EventBus.getDefault().post(new EventDetail(messageId));
                        } else {
                            show3SecondDimiss(down.errStr);
                        }
                    }
                });

            }
        });
        text_agreeFight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hitDialog();

                PackFightDoUp packFightDoUp = new PackFightDoUp();
                packFightDoUp.fight_id = fight_id;
                packFightDoUp.start(new PackFriendDoDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown down) {
                        if (down.reqSucc) {
                            if (type.equals("3")) {
                                ActivityChatNew.this.messageId = messageId;
                                ImagePicker.create()
                                        .showVideo(true)//显示视频
                                        .showImage(false)
                                        .pickVideoThumbnail(true)
                                        .useToChallenge(fight_id)
                                        .start(ActivityChatNew.this, AddFriendRequest);
                            } else {
                                EventBus.getDefault().post(new EventDetail(messageId));
                                ActivityGroupChallengeResult.goResult(ActivityChatNew.this, fight_id);
                            }
                        } else {
                            show3SecondDimiss(down.errStr);
                        }
                    }
                });

            }
        });

    }

    /**
     * Fetches the challenge detail first: status 0 shows the join dialog with its buttons
     * relabelled, and any other status posts EventDetail and opens the result page at once.
     * Joining shows the guide once through the "fight" preference, which showGuide sets, and the
     * next tap sends PackFightDoUp.
     */
    public void otherFriendClickFight_more(int messageId, String title, final String fight_id, String
            avatarUrl, String userName, String infoStr, final String value, String sex) {


        new GetChallengeDetailUp(fight_id).start(new GetChallengeDetailDown(), new HttpRunable.HttpListener<GetChallengeDetailDown>() {
            @Override
            public void result(GetChallengeDetailDown down) {
                if (down.isSuccess()) {
                    if (down.getData().getInfo().getStatus() == 0) {


                        View view = LayoutInflater.from(ActivityChatNew.this).inflate(R.layout.item_add_friend, null);
                        userNameTvFight_more = (TextView) view.findViewById(R.id.userName);
                        userContentFight_more = (TextView) view.findViewById(R.id.userContent);
                        userPopIconFight_more = (ImageView) view.findViewById(R.id.userPopIcon);
                        img_sex_more = view.findViewById(R.id.img_sex);

                        if (sex.equals("1")) {
                            img_sex_more.setImageResource(R.mipmap.icon_main_man);
                        } else {
                            img_sex_more.setImageResource(R.mipmap.icon_main_woman);
                        }

                        Glide.with(ActivityChatNew.this).load(avatarUrl).placeholder(R.mipmap.default_man).error(R.mipmap.default_man).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userPopIconFight_more);
                        userNameTvFight_more.setText(userName);
                        userContentFight_more.setText(infoStr);
                        text_refuseFight_more = (TextView) view.findViewById(R.id.text_refuse);
                        text_agreeFight_more = (TextView) view.findViewById(R.id.text_agree);

                        setDialogView(view);
                        showDialog();

                        text_refuseFight_more.setText("不了");
                        text_agreeFight_more.setText("参与");

                        text_refuseFight_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                hitDialog();
                            }
                        });
                        text_agreeFight_more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                //参加新手引导
                                if (TextUtils.isEmpty(ToolCommon.getPreferencesValue(ActivityChatNew.this, "guide_config", "fight"))) {
                                    EventBus.getDefault().post(new EventGuide(EventGuide.clickFight));
                                } else {
                                    PackFightDoUp packFightDoUp = new PackFightDoUp();
                                    packFightDoUp.fight_id = fight_id;
                                    packFightDoUp.start(new PackFriendDoDown(), new HttpRunable.HttpListener() {
                                        @Override
                                        public void result(PackHttpDown down) {
                                            if (down.reqSucc) {
                                                EventBus.getDefault().post(new EventDetail(messageId));
                                                ActivityGroupChallengeResult.goResult(ActivityChatNew.this, fight_id);
                                            } else {
                                                show3SecondDimiss(down.errStr);
                                            }
                                        }
                                    });

                                }
                            }
                        });


                    } else {
                        EventBus.getDefault().post(new EventDetail(messageId));
                        ActivityGroupChallengeResult.goResult(ActivityChatNew.this, fight_id);
                    }
                } else {
                    show3SecondDimiss(down.errStr);
                }
            }
        });


    }

    /**
     * Built once and kept in prodialog, so title, content and time only take effect on the first
     * call; later calls show the same dialog again. It fills 5/6 of the screen width and 5/7 of
     * the height, so 1080 x 2340 px gives 900 x 1671 px, and any dismissal continues to
     * showWorldSendMoney.
     */
    private void showCopyRight(String title, String content, String time) {

        if (prodialog == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            float dialogW = dm.widthPixels * (5f / 6);
            float dialogH = dm.heightPixels * (5f / 7);

            View viewNameSet = LayoutInflater.from(this).inflate(R.layout.pop_world_info, null);
            TextView info = viewNameSet.findViewById(R.id.dialog_content);
            TextView dialog_content_time = viewNameSet.findViewById(R.id.dialog_content_time);
            TextView dialog_title = viewNameSet.findViewById(R.id.dialog_title);
            TxtHanSerifBold txt_fine = viewNameSet.findViewById(R.id.txt_fine);
            ToolTextView.getInstance().setTextHanserBold(dialog_title);

            dialog_title.setText(title);
            info.setText(content);
            dialog_content_time.setText(time);

            prodialog = new DialogCom(this, viewNameSet);
            prodialog.setDialogWH((int) dialogW, (int) dialogH);
            prodialog.canOutDimiss();
            prodialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    showWorldSendMoney();
                }
            });


            txt_fine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    prodialog.dismiss();
                }
            });
        }
        prodialog.show();
    }

    /**
     * Saves "no_show" as soon as the tip appears. The checkbox then writes "no_show" when checked
     * and an empty value when unchecked, so unchecking lets the tip appear again.
     */
    public void showWorldSendMoney() {

        DBConfigInstance.getInstance().saveConfig("first_chat_world_send", "no_show");

        View view = LayoutInflater.from(this).inflate(R.layout.item_show_world_money, null);

        TxtHanSerifBold textFine = (TxtHanSerifBold) view.findViewById(R.id.textFine);

        setDialogView(view);
        showDialog();
        canOutSizeDimiss(true);
        textFine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitDialog();
            }
        });

        CheckBox checkRemind = (CheckBox) view.findViewById(R.id.checkRemind);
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
     * Insufficient-balance dialog: the negative button opens the account info screen with
     * arguments 1 and 102, and the positive button dismisses the dialog and opens diamond recharge
     * with 102.
     */
    public void showEmptyMoney() {
        new AlertDialogFragment.Builder(this)
                .setMessage(getString(R.string.tip_diamon_not_enough))
                .setNegativeButton(R.string.dialog_change_d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        ActivityAccountInfo.goAccountInfoAct(ActivityChatNew.this, 1, 102);
                    }
                })
                .setPositiveButton(R.string.dialog_recharge_diamond, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityAccountRechargeDiamond.goRecharge(ActivityChatNew.this, 102);
                    }
                })
                .show(getSupportFragmentManager(), "show_no_diamond");
    }

    @Subscribe
    public void showChatInfoDialog(EventChatShowDialog event) {
        // The event may be posted from a background thread, so the toast is shown on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show3SecondDimiss(event.msg);
            }
        });
    }

    /**
     * Each guide type is shown once: its preference is set to "over" before the image appears, and
     * tapping the image hides it. Setting "fight" or "super_talk" here is what lets the next tap
     * in otherFriendClickFight_more or commitTruth send its request.
     */
    @Subscribe
    public void showGuide(EventGuide event) {

        if (event.type == EventGuide.clickFight) {
            if (TextUtils.isEmpty(ToolCommon.getPreferencesValue(ActivityChatNew.this, "guide_config", "fight"))) {
                ToolCommon.setPreferencesValue(ActivityChatNew.this, "guide_config", "fight", "over");
                ImageView imageGuide = (ImageView) findViewById(R.id.imageGuide);
                imageGuide.setVisibility(View.VISIBLE);
                imageGuide.setImageResource(R.mipmap.guide_tiaozhan_click);
                imageGuide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageGuide.setVisibility(View.GONE);
                    }
                });
            }
        } else if (event.type == EventGuide.clickSuper) {

            if (TextUtils.isEmpty(ToolCommon.getPreferencesValue(ActivityChatNew.this, "guide_config", "super_talk"))) {
                ToolCommon.setPreferencesValue(ActivityChatNew.this, "guide_config", "super_talk", "over");
                ImageView imageGuide = (ImageView) findViewById(R.id.imageGuide);
                imageGuide.setVisibility(View.VISIBLE);
                imageGuide.setImageResource(R.mipmap.guide_super_thum_click);
                imageGuide.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageGuide.setVisibility(View.GONE);
                    }
                });
            }
        }
    }


    /**
     * The conversation fragment handles back first, for example to close its own panels; only when
     * it returns false does the activity finish.
     */
    @Override
    public void onBackPressed() {
        if (fragement != null && fragement.fraOnBackPressed()) {
            return;
        } else {
            super.onBackPressed();
        }
    }
}
