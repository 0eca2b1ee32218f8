/*
 * Shows one circle's detail page and the actions the viewer can take on it. PresenterCircleDetail
 * does the loading and the server calls, and it reports back through the UiCircleDetail callbacks.
 * Each resultDetail redraws the header, the bottom button, the info list and the member grid from
 * the response, and keeps that response in circleDown for later clicks. The viewer's relation to
 * the circle chooses the bottom button's label and click action: the owner matched by customer_id,
 * or a my_status code. For my_status "0" and "2" the button can show a countdown, which a Handler
 * advances once a minute through runTime. Edits, leaving, dissolving, invitations and member-list
 * screens lead back to a fresh detail load, through callbacks, onActivityResult or an EventBus
 * event.
 */
package com.valtenix.activity.circle_detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.create_circle.ActivityCreateCircle;
import com.valtenix.activity.group_user_list.ActivityGroupListUser;
import com.valtenix.activity.invitation_user.inivtation.ActivityInvitationCircleUser;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventDelete;
import com.valtenix.util_pack.event.EventGroupUserChange;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.event.EventRefreshSelfProfile;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.apply_to_join.PackApplyDetailDown;
import com.valtenix.util_pack.pack_http.apply_to_join.PackCircleApplyDetailUp;
import com.valtenix.util_pack.pack_http.circle_apply.PackCircleApplyDown;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailDown;
import com.valtenix.util_pack.pack_http.circle_edt.PackSetUserListShowUp;
import com.valtenix.util_pack.pack_http.circle_leave.PackCircleLeaveDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.pack_http.set_user_info.PackSetUserInfoDown;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.rongyun.seesion.SessionFragmentNew;
import com.valtenix.util_pack.system.ToolLevel;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.MyListView;
import com.valtenix.util_pack.view.SimpleTextWatcher;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.ToastUtils;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;
import com.valtenix.util_pack.view.WDUserIcon;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;
import com.valtenix.util_pack.view.dialog.BottomSheetDialogFragment;
import com.valtenix.util_pack.view.dialog.OnDialogItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the fixed title-bar and footer views, and as the
 * UiCircleDetail view the presenter answers to.
 */
public class ActivityCircleDetail extends ActivitySubSliFinishBase implements View.OnClickListener, UiCircleDetail {
    /**
     * Request codes passed to the screens started from here. onActivityResult uses them to decide
     * whether to reload the detail and whether to post a profile-refresh event.
     */
    private static final int REQUEST_CODE_MEMBERS = 1000;
    private static final int REQUEST_CODE_INVITE  = 10001;
    private static final int REQUEST_CODE_DELETE  = 10002;
    private static final int REQUEST_CODE_EDIT    = 100;

    /**
     * Created in initData and used for every load, apply, leave and delete call; every result
     * comes back through the result methods below.
     */
    private PresenterCircleDetail presenterCircleDetail;

    /**
     * Opens the page for a viewer who did not arrive through the creator's own request, so the
     * create_app extra is false.
     */
    public static void startToDetail(Context context, String circleID) {
        startToDetail(context, circleID, false);
    }

    /**
     * The extras are read back in initData under the keys "id" and "create_app". When isCreater is
     * true, non-owner viewers see layout_apply_creater with its two answer buttons instead of the
     * apply button.
     */
    public static void startToDetail(Context context, String circleID, boolean isCreater) {
        Intent to = new Intent(context, ActivityCircleDetail.class);
        to.putExtra("id", circleID);
        to.putExtra("create_app", isCreater);
        context.startActivity(to);
    }

