/*
 * Declares the HTTP endpoints as a Retrofit interface; HttpData turns it into live service
 * objects, and the repository classes call them. Every method is a POST that returns an RxJava
 * Observable of BaseResponse, so nothing is sent until something subscribes. Most arguments go out
 * as URL query parameters even though the verb is POST; only the comment endpoint sends a
 * multipart body. Paged lists come back wrapped in BaseListResult, and the caller supplies page
 * and limit.
 */
package com.valtenix.repo;

import com.valtenix.model.CoinTradingRecord;
import com.valtenix.model.InvitationHistory;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedComment;
import com.valtenix.model.RoamFeedMessage;
import com.valtenix.model.api.BaseResponse;
import com.valtenix.model.api.GetChargePayInfoResult;
import com.valtenix.model.api.GetChargePlanListResult;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.model.api.RoamCommentFeedResult;
import com.valtenix.model.api.RoamUnreadMessageCountResult;
import com.valtenix.model.message.MessageCenterItem;
import com.valtenix.model.message.MessageListItem;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * Each part must be a RequestBody; RoamRepoImpl.commentFeed wraps the two ids and the text as
     * text/plain parts before calling this.
     */
    @Multipart
    @POST("/home/api/dynamics/comment")
    Observable<BaseResponse<RoamCommentFeedResult>> commentFeed(@Part("dynamics_id")RequestBody dynamics_id, @Part("parent_id")RequestBody parent_id
            , @Part("content")RequestBody content);

    @POST("/home/api/recharge/getcard")
    Observable<BaseResponse<GetChargePlanListResult>> getChargePlans(@Query("type")int type);

    @POST("/home/api/message/unreadnum")
    Observable<BaseResponse<RoamUnreadMessageCountResult>> getRoamUnreadMessageCount();

    @POST("/home/api/pay/create")
    Observable<BaseResponse<GetChargePayInfoResult>> getChargeInfoByPayMethod(@Query("card_id")int card_id, @Query("order_type_id")int order_type_id
            , @Query("pay_type_id")int pay_type_id, @Query("remark")String remark);

    @POST("/home/api/message/list")
    Observable<BaseResponse<BaseListResult<RoamFeedMessage>>> getRoamMessageList(@Query("page")int page, @Query("limit")int limit
            , @Query("type_id")int type_id);

    /**
     * Takes a free-form map so the caller decides the keys; RoamRepoImpl sends dynamics_id as a
     * comma-joined list plus page and limit.
     */
    @POST("/home/api/dynamics/getcomment")
    Observable<BaseResponse<BaseListResult<RoamFeedComment>>> getRoamCommentList(@QueryMap Map<String, String> parmas);

    @POST("/home/api/notice/total")
    Observable<BaseResponse<BaseListResult<MessageCenterItem>>> getMessageCenter(@Query("page")int page, @Query("limit")int limit,@Query("status")int status);

    @POST("/home/api/notice/list")
    Observable<BaseResponse<BaseListResult<MessageListItem>>> getMessageList(@Query("page")int page, @Query("limit")int limit
            ,@Query("notice_type_id")int notice_type_id, @Query("status")int status);


    /**
     * Map-based like the comment list; RoamRepoImpl fills limit, page, type, praise_limit and a
     * fixed comment_limit, and adds customer_id only when it is positive.
     */
    @POST("/home/api/dynamics/list")
    Observable<BaseResponse<BaseListResult<RoamFeed>>> getRoamList(@QueryMap Map<String, String> parmas);

    @POST("/home/api/user/getmygrouplist")
    Observable<BaseResponse<GetUserGroupsResult>> getCurrentUserGroups();

    @POST("/home/api/user/getinfo")
    Observable<BaseResponse<WDUserInfo>> getCurrentUserInfo();

    @POST("/home/api/user/getinfobyid")
    Observable<BaseResponse<WDUserInfo>> getUserInfoByUID(@Query("customer_id")String customer_id);

    /**
     * The data type is Object, so callers get no typed payload and only the response code and
     * message carry meaning.
     */
    @POST("/home/api/blacklist/logout")
    Observable<BaseResponse<Object>> logoutAccount();

    @POST("/home/api/invite/list")
    Observable<BaseResponse<BaseListResult<InvitationHistory>>> getInviteList(@Query("page")int page, @Query("limit")int limit
            ,@Query("status")int status,@Query("invite_type_id")int invite_type_id);

    @POST("/home/api/user/accountlog")
    Observable<BaseResponse<BaseListResult<CoinTradingRecord>>> getTradingRecordList(@Query("page")int page, @Query("limit")int limit
            ,@Query("type_id")int type_id);

    @POST("/home/api/pay/get")
    Observable<BaseResponse<Object>> requestPayCallback(@Query("id")String id);

}
