/*
 * Shows the account's masked mobile number, last login method and whether WeChat, QQ and Weibo are
 * bound, and lets the user change the mobile or bind and unbind each platform. The shown data is
 * read from ConfigInfo's stored user info when presenter.loadInfo calls back executeOnLoadInfo.
 * Tapping an unbound platform starts a third-party login through ToolUmShare; its result comes to
 * authorizationR and goes on to requestThirdBind. Tapping a bound one asks for confirmation and
 * then calls requestRemoveThirdBind. Platform types are numbered 1 WeChat, 2 QQ, 3 Weibo in every
 * one of these calls.
 */
package com.valtenix.activity.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valtenix.R;
import com.valtenix.activity.account.mvp.AccountSecurityPresenter;
import com.valtenix.activity.account.mvp.AccountSecurityPresenterImpl;
import com.valtenix.activity.account.mvp.AccountSecurityView;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.listener.ListenerLogin;
import com.valtenix.util_pack.umshare.ToolUmShare;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;

public class ActivityAccountSecurity extends RoofBaseActivity<AccountSecurityView, AccountSecurityPresenter>
        implements AccountSecurityView, View.OnClickListener, ListenerLogin{

    private TextView mTvMobile, mTvLoginType;
    /**
     * Request code for the mobile-change flow, checked in onActivityResult to refresh the shown
     * number.
     */
    private static final int REQUEST_CODE_UPDATE_MOBILE = 100;

    private ImageView cbWechat, cbWeibo, cbQQ;

    public static void goSecurity(Context context){
        Intent intent =new Intent(context, ActivityAccountSecurity.class);
        context.startActivity(intent);
    }

    @Override
    protected AccountSecurityPresenter createPresenter() {
        return new AccountSecurityPresenterImpl();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        mTvMobile = (TextView) findViewById(R.id.tv_mobile);
        mTvLoginType = (TextView) findViewById(R.id.tv_login_type);
        cbWechat = (ImageView) findViewById(R.id.cb_wechat);
        cbWeibo = (ImageView) findViewById(R.id.cb_weibo);
        cbQQ = (ImageView) findViewById(R.id.cb_qq);
        setSafeClickListener(R.id.btn_update);
        setSafeClickListener(R.id.cb_wechat);
        setSafeClickListener(R.id.cb_weibo);
        setSafeClickListener(R.id.cb_qq);

        presenter.loadInfo();

        // Sets up ToolUmShare with this activity and makes this the listener that receives
        // authorizationR; onDestroy undoes both.
        ToolUmShare.getInstance().Login(this);
        ToolUmShare.getInstance().setLoginPlatformListener(this);

    }

    @Override
    protected boolean canBack() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is detached before release, undoing both setup steps from initViews.
        ToolUmShare.getInstance().setLoginPlatformListener(null);
        ToolUmShare.getInstance().release();
    }

    /**
     * Keeps the first four digits and masks the rest: "12345678901" (11 long) gives
     * "1234****8901", "123456" gives "1234****", and four or fewer characters come back unchanged.
     */
    private String formatMobile(String mobile){
        if (TextUtils.isEmpty(mobile)){
            return "";
        } else if (mobile.length() > 4){
            if (mobile.length() >= 11){
                return mobile.substring(0, 4) + "****" + mobile.substring(8);
            }
            return mobile.substring(0, 4) + "****";
        }
        return mobile;
    }

    @Override
    public void onClick(View v) {
        WDUserInfo userInfo = ConfigInfo.getInstance().getUserInfo();
        // With no stored user info no button does anything, since each branch depends on the
        // current bind state.
        if (userInfo == null) return;

        int id = v.getId();
        if (id == R.id.btn_update){
            ActivityVerifyOldMobile.goBindMobile(this, REQUEST_CODE_UPDATE_MOBILE);
        } else if (id == R.id.cb_wechat){
            // An empty openid means the platform is not bound, so the tap binds it; otherwise it
            // unbinds.
            if (TextUtils.isEmpty(userInfo.getWx_openid())){
                ToolUmShare.getInstance().loginPlatform(SHARE_MEDIA.WEIXIN);
            } else {
                handleRemoveBind(1);
            }

        } else if (id == R.id.cb_weibo){
            if (TextUtils.isEmpty(userInfo.getWb_openid())){
                ToolUmShare.getInstance().loginPlatform(SHARE_MEDIA.SINA);
            } else {
                handleRemoveBind(3);
            }

        } else if (id == R.id.cb_qq){
            if (TextUtils.isEmpty(userInfo.getQq_openid())){
                ToolUmShare.getInstance().loginPlatform(SHARE_MEDIA.QQ);
            } else {
                handleRemoveBind(2);
            }
        }
    }

    /**
     * type follows the numbering of getTypeByPlatform; the unbind request is sent only after the
     * user confirms.
     */
    private void handleRemoveBind(final int type){
        new AlertDialogFragment.Builder(this)
                .setMessage(R.string.account_unbind_third_platform_dialog_message)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestRemoveThirdBind(type);
                    }
                }).show(getSupportFragmentManager(), "alert_delete");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UPDATE_MOBILE && resultCode == RESULT_OK){
            WDUserInfo userInfo = ConfigInfo.getInstance().getUserInfo();
            if (userInfo != null) {
                String mobile = userInfo.getMobile();
                mTvMobile.setText(formatMobile(mobile));
            }
        }

        // Every result is also handed to ToolUmShare, whatever its request code, so results of the
        // third-party login screens reach it too.
        ToolUmShare.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void executeOnLoadInfo() {
        WDUserInfo userInfo = ConfigInfo.getInstance().getUserInfo();
        if (userInfo != null) {
            mTvMobile.setText(formatMobile(userInfo.getMobile()));

            // 0 is phone, 1 WeChat, 2 QQ and 3 Weibo; any other value leaves the label empty.
            int loginType = userInfo.getLast_login_type();
            if (loginType == 0){
                mTvLoginType.setText(getString(R.string.login_type_tip, "手机号"));
            } else if (loginType == 1){
                mTvLoginType.setText(getString(R.string.login_type_tip, "微信"));
            } else if (loginType == 2){
                mTvLoginType.setText(getString(R.string.login_type_tip, "QQ"));
            } else if (loginType == 3){
                mTvLoginType.setText(getString(R.string.login_type_tip, "微博"));
            } else {
                mTvLoginType.setText("");
            }
            // Each switch icon shows cb_kai when that platform's openid is set and cb_guan when it
            // is empty.
            cbWechat.setImageResource(TextUtils.isEmpty(userInfo.getWx_openid()) ?
                    R.mipmap.cb_guan : R.mipmap.cb_kai);
            cbWeibo.setImageResource(TextUtils.isEmpty(userInfo.getWb_openid()) ?
                    R.mipmap.cb_guan : R.mipmap.cb_kai);
            cbQQ.setImageResource(TextUtils.isEmpty(userInfo.getQq_openid()) ?
                    R.mipmap.cb_guan : R.mipmap.cb_kai);
        }

    }

    @Override
    public void authorizationR(boolean isSuccess, String openId, String token, SHARE_MEDIA media) {
        // A failed authorization or an empty token shows an error and binds nothing.
        if (!isSuccess || TextUtils.isEmpty(token)){
            showToast(R.string.account_tip_third_platform_auth_error);
        } else {
            presenter.requestThirdBind(getTypeByPlatform(media), openId, token);
        }
    }

    /**
     * Maps the login platform to the bind type; any other platform gives 0.
     */
    private int getTypeByPlatform(SHARE_MEDIA media){
        switch (media){
            case SINA:
                return 3;
            case QQ:
                return 2;
            case WEIXIN:
                return 1;
        }
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_security;
    }
}
