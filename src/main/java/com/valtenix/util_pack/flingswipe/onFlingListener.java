package com.valtenix.util_pack.flingswipe;

/**
 * Events of a swipe card stack. When the top card has flown out, removeFirstObjectInAdapter
 * comes first (the owner drops item 0 and notifies the adapter), then onLeftCardExit or
 * onRightCardExit with that item.
 */
public interface onFlingListener {

    void removeFirstObjectInAdapter();

    void onLeftCardExit(Object dataObject);

    void onRightCardExit(Object dataObject);

    /**
     * Called after the adapter data changed while few cards are left (the count is passed, 0
     * included), so the owner can load or append more.
     */
    void onAdapterAboutToEmpty(int itemsInAdapter);

    /**
     * How far the top card is dragged, from -1 (fully to the right) through 0 (centre) to 1
     * (fully to the left).
     */
    void onScroll(float scrollProgressPercent);
}
