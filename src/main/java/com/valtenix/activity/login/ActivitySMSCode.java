/*
 * Screen where the user types the four-digit SMS code to log in or register, with PresenterLogin
 * doing the requests. The phone, area and code type come from the ToolRegister singleton, and the
 * third-party openid and platform come from extras built by toSMSAct. A 60-second countdown driven
 * by handerTime keeps the resend button locked, and reSetCode unlocks it. The presenter answers
 * through UiListenerLogin: getSMSCode restarts the countdown, and loginResult fetches user info.
 * After that it either opens sex selection for a registration or connects to the IM service before
 * handing over to the loading flow.
 */
package com.valtenix.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.chose_sex.ActivityChoseSex;
import com.valtenix.activity.loading.ActivityLoading;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolRegister;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.listener.ListenerRongYun;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.TxtHanSerifRegular;
import com.valtenix.util_pack.view.edt.VerifyCodeView;

public class ActivitySMSCode extends ActivitySubBase implements View.OnClickListener, UiListenerLogin
{
    private TextView title_login_code_phone;
    private TextView btn_phone_code;
    private Button btnLogin;
    private VerifyCodeView intputCode;
    private TxtHanSerifRegular resetPhone;
    private View phoneCodeLayout;
    private PresenterLogin presenterLogin;
    /**
     * True between onResume and onPause; view updates in startCountTime and all of reSetCode are
     * skipped while it is false.
     */
    private boolean isShow = true;
    /**
     * Seconds left before a resend is allowed; handerTime lowers it by one per tick, and a
     * successful resend request sets it back to 60.
     */
    private int count = 60;

