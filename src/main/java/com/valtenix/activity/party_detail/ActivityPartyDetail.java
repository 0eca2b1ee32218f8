/*
 * Shows one party's details and lets the viewer apply, leave, chat, invite, or (as owner) edit or
 * delete it. Intent extras give the party id and two flags. onResume asks PresenterPartyDetail for
 * the party each time the screen returns, and the UiPartyDetail callbacks hand results back here.
 * resultPartyDetail feeds initDataUserParty, which fills two detail lists and the member grid. It
 * then calls detailBtnState, which matches the owner id and my_status against the current user to
 * pick the bottom button's text and action. A Handler counts down a reapply wait in one-minute
 * steps through the shared runTime field, and sub-screen results for inviting and image picking
 * come back through onActivityResult.
 */
package com.valtenix.activity.party_detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.create_party.ActivityCreatePartyInfo;
import com.valtenix.activity.find_sub_list_part.ActivityPartyListNew;
import com.valtenix.activity.invitation_user.ToolInvitationUser;
import com.valtenix.activity.invitation_user.inivtation.ActivityCircleCreateUser;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImageCropper;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventDelete;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.event.EventRefreshSelfProfile;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.apply_to_join.PackApplyDetailDown;
import com.valtenix.util_pack.pack_http.apply_to_join.PackPartyApplyDetailUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_apply.PackPartyApplyDown;
import com.valtenix.util_pack.pack_http.party_delete.PackPartyDeleteDown;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailDown;
import com.valtenix.util_pack.pack_http.party_invitation.PackPartyInvitationDown;
import com.valtenix.util_pack.pack_http.party_invitation.PackPartyInvitationUp;
import com.valtenix.util_pack.pack_http.party_leave.PackPartyLeaveDown;
import com.valtenix.util_pack.pack_http.up_image.PackUpImageDown;
import com.valtenix.util_pack.pack_http.up_image.PackUpImageUp;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.rongyun.seesion.SessionFragmentNew;
import com.valtenix.util_pack.system.ToolLevel;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.MyListView;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;
import com.valtenix.util_pack.view.WDUserIcon;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 聚会详细
 */

public class ActivityPartyDetail extends ActivitySubSliFinishBase implements View.OnClickListener, UiPartyDetail {
    /**
     * These request codes tell onActivityResult which sub-screen returned: the friend picker, the
     * cropper, or the image picker.
     */
    private final int REQUEST_CODE_INVITE_USER = 123;
    private final int REQUEST_CODE_CROP = 623;
    private int REQUEST_CODE_PICK_IMAGE = 234;

    private TextView titleApp;
    private EditText edit_input;
    private TextView input_count;
    private TextView commitApply;
    private TextView userLevel, text_title_detail;
    WDUserIcon userIconLayout;
    private TextView userNameParty;
    private TxtHanSerifBold userTitle;
    private Button button_commit;
    private Button btn_delete_party;
    private Button btn_change_party;
    private View button_layout;
    private TextView party_state;
    private LinearLayout layout_apply_creater;

    private TxtHanSerifRegular right_button;

    private TextView userInfo;
    /**
     * dataList backs the first list with the bonus, time, place, map and title rows; dataList2
     * backs the second with optional ticket and hotel rows, a heading and the remark. Each detail
     * load clears and rebuilds both.
     */
    private List<ItemParytDetail> dataList = new ArrayList<>();
    private List<ItemParytDetail> dataList2 = new ArrayList<>();
    private View rootView;
    private MyListView myListView, myListView2;

    TxtHanSerifBold tv_change_bg;

    private AdapterPartyDetail adapterPartyDetail, adapterPartyDetail2;
    private ImageView bgImageView;
    private LinearLayout hasContentLayout;
    private RecyclerView recyclerView;
    private TxtHanSerifRegular txt_join_state, textPartyCount;
    private StaggeredGridLayoutManager layoutGridManager;
    ImageView location_img;
    private ImageView btn_back_detail;
    private ImageView rightImg;
    private PopupWindow popRight;
    private View pop_root; //关闭按钮
    private Button pop_btn_cancel; //关闭按钮

    TxtHanSerifRegular meeting_type;//聚会类型
    TxtHanSerifRegular other_party_list;//其他聚会
    private TextView textContentEmpty;
    private String party_id;
    private String username;
    /**
     * Read from the intent. When true, the never-applied, removed, pending and rejected cases show
     * layout_apply_creater in place of button_commit.
     */
    private boolean create_app = false;
    /**
     * Backs the member grid. It is rebuilt on each detail load and may end with a placeholder
     * entry whose avatar is the string "add".
     */
    private List<ItemJoinParty> dataUserList = new ArrayList<>();
    private View to_join_sure;
    private View to_join_no;
    private AdapterInvitationUser adapterInvitationUser;
    private ScrollView scrollview;

    /**
     * Adapter callbacks with message type 1 open the friend picker for this party; any other type
     * is ignored. The picked users are read back in onActivityResult under
     * REQUEST_CODE_INVITE_USER.
     */
    private ItemListener listener = new ItemListener() {

        @Override
        public void itemClick(int msgType, int pos) {
            if (msgType == 1) {
                ActivityCircleCreateUser.startUserList(ActivityPartyDetail.this, "邀请好友", 1, party_id,
                        ConfigInfo.getInstance().getUserInfo().user_id, null, REQUEST_CODE_INVITE_USER);
            }
        }
    };

