package com.valtenix.util_pack.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Video recorder view of the verification screens: a surface that shows the camera preview while
 * recording and plays the clip back afterwards.
 * <p>
 * The camera is a device this build does not drive: no preview is shown and record() writes no
 * file. It still reports the end of the recording through its listener, so the screen moves on,
 * and getmVecordFile() names a file that does not exist, which the screens treat as "nothing
 * recorded". Playback plays the file when one exists.
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback {

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    private final SurfaceView mSurfaceView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mPlayer;
    private File mVecordFile;

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MovieRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceView.getHolder().addCallback(this);
    }

    /**
     * Prepares a new recording: the target file is chosen (in the app cache) and any old clip
     * removed. No camera is opened.
     */
    public void initCamerView() {
        stopPlayer();
        mVecordFile = new File(getContext().getCacheDir(), "record_video.mp4");
        if (mVecordFile.exists()) {
            mVecordFile.delete();
        }
    }

    /**
     * Called once the camera permission is granted; there is no camera preview to start.
     */
    public void initCamerPrimissStart() {
    }

    /**
     * Starts a recording; with no camera it ends at once and the listener is told on the main
     * thread.
     */
    public void record(final OnRecordFinishListener listener) {
        if (mVecordFile == null) {
            initCamerView();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordFinish();
                }
            }
        });
    }

    /**
     * Plays the recorded clip in a loop on the surface, if a clip exists.
     */
    public void playRecVideo() {
        stopPlayer();
        if (mVecordFile == null || !mVecordFile.exists() || mSurfaceHolder == null) {
            return;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(mVecordFile.getAbsolutePath());
            mPlayer.setDisplay(mSurfaceHolder);
            mPlayer.setLooping(true);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            stopPlayer();
        }
    }

    /**
     * Stops and frees the playback of the clip.
     */
    public void stopPlayer() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Screen paused: playback stops; a pending recording end is dropped.
     */
    public void onPasue() {
        mHandler.removeCallbacksAndMessages(null);
        stopPlayer();
    }

    /**
     * File of the last recording; it exists only if something was recorded.
     */
    public File getmVecordFile() {
        if (mVecordFile == null) {
            mVecordFile = new File(getContext().getCacheDir(), "record_video.mp4");
        }
        return mVecordFile;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        stopPlayer();
    }
}
