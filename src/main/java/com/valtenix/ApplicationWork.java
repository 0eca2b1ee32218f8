/*
 * Sets up process-wide state when the app starts. onCreate reads a stored debug flag, measures the
 * status bar, loads error strings and the emoticon list, then starts the push, database, font,
 * share, chat and other helper singletons, the HTTP client and crash reporting. Much of this state
 * lives in public static fields read elsewhere, and getInstance returns non-null only once
 * onCreate has run. A static download listener records whether an APK download is running and, on
 * success, hands the file to a handler that opens it. A chat connection listener keeps
 * connectRongYun current and logs the user out when the account is used on another device.
 */
package com.valtenix;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.bugly.crashreport.CrashReport;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.cache.model.CacheMode;
import com.valtenix.service.SimpleActivityLifecycle;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.baidu.ToolBaidu;
import com.valtenix.util_pack.db_pack.DBConfigInstance;
import com.valtenix.util_pack.event.EventLoginOut;
import com.valtenix.util_pack.http.DownloadUtil;
import com.valtenix.util_pack.rongyun.AndroidRoofEmoji;
import com.valtenix.util_pack.rongyun.ToolRongYun;
import com.valtenix.util_pack.system.FilePathValue;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolCommon;
import com.valtenix.util_pack.system.ToolFile;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.tencent_xg.ToolXGManager;
import com.valtenix.util_pack.umshare.ToolUmShare;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class ApplicationWork extends Application {

    /**
     * Starts true; onCreate sets it false when a debug preference is stored, which also turns on
     * HTTP and Timber logging.
     */
    public static boolean isReleaseHttp = true;
    public static String netdataerr = "";
    public static String netNotUser = "";
    public static boolean settingDownloadapk = true;
    private static ApplicationWork mInstance;
    /**
     * Holds the file from the last successful download so the handler can open it after the
     * message arrives.
     */
    private static File downFileFin;
    /**
     * The no-argument Handler binds to the looper of the thread that loads this class; message 0
     * is the only one acted on, opening downFileFin through ToolFile.openIfAPK.
     */
    private static Handler handlerDownLoad = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToolFile.openIfAPK(ApplicationWork.getInstance().getApplicationContext(), downFileFin);
            }
        }
    };
    /**
     * Shared download callback: settingDownloadapk stays true while progress reports arrive and
     * drops to false on success or failure, so readers can tell whether a download is running.
     */
    public static DownloadUtil.OnDownloadListener downLoading = new DownloadUtil.OnDownloadListener() {
        @Override
        public void onDownloadSuccess(File file) {
            downFileFin = file;
            // Opening is posted through the handler so it runs on the handler's looper rather than
            // on whatever thread reports success; the file is stored first so the handler finds
            // it.
            handlerDownLoad.sendEmptyMessage(0);
            settingDownloadapk = false;
        }

        @Override
        public void onDownloading(int progress) {
            settingDownloadapk = true;
        }

        @Override
        public void onDownloadFailed(Exception e) {
            settingDownloadapk = false;
        }

        @Override
        public void fileSize(String size) {

        }
    };

    /**
     * Returns null until onCreate has assigned mInstance.
     */
    public static ApplicationWork getInstance() {
        return mInstance;
    }

    public static int stateHeight = 0;//通知栏高度

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the push helper is attached to the base context before anything
        // else is initialized.
        ToolXGManager.getInstance().attachBaseContext(this);
    }

    //重置 VmPolicy
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public void getStateHeight() {
        // Looks up the platform's status bar height dimension by name; a missing id gives 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            stateHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Falls back to 20 dp, converted to pixels by ToolSys.dp2px, whenever the lookup failed or
        // returned a zero size.
        if (stateHeight == 0)
            stateHeight = ToolSys.dp2px(this, 20);
    }

    public static List<Integer> dataListEmoticonTxt = new ArrayList<Integer>();

    public void initEmoticon() {
        AndroidRoofEmoji.init(this);

        // Clearing first keeps repeated calls from appending duplicates; after filling, index i
        // holds emoticon i + 1, 20 entries in all.
        dataListEmoticonTxt.clear();
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_1);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_2);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_3);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_4);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_5);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_6);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_7);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_8);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_9);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_10);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_11);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_12);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_13);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_14);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_15);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_16);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_17);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_18);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_19);
        dataListEmoticonTxt.add(R.drawable.img_txt_emoticon_20);
    }

    /**
     * Guards the four helper initializations below so they run once per Application instance, even
     * if onCreate is entered again.
     */
    private boolean isCreateRunOver = false;
    public static int connectRongYun = 0;//融云连接状态 0-连接 1-正在连接 2-网络异常

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code called later in onCreate can reach the application through
        // getInstance.
        mInstance = this;
        String is_debug = ToolCommon.getPreferencesValue(this, "http_config", "isdebug");
        // Any non-empty stored value, whatever its content, switches to debug mode before
        // ConfigRoof is configured.
        if (!TextUtils.isEmpty(is_debug))
            isReleaseHttp = false;
        ConfigRoof.setConfigValue(isReleaseHttp);

        getStateHeight();
        netdataerr = getString(R.string.netdataerr);
        netNotUser = getString(R.string.netconerr);

        initEmoticon();

        if (!isCreateRunOver) {
            isCreateRunOver = true;

            FilePathValue.getInstance().setContext(this);
            ToolXGManager.getInstance().initXG(this);
            DBConfigInstance.getInstance().initContent(this);
            ToolTextView.getInstance().initFonts(this);

        }

        //activity生命周期的管理
        if (Build.VERSION.SDK_INT >= 14)
            registerActivityLifecycleCallbacks(SimpleActivityLifecycle.getInstance());

        //友盟分享的初始化
        ToolUmShare.getInstance().initShare(this);

        //融云初始化
        ToolRongYun.getInstance().initRongyun(this);
        //百度的初始化
        ToolBaidu.getInstance().init(this);
        //网络请求初始化
        EasyHttp.init(this);
        // Configures the client set up by EasyHttp.init just above.
        EasyHttp.getInstance().setCacheMode(CacheMode.CACHEANDREMOTEDISTINCT);
        // Debug mode only: EasyHttp logs under the tag Http and a Timber debug tree is planted.
        if (!isReleaseHttp) {
            EasyHttp.getInstance().debug("Http", true);
            Timber.plant(new Timber.DebugTree());
        }

        // listenerStateRY is an instance field initializer, so it already exists when it is handed
        // to the chat helper here.
        ToolRongYun.getInstance().setConnectListener(listenerStateRY);
        // The final false leaves Bugly's debug mode off.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Translates chat connection changes into connectRongYun: CONNECTED gives 0, CONNECTING gives
     * 1, and both DISCONNECTED and NETWORK_UNAVAILABLE give 2; any other status leaves the value
     * as it was.
     */
    private RongIMClient.ConnectionStatusListener listenerStateRY = new RongIMClient.ConnectionStatusListener() {

        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            LogUtil.i("znh_rongyun connect_status", "connectionStatus= " + connectionStatus);
            switch (connectionStatus) {
                case CONNECTED: //连接成功
                    connectRongYun = 0;
                    break;
                case DISCONNECTED: //断开连接
                    connectRongYun = 2;
                    break;
                case CONNECTING: //连接中
                    connectRongYun = 1;
                    break;
                case NETWORK_UNAVAILABLE: //网络不可用
                    connectRongYun = 2;
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT: //账户在其他设备上登录[退出操作]
                    // Being kicked offline leaves connectRongYun unchanged; instead it shows a
                    // toast, posts EventLoginOut(true) on the default EventBus and clears the
                    // login through ConfigInfo.
                    Toast.makeText(getApplicationContext(), "你的账户在其他设备登录", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new EventLoginOut(true));
                    ConfigInfo.getInstance().logout(getApplicationContext());
                    break;
            }

        }
    };
}
