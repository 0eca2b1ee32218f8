/*
 * RecyclerView that ignores touch itself: it never intercepts, so children still receive events,
 * and its onTouchEvent declines every event, so the user cannot drag or fling the list while code
 * can still scroll it.
 */
package com.valtenix.util_pack.view.recycler;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DisableRecyclerView extends RecyclerView {
    public DisableRecyclerView(@NonNull Context context) {
        super(context);
    }

    public DisableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false declines the gesture, so it passes back to the parent.
        return false;
    }
}
