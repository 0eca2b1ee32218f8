/*
 * Declares what a list adapter offers a touch helper: moving entries, saying which positions can
 * be dragged, dismissing entries, refreshing a range and reporting a finished move.
 */
package com.valtenix.activity.roam.adapter;

import android.support.v7.widget.RecyclerView;

public interface ItemTouchHelperAdapter {
    //数据交换
    boolean onItemMove(int fromPosition, int toPosition);

    boolean isDraggable(int position);

    //数据删除
    void onItemDismiss(int position);

    void notifyItemRangeChanged(int positionStart, int itemCount);

    void onMoved(RecyclerView.ViewHolder fromViewHolder,RecyclerView.ViewHolder target, int fromPos, int toPos);
}
