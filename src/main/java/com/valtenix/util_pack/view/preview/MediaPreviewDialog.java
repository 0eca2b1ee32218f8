/*
 * Shows one or more images, or a single video, full screen in a dialog that animates out of a
 * thumbnail view, or out of one child of a MultiImageView, into a ViewPager and back. Every
 * constructor runs init. It inflates the layout and, when the first item counts as a video, sizes
 * and prepares the player. It then builds the pager and its adapter, wires a transition animator
 * to the source view and starts the enter animation at the requested position. After that the
 * animator's position callbacks drive everything: background alpha, starting playback once entry
 * completes, stopping it as exit begins, and dismissing when exit ends. Image taps, video taps and
 * the back key all request the same animated exit.
 */
package com.valtenix.util_pack.view.preview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alexvasilkov.android.commons.texts.SpannableBuilder;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.commons.DepthPageTransformer;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.valtenix.R;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.model.Photo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.video.player.NiceVideoPlayer;
import com.valtenix.util_pack.video.player.RoofVideoPlayerController;
import com.valtenix.util_pack.view.MultiImageView;
import com.valtenix.util_pack.view.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of images and video
 */

public class MediaPreviewDialog extends Dialog implements MultiImagePagerAdapter.OnImageOptionDelegate,
        ViewPositionAnimator.PositionUpdateListener, TextureView.SurfaceTextureListener {

    private ViewsTransitionAnimator<Integer> animator;
    private TextView tvIndex;
    private ViewPager pager;
    private View pagerBackground;
    private MultiImagePagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pagerListener;

    private NiceVideoPlayer videoPlayerView;
    private RoofVideoPlayerController mController;
    private Surface surface;

    private ImageView ivPlay;

    /**
     * Set only when the first item has a non-empty video thumbnail or a positive duration; while
     * it is null every video branch in init and onPositionUpdate is skipped.
     */
    private ImageBean mVideoBean;

    private static final int MSG_UPDATE = 1;
    /**
     * Runs on the thread that built the dialog. checkStartVideo posts MSG_UPDATE 500 ms after
     * playback starts. The handler then hides the pager so the player is the visible content, and
     * drops any queued duplicates.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_UPDATE){
                if(mController != null){
                    pager.setVisibility(View.INVISIBLE);
                    mHandler.removeMessages(MSG_UPDATE);
                }else{
                    // Keeps retrying every 100 ms for as long as the controller has not been
                    // created.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE,100);
                }
            }
        }
    };

    public MediaPreviewDialog(@NonNull Context context, View v, ImageBean imageBean) {
        super(context, R.style.Widget_PreviewDialog);
        ArrayList<ImageBean> photos = new ArrayList<>();
        photos.add(imageBean);
        init(context,null,v,photos,0);
    }

    /**
     * Wraps the bean as a one-item list; with no MultiImageView given, init builds the animator
     * from thumbView.
     */
    public static MediaPreviewDialog createVideoDialogWithBean(Context context,View thumbView,ImageBean imageBean){
        ArrayList<ImageBean> photos = new ArrayList<>();
        photos.add(imageBean);
        return new MediaPreviewDialog(context,null,thumbView,photos,0);
    }

    /**
     * Copies size and path from the Photo. An empty cover falls back to the URL, so a non-empty
     * URL is enough for init to treat the item as a video.
     */
    public static MediaPreviewDialog createVideoDialog(Context context,View thumbView,Photo p){
        ArrayList<ImageBean> photos = new ArrayList<>();
        ImageBean imageBean = new ImageBean();
        imageBean.setHeight(p.getHeight());
        imageBean.setWidth(p.getWidth());
        imageBean.setPath(p.getPath());
        if(TextUtils.isEmpty(p.getCover())){
            imageBean.setVideoThumbnail(p.getUrl());
        }else{
            imageBean.setVideoThumbnail(p.getCover());
        }
        photos.add(imageBean);
        return new MediaPreviewDialog(context,null,thumbView,photos,0);
    }


    /**
     * Copies the cover unchanged and no duration. An item with an empty cover is therefore shown
     * as a plain image.
     */
    public static MediaPreviewDialog createDialog(Context context,View thumbView,Photo p){
        ArrayList<ImageBean> photos = new ArrayList<>();
        ImageBean imageBean = new ImageBean();
        imageBean.setHeight(p.getHeight());
        imageBean.setWidth(p.getWidth());
        imageBean.setPath(p.getPath());
        imageBean.setVideoThumbnail(p.getCover());
        photos.add(imageBean);
        return new MediaPreviewDialog(context,null,thumbView,photos,0);
    }

    /**
     * Converts every Photo the same way and opens at index. Only the first photo decides whether
     * video mode is used.
     */
    public static MediaPreviewDialog createDialog(Context context,MultiImageView multiImageView,List<Photo> list_p,int index){
        ArrayList<ImageBean> photos = new ArrayList<>();
        for(Photo p : list_p){
            ImageBean imageBean = new ImageBean();
            imageBean.setHeight(p.getHeight());
            imageBean.setWidth(p.getWidth());
            imageBean.setPath(p.getPath());
            imageBean.setVideoThumbnail(p.getCover());
            photos.add(imageBean);
        }
        return new MediaPreviewDialog(context,multiImageView,null,photos,index);
    }

    public MediaPreviewDialog(@NonNull Context context, MultiImageView multiImageView, ArrayList<ImageBean> photos, int position) {
        this(context, multiImageView, null, photos, position);
    }

    public MediaPreviewDialog(@NonNull Context context, MultiImageView multiImageView,View thumbView, ArrayList<ImageBean> photos, int position) {
        super(context, R.style.Widget_PreviewDialog);
        init(context, multiImageView, thumbView, photos, position);
    }

    /**
     * Requires a non-empty list, since item 0 is read before anything else; only that item is
     * tested for video.
     */
    private void init(Context context,final MultiImageView multiViews, View thumbView, ArrayList<ImageBean> photos, int position) {
        boolean isVideo = false;
        if(!TextUtils.isEmpty(photos.get(0).getVideoThumbnail()) || photos.get(0).getDuration() > 0){
            isVideo = true;
            mVideoBean = photos.get(0);
        }

        final View dView = LayoutInflater.from(context).inflate(R.layout.dialog_video_preview, null);
        tvIndex = dView.findViewById(R.id.tv_index);
        videoPlayerView = dView.findViewById(R.id.video_player_view);
        // Hidden until the enter animation reaches state 1, so the transition plays on the pager
        // image rather than the player.
        videoPlayerView.setVisibility(View.INVISIBLE);


        if(mVideoBean != null){
            // Example: a 1920x1080 video gives r ≈ 1.78 and a 1080x2340 screen gives s2 ≈ 0.46.
            // Since s2 < r, the width fills the screen and the height becomes 1080 / 1.78 ≈ 607. A
            // tall video with r below s2 instead fills the height and scales the width.
            float r = mVideoBean.getWidth() * 1.0f / mVideoBean.getHeight();
            int[] ss = SizeUtils.getScreenSize(getContext());
            float s2 = ss[0] * 1.0f / ss[1];

            ViewGroup.LayoutParams lp = videoPlayerView.getLayoutParams();

            if(s2 < r){
                //用宽去适配
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = (int)(SizeUtils.getScreenWidth(getContext()) / r);
            }else{
                //用高度去适配
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.width = (int)(SizeUtils.getScreenHeight(getContext()) * r);
            }
            videoPlayerView.setLayoutParams(lp);

            mController = new RoofVideoPlayerController(dView.getContext());
            mController.setTopBottomEnable(false);
            // A tap on the video leaves with the same animation as a tap on an image page.
            mController.setDelegate(new RoofVideoPlayerController.IPlayerControllerDelegate() {
                @Override
                public void onClickVideo() {
                    if(animator != null){
                        if(!animator.isLeaving()){
                            animator.exit(true);
                        }
                    }
                }
            });
            videoPlayerView.setController(mController);

            // Puts the cover frame into the controller's image view so something shows before
            // playback begins.
            ImageDisplay.displayBigImage(mController.imageView(),mVideoBean.getVideoThumbnail());


            if(isVideo){
                videoPlayerView.setUp(mVideoBean.getPath(), null);
            }
        }
        ivPlay = dView.findViewById(R.id.iv_play);


        pager = (ViewPager) dView.findViewById(R.id.advanced_pager);
        pagerBackground = dView.findViewById(R.id.advanced_full_background);

        // The window is set to full size after the content view is attached, so the dialog covers
        // the whole screen instead of wrapping its content.
        setContentView(dView);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Must run before initAnimator: the MultiImageView variant captures pagerAdapter into a
        // local when it is built, and both trackers read pages from this adapter.
        initPager();
        if (multiViews != null) {
            initAnimator(multiViews);
        } else if (thumbView != null) {
            initAnimator(thumbView);
        }

        // getCount stays 0 until setActivated(true), so pages are only created once the photos are
        // in place.
        pagerAdapter.setPhotos(photos);
        pagerAdapter.setActivated(true);


        // The counter is hidden for a single item and shown for two or more.
        tvIndex.setVisibility(photos.size() <= 1 ? View.GONE : View.VISIBLE);
        onPhotoInPagerSelected(position);

        // Starts the animated entry from the source view of position; both the pager and the exit
        // path rely on animator being non-null from here on.
        animator.enter(position, true);
    }

    /**
     * Back while the dialog is showing starts the animated exit and consumes the key. If an exit
     * is already running, or there is no animator, default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ViewsTransitionAnimator<Integer> animator = this.animator;
        if (keyCode == KeyEvent.KEYCODE_BACK && animator != null && !animator.isLeaving()) {
            animator.exit(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Pairs pager position n with child n of the MultiImageView on the source side and with the
     * GestureImageView of page n on the pager side.
     */
    private void initAnimator(final MultiImageView multiViews) {
        SimpleTracker fromTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                return multiViews.getChildAt(position);
            }
        };

        final MultiImagePagerAdapter adapters = pagerAdapter;
        SimpleTracker toTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                RecyclePagerAdapter.ViewHolder thisHolder = adapters.getViewHolder(position);
                // Null viewholder happens when we animating view for page that
                // is out of screen limits. Just return null, animator will handle this.
                return thisHolder == null ? null : MultiImagePagerAdapter.getImage(thisHolder);
            }
        };

        animator = GestureTransitions.from(new FromMultiViewListener(multiViews, fromTracker)).into(pager, toTracker);
        animator.addPositionUpdateListener(this);
    }

    /**
     * Every pager position maps back to the single thumbnail view, so the exit always returns to
     * it, whatever page is showing.
     */
    private void initAnimator(final View thumbView) {
        SimpleTracker fromTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                return thumbView;
            }
        };

        SimpleTracker toTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                // Reads the pagerAdapter field on each call, unlike the MultiImageView variant,
                // which uses a copy taken at build time.
                RecyclePagerAdapter.ViewHolder thisHolder = pagerAdapter.getViewHolder(position);
                // Null viewholder happens when we animating view for page that
                // is out of screen limits. Just return null, animator will handle this.
                return thisHolder == null ? null : MultiImagePagerAdapter.getImage(thisHolder);
            }
        };

        animator = GestureTransitions.from(new FromViewPagerListener(thumbView, fromTracker)).into(pager, toTracker);
        animator.addPositionUpdateListener(this);
    }

    private void initPager() {
        pagerAdapter = new MultiImagePagerAdapter(pager, this);

        pagerListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPhotoInPagerSelected(position);
            }
        };
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pagerListener);
        pager.setPageTransformer(true, new DepthPageTransformer());
    }

    /**
     * Example: position 1 of 5 pages shows "2/5". With one page the text is empty. An index that
     * getPhoto rejects also yields empty text.
     */
    private void onPhotoInPagerSelected(final int position) {
        if (pagerAdapter.getPhoto(position) == null) {
            tvIndex.setText("");
        } else {
            SpannableBuilder ss = new SpannableBuilder(getContext());
            if (pagerAdapter.getCount() > 1) {
                ss.append((position + 1) + "/" + pagerAdapter.getCount());
            }
            tvIndex.setText(ss.build());
        }
    }

    /**
     * A tap on any page starts the exit unless one is already running.
     */
    @Override
    public void onClickImage(int index, String imageURL) {
        if(animator != null){
            if(!animator.isLeaving()){
                animator.exit(true);
            }
        }
    }

    /**
     * state runs from 0 (at the source view) to 1 (full screen). Background alpha is 255 × state,
     * so 0.5 gives 127; at exactly 0 the background is hidden.
     */
    @Override
    public void onPositionUpdate(float state, boolean isLeaving) {
        pagerBackground.setVisibility(state == 0f ? View.INVISIBLE : View.VISIBLE);
        pagerBackground.getBackground().setAlpha((int) (0xFF * state));

        // Entry has finished: allow playback, show the player and start it.
        if(state == 1.0f && !isLeaving){
            //开始播放
            mAnimFinish = true;
            if(mVideoBean != null){
                videoPlayerView.setVisibility(View.VISIBLE);
                checkStartVideo();
            }
        }

        // At the end of the exit the adapter is deactivated, dropping its count to 0 before the
        // dismiss below runs on the same condition.
        if(isLeaving && state == 0.0f){
            pagerAdapter.setActivated(false);
        }

        // Exit starts at state 1. The pager comes back so the image page can fly back to the
        // thumbnail, and the player is hidden and stopped first.
        if(isLeaving && state == 1.0f){
            //播放结束动画
            if(mVideoBean != null){
                pager.setVisibility(View.VISIBLE);
                videoPlayerView.setVisibility(View.GONE);
                releasePlayer();
            }
        }

        if(isLeaving && state == 0.0f){
            dismiss();
        }
    }

    private boolean mAnimFinish;
    //检查是否可以播放视频
    private void checkStartVideo(){
        // Plays only after entry has finished. The pager is hidden 500 ms later through
        // MSG_UPDATE.
        if(mAnimFinish){
            if(mController != null){
                mController.startPlay();
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE,500);
            }
        }
    }

    private int old;

    @Override
    protected void onStart() {
        super.onStart();
        old = getWindow().getDecorView().getSystemUiVisibility();
    }

    @Override
    protected void onStop() {
        // Stopping the dialog also stops playback, whether or not the exit animation ran.
        super.onStop();
        releasePlayer();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    //视频显示
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Playback is stopped as soon as the texture goes away.
        releasePlayer();
        return false;
    }

    /**
     * Does nothing for image-only dialogs, where no controller is created.
     */
    private void releasePlayer(){
        if(mController != null){
            mController.stopPlay();
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
