package com.valtenix.util_pack.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of page-indicator dots under a ViewPager: initPoint builds one dot per page and
 * setPointSelect highlights the current page.
 */
public class LeadPoint extends LinearLayout {

    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#D8D8D8");

    public LeadPoint(Context context) {
        this(context, null);
    }

    public LeadPoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeadPoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Replaces the dots with count new ones, none selected.
     */
    public void initPoint(int count) {
        removeAllViews();
        int size = SizeUtils.dip2px(getContext(), 6);
        int gap = SizeUtils.dip2px(getContext(), 4);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = gap;
            lp.rightMargin = gap;
            dot.setBackground(createDot(COLOR_NORMAL));
            addView(dot, lp);
        }
    }

    /**
     * Highlights dot position and clears the others; a position without a dot clears all.
     */
    public void setPointSelect(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackground(createDot(i == position ? COLOR_SELECTED : COLOR_NORMAL));
        }
    }

    private static GradientDrawable createDot(int color) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        return dot;
    }
}
