/* Stand-in for the local PhotoView fork com.zeng.imageviw_sc (zoomable image view): a gesture-views GestureImageView (pinch/double-tap zoom, pan, paging inside a ViewPager) that reports single taps on the photo to an OnPhotoTapListener. */
package com.zeng.imageviw_sc;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureImageView;

public class PhotoView extends GestureImageView {
    private OnPhotoTapListener mPhotoTapListener;
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return dispatchPhotoTap(event.getX(), event.getY());
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets a ViewPager page while the photo is not zoomed or is panned to its edge.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ViewPager) {
                getController().enableScrollInViewPager((ViewPager) parent);
                break;
            }
            parent = parent.getParent();
        }
    }

    /** Taps outside the photo's drawn area are not reported. */
    private boolean dispatchPhotoTap(float viewX, float viewY) {
        Drawable drawable = getDrawable();
        if (mPhotoTapListener == null || drawable == null) {
            return false;
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return false;
        }
        getController().getState().get(mMatrix);
        if (!mMatrix.invert(mInverse)) {
            return false;
        }
        float[] point = {viewX, viewY};
        mInverse.mapPoints(point);
        float x = point[0] / w;
        float y = point[1] / h;
        if (x < 0 || x > 1 || y < 0 || y > 1) {
            return false;
        }
        mPhotoTapListener.onPhotoTap(this, x, y);
        return true;
    }
}
