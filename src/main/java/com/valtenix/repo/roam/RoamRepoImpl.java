/*
 * Implements the roam repository on top of the shared ApiService from HttpData. Callback-style
 * methods build the call and hand it to HttpData.setSubscribe, which handles threading and
 * lifecycle. List methods turn PageRequestParam and filters into query values and return the
 * Observable untouched.
 */
package com.valtenix.repo.roam;

import android.text.TextUtils;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;
import com.valtenix.model.RoamFeedMessage;
import com.valtenix.model.api.BaseResponse;
import com.valtenix.model.api.RoamCommentFeedResult;
import com.valtenix.model.api.RoamUnreadMessageCountResult;
import com.valtenix.repo.http.BaseCallback;
import com.valtenix.repo.http.HttpData;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RoamRepoImpl implements IRoamRepo {

    @Override
    public void getMessageCount(LifecycleProvider<Object> lifecycleProvider, BaseCallback<RoamUnreadMessageCountResult> callback) {
        Observable<BaseResponse<RoamUnreadMessageCountResult>> ob = HttpData.getInstance().getApiService().getRoamUnreadMessageCount();
        HttpData.setSubscribe(ob, callback, lifecycleProvider);
    }

    @Override
    public void commentFeed(LifecycleProvider<Object> lifecycleProvider, int dynamics_id, int parent_id, String content
            , BaseCallback<RoamCommentFeedResult> callback) {
        // Multipart parts need RequestBody values, so the integer ids become decimal strings and
        // each field is sent as a text/plain part, in the order ApiService.commentFeed declares.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), dynamics_id + "");
        RequestBody body2 = RequestBody.create(MediaType.parse("text/plain"), parent_id + "");
        RequestBody body3 = RequestBody.create(MediaType.parse("text/plain"), content);
        Observable<BaseResponse<RoamCommentFeedResult>> ob = HttpData.getInstance().getApiService()
                .commentFeed(body, body2, body3);
        HttpData.setSubscribe(ob, callback, lifecycleProvider);
    }

    @Override
    public Observable<BaseResponse<BaseListResult<RoamFeed>>> getRoamList(PageRequestParam pageRequestParam, int type
            , int praise_limit, int customer_id) {
        Map<String, String> map = new HashMap<>();
        map.put("limit", "" + pageRequestParam.getPageSize());
        map.put("page", "" + pageRequestParam.getPageIndex());
        map.put("type", "" + type);
        map.put("praise_limit", "" + praise_limit);
        // comment_limit is fixed at 50 on every request. customer_id is added only when positive,
        // so 0 or a negative value leaves the key out.
        map.put("comment_limit", "50");

        if (customer_id > 0) {
            map.put("customer_id", "" + customer_id);
        }

        return HttpData.getInstance().getApiService().getRoamList(map);
    }

    @Override
    public Observable<BaseResponse<BaseListResult<RoamFeedMessage>>> getRoamMessageList(PageRequestParam pageRequestParam, int type_id) {

        // ApiService.getRoamMessageList takes page first and limit second, so pageIndex and
        // pageSize are passed in that order.
        return HttpData.getInstance().getApiService().getRoamMessageList(pageRequestParam.getPageIndex(), pageRequestParam.getPageSize(), type_id);
    }

    @Override
    public Observable<BaseResponse<BaseListResult<RoamFeedComment>>> getRoamFeedCommentList(PageRequestParam pageRequestParam, int... dynamics_id) {
        Map<String, String> map = new HashMap<>();
        StringBuffer stringBuffer = new StringBuffer();
        // Joins the ids with commas and adds a separator only once the buffer holds something, so
        // ids 3, 7, 9 give "3,7,9". With no ids, or a null array, the buffer stays empty and
        // dynamics_id is still sent as an empty string.
        if (dynamics_id != null && dynamics_id.length >= 0) {
            for (int item : dynamics_id) {
                if (!TextUtils.isEmpty(stringBuffer)) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(item);
            }
        }
        map.put("dynamics_id", stringBuffer.toString());
        map.put("page", "" + pageRequestParam.getPageIndex());
        map.put("limit", "" + pageRequestParam.getPageSize());

        return HttpData.getInstance().getApiService().getRoamCommentList(map);
    }
}
