/*
 * Shows a chosen video's thumbnail and duration before it is submitted to a challenge, and hands
 * the video back to the caller once the submit succeeds. Callers start it through goSubmit with a
 * video and a ChallengeParam. initIntent passes both to the presenter, and initViews reads the
 * video back from the presenter, so the presenter must be initialised before the views are built.
 * A tap on the submit button calls presenter.requestSubmit. On success, executeOnSubmitSuccess
 * returns the video in a one-element list and finishes with RESULT_OK.
 */
package com.valtenix.activity.challenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.challenge.mvp.SubmitChallengePresenter;
import com.valtenix.activity.challenge.mvp.SubmitChallengePresenterImpl;
import com.valtenix.activity.challenge.mvp.SubmitChallengeView;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.model.ChallengeParam;
import com.valtenix.util_pack.view.SizeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

public class ActivitySubmitChallenge extends RoofBaseActivity<SubmitChallengeView, SubmitChallengePresenter> implements SubmitChallengeView, View.OnClickListener {
    private static final String KEY_VIDEO = "key_video";
    private static final String KEY_FID = "key_fid";

    private TextView mTvDuration;
    private ImageView mIvThumb;

    /**
     * Starts the screen from a fragment, so the result arrives in that fragment's onActivityResult
     * with the given requestCode; initIntent reads both extras back with getParcelableExtra.
     */
    public static void goSubmit(Fragment fragment, ImageBean video, ChallengeParam challengeParam, int requestCode) {
        Intent i = new Intent(fragment.getContext(), ActivitySubmitChallenge.class);
        i.putExtra(KEY_VIDEO, video);
        i.putExtra(KEY_FID, challengeParam);
        fragment.startActivityForResult(i, requestCode);
    }

    public static void goSubmit(Activity activity, ImageBean video, ChallengeParam challengeParam, int requestCode) {
        Intent i = new Intent(activity, ActivitySubmitChallenge.class);
        i.putExtra(KEY_VIDEO, video);
        i.putExtra(KEY_FID, challengeParam);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected SubmitChallengePresenter createPresenter() {
        return new SubmitChallengePresenterImpl();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // The presenter keeps the video passed here, and initViews later reads it back through
        // presenter.getVideo().
        presenter.init((ChallengeParam) intent.getParcelableExtra(KEY_FID), (ImageBean) intent.getParcelableExtra(KEY_VIDEO));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_submit_challenge;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        mIvThumb = findViewById(R.id.iv_thumb);
        mTvDuration = findViewById(R.id.tv_duration);

        setSafeClickListener(R.id.btn_submit);
        ImageBean video = presenter.getVideo();

        // formatDuration divides by 1000, so the duration is read as milliseconds.
        mTvDuration.setText(formatDuration(video.getDuration()));

        float videoRatio = 1f * video.getWidth() / video.getHeight();

        // The space available for the thumbnail is the screen minus 40dp across and 149dp down.
        int cardWidth = SizeUtils.getScreenWidth(this) - SizeUtils.dip2px(this, 40);
        int cardHeight = SizeUtils.getScreenHeight(this) - SizeUtils.dip2px(this, 149);
        float cardRatio = 1f * cardWidth / cardHeight;

        ViewGroup.LayoutParams layoutParams = mIvThumb.getLayoutParams();
        // Landscape videos, and portrait ones wider than the card, fill the width and take a
        // derived height. Example: a 1000x2000 card has ratio 0.5; a 720x1280 video has ratio
        // 0.5625, which is greater, so the height is 1000 / 0.5625 = 1777. A 540x1280 video (ratio
        // 0.42) takes the else branch instead: height 2000 and width 843.
        if (video.getWidth() > video.getHeight() || videoRatio > cardRatio) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = (int) (cardWidth / videoRatio);
        } else {
            layoutParams.height = cardHeight;
            layoutParams.width = (int) (cardHeight * videoRatio);
        }
        mIvThumb.setLayoutParams(layoutParams);

        // The thumbnail gets 8dp rounded corners and skips both disk and memory cache, so it is
        // decoded from the video source each time.
        Glide.with(this)
                .load(video.getVideoThumbnail())
                .apply(new RequestOptions().transform(new RoundedCorners(SizeUtils.dip2px(this, 8))))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(mIvThumb);
    }

    /**
     * Splits milliseconds into whole minutes and rounded seconds. Example: 125600 gives 2 minutes
     * and 5.6 seconds, rounded to 6, which formats as "02:06". Example: 119600 gives 1 minute and
     * 59.6 seconds, rounded to 60, which carries over to "02:00". Minutes are not capped, so an
     * hour-long video shows "60:00" or more.
     */
    private String formatDuration(long duration) {
        int minute = (int) (duration / 1000 / 60);
        int second = new BigDecimal((float) (duration - (minute * 1000 * 60)) / 1000).setScale(0, RoundingMode.HALF_UP).intValue();
        if (second == 60) {
            minute++;
            second = 0;
        }
        return String.format("%02d:%02d", minute, second);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_submit) {
            presenter.requestSubmit();
        }
    }

    /**
     * Returns the submitted video under "key_images" as an ArrayList, so the caller reads a list
     * even though it holds one item.
     */
    @Override
    public void executeOnSubmitSuccess() {
        Intent intent = new Intent();
        ArrayList<ImageBean> videos = new ArrayList<>();
        videos.add(presenter.getVideo());
        intent.putExtra("key_images", videos);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
