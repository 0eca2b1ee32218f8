/*
 * Fetches a page of comments for one or more feed entries from /home/api/dynamics/getcomment,
 * joining the ids into a single comma-separated dynamics_id value sent next to the page and limit
 * fields.
 */
package com.valtenix.util_pack.pack_http.roam;

import android.text.TextUtils;

import com.valtenix.model.RoamFeedComment;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import java.util.HashMap;
import java.util.Map;

public class RoamGetFeedCommentListExecutor extends EasyHttpCacheExecutor<PageRequestParam, BaseListResult<RoamFeedComment>> {

    private int[] feedIds;

    /**
     * Varargs lets callers pass one id, several, or a whole int array.
     */
    public RoamGetFeedCommentListExecutor(PageRequestParam param, int... feedIds) {
        super(param);
        this.feedIds = feedIds;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        StringBuffer feedIdStr = new StringBuffer();
        if (feedIds != null && feedIds.length >= 0) {
            for (int i : feedIds) {
                // A comma goes before every id except the first, so ids 3, 7 and 12 give 3,7,12,
                // while no ids give an empty value.
                if (!TextUtils.isEmpty(feedIdStr)) {
                    feedIdStr.append(",");
                }
                feedIdStr.append(i);
            }
        }
        params.put("dynamics_id", feedIdStr.toString() + "");
        params.put("page", getBaseParam().getPageIndex() + "");
        params.put("limit", getBaseParam().getPageSize() + "");
        return params;
    }

    @Override
    protected String getUrl() {
        return "/home/api/dynamics/getcomment";
    }
}
