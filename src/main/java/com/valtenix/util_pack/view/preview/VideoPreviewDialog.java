/*
 * Shows one video full screen in a dialog: a one-item pager first shows the bean's image, and a
 * gesture transition animates it out of the given source view, while a TextureView underneath
 * hosts a MediaPlayer. The player is built when the texture's surface becomes available. Playback
 * starts only once the enter animation has reached its end and the player has reported prepared,
 * in whichever order these arrive. The pager image is hidden only after polling sees the player
 * playing, so it covers the gap. Closing, by back key or by onClickImage from the adapter, runs
 * the exit animation, which restores the pager, releases the player at its start and dismisses the
 * dialog when it reaches zero.
 */
package com.valtenix.util_pack.view.preview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.alexvasilkov.android.commons.texts.SpannableBuilder;
import com.alexvasilkov.gestures.animation.ViewPositionAnimator;
import com.alexvasilkov.gestures.commons.DepthPageTransformer;
import com.alexvasilkov.gestures.commons.RecyclePagerAdapter;
import com.alexvasilkov.gestures.transition.GestureTransitions;
import com.alexvasilkov.gestures.transition.ViewsTransitionAnimator;
import com.alexvasilkov.gestures.transition.tracker.SimpleTracker;
import com.valtenix.R;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.util_pack.view.MultiImageView;
import com.valtenix.util_pack.view.SizeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPreviewDialog extends Dialog implements
        MultiImagePagerAdapter.OnImageOptionDelegate, ViewPositionAnimator.PositionUpdateListener, TextureView.SurfaceTextureListener {

    /**
     * Only message kind the handler uses; it drives the poll that waits for the player to report
     * playing.
     */
    private static final int MSG_UPDATE = 1;

    private ViewPager pager;
    private View pagerBackground;
    private MultiImagePagerAdapter pagerAdapter;
    private ViewPager.OnPageChangeListener pagerListener;

    private ViewsTransitionAnimator<Integer> animator;

    private TextureView textureView;
    private ImageBean mVideoBean;
    private MediaPlayer mMediaPlayer;
    /**
     * Wraps the TextureView's texture; created when the texture becomes available, handed to the
     * player to render into, and released when the texture is destroyed.
     */
    private Surface surface;

    /**
     * Set by the prepared listener; one of the two gates checkStartVideo waits for.
     */
    private boolean mVideoPrepared;

    /**
     * Set when the enter animation reaches state 1; the other gate for starting playback.
     */
    private boolean mAnimFinish;

    /**
     * Runs on the creating thread's looper. Hiding the pager only once isPlaying is true keeps the
     * image over the TextureView until playback has begun; polling ends by itself once
     * releasePlayer sets the player to null.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_UPDATE){
                if(mMediaPlayer != null && mMediaPlayer.isPlaying()){
                    //正在播放
                    pager.setVisibility(View.INVISIBLE);
                    // Drops any poll still queued, so the check stops after the first success.
                    mHandler.removeMessages(MSG_UPDATE);
                }else if (mMediaPlayer != null) {
                    // Not playing yet but the player still exists, so check again in 100 ms.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE, 100);
                }
            }
        }
    };


    public VideoPreviewDialog(@NonNull Context context, View view, ImageBean videoBean) {
        super(context, R.style.Widget_PreviewDialog);
        init(context, view, videoBean);
    }

    private void init(Context context, View view, ImageBean imageBean) {
        this.mVideoBean = imageBean;
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_video_preview, null);

        pager = (ViewPager) content.findViewById(R.id.advanced_pager);
        pagerBackground = content.findViewById(R.id.advanced_full_background);
        textureView = (TextureView) content.findViewById(R.id.texture_view);
        textureView.setSurfaceTextureListener(this);
        textureView.setVisibility(View.INVISIBLE);
        // A click listener, even an empty one, makes the root clickable, so taps on the content
        // are consumed by it.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        setContentView(content);
        // Full-screen window size so the pager and TextureView can cover the display.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The pager and its adapter must exist before the animator, whose target tracker looks up
        // view holders in pagerAdapter, and the one-item list must be set before enter(0, true) so
        // position 0 has a view to animate into.
        initPager();
        initAnimator(view);

        List<ImageBean> list = new ArrayList<>();
        list.add(imageBean);
        pagerAdapter.setPhotos(list);
        pagerAdapter.setActivated(true);
        animator.enter(0, true);
    }


    /**
     * Called from onSurfaceTextureAvailable, so the surface given to setSurface already exists.
     * prepare() is synchronous and blocks this thread until the source is ready; on an IOException
     * the stack trace is printed and playback does not start.
     */
    private void initPlayer() {
        try {
            mMediaPlayer = new MediaPlayer();
            Uri uri = Uri.parse(mVideoBean.getPath());
            //设置视频文件
            mMediaPlayer.setDataSource(getContext(),uri);
            mMediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
            mMediaPlayer.setSurface(surface);
            //设置播放的文件为扬声器播放
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            // Listeners are set before prepare() so the prepared callback that drives
            // checkStartVideo is already in place.
            mMediaPlayer.setOnPreparedListener(onPreparedListener);
            //设置当MediaPlayer播放一个正在屏幕上播放的视频，保持屏幕打开
            mMediaPlayer.setScreenOnWhilePlaying(true);

            //缩放并裁剪以填满显示区域
            mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

            //准备
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during a running exit falls through to the default handling; otherwise it starts
        // the animated exit and consumes the key, so the dialog closes through onPositionUpdate
        // rather than at once.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && animator != null && !animator.isLeaving()) {
            animator.exit(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps each position to the child at the same index in the MultiImageView, matching pager
     * positions one to one.
     */
    private void initAnimator(final MultiImageView multiViews) {
        SimpleTracker fromTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                return multiViews.getChildAt(position);
            }
        };

        SimpleTracker toTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                RecyclePagerAdapter.ViewHolder holder = pagerAdapter.getViewHolder(position);
                return holder == null ? null : MultiImagePagerAdapter.getImage(holder);
            }
        };

        animator = GestureTransitions.from(new FromMultiViewListener(multiViews, fromTracker)).into(pager, toTracker);
        animator.addPositionUpdateListener(this);
    }

    /**
     * Used by init: every position maps to the single source view, and the target is the image in
     * the pager's view holder, or null while that holder does not yet exist.
     */
    private void initAnimator(final View preView) {
        SimpleTracker fromTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                return preView;
            }
        };

        SimpleTracker toTracker = new SimpleTracker() {
            @Override
            public View getViewAt(int position) {
                RecyclePagerAdapter.ViewHolder holder = pagerAdapter.getViewHolder(position);
                return holder == null ? null : MultiImagePagerAdapter.getImage(holder);
            }
        };

        animator = GestureTransitions.from(new FromViewPagerListener(preView, fromTracker)).into(pager, toTracker);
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


    private void onPhotoInPagerSelected(int position) {
        ImageBean imageBean = pagerAdapter.getPhoto(position);
        if (imageBean != null) {
            SpannableBuilder text = new SpannableBuilder(getContext());

            if (pagerAdapter.getCount() > 1) {
                text.append((position + 1) + "/" + pagerAdapter.getCount());
            }
        }
    }


    @Override
    public void onClickImage(int position, String url) {
        // A tap on the image closes like the back key, and is ignored while the exit is already
        // running.
        if (animator != null && !animator.isLeaving()) {
            animator.exit(true);
        }
    }

    @Override
    public void onPositionUpdate(float state, boolean isLeaving) {
        // state runs from 0 at the source view to 1 at full screen; the background fades with it,
        // e.g. state 0.5 gives alpha (int) 127.5 = 127.
        pagerBackground.setVisibility(state == 0f ? View.INVISIBLE : View.VISIBLE);
        pagerBackground.getBackground().setAlpha((int) (255 * state));
        // End of the enter animation: show the TextureView and try to start, which still waits for
        // prepare if it has not finished.
        if(state == 1f && !isLeaving){
            mAnimFinish = true;
            textureView.setVisibility(View.VISIBLE);
            checkStartVideo();
        }
        if (isLeaving && state == 0f) {
            pagerAdapter.setActivated(false);
        }

        // The exit begins at state 1: the pager image returns over the video and the player is
        // stopped and released before the image animates back.
        if (isLeaving && state == 1f) {
            pager.setVisibility(View.VISIBLE);
            textureView.setVisibility(View.GONE);
            releasePlayer();
        }

        // Dismiss only when the exit reaches 0, after the adapter has been deactivated above.
        if (isLeaving && state == 0f) {
            dismiss();
        }
    }


    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // start() after completion replays from the beginning, so the video loops while the
            // dialog is open; it also posts the playing poll again.
            checkStartVideo();
        }
    };

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mVideoPrepared = true;
            checkStartVideo();
        }
    };

    /**
     * Example: a 1920x1080 video (ratio 1.78) on a 1080x1920 screen (ratio 0.56) takes full width
     * and height 1080 / 1.78 = 607.
     */
    private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            //按视频与屏幕的宽高比，使视频完整显示在屏幕内
            float videoRatio = width * 1.0f / height;
            int[] screenSize = SizeUtils.getScreenSize(getContext());
            float screenRatio = screenSize[0]*1.0f / screenSize[1];
            ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
            // Screen narrower than the video: fill the width and scale the height, as in the
            // example above. Otherwise fill the height: a 1080x1920 video (0.5625) on a 1080x1920
            // screen gets width 1920 * 0.5625 = 1080.
            if(screenRatio < videoRatio){
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = (int) (SizeUtils.getScreenWidth(getContext()) / videoRatio);
            }else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = (int) (SizeUtils.getScreenHeight(getContext()) * videoRatio);
            }
            textureView.setLayoutParams(layoutParams);
        }
    };

    private void checkStartVideo() {
        // Whichever of the animation end or the prepared callback comes last triggers start; the
        // first poll follows 500 ms later.
        if(mAnimFinish  && mVideoPrepared && mMediaPlayer != null){
            mMediaPlayer.start();
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE, 500);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Immersive flags hide the status and navigation bars, applied again on every start of the
        // dialog.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = new Surface(surface);
        // The player is created only now because it needs this surface to render into.
        initPlayer();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player is released before its surface so it no longer renders into a released
        // Surface; returning true lets the TextureView release the SurfaceTexture itself.
        releasePlayer();
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
        return true;
    }

    /**
     * Nulling the field makes a second call do nothing and stops both the handler's polling and
     * checkStartVideo.
     */
    private void releasePlayer() {
        if(mMediaPlayer != null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
