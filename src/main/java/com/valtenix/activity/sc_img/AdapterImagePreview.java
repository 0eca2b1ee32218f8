/*
 * Pages the preview list. Each page inflates one layout holding a zoomable photo view, a video
 * player and a play icon; the player is shown for items with a positive duration and a non-empty
 * path, and the photo view otherwise. Pick state lives in the ImagePack's picked list, which the
 * helper methods read and change, and play clicks and photo taps are forwarded to the
 * ImagePreviewDelegate.
 */
package com.valtenix.activity.sc_img;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zeng.imageviw_sc.OnPhotoTapListener;
import com.zeng.imageviw_sc.PhotoView;
import com.valtenix.R;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImagePack;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.ViewHelper;
import com.valtenix.util_pack.video.player.NiceVideoPlayer;
import com.valtenix.util_pack.video.player.NiceVideoPlayerController;
import com.valtenix.util_pack.video.player.RoofVideoPlayerController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdapterImagePreview extends PagerAdapter {
    /**
     * Holds the caller's list by reference; the constructor replaces the initial empty list.
     */
    private List<ImageBean> list = new ArrayList<>();
    private ImagePack picked;
    private ImagePreviewDelegate mDelegate;

    public AdapterImagePreview(List<ImageBean> list, ImagePack picked, ImagePreviewDelegate delegate) {
        this.list = list;
        this.picked = picked;
        this.mDelegate = delegate;

    }

    /**
     * Returns the pack's list, or null in preview-only mode; hasPicked, removePick and addPick go
     * through it and do nothing in that mode.
     */
    public ArrayList<ImageBean> getPicked() {
        if (picked != null) {
            return picked.getPicked();
        } else {
            return null;
        }
    }

    /**
     * Membership uses ImageBean.equals through List.contains.
     */
    public boolean hasPicked(ImageBean bean) {
        if (getPicked() != null && getPicked().contains(bean)) {
            return true;
        }
        return false;
    }

    public void removePick(ImageBean bean) {
        if (getPicked() != null) {
            getPicked().remove(bean);
        }
    }

    /**
     * Does no duplicate or limit check; the activity checks hasPicked and the maximum count before
     * calling it.
     */
    public void addPick(ImageBean bean) {
        if (getPicked() != null) {
            getPicked().add(bean);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned as the page's key object.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated with a null parent; it is added to the container below at match-parent size.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_preview, null);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
        // The path is loaded into the photo view even for videos, where the photo view is then
        // hidden.
        ImageDisplay.display(photoView, list.get(position).getPath(), false, false, 0, 0);

        NiceVideoPlayer videoPlayer = (NiceVideoPlayer) view.findViewById(R.id.video_player_view);
        final ImageView ivPlay = (ImageView) view.findViewById(R.id.iv_play);
        ivPlay.setVisibility(View.GONE);
        ImageBean image = list.get(position);
        // Video pages need a positive duration and a non-empty path. The player channel is set to
        // the path, which the activity compares with the current channel key on page changes.
        if (image.getDuration() > 0L && !TextUtils.isEmpty(image.getPath())) {
            videoPlayer.setVisibility(View.VISIBLE);
            NiceVideoPlayerController videoPlayerController = new RoofVideoPlayerController(container.getContext());
            videoPlayer.setController(videoPlayerController);
            videoPlayer.setUp(image.getPath(), new HashMap<String, String>());
            videoPlayer.setChannel(image.getPath());
            // The same path also feeds the controller's cover image.
            ImageDisplay.display(videoPlayerController.imageView(), list.get(position).getPath(), false, false, 0, 0);
            photoView.setVisibility(View.GONE);
        } else {
            videoPlayer.setVisibility(View.GONE);
            videoPlayer.setTag("");
            photoView.setVisibility(View.VISIBLE);
        }
        // Clicks are throttled through ViewHelper, and the delegate receives the bean at this
        // page's position.
        ViewHelper.throttleClick(ivPlay, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDelegate != null) {
                    mDelegate.onClickPlay(list.get(position), position);
                }
            }
        });

        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {

            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (mDelegate != null) {
                    mDelegate.onTabImage(list.get(position), position);
                }
            }
        });
        // Errors while adding the page are printed, and the view is still returned.
        try {
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public ImageBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    /**
     * ActivityScImage implements this interface to receive play clicks and photo taps from the
     * pages.
     */
    public interface ImagePreviewDelegate {
        void onClickPlay(ImageBean bean, int pos);

        void onTabImage(ImageBean bean, int pos);
    }
}
