/*
 * Sends the phone login flow's network requests and reports each result to a UiListenerLogin.
 * Setters store the phone, area, code type, typed code and third-party openid and platform, and
 * some also copy them into the ToolRegister and ConfigInfo singletons. login, getCode, checkMobile
 * and setAuthFormInfo each build a request pack from that state and start it. Except in
 * checkMobile, a callback gets an empty message on success and the server's error text on failure,
 * so callers test the message, not a status flag.
 */
package com.valtenix.activity.login;

import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolRegister;
import com.valtenix.util_pack.pack_http.check_mobile.PackCheckMobileDown;
import com.valtenix.util_pack.pack_http.check_mobile.PackCheckMobileUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.login.PackLoginDown;
import com.valtenix.util_pack.pack_http.login.PackLoginUp;
import com.valtenix.util_pack.pack_http.login_other.PackLoginOtherDown;
import com.valtenix.util_pack.pack_http.login_other.PackLoginOtherUp;
import com.valtenix.util_pack.pack_http.phone_code.PackPhoneCodeDown;
import com.valtenix.util_pack.pack_http.phone_code.PackPhoneCodeUp;
import com.valtenix.util_pack.pack_http.regeister.PackRegeisterDown;
import com.valtenix.util_pack.pack_http.regeister.PackRegeisterUp;
import com.valtenix.util_pack.system.LogUtil;

public class PresenterLogin
{
    /**
     * getCode also sends these as strings, so login goes as "2" and register as "1".
     */
    public static final int LOGIN_CODE = 2;

    public static final int REGEIST_CODE = 1;

    private UiListenerLogin listenerLogin ;

    public String phone ;

    /**
     * Default area until setInputEare replaces it.
     */
    public String area = "86";

    /**
     * Picks the register or login request in login() and is passed back in every loginResult and
     * getSMSCode callback.
     */
    private int smsType = LOGIN_CODE;

    public String inputCode = "";

    /**
     * Third-party access token stored by setAuthFormInfo and cleared by setChangePhone.
     */
    String assToken ;

    /**
     * 注册登录需要使用的参数
     */
    private String openid ;

    private String plathform ;

    /**
     * 第三方登录方式
     */
    private SHARE_MEDIA LoginPlathfrom ;

    /**
     * 第三方返回openid
     */
    private String loginopenid;

    public PresenterLogin(UiListenerLogin listenerLogin)
    {
        this.listenerLogin = listenerLogin;
    }

    /**
     * Null or empty input becomes openid "" and platform "0", so the register and login requests
     * always carry both fields.
     */
    public void setPlathInfo(String openid ,String plathform)
    {
        if (TextUtils.isEmpty(openid))
            this.openid = "";
        else
            this.openid = openid;
        if (TextUtils.isEmpty(plathform))
            this.plathform = "0";
        else
            this.plathform = plathform;
    }



    /**
     * smsType REGEIST_CODE sends the register request, any other value the login request. Both
     * send the same code, phone, area, openid and platform, so setInputCode must run first or the
     * code sent is "".
     */
    public void login()
    {
        if (smsType == REGEIST_CODE)
        {
            PackRegeisterUp packRegeisterUp = new PackRegeisterUp();
            packRegeisterUp.chkcode = inputCode;
            packRegeisterUp.mobile = phone;
            packRegeisterUp.area = area;
            packRegeisterUp.openid = openid;
            packRegeisterUp.type = plathform;
            packRegeisterUp.start(new PackRegeisterDown(), new HttpRunable.HttpListener()
            {
                @Override
                public void result(PackHttpDown down)
                {
                    if (down.reqSucc)
                    {
                        listenerLogin.loginResult(smsType, "");
                    }else
                        listenerLogin.loginResult(smsType, down.errStr);
                }
            });
        } else
        {
            LogUtil.i("znh_Login", "@@@@Login");
            PackLoginUp packLoginUp = new PackLoginUp();
            packLoginUp.chkcode = inputCode;
            packLoginUp.mobile = phone;
            packLoginUp.area = area;
            packLoginUp.openid = openid;
            packLoginUp.type = plathform;

            packLoginUp.start(new PackLoginDown(), new HttpRunable.HttpListener()
            {
                @Override
                public void result(PackHttpDown down)
                {
                    if (down.reqSucc)
                    {
                        listenerLogin.loginResult(smsType, "");
                    } else
                        listenerLogin.loginResult(smsType, down.errStr);
                }
            });

        }

    }

