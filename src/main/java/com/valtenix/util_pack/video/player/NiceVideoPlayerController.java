package com.valtenix.util_pack.video.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Overlay laid over a NiceVideoPlayer: it shows the player's state (through onPlayStateChanged)
 * and drives the player through mNiceVideoPlayer.
 * <p>
 * With touch gestures on, a horizontal drag seeks, a vertical drag on the right half changes the
 * volume and on the left half the screen brightness; the show/hide hooks display each change
 * while the finger is down. A tap without a drag is a normal click.
 */
public abstract class NiceVideoPlayerController extends FrameLayout {

    private static final long PROGRESS_INTERVAL_MS = 1000;

    protected NiceVideoPlayer mNiceVideoPlayer;

    private final boolean mGestureEnabled;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    // gesture state
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mNeedChangePosition;
    private boolean mNeedChangeVolume;
    private boolean mNeedChangeBrightness;
    private long mGestureDownPosition;
    private int mGestureDownVolume;
    private float mGestureDownBrightness;
    private long mNewPosition;

    /**
     * @param gestureEnabled whether drags over the video seek and change volume / brightness
     */
    public NiceVideoPlayerController(Context context, boolean gestureEnabled) {
        super(context);
        mGestureEnabled = gestureEnabled;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Called by NiceVideoPlayer.setController. */
    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /** Cover image shown while the video is not playing. */
    public abstract ImageView imageView();

    public abstract void setTitle(String title);

    public abstract void setImage(int imageRes);

    /** Length of the video in ms, told when the video is ready. */
    public abstract void setLenght(long length);

    /** Starts playback if the controller is in a state where the user could start it. */
    public abstract void tryStart();

    /** New state of the player, one of the NiceVideoPlayer.STATE_ values. */
    protected abstract void onPlayStateChanged(int playState);

    /** New display mode of the player, one of the NiceVideoPlayer.MODE_ values. */
    protected abstract void onPlayModeChanged(int playMode);

    /** Back to the look of a player that has not started. */
    protected abstract void reset();

    /** Called every second between startUpdateProgressTimer and cancelUpdateProgressTimer. */
    protected abstract void updateProgress();

    protected abstract void showChangePosition(long duration, int newPositionProgress);

    protected abstract void hideChangePosition();

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void hideChangeVolume();

    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();

    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        mHandler.post(mProgressTick);
    }

    protected void cancelUpdateProgressTimer() {
        mHandler.removeCallbacks(mProgressTick);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelUpdateProgressTimer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mGestureEnabled || mNiceVideoPlayer == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mNeedChangePosition = false;
                mNeedChangeVolume = false;
                mNeedChangeBrightness = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                if (!mNeedChangePosition && !mNeedChangeVolume && !mNeedChangeBrightness) {
                    if (Math.abs(deltaX) >= mTouchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                        // Seeking makes sense only once the video has a length.
                        if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isPaused()
                                || mNiceVideoPlayer.isBufferingPlaying() || mNiceVideoPlayer.isBufferingPaused()) {
                            mNeedChangePosition = true;
                            mGestureDownPosition = mNiceVideoPlayer.getCurrentPosition();
                        }
                    } else if (Math.abs(deltaY) >= mTouchSlop) {
                        if (mDownX < getWidth() * 0.5f) {
                            mNeedChangeBrightness = true;
                            mGestureDownBrightness = currentBrightness();
                        } else {
                            mNeedChangeVolume = true;
                            mGestureDownVolume = mNiceVideoPlayer.getVolume();
                        }
                    }
                }
                if (mNeedChangePosition && getWidth() > 0) {
                    long duration = mNiceVideoPlayer.getDuration();
                    // A drag across the whole width moves by the whole length.
                    mNewPosition = Math.max(0, Math.min(duration,
                            (long) (mGestureDownPosition + duration * deltaX / getWidth())));
                    showChangePosition(duration, duration > 0 ? (int) (100f * mNewPosition / duration) : 0);
                }
                if (mNeedChangeBrightness && getHeight() > 0) {
                    float brightness = Math.max(0.01f, Math.min(1f, mGestureDownBrightness - deltaY * 3 / getHeight()));
                    setBrightness(brightness);
                    showChangeBrightness((int) (100 * brightness));
                }
                if (mNeedChangeVolume && getHeight() > 0) {
                    int max = mNiceVideoPlayer.getMaxVolume();
                    int volume = Math.max(0, Math.min(max, mGestureDownVolume + (int) (-deltaY * max * 3 / getHeight())));
                    mNiceVideoPlayer.setVolume(volume);
                    showChangeVolume(max > 0 ? 100 * volume / max : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean dragged = mNeedChangePosition || mNeedChangeVolume || mNeedChangeBrightness;
                if (mNeedChangePosition) {
                    mNiceVideoPlayer.seekTo(mNewPosition);
                    hideChangePosition();
                    startUpdateProgressTimer();
                }
                if (mNeedChangeBrightness) {
                    hideChangeBrightness();
                }
                if (mNeedChangeVolume) {
                    hideChangeVolume();
                }
                if (!dragged && event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float currentBrightness() {
        Activity activity = findActivity(getContext());
        if (activity != null) {
            float value = activity.getWindow().getAttributes().screenBrightness;
            if (value >= 0) {
                return value;
            }
        }
        // Window follows the system setting: start from the middle.
        return 0.5f;
    }

    private void setBrightness(float brightness) {
        Activity activity = findActivity(getContext());
        if (activity != null) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.screenBrightness = brightness;
            activity.getWindow().setAttributes(params);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
