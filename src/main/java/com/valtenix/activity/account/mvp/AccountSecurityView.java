/*
 * Single callback through which the presenter asks the security view to redraw its account info.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;

public interface AccountSecurityView extends MvpLceView {
    void executeOnLoadInfo();
}
