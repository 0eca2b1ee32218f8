package com.valtenix.util_pack.view.preview;

import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.valtenix.util_pack.view.MultiImageView;

/**
 * "From" side of the preview transition for photos inside a MultiImageView: photo i animates from
 * thumbnail i of the grid; a position outside the grid opens without a source view.
 */
public class FromMultiViewListener extends FromViewPagerListener {

    private final MultiImageView mMultiView;

    public FromMultiViewListener(MultiImageView multiView, SimpleTracker tracker) {
        super(multiView, tracker);
        this.mMultiView = multiView;
    }

    @Override
    public void onRequestView(Integer id) {
        int position = mTracker.getPositionById(id);
        boolean inGrid = mMultiView != null && position >= 0 && position < mMultiView.getChildCount();
        setFrom(id, inGrid ? mTracker.getViewById(id) : null);
    }
}
