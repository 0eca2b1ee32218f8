/*
 * Maps each player state to which of the cover, start button, loading, error and bar views show,
 * and keeps the seek bar and time labels in step with the player. A once-a-second timer from the
 * base class calls updateProgress. It starts on prepared or playing. It stops on error,
 * completion, reset and while the user drags the seek bar. Drag gestures are turned off, so
 * touches reach the ordinary click listener. The last state seen is kept so that startPlay and the
 * bar visibility can use it.
 */
package com.valtenix.util_pack.video.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valtenix.R;

import java.util.Locale;

/**
 * The app's video controller: cover image and play button before playback, loading and error
 * states, and optional top (title) and bottom (time and progress) bars while the video plays.
 * A tap on the video goes to the delegate when one is set, otherwise it pauses or resumes.
 */
public class RoofVideoPlayerController extends NiceVideoPlayerController implements View.OnClickListener {

    /** Receives taps on the video area. */
    public interface IPlayerControllerDelegate {
        void onClickVideo();
    }

    private final ImageView mImage;
    private final ImageView mCenterStart;
    private final View mLoading;
    private final TextView mLoadText;
    private final View mError;
    private final View mRetry;
    private final View mTop;
    private final TextView mTitle;
    private final View mBottom;
    private final TextView mPosition;
    private final TextView mDuration;
    private final SeekBar mSeek;

    private IPlayerControllerDelegate mDelegate;
    private boolean mTopBottomEnable = true;
    /**
     * Last state given to onPlayStateChanged and set back to idle by reset; startPlay reads it for
     * the error case and updateBars for visibility.
     */
    private int mPlayState = NiceVideoPlayer.STATE_IDLE;

