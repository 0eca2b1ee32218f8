package com.valtenix.activity.chose_girl.girlfliview_three.card;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Swipe handling of the card stack: only the top card (position 0) can be swiped, left or right.
 * It fades as it moves and the cards below follow it up (CardManager). When it has been swiped
 * off, the listener gets its position and direction (ItemTouchHelper.LEFT / RIGHT) and removes it
 * from the data.
 */
public class CardHelperCallback extends ItemTouchHelper.Callback {

    /** Alpha of the top card when it reaches the swipe threshold. */
    private static final float MIN_ALPHA = 0.5f;

    private OnItemTouchCallbackListener listener;

    public void setListener(OnItemTouchCallbackListener listener) {
        this.listener = listener;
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
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.onSwiped(position, direction);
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
        float fraction = threshold > 0 ? Math.min(1f, Math.abs(dX) / threshold) : 0f;
        viewHolder.itemView.setAlpha(1f - fraction * (1f - MIN_ALPHA));
        if (recyclerView.getLayoutManager() instanceof CardManager) {
            ((CardManager) recyclerView.getLayoutManager()).followTopCard(fraction);
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1f);
    }

    /**
     * Told when the top card has been swiped off.
     */
    public interface OnItemTouchCallbackListener {
        /**
         * @param position  adapter position of the card (0)
         * @param direction ItemTouchHelper.LEFT or RIGHT
         */
        void onSwiped(int position, int direction);
    }
}
