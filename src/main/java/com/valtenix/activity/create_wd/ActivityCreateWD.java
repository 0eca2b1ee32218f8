/*
 * Drives a form screen for creating a WD, or for editing one when an "id" extra is passed in, and
 * hands the entered values to a PresenterCreateWD that holds the form state and sends the commit.
 * onCreate runs initView, initData and initEvent in that order, so the presenter and every view
 * exist before the id is read and the listeners are attached. The shared moneyType field decides
 * which pair of fields, red packet (1) or tiaozan (2), the amount dialog and the hour picker write
 * to. The create button checks the form, uploads a locally picked cover image first if there is
 * one, and commitResult ends the flow by opening the group chat and returning RESULT_OK.
 */
package com.valtenix.activity.create_wd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerViewSingleSure;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.create_circle.AdatperCircleBg;
import com.valtenix.activity.invitation_user.ToolInvitationUser;
import com.valtenix.activity.invitation_user.inivtation.ActivityCircleCreateUser;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.party_detail.AdapterInvitationUser;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.event.EventRefreshSelfProfile;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.pack_http.party_type.ItemPartyType;
import com.valtenix.util_pack.pack_http.up_image.PackUpImageDown;
import com.valtenix.util_pack.pack_http.up_image.PackUpImageUp;
import com.valtenix.util_pack.pack_http.wd_detail.PackWDDetailDown;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.ToolCommon;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.LeadPoint;
import com.valtenix.util_pack.view.SimpleTextWatcher;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.ToastUtils;
import com.valtenix.util_pack.view.TxtHanSerifRegular;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;
import com.valtenix.util_pack.view.dialog.PickMoneyBottomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 创建屋顶
 */
public class ActivityCreateWD extends ActivitySubSliFinishBase implements View.OnClickListener{
    private EditText text_create_party_say;
    private EditText txt_party_name;
    private TxtHanSerifRegular txt_party_name_count;
    private ImageView btn_back_circle;
    private ImageView titleBg;
    private TextView txt_page_title;
    private ImageView userImageTop;
    private TextView btn_create_circle;
    private ScrollView scrollview;
    private RecyclerView recyclerView;
    private AdapterInvitationUser adapterInvitationUser;
    private TxtHanSerifRegular time_tiaozan;
    private TextView txt_pary_say_count;

    private LeadPoint leadpoint;
    private ViewPager viewPagerType;
    private AdatperCircleBg coverAdapter;

