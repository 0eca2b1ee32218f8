/*
 * Android screen that either creates a new circle or edits an existing one. Edit mode applies when
 * the intent carries a non-empty "id"; otherwise the screen creates a circle. User input (name,
 * remark, hongbao and tiaozan hour and amount, cover, invitees) is validated here and stored in
 * PresenterCreateCircle, which performs the fetch and the commit. The presenter's results come
 * back through refreshView, setDefCover and commitResult. Three pieces of state are shared across
 * methods: dataUserList, which always ends with an "add" placeholder; dataListType, which the
 * cover pager adapter also holds; and moneyType, which decides whether the money dialog and the
 * hour picker write to the hongbao fields or the tiaozan fields.
 */
package com.valtenix.activity.create_circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.invitation_user.ToolInvitationUser;
import com.valtenix.activity.invitation_user.inivtation.ActivityCircleCreateUser;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImageCropper;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.main.fragment.fra_main.ToolMainUserRecode;
import com.valtenix.activity.party_detail.AdapterInvitationUser;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.db_pack.DBConfigInstance;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.event.EventRefreshSelfProfile;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.circle_detail.PackCircleDetailDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_detail.ItemJoinParty;
import com.valtenix.util_pack.pack_http.party_type.ItemPartyType;
import com.valtenix.util_pack.pack_http.up_image.PackUpImageDown;
import com.valtenix.util_pack.pack_http.up_image.PackUpImageUp;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.LeadPoint;
import com.valtenix.util_pack.view.SimpleTextWatcher;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;
import com.valtenix.util_pack.view.dialog.PickMoneyBottomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Swipe-to-finish activity that also acts as the click listener for every button, dispatching them
 * all through the single switch in onClick.
 */
public class ActivityCreateCircle extends ActivitySubSliFinishBase implements View.OnClickListener {
    private ViewPager viewPagerType;
    private LeadPoint leadpoint;
    private AdatperCircleBg coverAdapter;
    private PresenterCreateCircle presenterCreateCircle;
    private EditText txt_party_name;
    private EditText text_create_party_say;
    private ImageView userImageTop;
    private TextView txt_party_name_count;
    private TextView txt_pary_say_count;
    private TextView btn_create_circle;
    private ScrollView scrollview;
    private ImageView titleBg;
    private ImageView btn_back_circle;
    private TxtHanSerifBold tv_change_bg;
    private RecyclerView recyclerView;
    private TextView txt_page_title;
    private TextView money_tiaozan;
    private TextView money_hongbao;
    private TextView time_hongbao;
    private TxtHanSerifRegular time_tiaozan;
    private AdapterInvitationUser adapterInvitationUser;
    private ToolMainUserRecode toolMainUser;
    /**
     * Circle id taken from the intent. When it is non-empty the screen is in edit mode. It is also
     * passed to the invite-user list, so it is null there while a circle is being created.
     */
    private String id;
    /**
     * Read only in create mode. A non-empty tag marks an entry that must end in a created circle:
     * back and the back button only show a message, swipe-back is turned off, and the tag is
     * passed to the presenter as its isNew value.
     */
    private String tag;
    /**
     * Launches without waiting for a result and carries both id and tag; this is the only launcher
     * that sets tag.
     */
    public static void toCircle(Context activity, String id, String tag) {
        Intent intent = new Intent(activity, ActivityCreateCircle.class);
        intent.putExtra("id", id);
        intent.putExtra("tag", tag);
        activity.startActivity(intent);
    }

    /***
     * 偏结果跳转
     */
    public static void toCircleResult(Activity activity, String id, int requestCore) {
        // Result launchers send only the id, so tag stays null and back closes the screen as
        // usual.
        Intent intent = new Intent(activity, ActivityCreateCircle.class);
        intent.putExtra("id", id);
        activity.startActivityForResult(intent, requestCore);
    }

