/*
 * Requests a single feed entry by id from /home/api/dynamics/get, capping likes and comments at 50
 * each, and types the reply as GetRoamFeedDetailResult.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.util_pack.pack_http.httpbase.BaseRequestParam;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;

import java.util.HashMap;
import java.util.Map;

public class RoamGetFeedDetailExecutor extends EasyHttpCacheExecutor<BaseRequestParam, GetRoamFeedDetailResult> {

    private int feedId;
    /**
     * No setter or constructor argument changes this, so every request sends praise_limit=50.
     */
    private int praiseLimit = 50;

    public RoamGetFeedDetailExecutor(int feedId) {
        super(new BaseRequestParam());
        this.feedId = feedId;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("id", feedId + "");
        params.put("praise_limit", praiseLimit + "");
        params.put("comment_limit", 50 + "");
        return params;
    }

    @Override
    protected String getUrl() {
        return "/home/api/dynamics/get";
    }
}
