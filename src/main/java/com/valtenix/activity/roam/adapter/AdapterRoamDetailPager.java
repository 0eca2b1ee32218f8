/*
 * Pages through the RoamFeedPhoto items of a detail viewer, showing each page either as a video
 * player or as a zoomable photo. The list comes from setData and is used as given; removeByFeed
 * edits that list, and updateByFeedLiked edits the feeds it refers to. getView reuses a recycled
 * page through the ViewHolder stored in its tag and branches on isVideo. Taps on either kind of
 * page are forwarded to IRoamDetailDelegate with the page position.
 */
package com.valtenix.activity.roam.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zeng.imageviw_sc.OnPhotoTapListener;
import com.zeng.imageviw_sc.PhotoView;
import com.valtenix.R;
import com.valtenix.model.RoamFeed;
import com.valtenix.model.RoamFeedPhoto;
import com.valtenix.util_pack.image.IImageLoadProgressListener;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.video.player.NiceVideoPlayer;
import com.valtenix.util_pack.video.player.RoofVideoPlayerController;
import com.valtenix.util_pack.view.viewpager.RecyclingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 漫游圈图片详情页用到的adapter
 * @fileName AdapterRoamDetailPager.java
 */
public class AdapterRoamDetailPager extends RecyclingPagerAdapter{
    private static final String TAG = "RoamPager";
    /**
     * Starts empty, so getCount returns 0 until setData is called.
     */
    private List<RoamFeedPhoto> list = new ArrayList<>();
    private IRoamDetailDelegate mDelegate;
    private String videoChannel;


    public AdapterRoamDetailPager(String channel, IRoamDetailDelegate delegate){
        mDelegate=delegate;
        videoChannel=channel;
    }

    /**
     * Removes every page whose photo belongs to a feed with the same id, and keeps pages that have
     * no feed. Matches are collected first and removed afterwards, so the list is not modified
     * during the for-each loop.
     */
    public void removeByFeed(RoamFeed feed) {
        List<RoamFeedPhoto> dels = new ArrayList<>();
        for(RoamFeedPhoto item:list){
            if(item.getFeed()==null){
                continue;
            }
            if(item.getFeed().getId() == feed.getId()){
                dels.add(item);
            }
        }

        list.removeAll(dels);
    }

    /**
     * Sets if_praise to 1 only on the first matching page's feed and returns true; returns false
     * when no page's feed has that id.
     */
    public boolean updateByFeedLiked(RoamFeed newFeed) {
        for(RoamFeedPhoto item:list){
            if(item.getFeed()==null){
                continue;
            }
            if(item.getFeed().getId() == newFeed.getId()){
                item.getFeed().setIf_praise(1);
                return true;
            }
        }
        return false;
    }

    public static interface IRoamDetailDelegate{
        void onPhotoTap(int position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup container) {
        View view;
        final ViewHolder holder;
        // A recycled page carries its ViewHolder as a tag, so views are looked up and the player
        // controller is built only once per page view.
        if (convertView == null) {
            view=LayoutInflater.from(container.getContext()).inflate(R.layout.item_roam_detail_pager,null);
            holder=new ViewHolder(view);
            view.setTag(holder);
        }else{
            view=convertView;
            holder= (ViewHolder) view.getTag();
        }
        RoamFeedPhoto item = list.get(position);
        // Both branches set the visibility of the player and photo views, because a recycled page
        // may last have shown the other kind of item.
        if(isVideo(item)){
            holder.error.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.photoView.setVisibility(View.GONE);

            holder.photoView.setVisibility(View.GONE);

            //显示视频
            ImageDisplay.displayBigImage(holder.controller.imageView(),item.getPhoto().getCover());
            holder.videoPlayer.setUp(item.getPhoto().getPath(), null);

            holder.videoPlayer.setVisibility(View.VISIBLE);
            holder.videoPlayer.setChannel(videoChannel);
            // A new controller delegate is set on each bind so that a tap reports this page's
            // position, not the position the view was first created for.
            holder.controller.setDelegate(new RoofVideoPlayerController.IPlayerControllerDelegate() {
                @Override
                public void onClickVideo() {
                    if(mDelegate != null){
                        mDelegate.onPhotoTap(position);
                    }
                }
            });
        } else {
            //显示图片
            holder.videoPlayer.setVisibility(View.GONE);
            holder.error.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            // Copied into final locals so the anonymous listener below can refer to them.
            final ProgressBar pb = holder.progressBar;
            final View error = holder.error;
            final PhotoView photo=holder.photoView;
            holder.photoView.setVisibility(View.VISIBLE);
            ImageDisplay.display(holder.photoView, list.get(position).getPhoto().getPath(), ImageDisplay.getResizeUrl(list.get(position).getPhoto().getUrl(),100), false, false, false, 0, 0, 0, new IImageLoadProgressListener() {
                @Override
                public void onLoadReady() {
                    pb.setVisibility(View.GONE);
                    error.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(int total) {

                }

                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadError() {
                    pb.setVisibility(View.GONE);
                    // The error icon appears only if the photo view still has no drawable, so a
                    // failure leaves any image already drawn in place.
                    error.setVisibility(photo.getDrawable() == null ? View.VISIBLE : View.GONE);
                }
            });
            // Replaced on every bind, like the video delegate, so the captured position matches
            // the page currently shown.
            holder.photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    if(mDelegate != null){
                        mDelegate.onPhotoTap(position);
                    }
                }
            });
        }
        return view;
    }

    /**
     * An item counts as a video exactly when its photo has a non-empty cover; an empty or null
     * cover means a still image. item.getPhoto() must be non-null here.
     */
    private boolean isVideo(RoamFeedPhoto item) {
        return !TextUtils.isEmpty(item.getPhoto().getCover());
    }

    /**
     * Keeps the reference passed in rather than a copy, so later changes to that list show up in
     * this adapter.
     */
    public void setData(List<RoamFeedPhoto> list){
        this.list=list;
    }

    public RoamFeedPhoto getItem(int position){
        return list.get(position);
    }

    /**
     * Each holder creates its own controller, turns off its top and bottom bars and attaches it to
     * the player, and the video branch of getView then reuses it.
     */
    static class ViewHolder{
        NiceVideoPlayer videoPlayer;
        RoofVideoPlayerController controller;
        PhotoView photoView;
        ProgressBar progressBar;
        ImageView error;
        public ViewHolder(View v){
            videoPlayer = v.findViewById(R.id.video_player);
            controller=new RoofVideoPlayerController(v.getContext());
            controller.setTopBottomEnable(false);
            videoPlayer.setController(controller);
            photoView = (PhotoView) v.findViewById(R.id.photo_view);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
            error = (ImageView) v.findViewById(R.id.iv_error);
        }
    }
}
