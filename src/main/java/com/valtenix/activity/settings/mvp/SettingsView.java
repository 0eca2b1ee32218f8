/*
 * Callbacks the settings presenter drives: contact info display, refresh after profile changes,
 * cache size text and logout completion.
 */
package com.valtenix.activity.settings.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.model.api.GetContactInfoResult;

public interface SettingsView extends MvpLceView {

    void showInfo(GetContactInfoResult.Info info);

    void executeOnLoadInfo();

    void executeOnLoadCacheSize(String cacheSize);

    void executeOnLogoutAccount();
}
