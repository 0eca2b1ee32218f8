/*
 * Defines the settings screen's presenter contract: contact and profile requests, location and
 * online visibility toggles, cache sizing and clearing, QR code saving, and account logout, each
 * reported back to a SettingsView.
 */
package com.valtenix.activity.settings.mvp;

import com.valtenix.activity.base.mvp.IMvpPresenter;

public interface SettingsPresenter extends IMvpPresenter<SettingsView> {
    /**
     * 请求联系。
     */
    void requestContact();

    /**
     * 请求个人信息
     */
    void requestInfo();

    /**
     * 更新在线时，距离显示。
     */
    void updateShowLocation(int showPosition);

    /**
     * 更新在线状态显示。
     */
    void updateShowOnline(int showOnline);

    /**
     * 加载缓存数据大小。
     */
    void loadCacheSize();

    /**
     * 清空缓存。
     */
    void clearCache();

    /**
     * 下载图片。
     */
    void downloadQRCode(String url);

    /**
     * 请求注销。
     */
    void requestLogoutAccount();
}
