/*
 * Holds the profile upload pack that the screen fills field by field, checks it for missing
 * values, and sends it. Callers run checkUserinfo first and call commitUserInfo only when it
 * returns empty. The request outcome goes back through the InterfaceUserInfo callback, which the
 * constructor takes from the same activity it also uses as the Context for error strings.
 */
package com.valtenix.activity.set_user_info;

import android.content.Context;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.set_user_info.PackSetUserInfoDown;
import com.valtenix.util_pack.pack_http.set_user_info.PackSetUserInfoUp;

/** 用户信息prt
 */
public class PresenterSetUserInfo {
   private  InterfaceUserInfo interfaceUserInfo;
   private Context context;
    /**
     * Public and shared: the screen writes each field straight into it, and commitUserInfo sends
     * it as is.
     */
    public PackSetUserInfoUp packSetUserInfoUp=new PackSetUserInfoUp();
    public PresenterSetUserInfo(ActivitySetUserInfo setUserInfo) {
        this.interfaceUserInfo=setUserInfo;
        context=setUserInfo;
    }
    /**
     * Returns the message for the first empty field in a fixed order: nickname, birthday,
     * occupation, education, height, measurements, interests, then life quality. It returns an
     * empty string when none is missing. Measurements count as missing only when sex is 2, so for
     * any other sex value an empty bwh passes.
     */
    public String checkUserinfo(){
        String errStr="";
        if (TextUtils.isEmpty(packSetUserInfoUp.nickname)){
            errStr=context.getString(R.string.pleanse_name);
            return errStr;
        }else  if (TextUtils.isEmpty(packSetUserInfoUp.birthday)){
            errStr=context.getString(R.string.pleanse_birty);
            return errStr;
        }else  if (TextUtils.isEmpty(packSetUserInfoUp.occupation)){
            errStr=context.getString(R.string.pleanse_occupation);
            return errStr;
        }else  if (TextUtils.isEmpty(packSetUserInfoUp.educational)){
            errStr=context.getString(R.string.pleanse_educational);
            return errStr;
        }else  if (TextUtils.isEmpty(packSetUserInfoUp.height)){
            errStr=context.getString(R.string.pleanse_height);
            return errStr;
        }else  if (TextUtils.isEmpty(packSetUserInfoUp.bwh)&& ConfigInfo.getInstance().getUserInfo().sex==2){
            errStr=context.getString(R.string.pleanse_bwh);
            return errStr;
        }else  if (TextUtils.isEmpty(packSetUserInfoUp.interest)){
            errStr=context.getString(R.string.pleanse_interest);
            return errStr;
        }else  if (TextUtils.isEmpty(packSetUserInfoUp.quality)){
            errStr=context.getString(R.string.pleanse_quality);
            return errStr;
        }

        return errStr;
    }
    public void commitUserInfo(){
        // Sex is taken from the stored user info at submit time; this screen never asks for it.
        packSetUserInfoUp.sex=""+ConfigInfo.getInstance().getUserInfo().sex;

        packSetUserInfoUp.start(new PackSetUserInfoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                // On success the stored user info is updated from the pack before the screen is
                // told, so code reached after the dialog reads the new profile. On failure the
                // request's error text is passed on unchanged.
                if (packHttpDown.reqSucc){
                    ConfigInfo.getInstance().getUserInfo().setUpUserInfo(packSetUserInfoUp);
                    interfaceUserInfo.commitInfo("");
                }else
                    interfaceUserInfo.commitInfo(packHttpDown.errStr);
            }
        });
    }

}
