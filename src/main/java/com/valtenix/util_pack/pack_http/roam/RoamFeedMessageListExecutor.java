/*
 * Requests a page of messages from /home/api/message/list, sending the page size as limit, the
 * page index as page and the constructor's type as type_id.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.model.RoamFeedMessage;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import java.util.HashMap;
import java.util.Map;

public class RoamFeedMessageListExecutor extends EasyHttpCacheExecutor<PageRequestParam, BaseListResult<RoamFeedMessage>> {

    private int type;

    public RoamFeedMessageListExecutor(PageRequestParam param, int type) {
        super(param);
        this.type = type;
    }

    @Override
    protected Map<String, String> getParams() {
        PageRequestParam param = getBaseParam();
        Map<String, String> params = new HashMap<>();
        params.put("limit", param.getPageSize() + "");
        params.put("page", param.getPageIndex() + "");
        // The value is held in a field named type but goes out under the key type_id, unlike the
        // type key used by the feed list.
        params.put("type_id", type + "");
        return params;
    }

    @Override
    protected String getUrl() {
        return "/home/api/message/list";
    }
}
