/*
 * Callback through which PresenterSearchUser hands each loaded page of rows to the screen.
 */
package com.valtenix.activity.search_user;

import com.valtenix.util_pack.app_config.WDUserInfo;

import java.util.List;

public interface UiSearchUser {
    void searchResult(List<WDUserInfo> data);
}
