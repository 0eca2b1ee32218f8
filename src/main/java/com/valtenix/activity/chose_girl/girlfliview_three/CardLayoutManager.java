package com.valtenix.activity.chose_girl.girlfliview_three;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import com.valtenix.activity.chose_girl.girlfliview_three.card.CardManager;

/**
 * The card stack of CardManager where a swipe starts from a touch on the top card itself
 * (through the ItemTouchHelper), so buttons on the card keep their own taps and the cards below
 * cannot be dragged.
 */
public class CardLayoutManager extends CardManager {

    private final RecyclerView recyclerView;
    private final ItemTouchHelper itemTouchHelper;

    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        super(recyclerView.getContext());
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCardLaid(View card, int position) {
        if (position != 0) {
            card.setOnTouchListener(null);
            return;
        }
        card.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                    itemTouchHelper.startSwipe(holder);
                }
                return false;
            }
        });
    }
}
