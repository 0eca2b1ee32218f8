/*
 * Drives phone-number login and sign-up for the app. The typed number and the picked country code
 * go into a PresenterLogin, which reports back through the overridden callbacks checkMoblie,
 * getSMSCode and loginPlathFormResult. The login button's label also records which step comes
 * next: the default login text means the number still has to be checked, and the code or register
 * text means an SMS code should be requested. Auth from WeChat, QQ or Weibo is routed through
 * ToolUmShare, and a successful platform login fetches the user info and connects RongYun IM. On
 * every resume, a regulations dialog and then a terms dialog are shown until each has been
 * accepted once, with acceptance stored in the "guide_config" preferences.
 */
package com.valtenix.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.OptionsPickerViewSingleSure;
import com.bigkoo.pickerview.TimePickerView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valtenix.ApplicationWork;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.loading.ActivityLoading;
import com.valtenix.activity.settings.ActivitySimpleWebView;
import com.valtenix.service.FloatWorldChatService;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.listener.ListenerLogin;
import com.valtenix.util_pack.listener.ListenerRongYun;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolCommon;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.umshare.ToolUmShare;
import com.valtenix.util_pack.view.DialogCom;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import io.rong.imkit.RongIM;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Works as the click listener for every clickable view on the page and as the UI end of
 * PresenterLogin. onCreate must run initView, initData and initEvent in that order, because each
 * step uses fields set by the one before it.
 */
public class ActivityLogin extends ActivitySubBase implements View.OnClickListener ,UiListenerLogin{

    private TxtHanSerifRegular title_login_info;

    private EditText inputUserPhone;
    private LinearLayout button_copyRight;
    private TextView app_info_copyright;
    private TextView app_info_copyright2;
    private ImageView login_WeiXin;
    private ImageView login_QQ;
    private ImageView login_WeiBo;

    private LinearLayout country_select;
    private View inputPhoneLayout;
    private TextView title_login;
    private Button btnLogin;
    private TextView selectCountryCity;
    private TextView selectCountryNun;

    private DialogCom termsDialog;
    private OptionsPickerViewSingleSure pvOptions;

    /**
     * These three strings are compared against the current button label in onClick and toGetCode.
     * The label has to be set to exactly one of them for the matching branch to run, so any change
     * to a label must also keep these comparisons in step.
     */
    private String txtCode;
    private String txtRegeist;
    private String txtLoginDef;

    /**
     * Holds the selected area code (area) and the typed phone (phone), which this activity reads
     * directly when validating input.
     */
    private PresenterLogin presenterLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With adjust-pan, the window slides up when the keyboard opens instead of resizing, so
        // the input and button stay visible over the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login);

        checkPermissionLoding();

        hitTitleBar();

        // initData dereferences title_login and btnLogin, and the text watcher in initEvent uses
        // presenterLogin and txtLoginDef, so this order must be kept.
        initView();
        initData();
        initEvent();

        ToolUmShare.getInstance().Login(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatWorldChatService.checkServiceHit(this);
        // Runs on every resume, not just the first, so the regulations and terms dialogs come back
        // after returning from another screen until their preferences are stored.
        initShowM();

    }

    @Override
    public void loginResult(int code, String data) {

    }

    private void initData() {
        presenterLogin = new PresenterLogin(this);

        txtCode = getResources().getString(R.string.get_phone_code);
        txtRegeist = getResources().getString(R.string.txt_regeist);
        txtLoginDef = getResources().getString(R.string.login);

        // The button stays disabled until the text watcher sees a number long enough for the
        // selected area.
        setLoginBtnEnable(false);
        String strLogin = getResources().getString(R.string.welcome);
        SpannableString sp = new SpannableString(strLogin);
        title_login.setText(sp);

        // Fills areaList, which the country picker reads. checkArea appends without clearing, so
        // it must run only once per instance.
        checkArea();
    }

