package com.valtenix.util_pack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valtenix.model.Photo;

import java.util.ArrayList;
import java.util.List;

/**
 * Photo grid of a feed: one photo is shown alone at its own aspect ratio, four photos as 2 x 2,
 * other counts in rows of three (at most nine). Child i is the thumbnail of photo i, which the
 * preview dialogs use as the start of their open animation.
 */
public class MultiImageView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /**
     * Loads each thumbnail and receives the taps on them.
     */
    public interface ImageDelegate {
        void displayImageView(ImageView imageView, Media media);

        /**
         * @param view       the thumbnail tapped
         * @param imageViews all visible thumbnails, in order
         * @param position   index of the tapped one
         * @param images     the photos shown
         */
        void onClickImage(MultiImageView multiImageView, View view, List<View> imageViews, int position, ArrayList<Media> images);
    }

    /**
     * One photo of the grid: its address and, when known, its pixel size.
     */
    public static class Media {
        private final String url;
        private final float width;
        private final float height;

        public Media(String url, float width, float height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }
    }

    private final ArrayList<Media> mMedias = new ArrayList<>();
    private ImageDelegate mDelegate;
    private final int mGap;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGap = SizeUtils.dip2px(context, 4);
    }

    /**
     * Shows photos (the first nine); a null or empty list hides the view.
     */
    public void setImages(List<Photo> photos, ImageDelegate delegate) {
        mDelegate = delegate;
        mMedias.clear();
        if (photos != null) {
            for (Photo photo : photos) {
                if (mMedias.size() >= MAX_COUNT) {
                    break;
                }
                float w = photo.getWidth();
                float h = photo.getHeight();
                mMedias.add(new Media(photo.getUrl(), w, h));
            }
        }
        if (mMedias.isEmpty()) {
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // Thumbnails are reused between binds; extra ones are removed.
        while (getChildCount() > mMedias.size()) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < mMedias.size()) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(iv, generateDefaultLayoutParams());
        }
        for (int i = 0; i < mMedias.size(); i++) {
            final ImageView iv = (ImageView) getChildAt(i);
            final int position = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        List<View> views = new ArrayList<>();
                        for (int j = 0; j < getChildCount(); j++) {
                            views.add(getChildAt(j));
                        }
                        mDelegate.onClickImage(MultiImageView.this, v, views, position, new ArrayList<>(mMedias));
                    }
                }
            });
            if (mDelegate != null) {
                mDelegate.displayImageView(iv, mMedias.get(i));
            }
        }
        requestLayout();
    }

    private int columns() {
        return mMedias.size() == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? SizeUtils.getScreenWidth(getContext()) : MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int contentHeight = 0;
        if (count == 1) {
            int[] size = singleSize(available);
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(size[0], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(size[1], MeasureSpec.EXACTLY));
            contentHeight = size[1];
        } else if (count > 1) {
            int cell = cellSize(available);
            int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(spec, spec);
            }
            int rows = (count + columns() - 1) / columns();
            contentHeight = rows * cell + (rows - 1) * mGap;
        }
        setMeasuredDimension(width, resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 1) {
            View child = getChildAt(0);
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            return;
        }
        int cell = cellSize(getWidth() - getPaddingLeft() - getPaddingRight());
        int columns = columns();
        for (int i = 0; i < count; i++) {
            int left = getPaddingLeft() + (i % columns) * (cell + mGap);
            int top = getPaddingTop() + (i / columns) * (cell + mGap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    /** Side of a grid cell: a third of the width minus the gaps. */
    private int cellSize(int available) {
        return Math.max(0, (available - 2 * mGap) / 3);
    }

    /**
     * A single photo fits a square of two thirds of the width, keeping its ratio but never
     * narrower than half that square; with no known size it fills the square.
     */
    private int[] singleSize(int available) {
        int max = available * 2 / 3;
        Media media = mMedias.isEmpty() ? null : mMedias.get(0);
        if (media == null || media.width <= 0 || media.height <= 0) {
            return new int[]{max, max};
        }
        if (media.width >= media.height) {
            int h = (int) (max * media.height / media.width);
            return new int[]{max, Math.max(max / 2, h)};
        }
        int w = (int) (max * media.width / media.height);
        return new int[]{Math.max(max / 2, w), max};
    }
}
