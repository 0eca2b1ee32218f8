/*
 * Callbacks the profile-edit presenter uses to render loaded info, a successful save, and a newly
 * uploaded avatar value.
 */
package com.valtenix.activity.self_info.mvp;

import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.util_pack.app_config.WDUserInfo;

public interface SelfInfoEditView extends MvpLceView {
    void executeOnLoadInfo(WDUserInfo user);
    void executeOnUpdateInfoSuccess(WDUserInfo user);
    void executeOnUploadAvatarSuccess(String path);
}
