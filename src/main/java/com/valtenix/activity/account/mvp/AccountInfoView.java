/*
 * Callbacks the account info presenter calls: one hands over freshly loaded user info, the other
 * signals a finished recharge.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.util_pack.app_config.WDUserInfo;

public interface AccountInfoView extends MvpLceView {
    void executeOnLoadInfo(WDUserInfo wdUserInfo);
    void executeRechargeSuccess();
}
