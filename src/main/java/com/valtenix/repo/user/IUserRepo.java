/*
 * Declares the user-account network operations: loading the current or a given user's profile and
 * groups, charge plans and payment info, reporting a payment by order ID, logging out, and paged
 * lists of trading records, invitations and messages. Single-shot operations report through a
 * BaseCallback tied to a LifecycleProvider. The list operations instead return an Observable, with
 * paging passed as a PageRequestParam.
 */
package com.valtenix.repo.user;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.valtenix.model.CoinTradingRecord;
import com.valtenix.model.InvitationHistory;
import com.valtenix.model.api.BaseResponse;
import com.valtenix.model.api.GetChargePayInfoResult;
import com.valtenix.model.api.GetChargePlanListResult;
import com.valtenix.model.api.GetUserGroupsResult;
import com.valtenix.model.message.MessageCenterItem;
import com.valtenix.model.message.MessageListItem;
import com.valtenix.repo.http.BaseCallback;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import io.reactivex.Observable;

/**
 * 用户
 */
public interface IUserRepo {

    void getCurrentUserInfo(BaseCallback<WDUserInfo> callback, LifecycleProvider provider);

    void getUserInfoByUID(String uid, BaseCallback<WDUserInfo> callback, LifecycleProvider provider);

    void getChargePlans(int channelID, BaseCallback<GetChargePlanListResult> callback, LifecycleProvider<Object> provider);

    void getRechargeInfo(int channelID, int chargingPlanID, int moneyValue, String proxyID, BaseCallback<GetChargePayInfoResult> callback, LifecycleProvider<Object> provider);

    void requestPayCallback(String orderID, BaseCallback<Object> callback, LifecycleProvider<Object> provider);

    /**
     * These methods take no callback or lifecycle provider, so the caller must subscribe to the
     * returned Observable and bind it to a lifecycle.
     */
    Observable<BaseResponse<BaseListResult<CoinTradingRecord>>> getTradingRecordList(PageRequestParam param, int currencyType);//交易记录

    Observable<BaseResponse<BaseListResult<InvitationHistory>>> getInviteList(PageRequestParam param, int status);//邀请好友列表

    Observable<BaseResponse<BaseListResult<MessageCenterItem>>> getMessageCenter(PageRequestParam request);

    Observable<BaseResponse<BaseListResult<MessageListItem>>> getMessageList(PageRequestParam request, int type);

    void getCurrentUserGroups(BaseCallback<GetUserGroupsResult> callback, LifecycleProvider provider);

    void logoutAccount(BaseCallback<Object> callback, LifecycleProvider provider);

}
