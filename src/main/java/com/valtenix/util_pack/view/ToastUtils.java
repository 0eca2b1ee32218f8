package com.valtenix.util_pack.view;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.valtenix.ApplicationWork;

/**
 * Short toasts shown with the application context, so they can be called from any screen or
 * thread.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Shows msg as a short toast. Empty text shows nothing. Calls from a worker thread are posted
     * to the main thread.
     */
    public static void showToast(final String msg) {
        if (TextUtils.isEmpty(msg) || ApplicationWork.getInstance() == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ApplicationWork.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ApplicationWork.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
