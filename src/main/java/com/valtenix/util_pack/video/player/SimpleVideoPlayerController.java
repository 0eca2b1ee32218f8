/*
 * Turns player state changes into visibility changes on a minimal overlay: a cover image, a center
 * start button, a loading panel with text and an error panel with a retry link. The player calls
 * onPlayStateChanged for each state change, and the progress timer runs from STATE_PREPARED until
 * STATE_ERROR or STATE_COMPLETED. Clicks on start, retry or the controller itself go through
 * onClick into mNiceVideoPlayer. tryStart reuses the start-button path, so it acts only while that
 * button is visible.
 */
package com.valtenix.util_pack.video.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.logger.Logger;

public class SimpleVideoPlayerController extends NiceVideoPlayerController implements View.OnClickListener {

    private static final String TAG = "Player";

    private ImageView mCenterStart;
    /**
     * Cover image returned by imageView(); it shows while preparing, after an error and after
     * completion, and hides once playing.
     */
    private ImageView mImage;
    private LinearLayout mError;
    private TextView mRetry;
    private LinearLayout mLoading;
    private TextView mLoadText;
    public SimpleVideoPlayerController(Context context) {
        super(context, false);
        init(context);
    }


    private void init(Context context) {
        // Inflating with attachToRoot true makes this controller the parent, so the findViewById
        // calls below resolve inside it.
        LayoutInflater.from(context).inflate(R.layout.player_roof_simple_video_palyer_controller, this, true);
        mCenterStart = (ImageView) findViewById(R.id.center_start);
        mImage = (ImageView) findViewById(R.id.image);
        mLoading = (LinearLayout) findViewById(R.id.loading);
        mLoadText = (TextView) findViewById(R.id.load_text);
        mError = (LinearLayout) findViewById(R.id.error);
        mRetry = (TextView) findViewById(R.id.retry);

        // Only the start button and retry text register here; the v == this branch in onClick runs
        // only when the controller itself is the clicked view.
        mCenterStart.setOnClickListener(this);
        mRetry.setOnClickListener(this);
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Any value without a case here, such as STATE_IDLE, leaves every view as it was.
        switch (playState) {
            // Preparing resets the overlay to cover plus loading text, clearing any earlier error
            // or start button.
            case NiceVideoPlayer.STATE_PREPARING:
                mImage.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.VISIBLE);
                mLoadText.setText("正在准备...");
                mError.setVisibility(View.GONE);
                mCenterStart.setVisibility(View.GONE);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                // The progress timer starts here and is cancelled only in the error and completed
                // cases below.
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                mLoading.setVisibility(View.GONE);
                mCenterStart.setVisibility(View.GONE);
                mImage.setVisibility(View.GONE);
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                mLoading.setVisibility(View.GONE);
                mCenterStart.setVisibility(View.VISIBLE);
                break;
            // Both buffering states only show the loading panel; the start button keeps whatever
            // visibility the last state gave it.
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                mLoading.setVisibility(View.VISIBLE);
                mLoadText.setText("正在缓冲...");
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                mLoading.setVisibility(View.VISIBLE);
                mLoadText.setText("正在缓冲...");
                break;
            // The error panel holds the retry text, whose click restarts the player.
            case NiceVideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                mLoading.setVisibility(View.GONE);
                mError.setVisibility(View.VISIBLE);
                mImage.setVisibility(View.VISIBLE);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                mLoading.setVisibility(View.GONE);
                mImage.setVisibility(View.VISIBLE);
                mCenterStart.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
    }

    @Override
    protected void reset() {
        // Restores the idle look: start button and cover visible, loading and error hidden.
        mCenterStart.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.VISIBLE);
        mLoading.setVisibility(View.GONE);
        mError.setVisibility(View.GONE);
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {
    }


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
    public void tryStart() {
        Logger.e(TAG,"try start Player:"+mNiceVideoPlayer.getUrl());
        // The start button is visible after reset, pause or completion, so for example after
        // STATE_COMPLETED this leads to restart().
        if (mCenterStart!=null&& mCenterStart.getVisibility()==VISIBLE){
            this.onClick(mCenterStart);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCenterStart) {
            // Idle starts fresh; paused or completed restarts; any other state only logs.
            if (mNiceVideoPlayer.isIdle()) {
                Logger.e(TAG,"idle start");
                mNiceVideoPlayer.start();
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isCompleted()) {
                Logger.e(TAG,"paused or completed");
                mNiceVideoPlayer.restart();
            }else {
                Logger.e(TAG,"cannot restart");
            }
        } else if (v == mRetry) {
            // Retry restarts without checking the current state.
            mNiceVideoPlayer.restart();
        } else if (v == this) {
            // Tapping the controller toggles: restart when paused or completed, pause when
            // playing, otherwise nothing.
            if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isCompleted()) {
                mNiceVideoPlayer.restart();
            } else {
                if (mNiceVideoPlayer.isPlaying()) {
                    mNiceVideoPlayer.pause();
                }
            }
        }
    }

    @Override
    protected void updateProgress() {
    }

    /**
     * 不能删除
     */
    @Override
    public void setLenght(long length) {
    }

    /**
     * 不能删除
     */
    @Override
    public void setTitle(String title) {
    }

    /**
     * 不能删除
     */
    @Override
    public void setImage(int imageRes) {
    }
}
