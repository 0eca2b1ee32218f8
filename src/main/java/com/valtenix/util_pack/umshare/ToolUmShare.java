package com.valtenix.util_pack.umshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valtenix.util_pack.listener.ListenerLogin;

import java.util.Map;

/**
 * Third-party sign-in (WeChat, QQ, Weibo) through Umeng: the screen binds itself with Login, sets
 * a ListenerLogin and asks loginPlatform; the listener then gets (success, openid, access token,
 * platform). In this build the Umeng stand-in has no platform, so every request answers failure.
 */
public class ToolUmShare {

    private static ToolUmShare instance;

    private Activity activity;
    private ListenerLogin loginListener;

    private ToolUmShare() {
    }

    public static synchronized ToolUmShare getInstance() {
        if (instance == null) {
            instance = new ToolUmShare();
        }
        return instance;
    }

    /** Sets up the Umeng entry for the application. */
    public void initShare(Context context) {
        UMShareAPI.get(context.getApplicationContext());
    }

    /** Binds the screen that asks for sign-in. */
    public void Login(Activity activity) {
        this.activity = activity;
    }

    public void setLoginPlatformListener(ListenerLogin listener) {
        loginListener = listener;
    }

    /** Asks the platform for the user's account; the answer goes to the ListenerLogin. */
    public void loginPlatform(SHARE_MEDIA platform) {
        if (activity == null) {
            return;
        }
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, authListener);
    }

    /** Hands the platform app's answer to Umeng. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /** Unbinds the screen. */
    public void release() {
        if (activity != null) {
            UMShareAPI.get(activity).release();
        }
        activity = null;
    }

    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            String openId = first(data, "openid", "uid");
            String token = first(data, "accessToken", "access_token");
            answer(!TextUtils.isEmpty(openId), openId, token, platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            answer(false, "", "", platform);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            answer(false, "", "", platform);
        }
    };

    private void answer(boolean success, String openId, String token, SHARE_MEDIA platform) {
        if (loginListener != null) {
            loginListener.authorizationR(success, openId, token, platform);
        }
    }

    private static String first(Map<String, String> data, String key, String otherKey) {
        if (data == null) {
            return "";
        }
        String value = data.get(key);
        if (TextUtils.isEmpty(value)) {
            value = data.get(otherKey);
        }
        return value != null ? value : "";
    }
}
