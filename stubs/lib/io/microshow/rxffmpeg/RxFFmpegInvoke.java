/* Stand-in for RxFFmpeg (native ffmpeg runner): hands each command on to the ffmpeg executable of the served org.bytedeco:ffmpeg jar (JavaCPP's Loader unpacks it), run as a process; its progress lines go to the log, the exit code is the answer and a failure reaches the listener, if any, with ffmpeg's last line. */
package io.microshow.rxffmpeg;

import android.util.Log;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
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

    /**
     * Runs the command line (its first word is "ffmpeg", as for the native library) and waits for
     * it: returns ffmpeg's exit code, 0 when it succeeded, or -1 when it could not be started.
     */
    public int runCommand(String[] command, IFFmpegListener listener) {
        String[] args = command.clone();
        String last = "";
        int result;
        try {
            args[0] = Loader.load(ffmpeg.class);
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            process.getOutputStream().close();
            try (BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = output.readLine(); line != null; line = output.readLine()) {
                    if (!line.trim().isEmpty()) {
                        Log.d(TAG, line);
                        last = line;
                    }
                }
            }
            result = process.waitFor();
        } catch (Exception e) {
            last = String.valueOf(e);
            result = RESULT_FAILED;
        }
        if (result != 0) {
            String message = "ffmpeg failed (" + result + "): " + last + " " + Arrays.toString(command);
            Log.e(TAG, message);
            if (listener != null) {
                listener.onError(message);
            }
        }
        return result;
    }

    public interface IFFmpegListener {
        void onError(String message);
    }
}
