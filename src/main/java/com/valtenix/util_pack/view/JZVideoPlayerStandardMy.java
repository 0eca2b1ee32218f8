/*
 * Video player on JZVideoPlayerStandard that adds a full-width image bar at the bottom as a
 * loading cue. The bar's horizontal scale animates from 0 to 1 over and over. init builds and adds
 * the bar. setAllControlsVisiblity and onStatePreparingChangingUrl show it and start or pause its
 * animator whenever the parent class toggles loading. hitProgress hides the stock loading
 * indicator, and isRingPlay restarts playback when a video completes. Errors, completion and info
 * codes go to an optional InterVideo listener.
 */
package com.valtenix.util_pack.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.jzvd.JZVideoPlayerStandard;

import com.valtenix.R;
import com.valtenix.util_pack.listener.InterVideo;
import com.valtenix.util_pack.system.ToolSys;

public class JZVideoPlayerStandardMy extends JZVideoPlayerStandard {

    /**
     * When true, the parent's loading indicator and, during a URL change, the start button are
     * hidden, leaving the bottom bar as the only loading cue.
     */
    private boolean hitProgress = false;
    /**
     * Cleared by removeAllViews, so a view being torn down stops looping.
     */
    private boolean isRingPlay = false;

    public JZVideoPlayerStandardMy(Context context) {
        super(context);
    }


    public JZVideoPlayerStandardMy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void setHitProgress(boolean hitProgress) {
        this.hitProgress = hitProgress;
    }

    public void setRingPlay(boolean ringPlay) {
        isRingPlay = ringPlay;
    }

    /**
     * Empty, so requests for the small floating window do nothing.
     */
    @Override
    public void startWindowTiny() {

    }

    @Override
    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        if (hitProgress) {
            startButton.setVisibility(View.INVISIBLE);
        }
        // The bar is shown here whatever hitProgress is, so it appears on every URL switch.
        pbButton.setVisibility(View.VISIBLE);
        if (mObjectAnimator01X != null) {
            mObjectAnimator01X.start();
        }

    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        int loadingVisibility;
        // The branches differ only in the loading argument: loadingPro=VISIBLE with hitProgress
        // true sends GONE to the parent, while the custom bar below still becomes VISIBLE.
        if (hitProgress) {
            loadingVisibility = View.GONE;
            super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingVisibility, thumbImg, bottomPro, retryLayout);
        } else {
            loadingVisibility = loadingPro;
            super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingVisibility, thumbImg, bottomPro, retryLayout);
        }


        // Follows the requested loading state, not the adjusted one. Pause halts the growing
        // animation while the bar is hidden.
        pbButton.setVisibility(loadingPro);
        if (loadingPro == View.VISIBLE) {
            if (mObjectAnimator01X != null) {
                mObjectAnimator01X.start();
            }
        } else {
            if (mObjectAnimator01X != null) {
                mObjectAnimator01X.pause();
            }
        }
    }

    private ImageView pbButton;
    private View viewBtn;
    private ObjectAnimator mObjectAnimator01X;
    /**
     * Kept for the dp-to-pixel conversion in setPadingLoadingToBotton.
     */
    private Context context;
    @Override
    public void init(final Context context) {
        // Runs the parent's setup first so its controls, such as bottomProgressBar, exist before
        // they are restyled.
        super.init(context);
        this.context = context;
        Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_video);
        bottomProgressBar.setProgressDrawable(drawable);

        // Inflated with no parent, so the params set below are the ones addView uses.
        viewBtn = LayoutInflater.from(getContext()).inflate(R.layout.video_button_view, null);
        pbButton = (ImageView) viewBtn.findViewById(R.id.viewProgress);
        // The bar spans the full width at the bottom.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        viewBtn.setLayoutParams(params);
        pbButton.setVisibility(View.GONE);
        // Scaling the image's width from 0 to 1 in 2000 ms, repeated until paused, makes the bar
        // grow sideways again and again.
        mObjectAnimator01X = ObjectAnimator.ofFloat(pbButton, "scaleX", 0f, 1f);
        mObjectAnimator01X.setRepeatCount(ValueAnimator.INFINITE);
        mObjectAnimator01X.setDuration(2000);
        addView(viewBtn);

    }

    /**
     * Replaces the bar's params with new ones that keep full width and bottom gravity and add a
     * bottom margin converted from dp by ToolSys.dp2px. It then hides the bar until loading shows
     * it again. Needs the context stored by init.
     */
    public void setPadingLoadingToBotton(int dp) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.END;
        params.bottomMargin = ToolSys.dp2px(context,dp);
        viewBtn.setLayoutParams(params);
        pbButton.setVisibility(View.GONE);
    }

    /**
     * Gives the parent's loading bar the same drawable as the bottom bar and pins it to the
     * bottom. The cast requires RelativeLayout params, and the rule changes the existing params
     * object in place.
     */
    public void setButtonProgress() {
        Drawable drawable = getResources().getDrawable(R.drawable.progress_bar_video);
        loadingProgressBar.setProgressDrawable(drawable);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingProgressBar.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Optional: each callback below checks it for null before use.
     */
    private InterVideo interVideo;

    public void setVideoListener(InterVideo video) {
        this.interVideo = video;
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (interVideo != null) {
            interVideo.playErr();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (interVideo != null) {
            interVideo.finishPlay();
        }

        // This loop is opt-in. onAutoCompletion below releases the player after this, and then
        // restarts playback itself when isRingPlay is set.
        if (isRingPlay) {
            startVideo();
        }

    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // Restarts whenever looping is on, separately from the same check in onStateAutoComplete.
        if (isRingPlay) {
            startVideo();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        if (interVideo != null) {
            // Only the what code is forwarded; extra is dropped.
            interVideo.info(what);
        }
    }

    @Override
    public void removeAllViews() {
        // Looping is cleared before the children go, so a later completion callback finds it false
        // and does not restart playback.
        isRingPlay = false;
        super.removeAllViews();
    }
}
