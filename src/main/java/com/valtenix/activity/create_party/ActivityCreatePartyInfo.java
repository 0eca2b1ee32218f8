/*
 * Runs the form screen for creating a party, or for editing one when the launching intent carries
 * a non-empty "id" extra. onCreate binds the views first, then initData, then initEvent. initData
 * creates the PresenterCreateParty that receives every field value, and it either fills the form
 * from the presenter's PackPartyCreateUp or asks the presenter for the existing party. Listeners
 * are attached only after that. Pickers, dialogs and activity results each write their choice to a
 * view and to the presenter. The submit button validates through the presenter before calling
 * creatParty, and results come back through the UiCreateParty callbacks getInfoResult and
 * createPartyFinish.
 */
package com.valtenix.activity.create_party;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerViewSingleSure;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImageCropper;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.map.ActivityPickMapPlace;
import com.valtenix.model.LocationInfo;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.event.EventRefreshSelfProfile;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_create.PackPartyCreateUp;
import com.valtenix.util_pack.pack_http.party_detail.PackPartyDetailDown;
import com.valtenix.util_pack.pack_http.party_type.ItemPartyType;
import com.valtenix.util_pack.pack_http.party_type.PackPartyTypeDown;
import com.valtenix.util_pack.pack_http.party_type.PackPartyTypeUp;
import com.valtenix.util_pack.pack_http.up_image.PackUpImageDown;
import com.valtenix.util_pack.pack_http.up_image.PackUpImageUp;
import com.valtenix.util_pack.rongyun.act_roof_chat.ActivityChatNew;
import com.valtenix.util_pack.system.EditTextHelper;
import com.valtenix.util_pack.system.NumberUtils;
import com.valtenix.util_pack.system.SoftKeyBoardListener;
import com.valtenix.util_pack.system.ToolData;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.LeadPoint;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener so one onClick switch serves most taps. Implements UiCreateParty
 * so the presenter can hand back loaded party details and the create result.
 */
public class ActivityCreatePartyInfo extends ActivitySubSliFinishBase implements View.OnClickListener, UiCreateParty {
    private RelativeLayout cerate_party_type;
    private TextView txt_party_type;
    private TextView txt_party_theme_count;
    private ViewPager viewPagerType;
    private ImageView bgImageViewTop;
    private LinearLayout create_party_location;
    private LinearLayout create_party_money;
    private EditText txt_party_name;
    private Button next_party_btn;
    private EditText text_create_party_say;
    private TextView limit_time;
    private TextView txt_create_party_location;
    private TextView txt_create_money;
    private TextView inputUserNumb;
    private RelativeLayout create_party_hight;
    private CheckBox locatin_mianfei_jipiao;
    private CheckBox create_party_hotel;
    private CheckBox create_party_only_girl;
    private ScrollView scrollView;
    private TextView txt_user_hight;
    private ImageView titleBg;
    private ImageView btn_back_detail;
    private RelativeLayout create_party_user_set;
    private RelativeLayout create_party_alcohol;
    private RelativeLayout create_party_theme;
    private TextView txt_create_alcohol;
    private TextView text_create_user_set;
    private TextView selectTime;
    private TextView tv_change_bg;
    private PackPartyTypeDown partyDown;
    private String partyId;
    private PresenterCreateParty presenterCreateParty;
    private AdatperPartyType typeAdapter;
    private LeadPoint leadpoint;
    /**
     * Starts true, is set true again on every edit of the name field, and is set false by every
     * onClick. When it is true at the moment the keyboard hides, the name confirmation dialog is
     * shown once and the flag is cleared.
     */
    private boolean isEdtname =true;
    /**
     * Stays false until the user confirms the location notice dialog. After that, a tap on the
     * location text opens the map picker directly instead of showing the notice again.
     */
    private boolean clickPosition = false;//是否可以快速选择地址
    /**
     * Holds the latest text-input dialog from clickInputLayout, so rootViewChange can dismiss it
     * when the keyboard appears.
     */
    private InputCommentDialog dialog;
    /**
     * Backs the type ViewPager and its adapter. In create mode, index 0 is a placeholder with id
     * "-100". In edit mode it holds at most the party's own type. The crop upload rewrites the
     * cover of each entry in place.
     */
    public List<ItemPartyType> dataListType = new ArrayList<>();
    /**
     * Index of the pager page currently shown. onPageSelected updates it, getInfoResult resets it
     * to 0, and submit uses it to pick both the type and the title in the generated remark.
     */
    private int typeClickPos = 0;
    /**
     * Request code for the map place picker; onActivityResult matches it to handle the chosen
     * location.
     */
    private int toSelecePostion = 323;//选择位置
    /**
     * The order matters: initData runs before initEvent. As a result, the setChecked and setText
     * calls made while filling a new-party form reach neither the checkbox listeners nor the text
     * watchers.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hitTitleBar();
        setContentView(R.layout.activity_create_party);
        initView();
        initData();
        initEvent();
    }

    /**
     * When the keyboard shows, any open input dialog from clickInputLayout is dismissed. A
     * keyboard hide leaves it alone.
     */
    @Override
    protected void rootViewChange(boolean isShowKeyboard) {
        super.rootViewChange(isShowKeyboard);
        if(isShowKeyboard){
            if(dialog!=null &&dialog.isShowing()){
                dialog.dismiss();
            }

        }
    }

