/*
 * Callbacks for the withdraw screen: the loaded rate info, and a withdrawal the server accepted.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.WithdrawRateInfo;

public interface AccountWithdrawView extends MvpLceView {
    void executeOnLoadRateInfo(WithdrawRateInfo info);
    void executeOnSubmitSuccess();
}
