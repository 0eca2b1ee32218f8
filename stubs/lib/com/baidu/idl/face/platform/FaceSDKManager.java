/* Stand-in for Baidu Face SDK (licensed face/liveness engine): the licence check stays in force and always refuses, so the SDK never becomes initialised; the failure is logged and reported to an init callback when one is given. */
package com.baidu.idl.face.platform;

import android.content.Context;
import android.util.Log;

public class FaceSDKManager {
    private static final String TAG = "FaceSDKManager";
    /** Error code reported when the licence is refused. */
    private static final int ERROR_LICENSE = -1;

    private static FaceSDKManager sInstance;
    private FaceConfig mFaceConfig = new FaceConfig();
    private boolean mInitialized;

    private FaceSDKManager() {
    }

    public static synchronized FaceSDKManager getInstance() {
        if (sInstance == null) {
            sInstance = new FaceSDKManager();
        }
        return sInstance;
    }

    /** Checks the licence; it is always refused, so the engine stays uninitialised. */
    public void initialize(Context context, String licenseId, String licenseFileName) {
        initialize(context, licenseId, licenseFileName, null);
    }

    /** As above, reporting the refusal through callback.initFailure. */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        mInitialized = false;
        String message = "Face SDK licence refused (licence id " + licenseId + ", file " + licenseFileName
                + "): the face engine is not available in this build";
        Log.e(TAG, message);
        if (callback != null) {
            callback.initFailure(ERROR_LICENSE, message);
        }
    }

    /** False: the licence is never accepted. */
    public boolean isInitialized() {
        return mInitialized;
    }

    public FaceConfig getFaceConfig() {
        return mFaceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        if (config != null) {
            mFaceConfig = config;
        }
    }

    /** Result of initialize. */
    public interface IInitCallback {
        void initSuccess();

        void initFailure(int errCode, String errMsg);
    }
}