    /**
     * Needs a phone and area already set. The result depends on LoginPlathfrom, set by
     * setAuthFormInfo.
     */
    public void checkMobile()
    {
        PackCheckMobileUp up = new PackCheckMobileUp();
        up.area = area;
        up.mobile = phone;

        up.start(new PackCheckMobileDown(), new HttpRunable.HttpListener()
        {
            @Override
            public void result(PackHttpDown down)
            {
                if (down.reqSucc)
                {
                    PackCheckMobileDown getMobile = (PackCheckMobileDown)down;
                    // For a third-party login, "1" is reported when the phone is not yet bound to
                    // that platform (bind flag not "1"), and the server message when it is. With
                    // no platform, the message is "".
                    if (LoginPlathfrom == SHARE_MEDIA.WEIXIN)
                    {
                        if (getMobile.bind_wx.equals("1"))
                            listenerLogin.checkMoblie(down.code, down.errStr);
                         else
                            listenerLogin.checkMoblie(down.code, "1");
                    }else if (LoginPlathfrom == SHARE_MEDIA.QQ)
                    {
                        if (getMobile.bind_qq.equals("1"))
                            listenerLogin.checkMoblie(down.code, down.errStr);
                        else
                            listenerLogin.checkMoblie(down.code, "1");
                    }else if (LoginPlathfrom == SHARE_MEDIA.SINA)
                    {
                        if (getMobile.bind_wb.equals("1"))
                            listenerLogin.checkMoblie(down.code, down.errStr);
                        else
                            listenerLogin.checkMoblie(down.code, "1");
                    }else
                        listenerLogin.checkMoblie(down.code, "");

                } else
                    listenerLogin.checkMoblie(down.code, down.errStr);

            }
        });
    }

    /**
     * phone
     * @param phone
     */
    public void setInputPhone(String phone)
    {
        // Keeps the number here and copies it into ToolRegister and the cached user info.
        this.phone = phone;
        ToolRegister.getInstance().mobile = phone;
        ConfigInfo.getInstance().getUserInfo().mobile = phone;
    }

    public void setInputEare(String area)
    {
        // getCode reads the area from ToolRegister, so this copy keeps both sources equal.
        this.area = area;
        ToolRegister.getInstance().area = area;
    }

    /**
     *
     * @param type registor login
     */
    public void setSMSAndGetCode(int type)
    {
        // Also stored in ToolRegister, where ActivitySMSCode reads it to set its button label and
        // code type.
        smsType = type;
        ToolRegister.getInstance().codeType = type;

    }

    /**
     * get the msg controller
     * @return regeist or login
     */
    public boolean isRegeist()
    {
        // True only for REGEIST_CODE; any other value counts as login.
        return smsType == REGEIST_CODE;
    }




    public void getCode()
    {
        // The area comes from ToolRegister rather than this.area, and the type is sent as text,
        // e.g. "1" for register.
        PackPhoneCodeUp packPhoneCodeUp = new PackPhoneCodeUp();
        packPhoneCodeUp.mobile = phone;
        packPhoneCodeUp.type = smsType + "";
        packPhoneCodeUp.area = ToolRegister.getInstance().area;
        packPhoneCodeUp.start(new PackPhoneCodeDown(), new HttpRunable.HttpListener()
        {
            @Override
            public void result(PackHttpDown down)
            {
                if (down.reqSucc)
                    listenerLogin.getSMSCode(smsType, "");
                else
                    listenerLogin.getSMSCode(smsType, down.errStr);

            }
        });
    }


    public void setInputCode(String inputCode)
    {
        // login sends the value as it is here, so a partly typed code is never sent unless set
        // here.
        this.inputCode = inputCode;
    }

    /**
     * 设置解绑登录时必要信息
     */
    public void setChangePhone()
    {
        // With the platform null, checkMobile reports an empty message, as for a plain phone
        // login.
        LoginPlathfrom = null;
        loginopenid = "";
        assToken = "";
    }

    /**
     * 第三方授权登录
     * @param openid
     * @param accToken
     * @param type
     */
    public void setAuthFormInfo(String openid , String accToken , SHARE_MEDIA type)
    {
        // Kept for checkMobile, which chooses its bind check from LoginPlathfrom.
        loginopenid = openid;
        assToken = accToken;
        LoginPlathfrom = type;

        PackLoginOtherUp up = new PackLoginOtherUp();
        up.openid = openid;
        up.access_token = accToken;
        // Platform codes match toSMSAct: WeChat "1", QQ "2", Sina "3"; other platforms leave the
        // type unset.
        if (type == SHARE_MEDIA.WEIXIN)
            up.type = "1";
        else if (type == SHARE_MEDIA.QQ)
            up.type = "2";
        else if (type == SHARE_MEDIA.SINA)
            up.type = "3";
        up.start(new PackLoginOtherDown(), new HttpRunable.HttpListener()
        {
            @Override
            public void result(PackHttpDown down)
            {
                // This callback checks for a null listener; the other requests call it directly.
                if (listenerLogin != null)
                {
                    if (down.reqSucc)
                    {
                        PackLoginOtherDown loginOtherDown = (PackLoginOtherDown)down;
                        // The returned token becomes the user token before code 0 is reported, so
                        // the next step can read it from ConfigInfo.
                        ConfigInfo.getInstance().getUserInfo().user_token = loginOtherDown.acc_token;
                        listenerLogin.loginPlathFormResult(0 , "");
                    }else
                        listenerLogin.loginPlathFormResult(down.code , down.errStr);
                }
            }
        });

    }

}
