package com.valtenix.activity.chose_girl.girlfliview_three.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.valtenix.activity.chose_girl.girlfliview_three.CardConfig;
import com.valtenix.util_pack.view.SizeUtils;

/**
 * Lays the first MAX_COUNT items out as a stack of cards, centred in the RecyclerView: position 0
 * is the top card, each card below is a little smaller (CardConfig.DEFAULT_SCALE per level) and
 * shows DEFAULT_TRANSLATE_Y dp of its bottom edge under the one above. While the top card is
 * being swiped away, followTopCard moves the cards below one level up, in step with the swipe.
 */
public class CardManager extends RecyclerView.LayoutManager {

    /** Number of cards laid out (the top card and those showing under it). */
    public static final int MAX_COUNT = CardConfig.DEFAULT_SHOW_ITEM;

    private final int peekPx;

    public CardManager(Context context) {
        peekPx = SizeUtils.dip2px(context, CardConfig.DEFAULT_TRANSLATE_Y);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int shown = Math.min(getItemCount(), MAX_COUNT);
        // The lowest card is added first, so the top card (position 0) is drawn last, over the
        // others, and is the one found under a touch.
        for (int position = shown - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            int left = (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2 + getPaddingLeft();
            int top = (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2 + getPaddingTop();
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            view.setRotation(0f);
            view.setTranslationX(0f);
            placeAtLevel(view, position);
            onCardLaid(view, position);
        }
    }

    /**
     * Called for each card after it is laid out; position 0 is the top card.
     */
    protected void onCardLaid(View card, int position) {
    }

    /**
     * Moves the cards under the top card towards the next level up: fraction 0 leaves them in
     * place, 1 puts each where the card above it is.
     */
    public void followTopCard(float fraction) {
        float f = Math.max(0f, Math.min(1f, fraction));
        int count = getChildCount();
        // The last child is the top card; the ones before it lie below it.
        for (int i = 0; i < count - 1; i++) {
            int level = count - 1 - i;
            placeAtLevel(getChildAt(i), level - f);
        }
    }

    private void placeAtLevel(View view, float level) {
        float scale = 1f - level * CardConfig.DEFAULT_SCALE;
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Scaling about the centre lifts the bottom edge by half the lost height; the card is
        // moved down by that much plus the part that should show.
        view.setTranslationY(level * (view.getHeight() * CardConfig.DEFAULT_SCALE / 2f + peekPx));
    }
}
