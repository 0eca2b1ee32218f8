/*
 * Fetches a page of feed entries from /home/api/dynamics/list, building its query from the
 * PageRequestParam page size and index plus the type, like limit and user id given to the
 * constructor.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.model.RoamFeed;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class RoamFeedListExecutor extends EasyHttpCacheExecutor<PageRequestParam, BaseListResult<RoamFeed>> {

    /**
     * These defaults never reach a request, since the only constructor overwrites both.
     */
    private int type = 1;
    private int likeCountLimit = 10;
    private final int uid;

    public RoamFeedListExecutor(PageRequestParam pageRequestParam, int type, int likeCountLimit, int uid) {
        super(pageRequestParam);
        this.type = type;
        this.likeCountLimit = likeCountLimit;
        this.uid = uid;
    }

    @Override
    protected Map<String, String> getParams() {
        PageRequestParam param = getBaseParam();
        Map<String, String> params = new HashMap<>();
        params.put("limit", param.getPageSize() + "");
        params.put("page", param.getPageIndex() + "");
        params.put("type", type + "");
        params.put("praise_limit", likeCountLimit + "");
        // Comments per entry are capped at a fixed 50, unlike the like limit, which the caller
        // chooses.
        params.put("comment_limit", 50 + "");
        // The customer_id field is sent only for a positive uid, so 42 gives customer_id=42 while
        // 0 or a negative value omits the key entirely.
        if (uid > 0) {
            params.put("customer_id", uid + "");
        }
        return params;
    }

    @Override
    protected String getUrl() {
        return "/home/api/dynamics/list";
    }
}
