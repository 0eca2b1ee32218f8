/*
 * Clips an ImageView's drawing to a rounded rectangle of the view's size: onSizeChanged rebuilds
 * the clip path and onDraw applies it around the normal image drawing.
 */
package com.valtenix.util_pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with 6 dp rounded corners, for list covers.
 */
public class RoundCornerImageView extends ImageView {

    private static final float CORNER_DP = 6f;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = SizeUtils.dip2px(context, CORNER_DP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
        // Reset first, otherwise each resize would add another rectangle to the path.
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path stays empty until the first onSizeChanged, so drawing before that is not
        // clipped.
        if (mClipPath.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        // Restoring to the saved count drops the clip afterwards, so it limits only the image
        // drawing done here.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
