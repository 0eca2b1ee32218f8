package com.valtenix.util_pack.flingswipe;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The card stack of the question screen: it swipes like SwipeFlingAdapterView but draws only the
 * top card, so nothing shows under it while it is dragged away.
 */
public class SwipeFlingAdapterEmpty extends SwipeFlingAdapterView {

    public SwipeFlingAdapterEmpty(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterEmpty(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterEmpty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxVisible(1);
    }
}
