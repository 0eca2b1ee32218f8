/*
 * Defines the roam feed data operations in two styles. The unread count and comment posting
 * subscribe themselves using a lifecycle provider and a BaseCallback. The three paged lists return
 * an unsubscribed Observable, so the caller chooses how to subscribe.
 */
package com.valtenix.repo.roam;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;
import com.valtenix.model.RoamFeedMessage;
import com.valtenix.model.api.BaseResponse;
import com.valtenix.model.api.RoamCommentFeedResult;
import com.valtenix.model.api.RoamUnreadMessageCountResult;
import com.valtenix.repo.http.BaseCallback;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import io.reactivex.Observable;

public interface IRoamRepo {
    void getMessageCount(LifecycleProvider<Object> lifecycleProvider, BaseCallback<RoamUnreadMessageCountResult> callback);

    void commentFeed(LifecycleProvider<Object> lifecycleProvider, int dynamics_id, int parent_id, String content
            , BaseCallback<RoamCommentFeedResult> callback);

    Observable<BaseResponse<BaseListResult<RoamFeed>>> getRoamList(PageRequestParam pageRequestParam, int type, int praise_limit, int customer_id);

    Observable<BaseResponse<BaseListResult<RoamFeedMessage>>> getRoamMessageList(PageRequestParam pageRequestParam, int type_id);

    /**
     * Takes any number of feed ids, which the implementation joins into one comma-separated
     * parameter.
     */
    Observable<BaseResponse<BaseListResult<RoamFeedComment>>> getRoamFeedCommentList(PageRequestParam pageRequestParam, int... dynamics_id);
}
