/*
 * Shows the detail screen for one record whose key arrives in the "id" extra, fetching it through
 * PresenterWDDetail each time the screen resumes and drawing it when the presenter calls back
 * through the UiWDDetail methods. initDataUserWD is the central render step: it compares the owner
 * id with the logged-in user and reads my_status to choose the labels, the bottom button's action
 * and whether chat and an add tile appear, then rebuilds the info list and the avatar grid. Click
 * handlers and dialogs read wdDown, the last detail that loaded successfully, and start presenter
 * or direct HTTP requests whose results either reload the detail or post EventBus events, set
 * RESULT_OK and finish. Child screens started for a result trigger a reload when they return.
 */
package com.valtenix.activity.wd_detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.create_wd.ActivityCreateWD;
import com.valtenix.activity.group_user_list.ActivityGroupListUser;
import com.valtenix.activity.invitation_user.inivtation.ActivityInvitationWDUser;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventDelete;
import com.valtenix.util_pack.event.EventGroupUserChange;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.event.EventRefreshSelfProfile;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.apply_to_join.PackApplyDetailDown;
import com.valtenix.util_pack.pack_http.apply_to_join.PackWDApplyDetailUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailDown;
import com.valtenix.util_pack.pack_http.wd_invitation.PackWDApplyDown;
import com.valtenix.util_pack.pack_http.wd_leave.PackWDLeaveDown;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.rongyun.seesion.SessionFragmentNew;
import com.valtenix.util_pack.system.ToolLevel;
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
 * Detail screen that acts as the view for PresenterWDDetail: the presenter is handed this activity
 * and answers through resultPartyDetail, resultApplyParty, resultLeaveParty and resultDelete,
 * while View.OnClickListener routes the fixed header and footer buttons through the single onClick
 * switch.
 */
public class ActivityWDDetail extends ActivitySubSliFinishBase implements View.OnClickListener, UiWDDetail {

    /**
     * Created in initData during onCreate, so it exists before onResume issues the first fetch;
     * every request and reload goes through it.
     */
    private PresenterWDDetail presenterWDDetail;

    private View rootView;

    private MyListView myListView;

    private ImageView btn_back_detail;
    private WDUserIcon userIcon;

    private ImageView bgImageView;

    /**
     * id is the record key from the launching intent and also forms the chat group key "h_" + id;
     * strUserName holds the owner's nickname from the last render and is reused in the apply
     * dialog title.
     */
    private String id, strUserName;

    private RecyclerView recyclerView;

    /**
     * Replaced with a new instance on every successful render, built over dataUserList with the
     * shared click listener.
     */
    private AdapterInvitationUser adapterInvitationUser;

    /**
     * Built once in initView over dataList; renders refill that list and notify this adapter
     * instead of replacing it.
     */
    private AdapterWDDetail adapterWDDetail;

    private StaggeredGridLayoutManager layoutGridManager;

    /**
     * Kept so the previous decoration can be removed before a new one is added; RecyclerView adds
     * up the offsets of every attached decoration, so without the removal the overlap would grow
     * with each reload.
     */
    private RecyclerView.ItemDecoration gridDecoration;

    private TextView userLevel, userInfo;

    private TextView userName;

    private TextView text_title_detail;

    private TxtHanSerifRegular textPartyCount;

    private TxtHanSerifRegular txt_join_state;

    private ImageView rightImg;

    /**
     * Assigned only after a successful, non-dissolved response; stays null until then and keeps
     * the older detail when a later load fails.
     */
    private PackWDDetailDown wdDown;

    private View button_layout;

    private TextView button_commit;

    private TxtHanSerifBold userTitle;

    private ScrollView scrollview;

    private ImageView bg_image_title;

    private TxtHanSerifRegular right_button;

    private View to_join_sure;

    private View to_join_no;

    private TextView textMoreList;

    private LinearLayout hasContentLayout;

    private TextView textContentEmpty;
    private LinearLayout layout_apply_creater;

    /**
     * Request codes for the edit, invite and member-list screens; onActivityResult matches on them
     * to decide whether to refresh.
     */
    private static final int REQUEST_CODE_EDIT = 100;

    private static final int REQUEST_CODE_INVITE = 101;