    /**
     * Last detail result, set at the start of initDataUserParty. It is still null before the first
     * load and when the load returned null, which is why the chat button falls back to a fixed
     * title.
     */
    private PackPartyDetailDown partyDetailDown;

    /**
     * Both flags default to false here, so the "other parties" link opens a new list and the
     * normal apply button is used.
     */
    public static void startToDetail(Context acty, String party_id) {
        startToDetail(acty, party_id, false);
    }

    public static void startToDetail(final Context acty, String party_id, boolean create_app) {
        startToDetail(acty, party_id, create_app, false);
    }

    /**
     * The extras are read back in initData under the same keys; the parameter form_list is stored
     * under "from_list".
     */
    public static void startToDetail(Context acty, String party_id, boolean create_app, boolean form_list) {
        Intent intent = new Intent(acty, ActivityPartyDetail.class);
        intent.putExtra("party_id", party_id);
        intent.putExtra("create_app", create_app);
        intent.putExtra("from_list", form_list);
        acty.startActivity(intent);
    }

    /**
     * initView must run before initData, because initData calls setPartyId on
     * adapterInvitationUser, which initView creates. initEvent needs the views found by initView.
     * Party data is not loaded here but in onResume, which follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_detail);
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        tv_change_bg = findViewById(R.id.tv_change_bg);
        location_img = findViewById(R.id.location_img);
        userIconLayout = findViewById(R.id.userIconLayout);
        other_party_list = findViewById(R.id.other_party_list);
        party_state = findViewById(R.id.party_state);
        layout_apply_creater = findViewById(R.id.layout_apply_creater);
        button_layout = findViewById(R.id.button_layout);
        to_join_sure = findViewById(R.id.to_join_sure);
        to_join_no = findViewById(R.id.to_join_no);
        meeting_type = findViewById(R.id.meeting_type);
        hasContentLayout = findViewById(R.id.hasContentLayout);
        textContentEmpty = findViewById(R.id.textContentEmpty);
        txt_join_state = findViewById(R.id.txt_join_state);
        textPartyCount = findViewById(R.id.textPartyCount);
        userLevel = findViewById(R.id.userLevel);
        rootView = findViewById(R.id.root_layout);
        userNameParty = findViewById(R.id.userNameParty);
        userInfo = findViewById(R.id.userInfo);
        button_commit = findViewById(R.id.button_commit);
        ToolTextView.getInstance().setTextHanserBold(button_commit);
        right_button = findViewById(R.id.right_button);
        ToolTextView.getInstance().setTextHanserBold(right_button);

        recyclerView = findViewById(R.id.recyclerView);

        // Column count is the usable width divided by one cell width, rounded down. For example,
        // on a 1080-pixel screen where dip2px gives 120 for 40 and 81 for 27, (1080 - 120) / 81 =
        // 11 columns.
        int marg = 40;
        int itemWidth = 27;
        final int screenWidth = SizeUtils.getScreenWidth(ActivityPartyDetail.this);
        int width = screenWidth - SizeUtils.dip2px(ActivityPartyDetail.this, marg);

        int itemCount = width / SizeUtils.dip2px(ActivityPartyDetail.this, itemWidth);
        final int padding = SizeUtils.dip2px(ActivityPartyDetail.this, 8);
        layoutGridManager = new StaggeredGridLayoutManager(itemCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutGridManager);
        // A negative right offset of 8dp pulls each cell over its neighbour, so avatars overlap
        // instead of leaving gaps.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = -padding;
            }
        });
        adapterInvitationUser = new AdapterInvitationUser(ActivityPartyDetail.this, dataUserList, listener);
        recyclerView.setAdapter(adapterInvitationUser);

        // Both lists use the same adapter class but separate backing lists, so each can be
        // refreshed on its own.
        myListView = findViewById(R.id.myListView);
        adapterPartyDetail = new AdapterPartyDetail(ActivityPartyDetail.this, dataList);
        myListView.setAdapter(adapterPartyDetail);

        myListView2 = findViewById(R.id.myListView2);
        adapterPartyDetail2 = new AdapterPartyDetail(ActivityPartyDetail.this, dataList2);
        myListView2.setAdapter(adapterPartyDetail2);


        bgImageView = findViewById(R.id.bgImageView);
        btn_back_detail = findViewById(R.id.btn_back_detail);

        rightImg = findViewById(R.id.rightImg_detail);
        text_title_detail = findViewById(R.id.text_title_detail);
        userTitle = findViewById(R.id.userTitle);
        scrollview = findViewById(R.id.scrollview);
        // The toolbar title starts fully transparent and fades in through the scroll listener in
        // initEvent. The owner menu, chat button and join-state text stay hidden until
        // detailBtnState decides who the viewer is.
        text_title_detail.setAlpha(0);
        txt_join_state.setVisibility(View.GONE);
        rightImg.setVisibility(View.GONE);
        right_button.setVisibility(View.GONE);

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen users are taken from the ToolInvitationUser singleton, not from the returned
        // intent. All their ids go into one invitation request, and the reply shows either a sent
        // notice or the server error.
        if (requestCode == REQUEST_CODE_INVITE_USER && resultCode == RESULT_OK) {
            List<WDUserInfo> list = ToolInvitationUser.getInstatce().getSelectList();
            PackPartyInvitationUp up = new PackPartyInvitationUp();
            up.meeting_id = party_id;
            for (int i = 0; i < list.size(); i++) {
                up.addUser(list.get(i).user_id);
            }
            up.start(new PackPartyInvitationDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown packHttpDown) {
                    if (packHttpDown.reqSucc) {
                        show3SecondDimiss("邀请已发送");
                    } else {
                        show3SecondDimiss(packHttpDown.errStr);
                    }
                }
            });
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<ImageBean> images = data.getParcelableArrayListExtra("key_images");
                if (images != null && images.size() > 0) {
                    for (int i = 0; i < images.size(); i++) {
                        ImageBean bean = images.get(i);
                        if (bean.isHasCompressed()) {
                            ImageCropper.create(bean.getCompressPath())
                                    .setRatio(1f)
                                    .setMaxOutPutSize(512)
                                    .startCrop(ActivityPartyDetail.this, REQUEST_CODE_CROP);
                        } else {
                            ImageCropper.create(bean.getPath())
                                    .setRatio(1f)
                                    .setMaxOutPutSize(512)
                                    .startCrop(ActivityPartyDetail.this, REQUEST_CODE_CROP);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP) {
            if (data != null) {
                String path = data.getStringExtra("key_image");
                if (path != null) {
                    showProgressDialog();
                    PackUpImageUp up = new PackUpImageUp();
                    up.file = new File(path);
                    up.width = 500;
                    up.height = 500;
                    up.start(new PackUpImageDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            dimissProgress();
                            if (down.reqSucc) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        PackUpImageDown down1 = (PackUpImageDown) down;
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }
    }

    private PresenterPartyDetail presenterPartyDetail;

    /**
     * The presenter is built with this screen as its UI, and the party id is then passed to both
     * the presenter and the member adapter so later requests and cells refer to the same party.
     */
    private void initData() {
        presenterPartyDetail = new PresenterPartyDetail(this);
        party_id = getIntent().getStringExtra("party_id");
        isFormList = getIntent().getBooleanExtra("from_list", false);
        create_app = getIntent().getBooleanExtra("create_app", false);
        presenterPartyDetail.setPartyId(party_id);
        adapterInvitationUser.setPartyId(party_id);
        TextUtils.isEmpty(party_id);
    }

