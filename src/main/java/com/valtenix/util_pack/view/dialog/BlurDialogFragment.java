package com.valtenix.util_pack.view.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valtenix.util_pack.view.ToolBitmap;

/**
 * DialogFragment that lays a blurred snapshot of its activity behind the dialog (frosted glass).
 * The snapshot is taken when the dialog starts, fades in, and is removed when the dialog goes
 * away. Subclasses can fade it out themselves (getBlurView) or turn it off (disableBlur).
 */
public abstract class BlurDialogFragment extends DialogFragment {

    private static final float BLUR_RADIUS = 10f;

    private boolean mBlurEnabled = true;
    private ImageView mBlurView;

    /**
     * The blurred backdrop while it is shown, otherwise null.
     */
    protected View getBlurView() {
        return mBlurView;
    }

    /**
     * No backdrop for this dialog; one already shown is removed.
     */
    protected void disableBlur() {
        mBlurEnabled = false;
        removeBlur();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBlurEnabled && mBlurView == null && getShowsDialog()) {
            addBlur();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        removeBlur();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeBlur();
    }

    /**
     * Snapshots the activity window, blurs it and adds it on top of the activity's content, under
     * the dialog window.
     */
    private void addBlur() {
        Activity activity = getActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        if (!(decor instanceof ViewGroup)) {
            return;
        }
        Bitmap shot = ToolBitmap.getActivityView(activity);
        if (shot == null) {
            return;
        }
        Bitmap blurred = ToolBitmap.blurBitmapB(activity, shot, BLUR_RADIUS);
        shot.recycle();

        mBlurView = new ImageView(activity);
        mBlurView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurView.setImageBitmap(blurred);
        // Taps on the backdrop must not reach the screen underneath.
        mBlurView.setClickable(true);
        ((ViewGroup) decor).addView(mBlurView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mBlurView, View.ALPHA, 0f, 1f);
        fadeIn.setDuration(200);
        fadeIn.start();
    }

    private void removeBlur() {
        if (mBlurView != null) {
            if (mBlurView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mBlurView.getParent()).removeView(mBlurView);
            }
            mBlurView = null;
        }
    }
}
