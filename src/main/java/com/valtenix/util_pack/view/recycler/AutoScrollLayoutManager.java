/*
 * Linear layout manager whose smoothScrollToPosition uses a scroller timed by screen density, so
 * programmatic scrolls move at a fixed pace per dp on any screen.
 */
package com.valtenix.util_pack.view.recycler;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

public class AutoScrollLayoutManager extends LinearLayoutManager {
    public AutoScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller local_LinearSmoothScroller = new LinearSmoothScroller(
                recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Direction toward the target comes from this layout manager, so the scroller
                // follows its orientation and reverse layout.
                return AutoScrollLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at density 3 this is 1.2 / 3 = 0.4 ms, so 1000 px take
                // about 400 ms, which is 1.2 ms per dp on every screen.
                return 1.2f / displayMetrics.density;
            }
        };
        local_LinearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(local_LinearSmoothScroller);
    }
}
