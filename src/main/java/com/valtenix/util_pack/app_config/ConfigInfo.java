package com.valtenix.util_pack.app_config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valtenix.ApplicationWork;
import com.valtenix.util_pack.system.ToolCommon;

/**
 * The signed-in session: current user (with its access token), last location, server clock and
 * the message-notify switch.
 *
 * <p>Token and user record are kept in the "newwroldxml" preferences (ToolCommon's user id / token
 * keys, plus the user record as JSON), so they survive a restart: getConfig(ctx) reads them back
 * (the splash screen does it first), and every change of the current user is written through.
 * logout clears them.
 */
public class ConfigInfo {

    private static final String PREFS = "newwroldxml";
    private static final String KEY_USER_INFO = "userinfo";
    private static final String KEY_HIDE_NOTIFY = "hide_message_notify";

    private static ConfigInfo instance;

    private WDUserInfo userInfo = new WDUserInfo();
    private Context appContext;

    private String location = "";
    private double lat;
    private double lng;
    /** Last server time in ms. */
    private long lastServiceTime;
    /** "type" extra the app was opened with (push). */
    private String intentToType;

    private ConfigInfo() {
    }

    public static synchronized ConfigInfo getInstance() {
        if (instance == null) {
            instance = new ConfigInfo();
            // A process restarted on any screen gets the stored session back at once.
            Context context = ApplicationWork.getInstance();
            if (context != null) {
                instance.getConfig(context);
            }
        }
        return instance;
    }

    /** Reads the stored session (token and user record) into memory. */
    public synchronized void getConfig(Context context) {
        appContext = context.getApplicationContext();
        WDUserInfo stored = null;
        String json = ToolCommon.getPreferencesValue(appContext, PREFS, KEY_USER_INFO);
        if (!TextUtils.isEmpty(json)) {
            try {
                stored = new Gson().fromJson(json, WDUserInfo.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
        if (stored == null) {
            stored = new WDUserInfo();
            stored.user_id = ToolCommon.getUserId(appContext);
        }
        stored.user_token = ToolCommon.getUserToken(appContext);
        userInfo = stored;
    }

    public void setIntentToType(String type) {
        intentToType = type;
    }

    /** Never null; an empty record when nobody is signed in. */
    public WDUserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Replaces the current user with a record fresh from the server. The token is kept, since the
     * user JSON does not carry it.
     */
    public synchronized void updateUserInfo(WDUserInfo info) {
        if (info == null || info == userInfo) {
            save();
            return;
        }
        String token = userInfo.user_token;
        long serviceTime = userInfo.serviceTime;
        userInfo.copy(info);
        if (TextUtils.isEmpty(userInfo.user_token)) {
            userInfo.user_token = token;
        }
        if (userInfo.serviceTime == 0) {
            userInfo.serviceTime = serviceTime;
        }
        save();
    }

    /** Called by WDUserInfo after it changed itself; stores it when it is the current user. */
    void onUserInfoChanged(WDUserInfo info) {
        if (info == userInfo) {
            save();
        }
    }

    /** Stores the access token given by login / register and the current user with it. */
    public synchronized void setLoginIdToken(Context context, String token) {
        appContext = context.getApplicationContext();
        userInfo.user_token = token;
        save();
    }

    public int getUID() {
        return userInfo.getId();
    }

    /** The access token, "" (never null) before login, as OkHttp headers need a value. */
    public String getToken() {
        return userInfo.user_token != null ? userInfo.user_token : "";
    }

    public boolean hasToken() {
        return !TextUtils.isEmpty(userInfo.user_token);
    }

    /** Ends the session: memory and stored copy are cleared. */
    public synchronized void logout(Context context) {
        appContext = context.getApplicationContext();
        userInfo = new WDUserInfo();
        ToolCommon.deletePreferencesKey(appContext, PREFS, KEY_USER_INFO);
        ToolCommon.saveUserToken(appContext, "");
        ToolCommon.saveUserId(appContext, "");
    }

    public void setLocation(String location, double lat, double lng) {
        this.location = location;
        this.lat = lat;
        this.lng = lng;
    }

    public String getLocation() {
        return location;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLastServiceTime(long lastServiceTime) {
        this.lastServiceTime = lastServiceTime;
    }

    public long getLastServiceTime() {
        return lastServiceTime;
    }

    public boolean isHideMessageNotifyEnable(Context context) {
        return ToolCommon.getPreferencesBooleanValue(context, PREFS, KEY_HIDE_NOTIFY, false);
    }

    public void saveHideMessageNotifyEnable(Context context, boolean hide) {
        ToolCommon.setPreferencesBooleanValue(context, PREFS, KEY_HIDE_NOTIFY, hide);
    }

    private synchronized void save() {
        Context context = appContext != null ? appContext : ApplicationWork.getInstance();
        if (context == null) {
            return;
        }
        // Nothing is stored for a visitor: a session starts with the token.
        if (TextUtils.isEmpty(userInfo.user_token)) {
            return;
        }
        ToolCommon.saveUserToken(context, userInfo.user_token);
        ToolCommon.saveUserId(context, userInfo.user_id != null ? userInfo.user_id : "");
        ToolCommon.setPreferencesValue(context, PREFS, KEY_USER_INFO, new Gson().toJson(userInfo));
    }
}
