/*
 * Bind-mobile callbacks: code requested, areas loaded with one area to show, and mobile updated.
 */
package com.valtenix.activity.account.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.activity.login.ItemArea;

public interface BindMobileView extends MvpLceView {
    void onExecuteOnGetCode();
    void onExecuteOnLoadAreas(ItemArea itemArea);
    void onExecuteOnUpdateSuccess();
}
