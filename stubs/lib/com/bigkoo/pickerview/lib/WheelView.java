/* Stand-in for Android-PickerView 3.x (wheel picker library): a vertical scroll wheel that draws its adapter's items around a centre band, follows drags, flings and taps, snaps to an item and reports it. */
package com.bigkoo.pickerview.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

/**
 * The selected item sits in the centre band between the two divider lines and is drawn in the
 * centre colour; the others are drawn in the outer colour, fading towards the edges. When the
 * wheel comes to rest after a user gesture the listener gets the selected index.
 */
public class WheelView extends View {

    /** Rows shown when the height is left to the wheel (wrap_content). */
    private static final int ITEMS_VISIBLE = 7;
    /** How many extra rows a fling of 1 row per second travels. */
    private static final float FLING_ROWS_PER_VELOCITY = 0.2f;

    private ArrayWheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int textColorOut = 0xffa8a8a8;
    private float textSize;
    private float lineSpacingMultiplier = 1.6f;
    private boolean isLoop = false;

    /** Index of the item at rest in the centre band. */
    private int selectedItem = 0;
    /** Continuous position of the centre band, in items; equals selectedItem at rest. */
    private float position = 0f;

    private ValueAnimator settleAnimator;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private float downTouchY;
    private boolean dragging;
    private final int touchSlop;
    private final float density;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textSize = 16 * density;
        paintOuterText.setColor(textColorOut);
        paintCenterText.setColor(0xff2a2a2a);
        paintIndicator.setColor(0xffd5d5d5);
        paintIndicator.setStrokeWidth(Math.max(1f, density));
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        applyTextSize();
    }

    // ---------------------------------------------------------------- configuration

    public final void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        if (selectedItem >= count) {
            selectedItem = Math.max(0, count - 1);
        }
        stopSettle();
        position = selectedItem;
        requestLayout();
        invalidate();
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Shows this item in the centre at once (clamped to the items, or kept for an adapter set
     * later); the listener is not called.
     */
    public final void setCurrentItem(int currentItem) {
        int count = getItemsCount();
        if (count > 0) {
            currentItem = isLoop ? wrap(currentItem, count) : Math.max(0, Math.min(currentItem, count - 1));
        } else if (adapter != null) {
            currentItem = 0;
        }
        selectedItem = Math.max(0, currentItem);
        stopSettle();
        position = selectedItem;
        invalidate();
    }

    public final int getCurrentItem() {
        return selectedItem;
    }

    /** When true, scrolling past the last item continues with the first. */
    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    /** Text size in dp. */
    public final void setTextSize(float size) {
        if (size > 0.0f) {
            textSize = density * size;
            applyTextSize();
            requestLayout();
            invalidate();
        }
    }

    /** Row height as a multiple of the text height. */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier >= 1.0f) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
            invalidate();
        }
    }

    public void setTextColorCenter(int textColorCenter) {
        paintCenterText.setColor(textColorCenter);
        invalidate();
    }

    public void setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        paintOuterText.setColor(textColorOut);
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        paintIndicator.setColor(dividerColor);
        invalidate();
    }

    public final void setTypeface(Typeface font) {
        paintOuterText.setTypeface(font);
        paintCenterText.setTypeface(font);
        requestLayout();
        invalidate();
    }

    private void applyTextSize() {
        paintOuterText.setTextSize(textSize);
        paintCenterText.setTextSize(textSize);
    }

    // ---------------------------------------------------------------- geometry

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private static int wrap(int index, int count) {
        return ((index % count) + count) % count;
    }

    private float getItemHeight() {
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        if (textHeight <= 0) {
            textHeight = textSize;
        }
        return Math.max(1f, textHeight * lineSpacingMultiplier);
    }

    private String getItemText(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxTextWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            maxTextWidth = Math.max(maxTextWidth, paintCenterText.measureText(getItemText(i)));
        }
        int wantedWidth = (int) Math.ceil(maxTextWidth) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) Math.ceil(getItemHeight() * ITEMS_VISIBLE) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        // Rows are drawn flat and evenly spaced, and outer rows fade only through alpha. The
        // library's wheel instead draws its rows on a curved drum, squashing them towards the top
        // and bottom edges.
        float itemHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paintIndicator);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paintIndicator);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float baselineOffset = -(fm.ascent + fm.descent) / 2f;
        int halfRows = (int) Math.ceil(getHeight() / itemHeight / 2f) + 1;
        int first = (int) Math.floor(position);
        for (int i = first - halfRows; i <= first + halfRows + 1; i++) {
            int index = i;
            if (isLoop) {
                index = wrap(i, count);
            } else if (i < 0 || i >= count) {
                continue;
            }
            float distance = i - position;
            float y = centerY + distance * itemHeight;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            Paint paint;
            if (Math.abs(distance) < 0.5f) {
                paint = paintCenterText;
            } else {
                paint = paintOuterText;
                float fade = 1f - Math.min(1f, Math.abs(distance) * itemHeight / (getHeight() / 2f + itemHeight));
                paint.setColor(textColorOut);
                paint.setAlpha((int) ((textColorOut >>> 24) * Math.max(0.15f, fade)));
            }
            canvas.drawText(getItemText(index), centerX, y + baselineOffset, paint);
        }
        paintOuterText.setColor(textColorOut);
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettle();
                dragging = false;
                lastTouchY = event.getY();
                downTouchY = lastTouchY;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downTouchY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    position = clampPosition(position + (lastTouchY - event.getY()) / itemHeight);
                    invalidate();
                }
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float target;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float rowsPerSecond = -velocityTracker.getYVelocity() / itemHeight;
                    target = Math.round(position + rowsPerSecond * FLING_ROWS_PER_VELOCITY);
                } else {
                    // A tap on a row above or below the band scrolls that row into the centre.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    target = Math.round(position) + Math.round((event.getY() - centerY) / itemHeight);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                settleTo(clampPosition(target));
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float clampPosition(float p) {
        if (isLoop) {
            return p;
        }
        return Math.max(0f, Math.min(p, getItemsCount() - 1));
    }

    /** Animates the band to a whole item, then reports the selection. */
    private void settleTo(final float target) {
        stopSettle();
        float distance = Math.abs(target - position);
        settleAnimator = ValueAnimator.ofFloat(position, target);
        settleAnimator.setDuration((long) Math.min(600, 120 + distance * 60));
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                settleAnimator = null;
                onSettled(Math.round(target));
            }
        });
        settleAnimator.start();
    }

    private void onSettled(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        selectedItem = isLoop ? wrap(index, count) : Math.max(0, Math.min(index, count - 1));
        position = selectedItem;
        invalidate();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedItem);
        }
    }

    /** Stops a running settle where it is; the next gesture settles and reports again. */
    private void stopSettle() {
        if (settleAnimator != null) {
            ValueAnimator animator = settleAnimator;
            settleAnimator = null;
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSettle();
        super.onDetachedFromWindow();
    }
}
