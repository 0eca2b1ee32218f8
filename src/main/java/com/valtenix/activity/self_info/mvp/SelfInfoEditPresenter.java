/*
 * Contract for the profile-edit presenter: loading and saving user info, the birthday edit rules,
 * and clearing cached images.
 */
package com.valtenix.activity.self_info.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.util_pack.app_config.WDUserInfo;

public interface SelfInfoEditPresenter extends IMvpPresenter<SelfInfoEditView> {
    void requestUserInfo();
    void requestSaveInfo(final String path, final WDUserInfo userInfo);
    boolean shouldWarningUpdateBirthday();
    void clearImageCache();
    boolean isCanEditBirthday();
}