    public RoofVideoPlayerController(Context context) {
        // False turns off the base class drag gestures, so its onTouchEvent falls through to
        // FrameLayout and the click listener set below gets taps on the video.
        super(context, false);
        LayoutInflater.from(context).inflate(R.layout.player_roof_video_player_controller, this, true);
        mImage = (ImageView) findViewById(R.id.image);
        mCenterStart = (ImageView) findViewById(R.id.center_start);
        mLoading = findViewById(R.id.loading);
        mLoadText = (TextView) findViewById(R.id.load_text);
        mError = findViewById(R.id.error);
        mRetry = findViewById(R.id.retry);
        mTop = findViewById(R.id.top);
        mTitle = (TextView) findViewById(R.id.title);
        mBottom = findViewById(R.id.bottom);
        mPosition = (TextView) findViewById(R.id.position);
        mDuration = (TextView) findViewById(R.id.duration);
        mSeek = (SeekBar) findViewById(R.id.seek);

        mCenterStart.setOnClickListener(this);
        mRetry.setOnClickListener(this);
        setOnClickListener(this);
        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the timer so the once-a-second updateProgress does not move the thumb
                // while the user holds it.
                cancelUpdateProgressTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mNiceVideoPlayer != null) {
                    // The seek bar position becomes a time by proportion: with a 200000 ms video
                    // and progress 25 of max 100 the target is 50000 ms; multiplying before
                    // dividing keeps the whole-millisecond result.
                    long target = mNiceVideoPlayer.getDuration() * seekBar.getProgress() / seekBar.getMax();
                    mNiceVideoPlayer.seekTo(target);
                    // After a seek on a paused player, playback resumes, so dragging the bar also
                    // continues the video.
                    if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                        mNiceVideoPlayer.restart();
                    }
                }
                // The timer restarts whether or not a player is attached.
                startUpdateProgressTimer();
            }
        });
    }

    public void setDelegate(IPlayerControllerDelegate delegate) {
        this.mDelegate = delegate;
    }

    /**
     * Whether the title and progress bars show while the video plays (on by default).
     */
    public void setTopBottomEnable(boolean enable) {
        mTopBottomEnable = enable;
        // Applies the new setting at once to the current state rather than waiting for the next
        // state change.
        updateBars();
    }

    /**
     * Starts the video: from idle it is prepared, a paused, finished or failed one continues.
     */
    public void startPlay() {
        if (mNiceVideoPlayer == null) {
            return;
        }
        // Idle means nothing is prepared yet, so start is used; paused, completed and failed
        // players use restart, and playing or buffering players are left alone.
        if (mNiceVideoPlayer.isIdle()) {
            mNiceVideoPlayer.start();
        } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isCompleted() || mPlayState == NiceVideoPlayer.STATE_ERROR) {
            mNiceVideoPlayer.restart();
        }
    }

    /**
     * Stops the video and frees the player; the controller shows the cover again.
     */
    public void stopPlay() {
        if (mNiceVideoPlayer != null) {
            mNiceVideoPlayer.release();
        }
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void setImage(int imageRes) {
        mImage.setImageResource(imageRes);
    }

    @Override
    public void setLenght(long length) {
        // Only the duration label is set here; updateProgress later overwrites it with the
        // player's own duration.
        mDuration.setText(formatTime(length));
    }

    @Override
    public void tryStart() {
        // The start button is visible after reset, pause and completion and hidden while
        // preparing, playing or failed, so this starts the video only in the first three cases.
        if (mCenterStart.getVisibility() == VISIBLE) {
            startPlay();
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Stored before the switch so that updateBars at the end sees the new state.
        mPlayState = playState;
        switch (playState) {
            case NiceVideoPlayer.STATE_PREPARING:
                mImage.setVisibility(VISIBLE);
                mLoading.setVisibility(VISIBLE);
                mLoadText.setText(R.string.player_ctrl_preparing);
                mError.setVisibility(GONE);
                mCenterStart.setVisibility(GONE);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                // Starting the timer already at prepared shows position and duration before the
                // first playing state arrives.
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                mLoading.setVisibility(GONE);
                mCenterStart.setVisibility(GONE);
                mImage.setVisibility(GONE);
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                mLoading.setVisibility(GONE);
                mCenterStart.setVisibility(VISIBLE);
                break;
            // While buffering, only the loading view changes; the start button and cover stay as
            // the previous state left them.
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                mLoading.setVisibility(VISIBLE);
                mLoadText.setText(R.string.player_ctrl_buffering);
                break;
            case NiceVideoPlayer.STATE_ERROR:
                // Errors stop the timer and show the error view; its retry button calls restart
                // through onClick.
                cancelUpdateProgressTimer();
                mLoading.setVisibility(GONE);
                mError.setVisibility(VISIBLE);
                mImage.setVisibility(VISIBLE);
                mCenterStart.setVisibility(GONE);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                // The timer is cancelled first, then one final update runs so the bar shows the
                // end position rather than the value from the last tick.
                cancelUpdateProgressTimer();
                updateProgress();
                mLoading.setVisibility(GONE);
                mImage.setVisibility(VISIBLE);
                mCenterStart.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
        updateBars();
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        // Only the normal mode exists.
    }

    @Override
    protected void reset() {
        mPlayState = NiceVideoPlayer.STATE_IDLE;
        cancelUpdateProgressTimer();
        mImage.setVisibility(VISIBLE);
        mCenterStart.setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
        mError.setVisibility(GONE);
        // Progress and position go back to zero while the duration label keeps its last text.
        mSeek.setProgress(0);
        mSeek.setSecondaryProgress(0);
        mPosition.setText(formatTime(0));
        updateBars();
    }

    @Override
    protected void updateProgress() {
        if (mNiceVideoPlayer == null) {
            return;
        }
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        mPosition.setText(formatTime(position));
        mDuration.setText(formatTime(duration));
        // With max 100, position 30000 and duration 120000 the progress is 25; a zero duration
        // gives 0 instead of dividing by zero.
        mSeek.setProgress(duration > 0 ? (int) (mSeek.getMax() * position / duration) : 0);
        // The buffer percentage of 0 to 100 is scaled to the bar's max: 40 percent with max 1000
        // gives 400.
        mSeek.setSecondaryProgress(mSeek.getMax() * mNiceVideoPlayer.getBufferPercentage() / 100);
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
        // The base class calls this only from drag handling, which this controller turns off; with
        // progress 50 and duration 90000 the label reads 00:45.
        mSeek.setProgress(newPositionProgress * mSeek.getMax() / 100);
        mPosition.setText(formatTime(duration * newPositionProgress / 100));
    }

    /**
     * The position and the volume and brightness hooks draw nothing, since those gestures are off.
     */
    @Override
    protected void hideChangePosition() {
    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {
    }

    @Override
    protected void hideChangeVolume() {
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
    }

    @Override
    protected void hideChangeBrightness() {
    }

    @Override
    public void onClick(View v) {
        if (mNiceVideoPlayer == null) {
            return;
        }
        // Start and retry clicks are checked before the click on the controller itself.
        if (v == mCenterStart) {
            startPlay();
        } else if (v == mRetry) {
            mNiceVideoPlayer.restart();
        } else if (v == this) {
            if (mDelegate != null) {
                mDelegate.onClickVideo();
            } else if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused() || mNiceVideoPlayer.isCompleted()) {
                mNiceVideoPlayer.restart();
            }
        }
    }

    /** The bars show only while there is a video on screen and they are enabled. */
    private void updateBars() {
        // Bars belong to states where a video has been shown; idle, preparing and error hide them.
        boolean active = mPlayState == NiceVideoPlayer.STATE_PLAYING
                || mPlayState == NiceVideoPlayer.STATE_PAUSED
                || mPlayState == NiceVideoPlayer.STATE_BUFFERING_PLAYING
                || mPlayState == NiceVideoPlayer.STATE_BUFFERING_PAUSED
                || mPlayState == NiceVideoPlayer.STATE_COMPLETED;
        int visibility = mTopBottomEnable && active ? VISIBLE : GONE;
        mBottom.setVisibility(visibility);
        // The title bar shows only when there is a title.
        mTop.setVisibility(visibility == VISIBLE && mTitle.getText().length() > 0 ? VISIBLE : GONE);
    }

    /** mm:ss, or h:mm:ss from one hour. */
    private static String formatTime(long ms) {
        // Negative input counts as zero, and each unit is taken from the whole seconds: 3725000 ms
        // is 3725 s, giving 1:02:05, while 59000 ms gives 00:59.
        long totalSeconds = Math.max(0, ms) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