    /***
     * fragnebt 结果跳转
     */
    public static void toCircleResult(Fragment fragment, String id, int requestCore) {
        // Same as the activity variant, but the result goes back to the fragment that called
        // startActivityForResult.
        Intent intent = new Intent(fragment.getContext(), ActivityCreateCircle.class);
        intent.putExtra("id", id);
        fragment.startActivityForResult(intent, requestCore);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the two counter watchers that initView attached to the edit texts.
        txt_party_name.removeTextChangedListener(mNameWatcher);
        text_create_party_say.removeTextChangedListener(mPartySayWatcher);
    }

    /**
     * Request codes used to tell results apart in onActivityResult. The recharge and account
     * screens use the literal 102 instead of a named constant.
     */
    private final int REQUEST_CODE_PICK_IMAGE = 1235;
    private final int REQUEST_CODE_INVITE_USER = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_circle);
        hitTitleBar();
        // The order matters: initView creates the presenter and the views that initData and
        // initEvent use right away.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        leadpoint = (LeadPoint) findViewById(R.id.leadpoint);
        viewPagerType = (ViewPager) findViewById(R.id.viewPagerType);
        // The adapter is given the dataListType list itself, so setDefCover and the crop upload
        // change it in place and then call notifyDataSetChanged.
        coverAdapter = new AdatperCircleBg(this, dataListType);
        viewPagerType.setAdapter(coverAdapter);
        presenterCreateCircle = new PresenterCreateCircle(this);
        tv_change_bg = findViewById(R.id.tv_change_bg);
        txt_page_title = findViewById(R.id.tv_page_title);
        money_tiaozan = findViewById(R.id.money_tiaozan);
        money_hongbao = findViewById(R.id.money_hongbao);
        ToolTextView.getInstance().setBtnDidot(money_hongbao);
        time_hongbao = findViewById(R.id.time_hongbao);
        time_tiaozan = findViewById(R.id.time_tiaozan);
        text_create_party_say = (EditText) findViewById(R.id.text_create_party_say);
        text_create_party_say.addTextChangedListener(mPartySayWatcher);
        txt_pary_say_count = (TextView) findViewById(R.id.txt_party_say_count);
        ToolTextView.getInstance().setTextHnaserRegular(text_create_party_say);
        txt_party_name_count = findViewById(R.id.txt_party_name_count);
        txt_party_name = (EditText) findViewById(R.id.txt_party_name);
        // The remark hint is built from the user's nickname; handleCreateOrUpdateCircle submits
        // this same text when the remark is left empty.
        text_create_party_say.setHint(getString(R.string.you_input_circle_name, ConfigInfo.getInstance().getUserInfo().nickname));

        txt_party_name.addTextChangedListener(mNameWatcher);
        btn_create_circle = (TextView) findViewById(R.id.btn_create_circle);
        ToolTextView.getInstance().setTextHanserBold(btn_create_circle);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        titleBg = (ImageView) findViewById(R.id.titleBg);
        btn_back_circle = (ImageView) findViewById(R.id.btn_back_circle);
        userImageTop = (ImageView) findViewById(R.id.userImageTop);
        recyclerView = findViewById(R.id.recyclerView);
        // Column count is the usable width divided by a 39dp cell, using integer division. For
        // example, a 1080px screen on which the two dip2px calls give 120 and 117 yields 960 / 117
        // = 8 columns.
        int maxSpanCount = (SizeUtils.getScreenWidth(this) - SizeUtils.dip2px(this, 40)) / SizeUtils.dip2px(this, 39);
        int padding = SizeUtils.dip2px(this, 4);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(maxSpanCount, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // A negative right offset pulls each avatar 4dp into its neighbour, so the
                // invitees overlap slightly.
                outRect.right = -padding;
            }
        });
        // Starts the invitee list with only the placeholder entry whose avatar is the literal
        // "add". Every rebuild of dataUserList appends this entry last.
        dataUserList.clear();
        ItemJoinParty add = new ItemJoinParty();
        add.avatar = "add";
        dataUserList.add(add);
        adapterInvitationUser = new AdapterInvitationUser(this, dataUserList, listenerClick);
        recyclerView.setAdapter(adapterInvitationUser);

        // Starting alpha matches the 0.4 floor used by the scroll listener, so the title bar does
        // not jump on the first scroll.
        titleBg.setAlpha(0.4f);
        // The right title icon opens the same single-image picker as the change-background link.
        setRightImg(R.mipmap.icon_main_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choseCirciePic();
            }
        });
    }

    /**
     * Adapter callback. Action 1 opens the friend list for inviting, passing the circle id and the
     * current user id. The selection returns under REQUEST_CODE_INVITE_USER.
     */
    private ItemListener listenerClick = new ItemListener() {
        @Override
        public void itemClick(int action, int position) {
            if (action == 1) {
                ActivityCircleCreateUser.startUserList(ActivityCreateCircle.this, "邀请好友", 1, id, ConfigInfo.getInstance().getUserInfo().user_id, null, REQUEST_CODE_INVITE_USER);
            }
        }
    };

    private void initData() {
        // Experience users get a two-button dialog. "去充值" opens recharge; any other label opens
        // account info. Both return with request code 102, which triggers a user-info reload. The
        // dialog does not stop the rest of initData.
        if (ConfigInfo.getInstance().getUserInfo().isExperience()) {
            showDialogBtn("", getString(R.string.circle_user_type), "去充值", "兑换", new DialogListener() {
                @Override
                public void click(String label) {
                    hitDialog();
                    if (label.equals("去充值")) {
                        ActivityAccountRechargeDiamond.goRecharge(ActivityCreateCircle.this, 102);
                    } else {
                        ActivityAccountInfo.goAccountInfoAct(ActivityCreateCircle.this, 1, 102);
                    }
                }
            });
        }
        id = getIntent().getStringExtra("id");
        // The presenter receives the id even when it is null or empty, which keeps it in create
        // mode.
        presenterCreateCircle.setCircleId(id);
        if (!TextUtils.isEmpty(id)) {
            //更改圈子
            txt_page_title.setText(getString(R.string.change_circle));
            // Edit mode fetches the existing circle. refreshView is the method that fills the form
            // from a PackCircleDetailDown.
            presenterCreateCircle.getCircleInfo();
            btn_create_circle.setText(getString(R.string.sureChange));
        } else {
            // The change-background link is made visible only in create mode.
            tv_change_bg.setVisibility(View.VISIBLE);
            tag = getIntent().getStringExtra("tag");
            if (TextUtils.isEmpty(tag)) {
                // Plain creation sends "0" as isNew; guide entry sends the tag string unchanged.
                presenterCreateCircle.setIsNew("0");
            } else {
                presenterCreateCircle.setIsNew(tag);
                // Guide entry disables swipe-back and starts loading the main user list.
                // handleCreateOrUpdateCircle later adds up to the first ten of those users as
                // invitees.
                getSwipeBackLayout().setEnableGesture(false);
                toolMainUser=new ToolMainUserRecode();
                toolMainUser.getUser();
            }
        }
    }

    /**
     * setOnScrollChangeListener exists only from API 23, which is why the lint warning for it is
     * suppressed.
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
        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha is scrollY divided by 100, with a floor of 0.4. For example, 20px gives
                // 0.2, raised to 0.4; 70px gives 0.7; 100px or more gives 1.0 or higher.
                float alpha = scrollY / 100.0f;
                alpha = alpha < 0.4f ? 0.4f : alpha;
                titleBg.setAlpha(alpha);
            }
        });
        viewPagerType.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to a cover moves the indicator and makes that cover's id the presenter's
                // cover. This relies on dataListType matching the adapter's pages index for index.
                leadpoint.setPointSelect(position);
                presenterCreateCircle.setCaver(dataListType.get(position).id);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_circle:
                handleCreateOrUpdateCircle();
                break;
            case R.id.tv_change_bg:
                choseCirciePic();
                break;
            case R.id.btn_back_circle:
                // The on-screen back button follows the same rule as onBackPressed.
                if (TextUtils.isEmpty(tag)) {
                    finish();
                } else {
                    fromGuide();
                }
                break;
            case R.id.money_hongbao:
                // moneyType 1 makes the money dialog read and write the hongbao amount; 2 makes it
                // use the tiaozan amount.
                moneyType = 1;
                showInputMoney();
                break;
            case R.id.money_tiaozan:
                moneyType = 2;
                showInputMoney();
                break;
            case R.id.time_tiaozan:
            case R.id.time_hongbao:
                // The same branch serves both hour fields; moneyType tells the option listener
                // which field to update.
                moneyType = v.getId() == R.id.time_tiaozan ? 2 : 1;
                // The picker starts on the current hour unless a stored time containing ":"
                // exists. For example, "21:00" makes the starting index 21.
                int current = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // The hongbao time comes from the presenter, but the tiaozan time is read from the
                // text view. refreshView fills that view with at most two characters.
                String time = moneyType == 1 ? presenterCreateCircle.getPickHongBaoTime() : time_tiaozan.getText().toString();
                if (!TextUtils.isEmpty(time) && time.contains(":")) {
                    String[] times = time.split(":");
                    if (times != null && times.length > 1) {
                        String hourText = times[0];
                        current = NumberUtils.getSafeInt(hourText);
                    }
                }
                // Rebuilds the 24 hour options. Both branches add unpadded text, so index i holds
                // the string of i, and the selected index equals the hour number.
                dataSelectList.clear();
                for (int i = 0; i < 24; i++) {
                    if (i < 10) {
                        dataSelectList.add("" + i);
                    } else {
                        dataSelectList.add("" + i);
                    }
                }
                showSelect(current, getString(R.string.send_circle_time));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Without a tag, back behaves normally. With a tag, the user must create the circle first.
        if (TextUtils.isEmpty(tag)) {
            super.onBackPressed();
        } else {
            fromGuide();
        }
    }

    private void fromGuide() {
        // Shows a message that disappears after three seconds instead of leaving the screen.
        show3SecondDimiss("为了保证你的用户体验，请创建属于你的第一个圈子");
    }

    private void choseCirciePic() {
        // Single compressed image. The picker returns under REQUEST_CODE_PICK_IMAGE, and that
        // result is then sent to the cropper.
        ImagePicker.create()
                .maxCount(1)
                .showImage(true)
                .showVideo(false)
                .autoCompress(true)
                .start(ActivityCreateCircle.this, REQUEST_CODE_PICK_IMAGE);
    }

    private void handleCreateOrUpdateCircle() {
        String name = txt_party_name.getText().toString().trim();
        String say = text_create_party_say.getText().toString().trim();
        // An empty name stops submission: it focuses the field, opens the keyboard and shows a
        // toast.
        if (TextUtils.isEmpty(name)) {
            txt_party_name.requestFocus();
            KeyBoardUtils.showKeyboard(txt_party_name, this);
            showToast(getString(R.string.please_input_circle_name));
            return;
        }
        // An empty remark is replaced by the nickname text shown as the hint, so a remark is
        // always sent.
        if (TextUtils.isEmpty(say)) {
            say = getString(R.string.you_input_circle_name, ConfigInfo.getInstance().getUserInfo().nickname);
        }
        // The hongbao hour and then the hongbao amount must be set. The tiaozan values are not
        // checked here.
        if (!presenterCreateCircle.hasPickHongBaoTime()) {
            showToast(getString(R.string.please_input_circle_red_time));
            return;
        }
        if (!presenterCreateCircle.hasSetHongBaoMoney()) {
            showToast(getString(R.string.please_input_circle_red_money));
            return;
        }
        presenterCreateCircle.setCircleName(name);
        presenterCreateCircle.setCircleReamrk(say);
        // A copy, so the guide-flow users added below never appear in the on-screen list. The copy
        // still contains the "add" placeholder.
        List<ItemJoinParty> submitList = new ArrayList<>(dataUserList);
        if(toolMainUser!=null){
            // Adds at most the first ten entries of mainList as they stand at this moment. For
            // example, 4 entries adds 4, 15 adds 10, and an empty list adds none.
            for(int i=0;i<10;i++){
                if(i<toolMainUser.mainList.size()){
                    ItemJoinParty itemJoinParty=new ItemJoinParty();
                    itemJoinParty.invitee_id=toolMainUser.mainList.get(i).id;
                    itemJoinParty.inviter_nickname=toolMainUser.mainList.get(i).nickname;
                    itemJoinParty.inviter_avatar=toolMainUser.mainList.get(i).avatar;
                    submitList.add(itemJoinParty);
                }
            }
        }
        presenterCreateCircle.setCircleUser(submitList);
        // The progress dialog is closed by commitResult, which runs after a failed upload and in
        // both outcomes of the commit.
        showProgressDialog();
        // A cover chosen through the cropper is uploaded again here, and the returned id becomes
        // the presenter's cover before commitCit runs. Without a local cover, the commit goes
        // ahead directly.
        if (!TextUtils.isEmpty(coverPicPath)) {
            File file = new File(coverPicPath);
            PackUpImageUp packUpImageUp = new PackUpImageUp();
            packUpImageUp.file = file;
            packUpImageUp.start(new PackUpImageDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown pDown) {
                    // On a failed upload, the error text goes to commitResult, which closes the
                    // progress dialog and shows the text for three seconds.
                    if (!pDown.reqSucc) {
                        commitResult(false, pDown.errStr);
                        return;
                    }
                    PackUpImageDown down = (PackUpImageDown) pDown;
                    presenterCreateCircle.setCoverCircle(down.id);
                    presenterCreateCircle.commitCit();
                }
            });
        } else {
            presenterCreateCircle.commitCit();
        }
    }

    /***
     * 设置封面的路径
     */
    public String coverPicPath = "";
    /**
     * Selects the target of the money dialog and the hour picker: 1 for hongbao, 2 for tiaozan.
     * Each click path sets it before opening either one.
     */
    private int moneyType = 1;

    private void showInputMoney() {
        // The dialog opens pre-filled with the amount already stored in the presenter for the
        // current target.
        String c_money = moneyType == 1 ? presenterCreateCircle.getPickHongBaoMoney() : presenterCreateCircle.getPickFightMoney();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_input_money, null);
        final EditText input_money = dialogView.findViewById(R.id.input_money);
        input_money.setHint(getString(R.string.input_money_min, limitMoney));
        input_money.setText(c_money);
        input_money.requestFocus();
        KeyBoardUtils.showKeyboard(input_money, this);
        new AlertDialogFragment.Builder(this)
                .setView(dialogView)
                .setTitle(moneyType == 1 ? R.string.dialog_title_circle_redpacket_money : R.string.dialog_title_circle_fight_money, R.color.txtYellow)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    String content;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input and amounts below limitMoney keep the keyboard up and show a
                        // toast. For example, "15" is rejected and "30" is accepted. Only an
                        // accepted amount is stored and calls dismiss.
                        content = input_money.getText().toString().trim();
                        if (!TextUtils.isEmpty(content)) {
                            int money = NumberUtils.getSafeInt(content);
                            if (money < limitMoney) {
                                showToast(moneyType == 1 ? getString(R.string.circle_date_monye_limit, limitMoney) : getString(R.string.circle_date_fight_monye_limit, limitMoney));
                                input_money.requestFocus();
                                KeyBoardUtils.showKeyboard(input_money, ActivityCreateCircle.this);
                            } else {
                                input_money.clearFocus();
                                KeyBoardUtils.hideKeyboard(input_money, ActivityCreateCircle.this);
                                if (moneyType == 1) {
                                    // The view shows the amount formatted by ToolSys.changeMoney,
                                    // while the presenter receives the raw typed text.
                                    money_hongbao.setText("¥ " + ToolSys.changeMoney(content));
                                    money_hongbao.setTextColor(getResources().getColor(R.color.txtYellow));
                                    presenterCreateCircle.setMoneyHongbao(content);
                                } else {
                                    money_tiaozan.setText("¥ " + ToolSys.changeMoney(content));
                                    money_tiaozan.setTextColor(getResources().getColor(R.color.txtYellow));
                                    presenterCreateCircle.setMoneyTiaozan(content);
                                }
                                dialog.dismiss();
                            }
                        } else {
                            showToast(getString(R.string.input_money_min, limitMoney));
                            input_money.requestFocus();
                            KeyBoardUtils.showKeyboard(input_money, ActivityCreateCircle.this);
                        }
                    }
                }).show(getSupportFragmentManager(), "show_input_money");
    }


    private TextWatcher mNameWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Shows the trimmed length against 10, for example "(3/10)". It only displays the
            // count and does not limit typing.
            txt_party_name_count.setText(String.format("(%d/10)", s.toString().trim().length()));
        }
    };
    private TextWatcher mPartySayWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Same counter for the remark, shown against 140.
            txt_pary_say_count.setText(String.format("(%d/140)", s.toString().trim().length()));
        }
    };

    /**
     * Rebuilt on every showSelect call, so each picker shows the current dataSelectList.
     */
    private OptionsPickerViewSingleSure pvOptions;
    /**
     * Cover options shown in the pager. The list is shared with coverAdapter, and its order
     * matches the page positions.
     */
    public List<ItemPartyType> dataListType = new ArrayList<>();

    PickMoneyBottomDialog diaog = new PickMoneyBottomDialog();

    /**
     * Minimum whole amount accepted by the money dialog for both hongbao and tiaozan; it also
     * appears in the hint and the error toasts.
     */
    private int limitMoney = 20;
    /**
     * Hour labels "0" to "23", rebuilt in onClick before each picker opens. The picked index is
     * looked up in this list.
     */
    private List<String> dataSelectList = new ArrayList<>();
    /**
     * Writes the chosen hour label to the field picked by moneyType and stores the same label in
     * the presenter.
     */
    private OptionsPickerViewSingleSure.OnOptionsSelectListener listenerSlect = new OptionsPickerViewSingleSure.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            String time = dataSelectList.get(options1);
            if (moneyType == 1) {
                time_hongbao.setText(time);
                time_hongbao.setTextColor(getResources().getColor(R.color.txtYellow));
                presenterCreateCircle.setHongBaoTime(time);
            } else if (moneyType == 2) {
                time_tiaozan.setText(time);
                time_tiaozan.setTextColor(getResources().getColor(R.color.txtYellow));
                presenterCreateCircle.setTiaozanTime(time);
            }

        }
    };

    public void showSelect(int begainIndex, String title) {
        // Hides the soft keyboard first so it does not cover the bottom picker.
        hitSoftInputTouchOutEdt();
        // Single-column picker that starts on begainIndex; the two trailing selection indexes have
        // no matching columns here.
        pvOptions = new OptionsPickerViewSingleSure.Builder(this, listenerSlect)
                .setSubmitText(getString(R.string.sure))
                .setSubCalSize(18)
                .setTitleText(title)
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setBgColor(0xff232a38)//滚轮背景颜色
                .setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.textWhile))
                .setLinkage(true)//设置是否连动
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(begainIndex, 1, 1)  //设置默认选中项
                .setLineSpacingMultiplier(2.0f)
                .setTypeface(ToolTextView.getInstance().getHanseriBold())
                .setOutSideCancelable(true)//点击外部dismiss
                .build();
        pvOptions.setPicker(dataSelectList);
        pvOptions.show();
    }

    /**
     * Ends a submission. On success, result is used as the circle id, so "123" opens the group
     * chat "c_123". On failure, result is the message shown for three seconds.
     */
    public void commitResult(boolean isOk, String result) {
        dimissProgress();
        if (isOk) {
            // Saves the "create_circle" flag as "1", writing it only when it is not already "1".
            if (!DBConfigInstance.getInstance().getConfig("create_circle").equals("1")) {
                DBConfigInstance.getInstance().saveConfig("create_circle", "1");
            }
            // Both branches give the previous count plus one, so 0 becomes 1 and 3 becomes 4.
            if (ConfigInfo.getInstance().getUserInfo().community_num == 0) {
                ConfigInfo.getInstance().getUserInfo().community_num = 1;
            } else {
                ConfigInfo.getInstance().getUserInfo().community_num++;
            }
            ActivityChatNew.toChatGroup(this, "c_" + result, txt_party_name.getText().toString().trim());
            // RESULT_OK informs any screen that launched this one through toCircleResult. The
            // event then asks listeners to refresh the profile.
            setResult(RESULT_OK);
            EventHelper.postEvent(new EventRefreshSelfProfile(0));
            finish();
        } else {
            show3SecondDimiss(result);
        }
    }

    /**
     * Fills the edit form from a fetched circle and rebuilds the invitee list.
     */
    public void refreshView(PackCircleDetailDown down) {
        dataUserList.clear();
        presenterCreateCircle.setCoverCircle(down.cover);
        // Hongbao times shorter than two characters are shown as they are. Longer ones keep the
        // first two characters without a leading zero: "08:00" shows "8" and "21:00" shows "21",
        // matching the unpadded picker labels.
        if (TextUtils.isEmpty(down.redbag_time) || down.redbag_time.length() < 2) {
            time_hongbao.setText(down.redbag_time);
        } else {
            String time = down.redbag_time.substring(0, 2);
            if (time.startsWith("0")) {
                time_hongbao.setText(time.substring(1, 2));
            } else {
                time_hongbao.setText(time);
            }
        }
        time_hongbao.setTextColor(getResources().getColor(R.color.txtYellow));
        // Tiaozan times of up to two characters are shown as they are. Longer ones keep their
        // first two characters with any leading zero: "08:00" shows "08". The presenter still
        // receives the full string.
        if (TextUtils.isEmpty(down.fight_time) || down.fight_time.length() <= 2) {
            time_tiaozan.setText(down.fight_time);
        } else {
            time_tiaozan.setText(down.fight_time.substring(0, 2));
        }
        time_tiaozan.setTextColor(getResources().getColor(R.color.txtYellow));
        presenterCreateCircle.setTiaozanTime(down.fight_time);
        txt_party_name.setText(down.title);
        text_create_party_say.setText(down.remark);
        // The hongbao amount goes through ToolSys.changeMoney, while the tiaozan amount is
        // inserted as it arrives.
        money_hongbao.setText(getString(R.string.money_txt2, ToolSys.changeMoney(down.redbag_money)));
        money_hongbao.setTextColor(getResources().getColor(R.color.txtYellow));
        money_tiaozan.setText(getString(R.string.money_txt2, down.fight_money));
        money_tiaozan.setTextColor(getResources().getColor(R.color.txtYellow));
        ImageDisplay.displayBigImage(userImageTop, down.cover_url);
        dataUserList.clear();
        // Only members whose status is "1" are listed. The "add" placeholder is then appended last
        // again.
        for (int i = 0; i < down.userList.size(); i++) {
            if (down.userList.get(i).status.equals("1")) {
                dataUserList.add(down.userList.get(i));
            }
        }
        ItemJoinParty add = new ItemJoinParty();
        add.avatar = "add";
        dataUserList.add(add);
        adapterInvitationUser.notifyDataSetChanged();
    }

    private List<ItemJoinParty> dataUserList = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned invite selection replaces every current invitee, including those loaded by
        // refreshView, with the users held by ToolInvitationUser. The "add" placeholder is then
        // appended again.
        if (requestCode == REQUEST_CODE_INVITE_USER && resultCode == RESULT_OK) {
            dataUserList.clear();
            List<WDUserInfo> selectList = ToolInvitationUser.getInstatce().getSelectList();
            for (int i = 0; i < selectList.size(); i++) {
                ItemJoinParty itemJoinParty = new ItemJoinParty();
                itemJoinParty.avatar = selectList.get(i).avatar;
                itemJoinParty.customer_id = selectList.get(i).user_id;
                itemJoinParty.invitee_id = selectList.get(i).user_id;
                itemJoinParty.nickname = selectList.get(i).username;
                dataUserList.add(itemJoinParty);
            }
            ItemJoinParty add = new ItemJoinParty();
            add.avatar = "add";
            dataUserList.add(add);
            adapterInvitationUser.notifyDataSetChanged();
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            PackGetUserInfoUp getUserInfo = new PackGetUserInfoUp();
            getUserInfo.start(new PackGetUserInfoDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown pDwon) {

                }
            });
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            // Each returned image is sent to a square crop capped at 512 (at most one, given
            // maxCount(1)). The compressed file is used when one exists. The crop comes back under
            // REQUEST_CODE_CROP.
            if (data != null) {
                ArrayList<ImageBean> selectedImages = data.getParcelableArrayListExtra("key_images");
                if (selectedImages != null && selectedImages.size() > 0) {
                    for (ImageBean image : selectedImages) {
                        if (image.isHasCompressed()) {
                            ImageCropper.create(image.getCompressPath())
                                    .setRatio(1.0f)
                                    .setMaxOutPutSize(512)
                                    .startCrop(this, REQUEST_CODE_CROP);
                        } else {
                            ImageCropper.create(image.getPath())
                                    .setRatio(1.0f)
                                    .setMaxOutPutSize(512)
                                    .startCrop(this, REQUEST_CODE_CROP);
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP && data != null) {
            final String coverPath = data.getStringExtra("key_image");
            if (coverPath != null) {
                showProgressDialog();
                // Uploads the cropped file with 500 by 500 set as its size. The progress dialog is
                // closed in the callback, whether the upload succeeds or fails.
                final PackUpImageUp packUpImageUp = new PackUpImageUp();
                File file = new File(coverPath);
                packUpImageUp.file = file;
                packUpImageUp.width=500;
                packUpImageUp.height=500;
                packUpImageUp.start(new PackUpImageDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown pDwon) {
                        dimissProgress();
                        if (pDwon.reqSucc) {
                            // View and list changes are posted to the UI thread because the upload
                            // listener may run elsewhere.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PackUpImageDown packUpImageDown = (PackUpImageDown) pDwon;
                                    coverPicPath = coverPath;
                                    // The new cover entry holds the local path for display and the
                                    // server id for the commit. It also becomes the presenter's
                                    // cover right away.
                                    ItemPartyType itemPartyType = new ItemPartyType();
                                    itemPartyType.cover = coverPicPath;
                                    itemPartyType.id = packUpImageDown.id;
                                    presenterCreateCircle.setCaver(itemPartyType.id);
                                    dataListType.add(itemPartyType);
                                    coverAdapter.notifyDataSetChanged();
                                    // After the append the list is never empty. The pager jumps to
                                    // the new last page, and the indicator is rebuilt to that
                                    // count and points at it.
                                    if (dataListType.size() > 0) {
                                        viewPagerType.setCurrentItem(dataListType.size() - 1);
                                        leadpoint.initPoint(dataListType.size());
                                        leadpoint.setPointSelect(dataListType.size() - 1);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Request code for the cropper result, which is handled separately from the picker result.
     */
    private int REQUEST_CODE_CROP = 234;

    /***
     * 设置封面
     */
    public void setDefCover(List<ItemPartyType> list) {
        // An empty list is ignored and the current covers stay. Otherwise the covers are replaced,
        // the indicator is reset to the first page, and the first cover's id becomes the
        // presenter's cover.
        if (list.size() > 0) {
            dataListType.clear();
            dataListType.addAll(list);
            coverAdapter.notifyDataSetChanged();
            leadpoint.initPoint(dataListType.size());
            leadpoint.setPointSelect(0);
            presenterCreateCircle.setCaver(dataListType.get(0).id);
        }
    }
}
