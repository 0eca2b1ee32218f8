/*
 * Relative layout that watches touches on their way to its children and reports vertical swipes of
 * more than 50 px through OnTouchFlingCallback. onInterceptTouchEvent stores the down point in
 * x1/y1. On each move, cancel or up event it stores the current point in x2/y2 and compares the
 * vertical gap. It returns the parent class's result, so this layout never claims the gesture
 * itself. Every constructor also builds a GestureDetector with a listener that only logs.
 */
package com.valtenix.util_pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.valtenix.util_pack.logger.Logger;

public class GestureRelativeLayout extends RelativeLayout {

    private static final String TAG = "GestureRelativeLayout";
    private GestureDetector nearbyGestureDetector = null;

    //纪录手指按下和松开的坐标
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    /**
     * Null is allowed: each report checks it first, so swipes are detected but dropped until
     * setCallback is called.
     */
    private OnTouchFlingCallback callback;

    public GestureRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public GestureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GestureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setCallback(OnTouchFlingCallback callback) {
        this.callback = callback;
    }


    public interface OnTouchFlingCallback {
        //true 代表 up false代表down
        void onFling(boolean isUp);
    }

    /**
     * Shared by all four constructors, so the detector exists however the view is created or
     * inflated.
     */
    private void init(Context context) {
        nearbyGestureDetector = new GestureDetector(context, new GestureScaleListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction is not masked, so a second finger's pointer-down and pointer-up carry index
        // bits and fall to default, leaving the stored points untouched.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.e(TAG, "down.....");
                //当手指按下的时候
                x1 = ev.getX();
                y1 = ev.getY();
                break;
            // MOVE falls through CANCEL into UP and compares against the same down point each
            // time, so the callback fires on every move past the threshold: y1=400 then moves to
            // 340, 330 and 320 give three onFling(true) calls.
            case MotionEvent.ACTION_MOVE:
                Logger.e(TAG, "move.....");
                // 继续执行下面的判断
            case MotionEvent.ACTION_CANCEL:
                Logger.e(TAG, "cancel.....");
            case MotionEvent.ACTION_UP:
                Logger.e(TAG, "up");
                //当手指离开的时候
                x2 = ev.getX();
                y2 = ev.getY();
                //手指向上滑动
                if (y1 - y2 > 50) {
                    Logger.e(TAG, "up---->");
                    if (callback != null) {
                        callback.onFling(true);
                    }

                }
                //手指向下滑动
                else if (y2 - y1 > 50) {
                    Logger.e(TAG, "down---->");
                    if (callback != null) {
                        callback.onFling(false);
                    }
                }
                break;
            default:

                break;

        }
        return super.onInterceptTouchEvent(ev);
    }

    class GestureScaleListener implements GestureDetector.OnGestureListener {
        private static final String TAG = "GestureRelativeLayout";

        private static final float FLING_MIN_DISTANCE = 30;
        private static final float FLING_MIN_VELOCITY = 50;

        /**
         * Kept from onDown so onFling can fall back to it when the first event arrives as null.
         */
        private MotionEvent mLastTouchEvent;

        @Override
        public boolean onDown(MotionEvent e) {
            Logger.d(TAG, "down:" + e);
            mLastTouchEvent = e;
            // Returning true here lets the GestureDetector go on to report scroll and fling for
            // this gesture.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Logger.d(TAG, "onFling :" + e1 + " / " + e2);

            if (null == e1) {
                e1 = mLastTouchEvent;
            }
            if (null == e1 || null == e2) return false;

            // The move must exceed 30 px with vertical speed above 50 px/s in either sign: y=300
            // to y=250 at -800 px/s is logged as upward.
            if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                Logger.d(TAG, "上滑");
            } else if (e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
                Logger.d(TAG, "下滑");
            } else {
                Logger.d(TAG, "其他");
            }

            // Always false, so the fling is reported as unconsumed whatever its direction.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Logger.d(TAG, "onLongPress");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Logger.d(TAG, "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Logger.d(TAG, "onSingleTapUp");
            return false;
        }

    }
}