    private void initEvent() {
        login_WeiXin.setOnClickListener(this);
        login_QQ.setOnClickListener(this);
        login_WeiBo.setOnClickListener(this);
        country_select.setOnClickListener(this);
        title_login.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        app_info_copyright.setOnClickListener(this);
        app_info_copyright2.setOnClickListener(this);

        inputUserPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = s.toString();
                // Each edit resets the label to the default text, so a later button press takes
                // the check-the-number branch of onClick rather than reusing a result from a
                // different number.
                btnLogin.setText(txtLoginDef);

                presenterLogin.setInputPhone(phone);
                if(phone.length()>=6){
                    if("86".equals( presenterLogin.area)){
                        if(phone.length()==11){
                            // 输入中文手机号
                            setLoginBtnEnable(true);
                        }else{
                            setLoginBtnEnable(false);
                        }
                    }else{
                        // 输入非中文手机号
                        setLoginBtnEnable(true);
                    }
                }else{
                    setLoginBtnEnable(false);
                }

                // 检测号码是否是手机号
                if(phone.length()==11&&presenterLogin.area.equals("86")){
                    // 如果是手机号 检测是否登录或者注册了
                    if(ToolSys.isMobileNuChina(phone)){
                        // True marks the check as started by typing, so checkMoblie only updates
                        // the button label and does not request an SMS code by itself.
                        isAuthCheck = true;
                        showProgressDialog();
                        setLoginBtnEnable(true);
                        hitSoftWindow();
                        presenterLogin.checkMobile();
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * A disabled button is drawn at 60% opacity so it looks inactive, and an enabled one at full
     * opacity.
     */
    private void setLoginBtnEnable(boolean isEnable){
        btnLogin.setEnabled(isEnable);
        if(isEnable){
            btnLogin.setAlpha(1F);
        }else{
            btnLogin.setAlpha(0.6F);
        }
    }

    private void initView() {
        title_login_info = (TxtHanSerifRegular) findViewById(R.id.title_login_info);

        login_WeiXin = (ImageView) findViewById(R.id.login_WeiXin);
        login_QQ = (ImageView) findViewById(R.id.login_QQ);
        login_WeiBo = (ImageView) findViewById(R.id.login_WeiBo);

        // The three platform login icons start hidden, and loginPlathFormResult hides them again
        // in the bind-phone state.
        login_WeiXin.setVisibility(View.GONE);
        login_QQ.setVisibility(View.GONE);
        login_WeiBo.setVisibility(View.GONE);

        inputUserPhone = (EditText) findViewById(R.id.inputUserPhone);
        ToolTextView.getInstance().setTextHanserBold(inputUserPhone);

        button_copyRight = (LinearLayout) findViewById(R.id.button_copyRight);
        app_info_copyright = (TextView) findViewById(R.id.app_info_copyright);
        app_info_copyright2 = (TextView) findViewById(R.id.app_info_copyright2);
        country_select = (LinearLayout) findViewById(R.id.country_select);
        inputPhoneLayout = findViewById(R.id.inputPhoneLayout);
        title_login = (TextView) findViewById(R.id.title_login);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        selectCountryCity = (TextView) findViewById(R.id.selectCountry);
        selectCountryNun = (TextView) findViewById(R.id.selectCountryNumb);

        inputUserPhone.setHint(getResources().getString(R.string.phone_no));

        ToolTextView.getInstance().setTextHanserBold(title_login);
        ToolTextView.getInstance().setTextHanserBold(selectCountryCity);
        ToolTextView.getInstance().setTextHanserBold(selectCountryNun);

        ToolTextView.getInstance().setBtnHanserBold(btnLogin);
    }

    /**
     * The platform of the latest third-party auth. checkMoblie uses it to choose which bind prompt
     * to show, and it is passed on to the SMS code screen.
     */
    private  SHARE_MEDIA plathfromLogin;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform SDK returns its auth result through this activity, so the result has to be
        // forwarded to ToolUmShare or the login callback never arrives.
        ToolUmShare.getInstance().onActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    public void loginPlathFormResult(int code, String data) {
        // Code 0 means the platform account is already linked: the token is saved and the normal
        // post-login path runs. Code -2 switches the page into bind-a-phone mode. Any other code
        // shows data as the error.
        if(code==0){
            ConfigInfo.getInstance().setLoginIdToken(this,ConfigInfo.getInstance().getUserInfo().user_token);
            hasToken();
        }else if(code==-2){
            title_login.setText("绑定手机号");
            title_login_info.setText("为了你的账户安全，请绑定手机号");
            login_WeiXin.setVisibility(View.GONE);
            login_QQ.setVisibility(View.GONE);
            login_WeiBo.setVisibility(View.GONE);
        }else{
            show3SecondDimiss(data);
        }
    }

    /**
     * Fetches the user info, then connects RongYun with the IM token from that info, and moves on
     * through ActivityLoading only after the IM connection succeeds. A failure at either step
     * shows a timed message instead.
     */
    private void hasToken() {
        showProgressDialog();
        new PackGetUserInfoUp().start(new PackGetUserInfoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown pack) {
                if(pack.reqSucc){
                    // The state listener is set before connectRongyun is called so that the
                    // success or error callback of this connection is not missed.
                    ToolRongYun.getInstance().setStateConnListener(new ListenerRongYun() {
                        @Override
                        public void connectSucc() {
                            ActivityLoading.getUserSucc(ActivityLogin.this);
                        }

                        @Override
                        public void connectErr(String error) {
                            show3SecondDimiss("IM登录失败，请稍后再试,"+ error);
                        }
                    });
                    ToolRongYun.getInstance().connectRongyun(ConfigInfo.getInstance().getUserInfo().getIm_token());
                }else{
                    show3SecondDimiss(pack.errStr);
                }
            }
        });
    }

    /**
     * Stays empty unless a platform auth has happened. While it is non-empty, checkMoblie offers
     * to bind that platform to an existing phone account.
     */
    private String plathFromOpenId = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_WeiXin:
                // This acts as a two-second click guard. The first tap sets otherPlathClick, and
                // hanslerClean clears it 2000 ms later, so repeated taps in that window start no
                // second auth. removeMessages restarts the timer instead of stacking messages.
                if(otherPlathClick){ return; }
                otherPlathClick = true;
                hanslerClean.removeMessages(0);
                hanslerClean.sendEmptyMessageDelayed(0,2000);
                ToolUmShare.getInstance().setLoginPlatformListener(listenerLogin);
                ToolUmShare.getInstance().loginPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.login_QQ:
                if(otherPlathClick){ return; }
                otherPlathClick = true;
                hanslerClean.removeMessages(0);
                hanslerClean.sendEmptyMessageDelayed(0,2000);
                ToolUmShare.getInstance().setLoginPlatformListener(listenerLogin);
                ToolUmShare.getInstance().loginPlatform(SHARE_MEDIA.QQ);
                break;
            case R.id.login_WeiBo:
                if(otherPlathClick){ return; }
                otherPlathClick = true;
                hanslerClean.removeMessages(0);
                hanslerClean.sendEmptyMessageDelayed(0,2000);
                ToolUmShare.getInstance().setLoginPlatformListener(listenerLogin);
                ToolUmShare.getInstance().loginPlatform(SHARE_MEDIA.SINA);
                break;

            // Repeated taps on the title are counted by changeHttpFun to switch the server mode.
            case R.id.title_login:
                changeHttpFun();
                break;
            case R.id.app_info_copyright:
                ActivitySimpleWebView.goSimpleWebview(this,"用户协议","http://www.policy-site.example/Policy/terms.html");
                break;
            case R.id.app_info_copyright2:
                ActivitySimpleWebView.goSimpleWebview(this,"隐私条款","http://www.policy-site.example/Policy/policy.html");
                break;
            case R.id.country_select:
                showSelect(0);
                break;
            case R.id.btnLogin:
                // The current label decides what this press does, as set by the watcher and by
                // checkMoblie.
                String txt = btnLogin.getText().toString().trim();
                showProgressDialog();
                hitSoftWindow();

                // Only "86" numbers are checked locally. For other areas any number that enabled
                // the button is sent on.
                if("86".equals(presenterLogin.area)){
                    // 验证"86"的手机号是否是手机号
                    if(!ToolSys.isMobileNuChina(presenterLogin.phone)){
                        show3SecondDimiss("请输入正确的手机号");
                        return;
                    }
                }

                // Register and code labels ask for an SMS code of the matching kind. The default
                // label first checks whether the number exists, and false for isAuthCheck makes
                // checkMoblie continue straight on to request the code.
                if(txtRegeist.equals(txt)){
                    presenterLogin.setSMSAndGetCode(PresenterLogin.REGEIST_CODE);
                    presenterLogin.getCode();
                }else if(txtCode.equals(txt)){
                    presenterLogin.setSMSAndGetCode(PresenterLogin.LOGIN_CODE);
                    presenterLogin.getCode();
                }else{
                    isAuthCheck = false;
                    presenterLogin.checkMobile();
                }

                break;
        }
    }

    /**
     * Shows a linked two-level picker whose second column is the listSub entry at the same index
     * as the chosen listProvice item.
     */
    public void showSelectCity() {
        final OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, listenerSlectCity)
                .setSubmitText(getString(R.string.sure))
                .setCancelText(getString(R.string.cancel))
                .setTitleText("")
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleColor(0xFF000000)//标题文字颜色
                .setSubmitColor(0xFF000000)//确定按钮文字颜色
                .setCancelColor(0xFF888888)//取消按钮文字颜色
                .setTitleBgColor(0xFFFFFFFF)//标题背景颜色 Night mode
                .setBgColor(0xFFFFFFFF)//滚轮背景颜色 Night mode
                .setContentTextSize(19)//滚轮文字大小
                .setLinkage(true)//设置是否联动，默认true
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(0, 0, 0)  //设置默认选中项
                .setOutSideCancelable(true)//点击外部dismiss default true
                .build();
        pvOptions.setPicker(listProvice, listSub, null);
        pvOptions.show();
    }

    public void showSelect(int index){

        // The list is cleared and rebuilt on each open, so opening the picker again does not
        // duplicate rows. Its rows match areaList index for index, which is what listenerSlect
        // relies on.
        dataSelectList.clear();

        for(int i=0;i<areaList.size();i++){
            ItemArea itemArea  = areaList.get(i);
            dataSelectList.add(itemArea.chniaTxt+"+"+itemArea.areaCode);
        }

        // setSelectOptions(index, ...) preselects that row. onClick passes 0, which is the first
        // parsed area entry.
        pvOptions = new OptionsPickerViewSingleSure.Builder(this, listenerSlect)
                .setSubmitText(getString(R.string.sure))
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleText("选择国家")//标题文字
                .setSubmitColor(0xFF000000)//确定按钮文字颜色
                .setBgColor(0xFF232A38)//滚轮背景颜色 Night mode
                .setContentTextSize(18)//滚轮文字大小
                .setTextColorCenter(getResources().getColor(R.color.textWhile))
                .setLinkage(true)//设置是否联动，默认true
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(index, 0, 0)  //设置默认选中项
                .setLineSpacingMultiplier(2)
                .setTypeface(ToolTextView.getInstance().getHanseriBold())
                .setOutSideCancelable(true)//点击外部dismiss default true
                .build();
        pvOptions.setPicker(dataSelectList);
        pvOptions.show();
    }

    private void showCopyRight() {
        // A non-empty stored value means the terms were accepted before, so the dialog is not
        // shown again.
        if(!TextUtils.isEmpty(ToolCommon.getPreferencesValue(this,"guide_config","login_copeRight"))){
            return;
        }



        // The dialog view and its listeners are built only the first time. Later calls just show
        // the cached termsDialog.
        if(termsDialog ==null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            int widthPX = outMetrics.widthPixels;
            int heightPX = outMetrics.heightPixels;

            // The factors are about five sixths of the width and five sevenths of the height. For
            // example, a 1080 by 1920 screen gives a dialog of about 900 by 1371 pixels.
            float wi = widthPX * 0.8333333F;
            float he = heightPX * 0.71428573F;

            View dialogView = LayoutInflater.from(this).inflate(R.layout.pop_copy_right, null);
            WebView viewWeb = (WebView) dialogView.findViewById(R.id.webViewWeb);

            viewWeb.loadUrl("http://www.policy-site.example/Policy/p_t.html");
            // A background colour of 0 is fully transparent, so the dialog's own background shows
            // through the web content.
            viewWeb.setBackgroundColor(0);

            TxtHanSerifBold disAgree = (TxtHanSerifBold) dialogView.findViewById(R.id.disAgree);
            TxtHanSerifBold iAgree = (TxtHanSerifBold) dialogView.findViewById(R.id.iAgree);

            termsDialog = new DialogCom(this, dialogView);

            termsDialog.setDialogWH((int) wi, (int) he);

            iAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    termsDialog.dismiss();
                    // Storing "over" makes the early return at the top of showCopyRight skip the
                    // dialog from now on.
                    ToolCommon.setPreferencesValue(ActivityLogin.this,"guide_config","login_copeRight","over");
                }
            });

            disAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    termsDialog.dismiss();
                    // Declining closes the login screen, and nothing is stored, so the dialog
                    // comes back on the next visit.
                    finish();
                }
            });
        }
        termsDialog.show();
    }

    /**
     * termsDialog is the terms dialog built in showCopyRight, so this closes that dialog if it is
     * showing.
     */
    public void dismissProgressDialog() {
        if(termsDialog !=null&& termsDialog.isShowing()){
            termsDialog.dismiss();
        }
    }


    private List<String> listProvice = new ArrayList<>();
    private List<List<String>> listSub = new ArrayList<>();
    private List<List<List<String>>> listThree = new ArrayList<>();
    /**
     * Holds the display rows for the country picker, one per areaList entry in the same order.
     */
    private List<String> dataSelectList = new ArrayList<>();

    private OptionsPickerView.OnOptionsSelectListener listenerSlectCity = new OptionsPickerView.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            //返回的分别是三个级别的选中位置
            String returnTipText = "";
            try {
                returnTipText = listProvice.get(options1);
                List<String> l2 = listSub.get(options1);
                String l2S = l2.get(option2);

                returnTipText +=" "+l2S;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    private OptionsPickerViewSingleSure.OnOptionsSelectListener listenerSlect = new OptionsPickerViewSingleSure.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            //返回的分别是三个级别的选中位置
            ItemArea iteme = areaList.get(options1);
            selectCountryCity.setText(iteme.chniaTxt);
            selectCountryNun.setText("+"+iteme.areaCode);
            presenterLogin.setInputEare(iteme.areaCode);
        }
    };

    private void changeTime() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();

        TimePickerView pvTime = new TimePickerView.Builder(this, tiemListener)
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getString(R.string.sure))
                .setContentSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(0xFF000000)
                .setSubmitColor(0xFF617FD6)
                .setCancelColor(0xFF888888)
                .setTextColorCenter(0xFFFFFFFF)
                .setTextColorOut(0xFF838383)
                .setTitleBgColor(0xFF000000)
                .setBgColor(0xFF242329)
                .setRange(startDate.get(Calendar.YEAR)-10, selectedDate.get(Calendar.YEAR))
                .setLabel("","","","","","")
                .build();

        pvTime.show();
    }

    private boolean isAuthCheck = false;
    /**
     * Created on the activity's thread, so a failed auth result is shown from this handler's
     * looper as a "授权失败" message.
     */
    private Handler handlerAuth = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                show3SecondDimiss("授权失败");
            }
        }
    };

    private ListenerLogin listenerLogin = new ListenerLogin() {
        @Override
        public void authorizationR(boolean authSuccess, String openId, String accessToken, SHARE_MEDIA plath) {
            // The platform and openId are kept even when auth fails, and checkMoblie later reads
            // plathFromOpenId to decide whether to offer binding.
            plathfromLogin = plath;
            plathFromOpenId = openId;
            if(authSuccess){
                presenterLogin.setAuthFormInfo(openId,accessToken,plath);
                showToast(getString(R.string.authoossucc));
            }else{
                // A failure is sent as message 0, the only value handlerAuth reacts to.
                handlerAuth.sendEmptyMessage(0);
            }
        }
    };

    private TimePickerView.OnTimeSelectListener tiemListener = new TimePickerView.OnTimeSelectListener() {
        @Override
        public void onTimeSelect(Date date, View v) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
            String text = sdf.format(date);
            int textInt = Integer.parseInt(text);
        }
    };

    private int countToMain = 0;
    private boolean otherPlathClick = false;
    /**
     * Any message clears the two-second platform click guard set in onClick.
     */
    private Handler hanslerClean = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            otherPlathClick = false;
        }
    };

    private  int clickChangeHttp = 0;
    /**
     * Resets the title tap count once 3000 ms pass without another tap.
     */
    private Handler handlerCleanHttp = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            clickChangeHttp = 0;
        }
    };

    /**
     * Each tap restarts the 3-second reset timer, so only a run of taps each less than 3 s apart
     * is counted. The eighth such tap makes the count 8, which is greater than 7, and triggers the
     * switch.
     */
    private void changeHttpFun() {
        clickChangeHttp++;
        LogUtil.i("znh_change","change click "+clickChangeHttp);
        handlerCleanHttp.removeMessages(0);
        handlerCleanHttp.sendEmptyMessageDelayed(0,3000);
        if(clickChangeHttp>7){
            clickChangeHttp = 0;

            // An empty "isdebug" value is read as release mode. The branch stores the opposite
            // mode, updates ApplicationWork.isReleaseHttp and re-inits RongIM with the key from
            // ConfigRoof.
            String isDebug = ToolCommon.getPreferencesValue(this, "http_config", "isdebug");
            if(TextUtils.isEmpty(isDebug)){
                Toast.makeText(this,"使用测试地址,请重启",Toast.LENGTH_SHORT).show();
                ApplicationWork.isReleaseHttp = false;
                ToolCommon.setPreferencesValue(this, "http_config", "isdebug","userDebugHttp");
                RongIM.init(this, ConfigRoof.getRongYunAppKey());
            }else{
                ApplicationWork.isReleaseHttp =true;
                ToolCommon.setPreferencesValue(this, "http_config", "isdebug","");
                Toast.makeText(this,"使用正式地址,请重启",Toast.LENGTH_SHORT).show();
                RongIM.init(this, ConfigRoof.getRongYunAppKey());
            }
            // After the mode changes, the process is ended through ToolRongYun and the screen
            // finishes, and the toast asks for a restart so the new addresses take effect.
            ToolRongYun.getInstance().outAppkillAppProcess(this);
            finish();
        }
    }

    @Override
    public void checkMoblie(int cout, String data) {
        setLoginBtnEnable(true);
        dimissProgress();
        if(cout==0){// 旧用户
            // 需要弹框 是否用手机号绑定
            if(TextUtils.isEmpty(plathFromOpenId)){
                if(!TextUtils.isEmpty(data)){
                    show3SecondDimiss(data);
                }else{
                    btnLogin.setText(txtCode);
                    if(!isAuthCheck){
                        isAuthCheck = false;
                        toGetCode();
                    }
                }
            }else{
                // After platform auth, data "1" for WeChat, QQ or Weibo shows a dialog offering to
                // bind that platform to this phone. Choosing "更换手机" clears the input and openId,
                // so the next check runs as a plain phone login.
                if(plathfromLogin==SHARE_MEDIA.WEIXIN&&data.equals("1")){
                    showDialogBtn("提示", "使用本手机登录,将自动绑定微信", "确定使用", "更换手机", new DialogListener() {
                        @Override
                        public void click(String label) {
                            if(label.equals("更换手机")){
                                inputUserPhone.setText("");
                                plathFromOpenId ="";
                                presenterLogin.setChangePhone();
                            }else{
                                btnLogin.setText(txtCode);
                                toGetCode();
                            }
                        }
                    });
                }else if(plathfromLogin==SHARE_MEDIA.QQ&&data.equals("1")) {
                    showDialogBtn("提示", "使用本手机登录,将自动绑定QQ", "确定使用", "更换手机", new DialogListener() {
                        @Override
                        public void click(String label) {
                            if(label.equals("更换手机")){
                                inputUserPhone.setText("");
                                plathFromOpenId ="";
                                presenterLogin.setChangePhone();
                            }else{
                                btnLogin.setText(txtCode);
                                toGetCode();
                            }
                        }
                    });
                }else if(plathfromLogin==SHARE_MEDIA.SINA&&data.equals("1")) {
                    showDialogBtn("提示", "使用本手机登录,将自动绑定微博", "确定使用", "更换手机", new DialogListener() {
                        @Override
                        public void click(String label) {
                            if(label.equals("更换手机")){
                                inputUserPhone.setText("");
                                plathFromOpenId ="";
                                presenterLogin.setChangePhone();
                            }else{
                                btnLogin.setText(txtCode);
                                toGetCode();
                            }
                        }
                    });
                }else{
                    btnLogin.setText(txtCode);
                    if(!isAuthCheck){
                        isAuthCheck = false;
                        toGetCode();
                    }
                }
            }
        }else if(cout==-1){// 新用户
            // New users get the register label, so toGetCode and later button presses request a
            // register-type code.
            btnLogin.setText(txtRegeist);
            if(!isAuthCheck){
                isAuthCheck = false;
                toGetCode();
            }
        }else{
            show3SecondDimiss(data);
        }
    }

    /**
     * Picks the code type from the current label: the register label gives REGEIST_CODE, and any
     * other label, including the default one, gives LOGIN_CODE.
     */
    public void toGetCode() {
        String txt = btnLogin.getText().toString().trim();
        if(txtRegeist.equals(txt)){
            presenterLogin.setSMSAndGetCode(PresenterLogin.REGEIST_CODE);
            presenterLogin.getCode();
        }else{
            presenterLogin.setSMSAndGetCode(PresenterLogin.LOGIN_CODE);
            presenterLogin.getCode();
        }
    }

    @Override
    public void getSMSCode(int c, String data) {
        dimissProgress();
        // Either way the flow moves to the SMS code screen. An empty data passes false for
        // needNewGet, and a non-empty data passes true.
        if(TextUtils.isEmpty(data)){
            hitTitleBar();
            toPhoneCode(false);
        }else{
            toPhoneCode(true);
        }
    }

    /**
     * The platform openId and media are passed on so the code screen can finish the binding, and
     * this screen finishes so that back does not return to it.
     */
    private void toPhoneCode(boolean needNewGet) {
        ActivitySMSCode.toSMSAct(this,plathFromOpenId,plathfromLogin,needNewGet);
        finish();
    }

    private List<ItemArea> areaList = new ArrayList<>();

    public void checkArea(){
        // 每项格式: 英文名@中文名@国家代码@区号@数值，项之间以 ## 分隔
        String dataString = "china@中国@CN@86@1##Taiwan@中国台湾@TW@886@0.266##Hong Kong@中国香港@HK@852@0.268##Macau@中国澳门@MO@853@0.183##Afghanistan@阿富汗@AF@93@0.610##Albania@阿尔巴尼亚@AL@355@0.651##Algeria@阿尔及利亚@DZ@213@1.136##American Samoa@美属萨摩亚@AS@1684@0.754##Andorra@安道尔@AD@376@0.447##Angola@安哥拉@AO@244@0.301##Anguilla@安圭拉@AI@1264@0.312##Antigua and Barbuda@安提瓜和巴布达@AG@1268@0.536##Argentina@阿根廷@AR@54@0.207##Armenia@亚美尼亚@AM@374@0.558##Aruba@阿鲁巴@AW@297@0.380##Australia@澳大利亚@AU@61@0.385##Austria@奥地利@AT@43@0.883##Azerbaijan@阿塞拜疆@AZ@994@1.003##Bahamas@巴哈马@BS@1242@0.268##Bahrain@巴林@BH@973@0.145##Bangladesh@孟加拉国@BD@880@0.580##Barbados@巴巴多斯@BB@1246@0.358##Belarus@白俄罗斯@BY@375@0.504##Belgium@比利时@BE@32@0.566##Belize@伯利兹@BZ@501@0.226##Benin@贝宁@BJ@229@0.398##Bermuda@百慕大群岛@BM@1441@0.376##Bhutan@不丹@BT@975@0.264##Bolivia@玻利维亚@BO@591@0.445##Bosnia and Herzegovina@波斯尼亚和黑塞哥维那@BA@387@0.529##Botswana@博茨瓦纳@BW@267@0.293##Brazil@巴西@BR@55@0.114##Brunei@文莱@BN@673@0.118##Bulgaria@保加利亚@BG@359@0.506##Burkina Faso@布基纳法索@BF@226@0.506##Burundi@布隆迪@BI@257@0.263##Cambodia@柬埔寨@KH@855@0.308##Cameroon@喀麦隆@CM@237@0.376##Canada@加拿大@CA@1@0.053##Cape Verde@开普@CV@238@0.596##Cayman Islands@开曼群岛@KY@1345@0.317##Central African Republic@中非共和国@CF@236@0.434##Chad@乍得@TD@235@0.393##Chile@智利@CL@56@0.392##Colombia@哥伦比亚@CO@57@0.180##Comoros@科摩罗@KM@269@0.270##Cook Islands@库克群岛@CK@682@0.276##Costa Rica@哥斯达黎加@CR@506@0.328##Croatia@克罗地亚@HR@385@0.549##Cuba@古巴@CU@53@0.504##Curacao@库拉索@CW@599@0.443##Cyprus@塞浦路斯@CY@357@0.254##Czech@捷克@CZ@420@0.433##Democratic Republic of the Congo@刚果民主共和国@CD@243@0.336##Denmark@丹麦@DK@45@0.365##Djibouti@吉布提@DJ@253@0.759##Dominica@多米尼加@DM@1767@0.377##Dominican Republic@多米尼加共和国@DO@1809@0.530##Ecuador@厄瓜多尔@EC@593@0.733##Egypt@埃及@EG@20@0.338##El Salvador@萨尔瓦多@SV@503@0.394##Equatorial Guinea@赤道几内亚@GQ@240@0.460##Eritrea@厄立特里亚@ER@291@0.096##Estonia@爱沙尼亚@EE@372@0.782##Ethiopia@埃塞俄比亚@ET@251@0.230##Faroe Islands@法罗群岛@FO@298@0.109##Fiji@斐济@FJ@679@0.252##Finland@芬兰@FI@358@0.953##France@法国@FR@33@0.532##French Guiana@法属圭亚那@GF@594@0.600##French Polynesia@法属波利尼西亚@PF@689@0.855##Gabon@加蓬@GA@241@0.355##Gambia@冈比亚@GM@220@0.270##Georgia@格鲁吉亚@GE@995@0.488##Germany@德国@DE@49@0.595##Ghana@加纳@GH@233@0.086##Gibraltar@直布罗陀@GI@350@0.138##Greece@希腊@GR@30@0.601##Greenland@格陵兰岛@GL@299@0.084##Grenada@格林纳达@GD@1473@0.335##Guadeloupe@瓜德罗普岛@GP@590@1.901##Guam@关岛@GU@1671@0.120##Guatemala@瓜地马拉@GT@502@0.288##Guinea@几内亚@GN@224@0.606##Guinea-Bissau@几内亚比绍共和国@GW@245@0.671##Guyana@圭亚那@GY@592@0.498##Haiti@海地@HT@509@0.582##Honduras@洪都拉斯@HN@504@0.442##Hungary@匈牙利@HU@36@0.821##Iceland@冰岛@IS@354@0.228##India@印度@IN@91@0.044##Indonesia@印度尼西亚@ID@62@0.350##Iran@伊朗@IR@98@0.231##Iraq@伊拉克@IQ@964@0.600##Ireland@爱尔兰@IE@353@0.565##Israel@以色列@IL@972@0.093##Italy@意大利@IT@39@0.565##Ivory Coast@象牙海岸@CI@225@0.562##Jamaica@牙买加@JM@1876@0.257##Japan@日本@JP@81@0.514##Jordan@约旦@JO@962@0.600##Kazakhstan@哈萨克斯坦@KZ@7@0.504##Kenya@肯尼亚@KE@254@0.206##Kiribati@基里巴斯@KI@686@0.350##Kuwait@科威特@KW@965@0.355##Kyrgyzstan@吉尔吉斯斯坦@KG@996@0.560##Laos@老挝@LA@856@0.280##Latvia@拉脱维亚@LV@371@0.398##Lebanon@黎巴嫩@LB@961@0.240##Lesotho@莱索托@LS@266@0.404##Liberia@利比里亚@LR@231@0.464##Libya@利比亚@LY@218@0.282##Liechtenstein@列支敦士登@LI@423@0.204##Lithuania@立陶宛@LT@370@0.287##Luxembourg@卢森堡@LU@352@0.107##Macedonia@马其顿@MK@389@0.208##Madagascar@马达加斯加@MG@261@0.504##Malawi@马拉维@MW@265@0.334##Malaysia@马来西亚@MY@60@0.228##Maldives@马尔代夫@MV@960@0.234##Mali@马里@ML@223@1.322##Malta@马耳他@MT@356@0.125##Martinique@马提尼克@MQ@596@0.600##Mauritania@毛里塔尼亚@MR@222@0.549##Mauritius@毛里求斯@MU@230@0.282##Mayotte@马约特@YT@269@0.504##Mexico@墨西哥@MX@52@0.145##Moldova@摩尔多瓦@MD@373@0.654##Monaco@摩纳哥@MC@377@0.546##Mongolia@蒙古@MN@976@0.569##Montenegro@黑山@ME@382@0.246##Montserrat@蒙特塞拉特岛@MS@1664@0.393##Morocco@摩洛哥@MA@212@0.467##Mozambique@莫桑比克@MZ@258@0.216##Myanmar@缅甸@MM@95@0.560##Namibia@纳米比亚@NA@264@0.366##Nepal@尼泊尔@NP@977@0.706##Netherlands@荷兰@NL@31@1.073##New Caledonia@新喀里多尼亚@NC@687@1.556##New Zealand@新西兰@NZ@64@0.600##Nicaragua@尼加拉瓜@NI@505@0.498##Niger@尼日尔@NE@227@0.528##Nigeria@尼日利亚@NG@234@0.269##Norway@挪威@NO@47@0.538##Oman@阿曼@OM@968@0.515##Pakistan@巴基斯坦@PK@92@0.186##Palau@帕劳@PW@680@0.587##Palestine@巴勒斯坦@BL@970@0.221##Panama@巴拿马@PA@507@0.496##Papua New Guinea@巴布亚新几内亚@PG@675@0.475##Paraguay@巴拉圭@PY@595@0.210##Peru@秘鲁@PE@51@0.346##Philippines@菲律宾@PH@63@0.109##Poland@波兰@PL@48@0.282##Portugal@葡萄牙@PT@351@0.358##Puerto Rico@波多黎各@PR@1787@0.387##Qatar@卡塔尔@QA@974@0.254##Republic Of The Congo@刚果共和国@CG@242@0.496##Réunion Island@留尼汪@RE@262@1.446##Romania@罗马尼亚@RO@40@0.510##Russia@俄罗斯@RU@7@0.350##Rwanda@卢旺达@RW@250@0.183##Saint Kitts and Nevis@圣基茨和尼维斯@KN@1869@0.518##Saint Lucia@圣露西亚@LC@1758@0.284##Saint Pierre and Miquelon@圣彼埃尔和密克隆岛@PM@508@0.504##Saint Vincent and The Grenadines@圣文森特和格林纳丁斯@VC@1784@0.425##Samoa@萨摩亚@WS@685@0.264##San Marino@圣马力诺@SM@378@0.402##Sao Tome and Principe@圣多美和普林西比@ST@239@0.788##Saudi Arabia@沙特阿拉伯@SA@966@0.245##Senegal@塞内加尔@SN@221@0.493##Serbia@塞尔维亚@RS@381@0.274##Seychelles@塞舌尔@SC@248@0.442##Sierra Leone@塞拉利昂@SL@232@0.254##Singapore@新加坡@SG@65@0.261##Saint Maarten (Dutch Part)@圣马丁岛（荷兰部分）@SX@1721@0.527##Slovakia@斯洛伐克@SK@421@0.685##Slovenia@斯洛文尼亚@SI@386@0.263##Solomon Islands@所罗门群岛@SB@677@0.208##Somalia@索马里@SO@252@0.599##South Africa@南非@ZA@27@0.219##South Korea@韩国@KR@82@0.119##Spain@西班牙@ES@34@0.583##Sri Lanka@斯里兰卡@LK@94@0.416##Sudan@苏丹@SD@249@0.345##Suriname@苏里南@SR@597@0.238##Swaziland@斯威士兰@SZ@268@0.469##Sweden@瑞典@SE@46@0.667##Switzerland@瑞士@CH@41@0.488##Syria@叙利亚@SY@963@0.504##Tajikistan@塔吉克斯坦@TJ@992@0.600##Tanzania@坦桑尼亚@TZ@255@0.319##Thailand@泰国@TH@66@0.131##Timor-Leste@东帝汶@TL@670@0.450##Togo@多哥@TG@228@0.239##Tonga@汤加@TO@676@0.255##Trinidad and Tobago@特立尼达和多巴哥@TT@1868@0.263##Tunisia@突尼斯@TN@216@0.861##Turkey@土耳其@TR@90@0.118##Turkmenistan@土库曼斯坦@TM@993@0.403##Turks and Caicos Islands@特克斯和凯科斯群岛@TC@1649@0.282##Uganda@乌干达@UG@256@0.533##Ukraine@乌克兰@UA@380@0.504##United Arab Emirates@阿拉伯联合酋长国@AE@971@0.285##United Kingdom@英国@GB@44@0.280##United States@美国@US@1@0.053##Uruguay@乌拉圭@UY@598@0.570##Uzbekistan@乌兹别克斯坦@UZ@998@0.968##Vanuatu@瓦努阿图@VU@678@0.419##Venezuela@委内瑞拉@VE@58@0.216##Vietnam@越南@VN@84@0.279##Virgin Islands, British@英属处女群岛@VG@1284@0.290##Virgin Islands, US@美属维尔京群岛@VI@1340@0.329##Yemen@也门@YE@967@0.195##Zambia@赞比亚@ZM@260@0.335##Zimbabwe@津巴布韦@ZW@263@0.200";
        // Each "##"-separated entry is split on "@" and handed to ItemArea.fitData, which fills
        // the chniaTxt and areaCode fields used by the picker. The list keeps the string's order,
        // so the first entry is picker row 0.
        String[] datas =dataString.split("##");
        for(int m=0;m<datas.length;m++){
            String[] fields = datas[m].split("@");
            ItemArea itemArea = new ItemArea();
            itemArea.fitData(fields);
            areaList.add(itemArea);
        }

    }

    /**
     * The regulations dialog comes first. Once it has been accepted, showCopyRight follows, both
     * here and in its accept handler, so the terms dialog only ever appears after the regulations.
     */
    private void initShowM(){
        if(TextUtils.isEmpty(ToolCommon.getPreferencesValue(this,"guide_config","login_regulations"))){
            shoInfoDialog(getString(R.string.login_info),"我知道了","我不想接受");
        }else{
            // 不是第一次进入
            showCopyRight();
        }
    }

    public void shoInfoDialog(String msg,String btnMiss,String btnCancle) {
        View  dialogViewIfo = LayoutInflater.from(this).inflate(R.layout.item_regulations, null) ;
        TextView textView = (TextView) dialogViewIfo.findViewById(R.id.text_dialog_msg);
        TxtHanSerifBold textBtn = (TxtHanSerifBold)  dialogViewIfo.findViewById(R.id.text_dialog_btn);
        TxtHanSerifBold textBtn2 = (TxtHanSerifBold)  dialogViewIfo.findViewById(R.id.text_dialog_cancel);
        textView.setText(Html.fromHtml(msg));
        textBtn.setText(btnMiss);
        textBtn2.setText(btnCancle);
        setDialogView(dialogViewIfo);
        // The dialog is as wide as the screen minus 20dp, and as tall as its content needs.
        setDialogWH(outMetrics.widthPixels - ToolSys.dp2px(this,20f),ViewGroup.LayoutParams.WRAP_CONTENT);
        showDialog();
        textBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               hitDialog();
                ToolCommon.setPreferencesValue(ActivityLogin.this,"guide_config","login_regulations","over");
                showCopyRight();
            }
        });
        // Touches outside are ignored, so the user has to choose one of the two buttons, and the
        // reject button finishes the screen.
        canOutSizeDimiss(false);
        textBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitDialog();
                finish();
            }
        });
    }
}
