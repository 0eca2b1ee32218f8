/* Stand-in for PageIndicatorView (page dots): draws one dot per page, the selected one highlighted and larger. */
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private static final int SELECTED_COLOR = 0xFFFFFFFF;
    private static final int UNSELECTED_COLOR = 0x66FFFFFF;
    private static final float RADIUS_DP = 3f;
    private static final float SELECTED_SCALE = 1.4f;
    private static final float SPACING_DP = 8f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private int mCount;
    private int mSelection;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Radius, spacing and colours are fixed constants here, and attrs only goes to View. The
        // library's PageIndicatorView instead reads its own XML attributes, such as count, radius,
        // padding and colours.
        float density = getResources().getDisplayMetrics().density;
        mRadius = RADIUS_DP * density;
        mSpacing = SPACING_DP * density;
    }

    public void setCount(int count) {
        if (count < 0) {
            count = 0;
        }
        if (mCount != count) {
            mCount = count;
            if (mSelection >= count) {
                mSelection = Math.max(0, count - 1);
            }
            requestLayout();
            invalidate();
        }
    }

    public void setSelection(int position) {
        position = Math.max(0, Math.min(position, mCount - 1));
        if (mSelection != position) {
            mSelection = position;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float big = mRadius * SELECTED_SCALE;
        int width = (int) Math.ceil(mCount <= 0 ? 0 : mCount * 2 * big + (mCount - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(2 * big) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        float big = mRadius * SELECTED_SCALE;
        float total = mCount * 2 * big + (mCount - 1) * mSpacing;
        float contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + (contentW - total) / 2f + big;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCount; i++) {
            boolean selected = i == mSelection;
            mPaint.setColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(x, y, selected ? big : mRadius, mPaint);
            x += 2 * big + mSpacing;
        }
    }
}
