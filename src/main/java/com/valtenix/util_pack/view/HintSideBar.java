package com.valtenix.util_pack.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * SideBar that also shows the touched letter in a large bubble centred on the screen content
 * while the finger is on the bar.
 */
public class HintSideBar extends SideBar {

    private TextView mHint;

    public HintSideBar(Context context) {
        super(context);
    }

    public HintSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLetterChosen(String letter) {
        TextView hint = obtainHint();
        if (hint != null) {
            hint.setText(letter);
            hint.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onNoLetterChosen() {
        if (mHint != null) {
            mHint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHint != null && mHint.getParent() instanceof ViewGroup) {
            ((ViewGroup) mHint.getParent()).removeView(mHint);
        }
        mHint = null;
    }

    /**
     * The bubble lives in the window's content frame (android.R.id.content), so it can sit outside
     * the bar's own bounds. It is created on the first touch.
     */
    private TextView obtainHint() {
        if (mHint != null) {
            return mHint;
        }
        View content = getRootView().findViewById(android.R.id.content);
        if (!(content instanceof FrameLayout)) {
            return null;
        }
        int size = SizeUtils.dip2px(getContext(), 70);
        TextView hint = new TextView(getContext());
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#99000000"));
        bg.setCornerRadius(SizeUtils.dip2px(getContext(), 8));
        hint.setBackground(bg);
        hint.setVisibility(View.GONE);
        ((FrameLayout) content).addView(hint, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        mHint = hint;
        return hint;
    }
}
