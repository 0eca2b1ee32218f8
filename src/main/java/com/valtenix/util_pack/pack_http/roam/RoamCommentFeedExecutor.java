/*
 * Posts a comment on a feed entry to /home/api/dynamics/comment, sending the feed id, the parent
 * comment id and the text as string parameters, with an empty BaseRequestParam handed to the base
 * executor.
 */
package com.valtenix.util_pack.pack_http.roam;

import com.valtenix.model.api.RoamCommentFeedResult;
import com.valtenix.util_pack.pack_http.httpbase.BaseRequestParam;
import com.valtenix.util_pack.pack_http.httpbase.EasyHttpCacheExecutor;

import java.util.HashMap;
import java.util.Map;

public class RoamCommentFeedExecutor extends EasyHttpCacheExecutor<BaseRequestParam, RoamCommentFeedResult> {

    private int feedId;
    private int commentId;
    private String content;

    public RoamCommentFeedExecutor(int feedId, int commentId, String content) {
        super(new BaseRequestParam());
        this.feedId = feedId;
        this.commentId = commentId;
        this.content = content;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("dynamics_idx", feedId + "");
        params.put("parent_id", commentId + "");
        // String concatenation turns a null content into the text null rather than leaving the
        // field out.
        params.put("content", content + "");
        return params;
    }

    @Override
    protected String getUrl() {
        return "/home/api/dynamics/comment";
    }
}
