package com.valtenix.util_pack.pack_http.account;

import com.valtenix.model.WithdrawRateInfo;
import com.valtenix.util_pack.pack_http.httpbase.JSONPackHttpDown;

/**
 * Handles responses typed to WithdrawRateInfo, but its success and error callbacks are both empty,
 * so results and failures are ignored unless a subclass overrides them.
 */
public class GetWithdrawRateInfoDown extends JSONPackHttpDown<WithdrawRateInfo> {
    /**
     * 请求成功
     *
     * @param data
     */
    @Override
    public void onSuccess(WithdrawRateInfo data) {

    }

    /**
     * 请求失败
     *
     * @param code
     * @param msg
     */
    @Override
    public void onError(int code, String msg) {

    }
}
