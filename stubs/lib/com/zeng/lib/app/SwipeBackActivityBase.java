/* Stand-in for the local swipe-back module com.zeng.lib.app (activity contract): what a swipe-back activity offers. */
package com.zeng.lib.app;

import com.zeng.lib.SwipeBackLayout;

public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /** Slides the activity out and finishes it. */
    void scrollToFinishActivity();
}
