package com.valtenix.util_pack.app_config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valtenix.ApplicationWork;
import com.valtenix.R;
import com.valtenix.model.Config;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.pack_http.config.GetConfigSettingUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.system.ConfigContext;
import com.valtenix.util_pack.system.ToolCommon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Server address, IM key and the server-side settings.
 *
 * <p>The API host is a setting, never a fixed address: the "http_config" preference "host" (or
 * "host_debug" while the debug switch is on), else the string resource service_host. It always
 * ends in "/".
 *
 * <p>loadConfigs fetches public/getsetting, whose data is {"list": [{"key": "1-1", "value": "3",
 * "min_level": 0, "max_level": 0}, ...]}; the entries are cached by key (and kept in the
 * "server_config" preferences, so they are there at the next start) for getConfigValue.
 */
public class ConfigRoof {

    private static final String TAG = "ConfigRoof";
    private static final String PREFS_HTTP = "http_config";
    private static final String PREFS_SERVER_CONFIG = "server_config";
    private static final String KEY_SETTINGS = "settings";

    /** Baidu location scan span, ms. */
    public static final int LOCATION_INTERVAL_TIME = 60 * 1000;

    private static boolean isReleaseHttp = true;
    private static Map<String, Config> configs;

    /** Chooses the release host (true) or the debug host (false). */
    public static void setConfigValue(boolean isRelease) {
        isReleaseHttp = isRelease;
    }

    /** Base URL of the API, e.g. "http://host:port/". */
    public static String getServiceHost() {
        Context context = getContext();
        String host = "";
        if (!isReleaseHttp) {
            host = ToolCommon.getPreferencesValue(context, PREFS_HTTP, "host_debug");
        }
        if (TextUtils.isEmpty(host)) {
            host = ToolCommon.getPreferencesValue(context, PREFS_HTTP, "host");
        }
        if (TextUtils.isEmpty(host)) {
            host = context.getString(R.string.service_host);
        }
        host = host.trim();
        return host.endsWith("/") ? host : host + "/";
    }

    /**
     * Object-storage endpoint for uploads, "scheme://host[:port]": the "http_config" preference
     * "oss_endpoint", else the API host (whose server also stores the uploads).
     */
    public static String getOssEndpoint() {
        String endpoint = ToolCommon.getPreferencesValue(getContext(), PREFS_HTTP, "oss_endpoint");
        if (TextUtils.isEmpty(endpoint)) {
            endpoint = getServiceHost();
        }
        endpoint = endpoint.trim();
        return endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
    }

    public static String getRongYunAppKey() {
        return getContext().getString(R.string.rongyun_app_key);
    }

    /** Fetches the server settings; the cache is replaced when the reply is good. */
    public static void loadConfigs() {
        new GetConfigSettingUp().start(new PackHttpDown() {
            @Override
            public void fitData(String json) {
                try {
                    JSONArray list = new JSONObject(json).getJSONArray("list");
                    Map<String, Config> map = parse(list);
                    synchronized (ConfigRoof.class) {
                        configs = map;
                    }
                    ToolCommon.setPreferencesValue(getContext(), PREFS_SERVER_CONFIG, KEY_SETTINGS, list.toString());
                } catch (JSONException | JsonParseException e) {
                    Logger.e(TAG, e);
                }
            }
        }, new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                if (!down.reqSucc) {
                    Logger.w(TAG, "getsetting failed: " + down.errStrCode);
                }
            }
        });
    }

    /** The setting of a key such as "1-1" or "2-43"; null when the server has none. */
    public static synchronized Config getConfigValue(String key) {
        if (configs == null) {
            // First use in this process: the settings of the last run, if any.
            configs = new HashMap<>();
            String stored = ToolCommon.getPreferencesValue(getContext(), PREFS_SERVER_CONFIG, KEY_SETTINGS);
            if (!TextUtils.isEmpty(stored)) {
                try {
                    configs = parse(new JSONArray(stored));
                } catch (JSONException | JsonParseException e) {
                    Logger.e(TAG, e);
                }
            }
        }
        return configs.get(key);
    }

    private static Map<String, Config> parse(JSONArray list) throws JSONException {
        Gson gson = new Gson();
        Map<String, Config> map = new HashMap<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            String key = item.optString("key");
            if (!TextUtils.isEmpty(key)) {
                map.put(key, gson.fromJson(item.toString(), Config.class));
            }
        }
        return map;
    }

    private static Context getContext() {
        Context context = ApplicationWork.getInstance();
        if (context == null) {
            context = ConfigContext.getInstance().getAppContext();
        }
        if (context == null) {
            throw new IllegalStateException("ConfigRoof used before the application was created");
        }
        return context;
    }
}
