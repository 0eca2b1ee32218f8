package com.valtenix.util_pack.view.video_thumb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valtenix.util_pack.view.SizeUtils;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * Strip of video frames with a square seek handle on top. Touching or dragging anywhere on the
 * strip moves the handle there and reports the new position, in percent of the strip, to the
 * SeekListener.
 */
public class ThumbnailTimeline extends FrameLayout {

    private final LinearLayout mFrames;
    private final View mHandle;
    private final List<Bitmap> mBitmaps = new ArrayList<>();
    private SeekListener mSeekListener;
    /** Left edge of the handle in px from the start of the strip. */
    private int mSeekPosition;

    public ThumbnailTimeline(Context context) {
        this(context, null);
    }

    public ThumbnailTimeline(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbnailTimeline(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFrames = new LinearLayout(context);
        mFrames.setOrientation(LinearLayout.HORIZONTAL);
        addView(mFrames, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mHandle = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke(SizeUtils.dip2px(context, 2), Color.WHITE);
        frame.setCornerRadius(SizeUtils.dip2px(context, 2));
        mHandle.setBackground(frame);
        addView(mHandle, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    public void setSeekListener(SeekListener listener) {
        this.mSeekListener = listener;
    }

    /**
     * Shows the frames side by side, each taking an equal share of the width.
     */
    public void setBitmaps(List<Bitmap> bitmaps) {
        mFrames.removeAllViews();
        mBitmaps.clear();
        if (bitmaps == null) {
            return;
        }
        mBitmaps.addAll(bitmaps);
        for (Bitmap bitmap : bitmaps) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageBitmap(bitmap);
            mFrames.addView(iv, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /**
     * Places the handle with its left edge position px from the start of the strip (clamped to
     * the strip), without notifying the listener.
     */
    public void setCurrentSeekPosition(int position) {
        mSeekPosition = Math.max(0, position);
        placeHandle();
    }

    /**
     * Drops the frames and recycles their bitmaps (each distinct bitmap once).
     */
    public void release() {
        mFrames.removeAllViews();
        IdentityHashMap<Bitmap, Boolean> done = new IdentityHashMap<>();
        for (Bitmap bitmap : mBitmaps) {
            if (bitmap != null && !done.containsKey(bitmap)) {
                done.put(bitmap, Boolean.TRUE);
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        mBitmaps.clear();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The handle is a square as tall as the strip.
        LayoutParams lp = (LayoutParams) mHandle.getLayoutParams();
        lp.width = h;
        mHandle.setLayoutParams(lp);
        placeHandle();
    }

    private int maxSeekPosition() {
        return Math.max(0, getWidth() - getHeight());
    }

    private void placeHandle() {
        if (getWidth() > 0) {
            mSeekPosition = Math.min(mSeekPosition, maxSeekPosition());
        }
        mHandle.setTranslationX(mSeekPosition);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // The handle is centred under the finger.
                mSeekPosition = Math.max(0, (int) event.getX() - getHeight() / 2);
                placeHandle();
                if (mSeekListener != null) {
                    int max = maxSeekPosition();
                    mSeekListener.onVideoSeeked(max == 0 ? 0 : mSeekPosition * 100.0 / max);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
