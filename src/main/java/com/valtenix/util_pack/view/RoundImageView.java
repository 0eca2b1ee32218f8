/*
 * Draws the image inside a circle: onSizeChanged rebuilds a circular path from the padded content
 * box, and onDraw clips the canvas to that path before the normal image drawing runs.
 */
package com.valtenix.util_pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside a circle (the largest one that fits its content area), for avatars.
 */
public class RoundImageView extends ImageView {

    private final Path mClipPath = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentW = w - getPaddingLeft() - getPaddingRight();
        int contentH = h - getPaddingTop() - getPaddingBottom();
        mClipPath.reset();
        // The radius is half the shorter content side; for example, a 100×60 content box with no
        // padding gives a centre of (50, 30) and a radius of 30.
        mClipPath.addCircle(getPaddingLeft() + contentW / 2f, getPaddingTop() + contentH / 2f,
                Math.min(contentW, contentH) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first size change the path is empty, so the image is drawn unclipped rather
        // than being clipped away entirely.
        if (mClipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
