package com.valtenix.util_pack.view.preview;

import android.view.View;

import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;

/**
 * "From" side of the preview transition when it opens from a thumbnail view: the tracker gives
 * the view for each position. The source thumbnail is hidden while the preview is fully open and
 * shown again as soon as it starts closing or another page takes over.
 */
public class FromViewPagerListener extends ViewsTransitionAnimator.RequestListener<Integer> {

    private final View mThumbView;
    protected final SimpleTracker mTracker;
    /** The source view currently hidden under the open preview, if any. */
    private View mHiddenView;

    public FromViewPagerListener(View thumbView, SimpleTracker tracker) {
        this.mThumbView = thumbView;
        this.mTracker = tracker;
    }

    @Override
    protected void initAnimator(final ViewsTransitionAnimator<Integer> animator) {
        super.initAnimator(animator);
        animator.addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float position, boolean isLeaving) {
                View from = animator.getFromView();
                if (mHiddenView != null && mHiddenView != from) {
                    mHiddenView.setVisibility(View.VISIBLE);
                    mHiddenView = null;
                }
                if (from != null) {
                    boolean hide = position == 1f && !isLeaving;
                    from.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
                    mHiddenView = hide ? from : null;
                }
            }
        });
    }

    @Override
    public void onRequestView(Integer id) {
        setFrom(id, mThumbView == null ? null : mTracker.getViewById(id));
    }

    /**
     * Hands view (or none) to the animator as the source of item id.
     */
    protected void setFrom(Integer id, View view) {
        if (mHiddenView != null && mHiddenView != view) {
            mHiddenView.setVisibility(View.VISIBLE);
            mHiddenView = null;
        }
        if (view == null) {
            getAnimator().setFromNone(id);
        } else {
            getAnimator().setFromView(id, view);
        }
    }
}
