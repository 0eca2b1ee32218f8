package com.valtenix.activity.chose_girl.girlfliview_three;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.valtenix.activity.chose_girl.girlfliview_three.card.CardManager;

import java.util.List;

/**
 * Swipe handling of the card deck of CardLayoutManager: the top card is swiped left or right
 * (the swipe is started by the layout manager on a touch of that card). It tilts up to
 * CardConfig.DEFAULT_ROTATE_DEGREE as it moves and the cards below follow it up. Once it is off,
 * its item is removed from the list, the adapter is told, and the listener gets the item and the
 * direction (CardConfig.SWIPED_LEFT / SWIPED_RIGHT); onSwipedClear follows when the deck is empty.
 */
public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private final RecyclerView.Adapter adapter;
    private final List<T> dataList;
    private OnSwipeListener<T> listener;

    public CardItemTouchHelperCallback(RecyclerView.Adapter adapter, List<T> dataList) {
        this.adapter = adapter;
        this.dataList = dataList;
    }

    public void setOnSwipedListener(OnSwipeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swipes start only from CardLayoutManager's touch on the top card.
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() != 0) {
            return 0;
        }
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || position >= dataList.size()) {
            return;
        }
        viewHolder.itemView.setOnTouchListener(null);
        viewHolder.itemView.setRotation(0f);
        T item = dataList.remove(position);
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onSwiped(viewHolder, item, direction == ItemTouchHelper.LEFT ? CardConfig.SWIPED_LEFT : CardConfig.SWIPED_RIGHT);
            if (dataList.isEmpty()) {
                listener.onSwipedClear();
            }
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return;
        }
        float threshold = recyclerView.getWidth() * getSwipeThreshold(viewHolder);
        // -1 (at the threshold to the left) .. 1 (at the threshold to the right)
        float ratio = threshold > 0 ? Math.max(-1f, Math.min(1f, dX / threshold)) : 0f;
        viewHolder.itemView.setRotation(ratio * CardConfig.DEFAULT_ROTATE_DEGREE);
        if (recyclerView.getLayoutManager() instanceof CardManager) {
            ((CardManager) recyclerView.getLayoutManager()).followTopCard(Math.abs(ratio));
        }
        if (listener != null) {
            int swiping = dX < 0 ? CardConfig.SWIPING_LEFT : (dX > 0 ? CardConfig.SWIPING_RIGHT : CardConfig.SWIPING_NONE);
            listener.onSwiping(viewHolder, ratio, swiping);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
    }
}
