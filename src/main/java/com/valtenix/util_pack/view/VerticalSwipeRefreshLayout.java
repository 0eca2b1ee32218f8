/*
 * Lets a swipe-to-refresh container give up a gesture to its children once the finger has moved
 * mostly sideways past the touch slop, so horizontal drags inside it are not taken as
 * pull-to-refresh. Each gesture starts fresh on ACTION_DOWN, and once the handoff is decided it
 * holds until the gesture ends.
 */
package com.valtenix.util_pack.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * @description: 这个自定义的下拉刷新按位移检测的 因为可能还有侧滑动作 而且事件拦截到viewPage 所以应该按位移检测 而不是系统的脏检测
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Device-scaled touch slop, read once in the constructor; horizontal movement must exceed it
     * before the gesture is handed off.
     */
    private final int mTouchSlop;
    /**
     * True once the current gesture is judged horizontal; it is cleared on the next down, up or
     * cancel.
     */
    private boolean mIsVpDragger;
    private float startY,startX;
    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 系统 touchSlop
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                startX = event.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // After the handoff every later move returns false at once, so this layout never
                // resumes intercepting in the middle of the gesture.
                if (mIsVpDragger) {
                    return false;
                }

                final float y = event.getY();
                final float x = event.getX();
                float xDiff = Math.abs(x - startX);
                float yDiff = Math.abs(y - startY);
                // Distances are measured from the down point, not from the last move. With a slop
                // of 24, moving 30 px across and 10 px down gives xDiff 30, which is more than 24
                // and more than 10, so the gesture is released; 20 px across is not enough.
                if (xDiff > mTouchSlop && xDiff > yDiff) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
        }

        // Down, up, cancel and undecided moves still reach the base class, so its own refresh
        // detection keeps its state.
        return super.onInterceptTouchEvent(event);
    }
}