    private static final int REQUEST_CODE_MEMBERS = 102;

    /**
     * Opens the detail in the normal mode, with create_app false, so the regular apply button is
     * used.
     */
    public static void startToDetail(Context context, String id) {
        startToDetail(context, id, false);
    }

    /**
     * With create_app true, a user who has not applied sees the accept/decline pair in
     * layout_apply_creater instead of the apply button.
     */
    public static void startToDetail(Context context, String id, boolean create_app) {
        Intent intent = new Intent(context, ActivityWDDetail.class);
        intent.putExtra("id", id);
        intent.putExtra("create_app", create_app);
        context.startActivity(intent);
    }

    /**
     * initView must run before initEvent, which attaches listeners to the views it looks up; the
     * data fetch waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wd_detail);
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        layout_apply_creater = findViewById(R.id.layout_apply_creater);
        button_layout = findViewById(R.id.button_layout);
        to_join_sure = findViewById(R.id.to_join_sure);
        to_join_no = findViewById(R.id.to_join_no);
        bg_image_title = findViewById(R.id.bg_image_title);
        textMoreList = findViewById(R.id.textMoreList);
        hasContentLayout = findViewById(R.id.hasContentLayout);
        textContentEmpty = findViewById(R.id.textContentEmpty);
        txt_join_state = findViewById(R.id.txt_join_state);
        textPartyCount = findViewById(R.id.textPartyCount);
        userLevel = findViewById(R.id.userLevel);
        rootView = findViewById(R.id.root_layout);
        userName = findViewById(R.id.userName);
        userInfo = findViewById(R.id.userInfo);
        button_commit = findViewById(R.id.button_commit);
        ToolTextView.getInstance().setTextHanserBold(button_commit);
        right_button = findViewById(R.id.right_button);
        ToolTextView.getInstance().setTextHanserBold(right_button);
        recyclerView = findViewById(R.id.recyclerView);
        myListView = findViewById(R.id.myListView);
        // dataList is a field initializer, so it is already set when onCreate runs even though it
        // is declared further down.
        adapterWDDetail = new AdapterWDDetail(dataList);
        myListView.setAdapter(adapterWDDetail);
        userIcon = findViewById(R.id.userIcon);
        bgImageView = findViewById(R.id.bgImageView);
        btn_back_detail = findViewById(R.id.btn_back_detail);
        rightImg = findViewById(R.id.rightImg_detail);
        text_title_detail = findViewById(R.id.text_title_detail);
        userTitle = findViewById(R.id.userTitle);
        scrollview = findViewById(R.id.scrollview);

        // The header title and its background start fully transparent; the scroll listener in
        // initEvent fades them in.
        text_title_detail.setAlpha(0);
        bg_image_title.setAlpha(0);
        txt_join_state.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        right_button.setVisibility(View.GONE);
    }

    /**
     * Reads both intent extras; create_app defaults to false when the caller used the two-argument
     * startToDetail.
     */
    private void initData() {
        presenterWDDetail = new PresenterWDDetail(this);
        id = getIntent().getStringExtra("id");
        presenterWDDetail.setId(id);
        create_app = getIntent().getBooleanExtra("create_app", false);
    }

    /**
     * Reloads on every resume, so the screen refreshes whenever the user comes back from another
     * screen, not only on first show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //获取数据
        presenterWDDetail.getPartyInfo();
    }

    /**
     * Reloads only for events of type 1 whose tagId equals this screen's id; other types or a null
     * tagId are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userDataChange(EventGroupUserChange event) {
        if (event.type == 1) {
            if (event.tagId != null && event.tagId.equals(id)) {
                presenterWDDetail.getPartyInfo();
            }
        }
    }

    /**
     * Avatars for the grid, rebuilt on each render: accepted members other than the owner, plus an
     * optional trailing "add" placeholder.
     */
    private List<ItemJoinParty> dataUserList = new ArrayList<>();

