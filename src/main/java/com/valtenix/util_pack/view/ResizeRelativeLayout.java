package com.valtenix.util_pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports the soft keyboard: when the window is resized (adjustResize) the
 * layout compares its height with the tallest height it has had and tells the listener whether
 * the keyboard is up and how tall it is.
 */
public class ResizeRelativeLayout extends RelativeLayout {

    public interface OnResizeLayoutListener {
        /**
         * @param keyboardShown  true while the layout is shorter than its full height by more
         *                       than a fifth
         * @param keyboardHeight the missing height in px (0 when hidden)
         */
        void onResizeChanged(boolean keyboardShown, int keyboardHeight);
    }

    private OnResizeLayoutListener mListener;
    private int mFullHeight;
    private boolean mKeyboardShown;
    private int mKeyboardHeight;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(OnResizeLayoutListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A width change is a rotation or a new window: start over from this height.
        if (w != oldw) {
            mFullHeight = h;
        }
        mFullHeight = Math.max(mFullHeight, h);
        int missing = mFullHeight - h;
        boolean shown = missing > mFullHeight / 5;
        int keyboardHeight = shown ? missing : 0;
        if (shown != mKeyboardShown || keyboardHeight != mKeyboardHeight) {
            mKeyboardShown = shown;
            mKeyboardHeight = keyboardHeight;
            if (mListener != null) {
                mListener.onResizeChanged(shown, keyboardHeight);
            }
        }
    }
}
