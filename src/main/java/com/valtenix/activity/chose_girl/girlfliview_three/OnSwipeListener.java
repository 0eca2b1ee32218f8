package com.valtenix.activity.chose_girl.girlfliview_three;

import android.support.v7.widget.RecyclerView;

/**
 * Swipe callbacks: progress while dragging, the swiped item with its direction, then one call once
 * all animations end.
 */
public interface OnSwipeListener<T> {
    /**
     * 开始滑动
     *
     * @param viewHolder 动画引用
     * @param ratio   水平方向偏移
     */
    void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

    /**
     * 滑动结束
     *
     * @param viewHolder   动画引用
     * @param t       button对象
     * @param direction 方向
     */
    void onSwiped(RecyclerView.ViewHolder viewHolder, T t, int direction);

    /**
     * 所有动画结束
     */
    void onSwipedClear();
}