    /**
     * 初始化数据
     */
    private void initDataUserWD(PackWDDetailDown content) {
        // A null response leaves every view as it was.
        if (content == null) {
            return;
        }
        // On failure the method returns before wdDown is assigned. Click handlers that read
        // wdDown keep the last detail that loaded, or null if none has.
        if (!content.reqSucc || content.status.equals("3")) {//请求失败或屋顶已解散
            button_layout.setVisibility(View.GONE);
            hasContentLayout.setVisibility(View.GONE);
            textContentEmpty.setVisibility(View.VISIBLE);

            textContentEmpty.setText("抱歉，该屋顶已解散\n再去看看其他人的屋顶吧");
            return;
        }
        wdDown = content;

        button_layout.setVisibility(View.VISIBLE);
        hasContentLayout.setVisibility(View.VISIBLE);
        textContentEmpty.setVisibility(View.GONE);
        textContentEmpty.setText("抱歉，该屋顶已解散");
        //报名数量
        if (wdDown.userList.size() - 1 > 0) {
            textPartyCount.setText("报名" + (wdDown.userList.size() - 1) + "人");
        } else {
            textPartyCount.setText(getString(R.string.applyCountEmpty));
        }
        //背景图片
        ImageDisplay.displayBigImage(bgImageView, content.cover_url);
        //头像昵称
        userIcon.setUser(content.avatar, content.sex);
        strUserName = content.nickname;
        //等级
        userLevel.setText("" + content.level);
        userLevel.setTextColor(getResources().getColor(ToolLevel.getLevelTxtColor(content.level)));
        userLevel.setBackgroundResource(ToolLevel.getLevelBg(content.level));

        // 0-未加入或等待审核 1-已加入 2-屋主
        int check_status = 0;
        // The owner check compares strings, so user_id is turned into a string first; a
        // non-matching id takes the visitor branches keyed on my_status.
        if (!wdDown.customer_id.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
            rightImg.setVisibility(View.GONE);

            // "-1" or an empty value means the user has not applied; the button opens the
            // applyToJoin dialog.
            if (wdDown.my_status.equals("-1") || TextUtils.isEmpty(wdDown.my_status)) {

                txt_join_state.setText("");
                txt_join_state.setVisibility(View.GONE);

                button_commit.setText("申请加入");
                button_layout.setVisibility(View.VISIBLE);
                button_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyToJoin();
                    }
                });

                check_status = 0;

