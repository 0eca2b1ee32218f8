package com.valtenix.util_pack.video.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtenix.util_pack.logger.Logger;

import java.util.Map;

/**
 * Video player view: android.media.MediaPlayer drawing on a TextureView, with a
 * NiceVideoPlayerController laid over it. The video keeps its aspect ratio inside the view.
 * <p>
 * Only one player plays at a time (NiceVideoPlayerManager): starting one releases the one
 * playing before. setChannel tags a player with the list or pager it belongs to.
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static final String TAG = "NiceVideoPlayer";

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    /** Waiting for data while playing: playback goes on by itself once data arrives. */
    public static final int STATE_BUFFERING_PLAYING = 5;
    /** Waiting for data after a pause: playback stays paused once data arrives. */
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    /** The only display mode: inside its own view. */
    public static final int MODE_NORMAL = 10;

    /** Player engine ids. Both play through android.media.MediaPlayer here. */
    public static final int TYPE_IJK = 111;
    public static final int TYPE_NATIVE = 222;

    private final FrameLayout mContainer;
    private VideoTextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private final AudioManager mAudioManager;
    private NiceVideoPlayerController mController;

    private int mCurrentState = STATE_IDLE;
    private int mPlayerType = TYPE_NATIVE;
    private String mUrl;
    private Map<String, String> mHeaders;
    private String mChannel;
    private boolean mLoopPlay;
    private boolean mAutoStart;
    private int mBufferPercentage;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mContainer = new FrameLayout(context);
        mContainer.setBackgroundColor(Color.BLACK);
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the video to play (a URL or a file path) and the HTTP headers to send with it (may be
     * null). Takes effect at the next start.
     */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Puts controller over the video, replacing the previous one, and shows it in the idle look.
     */
    public void setController(NiceVideoPlayerController controller) {
        if (mController != null) {
            mContainer.removeView(mController);
        }
        mController = controller;
        if (controller == null) {
            return;
        }
        controller.reset();
        controller.setNiceVideoPlayer(this);
        if (controller.getParent() instanceof ViewGroup) {
            ((ViewGroup) controller.getParent()).removeView(controller);
        }
        mContainer.addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        controller.onPlayModeChanged(MODE_NORMAL);
        controller.onPlayStateChanged(mCurrentState);
    }

    /** TYPE_IJK or TYPE_NATIVE; both use MediaPlayer in this build. */
    public void setPlayerType(int playerType) {
        mPlayerType = playerType;
    }

    /** Play again from the start when the end is reached. */
    public void setLoopPlay(boolean loopPlay) {
        mLoopPlay = loopPlay;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(loopPlay);
        }
    }

    /** Start by itself (through the controller) once the view is on screen. */
    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getChannel() {
        return mChannel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoStart && isIdle() && mController != null && !TextUtils.isEmpty(mUrl)) {
            mController.tryStart();
        }
    }

    // ----------------------------------------------------------------------------------------
    // state

    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    // ----------------------------------------------------------------------------------------
    // control

    /**
     * Starts an idle player: it becomes the current player (releasing any other) and begins
     * preparing the video. Ignored in any other state.
     */
    public void start() {
        if (mCurrentState != STATE_IDLE) {
            Logger.d(TAG, "start ignored in state " + mCurrentState);
            return;
        }
        if (TextUtils.isEmpty(mUrl)) {
            Logger.e(TAG, "start without a video");
            return;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        addTextureView();
        openMediaPlayer();
    }

    /**
     * Continues a paused player, or plays a completed or failed video again from the start.
     */
    public void restart() {
        if (mMediaPlayer == null) {
            start();
            return;
        }
        switch (mCurrentState) {
            case STATE_PAUSED:
                mMediaPlayer.start();
                setState(STATE_PLAYING);
                break;
            case STATE_BUFFERING_PAUSED:
                mMediaPlayer.start();
                setState(STATE_BUFFERING_PLAYING);
                break;
            case STATE_COMPLETED:
                // start() after the end plays again from the beginning.
                NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
                mMediaPlayer.start();
                setState(STATE_PLAYING);
                break;
            case STATE_ERROR:
                NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
                openMediaPlayer();
                break;
            default:
                Logger.d(TAG, "restart ignored in state " + mCurrentState);
                break;
        }
    }

    public void pause() {
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    public void seekTo(long pos) {
        if (mMediaPlayer != null && isSeekable()) {
            mMediaPlayer.seekTo((int) pos);
        }
    }

    private boolean isSeekable() {
        return mCurrentState == STATE_PREPARED || mCurrentState == STATE_PLAYING
                || mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PLAYING
                || mCurrentState == STATE_BUFFERING_PAUSED || mCurrentState == STATE_COMPLETED;
    }

    /** Length in ms, 0 before the video is prepared. */
    public long getDuration() {
        return mMediaPlayer != null && isSeekable() ? mMediaPlayer.getDuration() : 0;
    }

    /** Position in ms, 0 before the video is prepared. */
    public long getCurrentPosition() {
        return mMediaPlayer != null && isSeekable() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /** How much of the video is downloaded, in percent. */
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    public int getMaxVolume() {
        return mAudioManager == null ? 0 : mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return mAudioManager == null ? 0 : mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        if (mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    /**
     * Stops playback and frees the MediaPlayer and the video surface; the player goes back to
     * idle (the controller shows its idle look) and can be started again.
     */
    public void release() {
        NiceVideoPlayerManager.instance().clearCurrent(this);
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(null);
        }
        releaseMediaPlayer();
        if (mTextureView != null) {
            mContainer.removeView(mTextureView);
            mTextureView = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        mCurrentState = STATE_IDLE;
        if (mController != null) {
            mController.cancelUpdateProgressTimer();
            mController.reset();
        }
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mBufferPercentage = 0;
    }

    // ----------------------------------------------------------------------------------------
    // media player

    private void addTextureView() {
        if (mTextureView != null) {
            return;
        }
        mTextureView = new VideoTextureView(getContext());
        mTextureView.setSurfaceTextureListener(this);
        mContainer.addView(mTextureView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void openMediaPlayer() {
        releaseMediaPlayer();
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(mLoopPlay);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        try {
            mMediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(mUrl), mHeaders);
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            setState(STATE_PREPARING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, "cannot open " + mUrl + ": " + e);
            setState(STATE_ERROR);
        }
    }

    private final MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            setState(STATE_PREPARED);
            if (mController != null) {
                mController.setLenght(mp.getDuration());
            }
            mp.start();
            setState(STATE_PLAYING);
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mTextureView != null) {
                mTextureView.setVideoSize(width, height);
            }
        }
    };

    private final MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // A looping player never completes.
            setState(STATE_COMPLETED);
        }
    };

    private final MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.e(TAG, "play error " + what + "/" + extra + " " + mUrl);
            setState(STATE_ERROR);
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED) {
                    setState(STATE_BUFFERING_PAUSED);
                } else {
                    setState(STATE_BUFFERING_PLAYING);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (mCurrentState == STATE_BUFFERING_PLAYING) {
                    setState(STATE_PLAYING);
                } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
                    setState(STATE_PAUSED);
                }
            }
            return true;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercentage = percent;
        }
    };

    // ----------------------------------------------------------------------------------------
    // surface

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surfaceTexture;
            mSurface = new Surface(surfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        } else if (mTextureView != null) {
            // Back on screen (for example a list row attached again): reuse the first texture so
            // the picture continues.
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The texture is kept while the player holds it and freed in release().
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * TextureView that measures itself to the video's aspect ratio inside the space it is given.
     */
    private static class VideoTextureView extends TextureView {
        private int mVideoWidth;
        private int mVideoHeight;

        VideoTextureView(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            if (width != mVideoWidth || height != mVideoHeight) {
                mVideoWidth = width;
                mVideoHeight = height;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
            int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                // Fit inside: the side that would overflow is shortened.
                if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
                    height = (int) ((long) width * mVideoHeight / mVideoWidth);
                } else {
                    width = (int) ((long) height * mVideoWidth / mVideoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
