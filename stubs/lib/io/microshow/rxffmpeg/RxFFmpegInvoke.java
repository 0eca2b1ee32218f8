/* Stand-in for RxFFmpeg (native ffmpeg runner): ffmpeg is native and cannot run here, so every command fails at once (returns -1, reports onError to a listener) and writes no output file. */
package io.microshow.rxffmpeg;

import android.util.Log;

import java.util.Arrays;

public class RxFFmpegInvoke {
    private static final String TAG = "RxFFmpegInvoke";
    private static final int RESULT_FAILED = -1;
    private static RxFFmpegInvoke sInstance;

    private RxFFmpegInvoke() {
    }

    public static synchronized RxFFmpegInvoke getInstance() {
        if (sInstance == null) {
            sInstance = new RxFFmpegInvoke();
        }
        return sInstance;
    }

    /** Runs nothing: returns -1 (failure) and tells the listener, if any, why. */
    public int runCommand(String[] command, IFFmpegListener listener) {
        String message = "ffmpeg is not available in this build: " + Arrays.toString(command);
        Log.e(TAG, message);
        if (listener != null) {
            listener.onError(message);
        }
        return RESULT_FAILED;
    }

    public interface IFFmpegListener {
        void onError(String message);
    }
}
