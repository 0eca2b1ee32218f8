/*
 * Implements every user operation by taking the API service from the HttpData singleton and
 * building the matching request. The callback-style methods pass that request to
 * HttpData.setSubscribe along with the caller's callback and lifecycle provider, and subscription
 * and result delivery happen there. The list methods unpack the PageRequestParam into page index
 * and page size and return the request without subscribing. The class holds no fields, so every
 * call depends only on its arguments and the HttpData singleton.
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
import com.valtenix.repo.http.HttpData;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.BaseListResult;
import com.valtenix.util_pack.pack_http.httpbase.PageRequestParam;

import io.reactivex.Observable;

/**
 * 用户
 */
public class UserRepoImpl implements IUserRepo {

    @Override
    public void getCurrentUserInfo(BaseCallback<WDUserInfo> callback, LifecycleProvider provider) {
        HttpData.setSubscribe(HttpData.getInstance().getApiService().getCurrentUserInfo(), callback, provider);
    }

    @Override
    public void getUserInfoByUID(String uidStr, BaseCallback<WDUserInfo> callback, LifecycleProvider provider) {
        // The interface names this parameter uid, and it is forwarded unchanged as the lookup
        // argument.
        HttpData.setSubscribe(HttpData.getInstance().getApiService().getUserInfoByUID(uidStr), callback, provider);
    }


    @Override
    public void getChargePlans(int channelID, BaseCallback<GetChargePlanListResult> callback, LifecycleProvider<Object> provider) {
        HttpData.setSubscribe(HttpData.getInstance().getApiService().getChargePlans(channelID), callback, provider);
    }

    @Override
    public void getRechargeInfo(int channelID, int chargingPlanID, int moneyValue, String proxyID, BaseCallback<GetChargePayInfoResult> callback, LifecycleProvider<Object> provider) {
        // The interface calls this getRechargeInfo, but the request it builds is
        // getChargeInfoByPayMethod. The four arguments are passed in the order they arrive.
        HttpData.setSubscribe(HttpData.getInstance().getApiService().getChargeInfoByPayMethod(channelID, chargingPlanID, moneyValue, proxyID), callback, provider);
    }

    @Override
    public void requestPayCallback(String orderID, BaseCallback<Object> callback, LifecycleProvider<Object> provider) {
        HttpData.setSubscribe(HttpData.getInstance().getApiService().requestPayCallback(orderID), callback, provider);
    }

    @Override
    public Observable<BaseResponse<BaseListResult<CoinTradingRecord>>> getTradingRecordList(PageRequestParam param, int currencyType) {
        // Only page index and page size are read from the param object, and currencyType is passed
        // as the third request argument.
        return HttpData.getInstance().getApiService().getTradingRecordList(param.getPageIndex(), param.getPageSize(), currencyType);
    }

    @Override
    public Observable<BaseResponse<BaseListResult<InvitationHistory>>> getInviteList(PageRequestParam param, int status) {
        // The trailing 0 is fixed here, so callers can vary only the status value and the paging.
        return HttpData.getInstance().getApiService().getInviteList(param.getPageIndex(), param.getPageSize(), status, 0);
    }

    @Override
    public Observable<BaseResponse<BaseListResult<MessageCenterItem>>> getMessageCenter(PageRequestParam request) {
        // The trailing -1 is supplied by this method, not by the caller. Page index and size come
        // from request.
        return HttpData.getInstance().getApiService().getMessageCenter(request.getPageIndex(), request.getPageSize(), -1);
    }

    @Override
    public Observable<BaseResponse<BaseListResult<MessageListItem>>> getMessageList(PageRequestParam request, int messsageType) {
        // messsageType is passed after the paging values, and a fixed -1 follows it, as in
        // getMessageCenter.
        return HttpData.getInstance().getApiService().getMessageList(request.getPageIndex(), request.getPageSize(), messsageType, -1);
    }

    @Override
    public void getCurrentUserGroups(BaseCallback<GetUserGroupsResult> callback, LifecycleProvider provider) {
        HttpData.getInstance();
        HttpData.setSubscribe(HttpData.getInstance().getApiService().getCurrentUserGroups(), callback, provider);
    }

    @Override
    public void logoutAccount(BaseCallback<Object> callback, LifecycleProvider provider) {
        HttpData.getInstance();
        HttpData.setSubscribe(HttpData.getInstance().getApiService().logoutAccount(), callback, provider);
    }



}
