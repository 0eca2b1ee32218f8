package com.valtenix.util_pack.view.video_thumb;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.valtenix.util_pack.logger.Logger;

/**
 * Still video frame for picking a cover: the video is opened paused on this TextureView, scaled
 * to fill the view (centre crop), and seekTo shows the frame at a position. getBitmap() (from
 * TextureView) returns the frame on screen.
 */
public class CenterCropVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CenterCropVideoView";

    private Context mContext;
    private Uri mUri;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private boolean mPrepared;
    private long mDuration;
    /** Position shown, in ms; kept when the source is set again (for example on resume). */
    private int mPosition = -1;
    private int mVideoWidth;
    private int mVideoHeight;

    public CenterCropVideoView(Context context) {
        this(context, null);
    }

    public CenterCropVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterCropVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    /**
     * Opens uri. The first frame shown is at startPosition ms, or at the last seeked position when
     * the view showed this video before.
     */
    public void setDataSource(Context context, Uri uri, int startPosition) {
        mContext = context.getApplicationContext();
        if (mPosition < 0 || mUri == null || !mUri.equals(uri)) {
            mPosition = startPosition;
        }
        mUri = uri;
        openPlayer();
    }

    /**
     * Shows the frame at position ms (as soon as the video is ready).
     */
    public void seekTo(int position) {
        mPosition = Math.max(0, position);
        if (mPrepared && mPlayer != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPlayer.seekTo(mPosition, MediaPlayer.SEEK_CLOSEST);
            } else {
                mPlayer.seekTo(mPosition);
            }
        }
    }

    /** Length of the video in ms, 0 until it is ready. */
    public long getDuration() {
        return mDuration;
    }

    /** Position of the frame shown, in ms. */
    public int getPosition() {
        return Math.max(0, mPosition);
    }

    private void openPlayer() {
        releasePlayer();
        if (mUri == null || mSurface == null) {
            // Opened again once the surface exists.
            return;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(mContext, mUri);
            mPlayer.setSurface(mSurface);
            mPlayer.setVolume(0f, 0f);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPrepared = true;
                    mDuration = mp.getDuration();
                    seekTo(getPosition());
                }
            });
            mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    mVideoWidth = width;
                    mVideoHeight = height;
                    applyCenterCrop();
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.e(TAG, "video error " + what + "/" + extra);
                    return true;
                }
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, e);
            releasePlayer();
        }
    }

    private void releasePlayer() {
        mPrepared = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Scales the video so it covers the whole view with its ratio kept; the overflow is cut
     * equally on both sides.
     */
    private void applyCenterCrop() {
        int viewW = getWidth();
        int viewH = getHeight();
        if (viewW <= 0 || viewH <= 0 || mVideoWidth <= 0 || mVideoHeight <= 0) {
            return;
        }
        float scale = Math.max(viewW / (float) mVideoWidth, viewH / (float) mVideoHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(mVideoWidth * scale / viewW, mVideoHeight * scale / viewH, viewW / 2f, viewH / 2f);
        setTransform(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyCenterCrop();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        openPlayer();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        applyCenterCrop();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releasePlayer();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        releasePlayer();
        super.onDetachedFromWindow();
    }
}
