package com.valtenix.util_pack.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical A–Z index bar ("#" first, for names without a letter). Touching or sliding over it
 * reports the letter under the finger; lifting the finger reports that no letter is chosen.
 */
public class SideBar extends View {

    /** Letters from top to bottom; the lists put "#" at the top. */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Receives the letter under the finger while the bar is touched, and onNoChooseLetter when the
     * finger leaves.
     */
    public interface OnChooseLetterChangedListener {
        void onChooseLetter(String s);

        void onNoChooseLetter();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnChooseLetterChangedListener mListener;
    /** Index in LETTERS of the letter being touched, -1 when none. */
    private int mChoose = -1;
    private int mTextColor = Color.parseColor("#888888");
    private int mChooseColor = Color.parseColor("#333333");

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setOnChooseLetterChangedListener(OnChooseLetterChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wrapped width: the widest letter plus padding, at least 20 dp.
        int minWidth = SizeUtils.dip2px(getContext(), 20);
        int desired = Math.max(minWidth, (int) mPaint.measureText("W") + getPaddingLeft() + getPaddingRight());
        setMeasuredDimension(resolveSize(desired, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float cellHeight = height * 1f / LETTERS.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baselineOffset = (cellHeight - fm.bottom - fm.top) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean chosen = i == mChoose;
            mPaint.setColor(chosen ? mChooseColor : mTextColor);
            mPaint.setTypeface(chosen ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            canvas.drawText(LETTERS[i], x, getPaddingTop() + cellHeight * i + baselineOffset, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int index = height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index >= 0 && index < LETTERS.length && index != mChoose) {
                    mChoose = index;
                    onLetterChosen(LETTERS[index]);
                    if (mListener != null) {
                        mListener.onChooseLetter(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                onNoLetterChosen();
                if (mListener != null) {
                    mListener.onNoChooseLetter();
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /** Hook for subclasses, called before the listener when the touched letter changes. */
    protected void onLetterChosen(String letter) {
    }

    /** Hook for subclasses, called before the listener when the finger leaves the bar. */
    protected void onNoLetterChosen() {
    }
}