    /**
     * Reloads on every return to the foreground, including the first start, so edits made in the
     * edit screen or new invitations show up without a restart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenterPartyDetail.getPartyInfo();
    }

    /**
     * The empty-state text is set before the null check so it is correct in either case. A null
     * result hides the content, the button area and the join text, and shows only the ended
     * message with the link to other parties.
     */
    private void initDataUserParty(final PackPartyDetailDown partyDetailDown) {
        this.partyDetailDown = partyDetailDown;
        textContentEmpty.setText("当前聚会已结束，看看其他聚会去？");
        other_party_list.setVisibility(View.GONE);
        if (partyDetailDown == null) {
            hasContentLayout.setVisibility(View.GONE);
            textContentEmpty.setVisibility(View.VISIBLE);
            other_party_list.setVisibility(View.VISIBLE);
            txt_join_state.setVisibility(View.GONE);
            button_layout.setVisibility(View.GONE);
            return;
        }
        Glide.with(ActivityPartyDetail.this).load(partyDetailDown.cover).into(bgImageView);
        meeting_type.setText(partyDetailDown.meeting_type);
        // Status codes 0 to 3 map to four labels; any other value leaves the previous label. For
        // status 0, detailBtnState may change this label again based on end_time.
        if (partyDetailDown.status.equals("0")) {
            party_state.setText("报名中");
        } else if (partyDetailDown.status.equals("1")) {
            party_state.setText("举办中");
        } else if (partyDetailDown.status.equals("2")) {
            party_state.setText("已删除");
        } else if (partyDetailDown.status.equals("3")) {
            party_state.setText("已过期");
        }

        // The trimmed nickname is kept in a field because the row texts, the font size choice and
        // the apply dialog title all use it.
        username = partyDetailDown.nickname.trim();
        userIconLayout.setUser(partyDetailDown.avatar, partyDetailDown.sex);
        userLevel.setText("" + partyDetailDown.level);
        userLevel.setBackgroundResource(ToolLevel.getLevelBg(partyDetailDown.level));
        userLevel.setTextColor(getResources().getColor(ToolLevel.getLevelTxtColor(partyDetailDown.level)));
        // The age in days is a whole-day count by integer division. For example, 30 hours between
        // ctime and the server time gives 108,000,000 / 86,400,000 = 1. A ctime that fails to
        // parse leaves userInfo unchanged.
        SimpleDateFormat sim = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
        try {
            Date begin = sim.parse(partyDetailDown.ctime);
            long createTime = begin.getTime();
            long serverTime = partyDetailDown.serviceTime;
            int diff = (int) ((serverTime - createTime) / (1000 * 60 * 60 * 24));
            if (diff == 0) {
                try {
                    String dayCreated = sim.format(begin);
                    String dayServerNow = sim.format(new Date(serverTime));
                    // The first ten characters are the yyyy-MM-dd part, so this compares calendar
                    // days: the creation time against the server time.
                    if (dayCreated.substring(0, 10).equals(dayServerNow.substring(0, 10))) {
                        userInfo.setText(getString(R.string.party_empty_detail));
                    } else {
                        // diff is 0 here, but the calendar day differs, so the string argument is
                        // "1".
                        userInfo.setText(getString(R.string.party_craate_day, "" + (diff + 1)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    userInfo.setText(getString(R.string.party_empty_detail));
                }
            } else {
                userInfo.setText(getString(R.string.party_craate_day, "" + diff));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        text_title_detail.setText(partyDetailDown.title);
        userTitle.setText(partyDetailDown.title);
        userNameParty.setText(getString(R.string.userNameChange, username));
        // The name's font size shrinks with its length: up to 6 characters use 19, 7 or 8 use 16,
        // and longer names use 13. For example, a 7-character name gets 16.
        if (username.length() <= 6) {
            userNameParty.setTextSize(19);
        } else if (username.length() <= 8) {
            userNameParty.setTextSize(16);
        } else {
            userNameParty.setTextSize(13);
        }
        dataList.clear();
        dataList2.clear();
        ItemParytDetail itemParytDetail1 = new ItemParytDetail();
        itemParytDetail1.leftIcon = R.mipmap.icon_party_gift;
        itemParytDetail1.rightIcon = R.mipmap.icon_diamond_tiny;
        itemParytDetail1.itemType = "聚会奖金：";
        // If money is not an integer, the exception is swallowed and the bonus row is still added,
        // with its content left unset.
        try {
            itemParytDetail1.itemContent = ToolSys.changeMoney(Integer.parseInt(partyDetailDown.money));
        } catch (Exception e) {

        }

        dataList.add(itemParytDetail1);


        // Server times in yyyy-MM-dd HH:mm:ss are reformatted into the dated display form. If
        // parsing fails, the raw server strings are kept, and the start time goes into the time
        // row.
        SimpleDateFormat sim1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sim2 = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        String time_begin = partyDetailDown.start_time;
        String time_end = partyDetailDown.end_time;
        try {
            Date date_begin = sim1.parse(partyDetailDown.start_time);
            Date date_end = sim1.parse(partyDetailDown.end_time);
            time_begin = sim2.format(date_begin);
            time_end = sim2.format(date_end);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //时间
        ItemParytDetail itemParytDetail2 = new ItemParytDetail();
        itemParytDetail2.leftIcon = R.mipmap.icon_start_time;
        itemParytDetail2.itemType = "聚会时间：";
        itemParytDetail2.itemContent = time_begin;
        dataList.add(itemParytDetail2);

        //地址
        ItemParytDetail itemParytDetail3 = new ItemParytDetail();
        itemParytDetail3.leftIcon = R.mipmap.icon_party_locaion;
        itemParytDetail3.itemType = "聚会地点：";
        itemParytDetail3.itemContent = partyDetailDown.address;
        dataList.add(itemParytDetail3);
        //地址展示
        ItemParytDetail itemParytDetail4 = new ItemParytDetail();
        // The map row has no icon or label. It carries the coordinates and address, and puts the
        // location picture URL in itemContent for the adapter.
        itemParytDetail4.isMap = true;
        itemParytDetail4.lat = partyDetailDown.lat;
        itemParytDetail4.lon = partyDetailDown.lon;
        itemParytDetail4.location = partyDetailDown.address;
        itemParytDetail4.itemContent = partyDetailDown.location_pic_url;
        dataList.add(itemParytDetail4);
        //title显示
        ItemParytDetail itemParytDetail5 = new ItemParytDetail();
        itemParytDetail5.leftIcon = R.mipmap.icon_has_detail;
        itemParytDetail5.itemType = "";
        String only_girl = "";
        // The women-only text is added only when if_girl equals "1"; otherwise an empty string
        // fills that slot in the title format.
        if (partyDetailDown.if_girl.equals("1")) {
            only_girl = getString(R.string.only_girl);
        }
        itemParytDetail5.itemContent = getString(R.string.party_only_title, username, partyDetailDown.need_num + "", only_girl);
        itemParytDetail5.isTitle = true;
        dataList.add(itemParytDetail5);

        //第二個
        //飛機票
        if (partyDetailDown.if_ticket.endsWith("1")) {
            ItemParytDetail itemParytDetail6 = new ItemParytDetail();
            itemParytDetail6.leftIcon = R.mipmap.icon_party_feiji;
            itemParytDetail6.itemType = getString(R.string.party_detail_fly);
            itemParytDetail6.itemContent = getString(R.string.party_detail_user_to_pay, username);
            dataList2.add(itemParytDetail6);
        }
        //住宿
        if (partyDetailDown.if_hotel.endsWith("1")) {
            ItemParytDetail itemParytDetail7 = new ItemParytDetail();
            itemParytDetail7.leftIcon = R.mipmap.icon_has_detail;
            itemParytDetail7.itemType = getString(R.string.party_detail_hotel);
            itemParytDetail7.itemContent = getString(R.string.party_detail_user_to_pay, username);
            dataList2.add(itemParytDetail7);
        }

        ItemParytDetail itemParytDetail8 = new ItemParytDetail();
        itemParytDetail8.itemType = "";
        itemParytDetail8.leftIcon = R.mipmap.icon_party_gift;
        itemParytDetail8.itemContent = getString(R.string.party_detail_say, username);
        itemParytDetail8.isTitle = true;
        dataList2.add(itemParytDetail8);

        ItemParytDetail itemParytDetail9 = new ItemParytDetail();
        itemParytDetail9.leftIcon = 0;
        itemParytDetail9.itemType = "";
        itemParytDetail9.itemContent = partyDetailDown.remark;
        dataList2.add(itemParytDetail9);


        // The adapters hold these same list objects, so they only need to be told to redraw after
        // the lists are rebuilt in place.
        adapterPartyDetail.notifyDataSetChanged();
        adapterPartyDetail2.notifyDataSetChanged();
        //显示报名的人
        dataUserList.clear();
        List<ItemJoinParty> dataUserListApplay = new ArrayList<>();
        for (int i = 0; i < partyDetailDown.userList.size(); i++) {
            ItemJoinParty linshi = partyDetailDown.userList.get(i);
            ItemJoinParty userPart = new ItemJoinParty();
            userPart.avatar = linshi.avatar;
            userPart.sex = linshi.sex;
            userPart.invitee_id = linshi.invitee_id;
            userPart.isClear = false;
            if (linshi.status.equals("1")) {
                dataUserList.add(userPart);
            } else {
                dataUserListApplay.add(userPart);
            }
        }
        // The owner (2) and approved members (1) see only approved members, each marked isClear,
        // and an "add" placeholder is appended for inviting. They also see the chat button.
        // Everyone else sees approved members followed by the other applicants, with no
        // placeholder.
        int state = detailBtnState(partyDetailDown);
        if (state == 2) {//发起人
            for (int i = 0; i < dataUserList.size(); i++) {
                dataUserList.get(i).isClear = true;
            }
            ItemJoinParty userPart = new ItemJoinParty();
            userPart.avatar = "add";
            dataUserList.add(userPart);

            right_button.setVisibility(View.VISIBLE);
        } else if (state == 1) {//已经加入聚会组
            right_button.setVisibility(View.VISIBLE);
            for (int i = 0; i < dataUserList.size(); i++) {
                dataUserList.get(i).isClear = true;
            }
            ItemJoinParty userPart = new ItemJoinParty();
            userPart.avatar = "add";
            dataUserList.add(userPart);
        } else {
            right_button.setVisibility(View.GONE);
            dataUserList.addAll(dataUserListApplay);
            right_button.setVisibility(View.GONE);
        }
        adapterInvitationUser.notifyDataSetChanged();
        // The count text is HTML from a resource. It turns red when applicants exceed need_num:
        // for example, need 5 with 6 applicants is red, while 5 applicants stays yellow.
        if (partyDetailDown.apply_num > 0) {
            textPartyCount.setText(Html.fromHtml(getString(R.string.applyCount, partyDetailDown.apply_num + "")));
            try {
                if (partyDetailDown.need_num < partyDetailDown.apply_num) {//报名人数超过
                    textPartyCount.setTextColor(getResources().getColor(R.color.red_txt));
                } else {
                    textPartyCount.setTextColor(getResources().getColor(R.color.txtYellow));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            textPartyCount.setText(getString(R.string.applyCountEmpty));
        }

        // Deleted or expired parties hide the button area and the owner menu. This runs after
        // detailBtnState, so it overrides whatever that method made visible.
        if ((partyDetailDown.status.equals("2") || partyDetailDown.status.equals("3"))) {
            button_layout.setVisibility(View.GONE);
            textContentEmpty.setVisibility(View.GONE);
            rightImg.setVisibility(View.GONE);
        }

    }

    /**
     * Remaining reapply wait in milliseconds. detailBtnState or waitApplyFunc set it, and each
     * handler tick lowers it by one minute.
     */
    private long runTime = 0;

    /**
     * 状态 0! 其他 1! 已经加入聚会组 2! 发起人 3! 报名已截止 4! 聚会举办中 5! 报名中 6! 被拒绝
     */
    private int detailBtnState(PackPartyDetailDown partyDown) {
        // The result is kept for the avatar click handler. The state starts from the party status:
        // status 0 gives 3 if the server time is past end_time and 5 otherwise, and status 1 gives
        // 4. Ownership or my_status "1" and "2" then overwrite it. For example, a joined member of
        // a running party returns 1, not 4.
        this.partyDown = partyDown;
        int state = 0;
        if (partyDown.status.equals("0")) {//报名中
            party_state.setText("报名中");
            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date endDate = sim.parse(partyDown.end_time);
                long end = endDate.getTime();
                // Uses the server time delivered with the response rather than the device clock.
                // An unparsable end_time leaves the state at 0.
                if (partyDown.serviceTime > end) {
                    state = 3;
                    party_state.setText("举办中");
                } else {
                    state = 5;
                    party_state.setText("报名中");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (partyDown.status.equals("1")) {//聚会举办中
            state = 4;
        }

        // This stays true only for a non-owner with my_status "0" or "1". It gates the disabled
        // "closed" button states at the end.
        boolean show_uncommit = true;

        // The owner is found by comparing customer_id with the current user's id turned into a
        // string. The owner gets the menu icon and no bottom button.
        if (partyDown.customer_id.equals("" + ConfigInfo.getInstance().getUserInfo().user_id)) {//说明是发起人
            state = 2;
            txt_join_state.setText("");
            button_commit.setText("");
            button_layout.setVisibility(View.GONE);
            txt_join_state.setVisibility(View.GONE);
            rightImg.setVisibility(View.VISIBLE);
            show_uncommit = false;
        } else {
            rightImg.setVisibility(View.GONE);
            // Never applied ("-1") and removed ("3") are handled the same way: a sign-up button
            // wired to joinThisParty, or layout_apply_creater when create_app is set.
            if (partyDown.my_status.equals("-1")) {//从来没报名
                txt_join_state.setText("");
                button_commit.setText("报名");
                button_layout.setVisibility(View.VISIBLE);
                txt_join_state.setVisibility(View.GONE);
                show_uncommit = false;
                button_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        joinThisParty();
                    }
                });
                if (create_app) {//创建的话就不用
                    layout_apply_creater.setVisibility(View.VISIBLE);
                    button_commit.setVisibility(View.GONE);
                } else {
                    layout_apply_creater.setVisibility(View.GONE);
                    button_commit.setVisibility(View.VISIBLE);
                }
            } else if (partyDown.my_status.equals("0")) {//审核中
                txt_join_state.setText("你已经申请参加本次聚会");
                button_layout.setVisibility(View.VISIBLE);

                if (create_app) {//创建的话就不用
                    layout_apply_creater.setVisibility(View.VISIBLE);
                    button_commit.setVisibility(View.GONE);
                } else {
                    layout_apply_creater.setVisibility(View.GONE);
                    button_commit.setVisibility(View.VISIBLE);
                    waitApplyFunc(partyDown);
                }
            } else if (partyDown.my_status.equals("3")) {//已删除
                txt_join_state.setText("");
                button_commit.setText("报名");
                button_layout.setVisibility(View.VISIBLE);
                txt_join_state.setVisibility(View.GONE);
                show_uncommit = false;
                button_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        joinThisParty();
                    }
                });
                if (create_app) {//创建的话就不用
                    layout_apply_creater.setVisibility(View.VISIBLE);
                    button_commit.setVisibility(View.GONE);
                } else {
                    layout_apply_creater.setVisibility(View.GONE);
                    button_commit.setVisibility(View.VISIBLE);
                }
            } else if (partyDown.my_status.equals("1")) {//已经加入聚会组
                txt_join_state.setText("你已经申请参加本次聚会");
                button_commit.setText("退出");
                button_layout.setVisibility(View.VISIBLE);
                txt_join_state.setVisibility(View.GONE);
                button_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        outThisParty();
                    }
                });
                state = 1;
            } else if (partyDown.my_status.equals("2")) {//被拒绝了
                state = 6;
                button_layout.setVisibility(View.VISIBLE);
                txt_join_state.setVisibility(View.GONE);
                txt_join_state.setText("");
                show_uncommit = false;
                if (create_app) {//创建的话就不用
                    layout_apply_creater.setVisibility(View.VISIBLE);
                    button_commit.setVisibility(View.GONE);
                } else {
                    SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date begin = sim.parse(partyDown.reject_time);
                        long time_update = begin.getTime();
                        long diff = time_update - partyDown.serviceTime;
                        if (diff > 0) {
                            runTime = diff;
                            button_commit.setText("等待审核");
                            handlerTimeApply.removeMessages(0);
                            handlerTimeApply.sendEmptyMessage(0);
                            // An empty listener replaces any earlier one, so taps do nothing while
                            // the wait runs.
                            button_commit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                        } else {//已经差不多了
                            button_commit.setText("报名");
                            button_layout.setVisibility(View.VISIBLE);
                            txt_join_state.setVisibility(View.GONE);
                            show_uncommit = false;
                            button_commit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    joinThisParty();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        button_commit.setText("报名");
                        button_layout.setVisibility(View.VISIBLE);
                        txt_join_state.setVisibility(View.GONE);
                        show_uncommit = false;
                        button_commit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                joinThisParty();
                            }
                        });
                    }

                }
            } else {
                // An unrecognised my_status changes no views. It only clears show_uncommit, so no
                // closed label is forced.
                show_uncommit = false;
            }
        }

        // my_status "1" has already replaced the state with 1. This block therefore affects
        // pending applicants on a party whose sign-up time has passed (3) or that is running (4),
        // turning the button into a dimmed, disabled label.
        if (state == 3 && show_uncommit) {//报名已截止
            button_commit.setText("报名截止");
            button_commit.setAlpha(0.6f);
            button_commit.setEnabled(false);
            button_commit.setVisibility(View.VISIBLE);
        } else if (state == 6 && show_uncommit) {//被拒绝,换回来
            party_state.setText("被拒绝");
            button_commit.setVisibility(View.VISIBLE);
        } else if (state == 4 && show_uncommit) {//聚会举办中
            button_commit.setText("聚会举办中");
            button_commit.setAlpha(0.6f);
            button_commit.setEnabled(false);
            button_commit.setVisibility(View.VISIBLE);
        }
        return state;


    }

    private PackPartyDetailDown partyDown;

    /**
     * A pending application waits 24 hours from my_ctime. Past that, the viewer may apply again.
     * Within it, runTime holds the rest of the day: for example, applying 10 hours ago leaves 14
     * hours, first shown as "14小时0分". If my_ctime is not before the server time, the button text
     * is left as it was.
     */
    private void waitApplyFunc(PackPartyDetailDown partyDown) {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date begin = sim.parse(partyDown.my_ctime);
            long time_update = begin.getTime();
            if (partyDown.serviceTime > time_update) {
                long diff = partyDown.serviceTime - time_update;
                // 86,400,000 fits in an int, so computing this in int arithmetic before widening
                // to long does not overflow.
                long oneDayMs = 1000 * 60 * 60 * 24;
                if (diff > oneDayMs) { //报名已经结束了
                    button_commit.setText("报名");
                    button_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            joinThisParty();
                        }
                    });
                } else {//正常申请
                    runTime = oneDayMs - diff;
                    handlerTimeApply.removeMessages(0);
                    handlerTimeApply.sendEmptyMessage(0);
                    button_commit.setText("等待审核");
                    button_commit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // If my_ctime cannot be parsed, the button shows the waiting label with a do-nothing
            // listener and no countdown.
            button_commit.setText("等待审核");
            button_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        // These run after every branch, including a parse failure, so the button area is shown and
        // the join text hidden.
        button_layout.setVisibility(View.VISIBLE);
        txt_join_state.setVisibility(View.GONE);
    }

    /**
     * Each tick first schedules the next one a minute later, then shows whole hours and minutes
     * and lowers runTime by one minute. For example, 5,430,000 ms shows hour 1 and minute
     * (5,430,000 - 3,600,000) / 60,000 = 30, then leaves 5,370,000. At zero or below, the button
     * returns to sign-up.
     */
    private Handler handlerTimeApply = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (runTime <= 0) {
                handlerTimeApply.removeMessages(0);
                button_commit.setText("报名");
                button_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        joinThisParty();
                    }
                });
            } else {
                runTime();
                long diff = runTime;
                long hour = diff / (60 * 60 * 1000);
                long min = (diff - hour * 60 * 60 * 1000) / (60 * 1000);
                button_commit.setText(hour + "小时" + ((int) min) + "分后可再次申请");
                runTime = diff - 1000 * 60;
            }
        }
    };

    /**
     * Removing pending messages before posting keeps at most one tick queued, so repeated calls
     * cannot speed up the countdown.
     */
    private void runTime() {
        handlerTimeApply.removeMessages(0);
        handlerTimeApply.sendEmptyMessageDelayed(0, 1000 * 60);
    }


    /**
     * Deletion needs two confirmations. The second dialog matches the chosen label against the
     * string resource and closes whichever button was chosen. The progress dialog shown before the
     * request is dismissed in resultDeleteParty.
     */
    private void deleteThisParty() {
        showDialogBtn("", getString(R.string.delete_party, partyDetailDown.title), "是的", "返回", new DialogListener() {
            @Override
            public void click(String which) {
                if (which.equals("是的")) {
                    showDialogBtn("", getString(R.string.delete_friend_info_2), getString(R.string.delete_friend_info_2_yes), getString(R.string.delete_friend_info_2_no), new DialogListener() {
                        @Override
                        public void click(String which) {
                            hitDialog();
                            if (which.equals(getString(R.string.delete_friend_info_2_yes))) {
                                showProgressDialog();
                                presenterPartyDetail.deleteParty();
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * The confirmation text depends on whether the user's sex is 1. Only the "是的" label starts the
     * leave request, whose result arrives in resultLeaveParty.
     */
    private void outThisParty() {
        String title = ConfigInfo.getInstance().getUserInfo().sex == 1 ? getString(R.string.out_party) : getString(R.string.out_party_girl);
        showDialogBtn("", title, "是的", "返回", new DialogListener() {
            @Override
            public void click(String which) {
                if (which.equals("是的")) {
                    showProgressDialog();
                    presenterPartyDetail.leaveParty();
                }
            }
        });
    }

    private void joinThisParty() {
        partyApply();
    }

    /**
     * setOnScrollChangeListener needs API level 23, which is why the method carries this
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initEvent() {
        btn_back_detail.setOnClickListener(this);
        tv_change_bg.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        right_button.setOnClickListener(this);
        button_commit.setOnClickListener(this);
        to_join_sure.setOnClickListener(this);
        to_join_no.setOnClickListener(this);
        other_party_list.setOnClickListener(this);
        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title's alpha is the scroll offset divided by 100. For example, 50 pixels
                // gives 0.5, and 100 pixels gives 1.
                text_title_detail.setAlpha(scrollY / 100f);
            }
        });
        userIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the first detail load, or with no owner id, are ignored.
                if (partyDown != null && !TextUtils.isEmpty(partyDown.customer_id)) {
                    ActivityUserProfile.goUserProfile(ActivityPartyDetail.this, partyDown.customer_id);
                }
            }
        });
    }

    /**
     * Set from the "from_list" extra. When true, the other-parties link goes back with finish
     * instead of opening another list screen on top.
     */
    private boolean isFormList = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_detail:
                finish();
                break;
            case R.id.other_party_list://其他聚会
                if (isFormList) {
                    finish();
                } else {
                    startActivity(new Intent(ActivityPartyDetail.this, ActivityPartyListNew.class));
                }
                break;
            case R.id.rightImg_detail://右上角按钮
                showTitleBtnPop();
                break;
            case R.id.tv_change_bg://更换背景
                ImagePicker.create().maxCount(1).showImage(true).showVideo(false).autoCompress(true).start(ActivityPartyDetail.this, REQUEST_CODE_PICK_IMAGE);
                break;
            // Accepting sends status 1 and opens the party's group chat on success; declining
            // sends status 2 and closes the screen. A failure shows the server error text.
            case R.id.to_join_sure://同意入群
                PackPartyApplyDetailUp packUp = new PackPartyApplyDetailUp();
                packUp.status = 1;
                packUp.meeting_id = party_id;
                packUp.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown down) {
                        if (down.reqSucc) {
                            ActivityChatNew.toChatGroup(ActivityPartyDetail.this, "m_" + party_id, "");
                        } else {
                            show3SecondDimiss(down.errStr);
                        }
                    }
                });
                break;
            case R.id.to_join_no://不同意入群
                PackPartyApplyDetailUp packUpNo = new PackPartyApplyDetailUp();
                packUpNo.status = 2;
                packUpNo.meeting_id = party_id;
                packUpNo.start(new PackApplyDetailDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown down) {
                        if (down.reqSucc) {
                            finish();
                        } else {
                            show3SecondDimiss(down.errStr);
                        }
                    }
                });
                break;
            case R.id.right_button://聊天窗
                // Group chat ids are "m_" plus the party id. The leave and delete handlers use the
                // same id when removing the chat session.
                String targetId = "m_" + party_id;
                ActivityChatNew.toChatGroup(ActivityPartyDetail.this, targetId, partyDetailDown == null ? "聚会" : partyDetailDown.title);
                break;

        }
    }

    /**
     * The popup is built once and reused on later taps. It fills the screen over a
     * half-transparent background, and the delete, edit, cancel and background taps each dismiss
     * it first.
     */
    public void showTitleBtnPop() {
        if (popRight == null) {
            popRight = new PopupWindow(this);
            final LayoutInflater inflate = LayoutInflater.from(this);
            View viewRight = inflate.inflate(R.layout.pop_part_sort_detail, null);
            pop_btn_cancel = viewRight.findViewById(R.id.pop_btn_cancel);
            pop_root = viewRight.findViewById(R.id.pop_root);

            btn_change_party = viewRight.findViewById(R.id.btn_change_party);
            btn_delete_party = viewRight.findViewById(R.id.btn_delete_party);
            ToolTextView.getInstance().setTextHnaserRegular(btn_change_party);
            ToolTextView.getInstance().setTextHnaserRegular(btn_delete_party);
            ToolTextView.getInstance().setTextHnaserRegular(pop_btn_cancel);

            popRight.setContentView(viewRight);
            // 设置允许在外点击消失
            popRight.setOutsideTouchable(true);

            // 设置宽度
            popRight.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            // 设置高度
            popRight.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            popRight.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black50)));//监听返回键
            btn_delete_party.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popRight.dismiss();
                    deleteThisParty();
                }
            });
            btn_change_party.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popRight.dismiss();
                    Intent intent = new Intent(ActivityPartyDetail.this, ActivityCreatePartyInfo.class);
                    // The edit screen gets the id held by the presenter, which initData set from
                    // the same extra.
                    intent.putExtra("id", presenterPartyDetail.getPartyId());
                    startActivity(intent);
                }
            });
            pop_btn_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popRight.dismiss();
                }
            });
            pop_root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popRight.dismiss();
                }
            });
        }
        popRight.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);//需要指定Gravity
    }

    /**
     * Each result callback dismisses the progress dialog first, because the matching request path
     * shows one before calling the presenter.
     */
    @Override
    public void resultPartyDetail(PackPartyDetailDown down) {
        dimissProgress();
        initDataUserParty(down);
    }

    @Override
    public void resultApplyParty(PackPartyApplyDown down) {
        dimissProgress();
        // On success the button becomes a label and loses its listener, so a second tap cannot
        // apply twice. The next detail load rebuilds the button from the server state.
        if (down.reqSucc) {//成功
            txt_join_state.setText("已报名,请耐心等待审核");
            txt_join_state.setVisibility(View.GONE);
            button_commit.setText("已报名");
            button_commit.setOnClickListener(null);
            show3SecondDimiss("已经申请完成。请耐心等待审核");
        } else {
            show3SecondDimiss(down.errStr);
        }
    }

    @Override
    public void resultLeaveParty(PackPartyLeaveDown down) {
        dimissProgress();
        // After leaving, the profile refresh and chat-removal events are posted and the local
        // session is removed before the screen closes with RESULT_OK. The delete path below does
        // the same but does not set a result.
        if (down.reqSucc) {
            EventHelper.postEvent(new EventRefreshSelfProfile(0));
            EventDelete eventDelete = new EventDelete("0", "m_" + party_id);
            EventBus.getDefault().post(eventDelete);
            SessionFragmentNew.remove(eventDelete);
            setResult(RESULT_OK);
            finish();
        } else {
            show3SecondDimiss(down.errStr);
        }
    }

    @Override
    public void resultDeleteParty(PackPartyDeleteDown down) {
        dimissProgress();
        if (down.reqSucc) {
            EventHelper.postEvent(new EventRefreshSelfProfile(0));
            EventDelete eventDelete = new EventDelete("0", "m_" + party_id);
            EventBus.getDefault().post(eventDelete);
            SessionFragmentNew.remove(eventDelete);
            finish();
        } else {
            show3SecondDimiss(down.errStr);
        }
    }

    /**
     * A fresh dialog layout is inflated on each call, so the view fields always point at the
     * dialog currently shown. The dialog title fills in the owner's nickname from username.
     */
    private void partyApply() {
        final View dialogLayout = LayoutInflater.from(this).inflate(R.layout.layout_apply_party, null);
        titleApp = dialogLayout.findViewById(R.id.titleApp);
        edit_input = dialogLayout.findViewById(R.id.edit_input);
        input_count = dialogLayout.findViewById(R.id.input_count);
        commitApply = dialogLayout.findViewById(R.id.commitApply);
        titleApp.setText(Html.fromHtml(getString(R.string.applay_party, username)));

        edit_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length over 140. For example, 12 characters read
                // "(12/140)".
                input_count.setText("(" + s.length() + "/" + 140 + ")");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setDialogView(dialogLayout);
        showDialog();
        canOutSizeDimiss(true);

        commitApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is blank after trimming is replaced by a default message from
                // resources. The dialog is closed before the progress dialog appears and the
                // request goes to the presenter.
                String text = edit_input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    text = getString(R.string.apply_join_in_party);
                }
                hitDialog();
                showProgressDialog();
                presenterPartyDetail.joinThisParty(text);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while the screen is hidden. On return, onResume reloads the party,
        // and the new result lets detailBtnState or waitApplyFunc work out runTime again from the
        // server time.
        handlerTimeApply.removeMessages(0);
    }
}