    /**
     * Maps the platform to the "plathform" extra: WeChat "1", QQ "2", Sina "3"; with no openid it
     * is "0". With an openid and any other platform no extra is set, and setPlathInfo later turns
     * that null into "0".
     */
    public static void toSMSAct(Activity act, String openid, SHARE_MEDIA plathform, boolean isErr)
    {
        Intent intent = new Intent(act , ActivitySMSCode.class);
        if (!TextUtils.isEmpty(openid))
        {
            intent.putExtra("openid", openid);
            if (plathform == SHARE_MEDIA.WEIXIN)
                intent.putExtra("plathform", "1");
            else if (plathform == SHARE_MEDIA.QQ)
                intent.putExtra("plathform", "2");
            else if (plathform == SHARE_MEDIA.SINA)
                intent.putExtra("plathform", "3");
        }else
            intent.putExtra("plathform", "0");
        // When true, onCreate shows the resend button at once instead of starting the countdown.
        intent.putExtra("isErr", isErr);

        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_login_code);
        hitTitleBar();
        // initView must come before initData and initEvent, which use the views it looks up.
        initView();
        initData();
        initEvent();

    }

    private void initData()
    {
        presenterLogin = new PresenterLogin(this);
        String openid = getIntent().getStringExtra("openid");
        String plathform = getIntent().getStringExtra("plathform");

        boolean isErr = getIntent().getBooleanExtra("isErr" , false);
        // setInputEare and setInputPhone also write the values back to ToolRegister, and the phone
        // to the cached user info.
        presenterLogin.setPlathInfo(openid , plathform);
        presenterLogin.setInputEare(ToolRegister.getInstance().area);
        presenterLogin.setInputPhone(ToolRegister.getInstance().mobile);

        presenterLogin.setSMSAndGetCode(ToolRegister.getInstance().codeType);
        // REGEIST_CODE (1) labels the button as register; any other type labels it as login.
        if (ToolRegister.getInstance().codeType == PresenterLogin.REGEIST_CODE)
            btnLogin.setText(getResources().getString(R.string.txt_regeist));
        else
            btnLogin.setText(getResources().getString(R.string.login));
        title_login_code_phone.setText(ToolRegister.getInstance().mobile);

        // Login stays disabled until the code view reports a complete code.
        setLoginBtnEnable(false);
        // The countdown starts from count, which is 60 on first entry; isErr skips it and enables
        // resend right away.
        if (isErr)
            reSetCode();
        else
            startCountTime();


    }

    private void initEvent()
    {
        resetPhone.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btn_phone_code.setOnClickListener(this);
        intputCode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener()
        {
            @Override
            public void inputComplete(int max , String code)
            {
                // The code reaches the presenter only once its length hits max (4, set below);
                // deleting a digit disables login again, but the presenter keeps the last full
                // code.
                if (code.length() >= max)
                {
                    setLoginBtnEnable(true);
                    hitSoftWindow();
                    intputCode.setLocusFo();
                    presenterLogin.setInputCode(code);
                }else
                {
                    setLoginBtnEnable(false);
                }
            }
        });

        intputCode.setMax(4);


    }

    private void setLoginBtnEnable(boolean isEnable)
    {
        btnLogin.setEnabled(isEnable);
    }

    private void initView()
    {
        resetPhone = (TxtHanSerifRegular) findViewById(R.id.resetPhone);
        phoneCodeLayout = findViewById(R.id.phoneCodeLayout);
        title_login_code_phone = (TextView) findViewById(R.id.title_login_code_phone);
        intputCode = (VerifyCodeView) findViewById(R.id.intputCode);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btn_phone_code = (TextView) findViewById(R.id.btn_phone_code);

        ToolTextView.getInstance().setTextHanserBold(btn_phone_code);
        ToolTextView.getInstance().setBtnHanserBold(btnLogin);
        ToolTextView.getInstance().setBtnDidotBold_1(title_login_code_phone);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_phone_code:
                // Resend is requested only when the label reads the re-send text; during the
                // countdown the label shows seconds and the button is disabled.
                if (btn_phone_code.getText().toString().trim().equals(getResources().getString(R.string.re_send)))
                {
                    showProgressDialog();
                    presenterLogin.getCode();
                }
                break;
            case R.id.btnLogin:
                // The dialog is hidden by the loginResult paths, except a successful registration,
                // which moves to sex selection.
                showProgressDialog();
                presenterLogin.login();
                break;
            case R.id.resetPhone:
                // Goes back to the login screen so a different number can be entered.
                Intent intent = new Intent(this , ActivityLogin.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isShow = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // If the countdown ended while paused, reSetCode did nothing because isShow was false, so
        // the reset is applied here.
        isShow = true;
        if (count <= 0)
            reSetCode();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes pending ticks so handleMessage does not touch views after destroy.
        handerTime.removeCallbacksAndMessages(null);
    }

    /**
     * Shows the seconds left, disables the button and schedules the next tick in one second. The
     * label runs 60, 59, … 1, and the tick that brings count to 0 calls reSetCode. While paused,
     * ticks still count down but the text is left unchanged.
     */
    private void startCountTime()
    {
        if (isShow)
        {
            btn_phone_code.setText(count + getResources().getString(R.string.time_to_re_send));
            btn_phone_code.setTextColor(getResources().getColor(R.color.gray));
        }

        btn_phone_code.setEnabled(false);
        handerTime.sendEmptyMessageDelayed(0, 1000);
    }

    public void reSetCode()
    {
        if (isShow)
        {
            // Clears any queued tick so the countdown cannot resume after the button is
            // re-enabled.
            handerTime.removeMessages(0);
            btn_phone_code.setText(getResources().getString(R.string.re_send));
            btn_phone_code.setTextColor(getResources().getColor(R.color.txtYellow));
            btn_phone_code.setEnabled(true);
            // Also shows the link for entering a different number.
            resetPhone.setVisibility(View.VISIBLE);
        }
    }

    private Handler handerTime = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Each tick lowers count before the check, so the check sees the new value: at 1 the
            // tick makes it 0 and resets.
            count--;
            if (count <= 0)
                reSetCode();
            else
                startCountTime();

        }
    };


    public void toChoseSex()
    {
        // Used after registration; finishing keeps this screen off the back stack.
        Intent intent1 = new Intent(this , ActivityChoseSex.class);
        startActivity(intent1);
        finish();
    }





    @Override
    public void getSMSCode(int code, String msg)
    {
        hitDialog();
        // An empty message means the code was sent, so the countdown restarts from 60; otherwise
        // the error is shown for three seconds and the button keeps its re-send state.
        if (TextUtils.isEmpty(msg))
        {
            count = 60;
            startCountTime();
        }else
            show3SecondDimiss(msg);

    }

    @Override
    public void loginResult(final int type , String msg)
    {
        if (TextUtils.isEmpty(msg))
        {
            // Saves the user token now held in ConfigInfo as the login token before fetching the
            // user profile.
            ConfigInfo.getInstance().setLoginIdToken(this, ConfigInfo.getInstance().getUserInfo().user_token);
            new PackGetUserInfoUp().start(new PackGetUserInfoDown(), new HttpRunable.HttpListener()
            {
                @Override
                public void result(PackHttpDown down)
                {
                    if (down.reqSucc)
                    {
                        // type is the smsType the presenter passed back; a registration skips the
                        // IM connection.
                        if (type == PresenterLogin.REGEIST_CODE)
                        {
                            toChoseSex();
                            return;
                        }
                        // The listener is set before connectRongyun is called, and both callbacks
                        // go through runOnUiThread before touching views.
                        ToolRongYun.getInstance().setStateConnListener(new ListenerRongYun()
                        {
                            @Override
                            public void connectSucc()
                            {
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        hitDialog();
                                        ActivityLoading.getUserSucc(ActivitySMSCode.this);
                                    }
                                });
                            }

                            @Override
                            public void connectErr(final String errStr)
                            {
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        hitDialog();
                                        showDialogBtn("" , "IM登录失败，请稍后再试" + errStr , "重新登录" , "关闭" , new DialogListener()
                                        {
                                            @Override
                                            public void click(String label)
                                            {
                                                // The retry button reinitialises the IM client and
                                                // restarts through the loading screen with login set
                                                // to "fromsms"; the other button only closes this
                                                // screen.
                                                if (label.equals("重新登录"))
                                                {
                                                    ToolRongYun.getInstance().initRongyun(ActivitySMSCode.this);
                                                    finish();
                                                    Intent intent = new Intent(ActivitySMSCode.this , ActivityLoading.class);
                                                    intent.putExtra("login" , "fromsms");
                                                    startActivity(intent);
                                                }else
                                                {
                                                    finish();
                                                }
                                            }
                                        });
                                    }
                                });

                            }
                        });

                        ToolRongYun.getInstance().connectRongyun(ConfigInfo.getInstance().getUserInfo().getIm_token());


                    } else
                    {
                        // A failed user info request closes the dialog and shows the server error.
                        hitDialog();
                        show3SecondDimiss(down.errStr);
                    }
                }
            });

        }
        else
        {
            // A failed login or registration shows its message; the countdown state is left as it
            // was.
            hitDialog();
            show3SecondDimiss(msg);
        }
    }

    @Override
    public void checkMoblie(int code, String msg)
    {

    }

    @Override
    public void loginPlathFormResult(int code, String msg)
    {

    }

}
