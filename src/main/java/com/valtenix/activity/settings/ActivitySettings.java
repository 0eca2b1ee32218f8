/*
 * Settings screen that wires its rows and two toggle icons to click handlers, shows the installed
 * version and the cache size, and hands profile info, visibility toggles, contact lookup, cache
 * size and clearing, and account logout to the SettingsPresenter made in createPresenter. Icons
 * are drawn from the user info held by the ConfigInfo singleton and from its local notify flag.
 * The presenter answers through the SettingsView callbacks, which redraw icons, fill the cache
 * label, open the contact dialog or sign out. Both sign-out paths clear ConfigInfo, post
 * EventLoginOut(true) on the default EventBus and finish. The version check compares a server
 * version code with the installed one, then either opens an APK that is already fully downloaded,
 * through a Handler, or starts a download.
 */
package com.valtenix.activity.settings;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.ApplicationWork;
import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountSecurity;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.settings.mvp.SettingsPresenter;
import com.valtenix.activity.settings.mvp.SettingsPresenterImpl;
import com.valtenix.activity.settings.mvp.SettingsView;
import com.valtenix.model.Config;
import com.valtenix.model.api.GetContactInfoResult;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.event.EventLoginOut;
import com.valtenix.util_pack.http.DownloadUtil;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.pack_http.app_version.PackVersionDown;
import com.valtenix.util_pack.pack_http.app_version.PackVersionUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.system.FilePathValue;
import com.valtenix.util_pack.system.OSUtil;
import com.valtenix.util_pack.system.ToolFile;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置
 */

