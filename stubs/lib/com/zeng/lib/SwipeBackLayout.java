/* Stand-in for the local swipe-back module com.zeng.lib (swipe-to-close layout): wraps an activity's content; dragging from the left edge slides the content away and finishes the activity past a threshold or on a fling. */
package com.zeng.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * This stub has no swipe listeners and no setters for the scroll threshold, scrim color or edge
 * size, which the swipe-back library's layout offers, so callers here always get the fixed values
 * below.
 */
public class SwipeBackLayout extends FrameLayout {
    /** Share of the width past which a released drag closes the activity. */
    private static final float SCROLL_THRESHOLD = 0.3f;
    private static final int SCRIM_COLOR = 0x99000000;
    private static final int MIN_FLING_VELOCITY_DP = 400;

    private final ViewDragHelper mDragHelper;
    private final float mMinFlingVelocity;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mContentLeft;
    private float mScrollPercent;
    private boolean mFinishing;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only the left edge is tracked in this stub; the library's layout lets
        // setEdgeTrackingEnabled pick the left, right or bottom edge, or several at once.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        mMinFlingVelocity = MIN_FLING_VELOCITY_DP * getResources().getDisplayMetrics().density;
        mDragHelper.setMinVelocity(mMinFlingVelocity);
    }

    /** Turns the edge drag on or off. */
    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /** Slides the content out to the right, then finishes the activity. */
    public void scrollToFinishActivity() {
        if (mContentView == null) {
            finishActivity();
            return;
        }
        if (mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0)) {
            settle();
        } else {
            finishActivity();
        }
    }

    /** Moves the activity's content into this layout and this layout into the window. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            // The window itself is transparent (see SwipeBackActivityHelper); the content carries its background.
            decorChild.setBackgroundResource(background);
        }
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        try {
            return mDragHelper.shouldInterceptTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // Pointer index problems in multi-touch sequences: ignore this event.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mContentView == null) {
            return false;
        }
        try {
            mDragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mContentView != null && mContentLeft != 0) {
            mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // No edge shadow is drawn in this stub; the library's layout also draws a shadow drawable
        // along the content's leading edge during the drag, besides this scrim.
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mContentView && mScrollPercent > 0 && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            // Darkens the uncovered strip on the left, fading out as the content leaves.
            int alpha = (int) (((SCRIM_COLOR >>> 24) & 0xff) * (1 - mScrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor((alpha << 24) | (SCRIM_COLOR & 0xffffff));
            canvas.restore();
        }
        return result;
    }

    /** Steps the settle animation once per frame until the content rests. */
    private void settle() {
        ViewCompat.postOnAnimation(this, mSettleStep);
    }

    private final Runnable mSettleStep = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private void finishActivity() {
        if (mFinishing) {
            return;
        }
        mFinishing = true;
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            mActivity.overridePendingTransition(0, 0);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return mEnable && child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (mActivity != null) {
                SwipeUtils.convertActivityToTranslucent(mActivity);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == mContentView ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            mScrollPercent = getWidth() == 0 ? 0 : Math.abs((float) left / getWidth());
            invalidate();
            if (mScrollPercent >= 1f) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            boolean close = xvel > mMinFlingVelocity || (xvel >= 0 && mScrollPercent > SCROLL_THRESHOLD);
            if (mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0)) {
                settle();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE && mScrollPercent == 0 && mActivity != null && !mFinishing) {
                SwipeUtils.convertActivityFromTranslucent(mActivity);
            }
        }
    }
}
