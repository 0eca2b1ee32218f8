/*
 * Callbacks for the recharge screen, one per presenter outcome: the plan list, pay info for a
 * chosen method, a confirmed charge, and a user info reload with no data passed.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.api.GetChargePayInfoResult;
import com.valtenix.model.api.GetChargePlanListResult;

import java.util.List;

public interface AccountRechargeView extends MvpLceView {
    void executeOnLoadPlans(List<GetChargePlanListResult.PlanItem> list);
    /**
     * payMethod is handed back unchanged from the request, so the view gets the method that o was
     * fetched for.
     */
    void executeOnGetPaySuccess(int payMethod, GetChargePayInfoResult o);
    void executeOnChargeSuccess();
    void executeOnLoadInfo();
}
