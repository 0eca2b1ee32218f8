/*
 * Describes one outgoing request: subclasses give the URL path and fill upMap through add() inside
 * addValueToMap, and the map is rebuilt from scratch each time it is read. getUpJsonString turns
 * the map into a JSON object unless getBodyString supplies a non-empty body. start() hands the
 * request to HttpRunable on a new thread.
 */
package com.valtenix.util_pack.pack_http.httpbase;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class PackHttpUp {

    public Map<String, Object> upMap = new HashMap<>();


    public abstract void addValueToMap();


    /**
     * 设置接口URL地址
     *
     * @return 地址
     */
    public abstract String getUrl();

    public Map<String, Object> getUpMap() {
        // Clearing first means addValueToMap runs on every call and keys from an earlier build
        // never carry over.
        upMap.clear();
        addValueToMap();
        return upMap;
    }

    public String getUpJsonString() {
        upMap.clear();
        addValueToMap();
        JSONObject upJson = new JSONObject();
        Map<String, Object> upMap = getUpMap();
        try {
            Iterator<String> itr = upMap.keySet().iterator();
            while (itr.hasNext()) {
                String key = itr.next();
                Object obj = upMap.get(key);
                upJson.put(key, obj);
            }
        } catch (Exception je) {
            je.printStackTrace();
        }
        String bodyString = getBodyString();
        // A non-empty body from getBodyString takes precedence over the JSON built from the map.
        if (TextUtils.isEmpty(bodyString))
            bodyString = upJson.toString();
        return bodyString;
    }

    public String getBodyString() {
        return null;
    }

    public boolean isFile() {
        return false;
    }

    public void start(PackHttpDown packHttpDown, HttpRunable.HttpListener listener) {
        HttpRunable httpRunable = new HttpRunable(this, packHttpDown, listener);
        httpRunable.startRun();
    }

    protected void add(String name, Object value) {
        upMap.put(name, value);
    }


}
