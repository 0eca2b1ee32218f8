package com.valtenix.util_pack.system;

import android.os.SystemClock;
import android.view.View;

import io.reactivex.functions.Consumer;

/**
 * Click listeners that let through the first click and drop further clicks on the same view
 * within one second, so a double tap does not open a screen or send a request twice.
 */
public class ViewHelper {

    private static final long WINDOW_MS = 1000;

    public static void throttleClick(View view, final View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new ThrottledClick() {
            @Override
            void onThrottledClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    /**
     * The consumer receives the clicked view. An exception it throws is printed and dropped.
     */
    public static void throttleClick(View view, final Consumer<Object> consumer) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new ThrottledClick() {
            @Override
            void onThrottledClick(View v) {
                if (consumer != null) {
                    try {
                        consumer.accept(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private abstract static class ThrottledClick implements View.OnClickListener {
        private boolean clicked;
        private long lastClick;

        @Override
        public final void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            if (clicked && now - lastClick < WINDOW_MS) {
                return;
            }
            clicked = true;
            lastClick = now;
            onThrottledClick(v);
        }

        abstract void onThrottledClick(View v);
    }
}
