/*
 * ViewPager adapter that shows ImageBean items as zoomable GestureImageViews on recycled page
 * holders. It reports zero pages until it is activated, so the dialog decides when pages exist.
 * Each bind picks the video thumbnail over the path and loads it through ImageDisplay while a
 * progress bar and an error view track the result. Binding also switches gestures off for video
 * items and forwards single taps to the delegate. Recycling cancels the Glide load, clears the
 * image and restores gestures.
 */
package com.valtenix.util_pack.view.preview;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alexvasilkov.android.commons.ui.Views;
import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.valtenix.R;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.util_pack.image.IImageLoadProgressListener;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.logger.Logger;

import java.util.List;

public class MultiImagePagerAdapter extends RecyclePagerAdapter<MultiImagePagerAdapter.ViewHolder> {

    private static final String TAG = MultiImagePagerAdapter.class.getSimpleName();

    private static final long PROGRESS_DELAY = 300L;

    private final ViewPager viewPager;
    private boolean activated;

    private OnImageOptionDelegate delegate;
    private List<ImageBean> photos;

    public interface OnImageOptionDelegate {
        void onClickImage(int index, String imageURL);
    }

    public MultiImagePagerAdapter(final ViewPager viewPager,OnImageOptionDelegate delegate) {
        this.viewPager = viewPager;
        this.delegate = delegate;
    }

    /**
     * Stores the given list itself, not a copy, and refreshes the pages.
     */
    public void setPhotos(List<ImageBean> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a missing list or an out-of-range index; for a 3-item list, positions -1
     * and 3 both give null.
     */
    public ImageBean getPhoto(int position) {
        return photos != null && position >= 0 && position < photos.size() ? photos.get(position) : null;
    }

    /**
     * Notifies only on a real change, so repeating the same value rebuilds nothing.
     */
    public void setActivated(boolean activated) {
        if (this.activated != activated) {
            this.activated = activated;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return activated && photos != null ? photos.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup container) {
        final ViewHolder holder = new ViewHolder(container);
        // Gestures are enabled at creation, switched off when a video item is bound, and switched
        // back on at recycle or the next bind. gesturesDisabled keeps those two calls paired.
        holder.image.getController().getSettings()
                .setMaxZoom(10f)
                .enableGestures().setDoubleTapZoom(3f);
        // Makes panning a zoomed image work together with page swipes of this pager.
        holder.image.getController().enableScrollInViewPager(viewPager);
        holder.image.getPositionAnimator().addPositionUpdateListener(new ViewPositionAnimator.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(float state, boolean isLeaving) {
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A holder last used for a video still has gestures off, so they are restored before the
        // new item is tested.
        if (holder.gesturesDisabled) {
            holder.image.getController().getSettings().enableGestures();
            holder.gesturesDisabled = false;
        }
        final ImageBean photo = photos.get(position);
        // Same test the dialog uses to pick video mode: a positive duration or a non-empty video
        // thumbnail.
        if(photo.getDuration() > 0 || !TextUtils.isEmpty(photo.getVideoThumbnail())){
            //是视频,禁止所有点击
            holder.image.getController().getSettings().disableGestures();
            holder.gesturesDisabled = true;
        }
        Logger.e(TAG,"display preview:"+photo.getPath());
        // Loads the video thumbnail when present, otherwise the path.
        String thumbnail = photo.getPath();
        if(!TextUtils.isEmpty(photo.getVideoThumbnail())){
            thumbnail = photo.getVideoThumbnail();
        }

        final ProgressBar progressBar = holder.progress;
        final View error = holder.error;
        // The progress bar shows and any earlier error is hidden until the loader calls back.
        progressBar.setVisibility(View.VISIBLE);
        error.setVisibility(View.GONE);

        // Replaced on every bind so the tap reports this page's position and path, not those of an
        // earlier item bound to the holder.
        holder.image.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public void onDown(@NonNull MotionEvent event) {
            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent event) {
                if(delegate != null){
                    delegate.onClickImage(position,photo.getPath());
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
                return false;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent event) {
                return false;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent event) {
            }

            @Override
            public void onUpOrCancel(@NonNull MotionEvent event) {

            }
        });

        ImageView image = holder.image;
        ImageDisplay.display(holder.image,
                thumbnail,
                ImageDisplay.getResizeUrl(thumbnail,100),
                false,false,false,
                0,0,0,
                new IImageLoadProgressListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadReady() {
                progressBar.setVisibility(View.GONE);
                error.setVisibility(View.GONE);
            }

            @Override
            public void onLoadError() {
                progressBar.setVisibility(View.GONE);
                // The error view appears only if the view has no drawable at all, so an image
                // already shown stays visible when a later load fails.
                error.setVisibility(image.getDrawable() == null?View.VISIBLE:View.GONE);
            }

            @Override
            public void onProgress(int current) {

            }

        });
    }

    @Override
    public void onRecycleViewHolder(@NonNull ViewHolder holder) {
        // Releases the page before reuse and leaves a blank, gesture-enabled holder for the next
        // bind.
        super.onRecycleViewHolder(holder);
        // Cleaning up item, cancel all downloads,and reset progress
        if (holder.gesturesDisabled) {
            holder.image.getController().getSettings().enableGestures();
            holder.gesturesDisabled = false;
        }
        // Cancels any pending Glide request so a late result cannot land in a holder that now
        // shows another page.
        Glide.with(holder.image.getContext()).clear(holder.image);
        holder.progress.setVisibility(View.GONE);
        holder.image.setImageDrawable(null);
    }

    /**
     * The holder must come from this adapter, since it is cast to this ViewHolder type.
     */
    public static GestureImageView getImage(RecyclePagerAdapter.ViewHolder holder) {
        return ((ViewHolder) holder).image;
    }

    static class ViewHolder extends RecyclePagerAdapter.ViewHolder {
        final GestureImageView image = (GestureImageView) Views.find(itemView, R.id.photo_full_image);
        final ProgressBar progress = (ProgressBar) Views.find(itemView, R.id.progress_bar);
        final View error = Views.find(itemView, R.id.iv_error);

        boolean gesturesDisabled;


        ViewHolder(ViewGroup container) {
            super(Views.inflate(container, R.layout.item_preview_photo_full));
        }
    }

}