    private RecyclerView         recyclerView;
    private MyListView           myListView;
    private AdapterCircleDetail  adapterCircleDetail;
    private WDUserIcon           userIcon;
    private ImageView            bgImageView;
    private TextView             text_title_detail;
    private TxtHanSerifRegular   textPartyCount, txt_join_state;
    private TextView             userLevel, userName, userInfo, button_commit;
    private TxtHanSerifBold      userTitle;
    private LinearLayout         hasContentLayout;
    private ImageView            bg_image_title;
    private ScrollView           scrollview;
    private AdapterInvitationUser adapterInvitationUser;
    private RelativeLayout        open_user_look;
    private CheckBox             setCanLook;
    private List<ItemJoinParty>  dataUserList = new ArrayList<>();
    private TxtHanSerifRegular   textMoreList;
    private TextView             textContentEmpty;
    private StaggeredGridLayoutManager layoutGridManager;
    private RecyclerView.ItemDecoration gridDecoration;
    private TxtHanSerifRegular   right_button;
    private View                 rootView;
    private View                 to_join_sure, to_join_no;
    private View                 button_layout;
    private LinearLayout         layout_apply_creater;
    private ImageView            rightImg;               //圈子管理
    private ImageView            btn_back_detail;        //返回
    /**
     * Column count for the member grid. Each detail load recomputes it from the screen width, so
     * the 8 only matters before the first load.
     */
    private int shwoUserCount                 = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initView must find the views before initData starts a load, because
        // the load's result writes into them. initEvent then attaches the remaining listeners.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_detail);
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        layout_apply_creater = (LinearLayout) findViewById(R.id.layout_apply_creater);
        button_layout = findViewById(R.id.button_layout);
        to_join_sure = findViewById(R.id.to_join_sure);
        to_join_no = findViewById(R.id.to_join_no);
        setCanLook = (CheckBox) findViewById(R.id.setCanLook);
        open_user_look = (RelativeLayout) findViewById(R.id.open_user_look);
        // The owner-only visibility switch and the chat and management buttons start hidden.
        // initDataUserCircle reveals them once the viewer's role is known.
        open_user_look.setVisibility(View.GONE);
        bg_image_title = (ImageView) findViewById(R.id.bg_image_title);
        textMoreList = (TxtHanSerifRegular) findViewById(R.id.textMoreList);
        hasContentLayout = (LinearLayout) findViewById(R.id.hasContentLayout);
        textContentEmpty = (TxtHanSerifRegular) findViewById(R.id.textContentEmpty);
        txt_join_state = (TxtHanSerifRegular) findViewById(R.id.txt_join_state);
        textPartyCount = (TxtHanSerifRegular) findViewById(R.id.textPartyCount);
        userLevel = (TextView) findViewById(R.id.userLevel);
        rootView = findViewById(R.id.root_layout);
        userName = (TextView) findViewById(R.id.userName);
        userInfo = (TextView) findViewById(R.id.userInfo);
        button_commit = (TextView) findViewById(R.id.button_commit);
        ToolTextView.getInstance().setTextHanserBold(button_commit);
        right_button = (TxtHanSerifRegular) findViewById(R.id.right_button);
        ToolTextView.getInstance().setTextHanserBold(right_button);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        myListView = (MyListView) findViewById(R.id.myListView);
        // The adapter holds the same dataList object that initDataUserCircle clears and refills.
        // That is why a notifyDataSetChanged after the refill is enough to redraw the list.
        adapterCircleDetail = new AdapterCircleDetail(dataList);
        myListView.setAdapter(adapterCircleDetail);
        userIcon = (WDUserIcon) findViewById(R.id.userIcon);
        bgImageView = (ImageView) findViewById(R.id.bgImageView);
        btn_back_detail = (ImageView) findViewById(R.id.btn_back_detail);
        rightImg = (ImageView) findViewById(R.id.rightImg_detail);
        text_title_detail = (TextView) findViewById(R.id.text_title_detail);
        userTitle = (TxtHanSerifBold) findViewById(R.id.userTitle);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        // The collapsed title and its background start fully transparent. The scroll listener in
        // initEvent fades them in.
        text_title_detail.setAlpha(0);
        bg_image_title.setAlpha(0);
        txt_join_state.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        right_button.setVisibility(View.GONE);

    }

    private void initData() {
        // groupId is read before the first load and is also sent with every later request made
        // from this page, such as chat ids, applies and visibility changes.
        presenterCircleDetail = new PresenterCircleDetail(this);
        groupId = getIntent().getStringExtra("id");
        create_app = getIntent().getBooleanExtra("create_app", false);
        presenterCircleDetail.setId(groupId);
        // The progress dialog shown here is closed by dimissProgress in resultDetail.
        showProgressDialog();
        presenterCircleDetail.getPartyInfo();
    }

    private PackCircleDetailDown circleDown;

    /**
     * This method is called on every detail load and redraws the whole page from the response.
     * circleDown is kept for the click handlers, which read title, customer_id and userList from
     * it.
     */
    private void initDataUserCircle(final PackCircleDetailDown circleDetailDown) {
        circleDown = circleDetailDown;
        // A null response leaves the page as it was drawn, but circleDown is now null. Of the
        // handlers that read it, only the avatar click checks for null.
        if (circleDown == null) {
            return;
        }
        // The full page is drawn only when the request succeeded and the circle status is not "3".
        // Every other case falls through to the empty-state text at the bottom of this method.
        if (circleDown.reqSucc && !circleDown.status.equals("3")) {
            button_commit.setVisibility(View.VISIBLE);
            hasContentLayout.setVisibility(View.VISIBLE);
            button_layout.setVisibility(View.VISIBLE);
            right_button.setVisibility(View.GONE);
            textContentEmpty.setVisibility(View.GONE);
            textContentEmpty.setText("抱歉，该圈子已解散\n再去看看其他人的圈子吧");
            // An empty cover URL uses the bundled circle image. A URL that Glide fails to load
            // falls back to a different bundled image.
            if (TextUtils.isEmpty(circleDetailDown.cover_url)) {
                bgImageView.setImageResource(R.mipmap.img_circle_def);
            } else {
                Glide.with(this)
                        .load(circleDetailDown.cover_url)
                        .error(R.mipmap.bg_create_party_def)
                        .into(bgImageView);
            }
            // The trimmed nickname is also reused later, in the say-title list item and in the
            // apply dialog's title.
            strUserName = circleDetailDown.nickname.trim();
            userIcon.setUser(circleDetailDown.avatar, circleDetailDown.sex);
            // Concatenating with an empty string hands setText a CharSequence. A bare int would be
            // read as a string resource id.
            userLevel.setText("" + circleDetailDown.level);
            userLevel.setTextColor(getResources().getColor(ToolLevel.getLevelTxtColor(circleDetailDown.level)));
            userLevel.setBackgroundResource(ToolLevel.getLevelBg(circleDetailDown.level));
            // status only decides, further down, whether the member grid is hidden. It becomes 2
            // for the owner and 1 for my_status "1".
            int status = 0;//0:未加入或者未受邀请      1:已受邀请    2:管理员
            // if_allow_member "0" shows as a checked box. The checkbox click handler sends "0"
            // when the box is checked, so the two sides use the same mapping.
            if (circleDetailDown.if_allow_member.equals("0")) {
                setCanLook.setChecked(true);
            } else {
                setCanLook.setChecked(false);
            }
            // The current user's id is turned into a string before the comparison with
            // customer_id. On a match the owner gets the chat button, the management icon, the
            // visibility switch and an edit button in place of the apply and exit flows.
            if (circleDetailDown.customer_id.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                right_button.setVisibility(View.VISIBLE);
                txt_join_state.setVisibility(View.GONE);
                rightImg.setVisibility(View.VISIBLE);
                button_layout.setVisibility(View.VISIBLE);
                button_commit.setText("修改");
                // The edit screen's result arrives under REQUEST_CODE_EDIT. On RESULT_OK,
                // onActivityResult reloads the detail and posts a profile refresh.
                button_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityCreateCircle.toCircleResult(ActivityCircleDetail.this, presenterCircleDetail.getId(), REQUEST_CODE_EDIT);
                    }
                });

                open_user_look.setVisibility(View.VISIBLE);
                status = 2;
            } else {
                rightImg.setVisibility(View.GONE);
                // "-1" and an empty status both give an apply button. When create_app is true, the
                // answer buttons in layout_apply_creater are shown instead.
                if (circleDetailDown.my_status.equals("-1") || TextUtils.isEmpty(circleDetailDown.my_status)) {
                    txt_join_state.setText("");
                    button_commit.setText("申请加入");
                    button_layout.setVisibility(View.VISIBLE);
                    txt_join_state.setVisibility(View.GONE);
                    button_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            circleApply();
                        }
                    });
                    if (create_app) {
                        layout_apply_creater.setVisibility(View.VISIBLE);
                        button_commit.setVisibility(View.GONE);
                    } else {
                        layout_apply_creater.setVisibility(View.GONE);
                        button_commit.setVisibility(View.VISIBLE);
                    }
                } else if (circleDetailDown.my_status.equals("0")) {
                    // An application is pending. The button is first shown with no listener, and
                    // is unlocked only if the application is more than RUN_TIME_APPLY old by the
                    // server's clock.
                    txt_join_state.setText("你已经申请加入圈子，等待圈主审核");
                    button_commit.setText("等待审核");
                    button_layout.setVisibility(View.VISIBLE);
                    txt_join_state.setVisibility(View.GONE);
                    button_commit.setOnClickListener(null);
                    if (!TextUtils.isEmpty(circleDetailDown.my_status)) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = format.parse(circleDetailDown.my_ctime);
                            // my_ctime is compared against the server time, not the device clock.
                            // If the server time is not later than my_ctime, neither branch runs,
                            // and the button stays at the waiting label with no listener.
                            if (circleDetailDown.serviceTime > date.getTime()) {
                                long time_long = circleDetailDown.serviceTime - date.getTime();
                                if (time_long > RUN_TIME_APPLY) {
                                    //点击申请按钮
                                    button_commit.setText("申请加入");
                                    button_commit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            circleApply();
                                        }
                                    });
                                } else {
                                    // The remaining wait starts the countdown. For example, with
                                    // an application 20 hours old, time_long is 72,000,000 ms and
                                    // runTime becomes 14,400,000 ms, so the first tick shows 4
                                    // hours 0 minutes.
                                    runTime = RUN_TIME_APPLY - time_long;
                                    handlerTimeApply.removeMessages(0);
                                    handlerTimeApply.sendEmptyMessage(0);
                                    button_commit.setText("等待审核");
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (circleDetailDown.my_status.equals("3")) {
                    txt_join_state.setText("");
                    button_commit.setText("申请加入");
                    button_layout.setVisibility(View.VISIBLE);
                    txt_join_state.setVisibility(View.GONE);
                    button_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            circleApply();
                        }
                    });
                    if (create_app) {
                        layout_apply_creater.setVisibility(View.VISIBLE);
                        button_commit.setVisibility(View.GONE);
                    } else {
                        layout_apply_creater.setVisibility(View.GONE);
                        button_commit.setVisibility(View.VISIBLE);
                    }
                } else if (circleDetailDown.my_status.equals("1")) {
                    // With my_status "1" the viewer gets the group-chat button and an exit button.
                    // leaveThisCircle asks for confirmation first.
                    right_button.setVisibility(View.VISIBLE);
                    txt_join_state.setVisibility(View.GONE);
                    status = 1;
                    button_commit.setText("退出");
                    button_layout.setVisibility(View.VISIBLE);
                    button_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            leaveThisCircle();
                        }
                    });
                } else if (circleDetailDown.my_status.equals("2")) {
                    txt_join_state.setText("");
                    button_commit.setText("申请加入");
                    button_layout.setVisibility(View.VISIBLE);
                    txt_join_state.setVisibility(View.GONE);
                    // For status "2", the create_app case only swaps the visible controls.
                    // Otherwise reject_time decides whether the viewer may apply now or must wait
                    // for a countdown.
                    if (create_app) {
                        layout_apply_creater.setVisibility(View.VISIBLE);
                        button_commit.setVisibility(View.GONE);
                    } else {
                        layout_apply_creater.setVisibility(View.GONE);
                        button_commit.setVisibility(View.VISIBLE);
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = format.parse(circleDetailDown.reject_time);
                            // This is the time left until reject_time by the server's clock. For
                            // example, a reject_time 90 minutes after serviceTime gives 5,400,000
                            // ms, shown first as 1 hour 30 minutes. Zero or a negative value means
                            // the time has passed, and applying is allowed right away.
                            long time_lon = date.getTime() - circleDetailDown.serviceTime;
                            if (time_lon <= 0) {
                                button_commit.setText("申请加入");
                                button_commit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        circleApply();
                                    }
                                });
                            } else {
                                runTime = time_lon;
                                button_commit.setText("等待审核");
                                handlerTimeApply.removeMessages(0);
                                handlerTimeApply.sendEmptyMessage(0);
                            }
                        } catch (ParseException e) {
                            // An unparseable reject_time does not block the viewer; the apply
                            // button is enabled.
                            e.printStackTrace();
                            button_commit.setText("申请加入");
                            button_commit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    circleApply();
                                }
                            });
                        }
                    }
                } else {
                    // Any other my_status value is treated like "-1".
                    txt_join_state.setText("");
                    button_commit.setText("申请加入");
                    button_layout.setVisibility(View.VISIBLE);
                    txt_join_state.setVisibility(View.GONE);
                    button_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            circleApply();
                        }
                    });
                    if (create_app) {
                        layout_apply_creater.setVisibility(View.VISIBLE);
                        button_commit.setVisibility(View.GONE);
                    } else {
                        layout_apply_creater.setVisibility(View.GONE);
                        button_commit.setVisibility(View.VISIBLE);
                    }
                }

            }
            // The circle's age in whole days uses the device clock, and the integer division drops
            // partial days. For example, 30 hours gives 1 and 23 hours gives 0. If ctime cannot be
            // parsed, the count stays 0.
            int createdDays = 0;
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(circleDetailDown.ctime);
                createdDays = (int) ((System.currentTimeMillis() - date.getTime()) / (1000L * 60L * 60L * 24L));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A zero count is split by calendar date, using the first 10 characters of the
            // yyyy-MM-dd HH:mm:ss text. Created at 23:00 yesterday and viewed at 08:00 today gives
            // 0 days, but the dates differ, so "1" is shown. A ctime shorter than 10 characters
            // throws and falls back to the same-day text.
            if (createdDays == 0) {
                try {
                    String strNow = format.format(new Date());
                    if (strNow.substring(0, 10).equals(circleDetailDown.ctime.substring(0, 10))) {
                        userInfo.setText(getString(R.string.circle_wd_empty));
                    } else {
                        userInfo.setText(getString(R.string.circle_detail_create_teme, "1"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    userInfo.setText(getString(R.string.circle_wd_empty));
                }
            } else {
                userInfo.setText(getString(R.string.circle_detail_create_teme, "" + createdDays));
            }
            circleName = circleDetailDown.title;
            text_title_detail.setText(circleName);
            userTitle.setText(circleName);
            userName.setText(strUserName);
            // Longer nicknames get smaller text. A 6-character name is drawn at 19, a 7- or
            // 8-character name at 16, and anything longer at 13.
            if (strUserName.length() <= 6) {
                userName.setTextSize(19);
            } else if (strUserName.length() <= 8) {
                userName.setTextSize(16);
            } else {
                userName.setTextSize(13);
            }
            // The info list is rebuilt from scratch on every load. Items with isTitle set act as
            // section headings, and the rest are their content.
            dataList.clear();
            // A viewer with my_status "1" who is not the owner sees their own statistics. The
            // owner and all other viewers see the circle's red-packet and fight schedule instead.
            if (circleDetailDown.my_status.equals("1") && !ConfigInfo.getInstance().getUserInfo().user_id.equals(circleDetailDown.customer_id)) {
                ItemCircleDetail itemTitle = new ItemCircleDetail();
                itemTitle.itemType = "";
                itemTitle.itemContent = getString(R.string.about_circle_my);
                itemTitle.isTitle = true;
                dataList.add(itemTitle);
                ItemCircleDetail itemMy = new ItemCircleDetail();
                int i_days = 0;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date date = simpleDateFormat.parse(circleDetailDown.myInfo.ctime);
                    // The membership age is measured against serviceTime, unlike the creation age
                    // above, and is truncated to whole days. For example, 50 hours gives 2. If
                    // myInfo.ctime cannot be parsed, the age shows 0.
                    i_days = (int) ((circleDetailDown.serviceTime - date.getTime()) / (1000L * 60L * 60L * 24L));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The three totals are summed as doubles, then each is cast to int before
                // ToolSys.changeMoney. The cast drops the fraction, so 12.7 is passed as 12.
                double allFinishMoney = circleDetailDown.myInfo.redbag_total + circleDetailDown.myInfo.fight_total + circleDetailDown.myInfo.supertruth_total;
                itemMy.itemContent = getString(R.string.crecle_detail_my_finish_fight, circleDetailDown.title, "" + i_days,
                        circleDetailDown.myInfo.redbag_num, ToolSys.changeMoney((int) circleDetailDown.myInfo.redbag_total),
                        circleDetailDown.myInfo.fight_num, ToolSys.changeMoney((int) circleDetailDown.myInfo.fight_total),
                        circleDetailDown.myInfo.supertruth_num, ToolSys.changeMoney((int) circleDetailDown.myInfo.supertruth_total),
                        ToolSys.changeMoney((int) allFinishMoney), circleDetailDown.myInfo.money_sort);
                dataList.add(itemMy);
                ItemCircleDetail itemTitleSay = new ItemCircleDetail();
                itemTitleSay.itemContent = getString(R.string.circle_detail_think_say, strUserName);
                itemTitleSay.isTitle = true;
                dataList.add(itemTitleSay);
                ItemCircleDetail itemSay = new ItemCircleDetail();
                itemSay.itemContent = circleDetailDown.remark;
                dataList.add(itemSay);
            } else {
                ItemCircleDetail itemRed = new ItemCircleDetail();
                itemRed.itemType = "";
                itemRed.itemContent = getString(R.string.about_circle_redpack);
                itemRed.isTitle = true;
                dataList.add(itemRed);
                ItemCircleDetail redDeatil = new ItemCircleDetail();
                // Only the hour is shown, taken from the first two characters with a leading zero
                // dropped. "08:30" gives "8" and "21:00" gives "21". An empty or one-character
                // value is passed through unchanged.
                if (TextUtils.isEmpty(circleDetailDown.redbag_time) || circleDetailDown.redbag_time.length() < 2) {
                    redDeatil.itemContent = getString(R.string.crecle_detail_time_red_pack, circleDetailDown.redbag_time);
                } else {
                    String str_time_xiaoshi = circleDetailDown.redbag_time.substring(0, 2);
                    if (str_time_xiaoshi.startsWith("0")) {
                        redDeatil.itemContent = getString(R.string.crecle_detail_time_red_pack, str_time_xiaoshi.substring(1, 2));
                    } else {
                        redDeatil.itemContent = getString(R.string.crecle_detail_time_red_pack, str_time_xiaoshi);
                    }
                }
                dataList.add(redDeatil);
                ItemCircleDetail moneyItem = new ItemCircleDetail();
                moneyItem.itemContent = getString(R.string.crecle_detail_red_pack_money, circleDetailDown.redbag_money);
                dataList.add(moneyItem);
                ItemCircleDetail fightTtile = new ItemCircleDetail();
                fightTtile.itemContent = getString(R.string.circle_fight_day);
                fightTtile.itemType = "";
                fightTtile.isTitle = true;
                dataList.add(fightTtile);
                ItemCircleDetail fightDetail = new ItemCircleDetail();
                // Same hour extraction as the red-packet time above, applied to fight_time.
                if (TextUtils.isEmpty(circleDetailDown.fight_time) || circleDetailDown.fight_time.length() < 2) {
                    fightDetail.itemContent = getString(R.string.crecle_detail_time_fight, circleDetailDown.fight_time);
                } else {
                    String str_time_xiaoshi = circleDetailDown.fight_time.substring(0, 2);
                    if (str_time_xiaoshi.startsWith("0")) {
                        fightDetail.itemContent = getString(R.string.crecle_detail_time_fight, str_time_xiaoshi.substring(1, 2));
                    } else {
                        fightDetail.itemContent = getString(R.string.crecle_detail_time_fight, str_time_xiaoshi);
                    }
                }
                dataList.add(fightDetail);

                ItemCircleDetail itemTitleSay = new ItemCircleDetail();
                itemTitleSay.itemContent = getString(R.string.circle_detail_think_say, strUserName);
                itemTitleSay.isTitle = true;
                dataList.add(itemTitleSay);
                ItemCircleDetail itemSay = new ItemCircleDetail();
                itemSay.itemContent = circleDetailDown.remark;
                dataList.add(itemSay);
            }
            // The member heading is always the last list item, and the avatar grid in recyclerView
            // follows it.
            ItemCircleDetail itemUserList = new ItemCircleDetail();
            itemUserList.itemContent = getString(R.string.teamUserList);
            itemUserList.isTitle = true;
            dataList.add(itemUserList);
            adapterCircleDetail.notifyDataSetChanged();

            // Only entries with status "1" go into the grid. isUserList records whether the
            // current user is among them, which decides the visibility rule below.
            dataUserList.clear();
            boolean isUserList = false;
            for (int i = 0; i < circleDetailDown.userList.size(); i++) {
                ItemJoinParty itemUser = circleDetailDown.userList.get(i);
                if ("1".equals(itemUser.status)) {
                    if (itemUser.invitee_id.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
                        isUserList = true;
                    }
                    dataUserList.add(itemUser);
                }
            }
            // The column count is the usable width divided by a 27dp cell. On a 1080-pixel screen
            // where 40dp is 120px and 27dp is 81px, (1080 - 120) / 81 gives 11 columns by integer
            // division.
            shwoUserCount = (SizeUtils.getScreenWidth(this) - SizeUtils.dip2px(this, 40)) / SizeUtils.dip2px(this, 27);
            final int padding = SizeUtils.dip2px(this, 8);
            layoutGridManager = new StaggeredGridLayoutManager(shwoUserCount, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutGridManager);
            // Each load adds a new decoration. Removing the previous one first keeps the offsets
            // from piling up, which would otherwise add -8dp more on every reload.
            if (gridDecoration != null) {
                recyclerView.removeItemDecoration(gridDecoration);
            }
            recyclerView.addItemDecoration(gridDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The negative right offset makes each cell 8dp wider than its span, so
                    // neighbouring avatars overlap.
                    outRect.right = -padding;
                }
            });
            // The member list and its more link are hidden only when if_allow_member is "0", the
            // viewer is not the owner, and the viewer is not among the accepted members. The
            // isClear flag on every shown member follows the same choice.
            if (circleDetailDown.if_allow_member.equals("0") && status != 2 && !isUserList) {
                textMoreList.setEnabled(false);
                textMoreList.setVisibility(View.GONE);
                for (int i = 0; i < dataUserList.size(); i++) {
                    dataUserList.get(i).isClear = false;
                }
            } else {
                textMoreList.setEnabled(true);
                textMoreList.setVisibility(View.VISIBLE);
                for (int i = 0; i < dataUserList.size(); i++) {
                    dataUserList.get(i).isClear = true;
                }
            }
            // The adapter is recreated on each load with the fresh list, and it gets the shared
            // listener that opens the invite screen.
            adapterInvitationUser = new AdapterInvitationUser(ActivityCircleDetail.this, dataUserList, listener);
            adapterInvitationUser.setPartyId(groupId);
            recyclerView.setAdapter(adapterInvitationUser);
            adapterInvitationUser.notifyDataSetChanged();

        } else {
            // A failed request or status "3" hides the content and the button area, and shows only
            // the empty-state text.
            button_layout.setVisibility(View.GONE);
            hasContentLayout.setVisibility(View.GONE);
            textContentEmpty.setVisibility(View.VISIBLE);
            textContentEmpty.setText("抱歉，该圈子已解散\n再去看看其他人的圈子吧");
        }

    }

    /**
     * This needs a loaded circleDown for the title. It is reached only from the owner's management
     * icon, which is shown after a load.
     */
    private void deleteThisCircle() {
        new AlertDialogFragment.Builder(this)
                .setMessage(getString(R.string.delete_circle_from_detail, circleDown.title))
                .setNegativeButton(R.string.dialog_cancel_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog opened here is closed in resutlDelete, which also
                        // finishes the page on success.
                        showProgressDialog();
                        presenterCircleDetail.deleteCircle();
                    }
                })
                .show(getSupportFragmentManager(), "quit_circle");
    }

    /**
     * This is reached only through the member's exit button, which is set after circleDown is
     * loaded.
     */
    private void leaveThisCircle() {
        new AlertDialogFragment.Builder(this)
                .setMessage(getString(R.string.out_circle, circleDown.title))
                .setNegativeButton(R.string.dialog_cancel_no_thanks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The progress dialog opened here is closed in resultLeave, which reloads
                        // the page on success.
                        showProgressDialog();
                        presenterCircleDetail.leaveParty();
                    }
                })
                .show(getSupportFragmentManager(), "quit_circle");
    }

    @Override
    public void resultAdd(String errStr) {
        dimissProgress();
        if (TextUtils.isEmpty(errStr)) {
            presenterCircleDetail.getPartyInfo();
        } else {
            show3SecondDimiss(errStr);
        }
    }

    /**
     * View.setOnScrollChangeListener exists only from API 23, hence the annotation on this method.
     */
    @TargetApi(23)
    private void initEvent() {
        setCanLook.setOnClickListener(this);
        textMoreList.setOnClickListener(this);
        btn_back_detail.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        right_button.setOnClickListener(this);
        // The switch in onClick has no case for button_commit, so the button does nothing until a
        // detail load gives it its own listener.
        button_commit.setOnClickListener(this);
        to_join_sure.setOnClickListener(this);
        to_join_no.setOnClickListener(this);
        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha grows linearly with the scroll. At 50 pixels the title is half visible,
                // and it is fully opaque from 100 pixels on.
                float rate = scrollY / 100f;
                text_title_detail.setAlpha(rate);
                bg_image_title.setAlpha(rate);
            }
        });
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This avoids a crash when the avatar is tapped before a load, or after a null
                // response.
                if (circleDown != null && !TextUtils.isEmpty(circleDown.customer_id)) {
                    ActivityUserProfile.goUserProfile(ActivityCircleDetail.this, circleDown.customer_id);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userDataChange(EventGroupUserChange event) {
        if (event.type == 0) {
            if (event.tagId != null && event.tagId.equals(groupId)) {
                presenterCircleDetail.getPartyInfo();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Handles only the title-bar, chat, answer, visibility and more-members views. Views given
        // their own listeners elsewhere never reach this switch.
        switch (view.getId()) {
            case R.id.right_button:
                // Group chats use the circle id prefixed with "c_", the same id the leave and
                // delete results remove from the session list.
                ActivityChatNew.toChatGroup(this, "c_" + groupId, text_title_detail.getText().toString().trim());
                break;
            case R.id.rightImg_detail:
                showTitleBtnPop();
                break;
            case R.id.btn_back_detail:
                finish();
                break;
            // The braces give this case's up variable its own scope. Without them, the
            // to_join_sure case below could not declare another up in the shared switch scope.
            case R.id.to_join_no: {
                PackCircleApplyDetailUp up = new PackCircleApplyDetailUp();
                up.status = 2;
                up.community_id = groupId;
                // status 2 sends the negative answer, and the page closes on success. Errors show
                // for three seconds and keep the page open.
                up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown down) {
                        if (down.reqSucc) {
                            finish();
                        } else {
                            show3SecondDimiss(down.errStr);
                        }
                    }
                });
            }
            break;
            case R.id.to_join_sure:
                PackCircleApplyDetailUp up = new PackCircleApplyDetailUp();
                up.status = 1;
                up.community_id = groupId;
                // status 1 sends the positive answer. On success the group chat opens before this
                // page finishes.
                up.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown down) {
                        if (down.reqSucc) {
                            ActivityChatNew.toChatGroup(ActivityCircleDetail.this, "c_" + groupId, "");
                            finish();
                        } else {
                            show3SecondDimiss(down.errStr);
                        }
                    }
                });
                break;
            case R.id.setCanLook: {
                // Levels below 15 cannot change the setting. The box is unchecked and a notice is
                // shown, and no request is sent.
                if (ConfigInfo.getInstance().getUserInfo().getLevel() < 15) {
                    setCanLook.setChecked(false);
                    show3SecondDimiss("本功能仅对VIP15以上用户开放");
                } else {
                    showProgressDialog();
                    // A CheckBox flips its state before the click listener runs, so isChecked is
                    // the state the user just chose. Checked is sent as if_allow_member "0" and
                    // unchecked as "1".
                    if (setCanLook.isChecked()) {
                        PackSetUserListShowUp up_0 = new PackSetUserListShowUp();
                        up_0.id = groupId;
                        up_0.if_allow_member = "0";
                        up_0.start(new PackSetUserInfoDown(), new HttpRunable.HttpListener() {
                            @Override
                            public void result(PackHttpDown down) {
                                dimissProgress();
                                if (!down.reqSucc) {
                                    setCanLook.setChecked(true);
                                    show3SecondDimiss(down.errStr);
                                }
                            }
                        });
                    } else {
                        PackSetUserListShowUp up_1 = new PackSetUserListShowUp();
                        up_1.id = groupId;
                        up_1.if_allow_member = "1";
                        up_1.start(new PackSetUserInfoDown(), new HttpRunable.HttpListener() {
                            @Override
                            public void result(PackHttpDown down) {
                                dimissProgress();
                                if (!down.reqSucc) {
                                    setCanLook.setChecked(false);
                                    show3SecondDimiss(down.errStr);
                                }
                            }
                        });
                    }
                }
            }
            break;
            case R.id.textMoreList:
                // Only entries with status "1" are passed, the same filter the grid uses. The
                // member screen returns under REQUEST_CODE_MEMBERS, and onActivityResult reloads
                // on RESULT_OK.
                List<WDUserInfo> dataUser = new ArrayList<>();
                for (int i = 0; i < circleDown.userList.size(); i++) {
                    WDUserInfo itemWdUser = new WDUserInfo();
                    ItemJoinParty itemUser = circleDown.userList.get(i);
                    if ("1".equals(itemUser.status)) {
                        itemWdUser.user_id = itemUser.invitee_id;
                        itemWdUser.avatar = itemUser.avatar;
                        itemWdUser.nickname = itemUser.nickname;
                        itemWdUser.ctime = itemUser.ctime;
                        itemWdUser.mobile = itemUser.mobile;
                        itemWdUser.remark = itemUser.signature;
                        try {
                            // A non-numeric sex value is skipped and leaves the WDUserInfo default
                            // in place.
                            itemWdUser.sex = Integer.parseInt(itemUser.sex);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dataUser.add(itemWdUser);
                    }
                }
                ActivityGroupListUser.startUserList(this,"成员列表",circleDown.customer_id,groupId,dataUser,0,REQUEST_CODE_MEMBERS);
                break;

        }
    }

    /**
     * Dissolving takes three confirmations: this sheet, the yes/no dialog, and the alert in
     * deleteThisCircle.
     */
    public void showTitleBtnPop() {
            new BottomSheetDialogFragment.Builder(this)
                    .setItems(new String[]{"解散圈子"}, new OnDialogItemClickListener<String>() {
                        @Override
                        public boolean onItemClick(final DialogFragment dialog, String item, int position) {
                            // The sheet has a single item, so position 0 is the only path to the
                            // next confirmation.
                            if (position == 0) {
                                dialog.dismiss();
                                showDialogBtn("", getString(R.string.delete_friend_info_2), getString(R.string.delete_friend_info_2_yes), getString(R.string.delete_friend_info_2_no), new DialogListener() {
                                    @Override
                                    public void click(String type) {
                                        hitDialog();
                                        // The answer is matched against the yes label text.
                                        // hitDialog runs for either answer, and only the yes
                                        // answer moves on to deleteThisCircle.
                                        if (type.equals(getString(R.string.delete_friend_info_2_yes))) {
                                            deleteThisCircle();
                                        }
                                    }
                                });
                            }
                            return true;
                        }
                    }).show(getSupportFragmentManager(), "circle_more_options");
    }

    @Override
    public void resultDetail(PackCircleDetailDown circleDetailDown) {
        dimissProgress();
        initDataUserCircle(circleDetailDown);
    }

    private String groupId;
    private List<ItemCircleDetail> dataList = new ArrayList<>();
    private String circleName;
    private int type                          = 0;
    private boolean create_app                = false;                //默认非创建者申请
    /**
     * Set from the trimmed nickname on each successful load. circleApply puts it into the dialog
     * title, and it is reached only through buttons set up after a load.
     */
    private String strUserName;
    /**
     * 对圈子用户可有可无的点击事件
     */
    private ItemListener listener             = new ItemListener() {
        @Override
        public void itemClick(int status, int position) {
            // Unlike the more-members list, this passes every userList entry regardless of status.
            // The invite screen then receives the circle owner's id alongside it.
            if (status == 1) {
                List<WDUserInfo> partyUser = new ArrayList<>();
                for (int i = 0; i < circleDown.userList.size(); i++) {
                    WDUserInfo itemWdUser = new WDUserInfo();
                    ItemJoinParty itemUser = circleDown.userList.get(i);
                    itemWdUser.user_id = itemUser.invitee_id;
                    itemWdUser.avatar = itemUser.avatar;
                    itemWdUser.nickname = itemUser.nickname;
                    itemWdUser.ctime = itemUser.ctime;
                    itemWdUser.mobile = itemUser.mobile;
                    partyUser.add(itemWdUser);
                }
                // The invite screen returns under REQUEST_CODE_INVITE. onActivityResult reloads on
                // RESULT_OK, and posts a profile refresh either way.
                ActivityInvitationCircleUser.startUserList(ActivityCircleDetail.this, "邀请好友",
                        1, groupId, circleDown.customer_id, partyUser, REQUEST_CODE_INVITE);
            }
        }
    };

    private void circleApply() {
        // The dialog view is inflated fresh on each call, so the text and counter always start
        // empty.
        View viewApply = LayoutInflater.from(this).inflate(R.layout.dialog_apply_to_join_circle, null);
        TextView titleApp = (TextView) viewApply.findViewById(R.id.titleApp);
        final EditText edit_input = (EditText) viewApply.findViewById(R.id.edit_input);
        final TextView input_count = (TextView) viewApply.findViewById(R.id.input_count);
        titleApp.setText(getString(R.string.applay_circle, strUserName));
        // The counter shows the current character count out of 140. For example, typing 12
        // characters shows "(12/140)".
        final TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                input_count.setText(String.format("(%d/140)", s.toString().length()));
            }
        };
        new AlertDialogFragment.Builder(this)
                .setView(viewApply)
                .setButtonWeightSum(1.5f)
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The watcher is attached when the dialog shows and detached when it is
                        // cancelled.
                        edit_input.addTextChangedListener(watcher);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        edit_input.removeTextChangedListener(watcher);
                    }
                })
                .setPositiveButton(R.string.apply_to_join, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input = edit_input.getText().toString().trim();
                        // An empty or whitespace-only message is replaced by the default apply
                        // text from resources, so a request is still sent.
                        if (TextUtils.isEmpty(input)){
                            input = getString(R.string.apply_join_in);
                        }
                        edit_input.clearFocus();
                        // The keyboard is hidden while the edit field is still attached, before
                        // the dialog is dismissed.
                        KeyBoardUtils.hideKeyboard(edit_input, ActivityCircleDetail.this);
                        dialog.dismiss();
                        showProgressDialog();
                        // The result arrives in resultApply, which closes the progress dialog
                        // opened on the line before.
                        presenterCircleDetail.joinThisParty(input);
                    }
                }).show(getSupportFragmentManager(), "apply_to_join_wuding");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The invite and delete codes post a profile refresh whatever the result. Members only
        // reloads on RESULT_OK, and edit does both only on RESULT_OK.
        if (requestCode == REQUEST_CODE_INVITE) {
            if (resultCode == RESULT_OK) {
                presenterCircleDetail.getPartyInfo();
            }
            EventHelper.postEvent(new EventRefreshSelfProfile(0));
        } else if (requestCode == REQUEST_CODE_DELETE) {
            if (resultCode == RESULT_OK) {
                presenterCircleDetail.getPartyInfo();
            }
            EventHelper.postEvent(new EventRefreshSelfProfile(0));
        } else if (requestCode == REQUEST_CODE_MEMBERS) {
            if (resultCode == RESULT_OK) {
                presenterCircleDetail.getPartyInfo();
            }
        } else if (requestCode == REQUEST_CODE_EDIT) {
            if (resultCode == RESULT_OK) {
                presenterCircleDetail.getPartyInfo();
                EventHelper.postEvent(new EventRefreshSelfProfile(0));
            }
        }
    }

    /**
     * One day in milliseconds, 86,400,000. It is the wait after an application, and the starting
     * value for runTime.
     */
    private static final long RUN_TIME_APPLY = 1000L * 60L * 60L * 24L;
    /**
     * Milliseconds left on the countdown. Each tick lowers it by one minute, and the status
     * branches in initDataUserCircle overwrite it. resultApply does not reset it.
     */
    private long runTime                     = RUN_TIME_APPLY;
    /**
     * Each message renders the remaining time and schedules the next tick one minute later. When
     * runTime reaches zero, the ticks stop and the apply action is restored.
     */
    private Handler handlerTimeApply         = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Zero or less ends the countdown. Pending messages are dropped, and the button label
            // and listener go back to applying.
            if (runTime <= 0) {
                handlerTimeApply.removeMessages(0);
                button_commit.setText("申请加入");
                button_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        circleApply();
                    }
                });
            } else {
                // The next tick is scheduled before the current value is drawn, so the countdown
                // continues on its own until runTime runs out.
                runTime();
                // For runTime 5,400,000 ms this gives 1 hour and (5,400,000 - 3,600,000) / 60,000
                // = 30 minutes. After that, 60,000 ms is subtracted, so the next tick shows 1 hour
                // 29 minutes.
                long time_hour = runTime / (1000L * 60L * 60L);
                long time_min = (runTime - (1000L * 60L * 60L) * time_hour) / (1000L * 60L);
                button_commit.setText(time_hour + "小时" + (int) time_min + "分后可再次申请");
                runTime = runTime - (1000L * 60L);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // With the pending tick removed, the countdown stops while the page is paused. It runs
        // again only when something sends a new message, such as a later load or apply result.
        handlerTimeApply.removeMessages(0);
    }

    private void runTime() {
        // Removing first keeps at most one pending tick, so repeated calls cannot speed up the
        // countdown.
        handlerTimeApply.removeMessages(0);
        handlerTimeApply.sendEmptyMessageDelayed(0, 1000L * 60L);
    }

    @Override
    public void resultApply(PackCircleApplyDown circleApplyDown) {
        dimissProgress();
        if (circleApplyDown.reqSucc) {
            txt_join_state.setText("申请已提交，等待圈主审核");
            button_layout.setVisibility(View.VISIBLE);
            txt_join_state.setVisibility(View.GONE);
            button_commit.setOnClickListener(null);
            handlerTimeApply.sendEmptyMessage(0);
        } else {
            ToastUtils.showToast(circleApplyDown.errStr);
        }
    }

    @Override
    public void resultLeave(PackCircleLeaveDown circleLeaveDown) {
        dimissProgress();
        if (circleLeaveDown.reqSucc) {
            EventDelete delete = new EventDelete("1", "c_" + groupId);
            EventBus.getDefault().post(delete);
            SessionFragmentNew.remove(delete);
            EventHelper.postEvent(new EventRefreshSelfProfile(0));
            showProgressDialog();
            presenterCircleDetail.getPartyInfo();
        } else {
            show3SecondDimiss(circleLeaveDown.errStr);
        }
    }

    @Override
    public void resutlDelete(String errStr) {
        dimissProgress();
        if (TextUtils.isEmpty(errStr)) {
            EventDelete delete = new EventDelete("1", "c_" + groupId);
            SessionFragmentNew.remove(delete);
            EventBus.getDefault().post(delete);
            EventBus.getDefault().post(new EventRefreshSelfProfile(1));
            finish();
        } else {
            show3SecondDimiss(errStr);
        }
    }
}
