/*
 * Lets the user scrub through a video and pick one frame as its cover image. A strip of preview
 * thumbnails, filled by the presenter, reports seeks through seekListener, which moves the video
 * view to the matching position. On submit, the current frame and position go to
 * presenter.generateThumbnail, which calls back executeGenerateThumbnail with a saved image path.
 * That path goes back to the caller, or, when a ChallengeParam was passed, on to
 * ActivitySubmitChallenge, whose OK result is relayed back through onActivityResult.
 */
package com.valtenix.activity.localimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.reone.mrthumb.Mrthumb;
import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.challenge.ActivitySubmitChallenge;
import com.valtenix.activity.localimage.mvp.PickVideoThumbnailPresenter;
import com.valtenix.activity.localimage.mvp.PickVideoThumbnailPresenterImpl;
import com.valtenix.activity.localimage.mvp.PickVideoThumbnailView;
import com.valtenix.model.ChallengeParam;
import com.valtenix.util_pack.view.SizeUtils;
import com.valtenix.util_pack.view.video_thumb.CenterCropVideoView;
import com.valtenix.util_pack.view.video_thumb.SeekListener;
import com.valtenix.util_pack.view.video_thumb.ThumbnailTimeline;

import java.io.File;
import java.util.List;

public class ActivityPickVideoThumbnail extends RoofBaseActivity<PickVideoThumbnailView, PickVideoThumbnailPresenter>
    implements View.OnClickListener, PickVideoThumbnailView {

    public static final String RESULT_KEY_VIDEO_THUMB = "key_thumbnail";
    public static final String RESULT_KEY_VIDEO = "key_video";

    private static final String KEY_VIDEO_URI = "key_video_uri";             //有视频，选取封面
    private static final String KEY_VIDEO = "key_video";                     //有视频，选取封面
    private static final String KEY_USE_CHALLENGE = "key_use_challenge";     //参加一个挑战

    private static final String TAG = "Thumbnail";
    private static final int REQUEST_CODE_SUBMIT_CHALLENGE = 100;

    private Uri videoUri;
    private ImageBean video;
    private ChallengeParam mUseChallenge;

    /**
     * This variant passes only the video URI, so video stays null and the result carries just the
     * thumbnail path.
     */
    public static void goPickThumbnail(Fragment fragment, Uri videoUri, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ActivityPickVideoThumbnail.class);
        intent.putExtra(KEY_VIDEO_URI, videoUri);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The video URI is derived from video.getPath() as a local file, so that path must point to a
     * file.
     */
    public static void goPickThumbnail(Activity activity, ChallengeParam param, ImageBean video, int requestCode) {
        Intent intent = new Intent(activity, ActivityPickVideoThumbnail.class);
        intent.putExtra(KEY_VIDEO, video);
        intent.putExtra(KEY_USE_CHALLENGE, param);
        Uri videoUri = Uri.fromFile(new File(video.getPath()));
        intent.putExtra(KEY_VIDEO_URI, videoUri);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected PickVideoThumbnailPresenter createPresenter() {
        return new PickVideoThumbnailPresenterImpl();
    }

    @Override
    protected void initIntent(Intent param) {
        super.initIntent(param);
        videoUri = param.getParcelableExtra(KEY_VIDEO_URI);
        video = param.getParcelableExtra(KEY_VIDEO);
        mUseChallenge = param.getParcelableExtra(KEY_USE_CHALLENGE);
        // The presenter receives the URI here, before initViews asks it for thumbnails.
        presenter.init(videoUri);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mViewThumbnail = findViewById(R.id.view_thumbnail);
        mThumbs = findViewById(R.id.thumbs);
        setSafeClickListener(R.id.btn_submit);
        setupVideoContent();

        // Number of thumbnails needed to fill the timeline from end to end
        int totalThumbsTimeline = (SizeUtils.getScreenWidth(this) - SizeUtils.dip2px(this, 40)) /  SizeUtils.dip2px(this, 50) + 1;
        presenter.loadThumbnails(this, totalThumbsTimeline);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume as well as in initViews, re-applying the data source and restoring
        // mVideoPosition after the screen returns from the background.
        setupVideoContent();
    }

    private void setupVideoContent() {
        mViewThumbnail.setDataSource(this, videoUri, 1);
        mThumbs.setSeekListener(seekListener);
        mThumbs.setCurrentSeekPosition(mVideoPosition);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            // The cover is the frame the view currently shows, together with its playback
            // position.
            Bitmap bitmap = mViewThumbnail.getBitmap();
            int position = mViewThumbnail.getPosition();
            presenter.generateThumbnail(this, bitmap, position);
        }
    }

    @Override
    public void executeGenerateThumbnail(String path) {
        Intent intent = new Intent();
        intent.putExtra(RESULT_KEY_VIDEO_THUMB, path);
        if (video != null) {
            video.setVideoThumbnail(path);
            // inJustDecodeBounds reads only the saved image's dimensions without allocating
            // pixels, so the bean gets the thumbnail's width and height.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            video.setWidth(options.outWidth);
            video.setHeight(options.outHeight);


            //if use challenge
            if (mUseChallenge != null) {
                // This screen stays open until the challenge screen returns, and onActivityResult
                // then forwards that result.
                ActivitySubmitChallenge.goSubmit(this, video, mUseChallenge, REQUEST_CODE_SUBMIT_CHALLENGE);
            } else {
                intent.putExtra(RESULT_KEY_VIDEO, video);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private ThumbnailTimeline mThumbs;
    private CenterCropVideoView mViewThumbnail;

    /**
     * Last seek position in the units of getDuration; it is restored on each resume.
     */
    private int mVideoPosition;

    private SeekListener seekListener = new SeekListener() {
        @Override
        public void onVideoSeeked(double newPosition) {

            // Set video position
            long videoDuration = mViewThumbnail.getDuration();

            // calculate newPosition
            mVideoPosition = (int) ((newPosition * videoDuration) / 100);
            mViewThumbnail.seekTo(mVideoPosition);
        }
    };

    @Override
    public void executeOnLoadThumbs(List<Bitmap> bitmaps) {
        mThumbs.setBitmaps(bitmaps);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pick_video_thumbanail;
    }

    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the thumbnail strip and the shared Mrthumb instance used for frame extraction.
        mThumbs.release();
        Mrthumb.obtain().release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are forwarded, so cancelling the challenge screen leaves this screen
        // open to pick again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SUBMIT_CHALLENGE:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
            }
        }
    }
}