    private void initData() {
        // A non-empty id selects edit mode; an empty or absent one selects create mode.
        partyId = getIntent().getStringExtra("id");
        int tag = getIntent().getIntExtra("tag",0);
        presenterCreateParty = new PresenterCreateParty(this, this);
        // In edit mode the party details arrive later in getInfoResult. The member count and name
        // are locked, and the count is grayed so it reads as fixed.
        if (!TextUtils.isEmpty(partyId)) {
            presenterCreateParty.setPartyId(partyId);
            presenterCreateParty.getPartyInfo();
            next_party_btn.setText(getString(R.string.change));
            next_party_btn.setIncludeFontPadding(false);
            inputUserNumb.setEnabled(false);
            txt_party_name.setEnabled(false);
            inputUserNumb.setTextColor(getResources().getColor(R.color.txtGray));
        } else {
            // In create mode the form is filled from the presenter's create info, and only this
            // mode shows the change-background control.
            next_party_btn.setText(getString(R.string.create));
            next_party_btn.setIncludeFontPadding(false);
            setCreateDefInfo(presenterCreateParty.getCreatePartyInfo());
            tv_change_bg.setVisibility(View.VISIBLE);
        }
        // The type list is loaded here only for a new party. In edit mode it is loaded from
        // getInfoResult, so that only the party's own type is kept.
        if (TextUtils.isEmpty(partyId)) {
            new PackPartyTypeUp().start(new PackPartyTypeDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown httpDown) {
                    partyDown = (PackPartyTypeDown) httpDown;
                    // On a failed request nothing changes, and the pager keeps no adapter.
                    if (partyDown.reqSucc) {
                        dataListType.clear();
                        // The placeholder goes first, so the pager opens on it. While it is
                        // selected, submit shows the type prompt instead of setting a type. With 5
                        // server types the list has 6 pages and 6 indicator dots, and dot 0 is
                        // selected.
                        ItemPartyType more = new ItemPartyType();
                        more.id = "-100";
                        more.cover = "";
                        dataListType.add(more);
                        dataListType.addAll(partyDown.dataList);
                        typeAdapter = new AdatperPartyType(ActivityCreatePartyInfo.this, dataListType);
                        viewPagerType.setAdapter(typeAdapter);
                        leadpoint.initPoint(dataListType.size());
                        leadpoint.setPointSelect(0);
                    }
                }
            });
        }
    }

    /**
     * Shows a confirmation quoting the trimmed name, but only when the name is non-empty. The
     * listener ignores which button was pressed and simply hides the dialog; a tap outside also
     * closes it.
     */
    public void showWithName(){
        String name= txt_party_name.getText().toString().trim();
        if(!TextUtils.isEmpty(name)) {
            showDialogBtn("", getString(R.string.paryt_show_title,name), getString(R.string.change),getString(R.string.fine),new DialogListener() {
                @Override
                public void click(String text) {
                    hitDialog();
                }
            });
            canOutSizeDimiss(true);
        }
    }
    /**
     * Needs API 23 because View.setOnScrollChangeListener exists only from Android M.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initEvent() {
        tv_change_bg.setOnClickListener(this);
        txt_create_party_location.setOnClickListener(this);
        inputUserNumb.setOnClickListener(this);
        txt_party_name.setOnClickListener(this);
        txt_create_money.setOnClickListener(this);
        // Keeps typeClickPos and the dot indicator in step with the page the user swipes to.
        viewPagerType.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                typeClickPos = position;
                leadpoint.setPointSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fades the title background in with scrolling: alpha equals scrollY divided by
                // 100. It is transparent at 0, half visible at 50 and opaque at 100.
                titleBg.setAlpha(scrollY / 100.0F);
            }
        });
        // Each checkbox forwards its state to the presenter. Because these listeners are attached
        // after initData, the initial setChecked calls in create mode do not reach them.
        locatin_mianfei_jipiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenterCreateParty.setAirplane(isChecked);
            }
        });
        create_party_hotel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenterCreateParty.setHotel(isChecked);
            }
        });
        create_party_only_girl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenterCreateParty.setOnlyGirl(isChecked);
            }
        });
        txt_create_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recolors the amount as it changes. Commas are stripped before parsing, so
                // "1,500" becomes 1500. The check applies only when ConfigInfo's user has sex
                // equal to 1: below PresenterCreateParty.limit the text turns red, otherwise
                // yellow. Text that fails to parse is caught and leaves the color unchanged.
                if(s.length() > 0){
                    try {
                        int monet = Integer.parseInt(s.toString().replace(",", ""));
                       if( ConfigInfo.getInstance().getUserInfo().sex ==  1){
                            if(monet < PresenterCreateParty.limit){
                                txt_create_money.setTextColor(getResources().getColor(R.color.red_txt));
                            }else{
                                txt_create_money.setTextColor(getResources().getColor(R.color.txtYellow));
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        txt_party_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                try {
                    // Counts the name in halves of its GB2312 byte length, using integer division.
                    // A Chinese character takes 2 bytes and counts 1, while an ASCII character
                    // takes 1 byte. So "聚会ab" is 6 bytes and shows "(3/10)", and a single "a"
                    // shows "(0/10)". Editing also re-arms isEdtname.
                    isEdtname =true;
                    byte[] b = name.getBytes("gb2312");
                    txt_party_theme_count.setText("(" + b.length / 2 + "/10)");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //点击发布请求
        next_party_btn.setOnClickListener(this);
        cerate_party_type.setOnClickListener(this);
        create_party_location.setOnClickListener(this);
        selectTime.setOnClickListener(this);
        limit_time.setOnClickListener(this);
        inputUserNumb.setOnClickListener(this);
        create_party_money.setOnClickListener(this);
        create_party_hight.setOnClickListener(this);
        create_party_user_set.setOnClickListener(this);
        create_party_alcohol.setOnClickListener(this);
        create_party_theme.setOnClickListener(this);
        btn_back_detail.setOnClickListener(this);
        // While the keyboard is open the submit button is hidden so it does not ride up over the
        // form, and it returns when the keyboard hides.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if(next_party_btn.getVisibility()==View.VISIBLE){
                    next_party_btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                //软键盘隐藏  刷新按钮
                if(isEdtname){
                    // The flag is cleared before the dialog shows, so later keyboard hides stay
                    // quiet until the name is edited again.
                    isEdtname =false;
                    showWithName();
                }
                if(next_party_btn.getVisibility()==View.GONE){
                    next_party_btn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Binds the views and applies fonts. limit_time is bound to id money_hongbao, which is why the
     * deadline case in onClick switches on that id.
     */
    private void initView() {
        tv_change_bg = findViewById(R.id.tv_change_bg);
        leadpoint = findViewById(R.id.leadpoint);
        viewPagerType = findViewById(R.id.viewPagerType);
        txt_party_theme_count = findViewById(R.id.txt_party_theme_count);
        inputUserNumb = findViewById(R.id.inputUserNumb);
        bgImageViewTop = findViewById(R.id.bgImageViewTop);
        titleBg = findViewById(R.id.titleBg);
        // Starts the title background invisible, matching the alpha the scroll listener gives at
        // scroll position 0.
        titleBg.setAlpha(0);
        btn_back_detail = findViewById(R.id.btn_back_detail);
        scrollView = findViewById(R.id.scrollview);
        text_create_party_say = findViewById(R.id.text_create_party_say);
        selectTime = findViewById(R.id.selectTime);
        limit_time = findViewById(R.id.money_hongbao);
        txt_user_hight = findViewById(R.id.txt_user_hight);
        text_create_user_set = findViewById(R.id.text_create_user_set);
        txt_create_alcohol = findViewById(R.id.txt_create_alcohol);
        txt_create_money = findViewById(R.id.txt_create_money);
        txt_create_party_location = findViewById(R.id.txt_create_party_location);
        txt_party_type = findViewById(R.id.txt_party_type);
        txt_party_name = findViewById(R.id.txt_party_name);
        next_party_btn = findViewById(R.id.next_party_btn);
        cerate_party_type = findViewById(R.id.cerate_party_type);
        create_party_location = findViewById(R.id.create_party_location);
        create_party_money = findViewById(R.id.create_party_money);
        create_party_hight = findViewById(R.id.create_party_hight);
        create_party_user_set = findViewById(R.id.create_party_user_set);
        create_party_alcohol = findViewById(R.id.create_party_alcohol);
        create_party_theme = findViewById(R.id.create_party_theme);
        locatin_mianfei_jipiao = findViewById(R.id.locatin_mianfei_jipiao);
        create_party_hotel = findViewById(R.id.create_party_hotel);
        create_party_only_girl = findViewById(R.id.create_party_only_girl);
        ToolTextView.getInstance().setTextHanserBold(next_party_btn);
        ToolTextView.getInstance().setTextHnaserRegular(txt_party_name);
        ToolTextView.getInstance().setTextHnaserRegular(txt_create_party_location);
        ToolTextView.getInstance().setTextHnaserRegular(text_create_party_say);
        // The description is capped at 140 and the name at 20 through EditTextHelper.limitInput.
        // The name counter is shown out of 10, using the GB2312 half-count from the watcher.
        EditTextHelper.limitInput(text_create_party_say, 140);
        EditTextHelper.limitInput(txt_party_name, 20);
    }

    /**
     * Any tap first clears isEdtname, so a keyboard hide that follows a tap does not pop the name
     * dialog. Several cases set itemClick because the pickers and the input dialog share listeners
     * that branch on it.
     */
    @Override
    public void onClick(View v) {
        isEdtname =false;
        switch (v.getId()) {
            case R.id.btn_back_detail: {
                onBlackButtonClick();
                break;
            }
            // These three cases only record itemClick and open nothing.
            case R.id.cerate_party_user_say: {
                itemClick = INPUTITEM.UserSay;
                break;
            }
            case R.id.create_party_alcohol: {
                itemClick = INPUTITEM.Alcohol;
                break;
            }
            case R.id.create_party_hight: {
                itemClick = INPUTITEM.Hight;
                break;
            }
            // Opens the text input dialog prefilled with the current people setting; its PeopleSet
            // branch writes the result back.
            case R.id.create_party_user_set: {
                itemClick = INPUTITEM.PeopleSet;
                clickInputLayout(text_create_user_set.getText().toString());
                break;
            }
            case R.id.tv_change_bg: {
                choseCirciePic();
                break;
            }
            case R.id.txt_create_party_location: {
                // The first tap shows the notice, whose confirm button opens the map and sets
                // clickPosition. Later taps go straight to the map picker.
                if (!clickPosition) {
                    initShowM();
                } else {
                    ActivityPickMapPlace.goPickPlace(this, toSelecePostion);
                }
                break;
            }
            case R.id.inputUserNumb: {
                itemClick = INPUTITEM.UserNumB;
                // Fills the single picker with "1" through "20", because i runs from 1 while below
                // 21. Position 1 is preselected, so the wheel starts on "2". listenerSlect writes
                // the choice into inputUserNumb.
                dataSelectList.clear();
                for (int i = 1; i<21; i++) {
                    dataSelectList.add(i + "");
                }
                showSelect(1, "人数");
                break;
            }
            case R.id.txt_create_money: {
                LayoutInflater inflater = LayoutInflater.from(this);
                View dialogView = inflater.inflate(R.layout.dialog_input_money, null);
                final EditText input_money = (EditText) dialogView.findViewById(R.id.input_money);
                // When the user's sex equals 1, the field is prefilled with
                // PresenterCreateParty.limit and the hint names it as the minimum. Otherwise it is
                // prefilled with 0.
                if( ConfigInfo.getInstance().getUserInfo().sex ==  1){
                    input_money.setHint("不少于" + PresenterCreateParty.limit+"钻石");
                    input_money.setText(PresenterCreateParty.limit + "");
                }else{
                    input_money.setText(0+"");
                    input_money.setHint("请设定你为本次「聚会」发布的奖金");
                }
                input_money.requestFocus();
                KeyBoardUtils.showKeyboard(input_money, this);
                new AlertDialogFragment.Builder(this)
                        .setView(dialogView)
                        .setTitle(R.string.dialog_title_party_money, R.color.txtYellow)
                        .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty entry does nothing. Otherwise the dialog is dismissed
                                // and the text is parsed with NumberUtils.getSafeInt. If
                                // isCheckMoney(money) returns true, a reset message shows and the
                                // previous amount stays. If not, the amount is displayed through
                                // ToolSys.changeMoney and passed to the presenter as a plain
                                // number string.
                                String str_rechage_mount = input_money.getText().toString().trim();
                                hitSoftWindow();
                                if (!TextUtils.isEmpty(str_rechage_mount)) {
                                    dialog.dismiss();
                                    int money = NumberUtils.getSafeInt(str_rechage_mount);
                                    if(presenterCreateParty.isCheckMoney(money)){
                                        show3SecondDimiss(getString(R.string.reSetMoney));
                                        return;
                                    }
                                    txt_create_money.setTextColor(getResources().getColor(R.color.txtYellow));
                                    txt_create_money.setText(ToolSys.changeMoney(money));
                                    presenterCreateParty.setUserMoney(money + "");
                                    input_money.clearFocus();
                                    KeyBoardUtils.hideKeyboard(input_money,ActivityCreatePartyInfo.this);
                                }
                            }
                        })
                        .setCancelable(true)
                        .show(getSupportFragmentManager(), "show_input_money");
                break;
            }

            case R.id.selectTime: {
                itemClick = INPUTITEM.PartyTime;
                // The range runs from three hours after now to two hours after now moved into next
                // year. From 10:00 now, the start is 13:00 today and the end is 12:00 on the same
                // day next year. That gives a span of 12 months, or 13 month columns, and the last
                // day offers 00:00 through 11:00.
                Calendar startdate = Calendar.getInstance();
                startdate.add(Calendar.HOUR_OF_DAY, 3);
                int nowHour = startdate.get(Calendar.HOUR_OF_DAY);
                Calendar endDate = Calendar.getInstance();
                endDate.add(Calendar.HOUR_OF_DAY, 2);
                int endYear = Calendar.getInstance().get(Calendar.YEAR)+1;
                endDate.set(Calendar.YEAR, endYear);
                getTime(startdate, endDate);
                showSelectThree(0, 0,0, "聚会时间");
                break;
            }
            case R.id.money_hongbao: {
                // A deadline needs a party start first. Its range runs from one hour after now to
                // one hour before the start. With now at 14:00 and the party at 20:00 the same
                // day, togotherMounth offers 15:00 through 19:00.
                long startTime = presenterCreateParty.getStartTime();
                if(startTime<=0){
                    show3SecondDimiss("请先选择聚会时间");
                    return;
                }
                itemClick = INPUTITEM.LastLimtTime;
                Calendar startdate = Calendar.getInstance();
                startdate.add(Calendar.HOUR_OF_DAY, 1);
                Calendar endDate = Calendar.getInstance();
                endDate.setTime(new Date(startTime));
                endDate.add(Calendar.HOUR_OF_DAY, -1);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String startText = format.format(startdate.getTime());
                String endText = format.format(endDate.getTime());
                getTime(startdate, endDate);
                showSelectThree(0, 0,0, "截止时间");
                break;
            }

            case R.id.next_party_btn: {

                ItemPartyType partyType = new ItemPartyType();
                // When the current page is the placeholder, the prompt shows and no type is set,
                // but the checks below still run.
                if(dataListType.size()>0) {
                    partyType = dataListType.get(typeClickPos);

                    if (partyType.id.equals("-100")) {
                        show3SecondDimiss(getString(R.string.input_party_type));
                    } else {
                        presenterCreateParty.setPartyType(partyType);
                    }
                }
                // Name, member count and remark are pushed to the presenter before validation, so
                // the checks see the text as currently typed.
                String strTitle = txt_party_name.getText().toString().trim();
                presenterCreateParty.setPartyName(strTitle);
                String numb = inputUserNumb.getText().toString().trim();
                presenterCreateParty.setEditNumb(numb);
                String remark = text_create_party_say.getText().toString().trim();
                // When a type page exists, an empty description is replaced by a generated one
                // built from the shown party time and the title of the current type page.
                if (TextUtils.isEmpty(remark) && dataListType.size() > 0) {
                    remark =  getString(R.string.party_remark2,selectTime.getText().toString().trim(),dataListType.get(typeClickPos).title);
                }
                presenterCreateParty.setPartySay(remark);
                // The checks run in order: isCheckCreate's message, then checkStartT, then
                // isCheckMoney(). Only when all pass does a progress dialog show and creatParty
                // run. The outcome returns through createPartyFinish, which dismisses the
                // progress.
                String tipStr = presenterCreateParty.isCheckCreate();
                if(TextUtils.isEmpty(tipStr)){
                    if(presenterCreateParty.checkStartT()) {
                        tipStr = presenterCreateParty.isCheckMoney();
                        if(TextUtils.isEmpty(tipStr)){
                            showProgressDialog();
                            presenterCreateParty.creatParty();
                        }else{
                            show3SecondDimiss(tipStr);
                        }

                    }else{
                        show3SecondDimiss("聚会开始时间要晚于当前时间2小时");
                    }
                }else{
                    show3SecondDimiss(tipStr);
                }
                break;
            }
        }
    }

    /**
     * Opens the picker for one image with compression on. The result comes back under
     * REQUEST_CODE_PICK_IMAGE and is sent on to cropping.
     */
    private void choseCirciePic() {
        ImagePicker.create()
                .maxCount(1)
                .showImage(true)
                .showVideo(false)
                .autoCompress(true)
                .start(this, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * Request codes for the background flow: pick, then crop, then upload, all matched in
     * onActivityResult.
     */
    private final int REQUEST_CODE_PICK_IMAGE = 1235;
    private int REQUEST_CODE_CROP = 234;
    private OptionsPickerViewSingleSure pvOptions;

    /**
     * Shows a single-column picker over dataSelectList with the first wheel cyclic, so it wraps
     * around. Callers must fill dataSelectList and set itemClick before calling, because
     * listenerSlect reads both on confirm.
     */
    public void showSelect(int pos, String titleStr) {
        hitSoftInputTouchOutEdt();
        pvOptions = new OptionsPickerViewSingleSure
                .Builder(this, listenerSlect)
                .setSubmitText(getString(R.string.sure))
                .setSubCalSize(18)
                .setTitleText(titleStr)
                .setSubmitColor(Color.BLACK)
                .setBgColor(0xff232a38)
                .setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.textWhile))
                .setLinkage(true)
                .isCenterLabel(false)
                .setCyclic(true, false, false)
                .setSelectOptions(pos, 1, 1)
                .setLineSpacingMultiplier(2.0f)

                .setTypeface(ToolTextView.getInstance().getHanseriBold())
                .setOutSideCancelable(true)
                .build();

        pvOptions.setPicker(dataSelectList);
        pvOptions.show();

    }

    /**
     * Rows of the single-column picker, refilled by each caller before showSelect.
     */
    private List<String> dataSelectList = new ArrayList<>();
    private OptionsPickerViewSingleSure.OnOptionsSelectListener listenerSlect = new OptionsPickerViewSingleSure.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {

            // The Type branch assumes dataSelectList and partyDown.dataList share indexes. It
            // loads the chosen type's cover into the top image and hands the type to the
            // presenter. The PeopleSet branch does nothing here.
            if (itemClick == INPUTITEM.Type) {
                txt_party_type.setText(dataSelectList.get(options1));
                ItemPartyType type = partyDown.dataList.get(options1);
                Glide.with(ActivityCreatePartyInfo.this).load(type.cover).into(bgImageViewTop);
                presenterCreateParty.setPartyType(type);
            } else if (itemClick == INPUTITEM.PeopleSet) {

            } else if (itemClick == INPUTITEM.UserNumB) {
                inputUserNumb.setText("" + dataSelectList.get(options1));
                inputUserNumb.setTextColor(getResources().getColor(R.color.txtYellow));
            }
        }
    };

    private OptionsPickerViewSingleSure pvOptionsThree;
    /**
     * Cascading data for the three-column picker, aligned by index. dataThree1 holds month labels.
     * dataThree2 holds the day labels of each month. dataThree3 holds the hour labels of each day
     * of each month. getTime rebuilds all three before each three-column picker.
     */
    private List<String> dataThree1 = new ArrayList<>();
    private List<List<String>> dataThree2 = new ArrayList<>();
    private List<List<List<String>>> dataThree3 = new ArrayList<>();

    public void showSelectThree(int posLeft, int posCenter,int depthPos, String titleStr) {
        // Subtracts one from the first two positions and clamps them at zero, so callers pass them
        // counted from 1. Every call here passes zeros, which selects the first month and first
        // day. The wheels are not cyclic because each month and day has a different number of
        // rows.
        posLeft = posLeft - 1;
        posCenter = posCenter -1;
        if (posLeft < 0) {
            posLeft = 0;
        }
        if (posCenter <= 0) {
            posCenter = 0;
        }
        hitSoftInputTouchOutEdt();
        pvOptionsThree = new OptionsPickerViewSingleSure
                .Builder(this, listenerThree)
                .setSubmitText(getString(R.string.sure))
                .setSubCalSize(18)
                .setTitleText(titleStr)
                .setSubmitColor(Color.BLACK)
                .setBgColor(0xff232a38)
                .setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.textWhile))
                .setLinkage(true)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(posLeft, posCenter, depthPos)
                .setLineSpacingMultiplier(2.0f)
                .setTypeface(ToolTextView.getInstance().getHanseriBold())
                .setOutSideCancelable(true)
                .build();

        pvOptionsThree.setPicker(dataThree1, dataThree2, dataThree3);
        pvOptionsThree.show();
    }

    private OptionsPickerViewSingleSure.OnOptionsSelectListener listenerThree = new OptionsPickerViewSingleSure.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2,int options3, View v) {
            // Reads the three labels at the chosen indexes. For the party time, the same values go
            // to both setPartyLimitTime and setPartyCutTime. The options1 == 12 flag marks the
            // thirteenth month column, which has the same month number as the first column but
            // falls a year later.
            String monthStr = dataThree1.get(options1);
            String daySte = dataThree2.get(options1).get(option2);
            String hoursStr = dataThree3.get(options1).get(option2).get(options3);
            if (itemClick == INPUTITEM.PartyTime) {
                presenterCreateParty.setPartyLimitTime(monthStr, daySte, hoursStr, options1 == 12);
                presenterCreateParty.setPartyCutTime(monthStr, daySte, hoursStr, options1 == 12);
                selectTime.setText(monthStr+ " " + daySte + "  " + hoursStr);
                selectTime.setTextColor(getResources().getColor(R.color.txtYellow));
            } else if (itemClick == INPUTITEM.LastLimtTime) {
                // The deadline is handed to the presenter before checkLimitStart runs. When the
                // check fails, only the displayed text stays unchanged and a message is shown.
                presenterCreateParty.setPartyLimitTime(monthStr, daySte, hoursStr, options1 == 12);
                if ( presenterCreateParty.checkLimitStart()) {
                    limit_time.setText(monthStr + " " + daySte + "  " + hoursStr);
                    limit_time.setTextColor(getResources().getColor(R.color.txtYellow));
                }else{
                    show3SecondDimiss("报名截止时间要早于聚会时间1小时");
                }
            }
        }
    };
    /**
     * Records which field the shared picker and input listeners should update. Theme is the
     * starting value.
     */
    private enum INPUTITEM {
        PeopleSet,//参与人员设置
        Theme, Alcohol, Hight,
        UserSay, Money, LastLimtTime, PartyTime, Location, Type, UserNumB
    }

    private INPUTITEM itemClick = INPUTITEM.Theme;

    public void clickInputLayout(String defStr) {
        // Each call builds a new dialog with a "(0/6)" counter and the given default text. Every
        // change is routed by the value itemClick has when the change arrives. For Theme, empty
        // text restores the placeholder name in gray and passes the empty string to the presenter.
        dialog = new InputCommentDialog(this, "(0/6)");
        dialog.setDefText(defStr);
        dialog.setTextChangeListener(new InputCommentDialog.TxtChangeListener() {
            @Override
            public void changeAfter(String text) {
                if (itemClick == INPUTITEM.Theme) {
                    if (TextUtils.isEmpty(text)) {
                        txt_party_name.setText(getString(R.string.party_name));
                        txt_party_name.setTextColor(getResources().getColor(R.color.textGray));
                    } else {
                        txt_party_name.setText(text);
                        txt_party_name.setTextColor(getResources().getColor(R.color.txtYellow));
                    }
                    presenterCreateParty.setPartyName(text);
                } else if (itemClick == INPUTITEM.UserSay) {
                    text_create_party_say.setText(text);
                    presenterCreateParty.setPartySay(text);
                } else if (itemClick == INPUTITEM.PeopleSet) {
                    text_create_user_set.setText(text);
                    presenterCreateParty.setPartyPeopleSet(text);
                }
            }
        });
        dialog.show();

    }

    @Override
    public void createPartyFinish(boolean success, String msg) {
        dimissProgress();
        // On success, msg is used as the group id: the group chat "m_" + msg opens, titled with
        // the trimmed name. The screen then returns RESULT_OK, posts a profile refresh and
        // finishes. On failure, a msg starting with "-9" opens the showEmptyMoney dialog; any
        // other msg is shown as text.
        if (success) {
            ActivityChatNew.toChatGroup(this, "m_" + msg,txt_party_name.getText().toString().trim());
            setResult(RESULT_OK);
            EventHelper.postEvent(new EventRefreshSelfProfile(0));
            finish();
        }else{
            if(msg.startsWith("-9")){
                showEmptyMoney();
            }else {
                show3SecondDimiss(msg);
            }
        }
    }

    //回显创建界面所需的信息
    public void setCreateDefInfo(PackPartyCreateUp upInfo) {
        // A flag of "0" unchecks its box and any other value checks it. This runs from initData
        // before the listeners exist, so the presenter setters are not called here.
        if (upInfo.if_ticket.equals("0")) {
            locatin_mianfei_jipiao.setChecked(false);
        } else {
            locatin_mianfei_jipiao.setChecked(true);
        }
        if (upInfo.if_hotel.equals("0")) {
            create_party_hotel.setChecked(false);
        } else {
            create_party_hotel.setChecked(true);
        }
        if (upInfo.if_girl.equals("0")) {
            create_party_only_girl.setChecked(false);
        } else {
            create_party_only_girl.setChecked(true);
        }
        // Times are parsed from "yyyy-MM-dd HH:mm:ss" and shown as month, day, hour and minute. A
        // parse failure in the end time is caught and also skips the start time, because both
        // share one try block.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat mm = new SimpleDateFormat("MM月dd日 HH:mm");
            if (!TextUtils.isEmpty(upInfo.end_time)) {
                Date endTime = format.parse(upInfo.end_time);
                limit_time.setText(mm.format(endTime));
                limit_time.setTextColor(getResources().getColor(R.color.txtYellow));
            }
            if (!TextUtils.isEmpty(upInfo.start_time)) {
                Date startTime =  format.parse(upInfo.start_time);
                selectTime.setText(mm.format(startTime));
                selectTime.setTextColor(getResources().getColor(R.color.txtYellow));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The counter here uses String.length rather than the watcher's GB2312 half-count, because
        // the watcher is not attached yet. "abcd" shows "(4/10)" here but "(2/10)" after the next
        // edit.
        txt_party_name.setText("" + upInfo.title);
        txt_party_name.setTextColor(getResources().getColor(R.color.txtYellow));
        if(!TextUtils.isEmpty(upInfo.title)) {
            txt_party_theme_count.setText("(" + upInfo.title.length() + "/10)");
        }else{
            txt_party_theme_count.setText("(0/10)");
        }
        inputUserNumb.setText("" + upInfo.need_num);
        if(TextUtils.isEmpty(upInfo.address)) {
            txt_create_party_location.setText(getString(R.string.please_input));
            txt_create_party_location.setTextColor(getResources().getColor(R.color.textGray));
        }else{
            txt_create_party_location.setText(upInfo.address);
            txt_create_party_location.setTextColor(getResources().getColor(R.color.txtYellow));
        }
        // The amount is formatted with ToolSys.changeMoney. The money watcher strips commas from
        // such text whenever it later parses it.
        txt_create_money.setText(ToolSys.changeMoney(upInfo.money));
        txt_create_money.setTextColor(getResources().getColor(R.color.txtYellow));
        text_create_party_say.setText(upInfo.remark);
    }

    @Override
    public void getInfoResult(final PackPartyDetailDown packDown) {
        // Same flag rule as for a new party. When this runs after initEvent has attached the
        // checkbox listeners, each setChecked also passes the flag to the presenter.
        if (packDown.if_ticket.equals("0")) {
            locatin_mianfei_jipiao.setChecked(false);
        } else {
            locatin_mianfei_jipiao.setChecked(true);
        }
        if (packDown.if_hotel.equals("0")) {
            create_party_hotel.setChecked(false);
        } else {
            create_party_hotel.setChecked(true);
        }
        if (packDown.if_girl.equals("0")) {
            create_party_only_girl.setChecked(false);
        } else {
            create_party_only_girl.setChecked(true);
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat mm = new SimpleDateFormat("MM月dd日 HH:mm");
            if (!TextUtils.isEmpty(packDown.end_time)) {
                Date endTime =  format.parse(packDown.end_time);
                limit_time.setText(mm.format(endTime));
                limit_time.setTextColor(getResources().getColor(R.color.txtYellow));
            }
            if (!TextUtils.isEmpty(packDown.start_time)) {
                Date startTime =  format.parse(packDown.start_time);
                selectTime.setText(mm.format(startTime));
                selectTime.setTextColor(getResources().getColor(R.color.txtYellow));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // If the name watcher is attached, it sets the counter and re-arms isEdtname here. The
        // following counter update then replaces its count with the String length. The field is
        // grayed and disabled in edit mode.
        txt_party_name.setText("" + packDown.title);
        txt_party_name.setTextColor(getResources().getColor(R.color.txtGray));
        txt_party_theme_count.setText("(" + packDown.title.length() + "/10)");
        txt_party_name.setEnabled(false);
        text_create_user_set.setText("");
        inputUserNumb.setText("" + packDown.need_num);
        txt_create_party_location.setText(packDown.address);
        // The amount is shown as the server string, without changeMoney formatting.
        txt_create_money.setText(packDown.money);
        txt_create_money.setTextColor(getResources().getColor(R.color.txtYellow));
        txt_create_party_location.setTextColor(getResources().getColor(R.color.txtYellow));
        text_create_party_say.setText(packDown.remark);
        // Fetches the type list and keeps only the entry whose id matches the party's type_id,
        // with its cover replaced by the party cover, as a single page. If nothing matches,
        // dataListType stays as it was and submit skips the type step. typeAdapter is not assigned
        // here.
        new PackPartyTypeUp().start(new PackPartyTypeDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown httpDown) {
                partyDown = (PackPartyTypeDown) httpDown;
                if (partyDown.reqSucc) {
                    for(int i =0;i<partyDown.dataList.size();i++){
                        ItemPartyType type = partyDown.dataList.get(i);
                        if(TextUtils.equals(type.id, packDown.type_id)){
                            type.cover = packDown.cover;
                            dataListType.clear();
                            dataListType.add(type);
                            typeClickPos = 0;
                            viewPagerType.setAdapter(new AdatperPartyType(ActivityCreatePartyInfo.this, dataListType));
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onBlackButtonClick() {
        // Pushes the current field text to the presenter before checkFinish, so the check sees
        // what is on screen.
        String strTitle = txt_party_name.getText().toString().trim();
        presenterCreateParty.setPartyName(strTitle);
        String numb = inputUserNumb.getText().toString().trim();
        presenterCreateParty.setEditNumb(numb);
        String remark = text_create_party_say.getText().toString().trim();
        presenterCreateParty.setPartySay(remark);
        // The discard-or-save prompt appears only for a new party when checkFinish returns true;
        // otherwise the base back behavior runs.
        if(TextUtils.isEmpty(partyId) && presenterCreateParty.checkFinish() ){
            showDialogBtn("", "聚会未创建完成，是否放弃创建？",
                    "不了", "保存", new DialogListener() {
                        @Override
                        public void click(String text) {
                            dialogHit();
                            // The choice is made by comparing the button text with the literal
                            // label "不了", which clears the presenter's info. Any other button
                            // saves it. Both paths finish the activity.
                            if (text.equals("不了")) {
                                presenterCreateParty.cleanPartyInfo();
                            } else {
                                presenterCreateParty.savePackParytUpInfo();
                            }
                            finish();
                        }
                    });
        }else {
            super.onBlackButtonClick();
        }

    }

    /**
     * Builds the cascading month, day and hour lists from start to end. The span counts calendar
     * months: from month 2 of one year to month 2 of the next gives 12, so i runs from 0 to 12 and
     * creates 13 entries. A span of 0 goes to togotherMounth. A negative span runs the loop zero
     * times and leaves all lists empty.
     */
    private void getTime(Calendar start, Calendar end) {
        dataThree1.clear();
        dataThree2.clear();
        dataThree3.clear();
        int startYear = start.get(Calendar.YEAR);
        int startMouth = start.get(Calendar.MONTH);
        int startDay = start.get(Calendar.DAY_OF_MONTH);
        int startHour =  start.get(Calendar.HOUR_OF_DAY);
        int endYear = end.get(Calendar.YEAR);
        int endMouth = end.get(Calendar.MONTH);
        int endDay = end.get(Calendar.DAY_OF_MONTH);
        int endHour =  end.get(Calendar.HOUR_OF_DAY);
        // number of months between start and end
        int monthSpan = (endYear - startYear) * 12 + (endMouth - startMouth);
        if(monthSpan==0){
            //同一个月内
            togotherMounth( start,  startDay,  startHour,  endDay,  endHour);
        }else {
            for (int i = 0; i <= monthSpan; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(start.getTime());
                calendar.add(Calendar.MONTH, i);
                // Calendar.MONTH counts from 0, hence the +1 in the label. At i == 12, the label
                // gets a trailing space so it differs from the i == 0 label, which has the same
                // month number.
                if(i == 12){
                    dataThree1.add((calendar.get(Calendar.MONTH) + 1) + "月 ");
                }else {
                    dataThree1.add((calendar.get(Calendar.MONTH) + 1) + "月");
                }
                List<String> dayOfMoth = new ArrayList<>();
                List<List<String>> hoursList = new ArrayList<>();
                // Number of days in this month, using a month number counted from 1; it bounds the
                // day loop in the first and middle months.
                int dayMap = ToolData.getMonthOfDay(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1));
                if (i == 0) {//第一个月
                    // The first month runs from startDay to its last day. On startDay only hours
                    // from startHour are kept: a startHour of 13 gives 13:00 through 23:00, 11
                    // entries. Hours below 10 are zero-padded, so 9 becomes "09:00".
                    for (int j = startDay; j <= dayMap; j++) {
                        List<String> hours = new ArrayList<>();
                        Calendar hourCalendar = Calendar.getInstance();
                        hourCalendar.setTime(calendar.getTime());
                        hourCalendar.set(Calendar.DAY_OF_MONTH, j);
                        dayOfMoth.add(hourCalendar.get(Calendar.DAY_OF_MONTH) + "日");
                        for (int k = 0; k < 24; k++) {
                            if(j==startDay){
                                if(k>=startHour) {
                                    if (k < 10) {
                                        hours.add("0" + k + ":00");
                                    } else {
                                        hours.add(k + ":00");
                                    }
                                }
                            }else{

                                if (k < 10) {
                                    hours.add("0" + k + ":00");
                                } else {
                                    hours.add(k + ":00");
                                }
                            }
                        }
                        hoursList.add(hours);
                    }
                    dataThree2.add(dayOfMoth);
                    dataThree3.add(hoursList);
                } else {
                    if (i == monthSpan) {//最后一个月
                        // The last month runs from day 1 to endDay. On endDay only hours strictly
                        // below endHour are kept: an endHour of 12 gives 00:00 through 11:00,
                        // while 0 gives that day an empty hour list.
                        for (int j = 1; j <= endDay; j++) {
                            List<String> hours = new ArrayList<>();
                            Calendar hourCalendar = Calendar.getInstance();
                            hourCalendar.setTime(calendar.getTime());
                            hourCalendar.set(Calendar.DAY_OF_MONTH, j);
                            dayOfMoth.add(hourCalendar.get(Calendar.DAY_OF_MONTH) + "日");
                            for (int k = 0; k < 24; k++) {
                                if(j==endDay) {
                                    if (k < endHour) {
                                        if (k < 10) {
                                            hours.add("0" + k + ":00");
                                        } else {
                                            hours.add(k + ":00");
                                        }
                                    }
                                }else{
                                    if (k < 10) {
                                        hours.add("0" + k + ":00");
                                    } else {
                                        hours.add(k + ":00");
                                    }
                                }
                            }
                            hoursList.add(hours);
                        }
                        dataThree2.add(dayOfMoth);
                        dataThree3.add(hoursList);
                    } else {
                        // Months between the first and last offer every day with all 24 hours.
                        for (int j = 1; j <= dayMap; j++) {
                            List<String> hours = new ArrayList<>();
                            Calendar hourCalendar = Calendar.getInstance();
                            hourCalendar.setTime(calendar.getTime());
                            hourCalendar.set(Calendar.DAY_OF_MONTH, j);
                            dayOfMoth.add(hourCalendar.get(Calendar.DAY_OF_MONTH) + "日");
                            for (int k = 0; k < 24; k++) {
                                if (k < 10) {
                                    hours.add("0" + k + ":00");
                                } else {
                                    hours.add(k + ":00");
                                }
                            }
                            hoursList.add(hours);
                        }
                        dataThree2.add(dayOfMoth);
                        dataThree3.add(hoursList);
                    }
                }
            }
        }
    }

    /**
     * Fills the lists when start and end fall in the same month, with one month label and no
     * trailing space.
     */
    private void togotherMounth(Calendar start, int startDay, int startHour, int endDay, int endHour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start.getTime());
        dataThree1.add((calendar.get(Calendar.MONTH) + 1) + "月");
        List<String> dayOfMoth = new ArrayList<>();
        List<List<String>> hoursList = new ArrayList<>();
        // For the same day, k runs from 1 to 24 and is kept when it lies between startHour and
        // endHour inclusive. Start 15 and end 19 gives 15:00 through 19:00, 5 entries. The day
        // label comes from start.
        if(startDay == endDay){
            List<String> hours = new ArrayList<>();
            Calendar hourCalendar = Calendar.getInstance();
            hourCalendar.setTime(calendar.getTime());
            dayOfMoth.add(hourCalendar.get(Calendar.DAY_OF_MONTH) + "日");
            for (int k = 1; k < 25; k++) {
                if(k>=startHour && k<=endHour) {
                    if (k < 10) {
                        hours.add("0" +k+ ":00");
                    } else {
                        hours.add(k+":00");
                    }
                }
            }
            hoursList.add(hours);
            dataThree2.add(dayOfMoth);
            dataThree3.add(hoursList);
        }else{
            // For several days, labels come from start plus j days, and dayMap is the day
            // difference. The first day keeps hours from startHour and the last day keeps hours up
            // to endHour inclusive. Start day 10 at 22 and end day 12 at 1 gives 22:00 and 23:00,
            // then a full day, then 00:00 and 01:00. If endDay is before startDay, the loop does
            // not run.
            int dayMap = endDay-startDay;
            for (int j = 0; j <= dayMap; j++) {

                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(calendar.getTime());
                calendar2.add(Calendar.DAY_OF_MONTH,j);

                dayOfMoth.add(calendar2.get(Calendar.DAY_OF_MONTH) + "日");

                List<String> hours = new ArrayList<>();
                if(j ==0){
                    for (int k = 0; k < 24; k++) {
                        if(k>=startHour) {
                            if (k < 10) {
                                hours.add("0" + k + ":00");
                            } else {
                                hours.add(k + ":00");
                            }
                        }
                    }
                }else if(j == dayMap){
                    for (int k = 0; k < 24; k++) {
                        if(k<=endHour) {
                            if (k < 10) {
                                hours.add("0" + k + ":00");
                            } else {
                                hours.add(k + ":00");
                            }
                        }
                    }
                }else{
                    for (int k = 0; k < 24; k++) {
                        if (k < 10) {
                            hours.add("0" + k + ":00");
                        } else {
                            hours.add(k + ":00");
                        }
                    }
                }
                hoursList.add(hours);
            }
            dataThree2.add(dayOfMoth);
            dataThree3.add(hoursList);
        }
    }

    private TimePickerView.OnTimeSelectListener timeListener = new TimePickerView.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date, View v) {

        }
    };

    /**
     * Would show month, day and hour wheels limited to this year and next. Its selections go to
     * timeListener, whose handler body is empty.
     */
    private void changeTime() {
        hitSoftInputTouchOutEdt();

        Calendar value = Calendar.getInstance();
        int year = value.get(Calendar.YEAR);
        TimePickerView pvCustomTime = new TimePickerView.Builder(this, timeListener)
                .setType(new boolean[]{false, true, true, true, false, false})
                .setCancelText(getResources().getString(R.string.cancel))//取消按钮文字
                .setSubmitText(getString(R.string.sure))//确认按钮文字
                .setContentSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setOutSideCancelable(true)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.GRAY)//取消按钮文字颜色
                .setTextColorCenter(Color.WHITE)//设置选中项的颜色
                .setTextColorOut(0xff838383)
                .setRange(year, year + 1)
                .setLabel("", "", "", "", "", "")
                .build();
        pvCustomTime.show();
    }
    /**
     * Shows the location notice, with a confirm label and a cancel label.
     */
    private void initShowM(){
        shoInfoDialog(getString(R.string.create_party_location_info), "我清楚了", "我再想想");
    }
    /**
     * Fills a custom dialog layout. The message is parsed as HTML, and the scroll area is set to
     * wrap its content so short messages do not leave empty space. The confirm action is attached
     * to the whole button layout, and cancel to its own view.
     */
    public void shoInfoDialog( String msg,String okText,String cancelText){
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialoView = inflater.inflate(R.layout.item_regulations, null);
        TextView text_msg = dialoView.findViewById(R.id.text_dialog_msg);
        TxtHanSerifBold btn_ok = dialoView.findViewById(R.id.text_dialog_btn);
        TxtHanSerifBold btn_cancel = dialoView.findViewById(R.id.text_dialog_cancel);
        LinearLayout btn =  dialoView.findViewById(R.id.dialog_button_layout);
        ScrollView scrollView = dialoView.findViewById(R.id.scrollview_view);
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(params);
        text_msg.setText(Html.fromHtml(msg));
        btn_ok.setText(okText);
        btn_cancel.setText(cancelText);
        setDialogView(dialoView);
        showDialog();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sets clickPosition, so this notice is skipped on later location taps
                // for as long as this activity lives.
                clickPosition = true;
                hitDialog();
                ActivityPickMapPlace.goPickPlace(ActivityCreatePartyInfo.this,toSelecePostion);
            }
        });
        canOutSizeDimiss(true);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
            }
        });
    }

    /**
     * Handles three flows by request code: a map location, an image pick that leads to cropping,
     * and a crop result that leads to upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == toSelecePostion && resultCode == RESULT_OK) {//选择位置信息
            // The thumbnail is decoded only to read its width and height for the upload.
            final LocationInfo infoLocation = data.getParcelableExtra("key_result_data");
            if (infoLocation != null) {
                showProgressDialog();
                File file = new File(infoLocation.getThumbnailPath());
                PackUpImageUp up = new PackUpImageUp();
                up.file = file;
                Bitmap mBitmap = BitmapFactory.decodeFile(infoLocation.getThumbnailPath());
                up.height = mBitmap.getHeight();
                up.width = mBitmap.getWidth();
                // Both outcomes store the location in the presenter: with the uploaded image id on
                // success, or with an empty id and an error message on failure.
                up.start(new PackUpImageDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(PackHttpDown httpDown) {
                        dimissProgress();
                        if (httpDown.reqSucc) {
                            txt_create_party_location.setText(infoLocation.getLocation());
                            txt_create_party_location.setTextColor(getResources().getColor(R.color.txtYellow));
                            PackUpImageDown imageDown = (PackUpImageDown) httpDown;
                            presenterCreateParty.setUserLocation(infoLocation.getLocation(), infoLocation.getLatitude(), infoLocation.getLongitude(), imageDown.id);

                        } else {
                            txt_create_party_location.setText(infoLocation.getLocation());
                            txt_create_party_location.setTextColor(getResources().getColor(R.color.txtYellow));
                            presenterCreateParty.setUserLocation(infoLocation.getLocation(), infoLocation.getLatitude(), infoLocation.getLongitude(), "");
                            show3SecondDimiss(httpDown.errStrCode);
                        }
                    }
                });
            }

        } else if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            // Each picked image goes to a square crop with a maximum output of 512, using the
            // compressed path when one exists. The picker is limited to one image, so one crop
            // starts.
            if (data != null) {
                ArrayList<ImageBean> selectList = data.getParcelableArrayListExtra("key_images");
                if (selectList != null) {
                    if (selectList.size() > 0) {
                        for (ImageBean imageBean : selectList) {
                            if (imageBean.isHasCompressed()) {
                                ImageCropper.create(imageBean.getCompressPath())
                                        .setRatio(1)
                                        .setMaxOutPutSize(512)
                                        .startCrop(this, REQUEST_CODE_CROP);
                            } else {
                                ImageCropper.create(imageBean.getPath())
                                        .setRatio(1)
                                        .setMaxOutPutSize(512)
                                        .startCrop(this, REQUEST_CODE_CROP);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_CROP && data != null) {//裁剪回调
            // The cropped path is uploaded with fixed dimensions of 500 by 500. On success, the UI
            // thread sets every page's cover to the local path, so the pager shows the new image
            // at once, and the server id goes to the presenter. On failure only the progress
            // dialog is dismissed.
            final String coverPath = data.getStringExtra("key_image");
            if (coverPath != null) {
                showProgressDialog();
                PackUpImageUp up = new PackUpImageUp();
                up.file = new File(coverPath);
                up.width = 500;
                up.height = 500;
                up.start(new PackUpImageDown(), new HttpRunable.HttpListener() {
                    @Override
                    public void result(final PackHttpDown httpDown) {
                        dimissProgress();
                        if (httpDown.reqSucc) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PackUpImageDown imageDown = (PackUpImageDown) httpDown;
                                    if(typeAdapter!=null){
                                        for(int i =0;i<dataListType.size();i++) {
                                            ItemPartyType type = dataListType.get(i);
                                            type.cover = coverPath;
                                        }
                                        typeAdapter.notifyDataSetChanged();
                                    }

                                    presenterCreateParty.setCreateCover(imageDown.id);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Offers two routes when the create result starts with "-9". The first opens account info with
     * arguments 1 and 102. The second opens diamond recharge with 102. Each dismisses the dialog
     * first.
     */
    public void showEmptyMoney(){
        new AlertDialogFragment.Builder(this)
                .setMessage(getString(R.string.tip_diamon_not_enough))
                .setNegativeButton(R.string.dialog_change_d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityAccountInfo.goAccountInfoAct(ActivityCreatePartyInfo.this,1,102);
                    }
                })
                .setPositiveButton(R.string.dialog_recharge_diamond, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityAccountRechargeDiamond.goRecharge(ActivityCreatePartyInfo.this,102);
                    }
                })
                .setCancelable(true)
                .show(getSupportFragmentManager(), "show_no_diamond");
    }
}
