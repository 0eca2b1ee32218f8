/*
 * Recharge screen contract: load the plan list, request pay info for a chosen plan and pay method,
 * confirm that payment afterwards, and reload user info.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.model.api.GetChargePlanListResult;

public interface AccountRechargePresenter extends IMvpPresenter<AccountRechargeView> {
    void requestGetRechargePlan(boolean showLoading);
    void requestGetRechargeInfo(GetChargePlanListResult.PlanItem item, int payMethod);
    void requestCallbackSuccess(int payMethod);
    void requestUserInfo();
}