    private TextView money_tiaozan;
    private TextView money_hongbao;
    private TextView time_hongbao;
    /**
     * Request codes keep the two onActivityResult branches apart: 100 is the image picker and 200
     * is the invite list.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 100;
    private static final int REQUEST_CODE_INVITE_USER = 200;
    /**
     * WD id taken from the intent. Empty means create mode; a non-empty id switches the title and
     * button to edit wording and asks the presenter for the existing detail.
     */
    private String id;
    private PresenterCreateWD presenterCreateWD;
    /**
     * Invitee list shown by adapterInvitationUser. The adapter gets this same list object, so each
     * update clears and refills it in place and then notifies. Every rebuild ends with an entry
     * whose avatar is "add", which serves as the invite tile.
     */
    private List<ItemJoinParty> dataUserList = new ArrayList<>();
    /**
     * Local path of a cover picked from the gallery. While it is non-empty, the create button
     * uploads this file and uses the returned id as the cover before committing.
     */
    private String coverPicPath;
    /**
     * 1 targets the red-packet amount and time, 2 the tiaozan amount and time. Each click sets it
     * just before its dialog or picker opens, and the value is read again when that dialog or
     * picker returns.
     */
    private int moneyType = 1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the two watchers that initView added to these fields.
        text_create_party_say.removeTextChangedListener(mPartySayWatcher);
        txt_party_name.removeTextChangedListener(mNameWatcher);
    }

    /**
     * Starts the screen without waiting for a result. Pass null or an empty id to create, or an
     * existing id to edit.
     */
    public static void toWD(Context context, String id){
        Intent intent = new Intent(context, ActivityCreateWD.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Same as toWD but uses startActivityForResult, so after a successful save the caller gets
     * RESULT_OK from commitResult under the given request code.
     */
    public static void toWDResult(Activity context, String id, int reqeust){
        Intent intent = new Intent(context, ActivityCreateWD.class);
        intent.putExtra("id", id);
        context.startActivityForResult(intent, reqeust);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_wd);
        hitTitleBar();

        // The order matters: initView creates presenterCreateWD, which initData uses at once, and
        // assigns tv_change_bg, which initEvent needs.
        initView();
        initData();
        initEvent();
    }

    /**
     * Shows the trimmed name length as "(n/10)"; for example, "  Roof  " counts as 4. This watcher
     * only updates the counter.
     */
    private TextWatcher mNameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            txt_party_name_count.setText(String.format("(%d/10)", s.toString().trim().length()));
        }
    };

    /**
     * Same counter for the description, shown as "(n/140)" of the trimmed text.
     */
    private TextWatcher mPartySayWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            txt_pary_say_count.setText(String.format("(%d/140)", s.toString().trim().length()));
        }
    };

    /**
     * Click handler given to adapterInvitationUser; the chosen users come back through
     * onActivityResult with REQUEST_CODE_INVITE_USER.
     */
    private ItemListener listenerClick = new ItemListener() {
        @Override
        public void itemClick(int action, int position) {
            // action 1 is the invite action; the picker receives this WD's id so it can show who is
            // already invited.
            if (action == 1){
                // 邀请用户
                if (action == 1){
                    // The current user's id is passed along with this WD's id. In create mode that
                    // id is null or empty and is passed as it stands.
                    ActivityCircleCreateUser.startUserList(ActivityCreateWD.this, "邀请好友", 1, ActivityCreateWD.this.id, ConfigInfo.getInstance().getUserInfo().user_id, null, REQUEST_CODE_INVITE_USER);
                }
            }
        }
    };

    private void initView() {
        leadpoint = findViewById(R.id.leadpoint);
        viewPagerType = findViewById(R.id.viewPagerType);

        // The adapter is built on dataListType itself, so setDefCover and the image result only
        // need notifyDataSetChanged after changing that list.
        coverAdapter = new AdatperCircleBg(ActivityCreateWD.this, dataListType);
        viewPagerType.setAdapter(coverAdapter);
        // Created here rather than in initData because initData calls setWDId and getWDInfo on it
        // right away.
        presenterCreateWD = new PresenterCreateWD(ActivityCreateWD.this);

        tv_change_bg = findViewById(R.id.tv_change_bg);

        txt_page_title = findViewById(R.id.txt_page_title);
        txt_pary_say_count = findViewById(R.id.txt_party_say_count);
        money_tiaozan = findViewById(R.id.money_tiaozan);
        money_hongbao = findViewById(R.id.money_hongbao);
        time_hongbao = findViewById(R.id.time_hongbao);
        time_tiaozan = findViewById(R.id.time_tiaozan);
        text_create_party_say = findViewById(R.id.text_create_party_say);
        text_create_party_say.addTextChangedListener(mPartySayWatcher);
        ToolTextView.getInstance().setTextHnaserRegular(text_create_party_say);

        text_create_party_say.setHint(getString(R.string.you_input_wd_name, ConfigInfo.getInstance().getUserInfo().nickname));
        txt_party_name_count = findViewById(R.id.txt_party_name_count);

        txt_party_name = findViewById(R.id.txt_party_name);
        txt_party_name.addTextChangedListener(mNameWatcher);

        btn_create_circle = findViewById(R.id.btn_create_circle);
        ToolTextView.getInstance().setTextHanserBold(btn_create_circle);

        scrollview = findViewById(R.id.scrollview);

        titleBg = findViewById(R.id.titleBg);
        btn_back_circle = findViewById(R.id.btn_back_circle);
        userImageTop = findViewById(R.id.userImageTop);
        recyclerView = findViewById(R.id.recyclerView);

        // Number of avatar columns is the usable width (screen minus 40dp) divided by a 39dp cell,
        // using integer division. If dip2px turns 1dp into 2px on a 720px-wide screen, that gives
        // (720 - 80) / 78 = 8 columns.
        int size = SizeUtils.getScreenWidth(this) - SizeUtils.dip2px(this,40.0f);
        int	spanCount = size / SizeUtils.dip2px(this,39);

        final int padding = SizeUtils.dip2px(this,4.0f);

        StaggeredGridLayoutManager gridlayoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridlayoutManager);

        // A negative right offset of 4dp makes each avatar overlap the next one by that amount.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = -padding;
            }
        });
        // Starts the list with only the "add" tile, so the invite entry point exists before any
        // users are chosen.
        dataUserList.clear();
        ItemJoinParty itemCircle = new ItemJoinParty();
        itemCircle.avatar = "add";
        dataUserList.add(itemCircle);
        adapterInvitationUser = new AdapterInvitationUser(this, dataUserList, listenerClick);
        recyclerView.setAdapter(adapterInvitationUser);

        // Matches the 0.4 floor in the scroll listener, so the title bar starts at its lowest
        // opacity.
        titleBg.setAlpha(0.4f);
    }

    private void initData() {
        // May be null when the screen is launched without the extra; TextUtils.isEmpty treats null
        // and "" alike below.
        id = getIntent().getStringExtra("id");
        presenterCreateWD.setWDId(id);
        // An empty "create_wd" value means the guide has not been shown yet. "over" is stored
        // before the dialog appears, so later visits skip it.
        if (TextUtils.isEmpty(ToolCommon.getPreferencesValue(this, "guide_config", "create_wd"))){
            ToolCommon.setPreferencesValue(this, "guide_config", "create_wd", "over");
            showCircleInfo2();
        }

        // Edit mode: the page title and button change to the edit strings, and the presenter,
        // which already has the id from setWDId, loads the existing detail.
        if(!TextUtils.isEmpty(id)) {
            txt_page_title.setText(getString(R.string.change_circle_detail));
            presenterCreateWD.getWDInfo();
            btn_create_circle.setText(getString(R.string.sureChange));
        }
    }

    /**
     * The annotation silences lint for setOnScrollChangeListener, which View gained in API 23.
     */
    @SuppressLint("NewApi")
    private void initEvent() {
        tv_change_bg.setOnClickListener(this);
        userImageTop.setOnClickListener(this);
        btn_create_circle.setOnClickListener(this);
        time_tiaozan.setOnClickListener(this);
        money_tiaozan.setOnClickListener(this);
        time_hongbao.setOnClickListener(this);
        btn_back_circle.setOnClickListener(this);
        money_hongbao.setOnClickListener(this);

        scrollview.setOnScrollChangeListener(new ScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Opacity follows the scroll offset. scrollY 20 gives 0.2, which is raised to the
                // 0.4 floor; scrollY 70 gives 0.7; from 100 onward the value is 1.0 or more.
                float alpha = scrollY/100.0f;
                alpha = alpha  < 0.4f ? 0.4f : alpha;
                titleBg.setAlpha(alpha);
            }
        });


        // Keeps the dot indicator and the presenter's cover id in step with the page the user
        // swipes to.
        viewPagerType.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

                leadpoint.setPointSelect(arg0);
                // Page index and list index match because the pager's adapter is built on
                // dataListType.
                ItemPartyType itemPartyType = dataListType.get(arg0);
                presenterCreateWD.setCaver(itemPartyType.id);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1,
                                       int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Declared here but assigned in initView, before initEvent uses it.
     */
    TextView tv_change_bg;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the change-background text and the top image open a single-image gallery
            // picker; the result returns as REQUEST_CODE_PICK_IMAGE.
            case R.id.tv_change_bg:
            case R.id.userImageTop:
                ImagePicker imagePicker = ImagePicker.create();

                imagePicker.maxCount(1);
                // 是否显示图片列表
                imagePicker.showImage(true);
                // 是否显示视频列表
                imagePicker.showVideo(false);
                imagePicker.start(this, REQUEST_CODE_PICK_IMAGE);
                break;
            case R.id.btn_create_circle:
                // Checks run in this order: name, description, red-packet time, red-packet amount.
                // The first failure returns before the progress dialog opens. The tiaozan fields
                // are not checked here.
                String inputCirlceName = txt_party_name.getText().toString().trim();
                String inputRemark = text_create_party_say.getText().toString().trim();
                if (TextUtils.isEmpty(inputCirlceName)){
                    txt_party_name.requestFocus();
                    KeyBoardUtils.showKeyboard(txt_party_name, this);
                    showToast("请输入你的屋顶名称");
                    return;
                }

                if (TextUtils.isEmpty(inputRemark)){
                    text_create_party_say.requestFocus();
                    KeyBoardUtils.showKeyboard(text_create_party_say, this);
                    showToast("请输入你的屋顶描述");
                    return;
                }

                if (!presenterCreateWD.hasPickHongBaoTime()){
                    showToast("请选择每日红包发放时间");
                    return;
                }

                if (!presenterCreateWD.hasSetHongBaoMoney()){
                    showToast("请设置每日红包金额");
                    return;
                }

                // Values reach the presenter only after every check passes. The invitee list goes
                // over as it stands, including the trailing "add" tile.
                presenterCreateWD.setCircleName(inputCirlceName);
                presenterCreateWD.setCircleReamrk(inputRemark);
                presenterCreateWD.setCircleUser(dataUserList);

                // The progress dialog is closed by dimissProgress if the upload fails, or by
                // commitResult after the commit.
                showProgressDialog();
                // A picked local image is uploaded first so its server id can replace the cover
                // id. Without a picked image, the commit uses the cover id already set from the
                // pager or from setDefCover.
                if (!TextUtils.isEmpty(coverPicPath)){
                    File file = new File(coverPicPath);
                    PackUpImageUp packUpImageUp = new PackUpImageUp();
                    packUpImageUp.file = file;
                    packUpImageUp.start(new PackUpImageDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown down) {
                            // commitCit runs only after the uploaded id is stored, so the commit
                            // follows the upload and not the local pick.
                            if (down.reqSucc){
                                PackUpImageDown packUpImageDown = (PackUpImageDown)down;
                                presenterCreateWD.setCoverCircle(packUpImageDown.id);
                                presenterCreateWD.commitCit();
                            }else{
                                dimissProgress();
                                ToastUtils.showToast(down.errStr);
                            }
                        }
                    });
                }else{
                    presenterCreateWD.commitCit();
                }
                break;
            case R.id.money_tiaozan:
                {
                    moneyType = 2;
                    showInputMoney();
                }
                break;
            case R.id.time_tiaozan:
            case R.id.time_hongbao:
                {
                    // moneyType also tells listenerSlect which time field to fill; 1 routes the
                    // picked hour to the red-packet time and 2 to the task time.
                    moneyType = v.getId() == R.id.time_tiaozan ? 2 : 1;
                    // The picker defaults to the current hour unless a stored time supplies one.
                    Calendar c = Calendar.getInstance();
                    int hour = c.get(Calendar.HOUR_OF_DAY);

                    // For the red packet the stored value comes from the presenter; for tiaozan
                    // the label's text is read, so a label without ":" falls back to the current
                    // hour.
                    String time = moneyType == 1 ? presenterCreateWD.getPickHongBaoTime() : time_tiaozan.getText().toString();

                    // For example, "08:00" splits into "08" and "00", and getSafeInt on "08" gives
                    // hour 8.
                    if (!TextUtils.isEmpty(time) && time.contains(":")){
                        String[] times = time.split(":");
                        if (times != null && times.length > 1){
                            hour = NumberUtils.getSafeInt(times[0]);
                        }
                    }

                    // Rebuilt on every open as 24 zero-padded entries, "00:00" to "23:00". An
                    // entry's index equals its hour, so the hour can be passed straight in as the
                    // default selection.
                    dataSelectList.clear();
                    for (int d = 0; d < 24; d++){
                        if (d < 10){
                            dataSelectList.add("0"+d+":00");
                        }else{
                            dataSelectList.add(d+":00");
                        }
                    }
                    showSelect(hour, "发放时间");
                }
                break;
            // Back only closes the screen; nothing entered is kept.
            case R.id.btn_back_circle:
                finish();
                break;
            case R.id.money_hongbao:
                {
                    moneyType = 1;
                    showInputMoney();
                }
                break;
        }
    }

    public List<ItemPartyType> dataListType = new ArrayList<>();


    PickMoneyBottomDialog diaog = new PickMoneyBottomDialog();
    /**
     * Smallest amount, in yuan, that either dialog accepts. It also appears in the hint and in the
     * error toasts.
     */
    private int minMoney = 30;

    /**
     * One dialog serves both amounts. moneyType, set by the click, picks the prefilled value, the
     * title, and which label and presenter setter receive the result.
     */
    private void showInputMoney(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_money, null);

        final EditText input_money = (EditText) view.findViewById(R.id.input_money);
        String oldMoney = "";
        if (moneyType == 1){
            oldMoney = presenterCreateWD.getPickHongBaoMoney();
        }else{
            oldMoney = presenterCreateWD.getPickFightMoney();
        }

        input_money.setHint("最少"+minMoney+"元");
        input_money.setText(oldMoney);
        input_money.requestFocus();
        KeyBoardUtils.showKeyboard(input_money,this);
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setView(view)
                .setTitle(moneyType == 1 ? R.string.dialog_title_circle_redpacket_money :
                        R.string.dialog_title_circle_fight_money, R.color.txtYellow)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String bonus = input_money.getText().toString().trim();
                        // Empty input or any amount below minMoney keeps the dialog open with the
                        // keyboard shown; the dialog is only dismissed after a value is stored.
                        if (!TextUtils.isEmpty(bonus)){
                            // With minMoney 30, "25" gives 25 and is refused with a toast, while
                            // "50" passes and is stored.
                            if (NumberUtils.getSafeInt(bonus) < minMoney){
                                showToast(moneyType == 1 ? "每日红包金额至少" + minMoney + "元" : "每日任务金额至少" + minMoney + "元");
                                input_money.requestFocus();
                                KeyBoardUtils.showKeyboard(input_money,ActivityCreateWD.this);
                                return;
                            }
                            input_money.clearFocus();
                            KeyBoardUtils.hideKeyboard(input_money,ActivityCreateWD.this);
                            if (moneyType == 1) {
                                // The label shows the amount through ToolSys.changeMoney with a "¥
                                // " prefix, whereas refreshDetail shows server amounts with a "元"
                                // suffix.
                                money_hongbao.setText("¥ " + ToolSys.changeMoney(bonus));
                                money_hongbao.setTextColor(getResources().getColor(R.color.txtYellow));
                                presenterCreateWD.setMoneyHongbao(bonus);
                            }else{
                                money_tiaozan.setText("¥ " + ToolSys.changeMoney(bonus));
                                money_tiaozan.setTextColor(getResources().getColor(R.color.txtYellow));
                                presenterCreateWD.setMoneyTiaozan(bonus);
                            }
                            dialog.dismiss();
                        }else{
                            showToast("请输入金额,至少" + minMoney + "元");
                            input_money.requestFocus();
                            KeyBoardUtils.showKeyboard(input_money,ActivityCreateWD.this);
                        }
                    }
                }).show(getSupportFragmentManager(),"show_input_money");

    }

    /**
     * Guide dialog opened once from initData; its button only closes the dialog.
     */
    public void showCircleInfo2() {
        showLongInfoDialog(getString(R.string.create_first_wd),
                getString(R.string.create_circle_info_3), getString(R.string.fine),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hitDialog();
                    }
                });
    }

    private OptionsPickerViewSingleSure pvOptions;

    /**
     * Builds a new single-column picker over dataSelectList on each call. defaultSelect is the
     * preselected index, and the chosen index returns to listenerSlect.
     */
    public void showSelect(int defaultSelect, String title) {
        hitSoftInputTouchOutEdt();

        pvOptions = new OptionsPickerViewSingleSure.Builder(this, listenerSlect)
                .setSubmitText(getString(R.string.sure)).setSubCalSize(18).setTitleText(title)
                .setSubmitColor(Color.BLACK).setBgColor(0xff232a38).setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.textWhile)).setLinkage(true).isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(defaultSelect, 1, 1).setLineSpacingMultiplier(2.0f)
                .setTypeface(ToolTextView.getInstance().getHanseriBold())
                .setOutSideCancelable(true)
                .build();
        pvOptions.setPicker(dataSelectList);

        pvOptions.show();
    }


    /**
     * Ends a commit. On success, result is used with the "h_" prefix as the group id for a chat
     * titled with the entered name. A profile refresh event is posted and RESULT_OK is set for
     * callers that used toWDResult, then the screen closes. On failure, result is shown as the
     * message.
     */
    public void commitResult(boolean succ, String result) {
        dimissProgress();
        if (succ){
            ActivityChatNew.toChatGroup(this, "h_" + result, txt_party_name.getText().toString().trim());
            EventRefreshSelfProfile event = new EventRefreshSelfProfile(0);
            EventHelper.postEvent(event);
            setResult(RESULT_OK);

            finish();
        }else{
            show3SecondDimiss(result);
        }
    }

    /**
     * Fills the form from a loaded detail. Only the cover id and the tiaozan time are pushed into
     * the presenter here; the name, description, amounts and red-packet time go into the views
     * only. The invitee list is replaced by the loaded users plus the "add" tile.
     */
    public void refreshDetail(PackWDDetailDown down) {
        // Cleared first so that users already in the list are not doubled.
        dataUserList.clear();

        presenterCreateWD.setCoverCircle(down.cover);
        time_hongbao.setText(down.redbag_time);
        time_hongbao.setTextColor(getResources().getColor(R.color.txtYellow));
        time_tiaozan.setText(down.fight_time);
        time_tiaozan.setTextColor(getResources().getColor(R.color.txtYellow));
        presenterCreateWD.setTiaozanTime(down.fight_time);
        txt_party_name.setText(down.title);
        text_create_party_say.setText(down.remark);
        money_hongbao.setText(down.redbag_money+"元");
        money_hongbao.setTextColor(getResources().getColor(R.color.txtYellow));
        money_tiaozan.setText(down.fight_money +"元");
        money_tiaozan.setTextColor(getResources().getColor(R.color.txtYellow));
        ImageDisplay.displayBigImage(userImageTop, down.cover_url);
        dataUserList.addAll(down.userList);
        ItemJoinParty itemCircle = new ItemJoinParty();
        itemCircle.avatar = "add";
        dataUserList.add(itemCircle);
        adapterInvitationUser.notifyDataSetChanged();
    }

    /**
     * An empty list leaves the current covers as they are. Otherwise the list replaces
     * dataListType, the dots are rebuilt, and the first cover's id becomes the selected cover,
     * matching the pager's first page.
     */
    public void setDefCover(List<ItemPartyType> dataList) {
        if(dataList.size() > 0) {
            dataListType.clear();
            dataListType.addAll(dataList);
            coverAdapter.notifyDataSetChanged();
            leadpoint.initPoint(dataListType.size());
            leadpoint.setPointSelect(0);
            presenterCreateWD.setCaver(dataListType.get(0).id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The invite screen keeps its selection in ToolInvitationUser, so the list is rebuilt from
        // that selection and not from the intent. Each user's user_id fills both customer_id and
        // invitee_id.
        if (requestCode == REQUEST_CODE_INVITE_USER && resultCode == RESULT_OK) {
            dataUserList.clear();
            List<WDUserInfo> dataList = ToolInvitationUser.getInstatce().getSelectList();
            for(int i = 0;i < dataList.size();i ++){
                ItemJoinParty itemCircle = new ItemJoinParty();
                itemCircle.avatar = dataList.get(i).avatar;
                itemCircle.customer_id = dataList.get(i).user_id;
                itemCircle.invitee_id = dataList.get(i).user_id;
                itemCircle.nickname = dataList.get(i).username;
                dataUserList.add(itemCircle);
            }

            // Re-appends the "add" tile so it stays last.
            ItemJoinParty itemCircle = new ItemJoinParty();
            itemCircle.avatar = "add";
            dataUserList.add(itemCircle);
            adapterInvitationUser.notifyDataSetChanged();
        }else if(requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null){
            ArrayList<ImageBean> returnData = data.getParcelableArrayListExtra("key_images");
            if(returnData != null && returnData.size() > 0){
                for(ImageBean imageBean : returnData){
                    // The local path is kept for upload on commit and also serves as the new
                    // page's cover image. The bean's server id is set as the cover id until that
                    // upload replaces it.
                    coverPicPath = imageBean.getPath();
                    ItemPartyType  itemPartyType = new ItemPartyType();
                    itemPartyType.cover = coverPicPath;
                    itemPartyType.id = imageBean.getServerId();
                    presenterCreateWD.setCaver(itemPartyType.id);
                    dataListType.add(itemPartyType);
                    coverAdapter.notifyDataSetChanged();
                    if (dataListType.size() > 0) {
                        // Jumps to the appended page and rebuilds the dots, so the new cover shows
                        // as selected.
                        viewPagerType.setCurrentItem(dataListType.size()-1);
                        leadpoint.initPoint(dataListType.size());
                        leadpoint.setPointSelect(dataListType.size() - 1);
                    }
                }
            }
        }
    }

    private List<String> dataSelectList = new ArrayList<>();

    /**
     * Receives the picker's choice. options1 indexes dataSelectList, and moneyType, set when the
     * picker opened, decides whether the value becomes the red-packet time or the tiaozan time.
     */
    private OptionsPickerViewSingleSure.OnOptionsSelectListener listenerSlect = new OptionsPickerViewSingleSure.OnOptionsSelectListener() {

        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            String value = dataSelectList.get(options1);
            if (moneyType == 1) {
                time_hongbao.setText(value);
                time_hongbao.setTextColor(getResources().getColor(R.color.txtYellow));
                presenterCreateWD.setHongBaoTime(value);
            }else if (moneyType == 2){
                time_tiaozan.setText(value);
                time_tiaozan.setTextColor(getResources().getColor(R.color.txtYellow));
                presenterCreateWD.setTiaozanTime(value);
            }
        }
    };
}