public class ActivitySettings extends RoofBaseActivity<SettingsView, SettingsPresenter> implements View.OnClickListener
, SettingsView {

    /**
     * Opens this screen with a plain intent that carries no extras.
     */
    public static void goSettings(Context ctx){
        ctx.startActivity(new Intent(ctx, ActivitySettings.class));
    }

    private TextView mTvVersion;
    private TextView mTvCacheSize;
    /**
     * These ImageViews act as switches with no checked state of their own; each redraw picks
     * cb_kai when the setting is on and cb_guan otherwise, so every change has to reset the image.
     */
    private ImageView mCBNotifySetting;
    private ImageView mCBOnlineSettings;
    private ImageView mCBLocationSetting;

    @Override
    protected SettingsPresenter createPresenter() {
        return new SettingsPresenterImpl();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // These rows are dispatched by view id in onClick below; the two visibility icons get
        // their own listeners further down instead.
        setSafeClickListener(R.id.btn_logout);
        setSafeClickListener(R.id.ly_clear_cache);
        setSafeClickListener(R.id.check_version);
        setSafeClickListener(R.id.ly_contact);
        setSafeClickListener(R.id.ly_account);
        setSafeClickListener(R.id.ly_terms);
        setSafeClickListener(R.id.ly_policy);
        setSafeClickListener(R.id.ly_logout_account);

        mTvVersion = (TextView)findViewById(R.id.tv_version);
        mTvCacheSize = (TextView)findViewById(R.id.tv_cache_size);
        try {
            // Shows a label such as "V2.3.1" built from the installed versionName; if the package
            // lookup fails, the label keeps its layout text.
            mTvVersion.setText("V"+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        mCBNotifySetting = (ImageView)findViewById(R.id.cb_notify_setting);
        // The icon shows the inverse of the stored hide flag, so hidden notifications draw
        // cb_guan.
        mCBNotifySetting.setImageResource(!ConfigInfo.getInstance().isHideMessageNotifyEnable(this)?
                R.mipmap.cb_kai:R.mipmap.cb_guan);
        // Registered with the default listener, so clicks reach the cb_notify_setting case in
        // onClick.
        setSafeClickListener(mCBNotifySetting);

        /// 在线状态
        mCBOnlineSettings = (ImageView)findViewById(R.id.cb_online_settings);
        // The first state comes from the cached user info; executeOnLoadInfo redraws it when the
        // presenter reports fresh info.
        mCBOnlineSettings.setImageResource(ConfigInfo.getInstance().getUserInfo().getShow_online() == 1?
                R.mipmap.cb_kai:R.mipmap.cb_guan);

        setSafeClickListener(mCBOnlineSettings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level threshold comes from a config entry; 30 is used when the entry is
                // missing or its min_level is zero or negative.
                Config config = ConfigRoof.getConfigValue("2-44");
                int minLevel = 30;

                if (config != null){
                    if (config.getMin_level() > 0)
                        minLevel = config.getMin_level();
                }

                // The limit only applies to turning the status off (show_online 1 to 0); turning
                // it back on is never blocked. Example: at level 12 with minLevel 30 and the
                // status shown, this gives a toast and sends no request.
                if (ConfigInfo.getInstance().getUserInfo().getShow_online() == 1
                        && ConfigInfo.getInstance().getUserInfo().getLevel() < minLevel){
                    showToast(getString(R.string.settings_hide_online_status_limit_level_format, minLevel));
                    return;
                }

                // Sends the flipped value, and any value other than 1 counts as off and requests
                // 1. The icon is not changed here; it is redrawn from user info in
                // executeOnLoadInfo.
                presenter.updateShowOnline(
                        ConfigInfo.getInstance().getUserInfo().getShow_online() == 1 ? 0 : 1);
            }
        });

        /// 位置
        mCBLocationSetting = (ImageView)findViewById(R.id.cb_location_setting);
        mCBLocationSetting.setImageResource(ConfigInfo.getInstance().getUserInfo().getShow_position() == 1?
                R.mipmap.cb_kai:R.mipmap.cb_guan);

        setSafeClickListener(mCBLocationSetting, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same level gate as the online toggle, but with its own config entry and toast
                // string, applied to show_position.
                Config config = ConfigRoof.getConfigValue("2-43");
                int minLevel = 30;

                if (config != null){
                    if (config.getMin_level() > 0)
                        minLevel = config.getMin_level();
                }

                if (ConfigInfo.getInstance().getUserInfo().getShow_position() == 1
                        && ConfigInfo.getInstance().getUserInfo().getLevel() < minLevel){
                    showToast(getString(R.string.settings_hide_location_limit_levelt_format, minLevel));
                    return;
                }

                presenter.updateShowLocation(
                        ConfigInfo.getInstance().getUserInfo().getShow_position() == 1 ? 0 : 1);
            }
        });

        // Fetches fresh user info and the cache size; the results arrive through executeOnLoadInfo
        // and executeOnLoadCacheSize.
        presenter.requestInfo();
        presenter.loadCacheSize();
    }

    @Override
    public void onClick(View v) {
        // R.id values are used as case labels, which needs them to be compile-time constants, as
        // they are in an application module.
        switch (v.getId()){
            case R.id.btn_logout:
                handleLogout();
                break;

            case R.id.ly_clear_cache:
                handleClearCache();
                break;

            case R.id.check_version:
                checkVersion();
                break;

            case R.id.ly_contact:
                // The contact dialog is built in showInfo once the presenter delivers the info.
                presenter.requestContact();
                break;

            case R.id.cb_notify_setting:
                handleNotifySetting();
                break;

            case R.id.ly_account:
                ActivityAccountSecurity.goSecurity(this);
                break;

            case R.id.ly_terms:
                // The legal pages open in ActivitySimpleWebView with a fixed page address and the
                // given toolbar title.
                ActivitySimpleWebView.goSimpleWebview(this, getString(R.string.settings_terms),
                        "http://www.app.example/Policy/terms.html");
                break;

            case R.id.ly_policy:
                ActivitySimpleWebView.goSimpleWebview(this, getString(R.string.settings_terms),
                        "http://www.app.example/Policy/policy.html");
                break;

            case R.id.ly_logout_account:
                handleLogoutAccount();
                break;
        }
    }

    /**
     * Asks for confirmation, naming the user in the message, before the presenter request; the
     * local sign-out runs only later, in executeOnLogoutAccount.
     */
    private void handleLogoutAccount() {
        WDUserInfo user = ConfigInfo.getInstance().getUserInfo();

        // With no user info there is nothing to name or log out, so no dialog is shown.
        if (user == null)
            return;

        new AlertDialogFragment.Builder(this)
                .setMessage(getString(R.string.settings_logout_account_message_format,
                        user.getNickname()))
                .setNegativeButton(R.string.settings_logout_account_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.settings_logout_account_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.requestLogoutAccount();
                    }
                }).show(getSupportFragmentManager(), "logout_account");
    }

    /**
     * Turning notifications off asks for confirmation first, while turning them back on is
     * immediate. In both branches the flag is read back after saving, so the icon matches what
     * ConfigInfo now returns.
     */
    private void handleNotifySetting() {
        if (!ConfigInfo.getInstance().isHideMessageNotifyEnable(this)){
            new AlertDialogFragment.Builder(this)
                    .setMessage(R.string.settings_close_notify_dialog_message)
                    .setNegativeButton(R.string.dialog_cancel_think_again, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.dialog_ok_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Saving true hides notifications, so the redraw below switches the icon to
                    // cb_guan.
                    ConfigInfo.getInstance().saveHideMessageNotifyEnable(ActivitySettings.this, true);
                    mCBNotifySetting.setImageResource(!ConfigInfo.getInstance().isHideMessageNotifyEnable(ActivitySettings.this)?
                            R.mipmap.cb_kai : R.mipmap.cb_guan);
                    showToast(R.string.settings_close_success);
                }
            }).show(getSupportFragmentManager(), "tip_close_notify");
        }else {
            ConfigInfo.getInstance().saveHideMessageNotifyEnable(this, false);
            mCBNotifySetting.setImageResource(!ConfigInfo.getInstance().isHideMessageNotifyEnable(this)?
                    R.mipmap.cb_kai : R.mipmap.cb_guan);
            showToast(R.string.settings_open_success);
        }
    }

    /**
     * 清空缓存
     */
    private void handleClearCache() {
        // Clearing starts only from the positive button, and the removal itself is left to the
        // presenter.
        new AlertDialogFragment.Builder(this)
                .setMessage(R.string.settings_dialog_message_clear_cache)
                .setNegativeButton(R.string.settings_clear_cache_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.settings_clear_cache_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.clearCache();
                    }
                }).show(getSupportFragmentManager(), "");
    }

    /**
     * Confirmed sign-out clears the ConfigInfo session, broadcasts EventLoginOut(true) to other
     * subscribers, then closes this screen.
     */
    private void handleLogout() {
        new AlertDialogFragment.Builder(this)
                .setMessage(R.string.settings_dialog_message_logout)
                .setNegativeButton(R.string.settings_logout_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.settings_logout_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The session is cleared before the event is posted, so subscribers
                        // already see the logged-out state; finish comes last.
                        ConfigInfo.getInstance().logout(ActivitySettings.this);
                        EventBus.getDefault().post(new EventLoginOut(true));
                        finish();
                    }
                }).show(getSupportFragmentManager(), "");
    }

    /**
     * Returns the installed versionCode, or 0 when the lookup fails, in which case any positive
     * server code counts as newer.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public int getPackCode(){
        int v = 0;
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            v = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * A failed request, a non-positive ver_code or one not above getPackCode all end in the
     * latest-version toast. Example: server 42 and installed 40 take the update path.
     */
    public void checkVersion(){
        PackVersionUp request = new PackVersionUp();
        request.start(new PackVersionDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown httpDown) {

                PackVersionDown down = (PackVersionDown)httpDown;
                if (down.reqSucc) {
                    if (down.ver_code > 0) {
                        if (down.ver_code > getPackCode()) {

                            // 判断是不是已在下载
                            if (ApplicationWork.settingDownloadapk){
                                // The shared ApplicationWork flag blocks a second download while
                                // one is running.
                                showToast(R.string.settings_tip_downloading_apk);
                                return;
                            }

                            // 先判断文件是否已经下载
                            String url = down.download;
                            // The local file name is the last path segment of the download URL, so
                            // a URL ending in app.apk is saved as app.apk in the storage
                            // directory.
                            String[] split = url.split("/");
                            File localParent = new File(FilePathValue.getInstance().getStorage());
                            if (!localParent.exists()) {
                                localParent.mkdirs();
                            }
                            // The path is a plain string join, so getStorage() must end with a
                            // separator.
                            File file = new File(FilePathValue.getInstance().getStorage() + split[split.length - 1]);
                            if(!TextUtils.isEmpty(down.size)) {
                                try {
                                    if(file.exists()) {
                                        // A file whose length equals the server size counts as
                                        // complete and is opened without downloading, and a length
                                        // mismatch deletes it. A size that cannot be parsed is
                                        // caught and falls through to a fresh download.
                                        if(file.length() == Integer.parseInt(down.size)) {
                                            downFileFin = file;
                                            // The file goes to handlerDownLoad through
                                            // downFileFin, so openIfAPK runs on the thread that
                                            // created the handler, the main thread.
                                            handlerDownLoad.sendEmptyMessage(0);
                                            return;
                                        }else{
                                            file.delete();
                                        }
                                    }
                                }catch (Exception e){ e.printStackTrace(); }
                            }

                            // Marked busy just before the download starts; this method never
                            // clears the flag.
                            ApplicationWork.settingDownloadapk = true;
                            DownloadUtil.get().download(url, FilePathValue.getInstance().getStorage()
                                    , split[split.length - 1], ApplicationWork.downLoading);
                        }else {
                            showToast(R.string.settings_tip_latest_version);
                        }
                    }else {
                        showToast(R.string.settings_tip_latest_version);
                    }
                }else {
                    showToast(R.string.settings_tip_latest_version);
                }
            }
        });
    }
    /**
     * Carries the complete APK from checkVersion to the handler; it is written only just before a
     * what=0 message is sent.
     */
    private File downFileFin;
    @SuppressLint("HandlerLeak")
    private Handler handlerDownLoad = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0)
                ToolFile.openIfAPK(ActivitySettings.this, downFileFin);
        }
    };

    @Override
    public void showInfo(final GetContactInfoResult.Info info) {
        View contactView = LayoutInflater.from(this).inflate(R.layout.dialog_contact_info, null);
        ImageView ivCode = (ImageView)contactView.findViewById(R.id.iv_code);
        int sizeW = (int) (SizeUtils.getScreenWidth(this) * 0.45F);
        // The cast assumes iv_code sits inside a LinearLayout in dialog_contact_info.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivCode.getLayoutParams();
        params.width = sizeW;
        params.height = sizeW;
        ivCode.setLayoutParams(params);
        ImageDisplay.display(ivCode, info.getQrcode(), false, false, R.color.image_placeholder_color, 0);
        TextView tvWeChat = (TextView)contactView.findViewById(R.id.tv_wechat);
        tvWeChat.setText(info.getWechat());
        tvWeChat.setVisibility(TextUtils.isEmpty(info.getWechat()) ? View.GONE : View.VISIBLE);
        ivCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the code asks the presenter to download the image; returning false
                // leaves the long click unconsumed.
                presenter.downloadQRCode(info.getQrcode());
                return false;
            }
        });

        tvWeChat.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The toast appears only when copyClipboard reports success.
                if (OSUtil.copyClipboard(v.getContext(), info.getWechat()))
                    showToast(R.string.settings_wechat_copied);
                return false;
            }
        });
        new AlertDialogFragment.Builder(this)
                .setView(contactView)
                .show(getSupportFragmentManager(), "contact_info");
    }

    /**
     * Redraws both visibility icons from ConfigInfo's current user info, with the same show_online
     * and show_position rule as initViews.
     */
    @Override
    public void executeOnLoadInfo() {
        // 在线状态
        mCBOnlineSettings.setImageResource(ConfigInfo.getInstance().getUserInfo().getShow_online() == 1?
                R.mipmap.cb_kai:R.mipmap.cb_guan);
        // 位置
        mCBLocationSetting.setImageResource(ConfigInfo.getInstance().getUserInfo().getShow_position() == 1?
                R.mipmap.cb_kai:R.mipmap.cb_guan);
    }

    /**
     * 加载出了缓存大小
     * @param cacheSize
     */
    @Override
    public void executeOnLoadCacheSize(String cacheSize){
        // The presenter supplies text that is already formatted, and it is shown as it is.
        mTvCacheSize.setText(cacheSize);
    }

    @Override
    public void executeOnLogoutAccount() {
        // Same sign-out sequence as handleLogout, run when the presenter calls back after the
        // account logout request.
        ConfigInfo.getInstance().logout(this);
        EventBus.getDefault().post(new EventLoginOut(true));
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_settings;
    }
}
