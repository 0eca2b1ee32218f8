/* Stand-in for Umeng Share (third-party sign-in entry): no sign-in platform is available in this build, so getPlatformInfo reports onStart and then onError ("not available") to the listener on the main thread. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** Action code of a user-info (sign-in) request. */
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /** Sign-in with the platform's account: always answers that the platform is not available. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onError(platform, ACTION_GET_PROFILE, new UnsupportedOperationException(
                        "Sign-in platform " + platform + " is not available"));
            }
        });
    }

    /** No platform activity is ever started, so there is no result to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing is held. */
    public void release() {
    }
}