                // In create_app mode the apply button is hidden and the accept/decline pair
                // handled in onClick is shown instead.
                if (create_app) {
                    layout_apply_creater.setVisibility(View.VISIBLE);
                    button_commit.setVisibility(View.GONE);
                } else {
                    layout_apply_creater.setVisibility(View.GONE);
                    button_commit.setVisibility(View.VISIBLE);
                }

            } else if (wdDown.my_status.equals("0")) {//正在审核

                txt_join_state.setText("你已经申请加入屋顶，等待屋主审核");
                txt_join_state.setVisibility(View.VISIBLE);

                button_commit.setText("等待审核");
                button_layout.setVisibility(View.VISIBLE);
                // Setting an empty listener replaces whatever action an earlier render attached,
                // so tapping "waiting for review" does nothing.
                button_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                check_status = 0;

            } else if (wdDown.my_status.equals("3")) {//被拉进来了

                txt_join_state.setText("你已受邀参加本屋顶");
                txt_join_state.setVisibility(View.VISIBLE);

                button_commit.setText("退出");
                button_layout.setVisibility(View.VISIBLE);
                button_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leaveThisWD();
                    }
                });

                check_status = 0;

            } else if (wdDown.my_status.equals("1")) {//正常加入

                // The joined message is set but the label is hidden; check_status 1 turns on the
                // chat button and the add tile.
                txt_join_state.setText("你已经申请参加本屋顶");
                button_commit.setText("退出");
                button_layout.setVisibility(View.VISIBLE);
                txt_join_state.setVisibility(View.GONE);

                button_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leaveThisWD();
                    }
                });

                check_status = 1;

            } else if (wdDown.my_status.equals("2")) {//退出

                txt_join_state.setText("你已退出屋顶");
                button_layout.setVisibility(View.GONE);
                txt_join_state.setVisibility(View.VISIBLE);

                check_status = 0;
            }

        } else {//屋主
            txt_join_state.setVisibility(View.GONE);
            button_commit.setText("修改");
            rightImg.setVisibility(View.VISIBLE);

            button_layout.setVisibility(View.VISIBLE);
            button_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityCreateWD.toWDResult(ActivityWDDetail.this, id, REQUEST_CODE_EDIT);
                }
            });

            check_status = 2;
        }
        //发布时间
        int days = 0;
        // Both ctime and the current time are handled in the device's default time zone by this
        // formatter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long createdMillis = sdf.parse(wdDown.ctime).getTime();
            days = (int) ((System.currentTimeMillis() - createdMillis) / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // With days 0 the calendar dates decide: the same yyyy-MM-dd prefix shows circle_wd_empty,
        // while 23:00 yesterday seen at 08:00 today (9 hours) shows "1" day.
        if (days == 0) {
            try {
                String date = sdf.format(new Date()).substring(0, 10);
                String date_date = wdDown.ctime.substring(0, 10);
                if (date.equals(date_date)) {
                    userInfo.setText(getString(R.string.circle_wd_empty));
                } else {
                    userInfo.setText(getString(R.string.wd_detail_create_teme, "1"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                userInfo.setText(getString(R.string.circle_wd_empty));
            }
        } else {
            userInfo.setText(getString(R.string.wd_detail_create_teme, "" + days));
        }
        //标题
        text_title_detail.setText(wdDown.title);
        userTitle.setText(wdDown.title);
        userName.setText(strUserName);
        //红包
        dataList.clear();
        ItemCircleDetail redPack = new ItemCircleDetail();
        redPack.itemType = "";
        redPack.itemContent = getString(R.string.about_circle_redpack);
        redPack.isTitle = true;
        dataList.add(redPack);

        ItemCircleDetail redPackTime = new ItemCircleDetail();
        redPackTime.itemContent = getString(R.string.crecle_detail_time_red_pack, wdDown.redbag_time);
        dataList.add(redPackTime);

        ItemCircleDetail redPackMoney = new ItemCircleDetail();
        redPackMoney.itemContent = getString(R.string.wd_detail_red_pack_money, wdDown.redbag_money);
        dataList.add(redPackMoney);

        //战斗时间
        ItemCircleDetail fightTime = new ItemCircleDetail();
        fightTime.itemContent = getString(R.string.circle_fight_day);
        fightTime.itemType = "";
        fightTime.isTitle = true;
        dataList.add(fightTime);

        ItemCircleDetail fightTimeTime = new ItemCircleDetail();
        fightTimeTime.itemContent = getString(R.string.wd_detail_time_fight, wdDown.fight_time);
        dataList.add(fightTimeTime);

        //战队宣言
        ItemCircleDetail SdTitle = new ItemCircleDetail();
        SdTitle.itemContent = getString(R.string.circle_detail_think_say, strUserName);
        SdTitle.isTitle = true;
        dataList.add(SdTitle);

        ItemCircleDetail Sd = new ItemCircleDetail();
        Sd.itemContent = wdDown.remark;
        dataList.add(Sd);

        //用户列表标题
        ItemCircleDetail userTitle = new ItemCircleDetail();
        userTitle.itemContent = "成员列表";
        userTitle.isTitle = true;
        dataList.add(userTitle);

        adapterWDDetail.notifyDataSetChanged();

        // Keeps only entries with status "1" and skips the owner: [owner, A "1", B "0"] becomes
        // [A].
        dataUserList.clear();
        for (int i = 0; i < wdDown.userList.size(); i++) {
            ItemJoinParty su = wdDown.userList.get(i);
            if ("1".equals(su.status)) {
                if (!wdDown.customer_id.equals(su.invitee_id)) {
                    dataUserList.add(su);
                }
            }
        }
        // The "add" avatar marks a placeholder tile; owners and joined members get it, together
        // with the chat button, while everyone else sees neither.
        if (check_status == 2) {
            ItemJoinParty su = new ItemJoinParty();
            su.avatar = "add";
            dataUserList.add(su);
            right_button.setVisibility(View.VISIBLE);
        } else if (check_status == 1) {
            right_button.setVisibility(View.VISIBLE);
            ItemJoinParty su = new ItemJoinParty();
            su.avatar = "add";
            dataUserList.add(su);
        } else {
            right_button.setVisibility(View.GONE);
        }
        if (gridDecoration != null) {
            recyclerView.removeItemDecoration(gridDecoration);
        }
        //头像列表，不包含屋主
        if (wdDown.customer_id.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {
            int spanCount = (SizeUtils.getScreenWidth(this) - SizeUtils.dip2px(ActivityWDDetail.this, 40f)) / SizeUtils.dip2px(ActivityWDDetail.this, 41f);
            final int overlapPx = SizeUtils.dip2px(ActivityWDDetail.this, 6f);

            layoutGridManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutGridManager);
            recyclerView.addItemDecoration(gridDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // A negative right offset pulls each next avatar over this one by overlapPx,
                    // 6dp for the owner layout.
                    outRect.right = -overlapPx;
                }
            });
        } else {
            int spanCount = (SizeUtils.getScreenWidth(this) - SizeUtils.dip2px(ActivityWDDetail.this, 40f)) / SizeUtils.dip2px(ActivityWDDetail.this, 31f);
            final int overlapPx = SizeUtils.dip2px(ActivityWDDetail.this, 4f);

            layoutGridManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutGridManager);
            recyclerView.addItemDecoration(gridDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Same overlap for the smaller visitor layout, 4dp.
                    outRect.right = -overlapPx;
                }
            });
        }

        // The adapter gets the record id and the listener below, which handles the add tile.
        adapterInvitationUser = new AdapterInvitationUser(this, dataUserList, listener);
        adapterInvitationUser.setPartyId(id);
        recyclerView.setAdapter(adapterInvitationUser);
        adapterInvitationUser.notifyDataSetChanged();
    }

    private List<ItemCircleDetail> dataList = new ArrayList<>();

    /**
     * 成员头像列表点击回调
     */
    private ItemListener listener = new ItemListener() {
        @Override
        public void itemClick(int type, final int position) {
            if (type == 1) {//添加
                // Unlike the member list, this copies every entry of userList whatever its status,
                // so the invite screen receives everyone already linked, the owner included.
                List<WDUserInfo> userList = new ArrayList<>();
                for (int i = 0; i < wdDown.userList.size(); i++) {
                    WDUserInfo userInfo = new WDUserInfo();
                    ItemJoinParty item = wdDown.userList.get(i);
                    userInfo.user_id = item.invitee_id;
                    userInfo.avatar = item.avatar;
                    userInfo.nickname = item.nickname;
                    userInfo.ctime = item.ctime;
                    userInfo.mobile = item.mobile;
                    userList.add(userInfo);
                }
                // Passes the owner id along; a RESULT_OK from this screen triggers a reload in
                // onActivityResult.
                ActivityInvitationWDUser.startUserList(ActivityWDDetail.this, "邀请好友", 1, id,
                        wdDown.customer_id, userList, REQUEST_CODE_INVITE);
            }
        }
    };

    /**
     * Reached from the owner menu; confirming shows progress and asks the presenter to delete,
     * with the outcome arriving in resultDelete.
     */
    private void deleteThisWD() {

        new AlertDialogFragment.Builder(this)
                .setMessage(getString(R.string.delete_circle_from_detail, wdDown.title))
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
                        showProgressDialog();
                        presenterWDDetail.deleteWD();
                    }
                }).show(getSupportFragmentManager(), "quit_circle");

    }

    /**
     * Confirming shows progress and calls leaveParty; resultLeaveParty handles the response.
     */
    private void leaveThisWD() {
        new AlertDialogFragment.Builder(this)
                .setMessage(getString(R.string.out_circle, wdDown.title))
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
                        showProgressDialog();
                        presenterWDDetail.leaveParty();
                    }
                }).show(getSupportFragmentManager(), "quit_wd");
    }

    /**
     * Marked for API 23 because View.setOnScrollChangeListener needs it.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initEvent() {
        textMoreList.setOnClickListener(this);
        btn_back_detail.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        right_button.setOnClickListener(this);
        // The commit button's listener set here is replaced by each render, and onClick has no
        // case for it anyway.
        button_commit.setOnClickListener(this);
        to_join_sure.setOnClickListener(this);
        to_join_no.setOnClickListener(this);
        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha grows with scroll: 50px gives 0.5 and 100px gives fully opaque, so the
                // title fades in over the first 100 pixels.
                text_title_detail.setAlpha(scrollY / 100f);
                bg_image_title.setAlpha(scrollY / 100f);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids without a case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.btn_back_detail:
                finish();
                break;
            case R.id.rightImg_detail:
                showTitleBtnPop();
                break;
            case R.id.right_button: {
                //聊天
                ActivityChatNew.toChatGroup(this, "h_" + id, wdDown != null ? wdDown.title : "");
                break;
            }
            case R.id.textMoreList: {
                //查看成员列表
                List<WDUserInfo> userList = new ArrayList<>();
                ItemJoinParty item;
                // Only entries with status "1" are listed, and the signature is passed as remark;
                // a RESULT_OK from this screen triggers a reload.
                for (int i = 0; i < wdDown.userList.size(); i++) {
                    WDUserInfo userInfo = new WDUserInfo();
                    item = wdDown.userList.get(i);
                    if ("1".equals(item.status)) {
                        userInfo.user_id = item.invitee_id;
                        userInfo.avatar = item.avatar;
                        userInfo.nickname = item.nickname;
                        userInfo.ctime = item.ctime;
                        userInfo.mobile = item.mobile;
                        userInfo.remark = item.signature;
                        userList.add(userInfo);
                    }
                }
                ActivityGroupListUser.startUserList(this, "成员列表", wdDown.customer_id, id,
                        userList, 1, REQUEST_CODE_MEMBERS);
                break;
            }
            // Accept, in create_app mode: sends status 1 directly without the presenter; on
            // success this screen closes and the group chat opens, otherwise the error shows for
            // three seconds.
            case R.id.to_join_sure: {
                PackWDApplyDetailUp packWDApplyDetailUp = new PackWDApplyDetailUp();
                packWDApplyDetailUp.status = 1;
                packWDApplyDetailUp.housetop_id = id;
                packWDApplyDetailUp.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown packHttpDown) {
                        if (packHttpDown.reqSucc) {
                            ActivityWDDetail.this.finish();
                            ActivityChatNew.toChatGroup(ActivityWDDetail.this, "h_" + id, "");
                        } else {
                            show3SecondDimiss(packHttpDown.errStr);
                        }
                    }
                });
                break;
            }
            // Decline: sends status 2; success only closes this screen.
            case R.id.to_join_no: {
                PackWDApplyDetailUp packWDApplyDetailUp = new PackWDApplyDetailUp();
                packWDApplyDetailUp.status = 2;
                packWDApplyDetailUp.housetop_id = id;
                packWDApplyDetailUp.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown packHttpDown) {
                        if (packHttpDown.reqSucc) {
                            ActivityWDDetail.this.finish();
                        } else {
                            show3SecondDimiss(packHttpDown.errStr);
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * 标题按钮
     */
    public void showTitleBtnPop() {
        new BottomSheetDialogFragment.Builder(ActivityWDDetail.this)
                .setItems(new String[]{"解散屋顶"}, new OnDialogItemClickListener<String>() {
                    @Override
                    public boolean onItemClick(DialogFragment dialog, String item, int position) {
                        if (position == 0) {
                            dialog.dismiss();
                            deleteThisWD();
                        }
                        return true;
                    }
                })
                .show(getSupportFragmentManager(), "circle_more_options");
    }

    /**
     * Set from the intent in initData and read during rendering to choose between the apply button
     * and the accept/decline pair.
     */
    private boolean create_app = false;

    /**
     * Closes any progress dialog first; initDataUserWD handles null and failed responses itself.
     */
    @Override
    public void resultPartyDetail(PackWDDetailDown packWDDetailDown) {
        dimissProgress();
        initDataUserWD(packWDDetailDown);
    }

    /**
     * On success the reload shows the new my_status, which for a pending request is the "0"
     * waiting state; on failure the server error is toasted.
     */
    @Override
    public void resultApplyParty(PackWDApplyDown packWDApplyDown) {
        dimissProgress();
        if (packWDApplyDown.reqSucc) {
            ToastUtils.showToast("申请已提交，等待屋主审核");
            presenterWDDetail.getPartyInfo();
        } else {
            ToastUtils.showToast(packWDApplyDown.errStr);
        }
    }

    /**
     * On success the profile refresh and EventDelete for the "h_" + id session go out before the
     * screen closes with RESULT_OK; a failure keeps the screen and shows the error for three
     * seconds.
     */
    @Override
    public void resultLeaveParty(PackWDLeaveDown packWDLeaveDown) {
        dimissProgress();
        if (packWDLeaveDown.reqSucc) {
            presenterWDDetail.getPartyInfo();
            EventHelper.postEvent(new EventRefreshSelfProfile(0));
            EventDelete eventDelete = new EventDelete("2", "h_" + id);
            EventBus.getDefault().post(eventDelete);

            // The same delete event is also handed straight to SessionFragmentNew, besides being
            // posted on EventBus.
            SessionFragmentNew.remove(eventDelete);
            setResult(RESULT_OK);
            finish();
        } else {
            show3SecondDimiss(packWDLeaveDown.errStr);
        }
    }

    /**
     * An empty errStr means success; the flow matches resultLeaveParty except that
     * EventRefreshSelfProfile carries 1 and is posted on EventBus directly.
     */
    @Override
    public void resultDelete(String errStr) {
        dimissProgress();
        if (TextUtils.isEmpty(errStr)) {
            EventBus.getDefault().post(new EventRefreshSelfProfile(1));

            EventDelete eventDelete = new EventDelete("2", "h_" + id);
            EventBus.getDefault().post(eventDelete);
            SessionFragmentNew.remove(eventDelete);
            setResult(RESULT_OK);
            finish();
        } else {
            show3SecondDimiss(errStr);
        }
    }

    /**
     * Builds the apply dialog over a custom layout whose title names the owner from the last
     * render.
     */
    private void applyToJoin() {
        View appView = LayoutInflater.from(this).inflate(R.layout.dialog_apply_to_join_circle, null);
        TextView titleApp = (TextView) appView.findViewById(R.id.titleApp);
        final EditText edit_input = (EditText) appView.findViewById(R.id.edit_input);
        final TextView input_count = (TextView) appView.findViewById(R.id.input_count);
        titleApp.setText(getString(R.string.applay_circle, strUserName));
        // Shows the current untrimmed length against 140, for example "(12/140)"; the count is
        // only displayed here.
        final TextWatcher tw = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                input_count.setText(String.format("(%d/140)", s.toString().length()));
            }
        };
        new AlertDialogFragment.Builder(this)
                .setView(appView)
                .setButtonWeightSum(1.5f)
                .setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        edit_input.addTextChangedListener(tw);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        edit_input.removeTextChangedListener(tw);
                    }
                })
                .setPositiveButton(R.string.apply_to_join, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strR = edit_input.getText().toString().trim();
                        // A blank message after trimming is replaced by the apply_join_in text, so
                        // an empty request is still sent.
                        if (TextUtils.isEmpty(strR)) {     //空，也可以通过
                            strR = getString(R.string.apply_join_in);
                        }
                        //关闭键盘
                        edit_input.clearFocus();
                        // The keyboard is hidden before the dialog closes and the progress dialog
                        // appears; resultApplyParty handles the answer.
                        KeyBoardUtils.hideKeyboard(edit_input, ActivityWDDetail.this);
                        //显示等待框
                        dialog.dismiss();
                        showProgressDialog();
                        presenterWDDetail.joinThisParty(strR);
                    }
                }).show(getSupportFragmentManager(), "apply_to_join_circle");
    }

    /**
     * onActivityResult is delivered before onResume, so a RESULT_OK return leads to this reload
     * and to the one in onResume.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Edit, invite and member-list results all reload only on RESULT_OK and post
        // EventRefreshSelfProfile(0); other request codes are ignored.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            presenterWDDetail.getPartyInfo();
            EventHelper.postEvent(new EventRefreshSelfProfile(0));
        } else if (requestCode == REQUEST_CODE_INVITE && resultCode == RESULT_OK) {
            presenterWDDetail.getPartyInfo();
            EventHelper.postEvent(new EventRefreshSelfProfile(0));
        } else if (requestCode == REQUEST_CODE_MEMBERS) {
            if (resultCode == RESULT_OK) {
                presenterWDDetail.getPartyInfo();
                EventHelper.postEvent(new EventRefreshSelfProfile(0));
            }
        } else if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            presenterWDDetail.getPartyInfo();
            EventHelper.postEvent(new EventRefreshSelfProfile(0));
        }
    }
}
