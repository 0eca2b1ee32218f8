/*
 * Callbacks the old-mobile verification presenter invokes on its screen after each request.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;

public interface VerifyOldMobileView extends MvpLceView {
    void executeOnLoadInfo();

    void onExecuteOnUpdateSuccess();

    void onExecuteOnGetCode();
}
